/*
 * Opens the settings screen at 480x800 dp as the wallpaper picker would and writes it to a PNG; if
 * tapping the flip style row opens a dialog, that dialog is written too. Nothing is asserted; the
 * main looper is idled so posted layout and dialog work runs before drawing.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.app.Dialog;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Start of the settings screen: opens it as the wallpaper picker would and writes what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsStart {
	@Test
	public void settings() throws Exception {
		MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
		ShadowLooper.idleMainLooper();
		AndroidHost.saveWindow(settings.getWindow().getDecorView(), "target/settings.png");
		System.out.println("settings: target/settings.png");
		ListPreference flipStyle = (ListPreference) settings.findPreference(settings.getString(R.string.ColorBlue_EN));
		// Takes the row at order + 1 as this preference's row; the null check below copes with a
		// tap that opens no dialog.
		settings.getPreferenceScreen().onItemClick(null, null, flipStyle.getOrder() + 1, 0);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			AndroidHost.saveWindow(dialog.getWindow().getDecorView(), "target/settings-flip-style.png");
			System.out.println("settings: target/settings-flip-style.png");
		}
	}
}
