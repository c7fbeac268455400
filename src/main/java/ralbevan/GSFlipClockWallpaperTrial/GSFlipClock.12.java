package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;

public class GSFlipClock extends WallpaperService {
	class SampleView extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		// Maps a weather condition name to its icon bitmap; unknown names get the "na" icon.
		public Bitmap GetIconByName(Resources Res, String condition,
				boolean is_set_moon) {
			Bitmap custom_icon = null;
			// Matching ignores case but not spacing, so a name must be spelled as listed, and the
			// first matching branch wins; a null condition throws NullPointerException here.
			if (condition.equalsIgnoreCase("LightRain")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.showers_day);
			} else if (condition.equalsIgnoreCase("LightCloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.mostly_clear);
			} else if (condition.equalsIgnoreCase("PartlyCloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.cloudy_day);
			} else if (condition.equalsIgnoreCase("Cloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.cloudy_day);
			} else if (condition.equalsIgnoreCase("SnowSun")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.sunny_and_snow);
			} else if (condition.equalsIgnoreCase("LightRainSun")) {
				custom_icon = BitmapFactory
						.decodeResource(Res, R.drawable.rain_day);
			} else if (condition.equalsIgnoreCase("LightRainThunderSun")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.thunders_day);
			} else if (condition.equalsIgnoreCase("RainThunder")
					|| condition.equalsIgnoreCase("LightRainThunder")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.thunders);
			} else if (condition.equalsIgnoreCase("Sleet")
					|| condition.equalsIgnoreCase("SleetSun")
					|| condition.equalsIgnoreCase("SleetSunThunder")
					|| condition.equalsIgnoreCase("SleetThunder")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.snow_and_rain);
			} else if (condition.equalsIgnoreCase("Rain")) {
				custom_icon = BitmapFactory.decodeResource(Res, R.drawable.rain);
			} else if (condition.equalsIgnoreCase("Sun")) {
				// is_set_moon matters only for "Sun", where it picks the clear-night icon instead
				// of the sunny one; every other condition ignores it.
				if (is_set_moon) {
					custom_icon = BitmapFactory
							.decodeResource(Res, R.drawable.clear);
				} else {
					custom_icon = BitmapFactory.decodeResource(
							Res, R.drawable.sunny);
				}
			} else if (condition.equalsIgnoreCase("Cloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.clouds);
			} else if (condition.equalsIgnoreCase("Fog")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.mist);
			} else if (condition.equalsIgnoreCase("Snow Thunder")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.snow);
			} else if (condition.equalsIgnoreCase("Snow")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.snowing);
			} else {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.na);
			}
			// Each call decodes a fresh bitmap, and decodeResource returns null if decoding fails.
			return custom_icon;
		}
	}
}
