/*
 * Drives MySettings as a user would: rows are tapped through the root adapter's onItemClick, list
 * dialogs are answered through the shadowed list view, and the main looper is idled after each
 * step so posted dialog work has run. The tests cover summaries, the picture lists, the
 * confirmations linking provider and location, the language, picking a picture through a
 * ContentProvider under the media authority, the action entries, and the running wallpaper taking
 * every list value. Each test instance builds its own activity in the field initialiser.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen's jobs, through MySettings as the wallpaper picker opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();

	Preference find(int key) {
		return settings.findPreference(settings.getString(key));
	}

	SharedPreferences prefs() {
		return settings.getPreferenceManager().getSharedPreferences();
	}

	/** A tap on the preference's row. */
	void click(Preference preference) {
		// Compares rows by identity and taps each match; a preference not among the root adapter's
		// rows is never tapped.
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == preference)
				settings.getPreferenceScreen().onItemClick(null, null, i, 0);
		ShadowLooper.idleMainLooper();
	}

	/** A tap on the list's row, then on its entry number index. */
	void choose(ListPreference list, int index) {
		click(list);
		// Answers whichever dialog opened last, which must be the one the tap just opened.
		shadowOf(latestDialog().getListView()).performItemClick(index);
		ShadowLooper.idleMainLooper();
	}

	/** The device's picture store, holding one picture. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) {
			// One row whatever the query; addRow needs as many values as columns, so the query
			// must ask for exactly one column.
			MatrixCursor row = new MatrixCursor(columns);
			row.addRow(new Object[] {"/sdcard/Pictures/lake.png"});
			return row;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] arguments) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
			return 0;
		}
	}

	AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Walks nested groups depth first; groups themselves are not collected, and subclasses of
	 * ListPreference are.
	 */
	static List<ListPreference> lists(PreferenceGroup group, List<ListPreference> found) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup)
				lists((PreferenceGroup) preference, found);
			else if (preference instanceof ListPreference)
				found.add((ListPreference) preference);
		}
		return found;
	}

	@Test
	public void everyPreferenceShowsItsSummaryAndAChosenEntryBecomesIt() {
		List<ListPreference> lists = lists(settings.getPreferenceScreen(), new ArrayList<ListPreference>());
		// The screen holds 24 list preferences in all, nested ones included.
		assertEquals(24, lists.size());
		for (ListPreference list : lists) {
			assertNotNull(list.getKey(), list.getEntry());
			// The key is the failure message, naming the list whose summary differs from its
			// entry.
			assertEquals(list.getKey(), list.getEntry(), list.getSummary());
		}
		for (int key : new int[] {R.string.settingUse24format_EN, R.string.ShowFirstZeroInHours_EN, R.string.settingShowForecast_EN,
				R.string.settingShowWatch_EN, R.string.settingShowBattery_EN, R.string.settingViewTemp_EN, R.string.settingUseGPS_EN})
			assertTrue(find(key) instanceof CheckBoxPreference);
		click(find(R.string.settingScaleValue_EN));
		assertEquals("100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.current_value)).getText().toString());

		// the flip style list shows a picture beside each style; a choice is stored and shown
		ListPreference flipStyle = (ListPreference) find(R.string.ColorBlue_EN);
		click(flipStyle);
		AlertDialog dialog = latestDialog();
		// Row 2 built by the dialog's adapter has a drawable in its image view, so the picture
		// list's own rows are in use.
		assertNotNull(((ImageView) dialog.getListView().getAdapter().getView(2, null, dialog.getListView()).findViewById(R.id.image)).getDrawable());
		choose(flipStyle, 2);
		// The stored value equals the FlipRotate text, and the summary follows the choice.
		assertEquals(settings.getString(R.string.FlipRotate_EN), prefs().getString(settings.getString(R.string.ColorBlue_EN), null));
		assertEquals(settings.getString(R.string.FlipRotate_EN), flipStyle.getSummary());

		// the font list shows three digits of each font
		ListPreference font = (ListPreference) find(R.string.settingFont_EN);
		click(font);
		dialog = latestDialog();
		assertNotNull(((ImageView) dialog.getListView().getAdapter().getView(4, null, dialog.getListView()).findViewById(R.id.image3)).getDrawable());
		choose(font, 4);
		assertEquals(settings.getString(R.string.FontOnyx), font.getSummary());
	}

	@Test
	public void providerAndLocationAskBeforeTheyClashAndTheLanguageTellsWhenItApplies() {
		ListPreference provider = (ListPreference) find(R.string.settingWeatherProvider_EN);
		CheckBoxPreference location = (CheckBoxPreference) find(R.string.settingLocalPos_EN);
		assertTrue(location.isChecked());
		// With location on, choosing provider 1 asks first; OK turns location off.
		choose(provider, 1);
		AlertDialog dialog = latestDialog();
		assertEquals(settings.getString(R.string.ChangeUseLocationMessage), message(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(location.isChecked());

		// Turning location back on asks about the provider; OK sets the provider to the PWGoogle
		// value.
		click(location);
		dialog = latestDialog();
		assertEquals(settings.getString(R.string.ChangeProviderMessage), message(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(settings.getString(R.string.PWGoogle_EN), prefs().getString(settings.getString(R.string.settingWeatherProvider_EN), null));

		ListPreference language = (ListPreference) find(R.string.settingChooseLanguage_EN);
		choose(language, 3);
		assertEquals(settings.getString(R.string.CloseTitleMessageString), message(latestDialog()));
		// A new settings screen applies the stored language, which sets the static loc_name to DE
		// for later code.
		Robolectric.buildActivity(MySettings.class).setup();
		assertEquals("DE", GSFlipClock.loc_name);
	}

	@Test
	public void aPickedPictureBecomesTheBackground() {
		click(find(R.string.settingWallpaperFile_EN));
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Registered under the media authority after the pick starts, so the returned content URI
		// resolves to the Pictures provider.
		Robolectric.buildContentProvider(Pictures.class).create("media");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The result makes the picture's path the stored file name, marks the background external
		// and shows the path as the summary.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("/sdcard/Pictures/lake.png", prefs().getString(settings.getString(R.string.PictureFileName_EN), null));
		assertEquals(settings.getString(R.string.BackgroundExternal), prefs().getString(settings.getString(R.string.settingLocalBackground_EN), null));
		assertEquals("/sdcard/Pictures/lake.png", find(R.string.settingWallpaperFile_EN).getSummary());
	}

	@Test
	public void reloadFaqVersionAndDemoEntries() {
		// A static flag outlives a test, so it is cleared before the tap and again after.
		BitmapUtils.isManuallyReloadWeather = false;
		click(find(R.string.settingReloadWeather_EN));
		assertTrue(BitmapUtils.isManuallyReloadWeather);
		assertEquals(1, prefs().getInt("tempval", 0));
		BitmapUtils.isManuallyReloadWeather = false;

		int[][] faq = {{R.string.FAQ1, R.string.FAQ1a, R.string.FAQ1b}, {R.string.FAQ2, R.string.FAQ2a, R.string.FAQ2b},
				{R.string.FAQ3, R.string.FAQ3a, R.string.FAQ3b}, {R.string.FAQ4, R.string.FAQ4a, R.string.FAQ4b}};
		for (int[] entry : faq) {
			click(find(entry[0]));
			// Each FAQ message is its two texts joined by one space.
			assertEquals(settings.getString(entry[1]) + " " + settings.getString(entry[2]), message(latestDialog()));
		}

		assertEquals("Version 1.0 (trial)", find(R.string.infoVersion_EN).getTitle());

		click(find(R.string.settingDemoIcons_EN));
		assertEquals(Demo.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWallpaperTakesEveryValueEveryListOffers() {
		// The engine reads this same preferences file; location off with no town stored stops the
		// weather before any request.
		SharedPreferences engineSettings = settings.getSharedPreferences(GSFlipClock.SHARED_PREFS_NAME, 0);
		// a typed town left empty: the weather stops before any request
		engineSettings.edit().putBoolean(settings.getString(R.string.settingLocalPos_EN), false).commit();
		AndroidHost.Wallpaper wallpaper = new AndroidHost.Wallpaper();
		for (ListPreference list : lists(settings.getPreferenceScreen(), new ArrayList<ListPreference>()))
			for (CharSequence value : list.getEntryValues()) {
				// The stored value is skipped because writing an unchanged value notifies no
				// listener.
				if (value.toString().equals(engineSettings.getString(list.getKey(), null)))
					continue;
				wallpaper.engine.WasInit = false;
				engineSettings.edit().putString(list.getKey(), value.toString()).commit();
				// commit notifies listeners before it returns on this thread, so the flag can be
				// checked at once; the message names the key and value that failed.
				assertTrue(list.getKey() + "=" + value, wallpaper.engine.WasInit);
			}
		engineSettings.edit().putInt(settings.getString(R.string.settingScaleValue_EN), 150).commit();
		// 150 percent becomes a scale of 150 / 100 = 1.5.
		assertEquals(1.5f, BitmapUtils.clock_scale, 0);
	}
}
