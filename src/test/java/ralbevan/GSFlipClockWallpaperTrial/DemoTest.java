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
import org.robolectric.annotation.Config;

/** The demo: weather animations cycle, and taps on the left or right third step through them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DemoTest {
	Demo.SampleView view = (Demo.SampleView) ((ViewGroup) Robolectric.buildActivity(Demo.class).setup().get()
			.findViewById(android.R.id.content)).getChildAt(0);

	void tap(int x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 400, 0));
	}

	@Test
	public void animationsCycleAndTapsStepBackAndForth() throws Exception {
		assertEquals("Sun", view.WeatherName);
		Thread.sleep(1000);
		int icon = AndroidHost.BitmapSurfaceView.screen.getPixel(240, 130);
		assertNotEquals(Color.BLACK, icon);
		assertNotEquals(0, icon);

		tap(470);
		assertEquals("LightCloud", view.WeatherName);
		tap(240);
		assertEquals("LightCloud", view.WeatherName);
		tap(10);
		tap(10);
		assertEquals("Fog", view.WeatherName);
		Thread.sleep(1000);
		assertNotEquals(icon, AndroidHost.BitmapSurfaceView.screen.getPixel(240, 130));
	}
}
