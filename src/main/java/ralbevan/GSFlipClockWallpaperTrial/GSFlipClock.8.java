package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

public class GSFlipClock extends WallpaperService {

    class SampleView extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener
    {
    	private float mOffset;
    	private int screen_width = 480; 
    	Bitmap Background = null;
    	
    	int max_lines_x;
    	int max_lines_y;
    	
    	int anim_type;    		        // TYP ANIMACJI (0 - BRAK ANIMACJI; 1 - NORMALNE GWIAZDKI; 2 - GWIAZDKI PULSUJACE; 3 - NOWE PULSUJACE GWIAZDKI) 
    	
    	int[] h_lines_x;
    	int[] h_lines_y;
    	int[] h_lines_c;
    	int[] h_lines_s;
    	float[] h_lines_z;
    	int[] v_lines_x;
    	int[] v_lines_y;
    	int[] v_lines_c;
    	float[] v_lines_z;
    	int[] h_lines_speed;
    	int[] v_lines_speed;
    	int lines_width;
    	int lines_height;
    	int HorizontalScreenFullWidth;
    	Bitmap[] anim_effect_bmp;
    	int animation_colors;

    	private void DrawAnimatedObjects(Canvas canvas) 
    	{
    		int px;
    		if (anim_type != 0)
    		{
    		if (anim_type == 1) // NORMALNE GWIAZDKI
    		{		
    			
        		// Sizes come from the first bitmap of the fourth colour block, and every star
        		// bitmap is placed as if it had this size.
        		lines_width = anim_effect_bmp[(animation_colors*3)].getWidth();
        		lines_height = anim_effect_bmp[(animation_colors*3)].getHeight(); 
        		
        		int back_width = HorizontalScreenFullWidth;
        		if (Background != null)
        		back_width = Background.getWidth();
            	// Scroll shift in pixels is the part of the background wider than the screen,
            	// scaled by mOffset. For example, a back width of 960, a screen of 480 and an
            	// mOffset of 0.5 give px = 240. Without a background, HorizontalScreenFullWidth is
            	// used instead.
            	px = (int) ((back_width - screen_width) * mOffset);
            	
            	Paint star_paint = new Paint();

            	
            	// The bitmap table holds four blocks of animation_colors entries: vertical not
            	// forward, vertical forward, horizontal not forward and horizontal forward.
            	// h_lines_c and v_lines_c must stay below animation_colors.
            	for (int i = 0; i < max_lines_x; i++)
    			{
            		// A star with positive speed is drawn ending at its x, so its image lies
            		// behind it. Otherwise the image starts at x.
            		if (h_lines_speed[i] > 0)
            			canvas.drawBitmap(anim_effect_bmp[((animation_colors*3) + h_lines_c[i])], h_lines_x[i] - px - lines_width, h_lines_y[i] - lines_height / 2, star_paint);
            		else
            			canvas.drawBitmap(anim_effect_bmp[((animation_colors*2) + h_lines_c[i])], h_lines_x[i] - px, h_lines_y[i] - lines_height / 2, star_paint);    //TO ICH RYSUJE
             	}
            	for (int i = 0; i < max_lines_y; i++)
            	{
                	// Vertical stars use lines_height to centre on x and lines_width for the
                	// offset along y.
                	if (v_lines_speed[i] > 0)
                		canvas.drawBitmap(anim_effect_bmp[(animation_colors + v_lines_c[i])], v_lines_x[i] - lines_height / 2 - px, v_lines_y[i] - lines_width, star_paint);
                	else
                		canvas.drawBitmap(anim_effect_bmp[(v_lines_c[i])], v_lines_x[i] - lines_height / 2 - px, v_lines_y[i], star_paint);
            	}
    		}
  		 else if (anim_type == 2) // GWIAZDKI PULSUJACE
  		 {		
       		lines_width = anim_effect_bmp[0].getWidth();
    		lines_height = anim_effect_bmp[0].getHeight();
    		
       		int back_width = HorizontalScreenFullWidth;
       		if (Background != null)
       		back_width = Background.getWidth();
	    	px = (int) ((back_width - screen_width) * mOffset);	    	  
	  
        	Paint star_paint = new Paint();
        	for (int i = 0; i < max_lines_x; i++)
			{
        		// The target rectangle scales the size of bitmap 0 by h_lines_z, so a z of 0.5 on
        		// a 20x20 bitmap gives 10x10.
        		canvas.drawBitmap(anim_effect_bmp[((animation_colors * h_lines_s[i]) + h_lines_c[i])], null, new Rect(h_lines_x[i] - px - lines_width, h_lines_y[i] - lines_height / 2, h_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * h_lines_z[i]), h_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * h_lines_z[i])), star_paint);

         	}
        	
        	for (int i = 0; i < max_lines_y; i++)
        	{
        		// An empty bitmap slot is skipped rather than drawn.
        		if (anim_effect_bmp[(animation_colors * v_lines_c[i] + v_lines_c[i])] != null)
           		    	canvas.drawBitmap(anim_effect_bmp[(animation_colors * v_lines_c[i] + v_lines_c[i])], null, new Rect(v_lines_x[i] - px - lines_width, v_lines_y[i] - lines_height / 2, v_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * v_lines_z[i]), v_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * v_lines_z[i])), star_paint);
        	}

   		}  
       	else if (anim_type == 3) // NOWE PULSUJACE GWIAZDKI
   		 { 
       		lines_width = anim_effect_bmp[0].getWidth();
    		lines_height = anim_effect_bmp[0].getHeight();
	
       		int back_width = HorizontalScreenFullWidth;
       		if (Background != null)
      		back_width = Background.getWidth();	    	  
      		px = (int) ((back_width - screen_width) * mOffset);	    	  
	  
      		Paint star_paint = new Paint();
      		for (int i = 0; i < max_lines_x; i++)
      		{
      			// Here the colour value indexes the bitmap table directly.
      			canvas.drawBitmap(anim_effect_bmp[(h_lines_c[i])], null, new Rect(h_lines_x[i] - px - lines_width, h_lines_y[i] - lines_height / 2, h_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * h_lines_z[i]), h_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * h_lines_z[i])), star_paint);
      		}
        	for (int i = 0; i < max_lines_y; i++)
        	{
        		canvas.drawBitmap(anim_effect_bmp[(v_lines_c[i])], null, new Rect(v_lines_x[i] - px - lines_width, v_lines_y[i] - lines_height / 2, v_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * v_lines_z[i]), v_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * v_lines_z[i])), star_paint);
        	}
   		}    		
    		
    		// Positions advance only after drawing and only while an animation is on, so with
    		// anim_type 0 the stars stay where they are.
    		OneStepAnimationObjects(); 
    		}
    	}
    }
    
}
