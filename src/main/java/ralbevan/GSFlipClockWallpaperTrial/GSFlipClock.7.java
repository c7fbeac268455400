package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.util.Date;

public class GSFlipClock extends WallpaperService {

	private final Handler mHandler = new Handler();


	class SampleView extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private boolean mVisible;

		private int screen_width = 480;

		/**
		 * Automatic weather reload interval in ms: 60 * 60000 = 3,600,000, one hour.
		 */
		int WeatherReloadTime = 60 * 60000;

		Date LastDayTime = null;
		Date LastNightTime = null;
		boolean IsShowMoon = false;

		boolean ManuallyReloadWeather = false;

		int prev_min = 0;
		int prev_hour = 0;
		/**
		 * Frames a minute flip lasts. At one frame per 40 ms, 15 frames is about 0.6 s.
		 */
		int max_anim = 15;
		Bitmap bmp_list_origin = null;
		Bitmap[] bmp_list = new Bitmap[10];


		Bitmap Background = null;

		WeatherSet ws;
		Date nextWeatherLoadTime;
		boolean first_time;
		String WallpaperFileName;
		int FlipColor;
		int FlipTextColor;
		int FontStyle;
		int DrawLeftPos;
		boolean isShowForecast;
		boolean WasInit;
		boolean is24hours;
		boolean isCelsius;
		long reload_times;
		boolean isWeatherLoaded;
		long temporaryViewForecast;
        int anim_board_num;
        boolean isClosingForecast;
        boolean isForecastOpened;

        int[] stars_x;
        int[] stars_y;
        int[] stars_color;
        int[] stars_step;
        int stars_colors;
        Bitmap[] bmp_stars;


		boolean isShowFirstZeroInHours;

		/**
		 * Frames left in the minute flip. A value of -1 means no flip is running.
		 */
		int anim_value;
		int anim_value2;

		// Redraw task, posted every 40 ms while visible
		private final Runnable mDrawCube;


		public void Repaint() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				synchronized (holder) {
					c = holder.lockCanvas();
					if (c != null) {

						if (screen_width > 0 && WasInit) {

							if (anim_value>=0)
							{
								anim_value--;
								if (anim_value<0)
								{
									// Minute flip finished: the incoming minute in slot 6 becomes
									// the shown one in slot 4, and the old bitmap is freed.
									bmp_list[4].recycle();
									bmp_list[4] = bmp_list[6];
									bmp_list[6] = null;
								}
							}

							if (anim_value2>=0)
							{
								anim_value2--;
								if (anim_value2<0)
								{
									// Hour flip finished: the incoming hour in slot 7 replaces the
									// shown hour in slot 5.
									bmp_list[5].recycle();
									if (bmp_list[7]!=null)
										bmp_list[5] = bmp_list[7];
									bmp_list[7]=null;
								}
							}

							Date d = new Date();
							if (BitmapUtils.weather_scale!=0)
							{
								if (ManuallyReloadWeather || first_time || reload_times<d.getTime())
								{
									first_time = false;
									// A WeatherReloadTime of 0 turns off timed reloads, leaving
									// only manual ones.
									if (ManuallyReloadWeather || (WeatherReloadTime!=0  
											&& (!isWeatherLoaded || nextWeatherLoadTime.getTime()<=d.getTime() ))  )
									{
										ManuallyReloadWeather = false;
										BitmapUtils.isManuallyReloadWeather = false;
										getWeather();
									}
									if (WallpaperFileName.length()>0 && Background==null)
										LoadWallpaper();

                                    // Weather and wallpaper checks run at most once per 15 s,
                                    // whatever the frame rate.
                                    reload_times = d.getTime()+15000;
								}
							}

							boolean prev_IsShowMoon = false;
							if (ws!=null)
							{
								if (ws.getWeatherCurrentCondition()!=null)
								{
									if (LastDayTime != null && LastNightTime != null) {
										// The moon shows after the day time has passed or before
										// the night time. If either time is null, the sun is
										// assumed.
										if (LastDayTime.getTime() < d.getTime() || LastNightTime.getTime()>d.getTime())
										{
											prev_IsShowMoon = true;
										}
									}

									// Icons are rebuilt only when day/night changes, not on every
									// frame.
									if (prev_IsShowMoon!=IsShowMoon)
									{
										SetWeatherIcons();
									}
								}
							}

							// A forecast opened only for a while closes once its deadline passes.
							// This never fires while the forecast is set to stay visible.
							if (isForecastOpened && !isShowForecast && temporaryViewForecast!=0
									&& temporaryViewForecast<System.currentTimeMillis())
							{
								isClosingForecast = true;
								isForecastOpened = false;
								anim_board_num = 0;
							}

							int curr_min = d.getMinutes();
							int curr_hour = d.getHours();

							if (curr_min!=prev_min || curr_hour!=prev_hour)
							{
								anim_value = max_anim;
								// A new minute cancels any hour flip still running; it restarts
								// below only if the hour also changed.
								anim_value2 = -1;

								// Slots 4 to 9 are rebuilt on every time change, so their old
								// bitmaps are freed first.
								for (int i=4;i<10;i++)
								{
									if (bmp_list[i]!=null)
									{
										bmp_list[i].recycle();
										bmp_list[i] = null;
									}
								}

								int draw_prev_hour = prev_hour;
								int draw_curr_hour = curr_hour;
								// 12-hour display: 0 becomes 12, 13..23 become 1..11, and 12 stays
								// 12. For example 0 -> 24 -> 12, and 15 -> 3.
								if (!is24hours)
								{
									if (draw_prev_hour==0)
										draw_prev_hour=24;
									if (draw_curr_hour==0)
										draw_curr_hour=24;

									if (draw_prev_hour>=13)
										draw_prev_hour-=12;

									if (draw_curr_hour>=13)
										draw_curr_hour-=12;
								}

								bmp_list[4] = MaskListWithCifra(prev_min, true);

								// Slot 5 is built from the previous hour, so the old hour stays on
								// screen until the hour flip ends.
								bmp_list[5] = MaskListWithCifra(draw_prev_hour, isShowFirstZeroInHours);
								bmp_list[6] = MaskListWithCifra(curr_min, true);

								if (!is24hours)
								{

									Bitmap am_pm;
									// Hours 12..23 get the PM mark and 0..11 the AM mark. The raw
									// 24-hour value is tested, not the converted one.
									if (prev_hour>11 && prev_hour<24)
									{
										switch (FontStyle)
										{
										case 2:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_pm);
											break;
										case 5:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_pm);
											break;
										case 6:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_pm);
											break;
										case 7:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_pm);
											break;
										case 8:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_pm);
											break;
										case 9:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_pm);
											break;
										case 10:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_pm);
											break;
										case 11:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_pm);
											break;
										case 12:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_pm);
											break;
										case 13:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_pm);
											break;
										case 14:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_pm);
											break;
										case 15:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_pm);
											break;
										case 16:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_pm);
											break;
										case 17:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_pm);
											break;

										default:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_pm);
											break;
										}
									}else
									{
										switch (FontStyle)
										{
										case 2:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_am);
											break;
										case 5:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_am);
											break;
										case 6:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_am);
											break;
										case 7:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_am);
											break;
										case 8:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_am);
											break;
										case 9:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_am);
											break;
										case 10:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_am);
											break;
										case 11:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_am);
											break;
										case 12:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_am);
											break;
										case 13:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_am);
											break;
										case 14:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_am);
											break;
										case 15:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_am);
											break;
										case 16:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_am);
											break;
										case 17:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_am);
											break;

										default:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_am);
											break;
										}
									}
									MaskBitmapByColor(am_pm, FlipColor);
									// The AM/PM mark is stamped onto the hour bitmap itself, near
									// its lower edge.
									BitmapUtils.BitBlt3(bmp_list[5], am_pm, BitmapUtils.GetiMulYPos(5), bmp_list_origin.getHeight() - BitmapUtils.GetiMulYPos(20),am_pm.getWidth(), am_pm.getHeight());
									am_pm.recycle();
								}


								// prev_hour is updated only inside the hour branch below, so the
								// hour check there still compares against the old hour.
								prev_min = curr_min;

								// FlipColor 0 and nonzero take different recolouring paths. Slot 7
								// below must follow the same rule.
								if (FlipColor!=0)
								{
									MaskBitmapByColor2(bmp_list[4], FlipTextColor);
									MaskBitmapByColor2(bmp_list[5], FlipTextColor);
									MaskBitmapByColor2(bmp_list[6], FlipTextColor);
								}else
								{
									MaskBitmapByColor3(bmp_list[4], FlipTextColor);
									MaskBitmapByColor3(bmp_list[5], FlipTextColor);
									MaskBitmapByColor3(bmp_list[6], FlipTextColor);
								}

								if (curr_hour!=prev_hour)
								{
									// The hour flip runs twice as many frames as the minute flip:
									// 30 frames, about 1.2 s at one frame per 40 ms.
									anim_value2 = max_anim*2;
									bmp_list[7] = MaskListWithCifra(draw_curr_hour, isShowFirstZeroInHours);

									if (!is24hours)
									{
										Bitmap am_pm;
										if (curr_hour>11 && curr_hour<24)
										{
											switch (FontStyle)
											{
											case 2:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_pm);
												break;
											case 5:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_pm);
												break;
											case 6:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_pm);
												break;
											case 7:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_pm);
												break;
											case 8:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_pm);
												break;
											case 9:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_pm);
												break;
											case 10:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_pm);
												break;
											case 11:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_pm);
												break;
											case 12:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_pm);
												break;
											case 13:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_pm);
												break;
											case 14:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_pm);
												break;
											case 15:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_pm);
												break;
											case 16:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_pm);
												break;
											case 17:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_pm);
												break;

											default:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_pm);
												break;
											}
										}else
										{
											switch (FontStyle)
											{
											case 2:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_am);
												break;
											case 5:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_am);
												break;
											case 6:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_am);
												break;
											case 7:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_am);
												break;
											case 8:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_am);
												break;
											case 9:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_am);
												break;
											case 10:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_am);
												break;
											case 11:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_am);
												break;
											case 12:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_am);
												break;
											case 13:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_am);
												break;
											case 14:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_am);
												break;
											case 15:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_am);
												break;
											case 16:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_am);
												break;
											case 17:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_am);
												break;

											default:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_am);
												break;
											}
										}

										MaskBitmapByColor(am_pm, FlipColor);
										BitmapUtils.BitBlt3(bmp_list[7], am_pm, BitmapUtils.GetiMulYPos(5), bmp_list_origin.getHeight() - BitmapUtils.GetiMulYPos(20),am_pm.getWidth(), am_pm.getHeight());
										am_pm.recycle();
									}

									if (FlipColor!=0)
									{
										MaskBitmapByColor2(bmp_list[7], FlipTextColor);
									}else
										MaskBitmapByColor3(bmp_list[7], FlipTextColor);
									prev_hour = curr_hour;

								}



							}			

							doDraw(c);

						}
					}
				}
			} finally {
				// The canvas is posted even if drawing throws, so the surface stays unlocked.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first keeps at most one redraw pending. Redraws stop once the wallpaper is
			// hidden.
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 40);
			}
		}

		/**
		 * Shadow colour: the top bit of each RGB channel is cleared and alpha is kept. For example
		 * 0xFFFFFFFF -> 0xFF7F7F7F. Black would give an invisible black shadow, so gray is used
		 * instead.
		 */
		private int GetShadowColor(int color)
		{	
			if (color==Color.BLACK)
				return Color.GRAY;

			return ((~0x808080)&color);
		}

		/**
		 * bmp2 is drawn first, 1 px down and right, so it shows as a shadow under bmp. Only bmp is
		 * checked for null or recycled.
		 */
		private void DrawBitmapWithShadow(final Canvas canvas, Bitmap bmp, Bitmap bmp2, int x,int y,final Paint backgroundPaint)
		{
			if (bmp == null || bmp.isRecycled())
				return;


			Paint p = new Paint();
			p.setAlpha(255);


            canvas.drawBitmap(bmp2, x + 1, y + 1, p);
            canvas.drawBitmap(bmp, x, y, p);

		}

		private void DrawTextWithShadow(final Canvas canvas, String text, int px, int text_pos, final Paint backgroundPaint)
		{
			if (text==null)
				return;
			Paint p = new Paint();
			p.setAlpha(255);
			float txt_size = backgroundPaint.getTextSize();
			p.setTextSize(txt_size);
			p.setAntiAlias(true);
			p.setColor(backgroundPaint.getColor());
			// The shadow scales with text size. For 30 px text the blur radius is 5 and the offset
			// is 3 px.
			p.setShadowLayer(txt_size/6.0f, (txt_size)/10.0f, (txt_size)/10.0f, 
					GetShadowColor(backgroundPaint.getColor()));
			canvas.drawText(text, px, text_pos, p);

		}

		/**
		 * Draws the text so that it ends at right_pos.
		 */
		private void DrawRightText(final Canvas canvas, String text, int right_pos, int text_pos, final Paint backgroundPaint)
		{
			if (text==null)
				return;

			int txt_len = (int) (backgroundPaint.measureText(text));			

			DrawTextWithShadow(canvas, text, right_pos-txt_len, text_pos, backgroundPaint);

		}

		private void DrawCenterText(final Canvas canvas, String text, int left_pos, int right_pos,
				int text_pos, final Paint backgroundPaint)
		{
			if (text==null)
				return;

			int txt_len = (int) (backgroundPaint.measureText(text));			

			// Integer centring: with left 0, right 100 and a text width of 40, the text starts at
			// x = 30.
			DrawTextWithShadow(canvas, text, left_pos + (right_pos-left_pos-txt_len)/2,
					text_pos, backgroundPaint);
		}

		private String GetTemp(int c, int f)
		{
			int temp;

			if (isCelsius)
				temp = 	c;
			else
				temp = f;

			// Values below -100 mean no reading, so "n/a" is shown instead of a number.
			if (temp<-100)
				return "n/a";

			return String.format("%d\u00B0",temp);
		}

        /**
         * Each star fades out over successive frames. stars_step is decremented on every draw, and
         * a step of 0 or less is skipped.
         */
        private void DrawStars(Canvas canvas)
        {
            if (stars_colors==0)
                return;

            // The star arrays must hold at least 59 entries.
            for (int i=0;i<59;i++)
            {
                if (stars_step[i]<=0 || bmp_stars[stars_color[i]]==null)
                    continue;

                int stars_width = bmp_stars[stars_color[i]].getWidth();
                int stars_height= bmp_stars[stars_color[i]].getHeight();

                // Alpha is 255 at step 15 and 17 at step 1. Steps above 15 would exceed the 0..255
                // range.
                int alpha = 255*stars_step[i]/15;

                Paint p = new Paint();
                p.setAlpha(alpha);

                // Stars are centred on their coordinates and shifted horizontally by DrawLeftPos.
                RectF star_dst = new RectF(DrawLeftPos+stars_x[i]-stars_width/2,stars_y[i]-stars_height/2,
                                           DrawLeftPos+stars_x[i]+stars_width/2,stars_y[i]+stars_height/2);

                canvas.drawBitmap(bmp_stars[stars_color[i]], null, star_dst, p);

                stars_step[i]--;
            }
        }

	}


}
