package ralbevan.GSFlipClockWallpaperTrial;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Start of the demo: lets its animation run, taps the right third, and writes what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DemoStart {
	@Test
	public void demo() throws Exception {
		Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
		SurfaceView view = (SurfaceView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap screen = AndroidHost.BitmapSurfaceView.screen;
		Thread.sleep(1500);
		synchronized (view) { // a finished frame: the view draws straight into the screen
			AndroidHost.save(screen, "target/demo-1.png");
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() - 10, 100, 0));
		Thread.sleep(1500);
		synchronized (view) {
			AndroidHost.save(screen, "target/demo-2.png");
		}
		System.out.println("demo: target/demo-1.png target/demo-2.png");
	}
}
