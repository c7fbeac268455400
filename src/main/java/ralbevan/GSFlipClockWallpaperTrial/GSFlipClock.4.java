package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.util.Random;

public class GSFlipClock extends WallpaperService {

	/**
	 * Wallpaper engine that owns the flip-clock bitmaps and the two lists of moving particle
	 * lines, and reacts to preference changes.
	 */
	class SampleView extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private int screen_height = 800;
		int FlipStyle = 2;

		private Random mRnd = new Random();
		float AnimationSpeed = 1; // Animation Speed
		int max_anim = 15; // Flip Seconds -- animation Steps
		// Original Flip Bitmap List
		Bitmap bmp_list_origin = null;
		Bitmap bmp_list_back = null;
		// Mask Bitmap List, use color to blend
		int FlipColor;
		Bitmap MaskListBmp;
		// Flip Style
		String StrFlipStyle;
		// Flip Mask Byte
		int MaskByte;

		// Particle Animation variable
		int max_lines_x;
		int max_lines_y;
		int anim_type;
		int anim_style_images;
		// Position X
		int[] h_lines_x;
		int[] h_lines_y;
		int[] h_lines_c;
		int[] h_lines_s;
		// lines z in [0.0f, 1.0f)
		float[] h_lines_z;

		int[] v_lines_x;
		int[] v_lines_y;
		int[] v_lines_c;
		int[] v_lines_s;
		float[] v_lines_z;

		int[] h_lines_speed;
		int[] v_lines_speed;
		int lines_width;
		int lines_height;
		int HorizontalScreenFullWidth;
		int animation_colors;

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceCreated(SurfaceHolder arg0) {
		}

		public void surfaceDestroyed(SurfaceHolder arg0) {
		}

		/**
		 * Decodes a resource, scales it, and returns an editable ARGB_8888 copy; for example, a
		 * 100x40 image at scale 0.75 becomes 75x30, with fractions dropped.
		 */
		Bitmap GetScaleMutableBitmap(int res_id, float scale) {
			Bitmap res_bmp = BitmapFactory.decodeResource(getResources(),
					res_id);
			Bitmap immutableBitmap = Bitmap.createScaledBitmap(res_bmp,
					(int) (res_bmp.getWidth() * scale),
					(int) (res_bmp.getHeight() * scale), true);

			Bitmap mutableBitmap = immutableBitmap.copy(Bitmap.Config.ARGB_8888,
					true);
			// Both intermediate bitmaps are recycled only after the copy exists, so the returned
			// bitmap is the only one left alive.
			immutableBitmap.recycle();
			res_bmp.recycle();
			return mutableBitmap;
		}

		/**
		 * Randomizes every line. The bounds passed to nextInt (screen width, screen height, color
		 * and style counts) must be positive, or it throws.
		 */
		private void StartSetAnimationObjects() {
			// init list
			int i;
			// Types 0 and 1 move horizontal lines along x and vertical lines along y, in either
			// direction. Other types make both lists fall downward with a depth z.
			if (anim_type < 2) {
				for (i = 0; i < max_lines_x; i++) {
					h_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					h_lines_y[i] = mRnd.nextInt(screen_height);
					h_lines_c[i] = mRnd.nextInt(animation_colors);
					h_lines_s[i] = mRnd.nextInt(anim_style_images);
					// Speed
					h_lines_speed[i] = mRnd.nextInt(lines_height + 1)
							- lines_height / 2;
					// Zero and negative speeds are shifted down by one so no line stands still.
					// With lines_height 20, the range -10..10 becomes -11..-1 or 1..10.
					if (h_lines_speed[i] <= 0)
						h_lines_speed[i]--;
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					v_lines_y[i] = mRnd.nextInt(screen_height);
					v_lines_c[i] = mRnd.nextInt(animation_colors);
					v_lines_s[i] = mRnd.nextInt(anim_style_images);

					v_lines_speed[i] = mRnd.nextInt(lines_height)
							- lines_height / 2;
					if (v_lines_speed[i] <= 0)
						v_lines_speed[i]--;
				}
			} else {
				for (i = 0; i < max_lines_x; i++) {
					h_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					h_lines_y[i] = mRnd.nextInt(screen_height);
					h_lines_c[i] = mRnd.nextInt(animation_colors);
					h_lines_s[i] = mRnd.nextInt(anim_style_images);
					h_lines_z[i] = mRnd.nextFloat();
					// Speed
					h_lines_speed[i] = mRnd.nextInt(lines_height / 4)
							+ lines_height / 8;
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					v_lines_y[i] = mRnd.nextInt(screen_height);
					v_lines_c[i] = mRnd.nextInt(animation_colors);
					v_lines_s[i] = mRnd.nextInt(anim_style_images);
					v_lines_z[i] = mRnd.nextFloat();
					v_lines_speed[i] = mRnd.nextInt(lines_height / 4)
							+ lines_height / 8;
				}
			}

		}

		/**
		 * Advances each line by its speed and respawns it once it is fully past an edge by the
		 * line-size margin.
		 */
		private void OneStepAnimationObjects() {
			// move lines and respawn the ones that left the screen
			int i;
			if (anim_type < 2) {
				for (i = 0; i < max_lines_x; i++) {
					h_lines_x[i] += h_lines_speed[i];
					if ((h_lines_speed[i] < 0 && h_lines_x[i] + lines_width < 0)
							|| (h_lines_speed[i] > 0 && h_lines_x[i]
									- lines_width > HorizontalScreenFullWidth)) {
						h_lines_y[i] = mRnd.nextInt(screen_height);
						h_lines_speed[i] = mRnd.nextInt(lines_height)
								- lines_height / 2;
						// A line respawned with a negative speed restarts at the right edge with a
						// new color and style. A positive one restarts at x = 0 and keeps them.
						if (h_lines_speed[i] <= 0) {
							h_lines_speed[i]--;
							h_lines_x[i] = HorizontalScreenFullWidth;
							h_lines_c[i] = mRnd.nextInt(animation_colors);
							h_lines_s[i] = mRnd.nextInt(anim_style_images);
						} else {
							h_lines_x[i] = 0;
						}
					}
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_y[i] += v_lines_speed[i];
					if ((v_lines_speed[i] < 0 && v_lines_y[i] + lines_width < 0)
							|| (v_lines_speed[i] > 0 && v_lines_y[i]
									- lines_width > screen_height)) {
						v_lines_x[i] = mRnd
								.nextInt(HorizontalScreenFullWidth);
						v_lines_speed[i] = mRnd.nextInt(lines_height)
								- lines_height / 2;
						v_lines_c[i] = mRnd.nextInt(animation_colors);
						v_lines_s[i] = mRnd.nextInt(anim_style_images);
						if (v_lines_speed[i] <= 0) {
							v_lines_speed[i]--;
							v_lines_y[i] = screen_height;
						} else {
							v_lines_y[i] = 0;
						}
					}
				}
			} else {
				// In this mode the horizontal list also moves along y, so both lists respawn at
				// the top.
				for (i = 0; i < max_lines_x; i++) {
					h_lines_y[i] += h_lines_speed[i];
					if ((h_lines_speed[i] < 0 && h_lines_y[i] + lines_width < 0)
							|| (h_lines_speed[i] > 0 && h_lines_y[i]
									- lines_width > screen_height)) {
						h_lines_x[i] = mRnd
								.nextInt(HorizontalScreenFullWidth);
						h_lines_speed[i] = mRnd.nextInt(lines_height / 4)
								+ lines_height / 8;
						h_lines_c[i] = mRnd.nextInt(animation_colors);
						h_lines_s[i] = mRnd.nextInt(anim_style_images);
						h_lines_z[i] = mRnd.nextFloat();
						h_lines_y[i] = 0;
					}
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_y[i] += v_lines_speed[i];
					if ((v_lines_speed[i] < 0 && v_lines_y[i] + lines_width < 0)
							|| (v_lines_speed[i] > 0 && v_lines_y[i]
									- lines_width > screen_height)) {
						v_lines_x[i] = mRnd
								.nextInt(HorizontalScreenFullWidth);
						v_lines_speed[i] = mRnd.nextInt(lines_height / 4)
								+ lines_height / 8;
						v_lines_c[i] = mRnd.nextInt(animation_colors);
						v_lines_s[i] = mRnd.nextInt(anim_style_images);
						v_lines_z[i] = mRnd.nextFloat();
						v_lines_y[i] = 0;
					}
				}
			}
		}

		/**
		 * Frees the old bitmaps, then loads the set for the selected style and applies the flip
		 * color.
		 */
		private void ReloadFlipBmp() {
			// Truncated to int; AnimationSpeed 1.5 gives 22 steps. The Mysteri style doubles the
			// base to 30.
			max_anim = (int) (15 * AnimationSpeed);

			// recycle bitmap
			if (bmp_list_origin != null) {
				bmp_list_origin.recycle();
				bmp_list_origin = null;
			}
			if (bmp_list_back != null) {
				bmp_list_back.recycle();
				bmp_list_back = null;
			}
			if (MaskListBmp != null) {
				MaskListBmp.recycle();
				MaskListBmp = null;
			}
			// reload bmp
			if (StrFlipStyle
					.equals(getResources().getString(R.string.FlipNone_EN))) {
				FlipStyle = 0;
			} else if (StrFlipStyle.equals(getResources().getString(
					R.string.FlipHTC_EN))) {
				MaskByte = 0xbe;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2_back);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2);
				FlipStyle = 2;
			} else if (StrFlipStyle.equals(getResources().getString(
					R.string.FlipMIUI_EN))) {
				MaskByte = 0xbe;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2_back);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2);
				FlipStyle = 9;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipRotate_EN))) {
				MaskByte = 0xcd;
				// The rotate and drop styles use the same image for the front and back lists.
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_3);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_3);
				FlipStyle = 3;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipDropDown_EN))) {
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 4;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipDropDown2_EN))) {
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 8;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipInception_EN))) {
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 5;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipMysteri_EN))) {
				max_anim = (int) (30 * AnimationSpeed);
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 7;
			} else {
				MaskByte = 0xf0;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_1_back);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_1);
				FlipStyle = 1;
			}
			// Set Bitmap Mask
			if (FlipColor != 0) {
				MaskListBmp = Bitmap.createBitmap(bmp_list_origin);
				MaskBitmapByColor(bmp_list_back, FlipColor);
				MaskBitmapByColor(bmp_list_origin, FlipColor);
			}
		}
	}
}
