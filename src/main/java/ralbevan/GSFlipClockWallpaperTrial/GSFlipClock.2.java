package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper that shows a flip clock.
 */
public class GSFlipClock extends WallpaperService {

	class SampleView extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		//this one is for refreshing weatherICON
		Bitmap ReloadWeatherIcon = null;

		//bitmaps for time-keepers
		Bitmap bmp_list_origin=null,bmp_list_back=null;
		Bitmap bmp_list[]=new Bitmap[10];
		Bitmap Background=null,WeatherIcon=null;
		Bitmap WeatherIcons[],ForecastIcons[],MaskListBmp;
		Bitmap bmp_alarm,bmp_temp,bmp_battery,bmp_cloud,bmp_press,bmp_sh_alarm,bmp_sh_temp,bmp_sh_battery,bmp_sh_cloud,bmp_sh_press;
		boolean isStarted;
		int max_effect_color;
		Bitmap bmp_stars[],anim_effect_bmp[];

		/**
		 * Each bitmap is recycled and then set to null, so calling this again skips the ones
		 * already freed.
		 */
		private void BitmapsRecycles(boolean All){
			int z;

			// anim_effect_bmp must hold at least max_effect_color*6 entries, six per effect
			// colour; for example, 3 colours means slots 0-17. The array itself must exist even
			// when no bitmaps are loaded.
			for (z=0;z<max_effect_color*6;z++){
				if (anim_effect_bmp[z] !=null){
					anim_effect_bmp[z].recycle();
					anim_effect_bmp[z] = null;
				}
			}
			if (bmp_list_origin!=null){
				bmp_list_origin.recycle();
				bmp_list_origin=null;
			}
			if (bmp_list_back!=null){
				bmp_list_back.recycle();
				bmp_list_back=null;
			}
			if(MaskListBmp != null){
				MaskListBmp.recycle();
				MaskListBmp = null;
			}
			if (Background!=null){
				Background.recycle();
				Background=null;
			}
			//slots 0-3 are kept, only the rest are recycled
			for (z=4;z<10;z++){
				if (bmp_list[z] !=null){
					bmp_list[z].recycle();
					bmp_list[z]=null;
				}
			}

			// Without All, the forecast icons, the weather icon set and the current weather icon
			// are kept.
			if (All){
				//if Cleaning all
				for (z=0;z<ForecastIcons.length;z++){
					if (ForecastIcons[z] !=null){
						ForecastIcons[z].recycle();
						ForecastIcons[z]=null;
					}
				}
				// Assumes WeatherIcons holds at least 100 entries; a shorter array throws here.
				for (z=0;z<100;z++){
					if (WeatherIcons[z]!=null){
						WeatherIcons[z].recycle();
						WeatherIcons[z]=null;
					}
				}
				if(WeatherIcon != null){
					WeatherIcon.recycle();
					WeatherIcon=null;
				}
			}
			if (bmp_alarm!=null){
				bmp_alarm.recycle();
				bmp_alarm=null;
			}
			if (bmp_temp!=null){
				bmp_temp.recycle();
				bmp_temp=null;
			}
			if (bmp_battery!=null){
				bmp_battery.recycle();
				bmp_battery=null;
			}
			if (bmp_sh_alarm!=null){
				bmp_sh_alarm.recycle();
				bmp_sh_alarm=null;
			}
			if (bmp_sh_temp!=null){
				bmp_sh_temp.recycle();
				bmp_sh_temp=null;
			}
			if (bmp_sh_battery!=null){
				bmp_sh_battery.recycle();
				bmp_sh_battery=null;
			}
			if (bmp_press!=null){
				bmp_press.recycle();
				bmp_press=null;
			}
			if (bmp_cloud!=null){
				bmp_cloud.recycle();
				bmp_cloud=null;
			}
			if (bmp_sh_press!=null){
				bmp_sh_press.recycle();
				bmp_sh_press=null;
			}
			if (bmp_sh_cloud!=null){
				bmp_sh_cloud.recycle();
				bmp_sh_cloud=null;
			}
			// bmp_stars needs at least max_effect_color entries, one per effect colour.
			for (z=0;z<max_effect_color;z++){
				if (bmp_stars[z] != null) {
					bmp_stars[z].recycle();
					bmp_stars[z] = null;
				}
			}
			if (ReloadWeatherIcon!=null){
				ReloadWeatherIcon.recycle();
				ReloadWeatherIcon=null;
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Changes arriving before isStarted is set are ignored, with no reload or repaint.
			if (isStarted) {
				ReloadSettings(sharedPreferences);
				Repaint();
			}
		}

		private String GetHString(){
			return getString(R.string.HString);
		}

		private String GetLString(){
			return getString(R.string.LString);
		}

		private String GetWILString(){
			return getString(R.string.WILString);
		}

		/**
		 * Accepts both three-letter and full English day names; anything else is returned
		 * unchanged, and a null u throws.
		 */
		private String GetDOWString(String u){
			if(u.equals("Mon")||u.equals("Monday")){
				u = getString(R.string.MONString);
			}
			else if(u.equals("Tue")||u.equals("Tuesday")){
				u = getString(R.string.TUEString);
			}
			else if(u.equals("Wed")||u.equals("Wednesday")){
				u = getString(R.string.WEDString);
			}
			else if(u.equals("Thu")||u.equals("Thursday")){
				u = getString(R.string.THUString);
			}
			else if(u.equals("Fri")||u.equals("Friday")){
				u = getString(R.string.FRIString);
			}
			else if(u.equals("Sat")||u.equals("Saturday")){
				u = getString(R.string.SATString);
			}
			else if(u.equals("Sun")||u.equals("Sunday")){
				u = getString(R.string.SUNString);
			}
			return u;
		}
	}
}
