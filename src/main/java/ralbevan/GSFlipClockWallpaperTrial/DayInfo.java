/*
 * SAX content handler that reads times from the civil elements inside a document's morning and
 * evening elements into two Date objects. startDocument creates both dates from the current moment
 * and also creates the text buffer, so it must run before any other callback. startElement marks
 * which section is open and characters collects text. endElement parses the text of a civil
 * element as HH:MM:SS into the matching date's time of day, and a dashed placeholder sets
 * not_loaded instead.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DayInfo extends DefaultHandler {

	// =========================================== 
	// Fields 
	// =========================================== 
 
	private StringBuilder builder; 
	private Date SunRise = null; 
	private Date SunSet = null; 
	private boolean is_morning = false;
	private boolean is_evening = false;
	/**
	 * Set when a civil time is the dashed placeholder; only startDocument resets it.
	 */
	public boolean not_loaded = false;
	public String SaveUrl = "";
 
	// =========================================== 
	// Getter & Setter 
	// =========================================== 
	public Date getSunRise() { 
		return SunRise; 
	} 
 
	public Date getSunSet() { 
		return SunSet; 
	} 
 
	// =========================================== 
	// Methods 
	// =========================================== 
	@Override 
	public void startDocument() throws SAXException { 
		not_loaded = false; 
		// Later steps overwrite only hours, minutes and seconds, so the date part stays that of
		// the moment parsing began.
		this.SunRise = new Date();
		this.SunSet = new Date();
		this.builder = new StringBuilder(); 
	} 
 
	@Override 
	public void endDocument() throws SAXException { 
	} 
 
	@Override 
	public void startElement(String namespaceURI, String localName, 
			String qName, Attributes atts) throws SAXException { 
 
		this.builder.setLength(0);
		if (localName.equals("morning")) { 
			this.is_morning = true; 
		} 
		if (localName.equals("evening")) {
			this.is_evening = true;
		}
	} 
 
	@Override 
	public void endElement(String namespaceURI, String localName, String qName) 
			throws SAXException { 
 
		if (localName.equals("morning")) { 
			this.is_morning = false; 
		} 
		if (localName.equals("evening")) {
			this.is_evening = false;
		}
		if (localName.equals("civil")) {
			if (this.is_morning) {
				String str = this.builder.toString();
				if (!str.equals("--:--:--")) {
				// The fixed positions expect exactly HH:MM:SS; for 06:45:10 they give 06, 45 and
				// 10.
				String num1 = str.substring(0, 2);
				String num2 = str.substring(3, 5);
				String num3 = str.substring(6, 8);
				
				this.SunRise.setHours(Integer.parseInt(num1));
				this.SunRise.setMinutes(Integer.parseInt(num2));
				this.SunRise.setSeconds(Integer.parseInt(num3));
				}
				else this.not_loaded = true;
			}
		}
		if (localName.equals("civil")) {
			if (this.is_evening) {
				String str = this.builder.toString();
				if (!str.equals("--:--:--")) {
				String num1 = str.substring(0, 2);
				String num2 = str.substring(3, 5);
				String num3 = str.substring(6, 8);
				
				this.SunSet.setHours(Integer.parseInt(num1));
				this.SunSet.setMinutes(Integer.parseInt(num2));
				this.SunSet.setSeconds(Integer.parseInt(num3));
				}
				else this.not_loaded = true;
			}
		}
		// Cleared at every element start and end, so the text read belongs only to the element just
		// closed.
		this.builder.setLength(0);
	} 
 
	@Override 
	public void characters(char[] ch, int start, int length) 
			throws SAXException { 
		super.characters(ch, start, length); 
		// The parser may deliver one text in several chunks.
		this.builder.append(ch, start, length); 
	} 
}
