/*
 * Builds looping weather-icon animations as arrays of bitmap frames. SetAnimatedWeather measures
 * the frame size from one drawable, clears the caller's array, picks a frame count from the
 * condition name and a day/night flag, then calls layer painters in sequence. Each painter loops
 * over the same frame indexes and creates a blank frame only where a slot is empty, so later
 * painters draw over earlier ones and call order sets the stacking. The measured width and height
 * live in static fields shared by all painters, so they depend on SetAnimatedWeather having set
 * them first.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class WeatherAnimation {
	/**
	 * Frame size in pixels, measured from sunny_1 on each SetAnimatedWeather call. It stays 0
	 * until then, and CreateAnimCadr reads it to allocate frames, where Bitmap.createBitmap
	 * rejects a zero size.
	 */
	private static int weather_icon_width = 0;
	private static int weather_icon_height = 0;

	/**
	 * Returns the number of frames built, or 0 when name matches no branch, leaving the array
	 * fully cleared. Matching ignores case, and name must be non-null. Synchronized on the class
	 * because the static frame size and the shared array are rewritten in place. The array needs
	 * at least 100 slots, since the clearing loop always touches indexes 0 to 99 whatever count is
	 * then used.
	 */
	public static synchronized int SetAnimatedWeather(Resources res, String name, Bitmap[] weather_icons, boolean is_set_moon){
		
		// The decoded sunny_1 bitmap is only read for its size and is recycled at once; every
		// frame of every condition gets this size.
		Bitmap tmp_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.sunny_1);
		weather_icon_width = tmp_bmp.getWidth();
		weather_icon_height = tmp_bmp.getHeight();
		tmp_bmp.recycle();

		
		// Recycling and nulling the previous call's frames frees their pixels and makes
		// CreateAnimCadr allocate fresh blank frames, so no old layer shows through the new
		// animation.
		for(int i = 0; i < 100; i++){
			if(weather_icons[i] != null){
				weather_icons[i].recycle();
				weather_icons[i] = null;
			}
		}
		
		// Night variants use 30 frames, day and most other variants 20, the thunder-only rain and
		// snow variants 7, and every sleet variant 30. The count sets how many frames each painter
		// fills and divides every scroll, rotation and fade step.
		int max_icon_anim_num_ret = 0;
		
		if(name.equalsIgnoreCase("LightRainSun")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				// The sky layer, moon or sun, is painted first in each branch so that
				// precipitation, clouds and lightning land on top of it.
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.showers_anim, R.drawable.clouds_thin);
			} else {
				max_icon_anim_num_ret = 20;
				
				// SetSunnyAnimations has to stay first: its second loop assigns new bitmaps to the
				// upper half of the slots, which would discard any layer already painted there.
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.showers_anim, R.drawable.clouds_thin);
			}
		} else if(name.equalsIgnoreCase("Sun")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			}
		} else if(name.equalsIgnoreCase("LightRainThunderSun")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.showers_anim, R.drawable.clouds_thin);
				// Thunder is painted last so the flash lies above the rain and cloud layers.
				WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.showers_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			}
		} else if(name.equalsIgnoreCase("LightRain")){
			max_icon_anim_num_ret = 20;
			
			// With no sky layer, the showers painter allocates every frame itself, and the thicker
			// clouds drawable replaces clouds_thin.
			WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.showers_anim, R.drawable.clouds);
		} else if(name.equalsIgnoreCase("LightRainThunder")){
			max_icon_anim_num_ret = 20;
			
			WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.showers_anim, R.drawable.clouds);
			WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
		} else if(name.equalsIgnoreCase("LightCloud")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.clouds_thin);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.clouds_thin);
			}
		} else if(name.equalsIgnoreCase("PartlyCloud")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.clouds_thin);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.clouds_thin);
			}
		} else if(name.equalsIgnoreCase("Cloud")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.clouds);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.clouds);
			}
		} else if(name.equalsIgnoreCase("Rain")){
			max_icon_anim_num_ret = 20;
			
			WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.clouds);
		} else if(name.equalsIgnoreCase("Snow")){
			max_icon_anim_num_ret = 20;
			
			WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
		} else if(name.equalsIgnoreCase("SnowSun")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
			}
		} else if(name.equalsIgnoreCase("RainThunder")){
			// With only 7 frames the rain scroll step is 32 × scale / 7 per frame, and the
			// lightning covers frames 4, 5 and 6, almost half the cycle.
			max_icon_anim_num_ret = 7;
			
			WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
			WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
		} else if(name.equalsIgnoreCase("SnowThunder")){
			max_icon_anim_num_ret = 7;
			
			WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
			WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
		} else if(name.equalsIgnoreCase("SnowSunThunder")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			}
		} else if(name.equalsIgnoreCase("Sleet")){
			// Sleet stacks the snow layer first and the rain layer second; the rain call draws its
			// dark_clouds after the snow layer's clouds and flakes.
			max_icon_anim_num_ret = 30;
			
			WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
			WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
		} else if(name.equalsIgnoreCase("SleetSun")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
			} else {
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
			}
		} else if(name.equalsIgnoreCase("SleetSunThunder")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
				WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			} else {
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
				WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
			}
		} else if(name.equalsIgnoreCase("SleetSun")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
			} else {
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
				WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
			}
		} else if(name.equalsIgnoreCase("SleetThunder")){
			max_icon_anim_num_ret = 30;
			
			WeatherAnimation.SetSnowAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.snow_anim, R.drawable.clouds_thin);
			WeatherAnimation.SetShowersAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.rain_anim, R.drawable.dark_clouds);
			WeatherAnimation.SetThunderAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
		} else if(name.equalsIgnoreCase("Fog")){
			if(is_set_moon){
				max_icon_anim_num_ret = 30;
				
				WeatherAnimation.SetMoonAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				// Fog reuses the cloud fade with the haze2 drawable in place of a cloud bitmap.
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.haze2);
			} else {
				max_icon_anim_num_ret = 20;
				
				WeatherAnimation.SetSunnyAnimations(weather_icons, res, max_icon_anim_num_ret, 0, 0);
				WeatherAnimation.SetCloudyAnimations2(weather_icons, res, max_icon_anim_num_ret, 0, 0, R.drawable.haze2);
			}
		}
		
		return max_icon_anim_num_ret;
	}
	
	/**
	 * Builds a pulsing sun in which sunny_1 shrinks while sunny_2 grows over frames 0 to num / 2.
	 * Both are centred on their full-size box, and sunny_5 is drawn unscaled on top. Only num / 2
	 * + 1 frames are rendered; the rest are copies.
	 */
	private static void SetSunnyAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos){
		
		Bitmap sunny5_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.sunny_5);
		Bitmap sunny2_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.sunny_2);
		Bitmap sunny1_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.sunny_1);
		
		// For num 20, num2 is 11, so frames 0 to 10 are drawn and 11 to 19 are copied; for num 30,
		// frames 0 to 15 are drawn.
		int num2 = (num / 2 + 1);
		// Each frame changes a layer by 1/80 of its size, so over 11 frames sunny_1 goes from
		// 80/80 to 70/80 of full size.
		int div_num = 80;
		int i;
		for(i = 0; i < num2; i++){
			CreateAnimCadr(weather_icons, i);
			
			// Example: sunny_1 80 pixels wide at i = 10 gives 80 × 70 / 80 = 70, so the copy is 70
			// wide and offset (80 − 70) / 2 = 5 pixels to stay centred.
			int stretch_width = sunny1_bmp.getWidth() * (div_num - i) / div_num;
			int stretch_height = sunny1_bmp.getHeight() * (div_num - i) / div_num;
			Bitmap stretch_sunny1_bmp = BitmapUtils.StretchBmp(sunny1_bmp, stretch_width, stretch_width, stretch_height);

			// sunny_2 runs the opposite way: with num2 11 its factor is 70/80 at i = 0 and reaches
			// full size at the last drawn frame, i = 10.
			int stretch_width2 = sunny2_bmp.getWidth() * (div_num - (num2 - i - 1)) / div_num;
			int stretch_height2 = sunny2_bmp.getHeight() * (div_num - (num2 - i - 1)) / div_num;
			Bitmap stretch_sunny2_bmp = BitmapUtils.StretchBmp(sunny2_bmp, stretch_width2, stretch_width2, stretch_height2);
			
			BitmapUtils.BitBlt(weather_icons[i], stretch_sunny1_bmp, (sunny1_bmp.getWidth() - stretch_width) / 2 + left_pos, (sunny1_bmp.getHeight() - stretch_height) / 2 + top_pos, 0, 0, stretch_width, stretch_height);
			BitmapUtils.BitBlt(weather_icons[i], stretch_sunny2_bmp, left_pos + (sunny2_bmp.getWidth() - stretch_width2) / 2, top_pos + (sunny2_bmp.getHeight() - stretch_height2) / 2, 0, 0, stretch_width2, stretch_height2);
			BitmapUtils.BitBlt2(weather_icons[i], sunny5_bmp, left_pos, top_pos, 0, 0, sunny5_bmp.getWidth(), sunny5_bmp.getHeight());
			
			// The scaled copies exist for one frame only; just the three decoded sources live
			// across the loop.
			stretch_sunny1_bmp.recycle();
			stretch_sunny2_bmp.recycle();
		}
		
		// second half of the cycle mirrors the first half
		for(i = num2; i < num; i++){
			// For num 20, frame 11 copies frame 9 and frame 19 copies frame 1, so the sequence
			// runs 0..10, then 9..1, and wraps to 0 with neither end frame shown twice.
			weather_icons[i] = Bitmap.createBitmap(weather_icons[num - i], 0, 0, weather_icons[num - i].getWidth(), weather_icons[num - i].getHeight());
		}
		
		sunny1_bmp.recycle();
		sunny2_bmp.recycle();
		sunny5_bmp.recycle();
	}
	
	/**
	 * Allocates a transparent ARGB_8888 frame of the measured icon size, but only when the slot is
	 * empty. Existing frames are left intact, so each painter composites onto what earlier
	 * painters drew.
	 */
	private static void CreateAnimCadr(Bitmap[] weather_icons, int num){
		if(weather_icons[num] == null) weather_icons[num] = Bitmap.createBitmap(weather_icon_width, weather_icon_height, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Draws the cloud bitmap, then a window 47 units tall from the drop strip, placed 73 units
	 * down. The window's source position shifts by speed each frame, so the drops appear to fall
	 * and return to the start after num frames.
	 */
	private static void SetShowersAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos, int anim_id, int clouds_id){
		Bitmap rain_bmp = BitmapUtils.GetMutableBitmap3(res, anim_id);
		
		Bitmap clouds_bmp = BitmapUtils.GetMutableBitmap3(res, clouds_id);
		
		// Combines the clock and weather scales with the drawable's density relative to 240 dpi;
		// every pixel offset below is given in 240-dpi units and multiplied by it. Example: both
		// scales 1 and a 320-dpi drawable give 320 / 240 ≈ 1.33.
		float changed_dpi = BitmapUtils.clock_scale * BitmapUtils.weather_scale * (float)clouds_bmp.getDensity() / 240f; 
		
		// Total scroll over the cycle is 32 scaled pixels. For num 20 and factor 1 that is 1.6
		// pixels per frame, so frame 10 reads its window 16 pixels higher in the strip than frame
		// 0.
		float speed = (32f * changed_dpi) / (float)num;
		for(int i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			BitmapUtils.BitBlt2(weather_icons[i], clouds_bmp, 0, 0, 0, 0, clouds_bmp.getWidth(), clouds_bmp.getHeight());
			// The source top is the strip height minus the scroll minus the window height, so
			// frame 0 shows the bottom 47 units of the strip. The window stays inside the strip
			// only if the strip is at least 47 + 32 scaled units tall.
			BitmapUtils.BitBltModern(weather_icons[i], rain_bmp, 0, (int)(73 * changed_dpi), 0, rain_bmp.getHeight() - (int)(i * speed) - (int)(47 * changed_dpi), rain_bmp.getWidth(), (int)(47 * changed_dpi));
		}
		
		clouds_bmp.recycle();
		
		rain_bmp.recycle();
	}
	
	/**
	 * Same layering as the showers painter, but with a 25-unit scroll per cycle; for num 20 and
	 * factor 1 that is 1.25 pixels per frame.
	 */
	private static void SetHailAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos, int anim_id, int clouds_id){
		Bitmap rain_bmp = BitmapUtils.GetMutableBitmap3(res, anim_id);
		Bitmap clouds_bmp = BitmapUtils.GetMutableBitmap3(res, clouds_id);
		
		float changed_dpi = BitmapUtils.clock_scale * BitmapUtils.weather_scale * (float)clouds_bmp.getDensity() / 240f; 

		float speed = (25f * changed_dpi) / (float)num;
		for(int i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			BitmapUtils.BitBlt2(weather_icons[i], clouds_bmp, 0, 0, 0, 0, clouds_bmp.getWidth(), clouds_bmp.getHeight());
			
			BitmapUtils.BitBltModern(weather_icons[i], rain_bmp, 0, (int)(73 * changed_dpi), 0, rain_bmp.getHeight() - (int)(i * speed) - (int)(47 * changed_dpi), rain_bmp.getWidth(), (int)(47 * changed_dpi));
		}
		
		clouds_bmp.recycle();
		
		rain_bmp.recycle();
	}
	
	/**
	 * Layers clouds, then two flake strips. The second strip scrolls at twice the speed of the
	 * first, and only the first strip sways sideways.
	 */
	private static void SetSnowAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos, int anim_id, int clouds_id){
		Bitmap rain_bmp = BitmapUtils.GetMutableBitmap3(res, anim_id);
		
		Bitmap snow2_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.snow_anim2);
		
		Bitmap clouds_bmp = BitmapUtils.GetMutableBitmap3(res, clouds_id);
		
		float changed_dpi = BitmapUtils.clock_scale * BitmapUtils.weather_scale * (float)clouds_bmp.getDensity() / 240f; 
		
		float speed = (37f * changed_dpi) / (float)num;
		// speed2 is twice speed, so snow_anim2 scrolls 74 scaled units per cycle against 37 for
		// the main strip.
		float speed2 = (74f * changed_dpi) / (float)num;
		for(int i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			// horizontal sway of the flakes
			int sdvig_left = (int)((i / 4) % 10) - 5;
			// The absolute value turns the −5..4 range into a back-and-forth offset. For num 20, i
			// / 4 runs from 0 to 4, giving offsets 5, 4, 3, 2 and 1, each held for four frames;
			// for num 30 it goes on with 0, 1 and 2.
			if(sdvig_left < 0) sdvig_left = -sdvig_left;
			
			BitmapUtils.BitBlt2(weather_icons[i], clouds_bmp, 0, 0, 0, 0, clouds_bmp.getWidth(), clouds_bmp.getHeight());
			// The sway offset is in raw pixels and, unlike the vertical positions, is not
			// multiplied by the density factor.
			BitmapUtils.BitBltModern(weather_icons[i], rain_bmp, sdvig_left, (int)(73 * changed_dpi), 0, rain_bmp.getHeight() - (int)(i * speed) - (int)(47 * changed_dpi), rain_bmp.getWidth(), (int)(47 * changed_dpi));
			// The second strip's window starts 50 scaled units above the strip's bottom rather
			// than 47, yet still copies 47 units of height.
			BitmapUtils.BitBltModern(weather_icons[i], snow2_bmp, 0, (int)(73 * changed_dpi), 0, snow2_bmp.getHeight() - (int)(i * speed2) - (int)(50 * changed_dpi), snow2_bmp.getWidth(), (int)(47 * changed_dpi));
		}
		
		clouds_bmp.recycle();
		
		rain_bmp.recycle();
		
		snow2_bmp.recycle();
	}
	
	/**
	 * Draws the clear-sky background, then the moon drawable at a growing angle, so the moon turns
	 * one full revolution per cycle.
	 */
	private static void SetMoonAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos){
		Bitmap clear_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.clear);
		
		// For num 30 the step is 12 degrees; frame 29 sits at 348, so frame 0 at 0 continues the
		// turn without repeating an angle.
		float step = 360f / (float)num;
		Matrix mtx = new Matrix();
		
		for(int i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			BitmapUtils.BitBlt(weather_icons[i], clear_bmp, left_pos, top_pos, 0, 0, clear_bmp.getWidth(), clear_bmp.getHeight());
			
			// clear_moon is decoded again on each frame and recycled at the end of that iteration,
			// so only one copy is held at a time.
			Bitmap clear_moon_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.clear_moon);
			int w = clear_moon_bmp.getWidth();
			int h = clear_moon_bmp.getHeight();
			
			// The matrix is reused across frames, so without the reset each postRotate would add
			// to the previous frame's angle.
			mtx.reset();
			mtx.postRotate(i * step);
			// With a rotation matrix, createBitmap returns a bitmap sized to the rotated bounds,
			// which is larger than the source at angles that are not multiples of 90 degrees;
			// filtering smooths the rotated edges.
			Bitmap rotatedBMP = Bitmap.createBitmap(clear_moon_bmp, 0, 0, w, h, mtx, true);
			
			// Centring uses the rotated size, so the moon's centre stays at the frame centre while
			// its bounds change. Example: in a 100-pixel frame, a 60-pixel square sits at 20 at 0
			// degrees but about 85 wide and at 7 at 45 degrees.
			BitmapUtils.BitBlt(weather_icons[i], rotatedBMP, left_pos + (int)((float)(weather_icons[i].getWidth() - rotatedBMP.getWidth()) / 2f), top_pos + (int)((float)(weather_icons[i].getHeight() - rotatedBMP.getHeight()) / 2f), 0, 0, rotatedBMP.getWidth(), rotatedBMP.getHeight());
			
			rotatedBMP.recycle();
			
			clear_moon_bmp.recycle();
		}
		
		clear_bmp.recycle();
	}
	
	/**
	 * Draws the rotor stand, then the blade rotated one full turn per cycle as in the moon
	 * painter, then the rotor centre over the blade.
	 */
	private static void SetWindAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos){
		Bitmap clear_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.rotor_stand);
		
		Bitmap centr_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.rotor_centr);
		
		float step = 360f / (float)num;
		Matrix mtx = new Matrix();
		
		for(int i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			BitmapUtils.BitBlt(weather_icons[i], clear_bmp, left_pos, top_pos, 0, 0, clear_bmp.getWidth(), clear_bmp.getHeight());
			
			Bitmap clear_moon_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.rotor_wind);
			int w = clear_moon_bmp.getWidth();
			int h = clear_moon_bmp.getHeight();
			
			mtx.reset();
			mtx.postRotate(i * step);
			Bitmap rotatedBMP = Bitmap.createBitmap(clear_moon_bmp, 0, 0, w, h, mtx, true);
			
			// The blade goes to BitBlt3 with half its rotated width and its full height as extra
			// arguments. The x position centres half the rotated width in the frame and then moves
			// it 10 pixels left.
			BitmapUtils.BitBlt3(weather_icons[i], rotatedBMP, (int)((weather_icons[i].getWidth() - rotatedBMP.getWidth() / 2) / 2) + left_pos - 10, top_pos + (int)((float)(weather_icons[i].getHeight() - rotatedBMP.getHeight()) / 2f), rotatedBMP.getWidth() / 2, rotatedBMP.getHeight(), 0, 0, rotatedBMP.getWidth(), rotatedBMP.getHeight());
			
			BitmapUtils.BitBlt(weather_icons[i], centr_bmp, left_pos, top_pos, 0, 0, clear_bmp.getWidth(), clear_bmp.getHeight());
			
			rotatedBMP.recycle();
			
			clear_moon_bmp.recycle();
		}
		
		clear_bmp.recycle();
		
		centr_bmp.recycle();
	}
	
	/**
	 * Grows the wind drawable from nothing toward full size over the cycle, with its bottom edge
	 * held at the drawable's height and its alpha rising in step.
	 */
	private static void SetWindAnimations2(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos){
		Bitmap clear_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.wind);
		
		// Per-frame size and alpha increments. Example: a 100-pixel-wide drawable over 20 frames
		// gives 5 pixels and 12.75 alpha per frame, so frame 10 is 50 wide at alpha 127, and frame
		// 0 has zero size and zero alpha.
		float div_num = clear_bmp.getWidth() / (float)num;
		float div_h_num = (float)clear_bmp.getHeight() / (float)num;
		
		float div_alpha = 255f / (float)num;
		
		for(int i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			int stretch_width = (int)(i * div_num);
			int stretch_height = (int)(i * div_h_num);
			
			// A destination y of height minus stretch_height keeps the bottom edge fixed as the
			// box grows upward; the whole source is passed each time, along with the frame's
			// alpha.
			BitmapUtils.BitBlt4(weather_icons[i], clear_bmp, 0, clear_bmp.getHeight() - stretch_height, stretch_width, stretch_height, 0, 0, clear_bmp.getWidth(), clear_bmp.getHeight(), (int)(i * div_alpha));
		}
		
		clear_bmp.recycle();
	}

	/**
	 * Pulses the cloud bitmap in size and opacity, always centred. It shrinks by 1% per frame over
	 * the first half and grows back over the second half, with alpha rising as it shrinks.
	 */
	private static void SetCloudyAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos, int clouds_id){
		Bitmap clouds_bmp = BitmapUtils.GetMutableBitmap3(res, clouds_id);
		
		int div_num = 100;
		
		int i;
		int num2 = (num / 2);
		for(i = 0; i < num2; i++){
			CreateAnimCadr(weather_icons, i);
			
			int stretch_width = clouds_bmp.getWidth() * (div_num - i) / div_num;
			int stretch_height = clouds_bmp.getHeight() * (div_num - i) / div_num;
			Bitmap stretch_bmp = BitmapUtils.StretchBmp(clouds_bmp, stretch_width, stretch_width, stretch_height);
			
			// Alpha is (i + 50) × 4, so for num 20 it runs from 200 at frame 0 to 236 at frame 9:
			// the smaller the cloud, the more opaque.
			BitmapUtils.AlphaBitBlt(weather_icons[i], stretch_bmp, (int)((clouds_bmp.getWidth() - stretch_bmp.getWidth()) / 2) + left_pos, (int)((clouds_bmp.getHeight() - stretch_bmp.getHeight()) / 2) + top_pos, (i + 50) * 4);
			
			stretch_bmp.recycle();
		}
		
		for(i = (num / 2); i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			// The second half counts down with num − i. For num 20, frame 10 is at 90/100 with
			// alpha 240 and frame 19 at 99/100 with alpha 204, close to frame 0 again.
			int stretch_width = clouds_bmp.getWidth() * (div_num - (num - i)) / div_num;
			int stretch_height = clouds_bmp.getHeight() * (div_num - (num - i)) / div_num;
			Bitmap stretch_bmp = BitmapUtils.StretchBmp(clouds_bmp, stretch_width, stretch_width, stretch_height);
			
			BitmapUtils.AlphaBitBlt(weather_icons[i], stretch_bmp, (int)((clouds_bmp.getWidth() - stretch_bmp.getWidth()) / 2) + left_pos, (int)((clouds_bmp.getHeight() - stretch_bmp.getHeight()) / 2) + top_pos, (num - i + 50) * 4);
			
			stretch_bmp.recycle();
		}
		
		clouds_bmp.recycle();
	}
	
	/**
	 * Fades the full-size cloud bitmap from opaque down to its faintest at mid-cycle and back up,
	 * with no rescaling.
	 */
	private static void SetCloudyAnimations2(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos, int clouds_id){
		Bitmap clouds_bmp = BitmapUtils.GetMutableBitmap3(res, clouds_id);
		
		// 100 / num is integer division done before the float conversion: num 20 gives 5, num 30
		// gives 3 and num 7 gives 14, and num 0 would throw ArithmeticException.
		float div_num = 100 / num;
		
		int i;
		int num2 = (num / 2);
		for(i = 0; i < num2; i++){
			CreateAnimCadr(weather_icons, i);
			
			// For num 20, alpha steps down 255, 250, … 210 over frames 0 to 9.
			BitmapUtils.AlphaBitBlt(weather_icons[i], clouds_bmp, left_pos, top_pos, 255 - (int)(i * div_num));
		}
		
		for(i = (num / 2); i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			// The second half uses num − i, so for num 20 frame 10 is the faintest at 205 and
			// frame 19 returns to 250, one step short of frame 0's 255.
			BitmapUtils.AlphaBitBlt(weather_icons[i], clouds_bmp, left_pos, top_pos, 255 - (int)((num - i) * div_num));
		}
		
		clouds_bmp.recycle();
	}
	
	/**
	 * Adds the bolt only to frames num − 3 to num − 1, but CreateAnimCadr still runs for every
	 * frame, so the array holds num frames even if this is the only painter.
	 */
	private static void SetThunderAnimations(Bitmap[] weather_icons, Resources res, int num, int left_pos, int top_pos){
		Bitmap thunder_bmp = BitmapUtils.GetMutableBitmap3(res, R.drawable.my_thunder_thin);
		
		// lightning flashes on the last three frames
		int i;
		for(i = 0; i < num; i++){
			CreateAnimCadr(weather_icons, i);
			
			// Alpha runs 128, 255, 128 across the three frames. For num 20 these are frames 17, 18
			// and 19, so the flash ends just before the loop wraps to frame 0; with num below 3,
			// some of the three indexes are negative and never match.
			if(i == num - 1){
				BitmapUtils.AlphaBitBlt(weather_icons[i], thunder_bmp, left_pos, top_pos, 128);
			} else if(i == num - 2){
				BitmapUtils.AlphaBitBlt(weather_icons[i], thunder_bmp, left_pos, top_pos, 255);
			} else if(i == num - 3){
				BitmapUtils.AlphaBitBlt(weather_icons[i], thunder_bmp, left_pos, top_pos, 128);
			}
		}
		
		thunder_bmp.recycle();
	}
}
