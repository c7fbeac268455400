/*
 * Shows the animated weather icons on a full-screen surface. SampleView loads one condition's
 * frames into the shared WeatherIcons array through WeatherAnimation.SetAnimatedWeather. The timer
 * thread and the surface callbacks call Repaint, which locks the canvas so doDraw can draw the
 * next frame and the condition name. A touch changes the condition, reloading the frames and
 * restarting a short zoom-in. Drawing is skipped while frames load or after the surface has
 * released them.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public class Demo extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new SampleView(this));
	}

	/**
	 * Redraws every 70 ms from a Timer thread. Touching the left or right third steps the
	 * condition back or forward through 0..18, wrapping at both ends.
	 */
	static class SampleView extends SurfaceView implements
			SurfaceHolder.Callback {
		private SurfaceHolder mSurfaceHolder;
		private Timer mTimer = null;
		private TimerTask mTimerTask = null;
		private int mTaskIntervalInMillis = 70;
		/**
		 * Set while Repaint draws; Repaint is synchronized, so calls from the timer and UI threads
		 * do not draw over each other.
		 */
		boolean yet_draw = false;
		/**
		 * Holds the current condition's frames from index 0 upward; a null slot 0 means no frames
		 * are loaded.
		 */
		Bitmap[] WeatherIcons = new Bitmap[100];
		private int CurIconNum = 0;
		/**
		 * Counts drawn frames; doDraw takes it modulo the frame count to pick which frame to show.
		 */
		private int anim_num = 0;
		private int max_icon_anim_num = 0;
		String WeatherName;
		boolean isReloadingWeather = false;
		/**
		 * Frames left in the zoom-in after a condition change: set to 10 and lowered by one on
		 * each draw.
		 */
		int show_new_condition = 0;

		public SampleView(Context context) {
			super(context);
			SetWeatherCondition(0);

			mSurfaceHolder = getHolder();
			mSurfaceHolder.addCallback(this);
			mTimer = new Timer();
			if (mTimerTask == null) {
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						Repaint();
					}
				};
				// The first run comes after one interval, then repeats at that period on the
				// Timer's own thread.
				mTimer.schedule(mTimerTask, mTaskIntervalInMillis,
						mTaskIntervalInMillis);
			}
			Repaint();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Repaint();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Reloads the icons that surfaceDestroyed released.
			if (WeatherIcons[0] == null)
				SetWeatherCondition(CurIconNum);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// The activity is gone: no more redraws.
			mTimer.cancel();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the bitmaps with the surface. Because slot 0 becomes null, doDraw returns
			// early until surfaceCreated reloads them.
			for (int i = 0; i < 100; i++)
				if (WeatherIcons[i] != null) {
					WeatherIcons[i].recycle();
					WeatherIcons[i] = null;
				}
		}

		/**
		 * Maps 0..18 to a condition name and loads its frames; a number outside that range keeps
		 * the previous name. The flag makes doDraw skip drawing while the array is refilled.
		 */
		private void SetWeatherCondition(int num) {
			isReloadingWeather = true;
			switch (num) {
			case 0:
				WeatherName = "Sun";
				break;
			case 1:
				WeatherName = "LightCloud";
				break;
			case 2:
				WeatherName = "PartlyCloud";
				break;
			case 3:
				WeatherName = "Cloud";
				break;
			case 4:
				WeatherName = "LightRainSun";
				break;
			case 5:
				WeatherName = "LightRain";
				break;
			case 6:
				WeatherName = "Rain";
				break;
			case 7:
				WeatherName = "LightRainThunderSun";
				break;
			case 8:
				WeatherName = "LightRainThunder";
				break;
			case 9:
				WeatherName = "RainThunder";
				break;
			case 10:
				WeatherName = "SnowSun";
				break;
			case 11:
				WeatherName = "Snow";
				break;
			case 12:
				WeatherName = "SnowSunThunder";
				break;
			case 13:
				WeatherName = "SnowThunder";
				break;
			case 14:
				WeatherName = "SleetSun";
				break;
			case 15:
				WeatherName = "Sleet";
				break;
			case 16:
				WeatherName = "SleetSunThunder";
				break;
			case 17:
				WeatherName = "SleetThunder";
				break;
			case 18:
				WeatherName = "Fog";
			}
			CurIconNum = num;
			max_icon_anim_num = WeatherAnimation.SetAnimatedWeather(
					getResources(), WeatherName, WeatherIcons, false);
			show_new_condition = 10;
			isReloadingWeather = false;
		}

		public synchronized void Repaint() {
			if (!yet_draw) {
				yet_draw = true;
				Canvas c = null;
				try {
					// lockCanvas can return null when the surface is not ready; doDraw then
					// returns at once and nothing is posted.
					c = mSurfaceHolder.lockCanvas(null);
					doDraw(c);
					anim_num++;
				} finally {
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
				yet_draw = false;
			}
		}

		private void doDraw(Canvas canvas) {
			if ((canvas == null) || (WeatherIcons[0] == null)) {
				return;
			}

			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

			paint.setColor(Color.WHITE);
			paint.setTextSize(40);
			paint.setAntiAlias(true);

			int left_pos;
			int right_pos;
			int top_pos;
			int MiniIconLeftPos;
			int MiniIconTopPos;
			int width = getWidth();
			int height = getHeight();

			// Skips the draw while SetWeatherCondition is refilling the array, which a touch can
			// start on the UI thread during a timer draw.
			if (isReloadingWeather || (WeatherIcons[0] == null)) {
				return;
			}

			// Landscape puts the icon at the left, vertically centred, and centres the name
			// between the icon's right edge and the screen edge. Portrait puts the icon at the
			// top, horizontally centred, and centres the name over the full width. Icons are drawn
			// at twice their size.
			if (width > height) {
				left_pos = WeatherIcons[0].getWidth() * 2;
				right_pos = width;
				top_pos = height / 2;
				MiniIconLeftPos = 0;
				MiniIconTopPos = (height - WeatherIcons[0].getHeight() * 2) / 2;
			} else {
				left_pos = 0;
				right_pos = width;
				top_pos = height / 2;
				MiniIconLeftPos = (width - WeatherIcons[0].getWidth() * 2) / 2;
				MiniIconTopPos = 0;
			}

			// Taking the absolute value keeps the index valid once anim_num wraps past
			// Integer.MAX_VALUE into negative numbers.
			int in = anim_num % max_icon_anim_num;
			if (in < 0)
				in = -in;
			Bitmap wi = WeatherIcons[in];
			if ((wi != null) && (!wi.isRecycled())) {
				int a_width = 0;
				int a_height = 0;
				// Insets each side by a share of the icon size. For a 110-pixel-wide icon, the
				// first draw insets 100 on each side of its 220-pixel box, leaving 20. The next
				// draw insets 90, leaving 40, until the full 220 shows once the count reaches 0.
				if (show_new_condition > 0) {
					a_width = (wi.getWidth() / 11) * show_new_condition;
					a_height = (wi.getHeight() / 11) * show_new_condition;
					show_new_condition--;
				}
				Rect WeatherRect = new Rect(MiniIconLeftPos + a_width,
						MiniIconTopPos + a_height, MiniIconLeftPos
								+ wi.getWidth() * 2 - a_width, MiniIconTopPos
								+ wi.getHeight() * 2 - a_height);
				canvas.drawBitmap(wi, null, WeatherRect, paint);

				DrawCenterText(canvas, WeatherName, left_pos, right_pos,
						top_pos, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The left third steps back and the right third steps forward. On a 900-pixel-wide
			// view, x up to 300 steps back, x from 600 steps forward, and the middle does nothing.
			if (event.getX() <= (getWidth() / 3)) {
				if (CurIconNum > 0)
					SetWeatherCondition(CurIconNum - 1);
				else
					SetWeatherCondition(18);
			} else if (event.getX() >= (getWidth() - (getWidth() / 3))) {
				if (CurIconNum < 18)
					SetWeatherCondition(CurIconNum + 1);
				else
					SetWeatherCondition(0);
			}
			return super.onTouchEvent(event);
		}

		private void DrawTextWithShadow(Canvas canvas, String s,
				int left_pos, int top, Paint paint) {
			Paint shadowPaint = new Paint();
			shadowPaint.setAlpha(255);
			shadowPaint.setColor(GetShadowColor(paint.getColor()));
			shadowPaint.setTextSize(paint.getTextSize());
			canvas.drawText(s, left_pos + 1, top + 1, shadowPaint);
			canvas.drawText(s, left_pos, top, paint);
		}

		private void DrawRightText(Canvas canvas, String s, int right_pos,
				int top, Paint paint) {
			int text_len;
			text_len = (int) paint.measureText(s);
			DrawTextWithShadow(canvas, s, right_pos - text_len, top, paint);
		}

		private void DrawCenterText(Canvas canvas, String s, int left_pos,
				int right_pos, int top, Paint paint) {
			int text_len;
			text_len = (int) paint.measureText(s);
			text_len = left_pos + (right_pos - left_pos - text_len) / 2;
			DrawTextWithShadow(canvas, s, text_len, top, paint);
		}

		/**
		 * The mask keeps the alpha and the low three bits of each colour channel, so white becomes
		 * 0xFF070707, near black; black itself gets a gray shadow.
		 */
		private int GetShadowColor(int color) {
			return (color != Color.BLACK) ? (color & 0xFF070707)
					: (Color.GRAY);
		}
	}
}
