package ralbevan.GSFlipClockWallpaperTrial;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper service. SampleView below is its engine, and the getResources() calls inside it
 * resolve against this service.
 */
public class GSFlipClock extends WallpaperService {

    // Wallpaper engine; picks the digit bitmap for the chosen font style.
    class SampleView extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Selects the digit set. The values 1 and 3 through 17 each have their own branch in
         * GetCifraBmp. Every other value, including the int default of 0 before anything assigns
         * this field, falls through to the set in the final else. The field is read on every call,
         * so a change applies to the next digit fetched.
         */
        int FontStyle;

        /**
         * Returns the image for one decimal digit in the current FontStyle. cifra must be a single
         * digit from 0 to 9. Anything else, such as 10 or -1, matches no case, and the method
         * returns null. A two-digit value such as 47 has to be passed as 4 and 7 in separate
         * calls.
         */
        public Bitmap GetCifraBmp(int cifra)
        {
            // Stays null unless a case below assigns it. No fallback image replaces it for a digit
            // that matches no case.
            Bitmap ret = null;

            // Style 1 is the only set whose drawables carry no style number: cifra_0 to cifra_9.
            // Every other style N uses cifraN_D; for example, style 12, digit 5 is cifra12_5.
            // Renaming resources has to keep this pairing, or the branch loads another style's
            // image or fails to compile.
            if (FontStyle == 1) { // 1 font
                // Each switch lists only the cases 0 to 9 and has no default. An out-of-range
                // digit therefore leaves ret at null rather than throwing or picking a substitute
                // image.
                switch (cifra) {
                    case 0:
                        // Every branch goes through BitmapUtils.GetMutableBitmap again on each
                        // call. This method keeps no reference to what it returns and caches
                        // nothing, so repeated calls for the same digit repeat the load. Whatever
                        // comes back is left to the caller to hold or drop.
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_9);
                        break;
                }
            } else if (FontStyle == 3) { // 3 font
                // Styles 3 to 17 all follow one pattern: the tested value N selects drawables
                // cifraN_0 to cifraN_9. A new style needs its own else-if inserted before the
                // final else and ten drawables named to match. The final else catches every value
                // not tested earlier, so the new value would otherwise draw the fallback set.
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_9);
                        break;
                }
            } else if (FontStyle == 4) { // 4 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_9);
                        break;
                }
            } else if (FontStyle == 5) { // 5 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_9);
                        break;
                }
            } else if (FontStyle == 6) { // 6 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_9);
                        break;
                }
            } else if (FontStyle == 7) { // 7 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_9);
                        break;
                }
            } else if (FontStyle == 8) { // 8 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_9);
                        break;
                }
            } else if (FontStyle == 9) { // 9 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_9);
                        break;
                }
            } else if (FontStyle == 10) { // 10 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_9);
                        break;
                }
            } else if (FontStyle == 11) { // 11 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_9);
                        break;
                }
            } else if (FontStyle == 12) { // 12 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_9);
                        break;
                }
            } else if (FontStyle == 13) { // 13 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_9);
                        break;
                }
            } else if (FontStyle == 14) { // 14 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_9);
                        break;
                }
            } else if (FontStyle == 15) { // 15 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_9);
                        break;
                }
            } else if (FontStyle == 16) { // 16 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_9);
                        break;
                }
            } else if (FontStyle == 17) { // 17 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_9);
                        break;
                }
            } else { // 2 font
                // This set serves FontStyle 2 and also every value that no branch above tests,
                // such as 0, 18 or a negative number. A stored style outside 1–17 therefore still
                // draws digits in this style instead of returning null. This branch has to stay as
                // the final else for that to hold.
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_9);
                        break;
                }
            }

            // A null here comes only from a digit outside 0–9. FontStyle alone never leaves ret
            // unassigned, because every style value reaches a switch that covers all ten digits.
            return ret;
        }

    }
}
