/*
 * Shows a list preference's choices in a dialog where each row pairs the entry's text with a
 * picture. The constructor reads, from the styled attributes, the resource of an array of
 * drawables and copies their ids in entry order. onPrepareDialogBuilder then builds an adapter
 * that inflates the row layout for each entry, sets the image, the text and a check mark on the
 * entry holding the stored value, and hands that adapter to the dialog with this preference as its
 * click listener. Subclasses pass their own styleable and row layout through the protected
 * constructor.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * List preference whose dialog shows one image beside each entry. The images are the drawables of
 * the array that the entryImages attribute names, one per entry.
 */
public class ListImagePreference extends ListPreference {

	/**
	 * Drawable ids in the same order as getEntries(): row i shows resourceIds[i], so the array
	 * needs at least as many items as there are entries, or getView fails on the index.
	 */
	private int[] resourceIds = null;
	/**
	 * Layout inflated for every row; it must contain an ImageView with id image and a
	 * CheckedTextView with id check.
	 */
	private int itemLayout;

	public ListImagePreference(Context context, AttributeSet attrs) {
		this(context, attrs, R.styleable.ralbevan_GSFlipClockWallpaperTrial_ListImagePreference, R.layout.image_item);
	}

	protected ListImagePreference(Context context, AttributeSet attrs, int[] styleable, int layout) {
		super(context, attrs);
		itemLayout = layout;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable);
		// Index 0 of the styleable is read whatever the attribute is called, so the image array
		// reference must be that styleable's first attribute; if it is missing, -1 is passed on
		// and the lookup fails.
		TypedArray images = context.getResources().obtainTypedArray(typedArray.getResourceId(0, -1));
		resourceIds = new int[images.length()];
		for (int i = 0; i < resourceIds.length; i++)
			resourceIds[i] = images.getResourceId(i, 0);
		// Both arrays are recycled only after the ids are copied out, because a recycled
		// TypedArray must not be read again.
		images.recycle();
		typedArray.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Computed once when the dialog is built; findIndexOfValue gives -1 when the stored value
		// matches no entry value, and then no row is checked.
		final int index = findIndexOfValue(getValue());
		ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<CharSequence>(getContext(), itemLayout, getEntries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Assumes the preference lives in an Activity's screen. A fresh row is inflated on
				// every call and convertView is ignored; passing parent with attachToRoot false
				// keeps the row's layout parameters.
				View row = ((Activity) getContext()).getLayoutInflater().inflate(itemLayout, parent, false);
				((ImageView) row.findViewById(R.id.image)).setImageResource(resourceIds[position]);
				CheckedTextView ctv = (CheckedTextView) row.findViewById(R.id.check);
				ctv.setText(getItem(position));
				ctv.setChecked(position == index);
				return row;
			}
		};
		// The preference is the click listener, so a tapped row reaches ListPreference's own
		// handling of the chosen index.
		builder.setAdapter(dataAdapter, this);
		// The superclass preparation runs after the adapter is set; the rows shown are still the
		// ones this adapter builds.
		super.onPrepareDialogBuilder(builder);
	}
}
