package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GSFlipClock extends WallpaperService {

	/**
	 * Wallpaper engine that draws the flip clock, the weather block, the status icons and the
	 * forecast grid. It also listens for preference changes.
	 */
	class SampleView extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener 
	{
		private float mOffset;
		private int screen_width = 480;
		private int screen_height = 800;
		int FlipStyle = 2; // Стиль перекидного табло.
		int FlipTopPosition = 60; // Начальная позиция Y дощечек верхней плиты.
		int FlipLeftPosition = 0, FlipRightPosition = 0;

		int icon_anim_num = 0;
		int max_icon_anim_num = 30;
		boolean isReloadWeather = false;
		Bitmap ReloadWeatherIcon = null;
		boolean yet_draw = false;
		Bitmap bmp_list_origin = null;
		Bitmap bmp_list_back = null;
		Bitmap[] bmp_list = new Bitmap[10];
		Bitmap Background = null;
		Bitmap WeatherIcon = null;
		Bitmap[] WeatherIcons;
		WeatherSet ws;
		int TextColor;
		int BoardColor;
		int BoardTranparency;
		int DrawLeftPos;
		String GeoLocation;
		Rect WeatherRect;
		boolean isShowForecast = false;
		Bitmap[] ForecastIcons;
		boolean WasInit;
		boolean isClockShowed;
		boolean isLandscape;
		String ShowDateFormat;
		boolean isViewNextAlarm;
		int BatteryLevel;
		int BatteryTemp;
		boolean BatteryCharging;
		boolean isViewBatteryPrc;
		boolean isViewTemp;
		Bitmap bmp_alarm;
		Bitmap bmp_temp;
		Bitmap bmp_battery;
		Bitmap bmp_cloud;
		Bitmap bmp_press;
		Bitmap bmp_sh_alarm;
		Bitmap bmp_sh_temp;
		Bitmap bmp_sh_battery;
		Bitmap bmp_sh_cloud;
		Bitmap bmp_sh_press;
		long temporaryViewForecast;
		int HoloX;
		int HoloY;
		int FlipHoloX;
		int FlipHoloY;
		String LastWeatherLoadTime;
		int anim_board_num;
		int max_anim_board_num;
		boolean isClosingForecast = false;
		boolean isForecastOpened = false;
		int ShowAnimatedWeather;
		long end_trial_period;
		boolean isAndroid3plus;
		int board_type;
		boolean isShowPressure;
		boolean isShowCloudiness;
		int ForecastsDays;
		int anim_value = 0, anim_value2 = 0;

		/**
		 * Draws one frame. It returns without drawing before init, with a null canvas, or while
		 * another draw is running. isClockShowed is true only if the clock part was reached.
		 */
		private void doDraw(Canvas canvas)
		{
			try 
			{
				// Cleared on every call, including the early returns below.
				isClockShowed = false;
				if (!WasInit || canvas == null)
					return;
				if (yet_draw)
					return;
				if (bmp_list_origin == null)
					return;

				HoloX = 0;
				HoloY = 0;
				// Re-entry guard: any call that arrives while a frame is being drawn returns at
				// once. Every exit after this point must reset it, including the early returns and
				// the end after the catch.
				yet_draw = true;
				Paint paint = new Paint();
				paint.setAlpha(255);
				paint.setAntiAlias(true);
				paint.setColor(Color.BLACK);
				canvas.drawRect(0, 0, screen_width, screen_height, paint);
				int weather_icons_in_line = 3;
				int weather_icons_lines;
				if (isLandscape && ForecastsDays == 6) 
					weather_icons_in_line = 6;
				if (isLandscape && ForecastsDays == 9)
				{
					weather_icons_in_line = 5;
					weather_icons_lines = 2;
				}
				else
					weather_icons_lines = ForecastsDays / weather_icons_in_line;

				// Example: screen 480 with 5 px margins gives a cell width of 470 / 3 = 156. The
				// icon is then 117 wide in portrait and 78 in landscape.
				int weather_width2 = (screen_width - FlipLeftPosition - FlipRightPosition) / weather_icons_in_line;
				int weather_icon_width;
				if (isLandscape) 
					weather_icon_width = weather_width2 / 2;
				else
					weather_icon_width = weather_width2 * 3 / 4;

				if (Background != null)
				{
					int back_width = Background.getWidth();
					int back_height = Background.getHeight();
					// The background is centered vertically when it is taller than the screen. For
					// a height of 1000 on an 800 screen, the source rows are 100..900. A shorter
					// background is drawn from its top row.
					int top_pos = (back_height - screen_height) / 2;
					if (back_height < screen_height) top_pos = 0;
					else 
						back_height = (screen_height + back_height) / 2;
					
					// Horizontal scroll follows the wallpaper offset. For example, a 960-wide
					// background on a 480 screen with mOffset 0.5 starts at x 240.
					int px = (int) ((back_width - screen_width) * mOffset);
					canvas.drawBitmap(Background, new Rect(HoloX + px,
							HoloY + top_pos, HoloX + px +  screen_width, HoloY + back_height), new Rect(0, 0, screen_width, screen_height), paint);
				}

				DrawAnimatedObjects(canvas);

				if (end_trial_period < System.currentTimeMillis())
				{
					// Сообщение об окончании пробного периода, с переносом строк по словам
					int BoardTop = FlipTopPosition + (isLandscape ? bmp_list_origin.getHeight() / 6 : bmp_list_origin.getHeight() / 4);
					paint.setColor(Color.WHITE);
					paint.setAlpha(255);
					int this_cipher_height = 30;
					paint.setTextSize(this_cipher_height);
					String all_text = getString(R.string.OverEvaluationPeriod);
					paint.setAntiAlias(true);
					paint.setShadowLayer(5, 0, 0, Color.BLACK);
					paint.setColor(Color.WHITE);
					int text_width = screen_width - this_cipher_height;
					int line_size = 0, cur_pos = 0, line_width;
					int line_num = 0;
					while (all_text.length() > 0)
					{
						// Word wrap: a line may break after a space, period or comma, or at the
						// last character. A space is left out of the measured width, but
						// punctuation stays on the line.
						if (all_text.charAt(cur_pos) == ' ' || all_text.charAt(cur_pos) == '.' 
							|| all_text.charAt(cur_pos) == ',' || cur_pos == all_text.length() - 1)
						{
							int p = all_text.charAt(cur_pos) == ' ' ? cur_pos : cur_pos + 1;
							line_width = (int)paint.measureText(all_text, 0, p);
							if (line_width > text_width || cur_pos == all_text.length() - 1)
							{
								line_width = (int)paint.measureText(all_text, 0, line_size);
								canvas.drawText(all_text.substring(0, line_size), (screen_width - line_width) / 2, this_cipher_height * (line_num + 1) + BoardTop, paint);
								if (line_size == all_text.length()) break;
								// The character right after the drawn line is dropped as the
								// separator before the rest is wrapped.
								all_text = all_text.substring(line_size + 1, all_text.length());
								line_size = all_text.length();
								line_num++;
								cur_pos = 0;
							}
							else
							{
								line_size = p;
								cur_pos++;
							}
						}
						else
							cur_pos++;
					}
					// After the trial ends, only the background, the animated objects and this
					// message are drawn.
					yet_draw = false;
					return;
				}

				// When the clock is scrolled fully off screen, only the stars are drawn.
				if (DrawLeftPos >= screen_width - 1 || DrawLeftPos <= -screen_width)
				{
					DrawStars(canvas);
					yet_draw = false;
					return;
				}

				paint.setColor(TextColor);
				paint.setAlpha(255);

				int font_size = 22;
				if (bmp_alarm != null)
					font_size = (bmp_alarm.getHeight() + 1) * 22 / 25;
				int text_posy_sdvig = font_size * 25 / 22;
				paint.setTextSize(font_size);
				int weather_icon_height = text_posy_sdvig * 10 / 3;
				int BoardTop = FlipTopPosition + (isLandscape ? bmp_list_origin.getHeight() / 6 : bmp_list_origin.getHeight() / 4);
				int text_top;
				if (isLandscape)
					text_top = BoardTop + text_posy_sdvig;
				else
					text_top = FlipTopPosition + bmp_list_origin.getHeight() + 5 + text_posy_sdvig;
				// These positions are written after BoardTop and text_top were computed above, so
				// those two use the values left by the previous frame, while the board, weather
				// and forecast below already use the new ones.
				if (isAndroid3plus)
				{
					if (isLandscape)
					{
						FlipTopPosition = 50;
						FlipLeftPosition = 70;
						FlipRightPosition = 112;
					}
					else
					{
						FlipTopPosition = 120;
						FlipLeftPosition = 5;
						FlipRightPosition = 5;
					}
				}
				else 
					if (isLandscape)
				{
					FlipTopPosition = 50;
					FlipLeftPosition = 10;
					FlipRightPosition = 112;
				}
				else
				{
					FlipTopPosition = 60;
					FlipLeftPosition = 5;
					FlipRightPosition = 5;
				}
				// The backing board is drawn only when weather is scaled in, board_type is not 4,
				// a color is set and transparency is below 255. The alpha is the inverse of
				// BoardTranparency.
				if (BitmapUtils.weather_scale != 0
						&& board_type != 4 && BoardColor != 0
						&& BoardTranparency != 255) 
				{
					Paint paint2 = new Paint();
					// The board height grows with each optional row: the status icons line, the
					// forecast rows, and the load-time line shown while closing or on temporary
					// view.
					int BoardBottom = text_posy_sdvig * 80 / 25 + text_top - text_posy_sdvig
							+ (isViewNextAlarm || isViewBatteryPrc
									|| isViewTemp || isShowCloudiness
									|| isShowPressure ? text_posy_sdvig * 3 / 2 : 0)
							+ ((isClosingForecast || isShowForecast || temporaryViewForecast > System.currentTimeMillis())
									? text_posy_sdvig * 10 / 3 * weather_icons_lines : 0)
							+ ((isClosingForecast || temporaryViewForecast > System
									.currentTimeMillis()) ? text_posy_sdvig : 0);

					paint2.setColor(BoardColor);
					paint2.setAntiAlias(true);
					paint2.setStyle(Paint.Style.FILL_AND_STROKE);
					paint2.setAlpha(255 - BoardTranparency);
					int BoardTop2 = BoardTop;
					int DrawLeftPos2 = FlipLeftPosition;
					DrawLeftPos2 += DrawLeftPos;
					if (board_type == 1)
						BoardTop2 = FlipTopPosition - 10;
					else if (board_type == 3)
						BoardTop2 = FlipTopPosition + (isLandscape ? bmp_list_back.getHeight() / 12 : bmp_list_back.getHeight());
					RectF board_rect2 = new RectF(DrawLeftPos2, BoardTop2, DrawLeftPos + screen_width - FlipRightPosition, BoardBottom);
					canvas.drawRoundRect(board_rect2, text_posy_sdvig / 2.0F, text_posy_sdvig / 2.0F, paint2);
					paint2.setColor(GetShadowColor(BoardColor));
					paint2.setAntiAlias(true);
					paint2.setStyle(Paint.Style.STROKE);
					paint2.setAlpha(255 - BoardTranparency);
					canvas.drawRoundRect(board_rect2, text_posy_sdvig / 2.0F, text_posy_sdvig / 2.0F, paint2);

				}
				paint.setAlpha(255);
				isClockShowed = true;
				int weather_top = FlipTopPosition + (isLandscape ? bmp_list_back.getHeight() / 12 : bmp_list_back.getHeight() - bmp_list_back.getHeight() / 5);
				int text_left = DrawLeftPos + FlipLeftPosition + (isLandscape ? (int) (bmp_list_back.getWidth() * 2.4) : 10);
				int text_right = DrawLeftPos + screen_width - 10 - FlipRightPosition;

				int text_posy = text_top;
				// Flip styles 1 to 9 select their renderer, and any other value falls back to
				// style 0. The left half uses digits 4 and 6, the right half uses digits 5 and 7.
				if (FlipStyle == 1) 
				{
					DrawAnimatedFlip1(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip1(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 2) 
				{
					DrawAnimatedFlip2(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip2(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 3) 
				{
					DrawAnimatedFlip3(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip3(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 4) 
				{
					DrawAnimatedFlip4(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip4(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 5) 
				{
					DrawAnimatedFlip5(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip5(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 6) 
				{
					DrawAnimatedFlip6(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip6(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 7) 
				{
					DrawAnimatedFlip7(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip7(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 8) 
				{
					DrawAnimatedFlip8(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip8(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 9) 
				{
					DrawAnimatedFlip9(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6], false);
					DrawAnimatedFlip9(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7], true);
				} else 
				{
					DrawAnimatedFlip0(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip0(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				}
				// With weather_scale 0, only the flip digits are drawn, with no weather, text or
				// stars.
				if (BitmapUtils.weather_scale == 0)
				{
					yet_draw = false;
					return;
				}
				if (ShowAnimatedWeather != 3 && WeatherIcon != null) 
				{
					// The icon is shifted up by half of its scaled growth. For example, a 100 px
					// icon at scale 1.5 moves up 25 px.
					int weather_top2 = (int) (weather_top - (BitmapUtils.weather_scale - 1) * WeatherIcon.getHeight() / 2.0F);
					int weather_width = WeatherIcon.getWidth();
					int weather_left = text_left + (text_right - text_left - weather_width) / 2;
					WeatherRect = new Rect(FlipHoloX + weather_left, FlipHoloY	+ weather_top2, FlipHoloX + weather_left + weather_width, FlipHoloY	+ weather_top2 + WeatherIcon.getHeight());
					canvas.drawBitmap(WeatherIcon, null, WeatherRect, paint);
				} else
				{
					if (!isReloadWeather && max_icon_anim_num > 0)
					{
    					// The modulus stays in range, but it can come out negative once
    					// icon_anim_num wraps past Integer.MAX_VALUE, hence the negation. The
    					// max_icon_anim_num > 0 check above prevents division by zero.
    					int in = icon_anim_num % max_icon_anim_num;
    					if (in < 0) in = -in;
    					Bitmap wi = WeatherIcons[in];
    					if (wi != null)
    					{
    						int weather_width = wi.getWidth();
    						int weather_left = text_left	+ (text_right - text_left - weather_width) / 2;
    						int weather_top2 = (int) (weather_top - (BitmapUtils.weather_scale - 1) * wi.getHeight() / 2.0F);
    						WeatherRect = new Rect(FlipHoloX + weather_left, FlipHoloY	+ weather_top2, FlipHoloX + weather_left + weather_width, FlipHoloY + weather_top2 + wi.getHeight());
    						canvas.drawBitmap(wi, null, WeatherRect, paint);
    					}
					}
				}
				if (isReloadWeather)
				{
					int weather_width = ReloadWeatherIcon.getWidth();
					int weather_left = text_left + (text_right - text_left - weather_width) / 2;
					RectF _rect = new RectF(FlipHoloX + weather_left, FlipHoloY + weather_top + 20, FlipHoloX + weather_left + weather_width, FlipHoloY + weather_top + 20 + ReloadWeatherIcon.getHeight());
					WeatherRect = new Rect(FlipHoloX + weather_left, FlipHoloY + weather_top + 20, FlipHoloX + weather_left + weather_width, FlipHoloY + weather_top + 20 + ReloadWeatherIcon.getHeight());
					
					int w = ReloadWeatherIcon.getWidth(); 
			        int h = ReloadWeatherIcon.getHeight(); 

			        // Вращающаяся иконка обновления погоды
			        Matrix mtx = new Matrix(); 
			        // This gives 5-degree steps, so one full turn takes 72 frames.
			        mtx.postRotate(icon_anim_num % 72 * 5); 
			        Bitmap rotatedBMP = Bitmap.createBitmap(ReloadWeatherIcon, 0, 0, w, h, mtx, true); 
			        canvas.drawBitmap(rotatedBMP, null, WeatherRect, paint);
				}
				// Incremented once per fully drawn frame. It drives the weather icon animation,
				// the reload spinner and the battery charge animation.
				icon_anim_num++;
				DrawTextWithShadow(canvas, GeoLocation, text_left, text_posy, paint);
				
				text_posy += text_posy_sdvig;
				SimpleDateFormat formatter = new SimpleDateFormat(ShowDateFormat);
				Date d = new Date();

				DrawRightText(canvas, formatter.format(d), text_right, text_top, paint);
				if (ws != null && ws.getWeatherCurrentCondition() != null
						&& ws.getWeatherForecastConditions().size() > 0
						&& ws.getWeatherForecastConditions().get(0) != null)
				{
					DrawTextWithShadow(canvas, ws.getWeatherCurrentCondition().getHumidity(), text_left, text_posy, paint);
					text_posy += text_posy_sdvig;
					DrawTextWithShadow(canvas, ws.getWeatherCurrentCondition().getWindCondition(), text_left, text_posy, paint);

					// The temperature block starts again at the second line, to the right of the
					// humidity and wind lines.
					text_posy = text_top + text_posy_sdvig;
					if (ws.getWeatherCurrentCondition() != null
							&& ws.getWeatherForecastConditions().size() > 0
							&& ws.getWeatherForecastConditions().get(0) != null) 
					{
						paint.setTextSize(font_size * 2);
						String cur_temp = GetTemp(
								ws.getWeatherCurrentCondition().getTempCelcius(),
								ws.getWeatherCurrentCondition().getTempFahrenheit());
						String max_temp = GetTemp(ws
								.getWeatherForecastConditions().get(0).getTempMaxCelsius(), 
								ws.getWeatherForecastConditions().get(0).getTempMaxFahrenheit());
						String min_temp = GetTemp(ws
								.getWeatherForecastConditions().get(0).getTempMinCelsius(), 
								ws.getWeatherForecastConditions().get(0).getTempMinFahrenheit());

						paint.setTextSize(font_size * 2);
						int cur_temp_width = (int) paint.measureText(new StringBuilder(
								String.valueOf(cur_temp)).append("  ").toString());
						paint.setTextSize(font_size);
						int l_str_width = (int) paint.measureText(new StringBuilder(
								String.valueOf(GetLString())).append("  ").toString());
						int h_str_width = (int) paint.measureText(new StringBuilder(
								String.valueOf(GetHString())).append("  ").toString());

						int min_temp_width = (int) paint.measureText(min_temp);
						int max_temp_width = (int) paint.measureText(max_temp);
						// Both the H/L label column and the value column take the wider of their
						// two entries, so the max and min lines align. The double-size current
						// temperature sits to their left.
						if (max_temp_width < min_temp_width) max_temp_width = min_temp_width;
						if (h_str_width < l_str_width) h_str_width = l_str_width;
						paint.setTextSize(font_size * 2);
						DrawTextWithShadow(canvas, cur_temp, text_right	- max_temp_width - h_str_width - cur_temp_width, text_posy + font_size, paint);
						paint.setTextSize(font_size);

						DrawTextWithShadow(canvas, GetHString(), text_right	- max_temp_width - h_str_width, text_posy, paint);
						DrawRightText(canvas, max_temp, text_right, text_posy, paint);
						text_posy += text_posy_sdvig;

						DrawTextWithShadow(canvas, GetLString(), text_right	- max_temp_width - h_str_width, text_posy, paint);
						DrawRightText(canvas, min_temp, text_right, text_posy, paint);
					}
					text_posy += text_posy_sdvig;
				}
				String nextAlarm = "", batteryLevel = "", TempLevel = "", cloudiness = "",
					pressure = "";
				int ext_text_len = 0;
				// The gap between items in the status line equals the alarm icon width.
				int text_bmp_sdvig = bmp_alarm.getWidth();
				// ext_text_len is the total width of the status line and is used to center it. The
				// gap is added only between items. The drawing order below differs, but the total
				// is the same.
				if (isViewNextAlarm)
				{
					nextAlarm = Settings.System.getString(
							GSFlipClock.this.getContentResolver(),
							Settings.System.NEXT_ALARM_FORMATTED);
					if (nextAlarm != null && nextAlarm.length() > 0) 
						ext_text_len += bmp_alarm.getWidth() + (int) paint.measureText(nextAlarm);
				} 
				if (isViewBatteryPrc)
				{
					batteryLevel = String.format("%d%%", BatteryLevel);
					if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
					ext_text_len += bmp_battery.getWidth() + (int) paint.measureText(batteryLevel);
				}
				if (isViewTemp)
				{
					// BatteryTemp is in tenths of a degree, and integer division drops the
					// fraction: 315 becomes 31.
					TempLevel = GetTemp(BatteryTemp / 10,
							WeatherUtils.celsiusToFahrenheit(BatteryTemp / 10));
					if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
					ext_text_len += bmp_temp.getWidth() + (int) paint.measureText(TempLevel);
				}
				// Cloudiness and pressure stay empty, and so are not drawn, when no current
				// condition is loaded.
				if (ws != null && ws.getWeatherCurrentCondition() != null)
				{
					if (isShowCloudiness)
					{
						cloudiness = ws.getWeatherCurrentCondition().getCloudiness();
						if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
						ext_text_len += bmp_cloud.getWidth() + (int) paint.measureText(cloudiness);
					}
					if (isShowPressure)
					{
						pressure = ws.getWeatherCurrentCondition().getPressure();
						if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
						ext_text_len += bmp_press.getWidth() + (int) paint.measureText(pressure);
					}
				}
				int text_bmp_left = text_left + (text_right - text_left - ext_text_len) / 2;
				int ext_text_posy = text_top + text_posy_sdvig * 7 / 2;
				paint.setColor(TextColor);
				if (cloudiness.length() > 0)
				{
					DrawBitmapWithShadow(canvas, bmp_cloud, bmp_sh_cloud, text_bmp_left, ext_text_posy - bmp_cloud.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, cloudiness, text_bmp_left + bmp_cloud.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_cloud.getWidth() + text_bmp_sdvig + (int) paint.measureText(cloudiness); 
				}
				if (pressure.length() > 0)
				{
					DrawBitmapWithShadow(canvas, bmp_press, bmp_sh_press, text_bmp_left, ext_text_posy - bmp_press.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, pressure, text_bmp_left + bmp_press.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_press.getWidth() + text_bmp_sdvig + (int) paint.measureText(pressure); 
				}
				if (isViewNextAlarm && nextAlarm != null && nextAlarm.length() > 0)
				{
					DrawBitmapWithShadow(canvas, bmp_alarm, bmp_sh_alarm, text_bmp_left, ext_text_posy - bmp_alarm.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, nextAlarm, text_bmp_left + bmp_alarm.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_alarm.getWidth() + text_bmp_sdvig + (int) paint.measureText(nextAlarm); 
				}
				if (isViewBatteryPrc)
				{
					// Уровень заряда рисуется внутри иконки батареи, при зарядке - с анимацией
					float div_bmp = bmp_battery.getHeight() / 24F;
					// While charging, the fill climbs from the current level to 100% and restarts.
					// For example, at 40% the modulus is 61, so the level steps through 40..100.
					// At 100% the modulus is 1, so no animation shows.
					int anim_level_val = (int)((BatteryLevel + icon_anim_num % (101 - BatteryLevel)) * 0.19F);
					// 0..100% maps to 0..19 icon units, so 50% gives 9. The fill spans from row 23
					// - level down to row 21 of a 24-unit-high icon.
					int level_val = (int)(BatteryLevel * 0.19F);
					paint.setColor(TextColor);
					// The fill is painted before the battery bitmap so that the icon outline lands
					// on top of it.
					canvas.drawRect(new RectF(text_bmp_left + 4 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + (23 - level_val) * div_bmp, text_bmp_left + 11 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + 21 * div_bmp), paint);
					if (BatteryCharging)
						canvas.drawRect(new RectF(text_bmp_left + 4 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + (23 - anim_level_val) * div_bmp, text_bmp_left + 11 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + 21 * div_bmp), paint);
					DrawBitmapWithShadow(canvas, bmp_battery, bmp_sh_battery, text_bmp_left, ext_text_posy - bmp_battery.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, batteryLevel, text_bmp_left + bmp_battery.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_battery.getWidth() + text_bmp_sdvig + (int) paint.measureText(batteryLevel); 
				}
				if (isViewTemp)
				{
					DrawBitmapWithShadow(canvas, bmp_temp, bmp_sh_temp, text_bmp_left, ext_text_posy - bmp_temp.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, TempLevel, text_bmp_left + bmp_temp.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_temp.getWidth() + text_bmp_sdvig + (int) paint.measureText(TempLevel); 
				}
				if (isViewNextAlarm || isViewBatteryPrc || isViewTemp)
					text_posy += text_posy_sdvig;
				if (!isReloadWeather && (isShowForecast || isClosingForecast || temporaryViewForecast > System.currentTimeMillis())
						&& ws != null) 
				{
					paint.setTextSize(font_size * 20 / 22);
					for (int i = 0; i < ForecastsDays; i++)
					{
						// The fade runs from fully opaque when anim_board_num is 0 to invisible
						// when it reaches max_anim_board_num. That value must be nonzero, since it
						// is divided by here and in the sizes below.
						paint.setAlpha((max_anim_board_num - anim_board_num) * 255 / max_anim_board_num);
						
						// Icon i shows forecast entry i + 1, because entry 0 is today and is used
						// for the H/L line above. Days without a following entry are skipped.
						if (ForecastIcons[i] != null && (i + 1) < ws.getWeatherForecastConditions().size())
						{
							int x = i % weather_icons_in_line;
							int y = i / weather_icons_in_line;
							int weather_width = weather_width2;
							int weather_height = ForecastIcons[i].getHeight() * weather_icon_width / ForecastIcons[i].getWidth();
							int ww = (max_anim_board_num - anim_board_num) * weather_icon_width / max_anim_board_num;
							int wh = (max_anim_board_num - anim_board_num) * weather_height / max_anim_board_num;
							// With more than 3 days in landscape, icons grow by 5/3 and shift by a
							// fifth of a cell.
							if (isLandscape && ForecastsDays > 3)
    						{
    							ww = ww * 5 / 3;
    							wh = wh * 5 / 3;
    						}
    						int icon_left = FlipLeftPosition + DrawLeftPos + weather_width * x + (weather_icon_width - ww) / 2;
							int icon_top = weather_icon_height * y + text_posy + wh / 2;
							int left2 = 0, top2 = 0;
							if (isLandscape && ForecastsDays > 3)
    						{
    							left2 = weather_width / 5;
    							top2 = weather_icon_height / 5;
    						}
							Rect for_rect = new Rect(icon_left + left2, icon_top - wh / 2, icon_left + left2 + ww, icon_top + (wh / 2));
							canvas.drawBitmap(ForecastIcons[i], null, for_rect, paint);
							DrawRightText(canvas, GetDOWString(ws.getWeatherForecastConditions().get(i + 1).getDayofWeek()), 
									FlipLeftPosition + DrawLeftPos + weather_width * x + weather_icon_width + 25 + left2,
									weather_height / 2 + text_posy - 17 + y * weather_icon_height + top2, paint);
    						
							DrawTextWithShadow(canvas, GetTemp(ws.getWeatherForecastConditions().get(i + 1).getTempMaxCelsius(),
									ws.getWeatherForecastConditions().get(i + 1).getTempMaxFahrenheit()), 
									FlipLeftPosition + DrawLeftPos + weather_width * x + weather_icon_width + left2,
									weather_height / 2 + text_posy + y * weather_icon_height + top2, paint);
							DrawTextWithShadow(canvas, GetTemp(ws.getWeatherForecastConditions().get(i + 1).getTempMinCelsius(),
									ws.getWeatherForecastConditions().get(i + 1).getTempMinFahrenheit()),
									FlipLeftPosition + DrawLeftPos + weather_width * x + weather_icon_width + left2, 
									weather_height / 2 + text_posy + font_size * 17 / 22 + y * weather_icon_height + top2, paint);
						}
    				}
					// Closing counts up to the maximum, then hides the forecast and ends any
					// temporary view. Opening counts down to 0 and then marks the forecast as
					// opened.
					if (isClosingForecast)
					{
						anim_board_num++;
						if (anim_board_num >= max_anim_board_num) 
						{
							isClosingForecast = false;
							temporaryViewForecast = 0;
						}
					}
					else
					{
						if (anim_board_num > 0) 
							anim_board_num--;
						else
							isForecastOpened = true;
					}
				}
				if (isClosingForecast || temporaryViewForecast > System.currentTimeMillis())
				{
					// The last load time goes under the final forecast row.
					DrawCenterText(canvas, new StringBuilder(
							String.valueOf(
									GetWILString())).append(
									LastWeatherLoadTime).toString(), 
									DrawLeftPos, DrawLeftPos + screen_width,
									(text_posy_sdvig * 11 / 3) + text_posy + (weather_icons_lines - 1) * weather_icon_height, paint);
				}
				
				DrawStars(canvas);

			} catch (Exception e) {
				// Any drawing error is only logged, and yet_draw is still reset below so that
				// later frames can draw.
				Log.v("doDraw Error", "" + e.getMessage());
			}
			yet_draw = false;
		}
	}
}
