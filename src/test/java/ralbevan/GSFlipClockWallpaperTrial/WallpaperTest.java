/*
 * Robolectric tests that build the wallpaper through AndroidHost.Wallpaper, drive its engine by
 * idling the main looper in 40 ms steps, and check the result by sampling pixels of w.screen and
 * reading engine fields. Each test first calls start, which stores its settings and draws one
 * frame; later setting changes are committed to the same SharedPreferences and take effect on the
 * next frames. The weather tests also call standIn() before start so that the shared StandIn is
 * running with an empty request log. waitForWeather then draws until loading and flips have ended,
 * and lastRequest and forecastTop read what was requested and drawn.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper's jobs, driven as the Android host drives the engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Expected colour at a digit's sample point, indexed by the digit's value: showsTime looks up
	 * DIGIT[d] for digit d.
	 */
	static final int[] DIGIT = {0xe53935, 0xfb8c00, 0xfdd835, 0x43a047, 0x00acc1, 0x1e88e5, 0x5e35b1, 0xd81b60, 0x6d4c41, 0x546e7a};
	/** Upper half of the four digits on the two cards. */
	static final int[] DIGIT_X = {138, 198, 292, 352};
	/**
	 * Row that, together with each DIGIT_X column, gives the four points showsTime samples.
	 */
	static final int DIGIT_Y = 170;

	AndroidHost.Wallpaper w;
	/**
	 * Static, so one StandIn serves every test in the JVM; it is created lazily by standIn() and
	 * stopped by the shutdown hook.
	 */
	static AndroidHost.StandIn standIn;

	/** The weather stand-in, started once for the whole run. */
	static AndroidHost.StandIn standIn() throws Exception {
		if (standIn == null) {
			standIn = new AndroidHost.StandIn("stubs/forecast.xml", "stubs/ipcity.xml");
			Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
		}
		// Clearing the log here means lastRequest and the log checks only see requests made by the
		// current test.
		standIn.log.clear();
		return standIn;
	}

	/**
	 * Draws until the running weather load has ended, then forces a weather check, as if the 15 s
	 * between two checks had passed, and draws until the weather task has ended, loaded or not,
	 * and the flips with it.
	 */
	void waitForWeather() throws Exception {
		// Each wait is capped at 200 rounds of one frame plus 40 ms of real sleep, so a load that
		// never ends stops the loop and the following assertions decide the test.
		for (int i = 0; i < 200 && w.engine.isReloadWeather; i++) {
			frames(1);
			Thread.sleep(40);
		}
		w.engine.reload_times = 0;
		// anim_value and anim_value2 are -1 when no flip runs, so this condition keeps drawing
		// while a reload runs, while there is neither loaded weather nor error text, or while
		// either flip is under way.
		for (int i = 0; i < 200 && (w.engine.isReloadWeather || (!w.engine.isWeatherLoaded && w.engine.WeatherError.length() == 0)
				|| w.engine.anim_value >= 0 || w.engine.anim_value2 >= 0); i++) {
			frames(1);
			Thread.sleep(40);
		}
		frames(w.engine.max_anim_board_num + 1);
	}

	String lastRequest() {
		return standIn.log.get(standIn.log.size() - 1);
	}

	/** The top of the first forecast icon: the first strongly coloured pixel below the weather. */
	int forecastTop() {
		// Scans column 60 downwards and treats a pixel as coloured when its strongest and weakest
		// channels differ by more than 130: white (255,255,255) gives 0 and is skipped, while
		// (200,40,40) gives 160 and counts.
		for (int y = 380; y < 800; y++) {
			int c = pixel(60, y);
			if (Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) > 130)
				return y;
		}
		return -1;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GSFlipClock.SHARED_PREFS_NAME, 0);
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A typed town left empty, so the weather stops before any request, unless a test sets one. */
	AndroidHost.Wallpaper start(Object... settings) {
		// The device-location setting is written first, so a test that passes settingLocalPos_EN
		// itself overrides it on the same editor.
		SharedPreferences.Editor edit = prefs().edit().putBoolean(text(R.string.settingLocalPos_EN), false);
		// settings are read as pairs of key resource id and value; a Boolean is stored as a
		// boolean, an Integer as the text of that resource, and anything else as a String, so an
		// odd count throws on the missing value.
		for (int i = 0; i < settings.length; i += 2) {
			String key = text((Integer) settings[i]);
			if (settings[i + 1] instanceof Boolean)
				edit.putBoolean(key, (Boolean) settings[i + 1]);
			else
				edit.putString(key, settings[i + 1] instanceof Integer ? text((Integer) settings[i + 1]) : (String) settings[i + 1]);
		}
		edit.commit();
		w = new AndroidHost.Wallpaper();
		// One frame is drawn so the screen has content before the caller samples pixels.
		frames(1);
		return w;
	}

	void frames(int n) {
		// Each frame idles the main looper for 40 ms of looper time, running whatever the engine
		// has scheduled in that span.
		for (int i = 0; i < n; i++)
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
	}

	int pixel(int x, int y) {
		// Masking off the alpha byte lets pixels be compared with plain 0xRRGGBB values.
		return w.screen.getPixel(x, y) & 0xffffff;
	}

	static boolean near(int color, int rgb) {
		// Each channel must be within 11: 0x05c305 is near 0x00c800 because every channel differs
		// by 5.
		return Math.abs(Color.red(color) - Color.red(rgb)) < 12 && Math.abs(Color.green(color) - Color.green(rgb)) < 12
				&& Math.abs(Color.blue(color) - Color.blue(rgb)) < 12;
	}

	/** How many pixels of the screen are close to rgb. */
	int count(int rgb) {
		int n = 0;
		// Samples every second column and row of a 480 by 800 screen, 96,000 points, so counts are
		// about a quarter of the real pixel count.
		for (int y = 0; y < 800; y += 2)
			for (int x = 0; x < 480; x += 2)
				if (near(pixel(x, y), rgb))
					n++;
		return n;
	}

	boolean showsTime(Date time, boolean is24hours) {
		int hour = time.getHours();
		// In 12-hour mode 0 becomes 12 and 13 becomes 1, so 13:47 is checked as the digits 0, 1,
		// 4, 7.
		if (!is24hours)
			hour = hour % 12 == 0 ? 12 : hour % 12;
		int[] digits = {hour / 10, hour % 10, time.getMinutes() / 10, time.getMinutes() % 10};
		for (int i = 0; i < 4; i++)
			if (!near(pixel(DIGIT_X[i], DIGIT_Y), DIGIT[digits[i]]))
				return false;
		return true;
	}

	/** The clock shows the time now, or the minute before when the minute has just turned. */
	void assertShowsTime(boolean is24hours) {
		Date now = new Date();
		// The time text is the failure message, so a failing run shows which minute was expected.
		assertTrue(now.toString(), showsTime(now, is24hours) || showsTime(new Date(now.getTime() - 60000), is24hours));
	}

	@Test
	public void flipClockFlipsToTheNewMinuteInTheChosenStyle() {
		start(R.string.ColorBlue_EN, R.string.FlipRotate_EN);
		assertEquals(3, w.engine.FlipStyle);
		frames(3 * w.engine.max_anim);
		assertShowsTime(false);
		// Setting the previous minute one back, 0 becoming 59, makes the next frame see a changed
		// minute and begin a flip.
		w.engine.prev_min = (new Date().getMinutes() + 59) % 60;
		frames(1);
		assertEquals(w.engine.max_anim, w.engine.anim_value);
		frames(w.engine.max_anim + 1);
		assertEquals(-1, w.engine.anim_value);
		assertShowsTime(false);
	}

	@Test
	public void twelveHourClockShowsItsMarkAndTwentyFourHourClockNone() {
		start();
		frames(3 * w.engine.max_anim);
		assertShowsTime(false);
		// The expected mark colour depends on whether the current hour is before noon.
		int mark = new Date().getHours() < 12 ? 0x4fc3f7 : 0xffb74d;
		assertTrue(count(mark) > 20);
		// After switching to 24 hours, the forced minute flip redraws the cards so that neither
		// mark colour may remain.
		prefs().edit().putBoolean(text(R.string.settingUse24format_EN), true).commit();
		w.engine.prev_min = (new Date().getMinutes() + 59) % 60;
		frames(3 * w.engine.max_anim);
		assertShowsTime(true);
		assertEquals(0, count(0x4fc3f7) + count(0xffb74d));
	}

	@Test
	public void backgroundIsTheBuiltInPictureOrAPickedFileScrolledWithTheHomeScreen() throws Exception {
		start(R.string.settingLocalBackground_EN, R.string.Background11_EN);
		assertTrue(near(pixel(5, 790), 0xb71c1c));

		// The picture is twice the screen width: its left half green, its right half filled by a
		// default Paint, which draws opaque black.
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(960, 800, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(0, 200, 0));
		new android.graphics.Canvas(picture).drawRect(480, 0, 960, 800, new android.graphics.Paint());
		java.io.File file = java.io.File.createTempFile("picture", ".png");
		AndroidHost.save(picture, file.getPath());
		prefs().edit().putString(text(R.string.PictureFileName_EN), file.getPath())
				.putString(text(R.string.settingLocalBackground_EN), text(R.string.BackgroundExternal)).commit();
		frames(1);
		assertTrue(near(pixel(5, 790), 0x00c800));
		// xOffset 1 is the last home screen page, so the right, black half of the picture is
		// expected under x = 5.
		w.engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 240, 0);
		frames(1);
		assertTrue(near(pixel(5, 790), 0x000000));
	}

	@Test
	public void boardHasTheChosenColourAndTransparency() {
		start(R.string.settingWeatherStyle_EN, R.string.WeatherStyle1_EN, R.string.settingBoardColor_EN, R.string.ColorRed_EN,
				R.string.settingBoardTranparency_EN, R.string.Percent50);
		frames(2);
		int half = pixel(20, 150);
		// A red channel between 100 and 230 rules out both a fully opaque red board and a missing
		// board, and blue above 40 shows what lies beneath showing through at 50%.
		assertTrue(Color.red(half) > 100 && Color.red(half) < 230 && Color.blue(half) > 40);
	}

	@Test
	public void backgroundAnimationsDrawInTheChosenColour() {
		start(R.string.settingColorAnimWall_EN, R.string.ColorGreen_EN);
		// Before any animation style is chosen, no green may show, so green found later comes from
		// the style just set.
		assertEquals(0, count(0x00ff00));
		for (int style : new int[] {R.string.BASnetwork_EN, R.string.BASsnow1_EN, R.string.BASsnow2_EN}) {
			prefs().edit().putString(text(R.string.settingBackAnimationStyle_EN), text(style)).commit();
			frames(5);
			assertTrue(text(style), count(0x00ff00) > 10);
		}
	}

	@Test
	public void snowTwoDrawsEveryFlakeWithManyColours() {
		start(R.string.settingBackAnimationStyle_EN, R.string.BASsnow2_EN, R.string.settingColorAnimWall_EN, R.string.AllColors_EN);
		// AllColors gives eight animation colours, so 7 in v_lines_c is the last colour index.
		assertEquals(8, w.engine.animation_colors);
		frames(3 * w.engine.max_anim);
		// the last frame of the last colour: a flake drawn from a slot past the 60 would stop the frame
		w.engine.v_lines_s[0] = 5;
		w.engine.v_lines_c[0] = 7;
		frames(1);
		// The clock digits are drawn only if the frame ran to its end, so this assertion shows the
		// frame was not cut short.
		assertShowsTime(false);
	}

	@Test
	public void touchLeavesThreeFadingStarsAndKeepsThePreviousTouch() {
		start(R.string.settingShowTracesOfTouch_EN, R.string.ColorGreen_EN);
		w.engine.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 240, 600, 0));
		w.engine.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 700, 0));
		int alive = 0;
		for (int step : w.engine.stars_step)
			if (step > 0)
				alive++;
		// Two touches of three stars each leave six live steps in stars_step.
		assertEquals(6, alive);
		// the newest star alone, in the last slot
		java.util.Arrays.fill(w.engine.stars_step, 0, 59, 0);
		frames(1);
		assertTrue(count(0x00ff00) > 5);
		frames(15);
		// Fifteen frames, 600 ms of looper time, are enough for the remaining star to fade
		// completely.
		assertEquals(0, count(0x00ff00));
	}

	@Test
	public void afterTheTrialOnlyTheEndMessageShows() {
		start();
		frames(3 * w.engine.max_anim);
		assertShowsTime(false);
		// The next start, a day and an hour after the first one stored the trial's end
		prefs().edit().putLong("EndOfTrialPeriod50", prefs().getLong("EndOfTrialPeriod50", 0) - 25 * 3600 * 1000L).commit();
		// The old engine is destroyed before a new Wallpaper is built, as when the host restarts
		// the wallpaper.
		w.engine.onDestroy();
		w = new AndroidHost.Wallpaper();
		frames(1);
		for (int x : DIGIT_X)
			assertTrue(near(pixel(x, DIGIT_Y), 0x1a237e) || near(pixel(x, DIGIT_Y), 0xffffff));
		assertTrue(count(0xffffff) > 50);
	}

	@Test
	public void aSettingsChangeReloadsAndRepaintsTheEngine() {
		start();
		frames(3 * w.engine.max_anim);
		assertShowsTime(false);
		prefs().edit().putString(text(R.string.settingLocalBackground_EN), text(R.string.Background13_EN))
				.putString(text(R.string.settingFont_EN), text(R.string.FontOnyx)).commit();
		// FontStyle is checked before any frame, so the engine takes in the change as soon as it
		// is committed; the frame after it shows the repaint.
		assertEquals(5, w.engine.FontStyle);
		frames(1);
		assertTrue(near(pixel(5, 790), 0xe65100));
	}

	@Test
	public void aSettingsChangeOnTheLastFrameOfAFlipKeepsTheClockGoing() {
		start();
		frames(3 * w.engine.max_anim);
		int[] backgrounds = {R.string.Background13_EN, R.string.Background11_EN};
		for (int i = 0; i < 2; i++) {
			w.engine.prev_hour = (new Date().getHours() + 23) % 24; // a minute flip and an hour flip start
			frames(1);
			// Forcing the counter to 0 puts the minute flip on the first pass, and the hour flip
			// on the second, at its last frame when the setting change arrives.
			if (i == 0)
				w.engine.anim_value = 0;
			else
				w.engine.anim_value2 = 0;
			prefs().edit().putString(text(R.string.settingLocalBackground_EN), text(backgrounds[i])).commit();
			frames(3 * w.engine.max_anim);
			assertShowsTime(false);
		}
	}

	@Test
	public void weatherNowComesFromTheIpLocationAndTheForecastService() throws Exception {
		standIn();
		start(R.string.settingLocalPos_EN, true);
		assertTrue(w.engine.isCelsius);
		waitForWeather();
		assertTrue(w.engine.isWeatherLoaded);
		assertTrue(standIn.log.get(0).contains("/v3/ip-city/"));
		// The trailing space requires the longitude to end there, so a longer number such as
		// 10.755 would not match.
		assertTrue(lastRequest(), lastRequest().contains("/locationforecast/1.8/?lat=59.91;lon=10.75 "));
		assertEquals("Oslo", w.engine.GeoLocation);
		WeatherCurrentCondition now = w.engine.ws.getWeatherCurrentCondition();
		assertEquals("Humidity 70%", now.getHumidity());
		assertEquals("Wind 6mph at N", now.getWindCondition());
		assertEquals("CLOUD", now.getCondition());
		String[] shown = {"-8°", "-9°", "1°"};
		WeatherForecastCondition today = w.engine.ws.getWeatherForecastConditions().get(0);
		// GetTemp is private, so it is reached by reflection with the Celsius and Fahrenheit
		// values; with isCelsius set the Celsius one is shown.
		assertEquals(shown[0], ReflectionHelpers.callInstanceMethod(w.engine, "GetTemp", from(int.class, now.getTempCelcius()), from(int.class, now.getTempFahrenheit())));
		assertEquals(shown[1], ReflectionHelpers.callInstanceMethod(w.engine, "GetTemp", from(int.class, today.getTempMinCelsius()), from(int.class, today.getTempMinFahrenheit())));
		assertEquals(shown[2], ReflectionHelpers.callInstanceMethod(w.engine, "GetTemp", from(int.class, today.getTempMaxCelsius()), from(int.class, today.getTempMaxFahrenheit())));
		assertFalse(near(pixel(240, 300), 0x333333));

		prefs().edit().putBoolean(text(R.string.settingTempMeasure_EN), false).putString(text(R.string.settingWindMeasure_EN), text(R.string.WM_KMPH_EN)).commit();
		waitForWeather();
		// With Celsius turned off, GetTemp returns the second, Fahrenheit argument.
		assertEquals("17°", ReflectionHelpers.callInstanceMethod(w.engine, "GetTemp", from(int.class, -8), from(int.class, 17)));
		// The three wind readings agree with one speed: 6 mph is about 9.7 km/h and 2.7 m/s, shown
		// rounded as 10 and 3.
		assertEquals("Wind 10km/h at N", w.engine.ws.getWeatherCurrentCondition().getWindCondition());
		prefs().edit().putString(text(R.string.settingWindMeasure_EN), text(R.string.WM_MPS_EN)).commit();
		waitForWeather();
		assertEquals("Wind 3m/s at N", w.engine.ws.getWeatherCurrentCondition().getWindCondition());
	}

	@Test
	public void weatherUsesTheDevicesLocationOrTheTypedTown() throws Exception {
		standIn();
		android.location.Location here = new android.location.Location("network");
		here.setLatitude(60.39);
		here.setLongitude(5.32);
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
		android.location.Address address = new android.location.Address(java.util.Locale.ENGLISH);
		address.setAddressLine(0, "Bergen");
		address.setAddressLine(1, "Norway");
		// HostGeocoder.addresses is static, so each test clears it in finally to keep its answers
		// from reaching later tests.
		AndroidHost.HostGeocoder.addresses.add(address);
		try {
			start(R.string.settingLocalPos_EN, true);
			waitForWeather();
		} finally {
			AndroidHost.HostGeocoder.addresses.clear();
		}
		assertTrue(w.engine.isWeatherLoaded);
		assertTrue(lastRequest(), lastRequest().contains("?lat=60.39;lon=5.32 "));
		// Every logged request carries the device coordinates, so no IP-location request was made
		// while the device location was known.
		for (String request : standIn.log)
			assertTrue(request, request.contains("?lat=60.39;lon=5.32 "));
		assertEquals("Bergen", w.engine.GeoLocation);

		standIn.log.clear();
		android.location.Address tromso = new android.location.Address(java.util.Locale.ENGLISH);
		tromso.setLatitude(69.65);
		tromso.setLongitude(18.96);
		AndroidHost.HostGeocoder.addresses.add(tromso);
		try {
			// The typed town is answered by the tromso address, whose coordinates must then appear
			// in the forecast request.
			prefs().edit().putBoolean(text(R.string.settingLocalPos_EN), false).putString(text(R.string.settingNotLocalPosition_EN), "Tromsø").commit();
			waitForWeather();
		} finally {
			AndroidHost.HostGeocoder.addresses.clear();
		}
		assertEquals("Tromsø", w.engine.GeoLocation);
		assertTrue(w.engine.isWeatherLoaded);
		assertTrue(lastRequest(), lastRequest().contains("?lat=69.65;lon=18.96 "));

		// a typed town that nothing matches has no place to load its weather for
		w.engine.onDestroy();
		standIn.log.clear();
		start(R.string.settingNotLocalPosition_EN, "Atlantis");
		// With an empty geocoder list no place is found, and the log must stay empty because no
		// request is sent.
		waitForWeather();
		assertFalse(w.engine.isWeatherLoaded);
		assertEquals("Atlantis", w.engine.GeoLocation);
		assertTrue(standIn.log.toString(), standIn.log.isEmpty());
	}

	@Test
	public void failedLoadShowsNotAvailableAndKeepsTheClock() throws Exception {
		standIn();
		// http.proxyPort is a JDK networking property; pointing it at port 1 is expected to make
		// the weather requests fail.
		System.setProperty("http.proxyPort", "1");
		try {
			start(R.string.settingLocalPos_EN, true);
			waitForWeather();
		} finally {
			// Dropping the shared StandIn makes the next standIn() call create a new one.
			standIn = null;
		}
		assertFalse(w.engine.isWeatherLoaded);
		assertEquals("n/a", w.engine.GeoLocation);
		frames(3 * w.engine.max_anim);
		assertShowsTime(false);
	}

	@Test
	public void reloadOnDemandAsksTheServiceAgainWithASpinnerMeanwhile() throws Exception {
		standIn();
		start(R.string.settingLocalPos_EN, true);
		waitForWeather();
		int requests = standIn.log.size();
		BitmapUtils.isManuallyReloadWeather = true;
		// Writing any preference with the manual-reload flag set starts a reload, which is already
		// marked by the time commit returns.
		prefs().edit().putInt("tempval", 1).commit();
		assertTrue(w.engine.isReloadWeather);
		waitForWeather();
		assertTrue(w.engine.isWeatherLoaded);
		assertTrue(standIn.log.toString(), standIn.log.size() > requests && lastRequest().contains("/locationforecast/"));
	}

	@Test
	public void forecastShowsForFiveSecondsAfterATapOnTheWeatherIcon() throws Exception {
		standIn();
		start(R.string.settingLocalPos_EN, true, R.string.settingShowForecastsDays_EN, R.string.Screen6);
		waitForWeather();
		assertEquals(-1, forecastTop());
		android.graphics.Rect icon = w.engine.WeatherRect;
		// The tap lands at the centre of WeatherRect, the area that opens the forecast.
		w.engine.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		frames(w.engine.max_anim_board_num + 2);
		assertTrue(w.engine.isForecastOpened);
		assertTrue(forecastTop() > 0);
		assertEquals("Thu", w.engine.ws.getWeatherForecastConditions().get(1).getDayofWeek());
		// The sleep is in real time, 100 ms past the five seconds the forecast stays open.
		Thread.sleep(5100);
		frames(w.engine.max_anim_board_num + 2);
		assertFalse(w.engine.isForecastOpened);
		assertEquals(-1, forecastTop());
	}

	@Test
	public void statusLineShowsAlarmBatteryTemperatureCloudinessAndPressure() throws Exception {
		standIn();
		android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.System.NEXT_ALARM_FORMATTED, "Thu 07:30");
		start(R.string.settingLocalPos_EN, true, R.string.settingShowForecast_EN, true);
		waitForWeather();
		int white = count(0xffffff), top = forecastTop();
		prefs().edit().putBoolean(text(R.string.settingShowWatch_EN), true).putBoolean(text(R.string.settingShowBattery_EN), true)
				.putBoolean(text(R.string.settingViewTemp_EN), true).putBoolean(text(R.string.settingShowCloudiness_EN), true)
				.putBoolean(text(R.string.settingShowPressure_EN), true).commit();
		waitForWeather();
		assertEquals(80, w.engine.BatteryLevel);
		// The status items must add more than 100 white samples, about 400 pixels at count's
		// sampling.
		assertTrue(count(0xffffff) > white + 100);
		assertTrue(forecastTop() > top);

		// cloudiness alone moves the forecast below the status row too
		prefs().edit().putBoolean(text(R.string.settingShowWatch_EN), false).putBoolean(text(R.string.settingShowBattery_EN), false)
				.putBoolean(text(R.string.settingViewTemp_EN), false).putBoolean(text(R.string.settingShowPressure_EN), false).commit();
		waitForWeather();
		assertTrue(forecastTop() > top);

		// a destroyed engine no longer follows the battery
		w.engine.onDestroy();
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
				.putExtra(android.os.BatteryManager.EXTRA_LEVEL, 30).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
		frames(1);
		assertEquals(80, w.engine.BatteryLevel);
	}

	@Test
	public void snowWithThunderHasItsOwnIcon() {
		start();
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		int na = w.engine.GetIconByName(res, "na", false).getPixel(65, 65);
		// Comparing one sample point against the "na" icon shows that SNOWTHUNDER gets its own
		// icon.
		assertNotEquals(na, w.engine.GetIconByName(res, "SNOWTHUNDER", false).getPixel(65, 65));
	}

	static android.graphics.Bitmap solid(int width, int height, int color) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void cardsThatAreNotSquareAreMaskedAndGrownWholeAndClassicCardsShowWithoutAFlipColour() {
		start();
		// the card mask reaches every column of a card wider than high
		android.graphics.Bitmap masked = solid(40, 20, Color.RED);
		ReflectionHelpers.callInstanceMethod(w.engine, "MaskBitmapByBitmap", from(android.graphics.Bitmap.class, masked),
				from(android.graphics.Bitmap.class, solid(40, 20, Color.WHITE)));
		// Column 39 is the last of the 40-wide bitmap, so a change there shows the mask covered
		// the full width.
		assertNotEquals(Color.RED, masked.getPixel(39, 0));

		// the growing digit of style 5 is centred on the card's height
		android.graphics.Bitmap screen = solid(480, 800, Color.BLACK);
		android.graphics.Canvas canvas = new android.graphics.Canvas(screen);
		w.engine.FlipHoloY = 0;
		int top = w.engine.FlipTopPosition, left = ReflectionHelpers.callInstanceMethod(w.engine, "GetLeftFlipPos", from(boolean.class, true));
		android.graphics.Bitmap card = solid(40, 100, Color.WHITE), old = solid(40, 100, Color.BLUE), digit = solid(40, 100, Color.RED);
		// At half of max_anim the digit is expected to cover the card's middle rows, 50 and 70,
		// while row 10 near the top still shows the old card.
		w.engine.DrawAnimatedFlip5(canvas, true, w.engine.max_anim / 2, card, card, old, digit);
		assertEquals(Color.RED, screen.getPixel(left + 20, top + 50));
		assertEquals(Color.RED, screen.getPixel(left + 20, top + 70));
		assertEquals(Color.BLUE, screen.getPixel(left + 20, top + 10));

		// the classic style shows the digits between flips whatever the flip colour
		w.engine.FlipColor = 0;
		screen.eraseColor(Color.BLACK);
		// max_anim + 1 is past the last flip frame, where the old bitmap is expected to show
		// unchanged even with FlipColor 0.
		w.engine.DrawAnimatedFlip1(canvas, true, w.engine.max_anim + 1, card, card, old, digit);
		assertEquals(Color.BLUE, screen.getPixel(left + 20, top + 50));
	}
}
