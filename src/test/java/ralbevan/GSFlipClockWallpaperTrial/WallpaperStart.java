package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start of the wallpaper: stores the settings given in START_SETTINGS (lines "key=value", as the
 * settings screen would store them), runs the engine for a few seconds and writes what it shows.
 * PLACE ("latitude longitude") is what the device's geocoder answers, else it finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	@Test
	public void wallpaper() throws Exception {
		String given = System.getenv("START_SETTINGS");
		if (given != null && given.length() > 0) {
			SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences(GSFlipClock.SHARED_PREFS_NAME, 0).edit();
			for (String line : given.split("\n")) {
				String key = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
				if (value.equals("true") || value.equals("false"))
					edit.putBoolean(key, Boolean.parseBoolean(value));
				else
					edit.putString(key, value);
			}
			edit.commit();
		}
		String place = System.getenv("PLACE");
		if (place != null && place.length() > 0) {
			android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
			address.setLatitude(Double.parseDouble(place.split(" ")[0]));
			address.setLongitude(Double.parseDouble(place.split(" ")[1]));
			AndroidHost.HostGeocoder.addresses.add(address);
		}
		AndroidHost.Wallpaper w = new AndroidHost.Wallpaper();
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		w.save("target/wallpaper.png");
		System.out.println("wallpaper: target/wallpaper.png");
	}
}
