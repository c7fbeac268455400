package ralbevan.GSFlipClockWallpaperTrial;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Start of the wallpaper: runs the engine for a few seconds and writes what it shows. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	@Test
	public void wallpaper() throws Exception {
		AndroidHost.Wallpaper w = new AndroidHost.Wallpaper();
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		w.save("target/wallpaper.png");
		System.out.println("wallpaper: target/wallpaper.png");
	}
}
