package ralbevan.GSFlipClockWallpaperTrial;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List preference for the built-in backgrounds: each entry beside its picture (backgroundImages).
 */
public class ListBackgroundPreference extends ListImagePreference {

	public ListBackgroundPreference(Context context, AttributeSet attrs) {
		super(context, attrs, R.styleable.ralbevan_GSFlipClockWallpaperTrial_ListBackgroundPreference, R.layout.background_item);
	}
}
