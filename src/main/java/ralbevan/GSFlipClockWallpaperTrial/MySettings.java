/*
 * Runs the settings screen for the flip clock wallpaper. It applies a locale from the saved
 * preferences, inflates the preference XML into a named preferences file, and shows each list's
 * current entry label as its summary. It then wires listeners that keep summaries current and open
 * confirm dialogs, which stop automatic location from staying on together with a weather provider
 * it conflicts with. It also handles picking a gallery image as the wallpaper, a manual weather
 * reload, FAQ dialogs and the version line.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Acts as the shared change listener for most list preferences. Its shared-preference callback is
 * registered in onCreate and removed in onDestroy.
 */
public class MySettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {
	
	/**
	 * These getters are thin wrappers over string resources. The dialogs below use them as titles,
	 * messages and button labels, so they must only be called once the activity has a context.
	 */
	public String GetMessageString()
	{
		return getString(R.string.MessageString);
	}

	public String GetYesMessageString()
	{
		return getString(R.string.isYes);
	}

	public String GetNoMessageString()
	{
		return getString(R.string.isNo);
	}

	public String GetCloseMessageString()
	{
		return getString(R.string.CloseString);
	}

	public String GetChangeUseLocationMessageString()
	{
		return getString(R.string.ChangeUseLocationMessage);
	}

	public String GetChangeProviderMessageString()
	{
		return getString(R.string.ChangeProviderMessage);
	}

	public String GetCloseTitleMessageString()
	{
		return getString(R.string.CloseTitleMessageString);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both the XML values and every later getSharedPreferences call depend on this name. It
		// has to be set before addPreferencesFromResource, or the screen would read and write the
		// default preferences file instead of the one named by GSFlipClock.
		getPreferenceManager().setSharedPreferencesName(
				GSFlipClock.SHARED_PREFS_NAME);

		// установка локали
		GSFlipClock.SetWeatherLocalLanguage(getPreferenceManager()
				.getSharedPreferences());
		// SetWeatherLocalLanguage receives the preferences first, and loc_name is read only after
		// that call. The configuration is updated before addPreferencesFromResource, so titles and
		// entries are inflated in the chosen language. A language change takes effect only the
		// next time this activity is created.
		Locale locale = new Locale(GSFlipClock.loc_name);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		addPreferencesFromResource(R.xml.settings);

		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		ListPreference listPref;

		// Each list starts with the label of its current entry as summary, and the shared listener
		// onPreferenceChange keeps it in step.
		ListPreference myListPreference = (ListPreference) findPreference(getString(R.string.settingReloadTime_EN));
		// ListPreference.getEntry returns null when the stored value matches none of the entry
		// values, and in that case the summary is left blank.
		myListPreference.setSummary(myListPreference.getEntry());
		myListPreference.setOnPreferenceChangeListener(MySettings.this);
		
		listPref = (ListPreference) findPreference(getString(R.string.ColorCyan_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		// провайдер погоды

		final ListPreference providerPref = (ListPreference) findPreference(getString(R.string.settingWeatherProvider_EN));
		providerPref.setSummary(providerPref.getEntry());
		// While automatic location is on, choosing the PWTWC_EN provider opens a dialog. "Yes"
		// turns automatic location off. "No" sets the provider back to PWGoogle.
		providerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			boolean is_set = false;

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				is_set = false;
				CheckBoxPreference checkPref;
				// автоматическое определение положения
				checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingLocalPos_EN));
				// Reads the current state of the automatic location box to decide whether the new
				// provider conflicts with it.
				boolean locationPref = checkPref.isChecked();

				final ListPreference listPref = (ListPreference) findPreference(getString(R.string.settingWeatherProvider_EN));
				String value = (String) newValue;

				if (locationPref
						&& value.equals(getString(R.string.PWTWC_EN))) {
					checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingLocalPos_EN));
					if (checkPref.isChecked())
					// Создаём диалоговое окно: окно с сообщением
					{
						new AlertDialog.Builder(MySettings.this)
								.setTitle(GetMessageString())
								.setMessage(GetChangeUseLocationMessageString())
								.setPositiveButton(GetYesMessageString(),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												CheckBoxPreference checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingLocalPos_EN));
												checkPref.setChecked(false);
											}
										})
								.setNegativeButton(GetNoMessageString(),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// setValue stores the value without calling this
												// listener again, so the summary has to be refreshed
												// by hand from the new entry.
												listPref.setValue(getString(R.string.PWGoogle));
												listPref.setSummary(listPref
														.getEntry());
											}
										}).show();
					}
				}
				// The summary shows the raw stored value, not its entry label, until the activity
				// is recreated and onCreate sets the label again.
				preference.setSummary((CharSequence) newValue);
				// Returning true stores the chosen provider at once. The dialog is answered later,
				// so a "No" overwrites the value that has already been saved.
				return true;
			}
		});

		// The new language is stored at once, but the locale is only applied in onCreate. The
		// dialog therefore tells the user to close the screen, and the summary shows the raw value
		// rather than its label.
		ListPreference myLanguagePreference = (ListPreference) findPreference(getString(R.string.settingChooseLanguage_EN));
		myLanguagePreference.setSummary(myLanguagePreference.getEntry());
		myLanguagePreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						preference.setSummary((CharSequence) newValue);
						new AlertDialog.Builder(MySettings.this)
								.setTitle(GetMessageString())
								.setMessage(GetCloseTitleMessageString())
								.setNeutralButton(GetCloseMessageString(), null)
								.show();
						return true;
					}
				});

		listPref = (ListPreference) findPreference(getString(R.string.settingWindMeasure_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		// onPreferenceChange casts every preference it serves to ListPreference.
		// ListImagePreference, ListImage3Preference and ListBackgroundPreference therefore depend
		// on being ListPreference subclasses, or a change would throw ClassCastException.
		ListImagePreference listimgPref = (ListImagePreference) findPreference(getString(R.string.ColorBlue_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		// цвет обоев для анимационной замены обоев
		listPref = (ListPreference) findPreference(getString(R.string.settingColorAnimWall_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		// скорость анимации смены цифровых часов
		listPref = (ListPreference) findPreference(getString(R.string.settingClocksAnimationSpeed_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		// автоматическое определение местоположения
		CheckBoxPreference checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingLocalPos_EN));
		// The box is synced from the stored value, and a missing key counts as on.
		checkPref.setChecked(getPreferenceManager().getSharedPreferences()
				.getBoolean(getString(R.string.settingLocalPos_EN), true));
		// A checkbox calls its change listener before storing the new state, so isChecked here
		// still returns the old state. A false result means the user is turning automatic location
		// on. If the provider is then anything other than PWGoogle, "Yes" switches the provider to
		// PWGoogle and "No" turns the box back off.
		checkPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					boolean is_set = false;

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						is_set = false;
						CheckBoxPreference checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingLocalPos_EN));
						boolean checked = checkPref.isChecked();

						if (!checked) {
							final ListPreference listPref = (ListPreference) findPreference(getString(R.string.settingWeatherProvider_EN));
							if (!listPref
									.getValue()
									.equals(getString(R.string.PWGoogle))) {
								new AlertDialog.Builder(MySettings.this)
										.setTitle(GetMessageString())
										.setMessage(GetChangeProviderMessageString())
										.setPositiveButton(
												GetYesMessageString(),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														listPref.setValue(getString(R.string.PWGoogle));
														listPref.setSummary(listPref.getEntry());
													}
												})
										.setNegativeButton(
												GetNoMessageString(),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														CheckBoxPreference checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingLocalPos_EN));
														checkPref
																.setChecked(false);
													}
												}).show();
							}
						}
						return true;
					}
				});

		// Each of these boxes is synced from its stored value with its own default. Temperature
		// unit defaults to true, and pressure and cloudiness default to false.
		checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingTempMeasure_EN));
		checkPref.setChecked(getPreferenceManager().getSharedPreferences()
				.getBoolean(getString(R.string.settingTempMeasure_EN), true));

		checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingShowPressure_EN));
		checkPref.setChecked(getPreferenceManager().getSharedPreferences()
				.getBoolean(getString(R.string.settingShowPressure_EN), false));

		checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingShowCloudiness_EN));
		checkPref.setChecked(getPreferenceManager().getSharedPreferences()
				.getBoolean(getString(R.string.settingShowCloudiness_EN), false));

		checkPref = (CheckBoxPreference) findPreference(getString(R.string.settingAndroid3_EN));
		// The default is true only when the device runs API level 11 (Honeycomb) or later.
		checkPref.setChecked(getPreferenceManager().getSharedPreferences()
				.getBoolean(getString(R.string.settingAndroid3_EN),
						(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)));

		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingClockTransparent_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingBoardStyle_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingWeatherStyle_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingShowTracesOfTouch_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingFlipColor_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingFlipTextColor_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		ListImage3Preference listimg3Pref = (ListImage3Preference) findPreference(getString(R.string.settingFont_EN));
		listimg3Pref.setSummary(listimg3Pref.getEntry());
		listimg3Pref.setOnPreferenceChangeListener(MySettings.this);

		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingBoardColor_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingBoardTranparency_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);
		
		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingBackAnimationStyle_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		listimgPref = (ListImagePreference) findPreference(getString(R.string.settingTextColor_EN));
		listimgPref.setSummary(listimgPref.getEntry());
		listimgPref.setOnPreferenceChangeListener(MySettings.this);

		ListBackgroundPreference lbgPref = (ListBackgroundPreference) findPreference(getString(R.string.settingLocalBackground_EN));
		lbgPref.setSummary(lbgPref.getEntry());
		lbgPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingShowAnimatedWeather_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingHomeScreens_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingMainScreen_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		listPref = (ListPreference) findPreference(getString(R.string.settingShowForecastsDays_EN));
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(MySettings.this);

		// Clicking the wallpaper file entry opens the gallery picker, and onActivityResult stores
		// the chosen path.
		Preference customPref = getPreferenceManager()
				.findPreference(getString(R.string.settingWallpaperFile_EN));
		customPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						return imageUploadDialog();

					}
				});

		// Shows the stored picture path, or an empty summary if no picture has been chosen yet.
		String filename = getPreferenceManager().getSharedPreferences()
				.getString(getString(R.string.PictureFileName_EN), "");

		customPref.setSummary(filename);

		customPref = getPreferenceManager().findPreference(
				getString(R.string.settingNotLocalPosition_EN));
		// The location preference's summary is the stored text itself, or empty if none is set.
		String location = getPreferenceManager().getSharedPreferences()
				.getString(getString(R.string.settingNotLocalPosition_EN), "");

		customPref.setSummary(location);

		Preference demoPref = getPreferenceManager()
				.findPreference(getString(R.string.settingDemoIcons_EN));
		demoPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				return ShowDemoIcons();
			}
		});
		Preference reloadPref = getPreferenceManager()
				.findPreference(getString(R.string.settingReloadWeather_EN));
		reloadPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// Besides setting the static flag, the handler bumps "tempval" and wraps
						// it from nine to zero, so it cycles through 0 to 9. SharedPreferences
						// notifies change listeners only when a value actually changes, so writing
						// a different number on each click ensures every click produces a
						// notification.
						BitmapUtils.isManuallyReloadWeather = true;

						SharedPreferences.Editor editor = getPreferenceManager()
								.getSharedPreferences().edit();
						int tempval = getPreferenceManager()
								.getSharedPreferences().getInt("tempval", 0);
						tempval++;
						if (tempval == 10)
							tempval = 0;
						editor.putInt("tempval", tempval);
						// commit writes synchronously, so the new counter is on disk before the
						// click returns.
						editor.commit();

						return true;
					}
				});

		customPref = getPreferenceManager().findPreference(
				getString(R.string.FAQ1));
		customPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						return ShowFAQ(getString(R.string.FAQ1),
								getString(R.string.FAQ1a),
								getString(R.string.FAQ1b));
					}
				});

		customPref = getPreferenceManager().findPreference(
				getString(R.string.FAQ2));
		customPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						return ShowFAQ(getString(R.string.FAQ2),
								getString(R.string.FAQ2a),
								getString(R.string.FAQ2b));
					}
				});

		customPref = getPreferenceManager().findPreference(
				getString(R.string.FAQ3));
		customPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						return ShowFAQ(getString(R.string.FAQ3),
								getString(R.string.FAQ3a),
								getString(R.string.FAQ3b));
					}
				});

		customPref = getPreferenceManager().findPreference(
				getString(R.string.FAQ4));
		customPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						return ShowFAQ(getString(R.string.FAQ4),
								getString(R.string.FAQ4a),
								getString(R.string.FAQ4b));
					}
				});

		PackageInfo pInfo;
		try {
			// Reads this app's own package info to get versionName.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Preference pref = getPreferenceManager().findPreference(
					getString(R.string.infoVersion_EN));
			// The title is built as the infoVersion label, a space, versionName, and then the
			// infoVersionKey label in parentheses.
			pref.setTitle(getString(R.string.infoVersion) + " " + pInfo.versionName + " (" + getString(R.string.infoVersionKey) + ")");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the title keeps its XML text and only a stack trace is
			// printed.
			e.printStackTrace();
		}
	}

	/**
	 * Starts the system gallery picker over external images. The answer arrives in
	 * onActivityResult, and returning true marks the click as handled.
	 */
	public boolean imageUploadDialog() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the settings unchanged.
		if (resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Asks the media store for the DATA column of the picked image, which holds its file
			// path. managedQuery ties the cursor's lifetime to this activity.
			Cursor cursor = managedQuery(selectedImage, filePathColumn, null,
					null, null);
			int index = cursor
					.getColumnIndexOrThrow(filePathColumn[0]);
			// moveToNext on a fresh cursor moves to the first row.
			cursor.moveToNext();
			String text = cursor.getString(index);

			// The path is shown on the wallpaper file entry and stored under PictureFileName_EN.
			// The background choice is set to BackgroundExternal in both the summary and the
			// preferences, so the picked file becomes the active background.
			Preference pref = getPreferenceManager()
					.findPreference(getString(R.string.settingWallpaperFile_EN));
			pref.setSummary(text);

			ListBackgroundPreference lbgPref = (ListBackgroundPreference) getPreferenceManager()
					.findPreference(
							getString(R.string.settingLocalBackground_EN));
			lbgPref.setSummary(getString(R.string.BackgroundExternal));

			SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences()
					.edit();
			editor.putString(getString(R.string.PictureFileName_EN), text);
			editor.putString(getString(R.string.settingLocalBackground_EN),
					getString(R.string.BackgroundExternal));
			// Both keys are written in one commit, so the path and the background choice are saved
			// together.
			editor.commit();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Looks for newValue among the entry values and shows the entry label at the same index.
		// For example, entry values {"a","b"} with labels {"A","B"} and a new value of "b" match
		// at i = 1, giving the summary "B". If nothing matches, the summary is left as it was, and
		// the value is accepted either way.
		for (int i = 0; i < ((ListPreference) preference).getEntryValues().length; i++) {
			if (((ListPreference) preference).getEntryValues()[i]
					.equals(newValue)) {
				preference.setSummary(((ListPreference) preference)
						.getEntries()[i]);
				break;
			}
		}
		
		return true;
	}

	public boolean onWindMeasureChange(Preference preference, Object newValue) {

		preference.setSummary((CharSequence) newValue);
		return true;
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Removes the listener registered in onCreate, so the preferences file no longer holds a
	 * reference to this activity.
	 */
	protected void onDestroy() {
		// unregister the preference change listener
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Does nothing. Summaries are kept current by the per-preference listeners instead.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
	}

	/**
	 * Opens the Demo activity with request code 1 and reports the click as handled.
	 */
	public boolean ShowDemoIcons() {
		Intent myIntent = new Intent(MySettings.this, Demo.class);
		startActivityForResult(myIntent, 1);

		return true;
	}

	/**
	 * The message and informer are joined with a single space. The neutral button has no listener,
	 * so it only dismisses the dialog. Returning true tells the preference framework that the
	 * click was handled.
	 */
	public boolean ShowFAQ(String title, String message, String informer) {
		// Создаём диалоговое окно: окно с сообщением
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message + " " + informer)
				.setNeutralButton(GetCloseMessageString(), null)
				.show();

		return true;
	}
}
