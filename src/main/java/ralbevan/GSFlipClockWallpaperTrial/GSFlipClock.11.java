package ralbevan.GSFlipClockWallpaperTrial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import java.util.Date;
import java.util.Random;

public class GSFlipClock extends WallpaperService {
	
	class SampleView extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		private int screen_width = 480;
		
		/**
		 * 3,600,000 ms fits in an int.
		 */
		int WeatherReloadTime = 60 * 60*1000; // 60 min*60 sec*1000mc 

		int FlipTopPosition = 60;
		int FlipLeftPosition = 0;
		
		int max_icon_anim_num = 30;
		
		boolean isReloadWeather = false;
		Date lastStartReload = null;
		
		private Random mRnd = new Random();
    
		Date LastDayTime = null;
		Date LastNightTime = null;
		boolean IsShowMoon = false;		

		int max_anim = 15;
		Bitmap bmp_list_origin = null;

		Bitmap WeatherIcon = null;
		Bitmap[] WeatherIcons;
		WeatherSet ws; 
		Date nextWeatherLoadTime;		
		
		int FlipColor;
		int DrawLeftPos;
		
		Rect WeatherRect;
		boolean isShowForecast;
		Bitmap[] ForecastIcons;
		Bitmap MaskListBmp;
		
		boolean isClockShowed;
		boolean isLandscape;
				
		boolean isWeatherLoaded;
		
		long temporaryViewForecast;
		
		int HoloX;
		int HoloY;
		int FlipHoloX;
		int FlipHoloY;
		
		Date LastWeatherTime;
		int ClockTransparency;
		
		int anim_board_num;
		int max_anim_board_num;
		int ShowAnimatedWeather;
		int MaskByte;

		Thread WeatherThread;
		
		int stars_x[];
		int stars_y[];
		int stars_color[];
		int stars_step[];		
		int stars_colors;
		
		private final IBinder mBinder;

		public void DrawAnimatedFlip9(Canvas canvas, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new, boolean is_right) {
			Rect old_rect;
			Rect old_rect2;
			Rect new_rect;
			Rect new_rect2;
			
			Paint paint = new Paint();
			paint.setAlpha(255 - ClockTransparency);
			// Without a leaf or an old digit nothing is drawn, not even the backing.
			if ((bmp_list == null) || (time_old == null)) {
				return;
			}

			paint.setAntiAlias(true);

    		int list_pos = GetLeftFlipPos(isLeft);
			
			int new_bmp_width = time_old.getWidth();
			int new_bmp_height = bmp_list.getHeight();
		
			if ((FlipColor != 0) && (bmp_list_back != null)) {
				// The backing is centred vertically on the leaf by half the height difference.
				canvas.drawBitmap(bmp_list_back, list_pos, FlipHoloY + FlipTopPosition - (bmp_list_back.getHeight() - new_bmp_height)/2, paint);			
			}
			int center_list = new_bmp_height/2;
			int time_old_width = time_old.getWidth();
			// Both halves stop short of the centre line (the top ends at center_list - 1 and the
			// bottom starts at center_list + 2), which leaves the hinge gap showing.
			old_rect = new Rect(0, center_list + 2, time_old.getWidth(), time_old.getHeight() - 1);
			old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition + center_list + 2, list_pos + time_old_width, FlipHoloY + FlipTopPosition + new_bmp_height - 1);
			new_rect = new Rect(0, 0, time_old_width, center_list - 1);
			new_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, list_pos + time_old_width, FlipHoloY + FlipTopPosition + center_list - 1);			
						
			// Past max_anim, or with no new digit, both halves show time_old and nothing moves.
			if ((time_new != null) && (anim_val <= max_anim) && (time_old != null)) {			
			
				canvas.drawBitmap(time_new, new_rect, new_rect2, paint);			
				canvas.drawBitmap(time_old, old_rect, old_rect2, paint);			
					
				// height_pos grows from 0 to the full leaf height as anim_val goes from max_anim
				// to 0. With max_anim 15 and a 120 px leaf, anim_val 5 gives (10*120)/15 = 80.
				int height_pos = (int )(((float )(max_anim - anim_val)*new_bmp_height)/max_anim);
								
				// The upper half of the range draws the top leaf folding onto the hinge, and the
				// lower half draws the bottom leaf opening. With max_anim 15 the split falls
				// between 8 and 7.
				if (anim_val*2 >= max_anim) {
										
					// значение ширины
					int bmp_width = (int )(new_bmp_width*(1 + ((float )(max_anim - anim_val)/max_anim)/1.5));
					
					// значение высоты
					int bmp_height = center_list - height_pos - 1;
					// Near the hinge the leaf is seen edge-on. With a 120 px leaf, anim_val 15
					// gives 59 px and anim_val 8 gives 3 px. Zero or less draws nothing.
					if (bmp_height > 0) {
	
						
						// The leaf widens toward the hinge by a factor of 1 + (max_anim -
						// anim_val)/max_anim/1.5, so anim_val 8 of 15 stretches a 100 px digit to
						// 131 px. Right-hand leaves grow leftward, so their right edge stays at
						// list_pos + new_bmp_width.
						int left_pos = list_pos;
						if (is_right) {
							left_pos -= (bmp_width - new_bmp_width);
						}

						if ((FlipColor != 0) && (bmp_list != null)) {
							Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp2(bmp_list, bmp_width, new_bmp_width, bmp_height, 0, center_list - 1, false, is_right);
							
							if (tmp_bmp1 != null) {
								canvas.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, paint);
								tmp_bmp1.recycle();
							}
						}
							
						Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp2(time_old, bmp_width, new_bmp_width, bmp_height, 0, center_list - 1, false, is_right);
						if (tmp_bmp2 != null) {
							canvas.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, paint);
							tmp_bmp2.recycle();
						}						
						
					}						
					
				} else {

					// значение ширины
					int bmp_width = (int )(new_bmp_width*(1 + ((float )anim_val/max_anim)/1.5));

					// значение высоты
					int bmp_height = height_pos - center_list - 3;
					// This mirrors the top half: anim_val 7 gives 64 - 60 - 3 = 1 px, and anim_val
					// 0 gives 57 px.
					if ((bmp_height > 0) && (time_new != null)) {
						
						int left_pos = list_pos;
						if (is_right) {
							left_pos -= (bmp_width - new_bmp_width);
						}

						if ((FlipColor != 0) && (bmp_list != null)) {
							Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp2(bmp_list, new_bmp_width, bmp_width, bmp_height, center_list + 2, new_bmp_height - 1, false, is_right);
							
							if (tmp_bmp1 != null) {							
								canvas.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list + 2, paint);
								tmp_bmp1.recycle();
							}
						}

						Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp2(time_new, new_bmp_width, bmp_width, bmp_height, center_list + 2, new_bmp_height - 1, false, is_right);
						if (tmp_bmp2 != null) {
							canvas.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list + 2, paint);
							tmp_bmp2.recycle();
						}
					}					
				}
			} else {
				canvas.drawBitmap(time_old, new_rect, new_rect2, paint);
				canvas.drawBitmap(time_old, old_rect, old_rect2, paint);				
			}
			
			
		}
		
		public void DrawAnimatedFlip0(Canvas canvas, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) {
			Paint paint = new Paint();
			paint.setAlpha(255);
			
			// The leaves sit a tenth of the leaf width apart around the screen centre. With a 200
			// px leaf the left one starts at centre - 210 and the right one at centre + 10. All
			// three bitmaps must be non-null, since this method does not check.
			int list_pos = (screen_width/2) + (isLeft ? (- bmp_list.getWidth() - bmp_list.getWidth()/10/2) : (bmp_list.getWidth()/10/2));
			
				canvas.drawBitmap(bmp_list_back, list_pos, 35.0f, paint);			
				canvas.drawBitmap(bmp_list, list_pos, FlipTopPosition, paint);			
				canvas.drawBitmap(time_old, list_pos, FlipTopPosition, paint);				
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Taps inside the weather area are not passed to super. They keep the forecast up for
			// 5 s, and restart the board animation only if the forecast was hidden. WeatherRect
			// must be set whenever isClockShowed is true.
			if (isClockShowed && (event.getY() <= (WeatherRect.bottom)) && (event.getX() <= (WeatherRect.right)) && (event.getY() >= (WeatherRect.top)) && (event.getX() >= (WeatherRect.left))) {
				temporaryViewForecast = System.currentTimeMillis() + 5000;
				if (!isShowForecast) { 
					anim_board_num = max_anim_board_num;
				}
			} else {
	    		// The star arrays must hold at least 60 entries. The shift moves every star down
	    		// one slot and drops slot 0, and the loop below then overwrites slots 57 to 59.
	    		if (stars_colors > 0) {
					
					// сдвигаем звёзды, освобождая три последних места под новые
					for (int i = 0; i < 60 - 1; i++) {
						stars_x[i] = stars_x[i + 1];
						stars_y[i] = stars_y[i + 1];
						stars_color[i] = stars_color[i + 1];
						stars_step[i] = stars_step[i + 1];
					}
					
					// Each touch places three stars around the finger, with offsets from -10 up to
					// 9, 8 and 7. x is stored relative to DrawLeftPos, and each star starts at
					// step 15.
					for (int i = 0; i < 3; i++) {			
						int rx = mRnd.nextInt(20 - i) - 10;
						int ry = mRnd.nextInt(20 - i) - 10;
						int color = mRnd.nextInt(stars_colors);
						
						stars_x[60 - i - 1] = ((int )event.getX() - DrawLeftPos) + rx;
						stars_y[60 - i - 1] = ((int )event.getY()) + ry;
						stars_color[60 - i - 1] = color;
						stars_step[60 - i - 1] = 15;
					}
				}
							
				super.onTouchEvent(event);
			}
		}
		
		private Bitmap MaskListWithCifra(int value, boolean is_show_first_zero) {
			// value is taken as two decimal digits, 0 to 99.
			Bitmap bmp_value = Bitmap.createBitmap(bmp_list_origin.getWidth(), bmp_list_origin.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap cifra1 = GetCifraBmp(value/10);
			Bitmap cifra2 = GetCifraBmp(value % 10);
			int cifra_top = (bmp_list_origin.getHeight() - cifra1.getHeight()) / 2;
			// Without a leading zero only the units digit is drawn, as 7 instead of 07, centred
			// using the tens digit's width.
			if (!is_show_first_zero && ((value / 10) == 0)) {
				BitmapUtils.BitBlt3(bmp_value, cifra2, (bmp_list_origin.getWidth() - cifra1.getWidth())/2, cifra_top, cifra2.getWidth(), cifra2.getHeight());				
	    	} else {
				BitmapUtils.BitBlt3(bmp_value, cifra1, BitmapUtils.GetiMulYPos(10), cifra_top, cifra1.getWidth(), cifra1.getHeight());				
				BitmapUtils.BitBlt3(bmp_value, cifra2, bmp_list_origin.getWidth()/2, cifra_top, cifra2.getWidth(), cifra2.getHeight());
	    	}
			// The digit bitmaps are recycled here, so GetCifraBmp must hand over a new bitmap on
			// each call.
			cifra1.recycle();
			cifra2.recycle();
			if (FlipColor != 0) {
				bmp_value = MaskBitmapByBitmap(bmp_value, MaskListBmp);				
			}
			return bmp_value;
		}		

		/**
		 * This overwrites bmp1 in place and returns it, so bmp1 must be mutable. bmp2 is indexed
		 * with bmp1's row width and must be at least as large.
		 */
		private Bitmap MaskBitmapByBitmap(Bitmap bmp1, Bitmap bmp2) {
			int height = bmp1.getHeight();
			int width = bmp1.getHeight();

			int max_pos1 = bmp1.getWidth()*bmp1.getHeight();
			int max_pos2 = bmp2.getWidth()*bmp2.getHeight();
			
			int pixels1[] = new int[max_pos1];
			int pixels2[] = new int[max_pos2];
			
			bmp1.getPixels(pixels1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());
			bmp2.getPixels(pixels2, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());
			
			for (int y = 0; y < height; y++) {
				int p_y = y*bmp1.getWidth();
				if ((y < 0) || (y >= bmp1.getHeight())) {
					continue;
				}
				for (int x = 0; x < width; x++) {
					if ((x >= bmp1.getWidth()) || (x < 0)) {
						continue;
					}
					int pixel = pixels2[x + p_y];
					// Only mask pixels whose blue exceeds MaskByte are changed. They become a grey
					// of at most 100 and keep the original alpha. MaskByte 155 and blue 205 give
					// koeff 0.5 and grey 50.
					final float koeff = (float )(Color.blue(pixel) - MaskByte)/(255 - MaskByte);
					
					if (koeff > 0) {
						int pixel2 = pixels1[x + p_y];
						int alpha = Color.alpha(pixel2);
						int blue = (int )(100*koeff);
						int green = (int )(100*koeff);
						int red = (int )(100*koeff);																		
						
						pixels1[x + p_y] = Color.argb(alpha, red, green, blue);
					}
				}
			}
			
			bmp1.setPixels(pixels1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());
			
			return bmp1;
		}		
		
		public IBinder onBind(Intent intent) {
			return mBinder;
		}
		
		/**
		 * The field is cleared before the interrupt so getWeather sees no running thread.
		 * interrupt only asks the task to stop.
		 */
		public synchronized void stopThread() {
			if (WeatherThread != null) {
				Thread moribund = WeatherThread;
	            WeatherThread = null;
	            moribund.interrupt();
			}
        }
		
		public synchronized void  SetWeatherIcons() {
			if (ws == null) {
				return;
			}
			try {
				// луну показываем до восхода или после заката
				IsShowMoon = false;
				Date CurDate = new Date();
				if ((LastDayTime != null) && (LastNightTime != null)) {
					if ((LastDayTime.getTime() < CurDate.getTime()) || (LastNightTime.getTime() > CurDate.getTime())) {
				    	IsShowMoon = true;
					}
				}
				
			
			
			WeatherIcon = GetIconByName(getResources(), ws.getWeatherCurrentCondition().getCondition(), IsShowMoon);
			
			// This stays 0 when animated weather is off.
			max_icon_anim_num = 0;
			if (ShowAnimatedWeather != 0) {				
				max_icon_anim_num = WeatherAnimation.SetAnimatedWeather(GSFlipClock.this.getResources(), ws.getWeatherCurrentCondition().getCondition(), WeatherIcons, IsShowMoon);
			}
			
			
			// Forecast entry 0 is skipped, and entry i fills ForecastIcons[i - 1], so the array
			// needs one slot fewer than the list. Old icons are recycled before they are replaced.
			for (int i = 1; i < ws.getWeatherForecastConditions().size(); i++) {
				if (ForecastIcons[i - 1] != null) {
					ForecastIcons[i - 1].recycle();
					ForecastIcons[i - 1] = null;
				}
				if (ws.getWeatherForecastConditions().get(i) != null) {				
					ForecastIcons[i - 1] = GetIconByName(GSFlipClock.this.getResources(), ((WeatherForecastCondition) ws.getWeatherForecastConditions().get(i)).getCondition(), false);
				}
			}		
			} catch (Exception e) {
				// Any failure is only logged, which can leave the icons partly updated.
				Log.v("test", String.valueOf(e.getMessage()));
			}
		}
		
		private synchronized void WeatherLoaded() {
			Date d = new Date();
			// nextWeatherLoadTime must already exist because it is changed in place. The next load
			// is due one hour after this success.
			nextWeatherLoadTime.setTime(d.getTime() + WeatherReloadTime);
			isWeatherLoaded = true;			
			LastWeatherTime = d;
			SetStrLoadTime();
			isReloadWeather = false;									
			lastStartReload = null;
		}
		
		private synchronized void WeatherSkiped() {
			isWeatherLoaded = false;
			isReloadWeather = false;
			lastStartReload = null;
		}
		
		Runnable LoadWeatherTask;
		
		public synchronized void getWeather() {
			
			// A load started under a minute ago is left alone, and an older one is replaced.
			if ((isReloadWeather) && (lastStartReload != null)) {
				// если загрузка уже идёт, даём ей на ответ сервера погоды 1 мин
				if ((lastStartReload.getTime() + 60*1000) > new Date().getTime()) {
					return;
				}
			}
			if ((WeatherThread != null) && WeatherThread.isAlive()) {
				stopThread();
	    	}   
			// This is set before start, so a second call within the minute returns early.
			lastStartReload = new Date();
			isReloadWeather = true;
			WeatherThread = new Thread(null, LoadWeatherTask, "FCLoadWeather_Service");
	    	WeatherThread.start();
		}	
		
		public int GetColorByString(String text_color) {
			int color = 0xff0000ff;
			// Names are matched against string resources. Anything unmatched becomes opaque white,
			// and Transparent gives 0.
			if (text_color.equals(getResources().getString(R.string.ColorBlack_EN))) color = 0xff000000;
			else if (text_color.equals(getResources().getString(R.string.ColorBlue_EN))) color = 0xff0000ff;
			else if (text_color.equals(getResources().getString(R.string.ColorRed_EN))) color = 0xffff0000;
		    else if (text_color.equals(getResources().getString(R.string.ColorGreen_EN))) color = 0xff00ff00;
		    else if (text_color.equals(getResources().getString(R.string.ColorGray_EN))) color = 0xff888888;
		    else if (text_color.equals(getResources().getString(R.string.ColorDkGray_EN)) ||
		    		 text_color.equals(getResources().getString(R.string.ColorDkGrayShort_EN))) color = 0xff444444;
		    else if (text_color.equals(getResources().getString(R.string.ColorMagenta_EN))) color = 0xffff00ff;
		    else if (text_color.equals(getResources().getString(R.string.ColorCyan_EN))) color = 0xff00ffff;
		    else if (text_color.equals(getResources().getString(R.string.ColorYellow_EN))) color = 0xffffff00;
		    else if (text_color.equals(getResources().getString(R.string.ColorTransparent_EN))) color = 0x00000000;
		    else if (text_color.equals(getResources().getString(R.string.ColorDkYellow_EN))) color = GetShadowColor(0xffffff00);					    		
					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkBlue_EN))) color = GetShadowColor(0xff0000ff);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkRed_EN))) color = GetShadowColor(0xffff0000);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkGreen_EN))) color = GetShadowColor(0xff00ff00);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkMagenta_EN))) color = GetShadowColor(0xffff00ff);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkCyan_EN))) color = GetShadowColor(0xff00ffff);
		    else color = 0xffffffff;
			return color;
		}		
		
		public void MaskBitmapByColor(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			// The top-left pixel is taken as the background key, and every pixel equal to it is
			// left untouched.
			int transparent_pixel = pixels[0];
			
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {

					int pixel = pixels[y*width + x];
					if (pixel == transparent_pixel) {
						continue;
					}
					if (color == 0xff000000) {
						// For black the RGB is negated, so 0xff808080 becomes 0xff7f7f80. Any
						// other colour keeps only its own channels: white ANDed with 0xffff0000
						// gives 0xffff0000, and alpha is kept.
						pixels[y*width + x] = (pixel & 0xff000000) | (-pixel & 0x00ffffff);						
					} else {					
						pixels[y*width + x] = (0xff000000 | color) & pixel;
					}
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		
		/**
		 * This works like MaskBitmapByColor but with no background key, so every pixel is
		 * recoloured.
		 */
		public void MaskBitmapByColorWOTransparent(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {

					int pixel = pixels[y*width + x];
					
					if (color == 0xff000000) {
						pixels[y*width + x] = (pixel & 0xff000000) | (-pixel & 0x00ffffff);						
					} else {					
						pixels[y*width + x] = (0xff000000 | color) & pixel;
					}
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}		
		
		
		
		public void MaskBitmapByColor2(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			int transparent_pixel = pixels[0];
			
			for (int y = 0; y < bmp.getHeight(); y++) {
				for (int x = 0; x < bmp.getWidth(); x++) {

					int pixel = pixels[y*width + x];
					if (pixel == transparent_pixel) {
						continue;
					}
					// Pure black turns white when the colour is white. Otherwise the colour's RGB
					// is ORed in, so 0xff000000 with blue becomes 0xff0000ff.
					if ((color == 0xffffffff) && (pixel == 0xff000000)) {
						pixels[y*width + x] = (pixel & 0xff000000) | (0x00ffffff ^ pixel);						
					} else {											
						pixels[y*width + x] = (0x00ffffff & color) | pixel;
					}
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}

		/**
		 * This works like MaskBitmapByColor2 without the black-to-white case.
		 */
		public void MaskBitmapByColor3(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			int transparent_pixel = pixels[0];
			
			for (int y = 0; y < bmp.getHeight(); y++) {
				for (int x = 0; x < bmp.getWidth(); x++) {

					int pixel = pixels[y*width + x];
					if (pixel == transparent_pixel) {
						continue;
					}
					pixels[y*width + x] = (0x00ffffff & color) | pixel;					
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}		
    	
    	/**
    	 * Portrait centres the pair with a gap of a tenth of the leaf width. A 480 px screen with
    	 * a 200 px leaf puts the left leaf at 30 and the right at 250, before offsets. Landscape
    	 * starts 20 px in from the left.
    	 */
    	public int GetLeftFlipPos(boolean isLeft) {
    		int list_pos;
    		int hours_mins_delta = bmp_list_origin.getWidth()/10;
    		if (isLandscape) {
    			list_pos = FlipHoloX + DrawLeftPos + (20) + (isLeft ? (0) : (bmp_list_origin.getWidth() + hours_mins_delta)) + FlipLeftPosition;
    		} else {
	    		list_pos = (screen_width/2) + FlipHoloX + DrawLeftPos + (isLeft ? (- bmp_list_origin.getWidth() - hours_mins_delta/2) : (hours_mins_delta/2)) + (FlipLeftPosition); 
    		}
    		
    		return list_pos;
    	}
    	
    	/**
    	 * In landscape the axes swap so that tilt follows the rotated screen. Readings are halved
    	 * into pixel offsets.
    	 */
    	public void SetSensors(double x, double y, double z) {
			if (isLandscape) {
				HoloY = (int )(x/2);
				HoloX = (int )(y/2);
			} else {
				HoloX = (int )(x/2);
				HoloY = (int )(y/2);
			}
    	}
	}		
	
}
