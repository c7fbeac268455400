package ralbevan.GSFlipClockWallpaperTrial;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The demo: weather animations cycle, and taps on the left or right third step through them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DemoTest {
	ActivityController<Demo> demo = Robolectric.buildActivity(Demo.class).setup();
	Demo.SampleView view = (Demo.SampleView) ((ViewGroup) demo.get().findViewById(android.R.id.content)).getChildAt(0);

	void tap(int x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 400, 0));
	}

	/** The icon's centre as a finished frame shows it: the view draws straight into the screen, one frame at a time. */
	int iconPixel() {
		synchronized (view) {
			return AndroidHost.BitmapSurfaceView.screen.getPixel(240, 130);
		}
	}

	/** The icon's centre once a frame shows something other than {@code shown}, or as it is after 20 s. */
	int iconPixelOtherThan(int shown) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; iconPixel() == shown && System.currentTimeMillis() < end; )
			Thread.sleep(50);
		return iconPixel();
	}

	@Test
	public void animationsCycleAndTapsStepBackAndForth() throws Exception {
		assertEquals("Sun", view.WeatherName);
		int icon = iconPixelOtherThan(0);
		assertNotEquals(Color.BLACK, icon);
		assertNotEquals(0, icon);

		tap(470);
		assertEquals("LightCloud", view.WeatherName);
		tap(240);
		assertEquals("LightCloud", view.WeatherName);
		tap(10);
		tap(10);
		assertEquals("Fog", view.WeatherName);
		assertNotEquals(icon, iconPixelOtherThan(icon));

		// leaving and coming back: the surface goes and comes again, and the animation with it
		synchronized (view) { // between two frames, as the window manager's thread would
			view.surfaceDestroyed(view.getHolder());
			AndroidHost.BitmapSurfaceView.screen.eraseColor(Color.BLACK);
			view.surfaceCreated(view.getHolder());
		}
		assertNotEquals(Color.BLACK, iconPixelOtherThan(Color.BLACK));

		// once the demo is closed it draws no more
		demo.pause().stop().destroy();
		Thread.sleep(200);
		AndroidHost.BitmapSurfaceView.screen.eraseColor(Color.BLACK);
		Thread.sleep(500);
		assertEquals(Color.BLACK, iconPixel());
	}
}
