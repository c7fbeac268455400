/*
 * Lets the user pick an int between minValue and maxValue with a slider in a dialog, and persists
 * it as an int. The SeekBar counts from 0, so the value is shifted on the way in and out: progress
 * = value - minValue. The constructor reads the range; onSetInitialValue loads the stored value or
 * writes the default; each time the dialog opens, onBindDialogView fills the labels and the
 * slider; onProgressChanged updates the live label while dragging; onDialogClosed keeps the value
 * only on OK when the change listener accepts it.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference with a slider from minValue to maxValue; OK stores the chosen int.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private int minValue;
	private int maxValue;
	private int value;
	private SeekBar seekBar;
	private TextView currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ralbevan_GSFlipClockWallpaperTrial_SeekBarPreference);
		// When the attributes are absent the range is 0 to 100; nothing checks that maxValue is
		// not below minValue.
		minValue = a.getInt(R.styleable.ralbevan_GSFlipClockWallpaperTrial_SeekBarPreference_minValue, 0);
		maxValue = a.getInt(R.styleable.ralbevan_GSFlipClockWallpaperTrial_SeekBarPreference_maxValue, 100);
		a.recycle();
		setDialogLayoutResource(R.layout.dialog_slider);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A declared default that is missing or not an int falls back to minValue.
		return a.getInt(index, minValue);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// restoreValue is false only when nothing is stored yet and a default was declared; that
		// default is then written so later reads find it.
		value = restoreValue ? getPersistedInt(minValue) : (Integer) defaultValue;
		if (!restoreValue)
			persistInt(value);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.min_value)).setText(String.valueOf(minValue));
		((TextView) view.findViewById(R.id.max_value)).setText(String.valueOf(maxValue));
		currentValue = (TextView) view.findViewById(R.id.current_value);
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The maximum is set before the progress because setProgress clamps to the current
		// maximum. Example: min 50, max 200, value 100 gives max 150 and progress 50.
		seekBar.setMax(maxValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(value - minValue);
		// Set directly as well, since setProgress reports no change when the progress already has
		// that number.
		currentValue.setText(String.valueOf(value));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Read even on Cancel, but used only below: progress 50 with min 50 gives 100.
		int newValue = seekBar.getProgress() + minValue;
		// callChangeListener lets a listener reject the value; a rejected or cancelled choice
		// leaves both the field and storage unchanged.
		if (positiveResult && callChangeListener(newValue)) {
			value = newValue;
			persistInt(value);
		}
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// fromUser is ignored, so a programmatic setProgress updates the label too.
		currentValue.setText(String.valueOf(progress + minValue));
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}
}
