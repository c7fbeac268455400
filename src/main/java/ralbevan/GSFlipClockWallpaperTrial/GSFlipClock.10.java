package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import java.util.Random;

public class GSFlipClock extends WallpaperService {

	/**
	 * Each DrawAnimatedFlipN takes the same arguments and draws one frame of one flip style at
	 * GetLeftFlipPos, FlipHoloY + FlipTopPosition.
	 */
	class SampleView extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		int FlipTopPosition = 60;

        private Random  mRnd = new Random();
        /**
         * Divisor in every step of the animation; it must not be zero. anim_val counts from here
         * down to 0, and a value above it means no animation.
         */
        int     max_anim = 15;
        int     FlipColor, FlipHoloY;
        int     ClockTransparency;
        int     max_mysteri_lines;
        int     max_mysteri_positions; // max_mysteri_lines * max_mysteri_lines cells
        int     current_mysteri_num;
        /**
         * Length must be at least max_mysteri_positions; one flag per cell, true once shown.
         */
        boolean[] mysteri_positions;
        
        //------------------------------------------------------------------
        // DRAW METHODS
        //------------------------------------------------------------------
        
        // Flip with the new digit stretched in from the top
        public void DrawAnimatedFlip1(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
    		 Paint p = new Paint();
    		 // ClockTransparency 0 draws opaque; 255 draws nothing visible.
    		 p.setAlpha(255 - ClockTransparency);
    	     p.setAntiAlias(true);
        	 
        	 int list_pos = GetLeftFlipPos(isLeft);

        	 // Draw background
   		 	 // If Flip theme - draw it first
        	 if (FlipColor != 0 && bmp_list_back != null && time_old != null)
        	 {
        		c.drawBitmap(bmp_list_back, list_pos, FlipHoloY + FlipTopPosition - 5, p);
        		c.drawBitmap(time_old, list_pos, FlipHoloY + FlipTopPosition, p);
        	 }
  		 	 
        	 // Animated new image
        	 if (time_new != null && anim_val <= max_anim && bmp_list != null)
        	 {
           		// Width goes from 1x at anim_val 0 to 1.5x at max_anim. With width 80, anim_val 6
           		// gives 80*1.2 = 96.
           		int bmp_width = (int) (bmp_list.getWidth() * (1.0+((float)anim_val/max_anim/2.0)));
           		int bmp_height = (int) ((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
           		
           		// Keeps the widened image centred on the card. Width 96 over 80 shifts it 8 pixels
           		// left.
           		int left_pos = list_pos - (bmp_width - bmp_list.getWidth())/2;

           		if (FlipColor != 0)
           		{
           			Bitmap tmp_bmp1 = BitmapUtils.StretchBmp(bmp_list, bmp_list.getWidth(), bmp_width, bmp_height);
           			if (tmp_bmp1 != null)
           			{
           				c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition, p);
           				// Each stretched copy is drawn once and recycled at once, so frames do not
           				// pile up bitmap memory.
           				tmp_bmp1.recycle();
           			}
           		}
           		Bitmap tmp_bmp2 = BitmapUtils.StretchBmp(time_new, bmp_list.getWidth(), bmp_width, bmp_height);
           		if (tmp_bmp2 != null)
           		{
           			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition, p);
           			tmp_bmp2.recycle();
           		}
        	 }
        }
           
        // Old Flip
        public void DrawAnimatedFlip2(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
        	 if (bmp_list != null && time_old != null)
        	 {
        		 Paint p = new Paint();
        		 p.setAlpha(255 - ClockTransparency);
        		 p.setAntiAlias(true);
        		 
        		 int list_pos = GetLeftFlipPos(isLeft);
        		 
        		 int new_bmp_width = time_old.getWidth();
        		 int new_bmp_height = bmp_list.getHeight();
        		 
        		 // Calculation
        		 int center_list = (int)(new_bmp_height/2);

        		 // The halves stop at center_list-1 and start at center_list+2, and Rect bottoms
        		 // are exclusive. That leaves a three-row seam at the hinge, and both flap phases
        		 // use the same bounds.
        		 Rect old_rect = new Rect(0, center_list+2, time_old.getWidth(), time_old.getHeight()-1);
        		 Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition + center_list+2, list_pos+time_old.getWidth(),FlipHoloY+FlipTopPosition+new_bmp_height-1);
        		 Rect new_rect = new Rect(0, 0, time_old.getWidth(), center_list-1);
        		 Rect new_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, list_pos+time_old.getWidth(),FlipHoloY+FlipTopPosition+center_list-1);
        		 
        		 
        		 // Drawing
       		 	 // Draw background
    		 	 // If Flip theme - draw it first
                 if (FlipColor != 0 && bmp_list_back != null)
                	 c.drawBitmap(bmp_list_back, list_pos, FlipHoloY+FlipTopPosition-(int)((bmp_list_back.getHeight()-new_bmp_height)/2), p);
                 
          		 // If we have fine animation - draw transformations or fine images
                 if (time_new != null && anim_val <= max_anim && time_old != null) 
            	 {
                	 // If animated - do base transformations
                     // Draw base transformations in two step
         			 c.drawBitmap(time_new, new_rect, new_rect2, p);
         			 c.drawBitmap(time_old, old_rect, old_rect2, p);

	                 // Bottom animated
                	 int height_pos = (int)((float)(max_anim-anim_val)*new_bmp_height/max_anim);
                	 // First half of the flip: the top half of the old digit folds down to the
                	 // hinge. With height 100, center 50 and max_anim 15, anim_val 12 gives
                	 // height_pos 20 and a flap 29 rows high.
                	 if (anim_val*2 >= max_anim)
	                 {
	                	// Width grows from 1x at the start to about 1.33x at the midpoint, as if
	                	// the flap leans toward the viewer.
	                	int bmp_width = (int) (new_bmp_width * (1.0+((float)(max_anim-anim_val)/max_anim/1.5)));
                	 	int bmp_height = center_list - height_pos - 1;
        	         	if (bmp_height > 0)
        	         	{
	                		int left_pos = list_pos - (bmp_width - new_bmp_width)/2;

        	         		if (FlipColor != 0 && bmp_list != null)
        	         		{
        	         			Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, bmp_width, new_bmp_width, bmp_height, 0, center_list-1, false);
            	         		 if (tmp_bmp1 != null) 
           	         			{
            	         			 c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, p);
           	         				 tmp_bmp1.recycle();
           	         			}
        	         		}

    	         		Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_old, bmp_width, new_bmp_width, bmp_height, 0, center_list-1, false);
        	         		if (tmp_bmp2 != null) 
        	         		{
        	         			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, p);
        	         			tmp_bmp2.recycle();
        	         		}
        	         	}
	                 }
                	 else
	                 {
                	 	int bmp_width = (int) (new_bmp_width * (1.0+((float)(anim_val)/max_anim/1.5)));
                	 	// Second half: the bottom half of the new digit unfolds down from
                	 	// center_list+2. With the numbers above, anim_val 4 gives height_pos 73
                	 	// and a flap 20 rows high.
                	 	int bmp_height = height_pos-center_list-3;  
        	         	if (bmp_height > 0 && time_new != null)
        	         	{
	                		int left_pos = list_pos - (bmp_width - new_bmp_width)/2;

        	         		if (FlipColor != 0 && bmp_list != null)
        	         		{
        	         			Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, new_bmp_width, bmp_width, bmp_height, center_list+2, new_bmp_height-1, false);
            	         		if (tmp_bmp1 != null)
           	         			{
            	         			c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list+2, p);
           	         				tmp_bmp1.recycle();
           	         			}
        	         		}

    	         		Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_new, new_bmp_width, bmp_width, bmp_height, center_list+2, new_bmp_height-1, false);
        	         		if (tmp_bmp2 != null)
        	         		{
        	         			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list+2, p);
        	         			tmp_bmp2.recycle();
        	         		}
            	         	
				 		}
                     }
                 }
                else
                {
        			 // Static frame: both halves of the old digit with the same seam as in the
        			 // animated frames.
        			 c.drawBitmap(time_old, new_rect, new_rect2, p);
        			 c.drawBitmap(time_old, old_rect, old_rect2, p);
                }
        	 }
        }
        
        // Rotate Card
        public void DrawAnimatedFlip3(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				int height_pos = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
	   				
	   				// Above the midpoint the old card narrows vertically toward its centre; below
	   				// it the new card widens back out.
	   				if (anim_val*2 > max_anim)
	   				{
	   					int bmp_width = (int) (bmp_list.getWidth() * (1.0+((float)(max_anim-anim_val)/max_anim/1.5)));
	   					// Half-height of the squeezed card. It is drawn at height/2 - bmp_height
	   					// with height 2*bmp_height, so it stays centred. With 90x90 and anim_val
	   					// 12: height_pos 18, bmp_height 27, drawn 18 pixels down and 54 high.
	   					int bmp_height = bmp_list.getHeight()/2-height_pos;

	   					int left_pos = list_pos - (bmp_width - bmp_list.getWidth())/2;

	   					if (FlipColor != 0)
	   					{
	   						Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, bmp_width, bmp_list.getWidth(), bmp_height * 2, 0, bmp_list.getHeight(), false);
	   						if (tmp_bmp1 != null)
	   						{
	   							c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
	   							tmp_bmp1.recycle();
	   						}
	   					}
	   					
	   					Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_old, bmp_width, bmp_list.getWidth(), bmp_height * 2, 0, bmp_list.getHeight(), false);
	   					if (tmp_bmp2 != null)
	   					{
	   						c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
	   						tmp_bmp2.recycle();
	   					}
	   					
	   				}
	   				else
	   				{

	   					int bmp_width = (int) (bmp_list.getWidth() * (1.0+((float)(anim_val)/max_anim/1.5)));
	   					int bmp_height = height_pos-bmp_list.getHeight()/2;

		    	         		int left_pos = list_pos - (bmp_width - bmp_list.getWidth())/2;

		    	         		if (FlipColor != 0)
		    	         		{
		    	         			Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, bmp_list.getWidth(), bmp_width, bmp_height * 2, 0, bmp_list.getHeight(), false);
			    	         		if (tmp_bmp1 != null)
			    	         		{
			    	         			c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
				    	         		tmp_bmp1.recycle();
			    	         		}
		    	         		}

	    	         		Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_new, bmp_list.getWidth(), bmp_width, bmp_height * 2, 0, bmp_list.getHeight(), false);
		    	         		if (tmp_bmp2 != null)
	    	         			{
		    	         			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
		    	         			tmp_bmp2.recycle();
	    	         			}
			    	         	
							 }
	   	           		}
	   	         	else
	   	         	{
	   	         		// No animation (anim_val above max_anim or no new digit): draw the card as
	   	         		// it stands.
	   	         		if (FlipColor != 0 && bmp_list != null)
	   	         			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
	   	         		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	   		    		c.drawBitmap(time_old, null, old_rect2, p);
	   	         	} 
        		  }
        }
           
        // New digit slides down from the top
        public void DrawAnimatedFlip4(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
		   		if (FlipColor != 0)
		   			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
		   		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	    		c.drawBitmap(time_old, null, old_rect2, p);

	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				// Visible height grows from 0 to the card width. The bottom slice of the new
	   				// digit goes at the top of the card, so it slides down. With width 90 and
	   				// anim_val 10: source rows 60..90 fill the top 30 rows.
	   				int bmp_height = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
					int left_pos = list_pos;

					if (FlipColor != 0)
   					{
						c.drawBitmap(bmp_list, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
								new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
   					}
					c.drawBitmap(time_new, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
							new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
	   			}
	   		}
        }
        
        // New digit grows out of the centre
        public void DrawAnimatedFlip5(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
       		 	// If Flip theme - draw it first
        		if (FlipColor != 0 && bmp_list != null)
        			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
        		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	    		c.drawBitmap(time_old, null, old_rect2, p);

	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				int bmp_center_x = bmp_list.getWidth()/2, bmp_center_y = bmp_list.getHeight()/2;
	   				// Half-extents grow from 0 to half the card as anim_val falls. With width 80
	   				// and anim_val 5: (10*80/15)/2 = 26.
	   				int bmp_width = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim)/2;
	   				int bmp_height = (int)((float)(max_anim-anim_val)*bmp_list.getHeight()/max_anim)/2;
	   				int left_pos = list_pos;

	   				if (FlipColor != 0)
   					{
	   					c.drawBitmap(bmp_list, new Rect(0, 0, bmp_list.getWidth(), bmp_list.getHeight()),
   						new Rect(left_pos + bmp_center_x - bmp_width, FlipHoloY + FlipTopPosition + bmp_center_x - bmp_height,
   								left_pos + bmp_center_x + bmp_width, FlipHoloY + FlipTopPosition + bmp_center_x + bmp_height), p);
					}
					c.drawBitmap(time_new, new Rect(0, 0, bmp_list.getWidth(), bmp_list.getHeight()),
						new Rect(left_pos + bmp_center_x - bmp_width, FlipHoloY + FlipTopPosition + bmp_center_x - bmp_height,
								left_pos + bmp_center_x + bmp_width, FlipHoloY + FlipTopPosition + bmp_center_x + bmp_height), p);
	   			}
	   		}
        }
        
        // New digit slides down from the top
        public void DrawAnimatedFlip6(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
       		 	// If Flip theme - draw it first
        		if (FlipColor != 0 && bmp_list != null)
        			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
        		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	    		c.drawBitmap(time_old, null, old_rect2, p);

	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				int bmp_height = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
					int left_pos = list_pos;

					if (FlipColor != 0 && bmp_list != null)
   					{
						c.drawBitmap(bmp_list, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
								new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
   					}
					c.drawBitmap(time_new, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
							new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
	   			}
	   		}
        }
        
        // Mysteri Flip 
        public void DrawAnimatedFlip7(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
    		 Paint p = new Paint();
    		 p.setAlpha(255 - ClockTransparency);
    	     p.setAntiAlias(true);
    		 
        	 int list_pos = GetLeftFlipPos(isLeft);
        	 
        	 // If Flip theme - draw it first
        	 if (FlipColor != 0 && bmp_list != null)
        		 c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
    		 Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
        	 
        	 // Initialize when animation starts
        	 if (anim_val == max_anim)
        	 {
        		 // The marks are only cleared when anim_val equals max_anim. A sequence that
        		 // starts below it keeps the marks from the last run.
        		 current_mysteri_num = 0;
        		 for (int j=0; j<max_mysteri_positions; j++)
        			 mysteri_positions[j] = false;
        	 }
        	 
    		 if (time_new != null && time_old != null && anim_val <= max_anim)
    		 {
        		 // Cells to show so far grow as anim_val counts down. With max_anim 15 and 16
        		 // cells, anim_val 10 gives 5*16/15 = 5, and anim_val 0 gives all 16.
        		 int tmp_num = (max_anim-anim_val)*max_mysteri_positions/max_anim;
 
    			 // Copy randomly chosen, not yet revealed cells of the new image onto the old one
    			 for (int i=current_mysteri_num; i<tmp_num; i++)
    			 {
    				 // Picks the step-th cell still hidden. max_mysteri_positions - i is how many
    				 // remain, and it is at least 1 because i < tmp_num <= max_mysteri_positions,
    				 // so nextInt never gets zero.
    				 int step = mRnd.nextInt(max_mysteri_positions-i), step2 = 0;
    				 for (int j=0; j<max_mysteri_positions; j++)
    					 if (mysteri_positions[j] == false)
    					 {
    						 if (step == step2)
    	                	 {
    	                		 float w = (float) time_old.getWidth()/max_mysteri_lines;
    	                		 float h = (float) time_old.getHeight()/max_mysteri_lines;
    	                		 
    	                		 // j runs row by row: column is j % lines, row is j / lines. The
    	                		 // row is divided before it is scaled by h, so with 4 lines, j = 5
    	                		 // is column 1, row 1.
    	                		 int posx = (int)(j%max_mysteri_lines*w);
    	                		 int posy = (int)(j/max_mysteri_lines*h);

    	                    	 if (FlipColor != 0)
    	                    		 BitmapUtils.BitBlt2(time_old, bmp_list, posx, posy, posx, posy, (int)w+1, (int)h+1);
       	                	 BitmapUtils.BitBlt2(time_old, time_new, posx, posy, posx, posy, (int)w+1, (int)h+1);
       	                	 
       	                	 mysteri_positions[j] = true;
    	                		 // One cell per pass of i. Without the break, later hidden cells
    	                		 // would match no step, but the scan would go on for nothing.
    	                		 break;
    	                	 }
	    						 // step2 counts only hidden cells, so step picks among those and
	    						 // shown cells are never chosen twice.
	    						 step2++;
    					 }
    			 }
    			 // Stores the count already shown so the next frame adds only the difference. A
    			 // skipped frame adds several cells at once.
    			 current_mysteri_num = tmp_num;
    		 }
    		 if (time_old != null)
    			 c.drawBitmap(time_old, null, old_rect2, p);
        }

        // Old digit slides down out of view
        public void DrawAnimatedFlip8(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
    		 Paint p = new Paint();
    		 p.setAlpha(255 - ClockTransparency);
    	     p.setAntiAlias(true);
        	 
        	 int list_pos = GetLeftFlipPos(isLeft);

    		 Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());

    		 // Draw background
    		 if (FlipColor != 0 && bmp_list != null)
    			 c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
    		 
	   		 if (time_new != null && time_old != null && anim_val <= max_anim)
	   		 {
	   			 // The new digit is drawn in full first so the sliding old digit covers it.
	   			 c.drawBitmap(time_new, null, old_rect2, p);
	
	   	    	 // Shrinks from the card width to 0. The top rows of the old digit are drawn
	   	    	 // against the card bottom, so it slides down and out.
	   	    	 int bmp_height = (int)((float)anim_val*bmp_list.getWidth()/max_anim);
					int left_pos = list_pos;

					if (FlipColor != 0)
   					{
						c.drawBitmap(bmp_list, new Rect(0, 0, bmp_list.getWidth(), bmp_height),
								new Rect(left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight() - bmp_height, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()), p);
   					}
					c.drawBitmap(time_old, new Rect(0, 0, bmp_list.getWidth(), bmp_height),
							new Rect(left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight() - bmp_height, bmp_list.getWidth() + left_pos,FlipHoloY+FlipTopPosition+bmp_list.getHeight()), p);
	   		 }
	   		 else
	   		 {
	   			if (time_old != null)
	   				c.drawBitmap(time_old, null, old_rect2, p);
	   		 }
        }
	}
}
