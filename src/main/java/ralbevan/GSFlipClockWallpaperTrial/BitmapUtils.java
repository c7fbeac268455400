/*
 * Static pixel helpers for compositing and reshaping Android bitmaps. The BitBlt family draws one
 * bitmap into another, either by copying pixel arrays with a colour key or by drawing through a
 * Canvas with optional scaling and alpha. The Stretch family builds a new ARGB_8888 bitmap whose
 * rows are resampled to a width that changes linearly from top to bottom. The GetMutableBitmap
 * family decodes a resource, resizes it by the shared static scale fields and returns an editable
 * copy. Those fields are read at call time, so they must hold the intended values before bitmaps
 * are loaded.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {
	/**
	 * Multiplier applied to a resource's width and height by GetClockScaledValue, and so by all
	 * three GetMutableBitmap variants and by GetiMulYPos.
	 */
	static float clock_scale = 1;
	/**
	 * Extra factor that only GetMutableBitmap3 applies on top of clock_scale.
	 */
	static float weather_scale = 1;
	/**
	 * Divisor applied after clock_scale in GetiMulYPos; with clock_scale 1.5 and iMulY 2, a
	 * 100-pixel side becomes 75.
	 */
	static float iMulY = 1;
	static boolean isManuallyReloadWeather = false;
	
	/**
	 * Copies a width by height block of bmp2 starting at (posx2, posy2) onto bmp1 at (posx1,
	 * posy1) through int pixel arrays, skipping any source pixel whose value equals bmp1's
	 * top-left pixel. Rows and columns that fall outside either bitmap are skipped. bmp1 is
	 * rewritten in full from the array at the end, so bmp1 must be mutable.
	 */
	public static void BitBlt(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1,
			int posx2, int posy2, int width, int height) {

		int max_pos1 = bmp1.getWidth() * bmp1.getHeight();
		int max_pos2 = bmp2.getWidth() * bmp2.getHeight();

		int[] pixels1 = new int[max_pos1];
		int[] pixels2 = new int[max_pos2];

		bmp1.getPixels(pixels1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(),
				bmp1.getHeight());
		bmp2.getPixels(pixels2, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(),
				bmp2.getHeight());
		// The colour key is read before any copying, so it is the destination's original top-left
		// value.
		int transparent_pixel = pixels1[0];

		int pixel;
		for (int y = 0; y < height; y++) {
			int p1_y = (y + posy1) * bmp1.getWidth();
			int p2_y = (y + posy2) * bmp2.getWidth();
			if ((y + posy2 >= 0) && (y + posy1 >= 0)
					&& (y + posy2 < bmp2.getHeight())
					&& (y + posy1 < bmp1.getHeight())) {
				for (int x = 0; x < width; x++) {
					if ((x + posx2 < bmp2.getWidth())
							&& (x + posx1 < bmp1.getWidth())
							&& (x + posx1 >= 0)
							&& (x + posx2 >= 0)
							&& (x + posx1 + p1_y < max_pos1)) {
						pixel = pixels2[x + posx2 + p2_y];
						if (pixel != transparent_pixel) {
							pixels1[x + posx1 + p1_y] = pixel;
						}
					}
				}
			}
		}
		bmp1.setPixels(pixels1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(),
				bmp1.getHeight());
	}
	
	/**
	 * Same block copy through a Canvas: equal-sized source and destination rectangles mean no
	 * scaling, and the source's own alpha is blended instead of a colour key.
	 */
	public static void BitBlt2(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1,
			int posx2, int posy2, int width, int height) {

		Canvas canvas = new Canvas(bmp1);
		Paint paint = new Paint();
		Rect rect1 = new Rect(posx1,posy1,posx1+width,posy1 + height);
		Rect rect2 = new Rect(posx2,posy2,posx2+width,posy2 + height);
		canvas.drawBitmap(bmp2, rect2, rect1, paint);

	}
	
	/**
	 * Scales the whole of bmp2 into the width by height rectangle at (posx1, posy1); the null
	 * source rectangle selects the full bitmap.
	 */
	public static void BitBlt3(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1,
			 int width, int height) {

		Canvas canvas = new Canvas(bmp1);
		Paint paint = new Paint();
		Rect rect1 = new Rect(posx1,posy1,posx1+width,posy1 + height);
		canvas.drawBitmap(bmp2, null, rect1, paint);

	}
	
	/**
	 * Draws the top half of the block opaque, then the bottom half as five bands each a tenth of
	 * height tall, with alpha 255, 205, 155, 105 and 55. For height 100, rows 50 to 59 are drawn
	 * at 255 and rows 90 to 99 at 55, so the lower half fades toward the bottom.
	 */
	public static void BitBltModern(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1,
			int posx2, int posy2, int width, int height) {

		Canvas canvas = new Canvas(bmp1);
		Paint paint = new Paint();
		int half_height = height/2;
		Rect rect1 = new Rect(posx1,posy1,posx1+width,posy1 + half_height);
		Rect rect2 = new Rect(posx2,posy2,posx2+width,posy2 + half_height);
		canvas.drawBitmap(bmp2, rect2, rect1, paint);
		
		float line_height = height/10.0f;
		
		for (int i = 0 ; i < 5 ; i++) {
			paint.setAlpha(255 - i*50);	
			// Each band's end uses the same truncated expression as the next band's start, so with
			// a fractional line_height adjacent bands meet without gaps or overlap.
			Rect rect1_1 = new Rect(posx1,posy1 + half_height + (int) (line_height*i),posx1+width,posy1 + half_height + (int) (line_height*(i+1)));
			Rect rect2_1 = new Rect(posx2,posy2 + half_height + (int) (line_height*i),posx2+width,posy2 + half_height + (int) (line_height*(i+1)));
			canvas.drawBitmap(bmp2, rect2_1, rect1_1, paint);
		}
	}
	
	/**
	 * Scales an arbitrary source rectangle of bmp2 into an arbitrary destination rectangle of
	 * bmp1, so the two sizes may differ.
	 */
	public static void BitBlt3(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1, int width1, int height1,
			 int posx2, int posy2, int width2, int height2) {

		Canvas canvas = new Canvas(bmp1);
		Paint paint = new Paint();
		Rect rect1 = new Rect(posx1,posy1,posx1+width1,posy1 + height1);
		Rect rect2 = new Rect(posx2,posy2,posx2+width2,posy2 + height2);
		canvas.drawBitmap(bmp2, rect2, rect1, paint);

	}
	
	/**
	 * As the ten-argument BitBlt3, but the Paint's alpha (0 to 255) fades the whole drawn image.
	 */
	public static void BitBlt4(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1, int width1, int height1,
			 int posx2, int posy2, int width2, int height2, int alpha) {

		Canvas canvas = new Canvas(bmp1);
		Paint paint = new Paint();
		paint.setAlpha(alpha);		
		Rect rect1 = new Rect(posx1,posy1,posx1+width1,posy1 + height1);
		Rect rect2 = new Rect(posx2,posy2,posx2+width2,posy2 + height2);
		canvas.drawBitmap(bmp2, rect2, rect1, paint);

	}
	
	/**
	 * Draws all of bmp2 unscaled with its top-left corner at (posx1, posy1) and the given alpha.
	 */
	public static void AlphaBitBlt(Bitmap bmp1, Bitmap bmp2, int posx1, int posy1, int alpha) {
		Canvas canvas   = new Canvas(bmp1); 
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		canvas.drawBitmap(bmp2, posx1, posy1, paint);
	}
	
	/**
	 * Builds a bitmap as wide as the larger of the two widths in which row y spans top_width +
	 * y*mul_x pixels centred horizontally and takes its pixels from source row y*mul_y. Each row
	 * is filled outward from the centre in two passes, leftward then rightward, stepping through
	 * the source by dx so each half-row covers the source's half-width. Pixels outside the
	 * trapezoid stay zero, which is transparent. Returns null when height is not positive.
	 */
	public static Bitmap StretchBmp (Bitmap origin_bmp, int top_width, int bottom_width, int height) {
		if (height > 0) {
			int bmp_width = (top_width > bottom_width) ? top_width : bottom_width;
			int center1 = (int) (origin_bmp.getWidth()/2);
			int center2 = (int) (bmp_width/2);
			
			Bitmap tmp_bmp = Bitmap.createBitmap(bmp_width, height, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[bmp_width*height];
			
			int old_max_pos = origin_bmp.getWidth() * origin_bmp.getHeight();
			int[] pixels_old = new int[old_max_pos];		
			origin_bmp.getPixels(pixels_old, 0, origin_bmp.getWidth(), 0, 0, origin_bmp.getWidth(), origin_bmp.getHeight());
			// Per-row growth in width; for top_width 80, bottom_width 120 and height 40 it is 1,
			// so row 0 is 80 wide and row 39 is 119.
			float mul_x = (float) (bottom_width - top_width)/height;
			float mul_y = (float) origin_bmp.getHeight()/height;		
			
			int res_pos;
			float old_res_pos;
			int max_pos = bmp_width*height;
			
			for (int y = 0 ; y<height; y++) {
				// Half the row width; with an origin width of 100 and a half-width of 40, dx is 50
				// / 40 = 1.25 source pixels per output pixel.
				int width = (int) ((top_width + y*mul_x) / 2);
				float dx = (float) center1 / width;
				
				int dy = (int) (y*mul_y);
				if ((dy < origin_bmp.getHeight()) && (dy >= 0)) {
					res_pos = y*bmp_width + center2;
					old_res_pos = origin_bmp.getWidth() * dy + center1;
					for (int x=0; x < width; x++) {					
						// The leftward pass moves toward smaller indices, so it checks only lower
						// bounds; the rightward pass below checks only upper bounds.
						if ((old_res_pos >= 0) && (res_pos >= 0))  pixels[res_pos] = pixels_old[(int) old_res_pos];
						old_res_pos -= dx;
						res_pos--;
					}
					
					res_pos = y*bmp_width + center2;
					old_res_pos = origin_bmp.getWidth() * dy + center1;
					for (int x=0; x < width; x++) {					
						if ((old_res_pos < old_max_pos) && (res_pos < max_pos)) pixels[res_pos] = pixels_old[(int) old_res_pos];
						old_res_pos += dx;
						res_pos++;
					}
				}
			}
			
			tmp_bmp.setPixels(pixels, 0, bmp_width, 0, 0, bmp_width, height);
			return tmp_bmp;
		}
		else return null;
	}
	
	/**
	 * Same trapezoid resampling as StretchBmp, but the output height is mapped onto only source
	 * rows origin_top to origin_bottom. With is_rotate the rows are read from origin_bottom
	 * upward, flipping that slice vertically.
	 */
	public static Bitmap StretchPartBmp (Bitmap origin_bmp, int top_width, int bottom_width, int height, int origin_top, int origin_bottom, boolean is_rotate) {
		if (height > 0) {
			int origin_height = origin_bottom - origin_top;
			int bmp_width = (top_width > bottom_width) ? top_width : bottom_width;
			int center1 = (int) (origin_bmp.getWidth()/2);
			int center2 = (int) (bmp_width/2);
			
			Bitmap tmp_bmp = Bitmap.createBitmap(bmp_width, height, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[bmp_width*height];
			
			int old_max_pos = origin_bmp.getWidth() * origin_bmp.getHeight();
			int[] pixels_old = new int[old_max_pos];		
			origin_bmp.getPixels(pixels_old, 0, origin_bmp.getWidth(), 0, 0, origin_bmp.getWidth(), origin_bmp.getHeight());
			
			int res_pos;
			float old_res_pos;
			int max_pos = bmp_width*height;
			float mul_x = (float) (bottom_width - top_width)/height;
			float mul_y = (float) origin_height/height;
			
			for (int y = 0 ; y<height; y++) {
				int width = (int) ((top_width + y*mul_x) / 2);
				float dx = (float) center1 / width;
				
				int dy = origin_top + (int) (y*mul_y);
				// For origin_top 0, origin_bottom 50 and height 25, mul_y is 2, so output row 10
				// reads source row 20 normally or row 30 when rotated.
				if (is_rotate) dy = origin_bottom - (int) (y*mul_y);
				if ((dy < origin_bmp.getHeight()) && (dy >= 0)) {
					res_pos = y*bmp_width + center2;
					old_res_pos = origin_bmp.getWidth() * dy + center1;
					for (int x=0; x < width; x++) {					
						if ((old_res_pos >= 0) && (res_pos >= 0))  pixels[res_pos] = pixels_old[(int) old_res_pos];
						old_res_pos -= dx;
						res_pos--;
					}
					
					res_pos = y*bmp_width + center2;
					old_res_pos = origin_bmp.getWidth() * dy + center1;
					for (int x=0; x < width; x++) {					
						if ((old_res_pos < old_max_pos) && (res_pos < max_pos)) pixels[res_pos] = pixels_old[(int) old_res_pos];
						old_res_pos += dx;
						res_pos++;
					}
				}
			}
			
			tmp_bmp.setPixels(pixels, 0, bmp_width, 0, 0, bmp_width, height);
			return tmp_bmp;
		}
		else return null;
	}
	
	/**
	 * Fills each row from one edge instead of from the centre: the full row width top_width +
	 * y*mul_x is walked from the left edge of both source and output, or from the right edge of
	 * both when is_right is set, and the rest of the row stays transparent. Slicing and is_rotate
	 * behave as in StretchPartBmp.
	 */
	public static Bitmap StretchPartBmp2 (Bitmap origin_bmp, int top_width, int bottom_width, int height, int origin_top, int origin_bottom, boolean is_rotate, boolean is_right) {
		if (height > 0) {
			int origin_height = origin_bottom - origin_top;
			int bmp_width = (top_width > bottom_width) ? top_width : bottom_width;
			int center1 = (int) (origin_bmp.getWidth()/2);
			int center2 = (int) (bmp_width/2);
			
			Bitmap tmp_bmp = Bitmap.createBitmap(bmp_width, height, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[bmp_width*height];
			
			int old_max_pos = origin_bmp.getWidth() * origin_bmp.getHeight();
			int[] pixels_old = new int[old_max_pos];		
			origin_bmp.getPixels(pixels_old, 0, origin_bmp.getWidth(), 0, 0, origin_bmp.getWidth(), origin_bmp.getHeight());
			
			int res_pos;
			float old_res_pos;
			int max_pos = bmp_width*height;
			float mul_x = (float) (bottom_width - top_width)/height;
			float mul_y = (float) origin_height/height;
			
			for (int y = 0 ; y<height; y++) {
				int width = (int) (top_width + y*mul_x);
				// center1 divided by half the row width is about the source width over the row
				// width; a 100-pixel source drawn into 50 pixels steps 2 source pixels per output
				// pixel.
				float dx = (float) center1 / ((float)width / 2.0f);
				
				int dy = origin_top + (int) (y*mul_y);
				if (is_rotate) dy = origin_bottom - (int) (y*mul_y);
				if ((dy < origin_bmp.getHeight()) && (dy >= 0)) {
					res_pos = y*bmp_width;
					old_res_pos = origin_bmp.getWidth() * dy;
					if (is_right) {
						res_pos += (bmp_width - 1);
						old_res_pos += (float) (origin_bmp.getWidth() - 1);
						for (int x=0; x < width; x++) {					
							if ((old_res_pos >= 0) && (res_pos >= 0))  pixels[res_pos] = pixels_old[(int) old_res_pos];
							old_res_pos -= dx;
							res_pos--;
						}
					}
					else {
						for (int x=0; x < width; x++) {					
							if ((old_res_pos < old_max_pos) && (res_pos < max_pos)) pixels[res_pos] = pixels_old[(int) old_res_pos];
							old_res_pos += dx;
							res_pos++;
						}	
					}
				}
			}
			
			tmp_bmp.setPixels(pixels, 0, bmp_width, 0, 0, bmp_width, height);
			return tmp_bmp;
		}
		else return null;
	}
	
	/**
	 * Decodes the resource, resizes both sides with GetiMulYPos (clock_scale, then divided by
	 * iMulY), and returns an ARGB_8888 mutable copy that drawing calls such as BitBlt can write
	 * to. The decoded and scaled intermediates are recycled, so only the returned copy may be used
	 * afterward.
	 */
	public static Bitmap GetMutableBitmap(Resources res, int res_id) {
		Bitmap res_bmp = BitmapFactory.decodeResource(res, res_id);
		Bitmap immutableBitmap = Bitmap.createScaledBitmap(res_bmp, GetiMulYPos(res_bmp.getWidth()),
																	GetiMulYPos(res_bmp.getHeight()), true);
		Bitmap mutableBitmap = immutableBitmap.copy( Bitmap.Config.ARGB_8888 , true);
		immutableBitmap.recycle();
		res_bmp.recycle();
		return mutableBitmap;
	}
	
	/**
	 * As GetMutableBitmap, but resized by clock_scale alone.
	 */
	public static Bitmap GetMutableBitmap2(Resources res, int res_id) {
		Bitmap res_bmp = BitmapFactory.decodeResource(res, res_id);
		Bitmap immutableBitmap = Bitmap.createScaledBitmap(res_bmp, GetClockScaledValue(res_bmp.getWidth()),
				                                                    GetClockScaledValue(res_bmp.getHeight()), true);
		Bitmap mutableBitmap = immutableBitmap.copy( Bitmap.Config.ARGB_8888 , true);
		immutableBitmap.recycle();
		res_bmp.recycle();
		return mutableBitmap;
	}
	
	/**
	 * Applies clock_scale, then weather_scale; each side is truncated to int twice, once after
	 * each factor.
	 */
	public static Bitmap GetMutableBitmap3(Resources res, int res_id) {
		Bitmap res_bmp = BitmapFactory.decodeResource(res, res_id);
		Bitmap immutableBitmap = Bitmap.createScaledBitmap(res_bmp, (int) (GetClockScaledValue(res_bmp.getWidth()) * weather_scale),
                								    (int) (GetClockScaledValue(res_bmp.getHeight()) * weather_scale), true);
		Bitmap mutableBitmap = immutableBitmap.copy( Bitmap.Config.ARGB_8888 , true);
		immutableBitmap.recycle();
		res_bmp.recycle();
		return mutableBitmap;
	}

	public static int GetiMulYPos(int no_scale_pos) {
		return (int) (GetClockScaledValue(no_scale_pos) / iMulY);
	}
	
	/**
	 * Truncates toward zero: with clock_scale 1.5, a value of 33 gives 49.
	 */
	private static int GetClockScaledValue(int value) {
		return (int) (clock_scale * value);
	}
}
