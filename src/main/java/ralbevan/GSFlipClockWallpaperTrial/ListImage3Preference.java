/*
 * A list preference whose dialog shows each entry with three images. The constructor reads a
 * string array of file paths, named by the element's last styled attribute, and turns it into
 * three drawable ids per entry. onPrepareDialogBuilder hands these ids, with the entries, to
 * Image3ArrayAdapter.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class ListImage3Preference extends ListPreference {

	private int[] resourceIds = null;

	public ListImage3Preference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ralbevan_GSFlipClockWallpaperTrial_ListImage3Preference);
		String[] ids = context.getResources().getStringArray(
				typedArray.getResourceId(typedArray.getIndexCount() - 1, -1 /* defValue */));
		resourceIds = new int[3 * ids.length];
		for (int i = 0; i < ids.length; i++) {
			// Takes the file name without its folder, drops the character before the extension,
			// then adds 1, 2 and 3. For example, "res/drawable/clock1.png" yields "clock" and
			// looks up clock1, clock2 and clock3.
			String name = ids[i].substring(ids[i].lastIndexOf('/') + 1,
					ids[i].lastIndexOf('.') - 1);
			resourceIds[i * 3] = context.getResources().getIdentifier(
					name + "1", "drawable", context.getPackageName());
			resourceIds[i * 3 + 1] = context.getResources().getIdentifier(
					name + "2", "drawable", context.getPackageName());
			resourceIds[i * 3 + 2] = context.getResources().getIdentifier(
					name + "3", "drawable", context.getPackageName());
		}
		typedArray.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences prefs = getSharedPreferences();
		// Uses "1" when the key has no stored value.
		int i = findIndexOfValue(prefs.getString(getKey(), "1"));
		ListAdapter dataAdapter;

		dataAdapter = new Image3ArrayAdapter(getContext(), R.layout.font_item,
				getEntries(), resourceIds, i);

		builder.setAdapter(dataAdapter, this);
		super.onPrepareDialogBuilder(builder);
	}
}
