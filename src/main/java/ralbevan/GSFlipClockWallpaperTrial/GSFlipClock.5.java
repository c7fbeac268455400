package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import java.util.Date;
import java.util.Locale;

/**
 * Live wallpaper service. The static loc_name is shared by all engines and is rewritten whenever
 * settings are reloaded.
 */
public class GSFlipClock extends WallpaperService {
	static String loc_name = "EN";

	/**
	 * Wallpaper engine that draws the flip clock and re-reads its settings when shared preferences
	 * change.
	 */
	class SampleView extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		int FlipStyle = 2;
		int WeatherReloadTime = 60 * 1000 * 60;
		Bitmap ReloadWeatherIcon = null;
		Date LastLoadDayPhase = null;
		boolean WasInit;

		String cityParamString;
		Date nextWeatherLoadTime;

		float AnimationSpeed = 1.0f;

		boolean ManuallyReloadWeather = false;

		String str_backnum;
		String WallpaperFileName;

		int TextColor;
		int FlipColor;
		int FlipTextColor;
		int BoardColor;
		int BoardTranparency;
		int FontStyle;

		boolean isCurrentPosition;
		boolean isShowForecast;
		boolean is24hours;
		boolean isGPS;
		String StrFlipStyle;
		String ShowDateFormat;
		boolean isViewNextAlarm;
		boolean isViewBatteryPrc;
		boolean isViewTemp;
		Bitmap bmp_alarm, bmp_temp, bmp_battery, bmp_press, bmp_cloud;
		Bitmap bmp_sh_alarm, bmp_sh_temp, bmp_sh_battery, bmp_sh_press,
				bmp_sh_cloud;
		boolean isCelsius;
		int isMpH;
		int ClockTransparency;
		int WeatherProvider;
		int ShowAnimatedWeather;
		int HomeScreens;
		int MainScreen;
		LocationManager locationManager;
		LocationListener locationListener;
		int stars_colors;
		int max_lines_x;
		int max_lines_y;
		Bitmap[] bmp_stars;
		String CursorColor;
		boolean isShowFirstZeroInHours;

		Bitmap[] anim_effect_bmp;
		String AnimColor;
		int animation_colors, anim_style_images;
		int anim_type, board_type;
		boolean isAndroid3plus;
		boolean isShowPressure;
		boolean isShowCloudiness;
		int ForecastsDays;

		/**
		 * Re-reads every preference into the engine fields and rebuilds the bitmaps that depend on
		 * them. Previous values are captured first so that only real changes force a weather
		 * reload. Fields are assigned step by step, so WasInit becomes true only at the end.
		 */
		public void ReloadSettings(SharedPreferences settings) {
			BitmapsRecycles(false);

			ReloadWeatherIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.reload_icon);

			// The language is captured before SetWeatherLocalLanguage can change it. A change of
			// language forces a weather reload below.
			String prev_loc_name = loc_name;
			SetWeatherLocalLanguage(settings);

			// The default locale and resource configuration are updated before any res.getString
			// lookups below, so those lookups use the new configuration.
			Locale locale2 = new Locale(loc_name);
			Locale.setDefault(locale2);
			Configuration config2 = new Configuration();
			config2.locale = locale2;
			getBaseContext().getResources().updateConfiguration(config2,
					getBaseContext().getResources().getDisplayMetrics());

			Resources res = getResources();
			float f = AnimationSpeed;
			String str_anim_speed = settings.getString(
					res.getString(R.string.settingClocksAnimationSpeed_EN),
					res.getString(R.string.SpeedNormal_EN));
			// A larger value means a slower animation: Slow is 2.0 and Fast is 0.5. Any
			// unrecognised value falls back to 1.0.
			if (str_anim_speed
					.equals(res.getString(R.string.SpeedSlow_EN)))
				AnimationSpeed = 2.0f;
			else if (str_anim_speed.equals(res
					.getString(R.string.SpeedSlower_EN)))
				AnimationSpeed = 1.5f;
			else if (str_anim_speed.equals(res
					.getString(R.string.SpeedFast_EN)))
				AnimationSpeed = 0.5f;
			else if (str_anim_speed.equals(res
					.getString(R.string.SpeedFaster_EN)))
				AnimationSpeed = 0.75f;
			else
				AnimationSpeed = 1.0f;

			// The preference overrides detection. With no stored value, it is true only on SDK 11
			// or later.
			int current_os_version = android.os.Build.VERSION.SDK_INT;
			isAndroid3plus = settings.getBoolean(
					res.getString(R.string.settingAndroid3_EN),
					current_os_version >= 11 ? true : false);

			float f1 = anim_type;
			String str_anim_type = settings.getString(
					res.getString(R.string.settingBackAnimationStyle_EN),
					res.getString(R.string.BASnoAnimation_EN));
			// The numbers do not follow menu order: snow1 maps to 3 and snow2 maps to 2. Type 1
			// uses the network images and 0 means no animation.
			if (str_anim_type.equals(res
					.getString(R.string.BASnetwork_EN)))
				anim_type = 1;
			else if (str_anim_type.equals(res
					.getString(R.string.BASsnow1_EN)))
				anim_type = 3;
			else if (str_anim_type.equals(res
					.getString(R.string.BASsnow2_EN)))
				anim_type = 2;
			else
				anim_type = 0;

			String str_board_type = settings.getString(
					res.getString(R.string.settingBoardStyle_EN),
					res.getString(R.string.BoardStyle1_EN));
			// An unknown board style falls back to style 1, which is the same as the default.
			if (str_board_type
					.equals(res.getString(R.string.BoardStyle1_EN)))
				board_type = 1;
			else if (str_board_type.equals(res
					.getString(R.string.BoardStyle2_EN)))
				board_type = 2;
			else if (str_board_type.equals(res
					.getString(R.string.BoardStyle3_EN)))
				board_type = 3;
			else if (str_board_type.equals(res
					.getString(R.string.BoardStyle4_EN)))
				board_type = 4;
			else
				board_type = 1;

			// The old scale is kept for change detection. A scale of 0 (WeatherStyle4) also turns
			// off the forced weather reload further down.
			float prev_weather_scale = BitmapUtils.weather_scale;
			String str_weather_type = settings.getString(
					res.getString(R.string.settingWeatherStyle_EN),
					res.getString(R.string.WeatherStyle1_EN));
			if (str_weather_type
					.equals(res.getString(R.string.WeatherStyle2_EN)))
				BitmapUtils.weather_scale = 1.25f;
			else if (str_weather_type.equals(res
					.getString(R.string.WeatherStyle3_EN)))
				BitmapUtils.weather_scale = 1.5f;
			else if (str_weather_type.equals(res
					.getString(R.string.WeatherStyle4_EN)))
				BitmapUtils.weather_scale = 0;
			else
				BitmapUtils.weather_scale = 1.0f;

			float prev_clock_scale = BitmapUtils.clock_scale;
			// The stored percent becomes a factor, for example 150 becomes 1.5. The float cast
			// keeps the division from truncating.
			BitmapUtils.clock_scale = (float) settings.getInt(res
					.getString(R.string.settingScaleValue_EN), 100) / 100.0f;

			// The count is reset first, so an effect that ends up disabled leaves zero colors.
			animation_colors = 0;
			AnimColor = settings.getString(
					res.getString(R.string.settingColorAnimWall_EN),
					res.getString(R.string.ColorWhite_EN));
			// Bitmaps are laid out with each frame as a block of a_colors entries: frame k of
			// color i is at index k*a_colors + i. With 3 colors, anim_effect_2 for color 1 sits at
			// index 4. The array needs at least 4*a_colors slots here.
			if (anim_type == 1
					&& (!AnimColor.equals(getString(R.string.ColorTransparent_EN)))) {
				max_lines_x = 10;
				max_lines_y = 10;
				int a_colors = GoogleWeatherHandler
						.GetGoogleNumWords(AnimColor);
				for (int i = 0; i < a_colors; i++) {
					anim_effect_bmp[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.anim_effect_1);
					anim_effect_bmp[i + a_colors] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.anim_effect_2);
					anim_effect_bmp[2 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.anim_effect_3);
					anim_effect_bmp[3 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.anim_effect_4);
					int cur_color = GetColorByString(GoogleWeatherHandler
							.GetGoogleOneWord(AnimColor, i));
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i],
							cur_color);
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i + a_colors],
							cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[2 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[3 * a_colors + i], cur_color);
				}
				// The count is published only after every slot has been filled and masked.
				animation_colors = a_colors;
				anim_style_images = 1;
				StartSetAnimationObjects();
			} else if (anim_type == 2
					&& (!AnimColor
							.equals(getString(R.string.ColorTransparent_EN)))) {
				// This style has six frames, so anim_effect_bmp needs at least 6*a_colors slots.
				max_lines_x = 20;
				max_lines_y = 20;
				int a_colors = GoogleWeatherHandler
						.GetGoogleNumWords(AnimColor);
				for (int i = 0; i < a_colors; i++) {
					anim_effect_bmp[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.snowflake1);
					anim_effect_bmp[i + a_colors] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake2);
					anim_effect_bmp[2 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake3);
					anim_effect_bmp[3 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake4);
					anim_effect_bmp[4 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake5);
					anim_effect_bmp[5 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake6);
					int cur_color = GetColorByString(GoogleWeatherHandler
							.GetGoogleOneWord(AnimColor, i));
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i],
							cur_color);
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i + a_colors],
							cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[2 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[3 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[4 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[5 * a_colors + i], cur_color);
				}
				animation_colors = a_colors;
				anim_style_images = 6;
				StartSetAnimationObjects();
			} else if (anim_type == 3
					&& (!AnimColor
							.equals(getString(R.string.ColorTransparent_EN)))) {
				// This style uses a single frame, so only indices 0..a_colors-1 are used.
				max_lines_x = 40;
				max_lines_y = 40;
				int a_colors = GoogleWeatherHandler
						.GetGoogleNumWords(AnimColor);
				for (int i = 0; i < a_colors; i++) {
					anim_effect_bmp[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.snowflake0);
					int cur_color = GetColorByString(GoogleWeatherHandler
							.GetGoogleOneWord(AnimColor, i));
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i],
							cur_color);
				}
				animation_colors = a_colors;
				anim_style_images = 1;
				StartSetAnimationObjects();
			} else
				anim_type = 0;

			int i = FlipColor;
			String flip_color = settings.getString(
					res.getString(R.string.settingFlipColor_EN),
					res.getString(R.string.ColorWhite_EN));
			FlipColor = GetColorByString(flip_color);

			String board_color = settings.getString(
					res.getString(R.string.settingBoardColor_EN),
					res.getString(R.string.ColorDkGray_EN));
			BoardColor = GetColorByString(board_color);

			int i1 = FlipStyle;
			StrFlipStyle = settings.getString(
					res.getString(R.string.ColorBlue_EN),
					res.getString(R.string.FlipHTC_EN));
			ReloadFlipBmp();

			int i2 = FontStyle;
			String font_style = settings.getString(
					res.getString(R.string.settingFont_EN),
					res.getString(R.string.FontClassic_EN));
			// An unrecognised font maps to 3, which no named font produces.
			if (font_style.contentEquals(res.getString(R.string.FontModern_EN)))
				FontStyle = 2;
			else if (font_style
					.contentEquals(res.getString(R.string.FontClassic_EN)))
				FontStyle = 1;
			else if (font_style.contentEquals(res
					.getString(R.string.FontClassicBold)))
				FontStyle = 4;
			else if (font_style.contentEquals(res.getString(R.string.FontOnyx)))
				FontStyle = 5;
			else if (font_style
					.contentEquals(res.getString(R.string.FontBodoni)))
				FontStyle = 6;
			else if (font_style.contentEquals(res
					.getString(R.string.FontOldEnglish)))
				FontStyle = 7;
			else if (font_style
					.contentEquals(res.getString(R.string.FontMatura)))
				FontStyle = 8;
			else if (font_style.contentEquals(res.getString(R.string.FontOCR)))
				FontStyle = 9;
			else if (font_style.contentEquals(res
					.getString(R.string.FontPoorRichard)))
				FontStyle = 10;
			else if (font_style
					.contentEquals(res.getString(R.string.FontMistral)))
				FontStyle = 11;
			else if (font_style
					.contentEquals(res.getString(R.string.FontPapyrus)))
				FontStyle = 12;
			else if (font_style
					.contentEquals(res.getString(R.string.FontMVBoli)))
				FontStyle = 13;
			else if (font_style
					.contentEquals(res.getString(R.string.FontJokerman)))
				FontStyle = 14;
			else if (font_style.contentEquals(res.getString(R.string.FontCurlz)))
				FontStyle = 15;
			else if (font_style
					.contentEquals(res.getString(R.string.FontChiller)))
				FontStyle = 16;
			else if (font_style
					.contentEquals(res.getString(R.string.FontBroadway)))
				FontStyle = 17;
			else
				FontStyle = 3;

			String reload_time = settings.getString(
					res.getString(R.string.settingReloadTime_EN),
					res.getString(R.string.Interval1hour_EN));
			// Intervals are in milliseconds: 30 minutes is 1,800,000 and one day is 86,400,000,
			// which still fits in an int. None gives 0, and any other value gives one hour
			// (3,600,000).
			if (reload_time.equals(res
					.getString(R.string.Interval30minutes_EN)))
				WeatherReloadTime = 30 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval2hours_EN)))
				WeatherReloadTime = 2 * 60 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval4hours_EN)))
				WeatherReloadTime = 4 * 60 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval8hours_EN)))
				WeatherReloadTime = 8 * 60 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval12hours_EN)))
				WeatherReloadTime = 12 * 60 * 60 * 1000;
			else if (reload_time
					.equals(res.getString(R.string.Interval1day_EN)))
				WeatherReloadTime = 24 * 60 * 60 * 1000;
			else if (reload_time.equals(res.getString(R.string.IntervalNone_EN)))
				WeatherReloadTime = 0;
			else
				WeatherReloadTime = 60 * 60 * 1000;

			// Previous location values are kept for change detection. cityParamString is
			// overwritten only when the current position is not used, otherwise it keeps its last
			// value.
			boolean prev_is_cur_pos = isCurrentPosition;
			String prev_loc = cityParamString;
			isCurrentPosition = settings.getBoolean(
					res.getString(R.string.settingLocalPos_EN), true);
			if (!isCurrentPosition) {
				cityParamString = settings.getString(
						res.getString(R.string.settingNotLocalPosition_EN), "");
			}
			boolean prev_isShowForecast = isShowForecast;
			isShowForecast = settings.getBoolean(
					res.getString(R.string.settingShowForecast_EN), false);
			isShowPressure = settings.getBoolean(
					res.getString(R.string.settingShowPressure_EN), false);
			isShowCloudiness = settings.getBoolean(
					res.getString(R.string.settingShowCloudiness_EN), false);
			// The stored value must be a numeric string, otherwise Integer.parseInt throws
			// NumberFormatException.
			ForecastsDays = Integer.parseInt(settings.getString(
					res.getString(R.string.settingShowForecastsDays_EN),
					res.getString(R.string.Screen3)));

			boolean is24hours = this.is24hours;
			this.is24hours = settings.getBoolean(
					res.getString(R.string.settingUse24format_EN), false);
			int i3 = TextColor;

			String text_color = settings.getString(
					res.getString(R.string.settingTextColor_EN),
					res.getString(R.string.ColorWhite_EN));
			TextColor = GetColorByString(text_color);

			int i4 = FlipTextColor;
			String flip_text_color = settings.getString(
					res.getString(R.string.settingFlipTextColor_EN),
					res.getString(R.string.ColorBlack_EN));
			FlipTextColor = GetColorByString(flip_text_color);

			boolean isShowFirstZeroInHours = this.isShowFirstZeroInHours;
			this.isShowFirstZeroInHours = settings.getBoolean(
					res.getString(R.string.ShowFirstZeroInHours_EN), true);

			GetPrevTime(1);

			String date_format_str = settings.getString(
					res.getString(R.string.ColorCyan_EN),
					res.getString(R.string.settingDateFormat1_EN));
			// Example: with the DateFormat2 choice, 4 July 2024 shows as 07/04/2024. Unknown
			// choices use yyyy/MM/dd.
			if (date_format_str.equals(res
					.getString(R.string.settingDateFormat2_EN)))
				ShowDateFormat = "MM/dd/yyyy";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat1_EN)))
				ShowDateFormat = "dd/MM/yyyy";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat4_EN)))
				ShowDateFormat = "dd MMMM";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat5_EN)))
				ShowDateFormat = "dd MMMM yyyy";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat6_EN)))
				ShowDateFormat = "E, dd MMMM yyyy";
			else
				ShowDateFormat = "yyyy/MM/dd";

			isViewNextAlarm = settings.getBoolean(
					res.getString(R.string.settingShowWatch_EN), false);

			isViewBatteryPrc = settings.getBoolean(
					res.getString(R.string.settingShowBattery_EN), false);
			isViewTemp = settings.getBoolean(
					res.getString(R.string.settingViewTemp_EN), false);
			isCelsius = settings.getBoolean(
					res.getString(R.string.settingTempMeasure_EN), false);
			int prev_isMpH = isMpH;
			String str_WindMeasure = settings.getString(
					res.getString(R.string.settingWindMeasure_EN),
					res.getString(R.string.WM_MPH_EN));
			// 0 is miles per hour, 1 is km/h and 2 is m/s. Unknown values fall back to 0.
			if (str_WindMeasure.equals(res.getString(R.string.WM_KMPH_EN)))
				isMpH = 1;
			else if (str_WindMeasure.equals(res.getString(R.string.WM_MPS_EN)))
				isMpH = 2;
			else
				isMpH = 0;

			boolean prev_isGPS = isGPS;
			isGPS = settings.getBoolean(
					res.getString(R.string.settingUseGPS_EN), false);
			// Location updates are re-registered only when the provider choice flips. They are
			// requested at most every 15 minutes and after at least 1000 m of movement.
			if (prev_isGPS != isGPS) {
				locationManager.removeUpdates(locationListener);
				locationManager.requestLocationUpdates(
						isGPS ? LocationManager.GPS_PROVIDER
								: LocationManager.NETWORK_PROVIDER,
						15 * 60 * 1000 /* 15 minutes */, 1000, locationListener);
			}

			// Each icon is loaded twice because the plain copy and the sh_ copy each get their own
			// color mask below.
			bmp_alarm = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_alarm);
			bmp_temp = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_temp);
			bmp_battery = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_battery);
			bmp_press = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_press);
			bmp_cloud = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_cloud);

			bmp_sh_alarm = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_alarm);
			bmp_sh_temp = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_temp);
			bmp_sh_battery = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_battery);
			bmp_sh_press = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_press);
			bmp_sh_cloud = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_cloud);

			MaskBitmapByColor3(bmp_alarm, TextColor);
			MaskBitmapByColor3(bmp_temp, TextColor);
			MaskBitmapByColor3(bmp_battery, TextColor);
			MaskBitmapByColor3(bmp_press, TextColor);
			MaskBitmapByColor3(bmp_cloud, TextColor);

			// The sh_ copies are masked with the shadow color derived from TextColor.
			MaskBitmapByColor3(bmp_sh_alarm, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_temp, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_battery, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_press, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_cloud, GetShadowColor(TextColor));

			// Percent settings are scaled to an alpha value in 0..255
			String str_prc = settings.getString(
					res.getString(R.string.settingBoardTranparency_EN),
					res.getString(R.string.Percent50));
			// Percent becomes alpha by multiplying by 2.55 and truncating, for example 50 gives
			// 127. Non-numeric values throw NumberFormatException.
			BoardTranparency = (int) ((float) Integer.parseInt(str_prc) * 2.55);
			str_prc = settings.getString(
					res.getString(R.string.settingClockTransparent_EN),
					res.getString(R.string.Percent00));
			ClockTransparency = (int) ((float) Integer.parseInt(str_prc) * 2.55);
			str_prc = settings.getString(
					res.getString(R.string.settingHomeScreens_EN),
					res.getString(R.string.ScreenAuto_EN));
			// Auto is stored as 0. Any other value must parse as an integer.
			if (str_prc.equals(res.getString(R.string.ScreenAuto_EN)))
				HomeScreens = 0;
			else
				HomeScreens = Integer.parseInt(str_prc);
			str_prc = settings.getString(
					res.getString(R.string.settingMainScreen_EN),
					res.getString(R.string.ScreenAuto_EN));
			if (str_prc.equals(res.getString(R.string.ScreenAuto_EN)))
				MainScreen = 0;
			else
				MainScreen = Integer.parseInt(str_prc);

			str_backnum = settings.getString(
					res.getString(R.string.settingLocalBackground_EN),
					res.getString(R.string.Background1_EN));

			WallpaperFileName = settings.getString(
					getString(R.string.PictureFileName_EN), "");
			LoadWallpaper();

			int prev_WeatherProvider = WeatherProvider;
			String str_wp = settings.getString(
					res.getString(R.string.settingWeatherProvider_EN),
					res.getString(R.string.PWGoogle_EN));
			// Only the Google entry gives 0. Every other provider string gives 1.
			if (str_wp.equals(res.getString(R.string.PWGoogle_EN)))
				WeatherProvider = 0;
			else
				WeatherProvider = 1;
			int prev_ShowAnimatedWeather = ShowAnimatedWeather;
			String str_anim = settings.getString(
					res.getString(R.string.settingShowAnimatedWeather_EN),
					res.getString(R.string.WeatherAlwaysAnimation_EN));
			// Static and any unrecognised value both give 0. Only the difference between 0 and
			// non-zero matters to the reload check below.
			if (str_anim
					.equals(res.getString(R.string.WeatherStatic_EN)))
				ShowAnimatedWeather = 0;
			else if (str_anim.equals(res
					.getString(R.string.WeatherAlwaysAnimation_EN)))
				ShowAnimatedWeather = 3;
			else
				ShowAnimatedWeather = 0;

			// The flag is sticky: once set, a later reload does not clear it here.
			ManuallyReloadWeather = ManuallyReloadWeather
					|| BitmapUtils.isManuallyReloadWeather;
			// Any change affecting weather data forces an immediate reload
			if (prev_isShowForecast != isShowForecast
					|| prev_WeatherProvider != WeatherProvider
					|| ((prev_ShowAnimatedWeather == 0) && (ShowAnimatedWeather != 0))
					|| ((prev_ShowAnimatedWeather != 0) && (ShowAnimatedWeather == 0))
					|| prev_isGPS != isGPS || prev_isMpH != isMpH
					|| (!prev_loc_name.equals(loc_name))
					|| (prev_clock_scale != BitmapUtils.clock_scale)
					|| (BitmapUtils.isManuallyReloadWeather == true)
					|| (prev_is_cur_pos != isCurrentPosition)
					|| (!prev_loc.equals(cityParamString))
					|| (prev_weather_scale != BitmapUtils.weather_scale)) {
				// With weather hidden (scale 0), no reload is forced. Otherwise the next load time
				// is set 1 ms in the past, so the next check treats the load as due.
				// nextWeatherLoadTime must already be non-null.
				if (BitmapUtils.weather_scale != 0) {
					LastLoadDayPhase = null;
					nextWeatherLoadTime.setTime((new Date()).getTime() - 1);
				}
			}

			// Touch-trace stars are indexed by color only, one bitmap per color word in
			// CursorColor. A transparent setting leaves stars_colors at 0.
			stars_colors = 0;
			CursorColor = settings.getString(
					res.getString(R.string.settingShowTracesOfTouch_EN),
					res.getString(R.string.ColorTransparent_EN));
			if (!CursorColor.equals(getString(R.string.ColorTransparent_EN))) {
				int s_colors = GoogleWeatherHandler
						.GetGoogleNumWords(CursorColor);
				for (int i5 = 0; i5 < s_colors; i5++) {
					bmp_stars[i5] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.star8);
					int cur_color = GetColorByString(GoogleWeatherHandler
							.GetGoogleOneWord(CursorColor, i5));
					MaskBitmapByColor(bmp_stars[i5], cur_color);
				}
				stars_colors = s_colors;
			}
			SetStrLoadTime();
			// This is set last, after every field and bitmap above has been rebuilt.
			WasInit = true;
		}
	}
}
