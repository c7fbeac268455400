/*
 * Supplies the rows of a list dialog, each showing an entry's text beside three images. Row n
 * takes its images from resourceIds[3n], [3n+1] and [3n+2], so the array passed in must hold three
 * ids per entry, in the same order as the entries.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class Image3ArrayAdapter extends ArrayAdapter<CharSequence> {

	private int index = 0;
	private int[] resourceIds = null;

	public Image3ArrayAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, int[] resources, int selectedIndex) {
		super(context, textViewResourceId, objects);
		index = selectedIndex;
		resourceIds = resources;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh font_item row on every call; the context must be an Activity for this
		// cast to hold.
		View rtn = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.font_item, parent, false);

		ImageView iv = (ImageView) rtn.findViewById(R.id.image1);
		iv.setImageResource(resourceIds[position * 3]);
		iv = (ImageView) rtn.findViewById(R.id.image2);
		iv.setImageResource(resourceIds[position * 3 + 1]);
		iv = (ImageView) rtn.findViewById(R.id.image3);
		iv.setImageResource(resourceIds[position * 3 + 2]);

		CheckedTextView ctv = (CheckedTextView) rtn.findViewById(R.id.check);
		ctv.setText(getItem(position));

		return rtn;
	}

}
