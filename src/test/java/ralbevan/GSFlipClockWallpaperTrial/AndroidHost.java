/*
 * Supplies what the Android host would give the app under Robolectric: a namespace-aware SAX
 * parser factory, surfaces and views that draw into bitmaps, a geocoder with settable answers, the
 * wallpaper service started the way the system starts it, and a separate process answering weather
 * requests through the JVM's HTTP proxy settings. Tests build a Wallpaper or a StandIn, then write
 * bitmaps as PNG with save or saveWindow. Some state is shared across tests in one JVM: the static
 * screen bitmap, the geocoder's address list, and the system properties that Wallpaper and StandIn
 * set.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.os.BatteryManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part, as Android gives it to the app: a wallpaper engine with a surface to draw on,
 * the platform's namespace-aware default SAX parser, and the weather stand-in reached through the
 * JDK's proxy setting. No app logic lives here.
 */
public class AndroidHost {

	/** Android's default SAX parser reports local names; the JDK's default does not. */
	public static class SaxParserFactory extends SAXParserFactory {
		/**
		 * newDefaultInstance ignores the javax.xml.parsers.SAXParserFactory property, so no loop
		 * arises once Wallpaper points that property at this class.
		 */
		private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

		public SaxParserFactory() {
			// Namespace-aware, so handlers receive local names in startElement and endElement.
			jdk.setNamespaceAware(true);
		}

		@Override
		public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
			// Only parser creation and feature calls reach the JDK factory; setters such as
			// setNamespaceAware on this object change only inherited fields.
			return jdk.newSAXParser();
		}

		@Override
		public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
			jdk.setFeature(name, value);
		}

		@Override
		public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
			return jdk.getFeature(name);
		}
	}


	/** A Surface that draws into a Bitmap. */
	static final class BitmapSurface extends Surface {
		final Bitmap bitmap;

		BitmapSurface(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Each lock wraps the same bitmap, so frames accumulate in it; unlockCanvasAndPost has
			// nothing to do because the pixels are already there.
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public boolean isValid() {
			// Always valid, so engine code that checks the surface before drawing goes ahead.
			return true;
		}
	}

	/** SurfaceViews whose holders draw into one screen bitmap, as the window manager's surface would. */
	@Implements(SurfaceView.class)
	public static class BitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * Static: every shadowed SurfaceView and every test draws into this one 480x800 bitmap,
		 * which DemoTest reads pixel by pixel.
		 */
		public static Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		private final SurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/**
	 * The device's geocoder: answers every lookup, by place or by name, with the addresses set
	 * here (none by default: nothing matched).
	 */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		public static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The same list answers every lookup and maxResults is ignored; being static, an
			// assignment lasts into later tests until reset.
			return addresses;
		}

		@Implementation
		protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
				double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
			// The listener is answered before getFromLocationName returns.
			listener.onGeocode(addresses);
		}
	}

	/** Writes what a window shows now. */
	public static void saveWindow(android.view.View decor, String path) throws Exception {
		// Sized to the view's current layout; a view not laid out yet has zero width, and
		// createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		save(bitmap, path);
	}

	static void save(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The wallpaper as the Android host starts it: created, sized 480x800 and made visible. */
	public static class Wallpaper {
		public final GSFlipClock service;
		public final GSFlipClock.SampleView engine;
		public final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		public Wallpaper() {
			// Set before the service starts, so every SAXParserFactory.newInstance() the app calls
			// returns the namespace-aware factory above.
			System.setProperty("javax.xml.parsers.SAXParserFactory", SaxParserFactory.class.getName());
			// A sticky broadcast reaches receivers registered later, so the engine sees level 80
			// of 100 and 291 tenths of a degree Celsius.
			Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
					.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 291);
			RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
			service = Robolectric.setupService(GSFlipClock.class);
			engine = (GSFlipClock.SampleView) service.onCreateEngine();
			SurfaceHolder holder = engine.getSurfaceHolder();
			// Without a window manager nobody sets these framework fields, so the holder's
			// surface, frame size and the engine's drawing permission are set by reflection.
			ReflectionHelpers.setField(holder, "mSurface", new BitmapSurface(screen));
			ReflectionHelpers.callInstanceMethod(holder, "setSurfaceFrameSize", from(int.class, 480), from(int.class, 800));
			ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
			// The same order the system uses: created, surface created, surface sized, then
			// visible.
			engine.onCreate(holder);
			engine.onSurfaceCreated(holder);
			engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
			engine.onVisibilityChanged(true);
		}

		public void save(String path) throws Exception {
			AndroidHost.save(screen, path);
		}
	}

	/** The weather stand-in from stubs/, with the requests it logs. */
	public static class StandIn {
		final Process process;
		public final List<String> log = new CopyOnWriteArrayList<String>();

		public StandIn(String forecast, String ipCity) throws Exception {
			// Launches stubs/WeatherStandIn.java with the running JDK's java launcher, passing the
			// forecast and city answers; stderr is merged into stdout so the log gets both.
			process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"stubs/WeatherStandIn.java", forecast, ipCity, "0").redirectErrorStream(true).start();
			final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Blocks until the process prints its first line and takes the text after the last
			// colon as the port; if the process ends first, readLine gives null and this line
			// fails.
			String first = out.readLine();
			String port = first.substring(first.lastIndexOf(':') + 1);
			// JVM-wide: plain HTTP requests from the app go to the local process, and the
			// properties stay set after stop.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			// Draining the rest of the output keeps the process from blocking on a full pipe; the
			// list is copy-on-write because tests read it while this thread appends, and the
			// daemon flag keeps the thread from holding the JVM open.
			Thread reader = new Thread() {
				public void run() {
					try {
						for (String line; (line = out.readLine()) != null;)
							log.add(line);
					} catch (Exception e) {
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		}

		public void stop() {
			// Stops the process only; the proxy properties set above are left as they are.
			process.destroy();
		}
	}
}
