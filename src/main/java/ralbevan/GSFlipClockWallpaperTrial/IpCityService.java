/*
 * Collects a location record from an XML reply parsed with SAX. characters accumulates element
 * text, and endElement copies it into the field matching the local name, ignoring case. The
 * getters expose the result once parsing ends. startDocument resets every field, so one handler
 * can be reused across parses.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IpCityService extends DefaultHandler {
	private float Latitude;
	private float Longitude;
	private String CountryCode;
	private String CountryName;
	private String TownName;
	private String ZipCode;
	private StringBuilder builder;

	public float getLatitude() {
		return Latitude;
	}

	public float getLongitude() {
		return Longitude;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public String getCountryName() {
		return CountryName;
	}

	public String getTownName() {
		return TownName;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public boolean not_loaded = false;
	public String SaveUrl = "";

	@Override
	public void startDocument() throws SAXException {
		not_loaded = false;
		// -10000 marks a coordinate that the reply did not contain or that did not parse.
		Latitude = -10000.0f;
		Longitude = -10000.0f;
		CountryCode = "";
		CountryName = "";
		TownName = "";
		ZipCode = "";
		builder = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Drops text seen before this tag, such as whitespace between elements.
		builder.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// A number that fails to parse throws here; the catch leaves that field at its earlier
		// value, and parsing goes on with the next element.
		try {
			if (localName.equalsIgnoreCase("statusCode")) {
				// Any statusCode element, whatever its text, marks the reply as not loaded.
				not_loaded = true;
			}
			if (localName.equalsIgnoreCase("latitude")) {
				Latitude = Float.parseFloat(builder.toString());
			}
			if (localName.equalsIgnoreCase("longitude")) {
				Longitude = Float.parseFloat(builder.toString());
			}
			if (localName.equalsIgnoreCase("countryCode")) {
				CountryCode = builder.toString();
			}
			if (localName.equalsIgnoreCase("countryName")) {
				CountryName = builder.toString();
			}
			if (localName.equalsIgnoreCase("cityName")) {
				TownName = builder.toString();
			}
			if (localName.equalsIgnoreCase("zipCode")) {
				ZipCode = builder.toString();
				if (ZipCode.equals("-"))
					ZipCode = "";
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// Cleared after every start and end tag so text does not carry over to the next element.
		builder.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// The parser may deliver one text in several chunks.
		builder.append(ch, start, length);
	}
}
