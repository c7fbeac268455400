/*
 * Checks the app's calculation and parsing classes without a device: SunsetSunrise times, DayInfo,
 * IpCityService and NewWeatherHandler as SAX handlers, and the WeatherUtils temperature
 * conversions. Each test runs with the default time zone set to UTC, and documents are parsed
 * through AndroidHost's namespace-aware factory so handlers see local names, as Android's parser
 * gives them. Sun times are compared as minutes after midnight UTC with a tolerance of 4.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The library calls: sun times, the sunrise/sunset document, the forecast document, conversions. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	@Before
	public void utc() {
		// The deprecated Date getters in minutes() use the default zone, so setting UTC before
		// each test makes them read UTC; the zone is not restored afterwards.
		TimeZone.setDefault(UTC);
	}

	static void parse(DefaultHandler handler, String xml) throws Exception {
		// A fresh reader for each document, driving the given handler; the handler object itself
		// can be reused across calls.
		XMLReader reader = new AndroidHost.SaxParserFactory().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	static String hhmm(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(UTC);
		return format.format(date);
	}

	static Date day(String yyyyMMdd) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(UTC);
		// Noon UTC keeps the instant inside the same calendar day for any offset of up to twelve
		// hours either way.
		return format.parse(yyyyMMdd + " 12:00");
	}

	static int minutes(Date date) {
		// 01:54 gives 1 * 60 + 54 = 114; 20:44 gives 1244.
		return date.getHours() * 60 + date.getMinutes();
	}

	@Test
	public void sunriseAndSunsetForAPlaceAndDay() throws Exception {
		SunsetSunrise sun = new SunsetSunrise();
		// Oslo at midsummer: sunrise 01:54 UTC, sunset 20:44 UTC; at the equator on the equinox about 06:04 and 18:10
		assertEquals(114, minutes(sun.getSunrise(59.91, 10.75, day("2026-06-21"))), 4);
		assertEquals(1244, minutes(sun.getSunset(59.91, 10.75, day("2026-06-21"))), 4);
		assertEquals(364, minutes(sun.getSunrise(0, 0, day("2026-03-20"))), 4);
		// The sunset is moved back six hours before comparing: 18:10 is 1090 minutes, less 360
		// gives 730.
		assertEquals(730, minutes(sun.getSunset(0, 0, day("2026-03-20"))) - 360, 4);
		// From 01:54 to 20:44 is 18 h 50 min, about 18.83 hours, within 0.1 of 18.8.
		assertEquals(18.8, sun.getSunlightHours(59.91, 10.75, day("2026-06-21")), 0.1);
		// in Oslo's summer time the same instants
		TimeZone oslo = TimeZone.getTimeZone("Europe/Oslo");
		// The zone argument does not move the instant, and minutes() still reads UTC, so the
		// numbers match the calls without a zone.
		assertEquals(114, minutes(sun.getSunrise(59.91, 10.75, day("2026-06-21"), oslo)), 4);
		assertEquals(1244, minutes(sun.getSunset(59.91, 10.75, day("2026-06-21"), oslo)), 4);
		// civil twilight at the equator: from 05:42 to 18:31
		assertEquals(342, minutes(sun.getSunrise(0, 0, day("2026-03-20"), SunsetSunrise.CIVIL_ZENITH, UTC)), 4);
		// From 05:42 to 18:31 is 12 h 49 min, about 12.82 hours.
		assertEquals(12.8, sun.getSunlightHours(0, 0, day("2026-03-20"), SunsetSunrise.CIVIL_ZENITH, UTC), 0.1);
	}

	@Test
	public void dayInfoReadsTheCivilTwilightOfMorningAndEvening() throws Exception {
		DayInfo info = new DayInfo();
		parse(info, "<astrodata><time date=\"2026-06-21\"><location><morning><sunrise>03:54:02</sunrise><civil>02:28:44</civil></morning>"
				+ "<evening><sunset>22:44:10</sunset><civil>00:10:31</civil></evening></location></time></astrodata>");
		// The civil twilight elements are the ones reported, not sunrise and sunset; hhmm drops
		// the seconds.
		assertEquals("02:28", hhmm(info.getSunRise()));
		assertEquals("00:10", hhmm(info.getSunSet()));
		assertFalse(info.not_loaded);

		// A time that cannot be read leaves the info marked not loaded.
		parse(info, "<astrodata><morning><civil>--:--:--</civil></morning></astrodata>");
		assertTrue(info.not_loaded);
	}

	@Test
	public void documentsKeepATextThatComesInChunks() throws Exception {
		// a parser may hand one text over in several calls, as at the end of its buffer
		DayInfo info = new DayInfo();
		// Handler methods are called directly so the civil time arrives in two characters() calls
		// of four chars each; the handler must join them before endElement.
		info.startDocument();
		info.startElement("", "morning", "morning", null);
		info.startElement("", "civil", "civil", null);
		info.characters("02:2".toCharArray(), 0, 4);
		info.characters("8:44".toCharArray(), 0, 4);
		info.endElement("", "civil", "civil");
		assertEquals("02:28", hhmm(info.getSunRise()));

		// a character reference splits the town's name
		IpCityService city = new IpCityService();
		// The character reference lets the parser hand the name over in pieces; the latitude
		// between other elements must still be read whole.
		parse(city, "<Response>\n  <cityName>Troms&#248;</cityName>\n  <latitude>69.65</latitude>\n</Response>");
		assertEquals("Tromsø", city.getTownName());
		assertEquals(69.65f, city.getLatitude(), 0.001f);
	}

	static String time(String to, String temperature, String symbol) {
		// Each entry is two time elements with equal from and to: the first has temperature, wind
		// SW at 5.0 m/s, humidity 81.4, pressure 1013.2 and cloudiness 62.5; the second has only
		// the symbol id.
		return "<time from=\"" + to + "\" to=\"" + to + "\"><location><temperature value=\"" + temperature + "\"/>"
				+ "<windDirection name=\"SW\"/><windSpeed mps=\"5.0\"/><humidity value=\"81.4\"/><pressure value=\"1013.2\"/>"
				+ "<cloudiness percent=\"62.5\"/></location></time>"
				+ "<time from=\"" + to + "\" to=\"" + to + "\"><location><symbol id=\"" + symbol + "\"/></location></time>";
	}

	static NewWeatherHandler forecast(int windMeasure, String... times) throws Exception {
		NewWeatherHandler handler = new NewWeatherHandler();
		// The handler needs a Context and a wind unit; wind_measure 0 gives miles per hour in the
		// test below.
		handler.MainContext = RuntimeEnvironment.getApplication();
		handler.wind_measure = windMeasure;
		parse(handler, "<weatherdata><product>" + String.join("", times) + "</product></weatherdata>");
		return handler;
	}

	@Test
	public void forecastDocumentBecomesTheWeatherNowAndOneEntryADay() throws Exception {
		NewWeatherHandler handler = forecast(0,
				time("2026-12-16T20:00:00Z", "-2.7", "SNOW"),
				time("2026-12-16T23:00:00Z", "-3.0", "CLOUD"),
				time("2026-12-17T07:00:00Z", "1.5", "SUN"),
				time("2026-12-17T15:00:00Z", "2.4", "LIGHTRAIN"),
				time("2026-12-18T07:00:00Z", "0.0", "FOG"));
		// the document starts after six in the morning, before any day has closed
		assertEquals("", handler.WeatherError);
		WeatherSet set = handler.getWeatherSet();
		WeatherCurrentCondition now = set.getWeatherCurrentCondition();
		// -2.7 and -3.0 both round to -3.
		assertEquals(-3, now.getTempCelcius());
		assertEquals("SNOW", now.getCondition());
		// The formatting traced: 81.4 gives 81%, 5.0 m/s times about 2.237 gives 11 mph, 1013.2
		// times about 0.75 gives 760, 62.5 gives 63%.
		assertEquals("Humidity 81%", now.getHumidity());
		assertEquals("Wind 11mph at SW", now.getWindCondition());
		assertEquals("760", now.getPressure());
		assertEquals("63%", now.getCloudiness());

		// Five times over three calendar days give two day entries: Wednesday with SNOW and a
		// minimum of -3, then Thursday with LIGHTRAIN.
		assertEquals(2, set.getWeatherForecastConditions().size());
		WeatherForecastCondition wednesday = set.getWeatherForecastConditions().get(0);
		assertEquals("Wed", wednesday.getDayofWeek());
		assertEquals("SNOW", wednesday.getCondition());
		assertEquals(-3, wednesday.getTempMinCelsius());
		WeatherForecastCondition thursday = set.getWeatherForecastConditions().get(1);
		assertEquals("Thu", thursday.getDayofWeek());
		assertEquals("LIGHTRAIN", thursday.getCondition());
	}

	@Test
	public void hourlyDataRestartsTheDaysExtremesAfterSixInTheMorning() throws Exception {
		// Wednesday from 18:00 to Friday 09:00, hour by hour: a warm evening, a cold night, a mild
		// Thursday, then 0 degrees
		String[] hours = new String[40];
		// h runs 18 to 57: day 16 + h / 24, hour h % 24, so h 30 is the 17th at 06:00.
		// Temperatures: 9 until midnight, -6 until 06:00, 1 until noon, 2 until midnight, then 0.
		for (int h = 18; h < 58; h++) {
			String temperature = h < 24 ? "9" : h < 30 ? "-6" : h < 36 ? "1" : h < 48 ? "2" : "0";
			hours[h - 18] = time(String.format("2026-12-%02dT%02d:00:00Z", 16 + h / 24, h % 24), temperature, "CLOUD");
		}
		WeatherSet set = forecast(0, hours).getWeatherSet();
		assertEquals(2, set.getWeatherForecastConditions().size());
		WeatherForecastCondition wednesday = set.getWeatherForecastConditions().get(0), thursday = set.getWeatherForecastConditions().get(1);
		// Wednesday's extremes run until Thursday 06:00 and so include the cold night: 9 and -6.
		assertEquals(9, wednesday.getTempMaxCelsius());
		assertEquals(-6, wednesday.getTempMinCelsius());
		assertEquals("Thu", thursday.getDayofWeek());
		// Thursday's run from 06:00 to Friday 06:00 sees 1, 2 and 0: maximum 2, minimum 0.
		assertEquals(2, thursday.getTempMaxCelsius());
		assertEquals(0, thursday.getTempMinCelsius());
	}

	@Test
	public void temperaturesConvertBetweenCelsiusAndFahrenheit() {
		// The expected values match dropping the fraction: -8 gives 17.6 and 17; 0 gives -17.8 and
		// -17; 100 gives 37.8 and 37.
		assertEquals(17, WeatherUtils.celsiusToFahrenheit(-8));
		assertEquals(212, WeatherUtils.celsiusToFahrenheit(100));
		assertEquals(-17, WeatherUtils.fahrenheitToCelsius(0));
		assertEquals(37, WeatherUtils.fahrenheitToCelsius(100));
	}
}
