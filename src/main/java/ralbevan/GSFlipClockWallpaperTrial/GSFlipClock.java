package ralbevan.GSFlipClockWallpaperTrial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import java.text.SimpleDateFormat;

public class GSFlipClock extends WallpaperService {
    SampleView myView;
    
    /**
     * A Handler created without a Looper binds to the thread that constructs the service.
     */
    private final Handler mHandler = new Handler();
    public static final String SHARED_PREFS_NAME = "gs_flip_clock_settings";
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * These are static, so every engine of the service shares them. The weather thread writes
     * them.
     */
    static String loc_name = "EN";
    static float latitude = 0;
    static float longitude = 0;
    
    /**
     * Maps the language preference to an upper-case two-letter code. Unknown names fall back to
     * "EN". "Use local settings", which is also the default, takes the language of the default
     * Locale.
     */
    static void SetWeatherLocalLanguage(SharedPreferences mPrefs) {
        String WeatherLanguage = mPrefs.getString("Choose language", "Use local settings");
        loc_name = "EN";
        if (WeatherLanguage.equals("Use local settings")) {
            Locale defloc = Locale.getDefault();
            loc_name = defloc.getLanguage();
        } else if (WeatherLanguage.equals("Русский"))
            loc_name = "RU";
        else if (WeatherLanguage.equals("Deutsch"))
            loc_name = "DE";
        else if (WeatherLanguage.equals("Français"))
            loc_name = "FR";
        else if (WeatherLanguage.equals("Italiano"))
            loc_name = "IT";
        else if (WeatherLanguage.equals("Español"))
            loc_name = "ES";
        else if (WeatherLanguage.equals("Danske"))
            loc_name = "DA";
        else if (WeatherLanguage.equals("Português"))
            loc_name = "PT";
        else if (WeatherLanguage.equals("العربية"))
            loc_name = "AR";
        else if (WeatherLanguage.equals("中文"))
            loc_name = "ZH";
        else if (WeatherLanguage.equals("Nederlands"))
            loc_name = "NL";
        else if (WeatherLanguage.equals("Norske"))
            loc_name = "NO";
        else if (WeatherLanguage.equals("Ελληνικά"))
            loc_name = "GR";
        else if (WeatherLanguage.equals("Suomalainen"))
            loc_name = "FI";
        else if (WeatherLanguage.equals("Svenska"))
            loc_name = "SV";
        else if (WeatherLanguage.equals("日本"))
            loc_name = "JA";
        else if (WeatherLanguage.equals("Český"))
            loc_name = "CS";
        else if (WeatherLanguage.equals("한국의"))
            loc_name = "KO";
        else if (WeatherLanguage.equals("Polski"))
            loc_name = "PL";
    }
    
    
    /*
     * ENGINE SAMPLE
     */
    
    @Override
    public Engine onCreateEngine() {
        // myView is replaced by every new engine. The compass listener forwards readings through
        // myView, so they go to the most recently created engine.
        myView = new SampleView();
        return myView;
    }
    
    class SampleView extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        
        private int anim_num = 0;
        boolean was_repained = false;
        int max_len_line = 60;
        private int screen_width = 480;
        private int screen_height = 800;
        private boolean isCenter = false;
        int FlipStyle = 2;
        /**
         * 1 hour is 3,600,000 ms.
         */
        int WeatherReloadTime = 1 * 60 * 60 * 1000; //Default 1 hour
        int FlipTopPosition = 60;
        int FlipLeftPosition = 0;
        int FlipRightPosition = 0;
        int icon_anim_num = 0;
        int max_icon_anim_num = 30;
        boolean isReloadWeather = false;
        Date lastStartReload = null;
        Bitmap ReloadWeatherIcon = null;
        private Random mRnd = new Random();
        Date LastDayTime = null;
        Date LastNightTime = null;
        Date LastLoadDayPhase = null;
        boolean IsShowMoon = false;
        float AnimationSpeed = 1;
        boolean ManuallyReloadWeather = false;
        
        boolean yet_draw = false;
        int prev_min = 0;
        int prev_hour = 0;
        
        int max_anim = 15;
        Bitmap bmp_list_origin = null;
        Bitmap bmp_list_back = null;
        Bitmap bmp_list[] = new Bitmap[10];
        
        /*
         * Weather
         */
        
        Bitmap Background = null;
        Bitmap WeatherIcon = null;
        final int MaxIconAnimNum = 100;
        Bitmap WeatherIcons[] = new Bitmap[MaxIconAnimNum];
        
        String cityParamString = "";
        WeatherSet ws = null;
        Date nextWeatherLoadTime = new Date();
        
        boolean first_time = true;
        
        /*
         * Report
         */
        
        int wstep = 0;
        
        /*
         * Canvas parameters
         */
        
        private SharedPreferences mPrefs;
        private BroadcastReceiver batteryReceiver;
        private float mOffset;
        private float mCenterX;
        private float mCenterY;
        private int mPixels;
        private float mStep;
        private boolean mVisible;
        String str_backnum;
        
        
        /*
         * Global parameters
         */
        
        String WeatherError = "";
        String WallpaperFileName = "none";
        int TextColor = Color.WHITE;
        int FlipColor = Color.WHITE;
        int FlipTextColor = Color.BLACK;
        int BoardColor = Color.DKGRAY;
        int BoardTranparency = 0;
        int FontStyle = 2;
        int DrawLeftPos = 0;
        boolean isCurrentPosition = true;
        String GeoLocation = "n/a";
        Rect WeatherRect = new Rect();
        boolean isShowForecast = false;
        Bitmap ForecastIcons[] = new Bitmap[9];
        Bitmap MaskListBmp = null;
        boolean WasInit = false;
        boolean is24hours = false;
        boolean isClockShowed = false;
        boolean isLandscape = false;
        boolean isGPS = false;
        String StrFlipStyle = "";
        String ShowDateFormat = "yyyy/MM/dd";
        boolean isViewNextAlarm = false;
        
        int BatteryScale = -1;
        int BatteryLevel = -1;
        int BatteryVoltage = -1;
        int BatteryTemp = -1;
        boolean BatteryCharging = false;
        boolean isViewBatteryPrc = false;
        boolean isViewTemp = false;
        Bitmap bmp_alarm = null;
        Bitmap bmp_temp = null;
        Bitmap bmp_battery = null;
        Bitmap bmp_cloud = null;
        Bitmap bmp_press = null;
        Bitmap bmp_sh_alarm = null;
        Bitmap bmp_sh_temp = null;
        Bitmap bmp_sh_battery = null;
        Bitmap bmp_sh_cloud = null;
        Bitmap bmp_sh_press = null;
        boolean isCelsius = false;
        int isMpH = 0;
        long reload_times = 0;
        boolean isWeatherLoaded = false;
        long temporaryViewForecast = 0;
        
        int HoloX = 0;
        int HoloY = 0;
        int FlipHoloX = 0;
        int FlipHoloY = 0;
        
        String LastWeatherLoadTime = "--:--";
        Date LastWeatherTime = null;
        
        int ClockTransparency = 0;
        
        int anim_board_num = 0;
        int max_anim_board_num = 10;
        
        boolean isClosingForecast = false;
        boolean isForecastOpened = false;
        int WeatherProvider = 0;
        int ShowAnimatedWeather = 3;
        
        int MaskByte = 0;
        int anim_weather_width = 0;
        int anim_weather_height = 0;
        int max_mysteri_lines = 20;
        /**
         * 20 lines squared gives 400 positions, one flag each in mysteri_positions.
         */
        int max_mysteri_positions = max_mysteri_lines * max_mysteri_lines;
        int current_mysteri_num = 0;
        boolean mysteri_positions[] = new boolean[max_mysteri_positions];
        
        boolean isStarted = false;
        int HomeScreens = 0;
        int MainScreen = 0;
        long end_trial_period = 0;
        
        Thread WeatherThread = null;
        LocationManager locationManager = null;
        
        
        /*
         * Stars
         */
        
        final int stars_num = 60;
        final int stars_max_step = 15;
        int stars_x[] = new int[stars_num];
        int stars_y[] = new int[stars_num];
        int stars_color[] = new int[stars_num];
        int stars_step[] = new int[stars_num];
        
        int stars_colors = 1;
        
        /*
         * Spyder web
         */
        
        int max_lines_x = 10;
        int max_lines_y = max_lines_x;
        int real_max_lines_x = 40;
        int real_max_lines_y = real_max_lines_x;
        int anim_type = 0;
        int anim_style_images = 1;
        /**
         * The per-line arrays are sized by the real maxima of 40, not by max_lines_x. The
         * v_lines_s, v_lines_z, h_lines_speed and similar arrays use real_max_lines_x, which
         * equals real_max_lines_y only because that value is initialised from it.
         */
        int h_lines_x[] = new int[real_max_lines_x];
        int h_lines_y[] = new int[real_max_lines_x];
        int h_lines_c[] = new int[real_max_lines_x];
        int h_lines_s[] = new int[real_max_lines_x];
        float h_lines_z[] = new float[real_max_lines_x];
        int v_lines_x[] = new int[real_max_lines_y];
        int v_lines_y[] = new int[real_max_lines_y];
        int v_lines_c[] = new int[real_max_lines_y];
        int v_lines_s[] = new int[real_max_lines_x];
        float v_lines_z[] = new float[real_max_lines_x];
        int h_lines_speed[] = new int[real_max_lines_x];
        int v_lines_speed[] = new int[real_max_lines_y];
        int lines_width = 300;
        int lines_height = 20;
        int HorizontalScreenFullWidth = 960;
        
        /*
         * Animation Bitmaps
         */
        
        int max_effect_color = 10;
        
        Bitmap[] bmp_stars = new Bitmap[max_effect_color];
        String CursorColor = GSFlipClock.this.getString(R.string.ColorTransparent);
        boolean isShowFirstZeroInHours = true;
        /**
         * Six bitmaps per effect colour, so 10 colours give 60 slots.
         */
        Bitmap[] anim_effect_bmp = new Bitmap[max_effect_color * 6];
        String AnimColor = GSFlipClock.this.getString(R.string.ColorTransparent);
        int animation_colors = 0;
		
        Location loc = null;
        
        boolean isAndroid3plus = false;
		
        int board_type = 1;
        
        boolean isShowPressure = false;
        boolean isShowCloudiness = false;
        int ForecastsDays = 3;
        
        /*
         * Compass Listener
         */
        
        private final SensorEventListener mCompassListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
            
            public void onSensorChanged(SensorEvent event) {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        // Readings are scaled by 10, so standing gravity of 9.81 m/s² arrives as
                        // about 98.1.
                        double x = (double) (event.values[0])*10;
                        double y = (double) (event.values[1])*10;
                        double z = (double) (event.values[2])*10;
                        myView.SetSensors(x, y, z);
                        break;
                    // All sensor types other than the accelerometer are ignored.
                    default:
                        return;
                }
            }
        };
        /*
         * Next animation Handler
         */
        
        int anim_value = -1;
        int anim_value2 = -1;
        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                Repaint();
            }
        };
        
        int st_num = 0;
        
        /*
         * Binder that only passes transactions on to the default handling
         */
        
        private final IBinder mBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return super.onTransact(code, data, reply, flags);
            }
        };
        
        /*
         * Location Listener
         */
        
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                loc = location;
            }
            
            public void onProviderDisabled(String provider) {
            }
            
            public void onProviderEnabled(String provider) {
                // This reads the provider chosen by isGPS, whichever provider was just enabled.
                // The result may be null.
                loc = locationManager.getLastKnownLocation(isGPS ? "gps" : "network");
            }
            
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        
        /*
         * Weather loading task
         */
        
        Runnable LoadWeatherTask = new Runnable() {
            
            // Resolves the current town and coordinates from the device's public IP
            private IpCityService getLocationInfo() throws Exception {
                String InfoQuery = "http://api.ipinfodb.com/v3/ip-city/?key=YOUR_API_KEY&format=xml";
                try {
                    URL url = new URL(InfoQuery);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // never resolve external entities of the downloaded document
                    xr.setEntityResolver(new EntityResolver() {
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    IpCityService location_info = new IpCityService();
                    location_info.SaveUrl = InfoQuery;
                    xr.setContentHandler(location_info);
                    InputStream istream = url.openStream();
                    if (istream == null)
                        throw new Exception("InputStream is null");
                    InputSource is = new InputSource(istream);
                    try {
                        xr.parse(is);
                    } finally {
                        istream.close();
                    }
                    return location_info;
                } catch (MalformedURLException e) {
                    throw new Exception(e.getMessage());
                } catch (IOException e) {
                    throw new Exception(e.getMessage());
                }
            }
            
            public void run() {
                // Looper.prepare throws if this thread already has a Looper, so this task must run
                // on a fresh thread each time rather than being posted again to a thread that ran
                // it before.
                Looper.prepare();
                Date CurDate = new Date();
                try {
                    if (isCurrentPosition) {
                        try {
                            // isGPS selects the "gps" or the "network" provider.
                            Location lastLocation = locationManager.getLastKnownLocation(isGPS ? "gps" : "network");
                            if (lastLocation == null)
                                throw new Exception("Dont have access to Geocoder");
                            // The locale built from loc_name makes address lines come back in the
                            // chosen weather language. Manual mode below uses the device default
                            // instead.
                            Geocoder geocoder = new Geocoder(GSFlipClock.this, new Locale(loc_name));
                            if (geocoder == null)
                                throw new Exception("Dont have access to Geocoder");
                            latitude = (float) lastLocation.getLatitude();
                            longitude = (float) lastLocation.getLongitude();
                            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                            if (addresses == null || addresses.size() <= 0)
                                throw new Exception("Dont known address");
                            Address returnedAddress = addresses.get(0);
                            if (returnedAddress.getMaxAddressLineIndex() > 2)
                                GeoLocation = returnedAddress.getAddressLine(returnedAddress.getMaxAddressLineIndex() - 2);
                            else
                                GeoLocation = returnedAddress.getAddressLine(0);
                            cityParamString = returnedAddress.getAddressLine(0);
                            for (int k = 1; k < returnedAddress.getMaxAddressLineIndex(); k++)
                                cityParamString = cityParamString + "," + returnedAddress.getAddressLine(k);
                        } catch (Exception e) {
                            // fall back to the location of the public IP
                            IpCityService ipc = getLocationInfo();
                            latitude = ipc.getLatitude();
                            longitude = ipc.getLongitude();
                            GeoLocation = ipc.getTownName();
                            String TownName = ipc.getTownName();
                            String CountryName = ipc.getCountryCode();
                            cityParamString = TownName + ", " + CountryName;
                        }
                        // Sun times are recomputed only when getDate, the day of the month,
                        // differs from the last computation. Every other reload on the same day
                        // reuses LastDayTime and LastNightTime.
                        if (LastLoadDayPhase == null || LastLoadDayPhase.getDate() != CurDate.getDate()) {
                            SunsetSunrise ss = new SunsetSunrise();
                            LastDayTime = ss.getSunset(latitude, longitude, CurDate);
                            LastNightTime = ss.getSunrise(latitude, longitude, CurDate);
                            LastLoadDayPhase = CurDate;
                        }
                    } else {
                        // In manual mode the displayed location is the city text itself, not a
                        // geocoded name.
                        GeoLocation = cityParamString;
                        if (LastLoadDayPhase == null || LastLoadDayPhase.getDate() != CurDate.getDate()) {
                            Geocoder geocoder = new Geocoder(GSFlipClock.this, Locale.getDefault());
                            try {
                                // If no address matches, latitude, longitude and LastLoadDayPhase
                                // keep their old values, and a first load has none, so it fails.
                                // The lookup is then tried again on the next load.
                                List<Address> addresses = geocoder.getFromLocationName(cityParamString, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    Address returnedAddress = addresses.get(0);
                                    latitude = (float) returnedAddress.getLatitude();
                                    longitude = (float) returnedAddress.getLongitude();
                                    SunsetSunrise ss = new SunsetSunrise();
                                    LastDayTime = ss.getSunset(returnedAddress.getLatitude(), returnedAddress.getLongitude(), CurDate);
                                    LastNightTime = ss.getSunrise(returnedAddress.getLatitude(), returnedAddress.getLongitude(), CurDate);
                                    LastLoadDayPhase = CurDate;
                                } else if (LastLoadDayPhase == null)
                                    throw new Exception("Dont known address");
                            } catch (IOException e) {
                                throw new Exception(e.getMessage());
                            }
                        }
                    }
                    // In manual mode an empty city string stops the load here, before any network
                    // request.
                    if (cityParamString.length() == 0)
                        throw new Exception("Undefined location");
                    
                    // %.2f rounds each coordinate to two decimals, for example 55.7558 becomes
                    // 55.76. The default locale decides the decimal separator.
                    String queryString = String.format("http://api.met.no/weatherapi/locationforecast/1.8/?lat=%.2f;lon=%.2f", latitude, longitude);
                    new URL(queryString.replace(" ", "%20"));
                    // the locale may format the coordinates with a decimal comma
                    URL url = new URL(queryString.replace(",", "."));
                    XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    // never resolve external entities of the downloaded document
                    xr.setEntityResolver(new EntityResolver() {
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    NewWeatherHandler gwh = new NewWeatherHandler();
                    gwh.WeatherProvider = WeatherProvider;
                    // The wind unit preference is passed on as an integer code.
                    gwh.wind_measure = isMpH;
                    gwh.SaveUrl = queryString;
                    gwh.MainContext = GSFlipClock.this.getBaseContext();
                    xr.setContentHandler(gwh);
                    InputStream istream = url.openStream();
                    if (istream == null)
                        throw new Exception("InputStream is null");
                    InputSource is = new InputSource(istream);
                    // The parser is told to decode the response bytes as ISO-8859-1.
                    is.setEncoding("ISO-8859-1");
                    try {
                        xr.parse(is);
                    } finally {
                        istream.close();
                    }
                    ws = gwh.getWeatherSet();
                    if (ws == null)
                        throw new Exception("WeatherSet is null");
                    // The old icon is recycled only after a parse has produced a WeatherSet, so a
                    // failed load keeps the previous icon on screen. The catch blocks load the
                    // "na" icon only when no icon exists.
                    if (WeatherIcon != null) {
                        WeatherIcon.recycle();
                        WeatherIcon = null;
                    }
                    SetWeatherIcons();
                } catch (Exception e) {
                    WeatherError = e.getMessage();
                    if (WeatherIcon == null) {
                        WeatherIcon = GetIconByName(GSFlipClock.this.getResources(), "na", false);
                        if (GeoLocation.length() == 0)
                            GeoLocation = "n/a";
                    }
                    WeatherSkiped();
                    return;
                } catch (Error e) {
                    WeatherError = e.getMessage();
                    if (WeatherIcon == null) {
                        WeatherIcon = GetIconByName(GSFlipClock.this.getResources(), "na", false);
                        if (GeoLocation.length() == 0)
                            GeoLocation = "n/a";
                    }
                    WeatherSkiped();
                    return;
                } catch (Throwable e) {
                    WeatherError = e.getMessage();
                    if (WeatherIcon == null) {
                        WeatherIcon = GetIconByName(GSFlipClock.this.getResources(), "na", false);
                        if (GeoLocation.length() == 0)
                            GeoLocation = "n/a";
                    }
                    WeatherSkiped();
                    return;
                }
                WeatherLoaded();
            }
        };
        
        /**
         * Captured when the engine object is constructed.
         */
        private long mStartTime = SystemClock.elapsedRealtime();
        
        /*
         * Create SampleView
         */
        
        public SampleView() {
            super();
        }


		/**
		 * Each bitmap is recycled and then set to null, so calling this again skips the ones
		 * already freed.
		 */
		private void BitmapsRecycles(boolean All){
			int z;

			// anim_effect_bmp must hold at least max_effect_color*6 entries, six per effect
			// colour; for example, 3 colours means slots 0-17. The array itself must exist even
			// when no bitmaps are loaded.
			for (z=0;z<max_effect_color*6;z++){
				if (anim_effect_bmp[z] !=null){
					anim_effect_bmp[z].recycle();
					anim_effect_bmp[z] = null;
				}
			}
			if (bmp_list_origin!=null){
				bmp_list_origin.recycle();
				bmp_list_origin=null;
			}
			if (bmp_list_back!=null){
				bmp_list_back.recycle();
				bmp_list_back=null;
			}
			if(MaskListBmp != null){
				MaskListBmp.recycle();
				MaskListBmp = null;
			}
			if (Background!=null){
				Background.recycle();
				Background=null;
			}
			//slots 0-3 are kept, only the rest are recycled
			for (z=4;z<10;z++){
				if (bmp_list[z] !=null){
					bmp_list[z].recycle();
					bmp_list[z]=null;
				}
			}

			// Without All, the forecast icons, the weather icon set and the current weather icon
			// are kept.
			if (All){
				//if Cleaning all
				for (z=0;z<ForecastIcons.length;z++){
					if (ForecastIcons[z] !=null){
						ForecastIcons[z].recycle();
						ForecastIcons[z]=null;
					}
				}
				for (z=0;z<MaxIconAnimNum;z++){
					if (WeatherIcons[z]!=null){
						WeatherIcons[z].recycle();
						WeatherIcons[z]=null;
					}
				}
				if(WeatherIcon != null){
					WeatherIcon.recycle();
					WeatherIcon=null;
				}
			}
			if (bmp_alarm!=null){
				bmp_alarm.recycle();
				bmp_alarm=null;
			}
			if (bmp_temp!=null){
				bmp_temp.recycle();
				bmp_temp=null;
			}
			if (bmp_battery!=null){
				bmp_battery.recycle();
				bmp_battery=null;
			}
			if (bmp_sh_alarm!=null){
				bmp_sh_alarm.recycle();
				bmp_sh_alarm=null;
			}
			if (bmp_sh_temp!=null){
				bmp_sh_temp.recycle();
				bmp_sh_temp=null;
			}
			if (bmp_sh_battery!=null){
				bmp_sh_battery.recycle();
				bmp_sh_battery=null;
			}
			if (bmp_press!=null){
				bmp_press.recycle();
				bmp_press=null;
			}
			if (bmp_cloud!=null){
				bmp_cloud.recycle();
				bmp_cloud=null;
			}
			if (bmp_sh_press!=null){
				bmp_sh_press.recycle();
				bmp_sh_press=null;
			}
			if (bmp_sh_cloud!=null){
				bmp_sh_cloud.recycle();
				bmp_sh_cloud=null;
			}
			// bmp_stars needs at least max_effect_color entries, one per effect colour.
			for (z=0;z<max_effect_color;z++){
				if (bmp_stars[z] != null) {
					bmp_stars[z].recycle();
					bmp_stars[z] = null;
				}
			}
			if (ReloadWeatherIcon!=null){
				ReloadWeatherIcon.recycle();
				ReloadWeatherIcon=null;
			}
		}


		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Changes arriving before isStarted is set are ignored, with no reload or repaint.
			if (isStarted) {
				ReloadSettings(sharedPreferences);
				Repaint();
			}
		}


		private String GetHString(){
			return getString(R.string.HString);
		}


		private String GetLString(){
			return getString(R.string.LString);
		}


		private String GetWILString(){
			return getString(R.string.WILString);
		}


		/**
		 * Accepts both three-letter and full English day names; anything else is returned
		 * unchanged, and a null u throws.
		 */
		private String GetDOWString(String u){
			if(u.equals("Mon")||u.equals("Monday")){
				u = getString(R.string.MONString);
			}
			else if(u.equals("Tue")||u.equals("Tuesday")){
				u = getString(R.string.TUEString);
			}
			else if(u.equals("Wed")||u.equals("Wednesday")){
				u = getString(R.string.WEDString);
			}
			else if(u.equals("Thu")||u.equals("Thursday")){
				u = getString(R.string.THUString);
			}
			else if(u.equals("Fri")||u.equals("Friday")){
				u = getString(R.string.FRIString);
			}
			else if(u.equals("Sat")||u.equals("Saturday")){
				u = getString(R.string.SATString);
			}
			else if(u.equals("Sun")||u.equals("Sunday")){
				u = getString(R.string.SUNString);
			}
			return u;
		}


        /**
         * Returns the image for one decimal digit in the current FontStyle. cifra must be a single
         * digit from 0 to 9. Anything else, such as 10 or -1, matches no case, and the method
         * returns null. A two-digit value such as 47 has to be passed as 4 and 7 in separate
         * calls.
         */
        public Bitmap GetCifraBmp(int cifra)
        {
            // Stays null unless a case below assigns it. No fallback image replaces it for a digit
            // that matches no case.
            Bitmap ret = null;

            // Style 1 is the only set whose drawables carry no style number: cifra_0 to cifra_9.
            // Every other style N uses cifraN_D; for example, style 12, digit 5 is cifra12_5.
            // Renaming resources has to keep this pairing, or the branch loads another style's
            // image or fails to compile.
            if (FontStyle == 1) { // 1 font
                // Each switch lists only the cases 0 to 9 and has no default. An out-of-range
                // digit therefore leaves ret at null rather than throwing or picking a substitute
                // image.
                switch (cifra) {
                    case 0:
                        // Every branch goes through BitmapUtils.GetMutableBitmap again on each
                        // call. This method keeps no reference to what it returns and caches
                        // nothing, so repeated calls for the same digit repeat the load. Whatever
                        // comes back is left to the caller to hold or drop.
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra_9);
                        break;
                }
            } else if (FontStyle == 3) { // 3 font
                // Styles 3 to 17 all follow one pattern: the tested value N selects drawables
                // cifraN_0 to cifraN_9. A new style needs its own else-if inserted before the
                // final else and ten drawables named to match. The final else catches every value
                // not tested earlier, so the new value would otherwise draw the fallback set.
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra3_9);
                        break;
                }
            } else if (FontStyle == 4) { // 4 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra4_9);
                        break;
                }
            } else if (FontStyle == 5) { // 5 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra5_9);
                        break;
                }
            } else if (FontStyle == 6) { // 6 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra6_9);
                        break;
                }
            } else if (FontStyle == 7) { // 7 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra7_9);
                        break;
                }
            } else if (FontStyle == 8) { // 8 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra8_9);
                        break;
                }
            } else if (FontStyle == 9) { // 9 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra9_9);
                        break;
                }
            } else if (FontStyle == 10) { // 10 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra10_9);
                        break;
                }
            } else if (FontStyle == 11) { // 11 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra11_9);
                        break;
                }
            } else if (FontStyle == 12) { // 12 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra12_9);
                        break;
                }
            } else if (FontStyle == 13) { // 13 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra13_9);
                        break;
                }
            } else if (FontStyle == 14) { // 14 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra14_9);
                        break;
                }
            } else if (FontStyle == 15) { // 15 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra15_9);
                        break;
                }
            } else if (FontStyle == 16) { // 16 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra16_9);
                        break;
                }
            } else if (FontStyle == 17) { // 17 font
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra17_9);
                        break;
                }
            } else { // 2 font
                // This set serves FontStyle 2 and also every value that no branch above tests,
                // such as 0, 18 or a negative number. A stored style outside 1–17 therefore still
                // draws digits in this style instead of returning null. This branch has to stay as
                // the final else for that to hold.
                switch (cifra) {
                    case 0:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_0);
                        break;
                    case 1:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_1);
                        break;
                    case 2:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_2);
                        break;
                    case 3:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_3);
                        break;
                    case 4:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_4);
                        break;
                    case 5:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_5);
                        break;
                    case 6:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_6);
                        break;
                    case 7:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_7);
                        break;
                    case 8:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_8);
                        break;
                    case 9:
                        ret = BitmapUtils.GetMutableBitmap(getResources(), R.drawable.cifra2_9);
                        break;
                }
            }

            // A null here comes only from a digit outside 0–9. FontStyle alone never leaves ret
            // unassigned, because every style value reaches a switch that covers all ten digits.
            return ret;
        }


		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}


		public void surfaceCreated(SurfaceHolder arg0) {
		}


		public void surfaceDestroyed(SurfaceHolder arg0) {
		}


		/**
		 * Decodes a resource, scales it, and returns an editable ARGB_8888 copy; for example, a
		 * 100x40 image at scale 0.75 becomes 75x30, with fractions dropped.
		 */
		Bitmap GetScaleMutableBitmap(int res_id, float scale) {
			Bitmap res_bmp = BitmapFactory.decodeResource(getResources(),
					res_id);
			Bitmap immutableBitmap = Bitmap.createScaledBitmap(res_bmp,
					(int) (res_bmp.getWidth() * scale),
					(int) (res_bmp.getHeight() * scale), true);

			Bitmap mutableBitmap = immutableBitmap.copy(Bitmap.Config.ARGB_8888,
					true);
			// Both intermediate bitmaps are recycled only after the copy exists, so the returned
			// bitmap is the only one left alive.
			immutableBitmap.recycle();
			res_bmp.recycle();
			return mutableBitmap;
		}


		/**
		 * Randomizes every line. The bounds passed to nextInt (screen width, screen height, color
		 * and style counts) must be positive, or it throws.
		 */
		private void StartSetAnimationObjects() {
			// init list
			int i;
			// Types 0 and 1 move horizontal lines along x and vertical lines along y, in either
			// direction. Other types make both lists fall downward with a depth z.
			if (anim_type < 2) {
				for (i = 0; i < max_lines_x; i++) {
					h_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					h_lines_y[i] = mRnd.nextInt(screen_height);
					h_lines_c[i] = mRnd.nextInt(animation_colors);
					h_lines_s[i] = mRnd.nextInt(anim_style_images);
					// Speed
					h_lines_speed[i] = mRnd.nextInt(lines_height + 1)
							- lines_height / 2;
					// Zero and negative speeds are shifted down by one so no line stands still.
					// With lines_height 20, the range -10..10 becomes -11..-1 or 1..10.
					if (h_lines_speed[i] <= 0)
						h_lines_speed[i]--;
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					v_lines_y[i] = mRnd.nextInt(screen_height);
					v_lines_c[i] = mRnd.nextInt(animation_colors);
					v_lines_s[i] = mRnd.nextInt(anim_style_images);

					v_lines_speed[i] = mRnd.nextInt(lines_height)
							- lines_height / 2;
					if (v_lines_speed[i] <= 0)
						v_lines_speed[i]--;
				}
			} else {
				for (i = 0; i < max_lines_x; i++) {
					h_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					h_lines_y[i] = mRnd.nextInt(screen_height);
					h_lines_c[i] = mRnd.nextInt(animation_colors);
					h_lines_s[i] = mRnd.nextInt(anim_style_images);
					h_lines_z[i] = mRnd.nextFloat();
					// Speed
					h_lines_speed[i] = mRnd.nextInt(lines_height / 4)
							+ lines_height / 8;
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_x[i] = mRnd.nextInt(HorizontalScreenFullWidth);
					v_lines_y[i] = mRnd.nextInt(screen_height);
					v_lines_c[i] = mRnd.nextInt(animation_colors);
					v_lines_s[i] = mRnd.nextInt(anim_style_images);
					v_lines_z[i] = mRnd.nextFloat();
					v_lines_speed[i] = mRnd.nextInt(lines_height / 4)
							+ lines_height / 8;
				}
			}

		}


		/**
		 * Advances each line by its speed and respawns it once it is fully past an edge by the
		 * line-size margin.
		 */
		private void OneStepAnimationObjects() {
			// move lines and respawn the ones that left the screen
			int i;
			if (anim_type < 2) {
				for (i = 0; i < max_lines_x; i++) {
					h_lines_x[i] += h_lines_speed[i];
					if ((h_lines_speed[i] < 0 && h_lines_x[i] + lines_width < 0)
							|| (h_lines_speed[i] > 0 && h_lines_x[i]
									- lines_width > HorizontalScreenFullWidth)) {
						h_lines_y[i] = mRnd.nextInt(screen_height);
						h_lines_speed[i] = mRnd.nextInt(lines_height)
								- lines_height / 2;
						// A line respawned with a negative speed restarts at the right edge with a
						// new color and style. A positive one restarts at x = 0 and keeps them.
						if (h_lines_speed[i] <= 0) {
							h_lines_speed[i]--;
							h_lines_x[i] = HorizontalScreenFullWidth;
							h_lines_c[i] = mRnd.nextInt(animation_colors);
							h_lines_s[i] = mRnd.nextInt(anim_style_images);
						} else {
							h_lines_x[i] = 0;
						}
					}
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_y[i] += v_lines_speed[i];
					if ((v_lines_speed[i] < 0 && v_lines_y[i] + lines_width < 0)
							|| (v_lines_speed[i] > 0 && v_lines_y[i]
									- lines_width > screen_height)) {
						v_lines_x[i] = mRnd
								.nextInt(HorizontalScreenFullWidth);
						v_lines_speed[i] = mRnd.nextInt(lines_height)
								- lines_height / 2;
						v_lines_c[i] = mRnd.nextInt(animation_colors);
						v_lines_s[i] = mRnd.nextInt(anim_style_images);
						if (v_lines_speed[i] <= 0) {
							v_lines_speed[i]--;
							v_lines_y[i] = screen_height;
						} else {
							v_lines_y[i] = 0;
						}
					}
				}
			} else {
				// In this mode the horizontal list also moves along y, so both lists respawn at
				// the top.
				for (i = 0; i < max_lines_x; i++) {
					h_lines_y[i] += h_lines_speed[i];
					if ((h_lines_speed[i] < 0 && h_lines_y[i] + lines_width < 0)
							|| (h_lines_speed[i] > 0 && h_lines_y[i]
									- lines_width > screen_height)) {
						h_lines_x[i] = mRnd
								.nextInt(HorizontalScreenFullWidth);
						h_lines_speed[i] = mRnd.nextInt(lines_height / 4)
								+ lines_height / 8;
						h_lines_c[i] = mRnd.nextInt(animation_colors);
						h_lines_s[i] = mRnd.nextInt(anim_style_images);
						h_lines_z[i] = mRnd.nextFloat();
						h_lines_y[i] = 0;
					}
				}
				for (i = 0; i < max_lines_y; i++) {
					v_lines_y[i] += v_lines_speed[i];
					if ((v_lines_speed[i] < 0 && v_lines_y[i] + lines_width < 0)
							|| (v_lines_speed[i] > 0 && v_lines_y[i]
									- lines_width > screen_height)) {
						v_lines_x[i] = mRnd
								.nextInt(HorizontalScreenFullWidth);
						v_lines_speed[i] = mRnd.nextInt(lines_height / 4)
								+ lines_height / 8;
						v_lines_c[i] = mRnd.nextInt(animation_colors);
						v_lines_s[i] = mRnd.nextInt(anim_style_images);
						v_lines_z[i] = mRnd.nextFloat();
						v_lines_y[i] = 0;
					}
				}
			}
		}


		/**
		 * Frees the old bitmaps, then loads the set for the selected style and applies the flip
		 * color.
		 */
		private void ReloadFlipBmp() {
			// Truncated to int; AnimationSpeed 1.5 gives 22 steps. The Mysteri style doubles the
			// base to 30.
			max_anim = (int) (15 * AnimationSpeed);

			// recycle bitmap
			if (bmp_list_origin != null) {
				bmp_list_origin.recycle();
				bmp_list_origin = null;
			}
			if (bmp_list_back != null) {
				bmp_list_back.recycle();
				bmp_list_back = null;
			}
			if (MaskListBmp != null) {
				MaskListBmp.recycle();
				MaskListBmp = null;
			}
			// reload bmp
			if (StrFlipStyle
					.equals(getResources().getString(R.string.FlipNone_EN))) {
				FlipStyle = 0;
			} else if (StrFlipStyle.equals(getResources().getString(
					R.string.FlipHTC_EN))) {
				MaskByte = 0xbe;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2_back);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2);
				FlipStyle = 2;
			} else if (StrFlipStyle.equals(getResources().getString(
					R.string.FlipMIUI_EN))) {
				MaskByte = 0xbe;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2_back);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_2);
				FlipStyle = 9;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipRotate_EN))) {
				MaskByte = 0xcd;
				// The rotate and drop styles use the same image for the front and back lists.
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_3);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_3);
				FlipStyle = 3;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipDropDown_EN))) {
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 4;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipDropDown2_EN))) {
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 8;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipInception_EN))) {
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 5;
			} else if (StrFlipStyle.contentEquals(getResources().getString(
					R.string.FlipMysteri_EN))) {
				max_anim = (int) (30 * AnimationSpeed);
				MaskByte = 0xcd;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_4);
				FlipStyle = 7;
			} else {
				MaskByte = 0xf0;
				bmp_list_back = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_1_back);
				bmp_list_origin = BitmapUtils.GetMutableBitmap(getResources(),
						R.drawable.watch_list_1);
				FlipStyle = 1;
			}
			// Set Bitmap Mask
			if (FlipColor != 0) {
				MaskListBmp = Bitmap.createBitmap(bmp_list_origin);
				MaskBitmapByColor(bmp_list_back, FlipColor);
				MaskBitmapByColor(bmp_list_origin, FlipColor);
			}
		}


		/**
		 * Re-reads every preference into the engine fields and rebuilds the bitmaps that depend on
		 * them. Previous values are captured first so that only real changes force a weather
		 * reload. Fields are assigned step by step, so WasInit becomes true only at the end.
		 */
		public void ReloadSettings(SharedPreferences settings) {
			BitmapsRecycles(false);
			// The running flips end with their freed slots; GetPrevTime(1) below starts a new one.
			anim_value = -1;
			anim_value2 = -1;

			ReloadWeatherIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.reload_icon);

			// The language is captured before SetWeatherLocalLanguage can change it. A change of
			// language forces a weather reload below.
			String prev_loc_name = loc_name;
			SetWeatherLocalLanguage(settings);

			// The default locale and resource configuration are updated before any res.getString
			// lookups below, so those lookups use the new configuration.
			Locale locale2 = new Locale(loc_name);
			Locale.setDefault(locale2);
			Configuration config2 = new Configuration();
			config2.locale = locale2;
			getBaseContext().getResources().updateConfiguration(config2,
					getBaseContext().getResources().getDisplayMetrics());

			Resources res = getResources();
			String str_anim_speed = settings.getString(
					res.getString(R.string.settingClocksAnimationSpeed_EN),
					res.getString(R.string.SpeedNormal_EN));
			// A larger value means a slower animation: Slow is 2.0 and Fast is 0.5. Any
			// unrecognised value falls back to 1.0.
			if (str_anim_speed
					.equals(res.getString(R.string.SpeedSlow_EN)))
				AnimationSpeed = 2.0f;
			else if (str_anim_speed.equals(res
					.getString(R.string.SpeedSlower_EN)))
				AnimationSpeed = 1.5f;
			else if (str_anim_speed.equals(res
					.getString(R.string.SpeedFast_EN)))
				AnimationSpeed = 0.5f;
			else if (str_anim_speed.equals(res
					.getString(R.string.SpeedFaster_EN)))
				AnimationSpeed = 0.75f;
			else
				AnimationSpeed = 1.0f;

			// The preference overrides detection. With no stored value, it is true only on SDK 11
			// or later.
			isAndroid3plus = settings.getBoolean(
					res.getString(R.string.settingAndroid3_EN),
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);

			String str_anim_type = settings.getString(
					res.getString(R.string.settingBackAnimationStyle_EN),
					res.getString(R.string.BASnoAnimation_EN));
			// The numbers do not follow menu order: snow1 maps to 3 and snow2 maps to 2. Type 1
			// uses the network images and 0 means no animation.
			if (str_anim_type.equals(res
					.getString(R.string.BASnetwork_EN)))
				anim_type = 1;
			else if (str_anim_type.equals(res
					.getString(R.string.BASsnow1_EN)))
				anim_type = 3;
			else if (str_anim_type.equals(res
					.getString(R.string.BASsnow2_EN)))
				anim_type = 2;
			else
				anim_type = 0;

			String str_board_type = settings.getString(
					res.getString(R.string.settingBoardStyle_EN),
					res.getString(R.string.BoardStyle1_EN));
			// An unknown board style falls back to style 1, which is the same as the default.
			if (str_board_type
					.equals(res.getString(R.string.BoardStyle1_EN)))
				board_type = 1;
			else if (str_board_type.equals(res
					.getString(R.string.BoardStyle2_EN)))
				board_type = 2;
			else if (str_board_type.equals(res
					.getString(R.string.BoardStyle3_EN)))
				board_type = 3;
			else if (str_board_type.equals(res
					.getString(R.string.BoardStyle4_EN)))
				board_type = 4;
			else
				board_type = 1;

			// The old scale is kept for change detection. A scale of 0 (WeatherStyle4) also turns
			// off the forced weather reload further down.
			float prev_weather_scale = BitmapUtils.weather_scale;
			String str_weather_type = settings.getString(
					res.getString(R.string.settingWeatherStyle_EN),
					res.getString(R.string.WeatherStyle1_EN));
			if (str_weather_type
					.equals(res.getString(R.string.WeatherStyle2_EN)))
				BitmapUtils.weather_scale = 1.25f;
			else if (str_weather_type.equals(res
					.getString(R.string.WeatherStyle3_EN)))
				BitmapUtils.weather_scale = 1.5f;
			else if (str_weather_type.equals(res
					.getString(R.string.WeatherStyle4_EN)))
				BitmapUtils.weather_scale = 0;
			else
				BitmapUtils.weather_scale = 1.0f;

			float prev_clock_scale = BitmapUtils.clock_scale;
			// The stored percent becomes a factor, for example 150 becomes 1.5. The float cast
			// keeps the division from truncating.
			BitmapUtils.clock_scale = (float) settings.getInt(res
					.getString(R.string.settingScaleValue_EN), 100) / 100.0f;

			// The count is reset first, so an effect that ends up disabled leaves zero colors.
			animation_colors = 0;
			AnimColor = settings.getString(
					res.getString(R.string.settingColorAnimWall_EN),
					res.getString(R.string.ColorWhite_EN));
			// Bitmaps are laid out with each frame as a block of a_colors entries: frame k of
			// color i is at index k*a_colors + i. With 3 colors, anim_effect_2 for color 1 sits at
			// index 4. The array needs at least 4*a_colors slots here.
			if (anim_type == 1
					&& (!AnimColor.equals(getString(R.string.ColorTransparent_EN)))) {
				max_lines_x = 10;
				max_lines_y = 10;
				int a_colors = NewWeatherHandler
						.GetGoogleNumWords(AnimColor);
				for (int i = 0; i < a_colors; i++) {
					anim_effect_bmp[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.anim_effect_1);
					anim_effect_bmp[i + a_colors] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.anim_effect_2);
					anim_effect_bmp[2 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.anim_effect_3);
					anim_effect_bmp[3 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.anim_effect_4);
					int cur_color = GetColorByString(NewWeatherHandler
							.GetGoogleOneWord(AnimColor, i));
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i],
							cur_color);
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i + a_colors],
							cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[2 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[3 * a_colors + i], cur_color);
				}
				// The count is published only after every slot has been filled and masked.
				animation_colors = a_colors;
				anim_style_images = 1;
				StartSetAnimationObjects();
			} else if (anim_type == 2
					&& (!AnimColor
							.equals(getString(R.string.ColorTransparent_EN)))) {
				// This style has six frames, so anim_effect_bmp needs at least 6*a_colors slots.
				max_lines_x = 20;
				max_lines_y = 20;
				int a_colors = NewWeatherHandler
						.GetGoogleNumWords(AnimColor);
				for (int i = 0; i < a_colors; i++) {
					anim_effect_bmp[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.snowflake1);
					anim_effect_bmp[i + a_colors] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake2);
					anim_effect_bmp[2 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake3);
					anim_effect_bmp[3 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake4);
					anim_effect_bmp[4 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake5);
					anim_effect_bmp[5 * a_colors + i] = BitmapUtils
							.GetMutableBitmap(getResources(),
									R.drawable.snowflake6);
					int cur_color = GetColorByString(NewWeatherHandler
							.GetGoogleOneWord(AnimColor, i));
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i],
							cur_color);
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i + a_colors],
							cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[2 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[3 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[4 * a_colors + i], cur_color);
					MaskBitmapByColorWOTransparent(
							anim_effect_bmp[5 * a_colors + i], cur_color);
				}
				animation_colors = a_colors;
				anim_style_images = 6;
				StartSetAnimationObjects();
			} else if (anim_type == 3
					&& (!AnimColor
							.equals(getString(R.string.ColorTransparent_EN)))) {
				// This style uses a single frame, so only indices 0..a_colors-1 are used.
				max_lines_x = 40;
				max_lines_y = 40;
				int a_colors = NewWeatherHandler
						.GetGoogleNumWords(AnimColor);
				for (int i = 0; i < a_colors; i++) {
					anim_effect_bmp[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.snowflake0);
					int cur_color = GetColorByString(NewWeatherHandler
							.GetGoogleOneWord(AnimColor, i));
					MaskBitmapByColorWOTransparent(anim_effect_bmp[i],
							cur_color);
				}
				animation_colors = a_colors;
				anim_style_images = 1;
				StartSetAnimationObjects();
			} else
				anim_type = 0;

			String flip_color = settings.getString(
					res.getString(R.string.settingFlipColor_EN),
					res.getString(R.string.ColorWhite_EN));
			FlipColor = GetColorByString(flip_color);

			String board_color = settings.getString(
					res.getString(R.string.settingBoardColor_EN),
					res.getString(R.string.ColorDkGray_EN));
			BoardColor = GetColorByString(board_color);

			StrFlipStyle = settings.getString(
					res.getString(R.string.ColorBlue_EN),
					res.getString(R.string.FlipHTC_EN));
			ReloadFlipBmp();

			String font_style = settings.getString(
					res.getString(R.string.settingFont_EN),
					res.getString(R.string.FontClassic_EN));
			// An unrecognised font maps to 3, which no named font produces.
			if (font_style.contentEquals(res.getString(R.string.FontModern_EN)))
				FontStyle = 2;
			else if (font_style
					.contentEquals(res.getString(R.string.FontClassic_EN)))
				FontStyle = 1;
			else if (font_style.contentEquals(res
					.getString(R.string.FontClassicBold)))
				FontStyle = 4;
			else if (font_style.contentEquals(res.getString(R.string.FontOnyx)))
				FontStyle = 5;
			else if (font_style
					.contentEquals(res.getString(R.string.FontBodoni)))
				FontStyle = 6;
			else if (font_style.contentEquals(res
					.getString(R.string.FontOldEnglish)))
				FontStyle = 7;
			else if (font_style
					.contentEquals(res.getString(R.string.FontMatura)))
				FontStyle = 8;
			else if (font_style.contentEquals(res.getString(R.string.FontOCR)))
				FontStyle = 9;
			else if (font_style.contentEquals(res
					.getString(R.string.FontPoorRichard)))
				FontStyle = 10;
			else if (font_style
					.contentEquals(res.getString(R.string.FontMistral)))
				FontStyle = 11;
			else if (font_style
					.contentEquals(res.getString(R.string.FontPapyrus)))
				FontStyle = 12;
			else if (font_style
					.contentEquals(res.getString(R.string.FontMVBoli)))
				FontStyle = 13;
			else if (font_style
					.contentEquals(res.getString(R.string.FontJokerman)))
				FontStyle = 14;
			else if (font_style.contentEquals(res.getString(R.string.FontCurlz)))
				FontStyle = 15;
			else if (font_style
					.contentEquals(res.getString(R.string.FontChiller)))
				FontStyle = 16;
			else if (font_style
					.contentEquals(res.getString(R.string.FontBroadway)))
				FontStyle = 17;
			else
				FontStyle = 3;

			String reload_time = settings.getString(
					res.getString(R.string.settingReloadTime_EN),
					res.getString(R.string.Interval1hour_EN));
			// Intervals are in milliseconds: 30 minutes is 1,800,000 and one day is 86,400,000,
			// which still fits in an int. None gives 0, and any other value gives one hour
			// (3,600,000).
			if (reload_time.equals(res
					.getString(R.string.Interval30minutes_EN)))
				WeatherReloadTime = 30 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval2hours_EN)))
				WeatherReloadTime = 2 * 60 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval4hours_EN)))
				WeatherReloadTime = 4 * 60 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval8hours_EN)))
				WeatherReloadTime = 8 * 60 * 60 * 1000;
			else if (reload_time.equals(res
					.getString(R.string.Interval12hours_EN)))
				WeatherReloadTime = 12 * 60 * 60 * 1000;
			else if (reload_time
					.equals(res.getString(R.string.Interval1day_EN)))
				WeatherReloadTime = 24 * 60 * 60 * 1000;
			else if (reload_time.equals(res.getString(R.string.IntervalNone_EN)))
				WeatherReloadTime = 0;
			else
				WeatherReloadTime = 60 * 60 * 1000;

			// Previous location values are kept for change detection. cityParamString is
			// overwritten only when the current position is not used, otherwise it keeps its last
			// value.
			boolean prev_is_cur_pos = isCurrentPosition;
			String prev_loc = cityParamString;
			isCurrentPosition = settings.getBoolean(
					res.getString(R.string.settingLocalPos_EN), true);
			if (!isCurrentPosition) {
				cityParamString = settings.getString(
						res.getString(R.string.settingNotLocalPosition_EN), "");
			}
			boolean prev_isShowForecast = isShowForecast;
			isShowForecast = settings.getBoolean(
					res.getString(R.string.settingShowForecast_EN), false);
			isShowPressure = settings.getBoolean(
					res.getString(R.string.settingShowPressure_EN), false);
			isShowCloudiness = settings.getBoolean(
					res.getString(R.string.settingShowCloudiness_EN), false);
			// The stored value must be a numeric string, otherwise Integer.parseInt throws
			// NumberFormatException.
			ForecastsDays = Integer.parseInt(settings.getString(
					res.getString(R.string.settingShowForecastsDays_EN),
					res.getString(R.string.Screen3)));

			this.is24hours = settings.getBoolean(
					res.getString(R.string.settingUse24format_EN), false);

			String text_color = settings.getString(
					res.getString(R.string.settingTextColor_EN),
					res.getString(R.string.ColorWhite_EN));
			TextColor = GetColorByString(text_color);

			String flip_text_color = settings.getString(
					res.getString(R.string.settingFlipTextColor_EN),
					res.getString(R.string.ColorBlack_EN));
			FlipTextColor = GetColorByString(flip_text_color);

			this.isShowFirstZeroInHours = settings.getBoolean(
					res.getString(R.string.ShowFirstZeroInHours_EN), true);

			GetPrevTime(1);

			String date_format_str = settings.getString(
					res.getString(R.string.ColorCyan_EN),
					res.getString(R.string.settingDateFormat1_EN));
			// Example: with the DateFormat2 choice, 4 July 2024 shows as 07/04/2024. Unknown
			// choices use yyyy/MM/dd.
			if (date_format_str.equals(res
					.getString(R.string.settingDateFormat2_EN)))
				ShowDateFormat = "MM/dd/yyyy";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat1_EN)))
				ShowDateFormat = "dd/MM/yyyy";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat4_EN)))
				ShowDateFormat = "dd MMMM";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat5_EN)))
				ShowDateFormat = "dd MMMM yyyy";
			else if (date_format_str.equals(res
					.getString(R.string.settingDateFormat6_EN)))
				ShowDateFormat = "E, dd MMMM yyyy";
			else
				ShowDateFormat = "yyyy/MM/dd";

			isViewNextAlarm = settings.getBoolean(
					res.getString(R.string.settingShowWatch_EN), false);

			isViewBatteryPrc = settings.getBoolean(
					res.getString(R.string.settingShowBattery_EN), false);
			isViewTemp = settings.getBoolean(
					res.getString(R.string.settingViewTemp_EN), false);
			isCelsius = settings.getBoolean(
					res.getString(R.string.settingTempMeasure_EN), true);
			int prev_isMpH = isMpH;
			String str_WindMeasure = settings.getString(
					res.getString(R.string.settingWindMeasure_EN),
					res.getString(R.string.WM_MPH_EN));
			// 0 is miles per hour, 1 is km/h and 2 is m/s. Unknown values fall back to 0.
			if (str_WindMeasure.equals(res.getString(R.string.WM_KMPH_EN)))
				isMpH = 1;
			else if (str_WindMeasure.equals(res.getString(R.string.WM_MPS_EN)))
				isMpH = 2;
			else
				isMpH = 0;

			boolean prev_isGPS = isGPS;
			isGPS = settings.getBoolean(
					res.getString(R.string.settingUseGPS_EN), false);
			// Location updates are re-registered only when the provider choice flips. They are
			// requested at most every 15 minutes and after at least 1000 m of movement.
			if (prev_isGPS != isGPS) {
				locationManager.removeUpdates(locationListener);
				locationManager.requestLocationUpdates(
						isGPS ? LocationManager.GPS_PROVIDER
								: LocationManager.NETWORK_PROVIDER,
						15 * 60 * 1000 /* 15 minutes */, 1000, locationListener);
			}

			// Each icon is loaded twice because the plain copy and the sh_ copy each get their own
			// color mask below.
			bmp_alarm = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_alarm);
			bmp_temp = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_temp);
			bmp_battery = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_battery);
			bmp_press = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_press);
			bmp_cloud = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_cloud);

			bmp_sh_alarm = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_alarm);
			bmp_sh_temp = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_temp);
			bmp_sh_battery = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_battery);
			bmp_sh_press = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_press);
			bmp_sh_cloud = BitmapUtils.GetMutableBitmap2(getResources(),
					R.drawable.watch_cloud);

			MaskBitmapByColor3(bmp_alarm, TextColor);
			MaskBitmapByColor3(bmp_temp, TextColor);
			MaskBitmapByColor3(bmp_battery, TextColor);
			MaskBitmapByColor3(bmp_press, TextColor);
			MaskBitmapByColor3(bmp_cloud, TextColor);

			// The sh_ copies are masked with the shadow color derived from TextColor.
			MaskBitmapByColor3(bmp_sh_alarm, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_temp, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_battery, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_press, GetShadowColor(TextColor));
			MaskBitmapByColor3(bmp_sh_cloud, GetShadowColor(TextColor));

			// Percent settings are scaled to an alpha value in 0..255
			String str_prc = settings.getString(
					res.getString(R.string.settingBoardTranparency_EN),
					res.getString(R.string.Percent50));
			// Percent becomes alpha by multiplying by 2.55 and truncating, for example 50 gives
			// 127. Non-numeric values throw NumberFormatException.
			BoardTranparency = (int) (Integer.parseInt(str_prc) * 2.55);
			str_prc = settings.getString(
					res.getString(R.string.settingClockTransparent_EN),
					res.getString(R.string.Percent00));
			ClockTransparency = (int) (Integer.parseInt(str_prc) * 2.55);
			str_prc = settings.getString(
					res.getString(R.string.settingHomeScreens_EN),
					res.getString(R.string.ScreenAuto_EN));
			// Auto is stored as 0. Any other value must parse as an integer.
			if (str_prc.equals(res.getString(R.string.ScreenAuto_EN)))
				HomeScreens = 0;
			else
				HomeScreens = Integer.parseInt(str_prc);
			str_prc = settings.getString(
					res.getString(R.string.settingMainScreen_EN),
					res.getString(R.string.ScreenAuto_EN));
			if (str_prc.equals(res.getString(R.string.ScreenAuto_EN)))
				MainScreen = 0;
			else
				MainScreen = Integer.parseInt(str_prc);

			str_backnum = settings.getString(
					res.getString(R.string.settingLocalBackground_EN),
					res.getString(R.string.Background1_EN));

			WallpaperFileName = settings.getString(
					getString(R.string.PictureFileName_EN), "");
			LoadWallpaper();

			int prev_WeatherProvider = WeatherProvider;
			String str_wp = settings.getString(
					res.getString(R.string.settingWeatherProvider_EN),
					res.getString(R.string.PWGoogle_EN));
			// Only the Google entry gives 0. Every other provider string gives 1.
			if (str_wp.equals(res.getString(R.string.PWGoogle_EN)))
				WeatherProvider = 0;
			else
				WeatherProvider = 1;
			int prev_ShowAnimatedWeather = ShowAnimatedWeather;
			String str_anim = settings.getString(
					res.getString(R.string.settingShowAnimatedWeather_EN),
					res.getString(R.string.WeatherAlwaysAnimation_EN));
			// Static and any unrecognised value both give 0. Only the difference between 0 and
			// non-zero matters to the reload check below.
			if (str_anim
					.equals(res.getString(R.string.WeatherStatic_EN)))
				ShowAnimatedWeather = 0;
			else if (str_anim.equals(res
					.getString(R.string.WeatherAlwaysAnimation_EN)))
				ShowAnimatedWeather = 3;
			else
				ShowAnimatedWeather = 0;

			// The flag is sticky: once set, a later reload does not clear it here.
			ManuallyReloadWeather = ManuallyReloadWeather
					|| BitmapUtils.isManuallyReloadWeather;
			// Any change affecting weather data forces an immediate reload
			if (prev_isShowForecast != isShowForecast
					|| prev_WeatherProvider != WeatherProvider
					|| ((prev_ShowAnimatedWeather == 0) && (ShowAnimatedWeather != 0))
					|| ((prev_ShowAnimatedWeather != 0) && (ShowAnimatedWeather == 0))
					|| prev_isGPS != isGPS || prev_isMpH != isMpH
					|| (!prev_loc_name.equals(loc_name))
					|| (prev_clock_scale != BitmapUtils.clock_scale)
					|| (BitmapUtils.isManuallyReloadWeather == true)
					|| (prev_is_cur_pos != isCurrentPosition)
					|| (!prev_loc.equals(cityParamString))
					|| (prev_weather_scale != BitmapUtils.weather_scale)) {
				// With weather hidden (scale 0), no reload is forced. Otherwise the next load time
				// is set 1 ms in the past, so the next check treats the load as due.
				// nextWeatherLoadTime must already be non-null.
				if (BitmapUtils.weather_scale != 0) {
					LastLoadDayPhase = null;
					nextWeatherLoadTime.setTime((new Date()).getTime() - 1);
				}
			}

			// Touch-trace stars are indexed by color only, one bitmap per color word in
			// CursorColor. A transparent setting leaves stars_colors at 0.
			stars_colors = 0;
			CursorColor = settings.getString(
					res.getString(R.string.settingShowTracesOfTouch_EN),
					res.getString(R.string.ColorTransparent_EN));
			if (!CursorColor.equals(getString(R.string.ColorTransparent_EN))) {
				int s_colors = NewWeatherHandler
						.GetGoogleNumWords(CursorColor);
				for (int i = 0; i < s_colors; i++) {
					bmp_stars[i] = BitmapUtils.GetMutableBitmap(
							getResources(), R.drawable.star8);
					int cur_color = GetColorByString(NewWeatherHandler
							.GetGoogleOneWord(CursorColor, i));
					MaskBitmapByColor(bmp_stars[i], cur_color);
				}
				stars_colors = s_colors;
			}
			SetStrLoadTime();
			// This is set last, after every field and bitmap above has been rebuilt.
			WasInit = true;
		}

        /**
         * Picks a built-in background when str_backnum matches one of the resource names.
         * Otherwise it decodes WallpaperFileName if that is non-empty. Any Throwable, including
         * out-of-memory or a null name, is swallowed and leaves Background null.
         */
        private void LoadWallpaper()
        {
             try
             {
                    // если все очень плохо и не уничтожились обои
                    if (Background != null) {
                        // The old bitmap is freed before decoding, so two full backgrounds are
                        // never held at once.
                        Background.recycle();
                        Background = null;
                    }

                    // Загружаем ресурсы
                    Resources res = GSFlipClock.this.getResources();
                    if (res == null) return;

                    // st_num is raised for the duration of the load and lowered only when the
                    // whole branch finishes without throwing.
                    st_num++;

                    // подгружаем фон из ресурсов
                    if (str_backnum.equals(res.getString(R.string.Background1_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background);
                    else if (str_backnum.equals(res.getString(R.string.Background2_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background2);
                    else if (str_backnum.equals(res.getString(R.string.Background3_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background3);
                     else if (str_backnum.equals(res.getString(R.string.Background4_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background4);
                     else if (str_backnum.equals(res.getString(R.string.Background5_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background5);
                     else if (str_backnum.equals(res.getString(R.string.Background6_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background6);
                     else if (str_backnum.equals(res.getString(R.string.Background7_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.abstract_background7);
                     else if (str_backnum.equals(res.getString(R.string.Background8_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.blue_screen);
                     else if (str_backnum.equals(res.getString(R.string.Background9_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.blue_smoke);
                     else if (str_backnum.equals(res.getString(R.string.Background10_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.gold_field);
                     else if (str_backnum.equals(res.getString(R.string.Background11_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.red_waves);
                     else if (str_backnum.equals(res.getString(R.string.Background12_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.red_waves2);
                     else if (str_backnum.equals(res.getString(R.string.Background13_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.sunrise);
                     else if (str_backnum.equals(res.getString(R.string.Background14_EN)))
                      Background = BitmapFactory.decodeResource(res, R.drawable.thunder_at_night);
                     else if (WallpaperFileName.length()>0)
                     {
                         // грузим фон из файла
                         BitmapFactory.Options opts = new BitmapFactory.Options();
                         // With inJustDecodeBounds set, decodeFile returns no bitmap and only
                         // fills outWidth and outHeight.
                         opts.inJustDecodeBounds = true;
                         // загоняем в первую версию bitmap и определяем коэфициент
                         BitmapFactory.decodeFile(WallpaperFileName, opts);
                         // получаем коэфициенты сжатия по ширине и высоте

                        // ширина берётся двойная,чтобы сделать прокрутку
                        opts.inSampleSize  = ((opts.outWidth*2)/screen_width);
                        // Two passes: the first reads only the image size, the second decodes with
                        // a sample size. The sample size is the smaller of
                        // twice-the-width/screen-width and height/screen-height, with 0 raised to
                        // 1. A 1920x1600 file on a 480x800 screen gives min(8, 2) = 2, so it
                        // decodes to 960x800.
                        int coef_height  = (opts.outHeight/screen_height);

                         // определяем коэфициент сжатия
                         opts.inSampleSize = opts.inSampleSize >= coef_height ? coef_height : opts.inSampleSize;

                        if (opts.inSampleSize==0) opts.inSampleSize=1;
                         // загоняем в перемнную ещё
                         opts.inJustDecodeBounds = false;
                         Background = BitmapFactory.decodeFile(WallpaperFileName, opts);

                     }

                        st_num--;
                    }
                catch (Throwable t)
                    {
                    }
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // получение состояния батареи
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Missing extras leave -1 in these fields.
                    BatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    BatteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    BatteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                    BatteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                    // Only BATTERY_STATUS_CHARGING sets the flag. Full, not charging and unknown
                    // all count as not charging.
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                        BatteryCharging = true;

                    } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                        BatteryCharging = false;
                    } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                        BatteryCharging = false;
                    }
                    else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                        BatteryCharging = false;
                    } else
                    {
                        BatteryCharging = false;

                    }
                }
            };


            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state as soon as
            // it registers.
            GSFlipClock.this.registerReceiver(batteryReceiver, filter);

            locationManager = (LocationManager) GSFlipClock.this.getSystemService(Context.LOCATION_SERVICE);
            mPrefs = GSFlipClock.this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);

            setTouchEventsEnabled(true);

            // Триальный период=1 день
            final String TrialPeriodSetting="EndOfTrialPeriod50";
            // A stored 0 means no trial end yet. The first run stores now plus 86,400,000 ms,
            // which is 24 hours.
            if ((end_trial_period=mPrefs.getLong(TrialPeriodSetting,0))==0)
            {
                SharedPreferences.Editor edit = mPrefs.edit();
                end_trial_period=(long) System.currentTimeMillis()+1000*60*60*24;
                edit.putLong(TrialPeriodSetting, end_trial_period);
                edit.commit();
            }

            // для того,чтобы флип бмп загружался в первый заход
            isStarted=true;
            // загоняем параметры
            onSharedPreferenceChanged(mPrefs, null);
            // Going 61 minutes back makes both the stored hour and minute differ from now.
            GetPrevTime(61);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            // The weather thread is stopped before the bitmaps are recycled.
            if (WeatherThread != null && WeatherThread.isAlive())
                stopThread();

            GSFlipClock.this.unregisterReceiver(batteryReceiver);
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            // обязательно уничтожение фона
            BitmapsRecycles(true);
            // Pending draws are dropped so that no frame runs after the bitmaps are freed.
            GSFlipClock.this.mHandler.removeCallbacks(mDrawCube);

        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                Repaint();
            } else {
                // While the wallpaper is hidden, no redraw stays scheduled. Repaint restarts
                // drawing when it becomes visible.
                GSFlipClock.this.mHandler.removeCallbacks(mDrawCube);
            }
        }


        private void GetPrevTime(int diff)
        {
            Date d = new Date();
            // The arithmetic is in int, so diff must stay below 35791 minutes.
            d.setTime(d.getTime()-(1000*60*diff));
            prev_min = d.getMinutes();
            prev_hour =d.getHours();
        }



        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mCenterX = width / 2.0f;
            mCenterY = height / 2.0f;

            screen_width=width;
            screen_height=height;

            // множитель по вертикали зависит от ориентации экрана
            float prev_iMulY = BitmapUtils.iMulY;
            // The orientation is landscape only when height is strictly less than width. A zero
            // height keeps the multiplier at 1.
            isLandscape = screen_height < screen_width;
            if (screen_height==0)
                BitmapUtils.iMulY=1F;
            else
            BitmapUtils.iMulY = isLandscape ? 1.5F : 1F;


            // заставляем перегрузить бмп и позицию
            if (prev_iMulY!=BitmapUtils.iMulY)
               { ReloadFlipBmp();
                 // One minute back makes the stored minute differ from now.
                 GetPrevTime(1);
               }
            Repaint();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            GSFlipClock.this.mHandler.removeCallbacks(mDrawCube);
        }


        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xStep, float yStep, int xPixels, int yPixels) {

            mOffset = xOffset;
            mStep = xStep;
            mPixels = xPixels;

            int screens=7;
            if (HomeScreens>0)
            {
                // A configured screen count overrides the launcher's step: 5 screens gives a step
                // of 0.25.
                mStep=(float) 1.0/(float) (HomeScreens-1);
                screens=HomeScreens;
            }
            else if (mStep>0) screens= (int) ( 1.0F / mStep)+1;


            // Twice the shorter side, whatever the orientation.
            if (screen_width<screen_height)
                HorizontalScreenFullWidth=screen_width<<1;
                else
                HorizontalScreenFullWidth=screen_height<<1;

            // With no configured main screen, the middle one is used: 5 screens gives 3, 7 gives
            // 4.
            int main_screen= (screens+1)/2;
            if (MainScreen>0) main_screen=MainScreen;

            if (mStep == 0)
                DrawLeftPos = 0;
            else
            {
                // Shifts the background so that the main screen is centred. With 5 screens, main
                // screen 3 and width 480, an offset of 0.5 gives 0 and an offset of 0.75 gives
                // -(0.25 * 480 / 0.25) = -480, one screen width per step.
                DrawLeftPos = -((int) ((mOffset - ((float) (main_screen - 1) / (float) (screens - 1))) * ((float) screen_width / mStep) ));
            }
            Repaint();
        }




        private void SetStrLoadTime()
        {
           if (LastWeatherTime==null)
           {
               // Shown until weather has loaded at least once.
               LastWeatherLoadTime="--:--";
           }
           else
           {
             if (!is24hours)
             {
                 // This is a 12-hour clock with an AM/PM marker, formatted in the default locale.
                 SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                 LastWeatherLoadTime=formatter.format(LastWeatherTime);
             }
             else
             {
                 SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                 LastWeatherLoadTime=formatter.format(LastWeatherTime);
             }

           }

        }



		public void Repaint() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				synchronized (holder) {
					c = holder.lockCanvas();
					if (c != null) {

						if (screen_width > 0 && WasInit) {

							if (anim_value>=0)
							{
								anim_value--;
								if (anim_value<0)
								{
									// Minute flip finished: the incoming minute in slot 6 becomes
									// the shown one in slot 4, and the old bitmap is freed.
									bmp_list[4].recycle();
									bmp_list[4] = bmp_list[6];
									bmp_list[6] = null;
								}
							}

							if (anim_value2>=0)
							{
								anim_value2--;
								if (anim_value2<0)
								{
									// Hour flip finished: the incoming hour in slot 7 replaces the
									// shown hour in slot 5.
									bmp_list[5].recycle();
									if (bmp_list[7]!=null)
										bmp_list[5] = bmp_list[7];
									bmp_list[7]=null;
								}
							}

							Date d = new Date();
							if (BitmapUtils.weather_scale!=0)
							{
								if (ManuallyReloadWeather || first_time || reload_times<d.getTime())
								{
									first_time = false;
									// A WeatherReloadTime of 0 turns off timed reloads, leaving
									// only manual ones.
									if (ManuallyReloadWeather || (WeatherReloadTime!=0  
											&& (!isWeatherLoaded || nextWeatherLoadTime.getTime()<=d.getTime() ))  )
									{
										ManuallyReloadWeather = false;
										BitmapUtils.isManuallyReloadWeather = false;
										getWeather();
									}
									if (WallpaperFileName.length()>0 && Background==null)
										LoadWallpaper();

                                    // Weather and wallpaper checks run at most once per 15 s,
                                    // whatever the frame rate.
                                    reload_times = d.getTime()+15000;
								}
							}

							boolean prev_IsShowMoon = false;
							if (ws!=null)
							{
								if (ws.getWeatherCurrentCondition()!=null)
								{
									if (LastDayTime != null && LastNightTime != null) {
										// The moon shows after the day time has passed or before
										// the night time. If either time is null, the sun is
										// assumed.
										if (LastDayTime.getTime() < d.getTime() || LastNightTime.getTime()>d.getTime())
										{
											prev_IsShowMoon = true;
										}
									}

									// Icons are rebuilt only when day/night changes, not on every
									// frame.
									if (prev_IsShowMoon!=IsShowMoon)
									{
										SetWeatherIcons();
									}
								}
							}

							// A forecast opened only for a while closes once its deadline passes.
							// This never fires while the forecast is set to stay visible.
							if (isForecastOpened && !isShowForecast && temporaryViewForecast!=0
									&& temporaryViewForecast<System.currentTimeMillis())
							{
								isClosingForecast = true;
								isForecastOpened = false;
								anim_board_num = 0;
							}

							int curr_min = d.getMinutes();
							int curr_hour = d.getHours();

							if (curr_min!=prev_min || curr_hour!=prev_hour)
							{
								anim_value = max_anim;
								// A new minute cancels any hour flip still running; it restarts
								// below only if the hour also changed.
								anim_value2 = -1;

								// Slots 4 to 9 are rebuilt on every time change, so their old
								// bitmaps are freed first.
								for (int i=4;i<10;i++)
								{
									if (bmp_list[i]!=null)
									{
										bmp_list[i].recycle();
										bmp_list[i] = null;
									}
								}

								int draw_prev_hour = prev_hour;
								int draw_curr_hour = curr_hour;
								// 12-hour display: 0 becomes 12, 13..23 become 1..11, and 12 stays
								// 12. For example 0 -> 24 -> 12, and 15 -> 3.
								if (!is24hours)
								{
									if (draw_prev_hour==0)
										draw_prev_hour=24;
									if (draw_curr_hour==0)
										draw_curr_hour=24;

									if (draw_prev_hour>=13)
										draw_prev_hour-=12;

									if (draw_curr_hour>=13)
										draw_curr_hour-=12;
								}

								bmp_list[4] = MaskListWithCifra(prev_min, true);

								// Slot 5 is built from the previous hour, so the old hour stays on
								// screen until the hour flip ends.
								bmp_list[5] = MaskListWithCifra(draw_prev_hour, isShowFirstZeroInHours);
								bmp_list[6] = MaskListWithCifra(curr_min, true);

								if (!is24hours)
								{

									Bitmap am_pm;
									// Hours 12..23 get the PM mark and 0..11 the AM mark. The raw
									// 24-hour value is tested, not the converted one.
									if (prev_hour>11 && prev_hour<24)
									{
										switch (FontStyle)
										{
										case 2:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_pm);
											break;
										case 5:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_pm);
											break;
										case 6:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_pm);
											break;
										case 7:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_pm);
											break;
										case 8:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_pm);
											break;
										case 9:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_pm);
											break;
										case 10:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_pm);
											break;
										case 11:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_pm);
											break;
										case 12:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_pm);
											break;
										case 13:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_pm);
											break;
										case 14:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_pm);
											break;
										case 15:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_pm);
											break;
										case 16:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_pm);
											break;
										case 17:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_pm);
											break;

										default:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_pm);
											break;
										}
									}else
									{
										switch (FontStyle)
										{
										case 2:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_am);
											break;
										case 5:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_am);
											break;
										case 6:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_am);
											break;
										case 7:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_am);
											break;
										case 8:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_am);
											break;
										case 9:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_am);
											break;
										case 10:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_am);
											break;
										case 11:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_am);
											break;
										case 12:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_am);
											break;
										case 13:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_am);
											break;
										case 14:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_am);
											break;
										case 15:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_am);
											break;
										case 16:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_am);
											break;
										case 17:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_am);
											break;

										default:
											am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_am);
											break;
										}
									}
									MaskBitmapByColor(am_pm, FlipColor);
									// The AM/PM mark is stamped onto the hour bitmap itself, near
									// its lower edge.
									BitmapUtils.BitBlt3(bmp_list[5], am_pm, BitmapUtils.GetiMulYPos(5), bmp_list_origin.getHeight() - BitmapUtils.GetiMulYPos(20),am_pm.getWidth(), am_pm.getHeight());
									am_pm.recycle();
								}


								// prev_hour is updated only inside the hour branch below, so the
								// hour check there still compares against the old hour.
								prev_min = curr_min;

								// FlipColor 0 and nonzero take different recolouring paths. Slot 7
								// below must follow the same rule.
								if (FlipColor!=0)
								{
									MaskBitmapByColor2(bmp_list[4], FlipTextColor);
									MaskBitmapByColor2(bmp_list[5], FlipTextColor);
									MaskBitmapByColor2(bmp_list[6], FlipTextColor);
								}else
								{
									MaskBitmapByColor3(bmp_list[4], FlipTextColor);
									MaskBitmapByColor3(bmp_list[5], FlipTextColor);
									MaskBitmapByColor3(bmp_list[6], FlipTextColor);
								}

								if (curr_hour!=prev_hour)
								{
									// The hour flip runs twice as many frames as the minute flip:
									// 30 frames, about 1.2 s at one frame per 40 ms.
									anim_value2 = max_anim*2;
									bmp_list[7] = MaskListWithCifra(draw_curr_hour, isShowFirstZeroInHours);

									if (!is24hours)
									{
										Bitmap am_pm;
										if (curr_hour>11 && curr_hour<24)
										{
											switch (FontStyle)
											{
											case 2:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_pm);
												break;
											case 5:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_pm);
												break;
											case 6:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_pm);
												break;
											case 7:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_pm);
												break;
											case 8:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_pm);
												break;
											case 9:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_pm);
												break;
											case 10:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_pm);
												break;
											case 11:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_pm);
												break;
											case 12:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_pm);
												break;
											case 13:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_pm);
												break;
											case 14:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_pm);
												break;
											case 15:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_pm);
												break;
											case 16:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_pm);
												break;
											case 17:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_pm);
												break;

											default:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_pm);
												break;
											}
										}else
										{
											switch (FontStyle)
											{
											case 2:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch2_am);
												break;
											case 5:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch5_am);
												break;
											case 6:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch6_am);
												break;
											case 7:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch7_am);
												break;
											case 8:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch8_am);
												break;
											case 9:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch9_am);
												break;
											case 10:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch10_am);
												break;
											case 11:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch11_am);
												break;
											case 12:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch12_am);
												break;
											case 13:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch13_am);
												break;
											case 14:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch14_am);
												break;
											case 15:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch15_am);
												break;
											case 16:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch16_am);
												break;
											case 17:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch17_am);
												break;

											default:
												am_pm = BitmapUtils.GetMutableBitmap(GSFlipClock.this.getResources(), R.drawable.watch_am);
												break;
											}
										}

										MaskBitmapByColor(am_pm, FlipColor);
										BitmapUtils.BitBlt3(bmp_list[7], am_pm, BitmapUtils.GetiMulYPos(5), bmp_list_origin.getHeight() - BitmapUtils.GetiMulYPos(20),am_pm.getWidth(), am_pm.getHeight());
										am_pm.recycle();
									}

									if (FlipColor!=0)
									{
										MaskBitmapByColor2(bmp_list[7], FlipTextColor);
									}else
										MaskBitmapByColor3(bmp_list[7], FlipTextColor);
									prev_hour = curr_hour;

								}



							}			

							doDraw(c);

						}
					}
				}
			} finally {
				// The canvas is posted even if drawing throws, so the surface stays unlocked.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first keeps at most one redraw pending. Redraws stop once the wallpaper is
			// hidden.
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 40);
			}
		}


		/**
		 * Shadow colour: the top bit of each RGB channel is cleared and alpha is kept. For example
		 * 0xFFFFFFFF -> 0xFF7F7F7F. Black would give an invisible black shadow, so gray is used
		 * instead.
		 */
		private int GetShadowColor(int color)
		{	
			if (color==Color.BLACK)
				return Color.GRAY;

			return ((~0x808080)&color);
		}


		/**
		 * bmp2 is drawn first, 1 px down and right, so it shows as a shadow under bmp. Only bmp is
		 * checked for null or recycled.
		 */
		private void DrawBitmapWithShadow(final Canvas canvas, Bitmap bmp, Bitmap bmp2, int x,int y,final Paint backgroundPaint)
		{
			if (bmp == null || bmp.isRecycled())
				return;


			Paint p = new Paint();
			p.setAlpha(255);


            canvas.drawBitmap(bmp2, x + 1, y + 1, p);
            canvas.drawBitmap(bmp, x, y, p);

		}


		private void DrawTextWithShadow(final Canvas canvas, String text, int px, int text_pos, final Paint backgroundPaint)
		{
			if (text==null)
				return;
			Paint p = new Paint();
			p.setAlpha(255);
			float txt_size = backgroundPaint.getTextSize();
			p.setTextSize(txt_size);
			p.setAntiAlias(true);
			p.setColor(backgroundPaint.getColor());
			// The shadow scales with text size. For 30 px text the blur radius is 5 and the offset
			// is 3 px.
			p.setShadowLayer(txt_size/6.0f, (txt_size)/10.0f, (txt_size)/10.0f, 
					GetShadowColor(backgroundPaint.getColor()));
			canvas.drawText(text, px, text_pos, p);

		}


		/**
		 * Draws the text so that it ends at right_pos.
		 */
		private void DrawRightText(final Canvas canvas, String text, int right_pos, int text_pos, final Paint backgroundPaint)
		{
			if (text==null)
				return;

			int txt_len = (int) (backgroundPaint.measureText(text));			

			DrawTextWithShadow(canvas, text, right_pos-txt_len, text_pos, backgroundPaint);

		}


		private void DrawCenterText(final Canvas canvas, String text, int left_pos, int right_pos,
				int text_pos, final Paint backgroundPaint)
		{
			if (text==null)
				return;

			int txt_len = (int) (backgroundPaint.measureText(text));			

			// Integer centring: with left 0, right 100 and a text width of 40, the text starts at
			// x = 30.
			DrawTextWithShadow(canvas, text, left_pos + (right_pos-left_pos-txt_len)/2,
					text_pos, backgroundPaint);
		}


		private String GetTemp(int c, int f)
		{
			int temp;

			if (isCelsius)
				temp = 	c;
			else
				temp = f;

			// Values below -100 mean no reading, so "n/a" is shown instead of a number.
			if (temp<-100)
				return "n/a";

			return String.format("%d\u00B0",temp);
		}


        /**
         * Each star fades out over successive frames. stars_step is decremented on every draw, and
         * a step of 0 or less is skipped.
         */
        private void DrawStars(Canvas canvas)
        {
            if (stars_colors==0)
                return;

            // The star arrays must hold at least stars_num entries.
            for (int i=0;i<stars_num;i++)
            {
                if (stars_step[i]<=0 || bmp_stars[stars_color[i]]==null)
                    continue;

                int stars_width = bmp_stars[stars_color[i]].getWidth();
                int stars_height= bmp_stars[stars_color[i]].getHeight();

                // Alpha is 255 at step 15 and 17 at step 1. Steps above 15 would exceed the 0..255
                // range.
                int alpha = 255*stars_step[i]/stars_max_step;

                Paint p = new Paint();
                p.setAlpha(alpha);

                // Stars are centred on their coordinates and shifted horizontally by DrawLeftPos.
                RectF star_dst = new RectF(DrawLeftPos+stars_x[i]-stars_width/2,stars_y[i]-stars_height/2,
                                           DrawLeftPos+stars_x[i]+stars_width/2,stars_y[i]+stars_height/2);

                canvas.drawBitmap(bmp_stars[stars_color[i]], null, star_dst, p);

                stars_step[i]--;
            }
        }


    	private void DrawAnimatedObjects(Canvas canvas) 
    	{
    		int px;
    		if (anim_type != 0)
    		{
    		if (anim_type == 1) // NORMALNE GWIAZDKI
    		{		
    			
        		// Sizes come from the first bitmap of the fourth colour block, and every star
        		// bitmap is placed as if it had this size.
        		lines_width = anim_effect_bmp[(animation_colors*3)].getWidth();
        		lines_height = anim_effect_bmp[(animation_colors*3)].getHeight(); 
        		
        		int back_width = HorizontalScreenFullWidth;
        		if (Background != null)
        		back_width = Background.getWidth();
            	// Scroll shift in pixels is the part of the background wider than the screen,
            	// scaled by mOffset. For example, a back width of 960, a screen of 480 and an
            	// mOffset of 0.5 give px = 240. Without a background, HorizontalScreenFullWidth is
            	// used instead.
            	px = (int) ((back_width - screen_width) * mOffset);
            	
            	Paint star_paint = new Paint();

            	
            	// The bitmap table holds four blocks of animation_colors entries: vertical not
            	// forward, vertical forward, horizontal not forward and horizontal forward.
            	// h_lines_c and v_lines_c must stay below animation_colors.
            	for (int i = 0; i < max_lines_x; i++)
    			{
            		// A star with positive speed is drawn ending at its x, so its image lies
            		// behind it. Otherwise the image starts at x.
            		if (h_lines_speed[i] > 0)
            			canvas.drawBitmap(anim_effect_bmp[((animation_colors*3) + h_lines_c[i])], h_lines_x[i] - px - lines_width, h_lines_y[i] - lines_height / 2, star_paint);
            		else
            			canvas.drawBitmap(anim_effect_bmp[((animation_colors*2) + h_lines_c[i])], h_lines_x[i] - px, h_lines_y[i] - lines_height / 2, star_paint);    //TO ICH RYSUJE
             	}
            	for (int i = 0; i < max_lines_y; i++)
            	{
                	// Vertical stars use lines_height to centre on x and lines_width for the
                	// offset along y.
                	if (v_lines_speed[i] > 0)
                		canvas.drawBitmap(anim_effect_bmp[(animation_colors + v_lines_c[i])], v_lines_x[i] - lines_height / 2 - px, v_lines_y[i] - lines_width, star_paint);
                	else
                		canvas.drawBitmap(anim_effect_bmp[(v_lines_c[i])], v_lines_x[i] - lines_height / 2 - px, v_lines_y[i], star_paint);
            	}
    		}
  		 else if (anim_type == 2) // GWIAZDKI PULSUJACE
  		 {		
       		lines_width = anim_effect_bmp[0].getWidth();
    		lines_height = anim_effect_bmp[0].getHeight();
    		
       		int back_width = HorizontalScreenFullWidth;
       		if (Background != null)
       		back_width = Background.getWidth();
	    	px = (int) ((back_width - screen_width) * mOffset);	    	  
	  
        	Paint star_paint = new Paint();
        	for (int i = 0; i < max_lines_x; i++)
			{
        		// The target rectangle scales the size of bitmap 0 by h_lines_z, so a z of 0.5 on
        		// a 20x20 bitmap gives 10x10.
        		canvas.drawBitmap(anim_effect_bmp[((animation_colors * h_lines_s[i]) + h_lines_c[i])], null, new Rect(h_lines_x[i] - px - lines_width, h_lines_y[i] - lines_height / 2, h_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * h_lines_z[i]), h_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * h_lines_z[i])), star_paint);

         	}
        	
        	for (int i = 0; i < max_lines_y; i++)
        	{
        		// An empty bitmap slot is skipped rather than drawn.
        		if (anim_effect_bmp[(animation_colors * v_lines_s[i] + v_lines_c[i])] != null)
           		    	canvas.drawBitmap(anim_effect_bmp[(animation_colors * v_lines_s[i] + v_lines_c[i])], null, new Rect(v_lines_x[i] - px - lines_width, v_lines_y[i] - lines_height / 2, v_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * v_lines_z[i]), v_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * v_lines_z[i])), star_paint);
        	}

   		}  
       	else if (anim_type == 3) // NOWE PULSUJACE GWIAZDKI
   		 { 
       		lines_width = anim_effect_bmp[0].getWidth();
    		lines_height = anim_effect_bmp[0].getHeight();
	
       		int back_width = HorizontalScreenFullWidth;
       		if (Background != null)
      		back_width = Background.getWidth();	    	  
      		px = (int) ((back_width - screen_width) * mOffset);	    	  
	  
      		Paint star_paint = new Paint();
      		for (int i = 0; i < max_lines_x; i++)
      		{
      			// Here the colour value indexes the bitmap table directly.
      			canvas.drawBitmap(anim_effect_bmp[(h_lines_c[i])], null, new Rect(h_lines_x[i] - px - lines_width, h_lines_y[i] - lines_height / 2, h_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * h_lines_z[i]), h_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * h_lines_z[i])), star_paint);
      		}
        	for (int i = 0; i < max_lines_y; i++)
        	{
        		canvas.drawBitmap(anim_effect_bmp[(v_lines_c[i])], null, new Rect(v_lines_x[i] - px - lines_width, v_lines_y[i] - lines_height / 2, v_lines_x[i] - px - lines_width + (int)(anim_effect_bmp[0].getWidth() * v_lines_z[i]), v_lines_y[i] - lines_height / 2 + (int)(anim_effect_bmp[0].getHeight() * v_lines_z[i])), star_paint);
        	}
   		}    		
    		
    		// Positions advance only after drawing and only while an animation is on, so with
    		// anim_type 0 the stars stay where they are.
    		OneStepAnimationObjects(); 
    		}
    	}


		/**
		 * Draws one frame. It returns without drawing before init, with a null canvas, or while
		 * another draw is running. isClockShowed is true only if the clock part was reached.
		 */
		private void doDraw(Canvas canvas)
		{
			try 
			{
				// Cleared on every call, including the early returns below.
				isClockShowed = false;
				if (!WasInit || canvas == null)
					return;
				if (yet_draw)
					return;
				if (bmp_list_origin == null)
					return;

				HoloX = 0;
				HoloY = 0;
				// Re-entry guard: any call that arrives while a frame is being drawn returns at
				// once. Every exit after this point must reset it, including the early returns and
				// the end after the catch.
				yet_draw = true;
				Paint paint = new Paint();
				paint.setAlpha(255);
				paint.setAntiAlias(true);
				paint.setColor(Color.BLACK);
				canvas.drawRect(0, 0, screen_width, screen_height, paint);
				int weather_icons_in_line = 3;
				int weather_icons_lines;
				if (isLandscape && ForecastsDays == 6) 
					weather_icons_in_line = 6;
				if (isLandscape && ForecastsDays == 9)
				{
					weather_icons_in_line = 5;
					weather_icons_lines = 2;
				}
				else
					weather_icons_lines = ForecastsDays / weather_icons_in_line;

				// Example: screen 480 with 5 px margins gives a cell width of 470 / 3 = 156. The
				// icon is then 117 wide in portrait and 78 in landscape.
				int weather_width2 = (screen_width - FlipLeftPosition - FlipRightPosition) / weather_icons_in_line;
				int weather_icon_width;
				if (isLandscape) 
					weather_icon_width = weather_width2 / 2;
				else
					weather_icon_width = weather_width2 * 3 / 4;

				if (Background != null)
				{
					int back_width = Background.getWidth();
					int back_height = Background.getHeight();
					// The background is centered vertically when it is taller than the screen. For
					// a height of 1000 on an 800 screen, the source rows are 100..900. A shorter
					// background is drawn from its top row.
					int top_pos = (back_height - screen_height) / 2;
					if (back_height < screen_height) top_pos = 0;
					else 
						back_height = (screen_height + back_height) / 2;
					
					// Horizontal scroll follows the wallpaper offset. For example, a 960-wide
					// background on a 480 screen with mOffset 0.5 starts at x 240.
					int px = (int) ((back_width - screen_width) * mOffset);
					canvas.drawBitmap(Background, new Rect(HoloX + px,
							HoloY + top_pos, HoloX + px +  screen_width, HoloY + back_height), new Rect(0, 0, screen_width, screen_height), paint);
				}

				DrawAnimatedObjects(canvas);

				if (end_trial_period < System.currentTimeMillis())
				{
					// Сообщение об окончании пробного периода, с переносом строк по словам
					int BoardTop = FlipTopPosition + (isLandscape ? bmp_list_origin.getHeight() / 6 : bmp_list_origin.getHeight() / 4);
					paint.setColor(Color.WHITE);
					paint.setAlpha(255);
					int this_cipher_height = 30;
					paint.setTextSize(this_cipher_height);
					String all_text = getString(R.string.OverEvaluationPeriod);
					paint.setAntiAlias(true);
					paint.setShadowLayer(5, 0, 0, Color.BLACK);
					paint.setColor(Color.WHITE);
					int text_width = screen_width - this_cipher_height;
					int line_size = 0, cur_pos = 0, line_width;
					int line_num = 0;
					while (all_text.length() > 0)
					{
						// Word wrap: a line may break after a space, period or comma, or at the
						// last character. A space is left out of the measured width, but
						// punctuation stays on the line.
						if (all_text.charAt(cur_pos) == ' ' || all_text.charAt(cur_pos) == '.' 
							|| all_text.charAt(cur_pos) == ',' || cur_pos == all_text.length() - 1)
						{
							int p = all_text.charAt(cur_pos) == ' ' ? cur_pos : cur_pos + 1;
							line_width = (int)paint.measureText(all_text, 0, p);
							if (line_width > text_width || cur_pos == all_text.length() - 1)
							{
								line_width = (int)paint.measureText(all_text, 0, line_size);
								canvas.drawText(all_text.substring(0, line_size), (screen_width - line_width) / 2, this_cipher_height * (line_num + 1) + BoardTop, paint);
								if (line_size == all_text.length()) break;
								// The character right after the drawn line is dropped as the
								// separator before the rest is wrapped.
								all_text = all_text.substring(line_size + 1, all_text.length());
								line_size = all_text.length();
								line_num++;
								cur_pos = 0;
							}
							else
							{
								line_size = p;
								cur_pos++;
							}
						}
						else
							cur_pos++;
					}
					// After the trial ends, only the background, the animated objects and this
					// message are drawn.
					yet_draw = false;
					return;
				}

				// When the clock is scrolled fully off screen, only the stars are drawn.
				if (DrawLeftPos >= screen_width - 1 || DrawLeftPos <= -screen_width)
				{
					DrawStars(canvas);
					yet_draw = false;
					return;
				}

				paint.setColor(TextColor);
				paint.setAlpha(255);

				int font_size = 22;
				if (bmp_alarm != null)
					font_size = (bmp_alarm.getHeight() + 1) * 22 / 25;
				int text_posy_sdvig = font_size * 25 / 22;
				paint.setTextSize(font_size);
				int weather_icon_height = text_posy_sdvig * 10 / 3;
				int BoardTop = FlipTopPosition + (isLandscape ? bmp_list_origin.getHeight() / 6 : bmp_list_origin.getHeight() / 4);
				int text_top;
				if (isLandscape)
					text_top = BoardTop + text_posy_sdvig;
				else
					text_top = FlipTopPosition + bmp_list_origin.getHeight() + 5 + text_posy_sdvig;
				// These positions are written after BoardTop and text_top were computed above, so
				// those two use the values left by the previous frame, while the board, weather
				// and forecast below already use the new ones.
				if (isAndroid3plus)
				{
					if (isLandscape)
					{
						FlipTopPosition = 50;
						FlipLeftPosition = 70;
						FlipRightPosition = 112;
					}
					else
					{
						FlipTopPosition = 120;
						FlipLeftPosition = 5;
						FlipRightPosition = 5;
					}
				}
				else 
					if (isLandscape)
				{
					FlipTopPosition = 50;
					FlipLeftPosition = 10;
					FlipRightPosition = 112;
				}
				else
				{
					FlipTopPosition = 60;
					FlipLeftPosition = 5;
					FlipRightPosition = 5;
				}
				// The backing board is drawn only when weather is scaled in, board_type is not 4,
				// a color is set and transparency is below 255. The alpha is the inverse of
				// BoardTranparency.
				if (BitmapUtils.weather_scale != 0
						&& board_type != 4 && BoardColor != 0
						&& BoardTranparency != 255) 
				{
					Paint paint2 = new Paint();
					// The board height grows with each optional row: the status icons line, the
					// forecast rows, and the load-time line shown while closing or on temporary
					// view.
					int BoardBottom = text_posy_sdvig * 80 / 25 + text_top - text_posy_sdvig
							+ (isViewNextAlarm || isViewBatteryPrc
									|| isViewTemp || isShowCloudiness
									|| isShowPressure ? text_posy_sdvig * 3 / 2 : 0)
							+ ((isClosingForecast || isShowForecast || temporaryViewForecast > System.currentTimeMillis())
									? text_posy_sdvig * 10 / 3 * weather_icons_lines : 0)
							+ ((isClosingForecast || temporaryViewForecast > System
									.currentTimeMillis()) ? text_posy_sdvig : 0);

					paint2.setColor(BoardColor);
					paint2.setAntiAlias(true);
					paint2.setStyle(Paint.Style.FILL_AND_STROKE);
					paint2.setAlpha(255 - BoardTranparency);
					int BoardTop2 = BoardTop;
					int DrawLeftPos2 = FlipLeftPosition;
					DrawLeftPos2 += DrawLeftPos;
					if (board_type == 1)
						BoardTop2 = FlipTopPosition - 10;
					else if (board_type == 3)
						BoardTop2 = FlipTopPosition + (isLandscape ? bmp_list_back.getHeight() / 12 : bmp_list_back.getHeight());
					RectF board_rect2 = new RectF(DrawLeftPos2, BoardTop2, DrawLeftPos + screen_width - FlipRightPosition, BoardBottom);
					canvas.drawRoundRect(board_rect2, text_posy_sdvig / 2.0F, text_posy_sdvig / 2.0F, paint2);
					paint2.setColor(GetShadowColor(BoardColor));
					paint2.setAntiAlias(true);
					paint2.setStyle(Paint.Style.STROKE);
					paint2.setAlpha(255 - BoardTranparency);
					canvas.drawRoundRect(board_rect2, text_posy_sdvig / 2.0F, text_posy_sdvig / 2.0F, paint2);

				}
				paint.setAlpha(255);
				isClockShowed = true;
				int weather_top = FlipTopPosition + (isLandscape ? bmp_list_back.getHeight() / 12 : bmp_list_back.getHeight() - bmp_list_back.getHeight() / 5);
				int text_left = DrawLeftPos + FlipLeftPosition + (isLandscape ? (int) (bmp_list_back.getWidth() * 2.4) : 10);
				int text_right = DrawLeftPos + screen_width - 10 - FlipRightPosition;

				int text_posy = text_top;
				// Flip styles 1 to 9 select their renderer, and any other value falls back to
				// style 0. The left half uses digits 4 and 6, the right half uses digits 5 and 7.
				if (FlipStyle == 1) 
				{
					DrawAnimatedFlip1(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip1(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 2) 
				{
					DrawAnimatedFlip2(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip2(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 3) 
				{
					DrawAnimatedFlip3(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip3(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 4) 
				{
					DrawAnimatedFlip4(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip4(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 5) 
				{
					DrawAnimatedFlip5(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip5(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 6) 
				{
					DrawAnimatedFlip6(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip6(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 7) 
				{
					DrawAnimatedFlip7(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip7(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 8) 
				{
					DrawAnimatedFlip8(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip8(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				} else if (FlipStyle == 9) 
				{
					DrawAnimatedFlip9(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6], false);
					DrawAnimatedFlip9(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7], true);
				} else 
				{
					DrawAnimatedFlip0(canvas, false, anim_value, bmp_list_back, bmp_list_origin, bmp_list[4], bmp_list[6]);
					DrawAnimatedFlip0(canvas, true, anim_value2, bmp_list_back, bmp_list_origin, bmp_list[5], bmp_list[7]);
				}
				// With weather_scale 0, only the flip digits are drawn, with no weather, text or
				// stars.
				if (BitmapUtils.weather_scale == 0)
				{
					yet_draw = false;
					return;
				}
				if (ShowAnimatedWeather != 3 && WeatherIcon != null) 
				{
					// The icon is shifted up by half of its scaled growth. For example, a 100 px
					// icon at scale 1.5 moves up 25 px.
					int weather_top2 = (int) (weather_top - (BitmapUtils.weather_scale - 1) * WeatherIcon.getHeight() / 2.0F);
					int weather_width = WeatherIcon.getWidth();
					int weather_left = text_left + (text_right - text_left - weather_width) / 2;
					WeatherRect = new Rect(FlipHoloX + weather_left, FlipHoloY	+ weather_top2, FlipHoloX + weather_left + weather_width, FlipHoloY	+ weather_top2 + WeatherIcon.getHeight());
					canvas.drawBitmap(WeatherIcon, null, WeatherRect, paint);
				} else
				{
					if (!isReloadWeather && max_icon_anim_num > 0)
					{
    					// The modulus stays in range, but it can come out negative once
    					// icon_anim_num wraps past Integer.MAX_VALUE, hence the negation. The
    					// max_icon_anim_num > 0 check above prevents division by zero.
    					int in = icon_anim_num % max_icon_anim_num;
    					if (in < 0) in = -in;
    					Bitmap wi = WeatherIcons[in];
    					if (wi != null)
    					{
    						int weather_width = wi.getWidth();
    						int weather_left = text_left	+ (text_right - text_left - weather_width) / 2;
    						int weather_top2 = (int) (weather_top - (BitmapUtils.weather_scale - 1) * wi.getHeight() / 2.0F);
    						WeatherRect = new Rect(FlipHoloX + weather_left, FlipHoloY	+ weather_top2, FlipHoloX + weather_left + weather_width, FlipHoloY + weather_top2 + wi.getHeight());
    						canvas.drawBitmap(wi, null, WeatherRect, paint);
    					}
					}
				}
				if (isReloadWeather)
				{
					int weather_width = ReloadWeatherIcon.getWidth();
					int weather_left = text_left + (text_right - text_left - weather_width) / 2;
					WeatherRect = new Rect(FlipHoloX + weather_left, FlipHoloY + weather_top + 20, FlipHoloX + weather_left + weather_width, FlipHoloY + weather_top + 20 + ReloadWeatherIcon.getHeight());
					
					int w = ReloadWeatherIcon.getWidth(); 
			        int h = ReloadWeatherIcon.getHeight(); 

			        // Вращающаяся иконка обновления погоды
			        Matrix mtx = new Matrix(); 
			        // This gives 5-degree steps, so one full turn takes 72 frames.
			        mtx.postRotate(icon_anim_num % 72 * 5); 
			        Bitmap rotatedBMP = Bitmap.createBitmap(ReloadWeatherIcon, 0, 0, w, h, mtx, true); 
			        canvas.drawBitmap(rotatedBMP, null, WeatherRect, paint);
				}
				// Incremented once per fully drawn frame. It drives the weather icon animation,
				// the reload spinner and the battery charge animation.
				icon_anim_num++;
				DrawTextWithShadow(canvas, GeoLocation, text_left, text_posy, paint);
				
				text_posy += text_posy_sdvig;
				SimpleDateFormat formatter = new SimpleDateFormat(ShowDateFormat);
				Date d = new Date();

				DrawRightText(canvas, formatter.format(d), text_right, text_top, paint);
				if (ws != null && ws.getWeatherCurrentCondition() != null
						&& ws.getWeatherForecastConditions().size() > 0
						&& ws.getWeatherForecastConditions().get(0) != null)
				{
					DrawTextWithShadow(canvas, ws.getWeatherCurrentCondition().getHumidity(), text_left, text_posy, paint);
					text_posy += text_posy_sdvig;
					DrawTextWithShadow(canvas, ws.getWeatherCurrentCondition().getWindCondition(), text_left, text_posy, paint);

					// The temperature block starts again at the second line, to the right of the
					// humidity and wind lines.
					text_posy = text_top + text_posy_sdvig;
					if (ws.getWeatherCurrentCondition() != null
							&& ws.getWeatherForecastConditions().size() > 0
							&& ws.getWeatherForecastConditions().get(0) != null) 
					{
						paint.setTextSize(font_size * 2);
						String cur_temp = GetTemp(
								ws.getWeatherCurrentCondition().getTempCelcius(),
								ws.getWeatherCurrentCondition().getTempFahrenheit());
						String max_temp = GetTemp(ws
								.getWeatherForecastConditions().get(0).getTempMaxCelsius(), 
								ws.getWeatherForecastConditions().get(0).getTempMaxFahrenheit());
						String min_temp = GetTemp(ws
								.getWeatherForecastConditions().get(0).getTempMinCelsius(), 
								ws.getWeatherForecastConditions().get(0).getTempMinFahrenheit());

						paint.setTextSize(font_size * 2);
						int cur_temp_width = (int) paint.measureText(cur_temp + "  ");
						paint.setTextSize(font_size);
						int l_str_width = (int) paint.measureText(GetLString() + "  ");
						int h_str_width = (int) paint.measureText(GetHString() + "  ");

						int min_temp_width = (int) paint.measureText(min_temp);
						int max_temp_width = (int) paint.measureText(max_temp);
						// Both the H/L label column and the value column take the wider of their
						// two entries, so the max and min lines align. The double-size current
						// temperature sits to their left.
						if (max_temp_width < min_temp_width) max_temp_width = min_temp_width;
						if (h_str_width < l_str_width) h_str_width = l_str_width;
						paint.setTextSize(font_size * 2);
						DrawTextWithShadow(canvas, cur_temp, text_right	- max_temp_width - h_str_width - cur_temp_width, text_posy + font_size, paint);
						paint.setTextSize(font_size);

						DrawTextWithShadow(canvas, GetHString(), text_right	- max_temp_width - h_str_width, text_posy, paint);
						DrawRightText(canvas, max_temp, text_right, text_posy, paint);
						text_posy += text_posy_sdvig;

						DrawTextWithShadow(canvas, GetLString(), text_right	- max_temp_width - h_str_width, text_posy, paint);
						DrawRightText(canvas, min_temp, text_right, text_posy, paint);
					}
					text_posy += text_posy_sdvig;
				}
				String nextAlarm = "", batteryLevel = "", TempLevel = "", cloudiness = "",
					pressure = "";
				int ext_text_len = 0;
				// The gap between items in the status line equals the alarm icon width.
				int text_bmp_sdvig = bmp_alarm.getWidth();
				// ext_text_len is the total width of the status line and is used to center it. The
				// gap is added only between items. The drawing order below differs, but the total
				// is the same.
				if (isViewNextAlarm)
				{
					nextAlarm = Settings.System.getString(
							GSFlipClock.this.getContentResolver(),
							Settings.System.NEXT_ALARM_FORMATTED);
					if (nextAlarm != null && nextAlarm.length() > 0) 
						ext_text_len += bmp_alarm.getWidth() + (int) paint.measureText(nextAlarm);
				} 
				if (isViewBatteryPrc)
				{
					batteryLevel = String.format("%d%%", BatteryLevel);
					if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
					ext_text_len += bmp_battery.getWidth() + (int) paint.measureText(batteryLevel);
				}
				if (isViewTemp)
				{
					// BatteryTemp is in tenths of a degree, and integer division drops the
					// fraction: 315 becomes 31.
					TempLevel = GetTemp(BatteryTemp / 10,
							WeatherUtils.celsiusToFahrenheit(BatteryTemp / 10));
					if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
					ext_text_len += bmp_temp.getWidth() + (int) paint.measureText(TempLevel);
				}
				// Cloudiness and pressure stay empty, and so are not drawn, when no current
				// condition is loaded.
				if (ws != null && ws.getWeatherCurrentCondition() != null)
				{
					if (isShowCloudiness)
					{
						cloudiness = ws.getWeatherCurrentCondition().getCloudiness();
						if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
						ext_text_len += bmp_cloud.getWidth() + (int) paint.measureText(cloudiness);
					}
					if (isShowPressure)
					{
						pressure = ws.getWeatherCurrentCondition().getPressure();
						if (ext_text_len > 0) ext_text_len += text_bmp_sdvig;
						ext_text_len += bmp_press.getWidth() + (int) paint.measureText(pressure);
					}
				}
				int text_bmp_left = text_left + (text_right - text_left - ext_text_len) / 2;
				int ext_text_posy = text_top + text_posy_sdvig * 7 / 2;
				paint.setColor(TextColor);
				if (cloudiness.length() > 0)
				{
					DrawBitmapWithShadow(canvas, bmp_cloud, bmp_sh_cloud, text_bmp_left, ext_text_posy - bmp_cloud.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, cloudiness, text_bmp_left + bmp_cloud.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_cloud.getWidth() + text_bmp_sdvig + (int) paint.measureText(cloudiness); 
				}
				if (pressure.length() > 0)
				{
					DrawBitmapWithShadow(canvas, bmp_press, bmp_sh_press, text_bmp_left, ext_text_posy - bmp_press.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, pressure, text_bmp_left + bmp_press.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_press.getWidth() + text_bmp_sdvig + (int) paint.measureText(pressure); 
				}
				if (isViewNextAlarm && nextAlarm != null && nextAlarm.length() > 0)
				{
					DrawBitmapWithShadow(canvas, bmp_alarm, bmp_sh_alarm, text_bmp_left, ext_text_posy - bmp_alarm.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, nextAlarm, text_bmp_left + bmp_alarm.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_alarm.getWidth() + text_bmp_sdvig + (int) paint.measureText(nextAlarm); 
				}
				if (isViewBatteryPrc)
				{
					// Уровень заряда рисуется внутри иконки батареи, при зарядке - с анимацией
					float div_bmp = bmp_battery.getHeight() / 24F;
					// While charging, the fill climbs from the current level to 100% and restarts.
					// For example, at 40% the modulus is 61, so the level steps through 40..100.
					// At 100% the modulus is 1, so no animation shows.
					int anim_level_val = (int)((BatteryLevel + icon_anim_num % (101 - BatteryLevel)) * 0.19F);
					// 0..100% maps to 0..19 icon units, so 50% gives 9. The fill spans from row 23
					// - level down to row 21 of a 24-unit-high icon.
					int level_val = (int)(BatteryLevel * 0.19F);
					paint.setColor(TextColor);
					// The fill is painted before the battery bitmap so that the icon outline lands
					// on top of it.
					canvas.drawRect(new RectF(text_bmp_left + 4 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + (23 - level_val) * div_bmp, text_bmp_left + 11 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + 21 * div_bmp), paint);
					if (BatteryCharging)
						canvas.drawRect(new RectF(text_bmp_left + 4 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + (23 - anim_level_val) * div_bmp, text_bmp_left + 11 * div_bmp, ext_text_posy - bmp_battery.getHeight() * 6 / 7 + 21 * div_bmp), paint);
					DrawBitmapWithShadow(canvas, bmp_battery, bmp_sh_battery, text_bmp_left, ext_text_posy - bmp_battery.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, batteryLevel, text_bmp_left + bmp_battery.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_battery.getWidth() + text_bmp_sdvig + (int) paint.measureText(batteryLevel); 
				}
				if (isViewTemp)
				{
					DrawBitmapWithShadow(canvas, bmp_temp, bmp_sh_temp, text_bmp_left, ext_text_posy - bmp_temp.getHeight() * 6 / 7, paint);
					DrawTextWithShadow(canvas, TempLevel, text_bmp_left + bmp_temp.getWidth(), ext_text_posy, paint);
					text_bmp_left += bmp_temp.getWidth() + text_bmp_sdvig + (int) paint.measureText(TempLevel); 
				}
				if (isViewNextAlarm || isViewBatteryPrc || isViewTemp || isShowCloudiness || isShowPressure)
					text_posy += text_posy_sdvig;
				if (!isReloadWeather && (isShowForecast || isClosingForecast || temporaryViewForecast > System.currentTimeMillis())
						&& ws != null) 
				{
					paint.setTextSize(font_size * 20 / 22);
					for (int i = 0; i < ForecastsDays; i++)
					{
						// The fade runs from fully opaque when anim_board_num is 0 to invisible
						// when it reaches max_anim_board_num. That value must be nonzero, since it
						// is divided by here and in the sizes below.
						paint.setAlpha((max_anim_board_num - anim_board_num) * 255 / max_anim_board_num);
						
						// Icon i shows forecast entry i + 1, because entry 0 is today and is used
						// for the H/L line above. Days without a following entry are skipped.
						if (ForecastIcons[i] != null && (i + 1) < ws.getWeatherForecastConditions().size())
						{
							int x = i % weather_icons_in_line;
							int y = i / weather_icons_in_line;
							int weather_width = weather_width2;
							int weather_height = ForecastIcons[i].getHeight() * weather_icon_width / ForecastIcons[i].getWidth();
							int ww = (max_anim_board_num - anim_board_num) * weather_icon_width / max_anim_board_num;
							int wh = (max_anim_board_num - anim_board_num) * weather_height / max_anim_board_num;
							// With more than 3 days in landscape, icons grow by 5/3 and shift by a
							// fifth of a cell.
							if (isLandscape && ForecastsDays > 3)
    						{
    							ww = ww * 5 / 3;
    							wh = wh * 5 / 3;
    						}
    						int icon_left = FlipLeftPosition + DrawLeftPos + weather_width * x + (weather_icon_width - ww) / 2;
							int icon_top = weather_icon_height * y + text_posy + wh / 2;
							int left2 = 0, top2 = 0;
							if (isLandscape && ForecastsDays > 3)
    						{
    							left2 = weather_width / 5;
    							top2 = weather_icon_height / 5;
    						}
							Rect for_rect = new Rect(icon_left + left2, icon_top - wh / 2, icon_left + left2 + ww, icon_top + (wh / 2));
							canvas.drawBitmap(ForecastIcons[i], null, for_rect, paint);
							DrawRightText(canvas, GetDOWString(ws.getWeatherForecastConditions().get(i + 1).getDayofWeek()), 
									FlipLeftPosition + DrawLeftPos + weather_width * x + weather_icon_width + 25 + left2,
									weather_height / 2 + text_posy - 17 + y * weather_icon_height + top2, paint);
    						
							DrawTextWithShadow(canvas, GetTemp(ws.getWeatherForecastConditions().get(i + 1).getTempMaxCelsius(),
									ws.getWeatherForecastConditions().get(i + 1).getTempMaxFahrenheit()), 
									FlipLeftPosition + DrawLeftPos + weather_width * x + weather_icon_width + left2,
									weather_height / 2 + text_posy + y * weather_icon_height + top2, paint);
							DrawTextWithShadow(canvas, GetTemp(ws.getWeatherForecastConditions().get(i + 1).getTempMinCelsius(),
									ws.getWeatherForecastConditions().get(i + 1).getTempMinFahrenheit()),
									FlipLeftPosition + DrawLeftPos + weather_width * x + weather_icon_width + left2, 
									weather_height / 2 + text_posy + font_size * 17 / 22 + y * weather_icon_height + top2, paint);
						}
    				}
					// Closing counts up to the maximum, then hides the forecast and ends any
					// temporary view. Opening counts down to 0 and then marks the forecast as
					// opened.
					if (isClosingForecast)
					{
						anim_board_num++;
						if (anim_board_num >= max_anim_board_num) 
						{
							isClosingForecast = false;
							temporaryViewForecast = 0;
						}
					}
					else
					{
						if (anim_board_num > 0) 
							anim_board_num--;
						else
							isForecastOpened = true;
					}
				}
				if (isClosingForecast || temporaryViewForecast > System.currentTimeMillis())
				{
					// The last load time goes under the final forecast row.
					DrawCenterText(canvas, GetWILString() + LastWeatherLoadTime,
									DrawLeftPos, DrawLeftPos + screen_width,
									(text_posy_sdvig * 11 / 3) + text_posy + (weather_icons_lines - 1) * weather_icon_height, paint);
				}
				
				DrawStars(canvas);

			} catch (Exception e) {
				// Any drawing error is only logged, and yet_draw is still reset below so that
				// later frames can draw.
				Log.v("doDraw Error", "" + e.getMessage());
			}
			yet_draw = false;
		}

        
        //------------------------------------------------------------------
        // DRAW METHODS
        //------------------------------------------------------------------
        
        // Flip with the new digit stretched in from the top
        public void DrawAnimatedFlip1(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
    		 Paint p = new Paint();
    		 // ClockTransparency 0 draws opaque; 255 draws nothing visible.
    		 p.setAlpha(255 - ClockTransparency);
    	     p.setAntiAlias(true);
        	 
        	 int list_pos = GetLeftFlipPos(isLeft);

        	 // Draw background
   		 	 // If Flip theme - draw it first
        	 if (FlipColor != 0 && bmp_list_back != null && time_old != null)
        		c.drawBitmap(bmp_list_back, list_pos, FlipHoloY + FlipTopPosition - 5, p);
        	 if (time_old != null)
        		c.drawBitmap(time_old, list_pos, FlipHoloY + FlipTopPosition, p);
  		 	 
        	 // Animated new image
        	 if (time_new != null && anim_val <= max_anim && bmp_list != null)
        	 {
           		// Width goes from 1x at anim_val 0 to 1.5x at max_anim. With width 80, anim_val 6
           		// gives 80*1.2 = 96.
           		int bmp_width = (int) (bmp_list.getWidth() * (1.0+((float)anim_val/max_anim/2.0)));
           		int bmp_height = (int) ((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
           		
           		// Keeps the widened image centred on the card. Width 96 over 80 shifts it 8 pixels
           		// left.
           		int left_pos = list_pos - (bmp_width - bmp_list.getWidth())/2;

           		if (FlipColor != 0)
           		{
           			Bitmap tmp_bmp1 = BitmapUtils.StretchBmp(bmp_list, bmp_list.getWidth(), bmp_width, bmp_height);
           			if (tmp_bmp1 != null)
           			{
           				c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition, p);
           				// Each stretched copy is drawn once and recycled at once, so frames do not
           				// pile up bitmap memory.
           				tmp_bmp1.recycle();
           			}
           		}
           		Bitmap tmp_bmp2 = BitmapUtils.StretchBmp(time_new, bmp_list.getWidth(), bmp_width, bmp_height);
           		if (tmp_bmp2 != null)
           		{
           			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition, p);
           			tmp_bmp2.recycle();
           		}
        	 }
        }

           
        // Old Flip
        public void DrawAnimatedFlip2(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
        	 if (bmp_list != null && time_old != null)
        	 {
        		 Paint p = new Paint();
        		 p.setAlpha(255 - ClockTransparency);
        		 p.setAntiAlias(true);
        		 
        		 int list_pos = GetLeftFlipPos(isLeft);
        		 
        		 int new_bmp_width = time_old.getWidth();
        		 int new_bmp_height = bmp_list.getHeight();
        		 
        		 // Calculation
        		 int center_list = new_bmp_height/2;

        		 // The halves stop at center_list-1 and start at center_list+2, and Rect bottoms
        		 // are exclusive. That leaves a three-row seam at the hinge, and both flap phases
        		 // use the same bounds.
        		 Rect old_rect = new Rect(0, center_list+2, time_old.getWidth(), time_old.getHeight()-1);
        		 Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition + center_list+2, list_pos+time_old.getWidth(),FlipHoloY+FlipTopPosition+new_bmp_height-1);
        		 Rect new_rect = new Rect(0, 0, time_old.getWidth(), center_list-1);
        		 Rect new_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, list_pos+time_old.getWidth(),FlipHoloY+FlipTopPosition+center_list-1);
        		 
        		 
        		 // Drawing
       		 	 // Draw background
    		 	 // If Flip theme - draw it first
                 if (FlipColor != 0 && bmp_list_back != null)
                	 c.drawBitmap(bmp_list_back, list_pos, FlipHoloY+FlipTopPosition-(bmp_list_back.getHeight()-new_bmp_height)/2, p);
                 
          		 // If we have fine animation - draw transformations or fine images
                 if (time_new != null && anim_val <= max_anim && time_old != null) 
            	 {
                	 // If animated - do base transformations
                     // Draw base transformations in two step
         			 c.drawBitmap(time_new, new_rect, new_rect2, p);
         			 c.drawBitmap(time_old, old_rect, old_rect2, p);

	                 // Bottom animated
                	 int height_pos = (int)((float)(max_anim-anim_val)*new_bmp_height/max_anim);
                	 // First half of the flip: the top half of the old digit folds down to the
                	 // hinge. With height 100, center 50 and max_anim 15, anim_val 12 gives
                	 // height_pos 20 and a flap 29 rows high.
                	 if (anim_val*2 >= max_anim)
	                 {
	                	// Width grows from 1x at the start to about 1.33x at the midpoint, as if
	                	// the flap leans toward the viewer.
	                	int bmp_width = (int) (new_bmp_width * (1.0+((float)(max_anim-anim_val)/max_anim/1.5)));
                	 	int bmp_height = center_list - height_pos - 1;
        	         	if (bmp_height > 0)
        	         	{
	                		int left_pos = list_pos - (bmp_width - new_bmp_width)/2;

        	         		if (FlipColor != 0 && bmp_list != null)
        	         		{
        	         			Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, bmp_width, new_bmp_width, bmp_height, 0, center_list-1, false);
            	         		 if (tmp_bmp1 != null) 
           	         			{
            	         			 c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, p);
           	         				 tmp_bmp1.recycle();
           	         			}
        	         		}

    	         		Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_old, bmp_width, new_bmp_width, bmp_height, 0, center_list-1, false);
        	         		if (tmp_bmp2 != null) 
        	         		{
        	         			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, p);
        	         			tmp_bmp2.recycle();
        	         		}
        	         	}
	                 }
                	 else
	                 {
                	 	int bmp_width = (int) (new_bmp_width * (1.0+((float)(anim_val)/max_anim/1.5)));
                	 	// Second half: the bottom half of the new digit unfolds down from
                	 	// center_list+2. With the numbers above, anim_val 4 gives height_pos 73
                	 	// and a flap 20 rows high.
                	 	int bmp_height = height_pos-center_list-3;  
        	         	if (bmp_height > 0 && time_new != null)
        	         	{
	                		int left_pos = list_pos - (bmp_width - new_bmp_width)/2;

        	         		if (FlipColor != 0 && bmp_list != null)
        	         		{
        	         			Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, new_bmp_width, bmp_width, bmp_height, center_list+2, new_bmp_height-1, false);
            	         		if (tmp_bmp1 != null)
           	         			{
            	         			c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list+2, p);
           	         				tmp_bmp1.recycle();
           	         			}
        	         		}

    	         		Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_new, new_bmp_width, bmp_width, bmp_height, center_list+2, new_bmp_height-1, false);
        	         		if (tmp_bmp2 != null)
        	         		{
        	         			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list+2, p);
        	         			tmp_bmp2.recycle();
        	         		}
            	         	
				 		}
                     }
                 }
                else
                {
        			 // Static frame: both halves of the old digit with the same seam as in the
        			 // animated frames.
        			 c.drawBitmap(time_old, new_rect, new_rect2, p);
        			 c.drawBitmap(time_old, old_rect, old_rect2, p);
                }
        	 }
        }

        
        // Rotate Card
        public void DrawAnimatedFlip3(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				int height_pos = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
	   				
	   				// Above the midpoint the old card narrows vertically toward its centre; below
	   				// it the new card widens back out.
	   				if (anim_val*2 > max_anim)
	   				{
	   					int bmp_width = (int) (bmp_list.getWidth() * (1.0+((float)(max_anim-anim_val)/max_anim/1.5)));
	   					// Half-height of the squeezed card. It is drawn at height/2 - bmp_height
	   					// with height 2*bmp_height, so it stays centred. With 90x90 and anim_val
	   					// 12: height_pos 18, bmp_height 27, drawn 18 pixels down and 54 high.
	   					int bmp_height = bmp_list.getHeight()/2-height_pos;

	   					int left_pos = list_pos - (bmp_width - bmp_list.getWidth())/2;

	   					if (FlipColor != 0)
	   					{
	   						Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, bmp_width, bmp_list.getWidth(), bmp_height * 2, 0, bmp_list.getHeight(), false);
	   						if (tmp_bmp1 != null)
	   						{
	   							c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
	   							tmp_bmp1.recycle();
	   						}
	   					}
	   					
	   					Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_old, bmp_width, bmp_list.getWidth(), bmp_height * 2, 0, bmp_list.getHeight(), false);
	   					if (tmp_bmp2 != null)
	   					{
	   						c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
	   						tmp_bmp2.recycle();
	   					}
	   					
	   				}
	   				else
	   				{

	   					int bmp_width = (int) (bmp_list.getWidth() * (1.0+((float)(anim_val)/max_anim/1.5)));
	   					int bmp_height = height_pos-bmp_list.getHeight()/2;

		    	         		int left_pos = list_pos - (bmp_width - bmp_list.getWidth())/2;

		    	         		if (FlipColor != 0)
		    	         		{
		    	         			Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp(bmp_list, bmp_list.getWidth(), bmp_width, bmp_height * 2, 0, bmp_list.getHeight(), false);
			    	         		if (tmp_bmp1 != null)
			    	         		{
			    	         			c.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
				    	         		tmp_bmp1.recycle();
			    	         		}
		    	         		}

	    	         		Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp(time_new, bmp_list.getWidth(), bmp_width, bmp_height * 2, 0, bmp_list.getHeight(), false);
		    	         		if (tmp_bmp2 != null)
	    	         			{
		    	         			c.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()/2 - bmp_height, p);
		    	         			tmp_bmp2.recycle();
	    	         			}
			    	         	
							 }
	   	           		}
	   	         	else
	   	         	{
	   	         		// No animation (anim_val above max_anim or no new digit): draw the card as
	   	         		// it stands.
	   	         		if (FlipColor != 0 && bmp_list != null)
	   	         			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
	   	         		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	   		    		c.drawBitmap(time_old, null, old_rect2, p);
	   	         	} 
        		  }
        }

           
        // New digit slides down from the top
        public void DrawAnimatedFlip4(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
		   		if (FlipColor != 0)
		   			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
		   		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	    		c.drawBitmap(time_old, null, old_rect2, p);

	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				// Visible height grows from 0 to the card width. The bottom slice of the new
	   				// digit goes at the top of the card, so it slides down. With width 90 and
	   				// anim_val 10: source rows 60..90 fill the top 30 rows.
	   				int bmp_height = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
					int left_pos = list_pos;

					if (FlipColor != 0)
   					{
						c.drawBitmap(bmp_list, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
								new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
   					}
					c.drawBitmap(time_new, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
							new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
	   			}
	   		}
        }

        
        // New digit grows out of the centre
        public void DrawAnimatedFlip5(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
       		 	// If Flip theme - draw it first
        		if (FlipColor != 0 && bmp_list != null)
        			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
        		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	    		c.drawBitmap(time_old, null, old_rect2, p);

	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				int bmp_center_x = bmp_list.getWidth()/2, bmp_center_y = bmp_list.getHeight()/2;
	   				// Half-extents grow from 0 to half the card as anim_val falls. With width 80
	   				// and anim_val 5: (10*80/15)/2 = 26.
	   				int bmp_width = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim)/2;
	   				int bmp_height = (int)((float)(max_anim-anim_val)*bmp_list.getHeight()/max_anim)/2;
	   				int left_pos = list_pos;

	   				if (FlipColor != 0)
   					{
	   					c.drawBitmap(bmp_list, new Rect(0, 0, bmp_list.getWidth(), bmp_list.getHeight()),
   						new Rect(left_pos + bmp_center_x - bmp_width, FlipHoloY + FlipTopPosition + bmp_center_y - bmp_height,
   								left_pos + bmp_center_x + bmp_width, FlipHoloY + FlipTopPosition + bmp_center_y + bmp_height), p);
					}
					c.drawBitmap(time_new, new Rect(0, 0, bmp_list.getWidth(), bmp_list.getHeight()),
						new Rect(left_pos + bmp_center_x - bmp_width, FlipHoloY + FlipTopPosition + bmp_center_y - bmp_height,
								left_pos + bmp_center_x + bmp_width, FlipHoloY + FlipTopPosition + bmp_center_y + bmp_height), p);
	   			}
	   		}
        }

        
        // New digit slides down from the top
        public void DrawAnimatedFlip6(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
	   		if (time_old != null)
	   		{
	   			Paint p = new Paint();
	   			p.setAlpha(255 - ClockTransparency);
	   			p.setAntiAlias(true);
	   			
	   			int list_pos = GetLeftFlipPos(isLeft);
	   			
       		 	// If Flip theme - draw it first
        		if (FlipColor != 0 && bmp_list != null)
        			c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
        		Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
	    		c.drawBitmap(time_old, null, old_rect2, p);

	   			if (time_new != null && anim_val <= max_anim && bmp_list != null)
	   			{
	   				int bmp_height = (int)((float)(max_anim-anim_val)*bmp_list.getWidth()/max_anim);
					int left_pos = list_pos;

					if (FlipColor != 0 && bmp_list != null)
   					{
						c.drawBitmap(bmp_list, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
								new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
   					}
					c.drawBitmap(time_new, new Rect(0, bmp_list.getHeight() - bmp_height, bmp_list.getWidth(), bmp_list.getHeight()),
							new Rect(left_pos, FlipHoloY + FlipTopPosition, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_height), p);
	   			}
	   		}
        }

        
        // Mysteri Flip 
        public void DrawAnimatedFlip7(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
    		 Paint p = new Paint();
    		 p.setAlpha(255 - ClockTransparency);
    	     p.setAntiAlias(true);
    		 
        	 int list_pos = GetLeftFlipPos(isLeft);
        	 
        	 // If Flip theme - draw it first
        	 if (FlipColor != 0 && bmp_list != null)
        		 c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
    		 Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());
        	 
        	 // Initialize when animation starts
        	 if (anim_val == max_anim)
        	 {
        		 // The marks are only cleared when anim_val equals max_anim. A sequence that
        		 // starts below it keeps the marks from the last run.
        		 current_mysteri_num = 0;
        		 for (int j=0; j<max_mysteri_positions; j++)
        			 mysteri_positions[j] = false;
        	 }
        	 
    		 if (time_new != null && time_old != null && anim_val <= max_anim)
    		 {
        		 // Cells to show so far grow as anim_val counts down. With max_anim 15 and 16
        		 // cells, anim_val 10 gives 5*16/15 = 5, and anim_val 0 gives all 16.
        		 int tmp_num = (max_anim-anim_val)*max_mysteri_positions/max_anim;
 
    			 // Copy randomly chosen, not yet revealed cells of the new image onto the old one
    			 for (int i=current_mysteri_num; i<tmp_num; i++)
    			 {
    				 // Picks the step-th cell still hidden. max_mysteri_positions - i is how many
    				 // remain, and it is at least 1 because i < tmp_num <= max_mysteri_positions,
    				 // so nextInt never gets zero.
    				 int step = mRnd.nextInt(max_mysteri_positions-i), step2 = 0;
    				 for (int j=0; j<max_mysteri_positions; j++)
    					 if (mysteri_positions[j] == false)
    					 {
    						 if (step == step2)
    	                	 {
    	                		 float w = (float) time_old.getWidth()/max_mysteri_lines;
    	                		 float h = (float) time_old.getHeight()/max_mysteri_lines;
    	                		 
    	                		 // j runs row by row: column is j % lines, row is j / lines. The
    	                		 // row is divided before it is scaled by h, so with 4 lines, j = 5
    	                		 // is column 1, row 1.
    	                		 int posx = (int)(j%max_mysteri_lines*w);
    	                		 int posy = (int)(j/max_mysteri_lines*h);

    	                    	 if (FlipColor != 0)
    	                    		 BitmapUtils.BitBlt2(time_old, bmp_list, posx, posy, posx, posy, (int)w+1, (int)h+1);
       	                	 BitmapUtils.BitBlt2(time_old, time_new, posx, posy, posx, posy, (int)w+1, (int)h+1);
       	                	 
       	                	 mysteri_positions[j] = true;
    	                		 // One cell per pass of i. Without the break, later hidden cells
    	                		 // would match no step, but the scan would go on for nothing.
    	                		 break;
    	                	 }
	    						 // step2 counts only hidden cells, so step picks among those and
	    						 // shown cells are never chosen twice.
	    						 step2++;
    					 }
    			 }
    			 // Stores the count already shown so the next frame adds only the difference. A
    			 // skipped frame adds several cells at once.
    			 current_mysteri_num = tmp_num;
    		 }
    		 if (time_old != null)
    			 c.drawBitmap(time_old, null, old_rect2, p);
        }


        // Old digit slides down out of view
        public void DrawAnimatedFlip8(Canvas c, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) 
        {
    		 Paint p = new Paint();
    		 p.setAlpha(255 - ClockTransparency);
    	     p.setAntiAlias(true);
        	 
        	 int list_pos = GetLeftFlipPos(isLeft);

    		 Rect old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, time_old.getWidth()+list_pos,FlipHoloY+FlipTopPosition+time_old.getHeight());

    		 // Draw background
    		 if (FlipColor != 0 && bmp_list != null)
    			 c.drawBitmap(bmp_list, list_pos, FlipHoloY + FlipTopPosition, p);
    		 
	   		 if (time_new != null && time_old != null && anim_val <= max_anim)
	   		 {
	   			 // The new digit is drawn in full first so the sliding old digit covers it.
	   			 c.drawBitmap(time_new, null, old_rect2, p);
	
	   	    	 // Shrinks from the card width to 0. The top rows of the old digit are drawn
	   	    	 // against the card bottom, so it slides down and out.
	   	    	 int bmp_height = (int)((float)anim_val*bmp_list.getWidth()/max_anim);
					int left_pos = list_pos;

					if (FlipColor != 0)
   					{
						c.drawBitmap(bmp_list, new Rect(0, 0, bmp_list.getWidth(), bmp_height),
								new Rect(left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight() - bmp_height, bmp_list.getWidth() + left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight()), p);
   					}
					c.drawBitmap(time_old, new Rect(0, 0, bmp_list.getWidth(), bmp_height),
							new Rect(left_pos, FlipHoloY + FlipTopPosition + bmp_list.getHeight() - bmp_height, bmp_list.getWidth() + left_pos,FlipHoloY+FlipTopPosition+bmp_list.getHeight()), p);
	   		 }
	   		 else
	   		 {
	   			if (time_old != null)
	   				c.drawBitmap(time_old, null, old_rect2, p);
	   		 }
        }


		public void DrawAnimatedFlip9(Canvas canvas, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new, boolean is_right) {
			Rect old_rect;
			Rect old_rect2;
			Rect new_rect;
			Rect new_rect2;
			
			Paint paint = new Paint();
			paint.setAlpha(255 - ClockTransparency);
			// Without a leaf or an old digit nothing is drawn, not even the backing.
			if ((bmp_list == null) || (time_old == null)) {
				return;
			}

			paint.setAntiAlias(true);

    		int list_pos = GetLeftFlipPos(isLeft);
			
			int new_bmp_width = time_old.getWidth();
			int new_bmp_height = bmp_list.getHeight();
		
			if ((FlipColor != 0) && (bmp_list_back != null)) {
				// The backing is centred vertically on the leaf by half the height difference.
				canvas.drawBitmap(bmp_list_back, list_pos, FlipHoloY + FlipTopPosition - (bmp_list_back.getHeight() - new_bmp_height)/2, paint);			
			}
			int center_list = new_bmp_height/2;
			int time_old_width = time_old.getWidth();
			// Both halves stop short of the centre line (the top ends at center_list - 1 and the
			// bottom starts at center_list + 2), which leaves the hinge gap showing.
			old_rect = new Rect(0, center_list + 2, time_old.getWidth(), time_old.getHeight() - 1);
			old_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition + center_list + 2, list_pos + time_old_width, FlipHoloY + FlipTopPosition + new_bmp_height - 1);
			new_rect = new Rect(0, 0, time_old_width, center_list - 1);
			new_rect2 = new Rect(list_pos, FlipHoloY + FlipTopPosition, list_pos + time_old_width, FlipHoloY + FlipTopPosition + center_list - 1);			
						
			// Past max_anim, or with no new digit, both halves show time_old and nothing moves.
			if ((time_new != null) && (anim_val <= max_anim) && (time_old != null)) {			
			
				canvas.drawBitmap(time_new, new_rect, new_rect2, paint);			
				canvas.drawBitmap(time_old, old_rect, old_rect2, paint);			
					
				// height_pos grows from 0 to the full leaf height as anim_val goes from max_anim
				// to 0. With max_anim 15 and a 120 px leaf, anim_val 5 gives (10*120)/15 = 80.
				int height_pos = (int )(((float )(max_anim - anim_val)*new_bmp_height)/max_anim);
								
				// The upper half of the range draws the top leaf folding onto the hinge, and the
				// lower half draws the bottom leaf opening. With max_anim 15 the split falls
				// between 8 and 7.
				if (anim_val*2 >= max_anim) {
										
					// значение ширины
					int bmp_width = (int )(new_bmp_width*(1 + ((float )(max_anim - anim_val)/max_anim)/1.5));
					
					// значение высоты
					int bmp_height = center_list - height_pos - 1;
					// Near the hinge the leaf is seen edge-on. With a 120 px leaf, anim_val 15
					// gives 59 px and anim_val 8 gives 3 px. Zero or less draws nothing.
					if (bmp_height > 0) {
	
						
						// The leaf widens toward the hinge by a factor of 1 + (max_anim -
						// anim_val)/max_anim/1.5, so anim_val 8 of 15 stretches a 100 px digit to
						// 131 px. Right-hand leaves grow leftward, so their right edge stays at
						// list_pos + new_bmp_width.
						int left_pos = list_pos;
						if (is_right) {
							left_pos -= (bmp_width - new_bmp_width);
						}

						if ((FlipColor != 0) && (bmp_list != null)) {
							Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp2(bmp_list, bmp_width, new_bmp_width, bmp_height, 0, center_list - 1, false, is_right);
							
							if (tmp_bmp1 != null) {
								canvas.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, paint);
								tmp_bmp1.recycle();
							}
						}
							
						Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp2(time_old, bmp_width, new_bmp_width, bmp_height, 0, center_list - 1, false, is_right);
						if (tmp_bmp2 != null) {
							canvas.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list - bmp_height - 1, paint);
							tmp_bmp2.recycle();
						}						
						
					}						
					
				} else {

					// значение ширины
					int bmp_width = (int )(new_bmp_width*(1 + ((float )anim_val/max_anim)/1.5));

					// значение высоты
					int bmp_height = height_pos - center_list - 3;
					// This mirrors the top half: anim_val 7 gives 64 - 60 - 3 = 1 px, and anim_val
					// 0 gives 57 px.
					if ((bmp_height > 0) && (time_new != null)) {
						
						int left_pos = list_pos;
						if (is_right) {
							left_pos -= (bmp_width - new_bmp_width);
						}

						if ((FlipColor != 0) && (bmp_list != null)) {
							Bitmap tmp_bmp1 = BitmapUtils.StretchPartBmp2(bmp_list, new_bmp_width, bmp_width, bmp_height, center_list + 2, new_bmp_height - 1, false, is_right);
							
							if (tmp_bmp1 != null) {							
								canvas.drawBitmap(tmp_bmp1, left_pos, FlipHoloY + FlipTopPosition + center_list + 2, paint);
								tmp_bmp1.recycle();
							}
						}

						Bitmap tmp_bmp2 = BitmapUtils.StretchPartBmp2(time_new, new_bmp_width, bmp_width, bmp_height, center_list + 2, new_bmp_height - 1, false, is_right);
						if (tmp_bmp2 != null) {
							canvas.drawBitmap(tmp_bmp2, left_pos, FlipHoloY + FlipTopPosition + center_list + 2, paint);
							tmp_bmp2.recycle();
						}
					}					
				}
			} else {
				canvas.drawBitmap(time_old, new_rect, new_rect2, paint);
				canvas.drawBitmap(time_old, old_rect, old_rect2, paint);				
			}
			
			
		}

		
		public void DrawAnimatedFlip0(Canvas canvas, boolean isLeft, int anim_val, Bitmap bmp_list_back, Bitmap bmp_list, Bitmap time_old, Bitmap time_new) {
			Paint paint = new Paint();
			paint.setAlpha(255);
			
			// The leaves sit a tenth of the leaf width apart around the screen centre. With a 200
			// px leaf the left one starts at centre - 210 and the right one at centre + 10. All
			// three bitmaps must be non-null, since this method does not check.
			int list_pos = (screen_width/2) + (isLeft ? (- bmp_list.getWidth() - bmp_list.getWidth()/10/2) : (bmp_list.getWidth()/10/2));
			
				canvas.drawBitmap(bmp_list_back, list_pos, 35.0f, paint);			
				canvas.drawBitmap(bmp_list, list_pos, FlipTopPosition, paint);			
				canvas.drawBitmap(time_old, list_pos, FlipTopPosition, paint);				
		}

		
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Taps inside the weather area are not passed to super. They keep the forecast up for
			// 5 s, and restart the board animation only if the forecast was hidden. WeatherRect
			// must be set whenever isClockShowed is true.
			if (isClockShowed && (event.getY() <= (WeatherRect.bottom)) && (event.getX() <= (WeatherRect.right)) && (event.getY() >= (WeatherRect.top)) && (event.getX() >= (WeatherRect.left))) {
				temporaryViewForecast = System.currentTimeMillis() + 5000;
				if (!isShowForecast) { 
					anim_board_num = max_anim_board_num;
				}
			} else {
	    		// The star arrays must hold at least 60 entries. The shift moves every star down
	    		// three slots and drops slots 0 to 2, and the loop below then fills slots 57 to 59.
	    		if (stars_colors > 0) {
					
					// сдвигаем звёзды, освобождая три последних места под новые
					for (int i = 0; i < stars_num - 3; i++) {
						stars_x[i] = stars_x[i + 3];
						stars_y[i] = stars_y[i + 3];
						stars_color[i] = stars_color[i + 3];
						stars_step[i] = stars_step[i + 3];
					}
					
					// Each touch places three stars around the finger, with offsets from -10 up to
					// 9, 8 and 7. x is stored relative to DrawLeftPos, and each star starts at
					// step 15.
					for (int i = 0; i < 3; i++) {			
						int rx = mRnd.nextInt(20 - i) - 10;
						int ry = mRnd.nextInt(20 - i) - 10;
						int color = mRnd.nextInt(stars_colors);
						
						stars_x[stars_num - i - 1] = ((int )event.getX() - DrawLeftPos) + rx;
						stars_y[stars_num - i - 1] = ((int )event.getY()) + ry;
						stars_color[stars_num - i - 1] = color;
						stars_step[stars_num - i - 1] = stars_max_step;
					}
				}
							
				super.onTouchEvent(event);
			}
		}

		
		private Bitmap MaskListWithCifra(int value, boolean is_show_first_zero) {
			// value is taken as two decimal digits, 0 to 99.
			Bitmap bmp_value = Bitmap.createBitmap(bmp_list_origin.getWidth(), bmp_list_origin.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap cifra1 = GetCifraBmp(value/10);
			Bitmap cifra2 = GetCifraBmp(value % 10);
			int cifra_top = (bmp_list_origin.getHeight() - cifra1.getHeight()) / 2;
			// Without a leading zero only the units digit is drawn, as 7 instead of 07, centred
			// using the tens digit's width.
			if (!is_show_first_zero && ((value / 10) == 0)) {
				BitmapUtils.BitBlt3(bmp_value, cifra2, (bmp_list_origin.getWidth() - cifra1.getWidth())/2, cifra_top, cifra2.getWidth(), cifra2.getHeight());				
	    	} else {
				BitmapUtils.BitBlt3(bmp_value, cifra1, BitmapUtils.GetiMulYPos(10), cifra_top, cifra1.getWidth(), cifra1.getHeight());				
				BitmapUtils.BitBlt3(bmp_value, cifra2, bmp_list_origin.getWidth()/2, cifra_top, cifra2.getWidth(), cifra2.getHeight());
	    	}
			// The digit bitmaps are recycled here, so GetCifraBmp must hand over a new bitmap on
			// each call.
			cifra1.recycle();
			cifra2.recycle();
			if (FlipColor != 0) {
				bmp_value = MaskBitmapByBitmap(bmp_value, MaskListBmp);				
			}
			return bmp_value;
		}
		

		/**
		 * This overwrites bmp1 in place and returns it, so bmp1 must be mutable. bmp2 is indexed
		 * with bmp1's row width and must be at least as large.
		 */
		private Bitmap MaskBitmapByBitmap(Bitmap bmp1, Bitmap bmp2) {
			int height = bmp1.getHeight();
			int width = bmp1.getWidth();

			int max_pos1 = bmp1.getWidth()*bmp1.getHeight();
			int max_pos2 = bmp2.getWidth()*bmp2.getHeight();
			
			int pixels1[] = new int[max_pos1];
			int pixels2[] = new int[max_pos2];
			
			bmp1.getPixels(pixels1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());
			bmp2.getPixels(pixels2, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());
			
			for (int y = 0; y < height; y++) {
				int p_y = y*bmp1.getWidth();
				if ((y < 0) || (y >= bmp1.getHeight())) {
					continue;
				}
				for (int x = 0; x < width; x++) {
					if ((x >= bmp1.getWidth()) || (x < 0)) {
						continue;
					}
					int pixel = pixels2[x + p_y];
					// Only mask pixels whose blue exceeds MaskByte are changed. They become a grey
					// of at most 100 and keep the original alpha. MaskByte 155 and blue 205 give
					// koeff 0.5 and grey 50.
					final float koeff = (float )(Color.blue(pixel) - MaskByte)/(255 - MaskByte);
					
					if (koeff > 0) {
						int pixel2 = pixels1[x + p_y];
						int alpha = Color.alpha(pixel2);
						int blue = (int )(100*koeff);
						int green = (int )(100*koeff);
						int red = (int )(100*koeff);																		
						
						pixels1[x + p_y] = Color.argb(alpha, red, green, blue);
					}
				}
			}
			
			bmp1.setPixels(pixels1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());
			
			return bmp1;
		}
		
		
		public IBinder onBind(Intent intent) {
			return mBinder;
		}

		
		/**
		 * The field is cleared before the interrupt so getWeather sees no running thread.
		 * interrupt only asks the task to stop.
		 */
		public synchronized void stopThread() {
			if (WeatherThread != null) {
				Thread moribund = WeatherThread;
	            WeatherThread = null;
	            moribund.interrupt();
			}
        }

		
		public synchronized void  SetWeatherIcons() {
			if (ws == null) {
				return;
			}
			try {
				// луну показываем до восхода или после заката
				IsShowMoon = false;
				Date CurDate = new Date();
				if ((LastDayTime != null) && (LastNightTime != null)) {
					if ((LastDayTime.getTime() < CurDate.getTime()) || (LastNightTime.getTime() > CurDate.getTime())) {
				    	IsShowMoon = true;
					}
				}
				
			
			
			WeatherIcon = GetIconByName(getResources(), ws.getWeatherCurrentCondition().getCondition(), IsShowMoon);
			
			// This stays 0 when animated weather is off.
			max_icon_anim_num = 0;
			if (ShowAnimatedWeather != 0) {				
				max_icon_anim_num = WeatherAnimation.SetAnimatedWeather(GSFlipClock.this.getResources(), ws.getWeatherCurrentCondition().getCondition(), WeatherIcons, IsShowMoon);
			}
			
			
			// Forecast entry 0 is skipped, and entry i fills ForecastIcons[i - 1], so the array
			// needs one slot fewer than the list. Old icons are recycled before they are replaced.
			for (int i = 1; i < ws.getWeatherForecastConditions().size(); i++) {
				if (ForecastIcons[i - 1] != null) {
					ForecastIcons[i - 1].recycle();
					ForecastIcons[i - 1] = null;
				}
				if (ws.getWeatherForecastConditions().get(i) != null) {				
					ForecastIcons[i - 1] = GetIconByName(GSFlipClock.this.getResources(), ws.getWeatherForecastConditions().get(i).getCondition(), false);
				}
			}		
			} catch (Exception e) {
				// Any failure is only logged, which can leave the icons partly updated.
				Log.v("test", String.valueOf(e.getMessage()));
			}
		}

		
		private synchronized void WeatherLoaded() {
			Date d = new Date();
			// nextWeatherLoadTime must already exist because it is changed in place. The next load
			// is due one hour after this success.
			nextWeatherLoadTime.setTime(d.getTime() + WeatherReloadTime);
			isWeatherLoaded = true;			
			LastWeatherTime = d;
			SetStrLoadTime();
			isReloadWeather = false;									
			lastStartReload = null;
		}

		
		private synchronized void WeatherSkiped() {
			isWeatherLoaded = false;
			isReloadWeather = false;
			lastStartReload = null;
		}

		
		public synchronized void getWeather() {
			
			// A load started under a minute ago is left alone, and an older one is replaced.
			if ((isReloadWeather) && (lastStartReload != null)) {
				// если загрузка уже идёт, даём ей на ответ сервера погоды 1 мин
				if ((lastStartReload.getTime() + 60*1000) > new Date().getTime()) {
					return;
				}
			}
			if ((WeatherThread != null) && WeatherThread.isAlive()) {
				stopThread();
	    	}   
			// This is set before start, so a second call within the minute returns early.
			lastStartReload = new Date();
			isReloadWeather = true;
			WeatherThread = new Thread(null, LoadWeatherTask, "FCLoadWeather_Service");
	    	WeatherThread.start();
		}
	
		
		public int GetColorByString(String text_color) {
			int color = Color.BLUE;
			// Names are matched against string resources. Anything unmatched becomes opaque white,
			// and Transparent gives 0.
			if (text_color.equals(getResources().getString(R.string.ColorBlack_EN))) color = Color.BLACK;
			else if (text_color.equals(getResources().getString(R.string.ColorBlue_EN))) color = Color.BLUE;
			else if (text_color.equals(getResources().getString(R.string.ColorRed_EN))) color = Color.RED;
		    else if (text_color.equals(getResources().getString(R.string.ColorGreen_EN))) color = Color.GREEN;
		    else if (text_color.equals(getResources().getString(R.string.ColorGray_EN))) color = Color.GRAY;
		    else if (text_color.equals(getResources().getString(R.string.ColorDkGray_EN)) ||
		    		 text_color.equals(getResources().getString(R.string.ColorDkGrayShort_EN))) color = Color.DKGRAY;
		    else if (text_color.equals(getResources().getString(R.string.ColorMagenta_EN))) color = Color.MAGENTA;
		    else if (text_color.equals(getResources().getString(R.string.ColorCyan_EN))) color = Color.CYAN;
		    else if (text_color.equals(getResources().getString(R.string.ColorYellow_EN))) color = Color.YELLOW;
		    else if (text_color.equals(getResources().getString(R.string.ColorTransparent_EN))) color = Color.TRANSPARENT;
		    else if (text_color.equals(getResources().getString(R.string.ColorDkYellow_EN))) color = GetShadowColor(Color.YELLOW);					    		
					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkBlue_EN))) color = GetShadowColor(Color.BLUE);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkRed_EN))) color = GetShadowColor(Color.RED);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkGreen_EN))) color = GetShadowColor(Color.GREEN);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkMagenta_EN))) color = GetShadowColor(Color.MAGENTA);					    		
		    else if (text_color.equals(getResources().getString(R.string.ColorDkCyan_EN))) color = GetShadowColor(Color.CYAN);
		    else color = Color.WHITE;
			return color;
		}
		
		
		public void MaskBitmapByColor(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			// The top-left pixel is taken as the background key, and every pixel equal to it is
			// left untouched.
			int transparent_pixel = pixels[0];
			
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {

					int pixel = pixels[y*width + x];
					if (pixel == transparent_pixel) {
						continue;
					}
					if (color == Color.BLACK) {
						// For black the RGB is negated, so 0xff808080 becomes 0xff7f7f80. Any
						// other colour keeps only its own channels: white ANDed with 0xffff0000
						// gives 0xffff0000, and alpha is kept.
						pixels[y*width + x] = (pixel & 0xff000000) | (-pixel & 0x00ffffff);						
					} else {					
						pixels[y*width + x] = (0xff000000 | color) & pixel;
					}
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}

		
		/**
		 * This works like MaskBitmapByColor but with no background key, so every pixel is
		 * recoloured.
		 */
		public void MaskBitmapByColorWOTransparent(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {

					int pixel = pixels[y*width + x];
					
					if (color == Color.BLACK) {
						pixels[y*width + x] = (pixel & 0xff000000) | (-pixel & 0x00ffffff);						
					} else {					
						pixels[y*width + x] = (0xff000000 | color) & pixel;
					}
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		
		
		
		
		public void MaskBitmapByColor2(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			int transparent_pixel = pixels[0];
			
			for (int y = 0; y < bmp.getHeight(); y++) {
				for (int x = 0; x < bmp.getWidth(); x++) {

					int pixel = pixels[y*width + x];
					if (pixel == transparent_pixel) {
						continue;
					}
					// Pure black turns white when the colour is white. Otherwise the colour's RGB
					// is ORed in, so 0xff000000 with blue becomes 0xff0000ff.
					if ((color == Color.WHITE) && (pixel == Color.BLACK)) {
						pixels[y*width + x] = (pixel & 0xff000000) | (0x00ffffff ^ pixel);						
					} else {											
						pixels[y*width + x] = (0x00ffffff & color) | pixel;
					}
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}


		/**
		 * This works like MaskBitmapByColor2 without the black-to-white case.
		 */
		public void MaskBitmapByColor3(Bitmap bmp, int color) {
			if (bmp == null) {
				return;
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			int pixels[] = new int[height*width];	
			
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			int transparent_pixel = pixels[0];
			
			for (int y = 0; y < bmp.getHeight(); y++) {
				for (int x = 0; x < bmp.getWidth(); x++) {

					int pixel = pixels[y*width + x];
					if (pixel == transparent_pixel) {
						continue;
					}
					pixels[y*width + x] = (0x00ffffff & color) | pixel;					
				}
			}
			
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		
    	
    	/**
    	 * Portrait centres the pair with a gap of a tenth of the leaf width. A 480 px screen with
    	 * a 200 px leaf puts the left leaf at 30 and the right at 250, before offsets. Landscape
    	 * starts 20 px in from the left.
    	 */
    	public int GetLeftFlipPos(boolean isLeft) {
    		int list_pos;
    		int hours_mins_delta = bmp_list_origin.getWidth()/10;
    		if (isLandscape) {
    			list_pos = FlipHoloX + DrawLeftPos + (20) + (isLeft ? (0) : (bmp_list_origin.getWidth() + hours_mins_delta)) + FlipLeftPosition;
    		} else {
	    		list_pos = (screen_width/2) + FlipHoloX + DrawLeftPos + (isLeft ? (- bmp_list_origin.getWidth() - hours_mins_delta/2) : (hours_mins_delta/2)) + (FlipLeftPosition); 
    		}
    		
    		return list_pos;
    	}

    	
    	/**
    	 * In landscape the axes swap so that tilt follows the rotated screen. Readings are halved
    	 * into pixel offsets.
    	 */
    	public void SetSensors(double x, double y, double z) {
			if (isLandscape) {
				HoloY = (int )(x/2);
				HoloX = (int )(y/2);
			} else {
				HoloX = (int )(x/2);
				HoloY = (int )(y/2);
			}
    	}


		// Maps a weather condition name to its icon bitmap; unknown names get the "na" icon.
		public Bitmap GetIconByName(Resources Res, String condition,
				boolean is_set_moon) {
			Bitmap custom_icon = null;
			// Matching ignores case but not spacing, so a name must be spelled as listed, and the
			// first matching branch wins; a null condition throws NullPointerException here.
			if (condition.equalsIgnoreCase("LightRain")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.showers_day);
			} else if (condition.equalsIgnoreCase("LightCloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.mostly_clear);
			} else if (condition.equalsIgnoreCase("PartlyCloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.cloudy_day);
			} else if (condition.equalsIgnoreCase("Cloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.cloudy_day);
			} else if (condition.equalsIgnoreCase("SnowSun")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.sunny_and_snow);
			} else if (condition.equalsIgnoreCase("LightRainSun")) {
				custom_icon = BitmapFactory
						.decodeResource(Res, R.drawable.rain_day);
			} else if (condition.equalsIgnoreCase("LightRainThunderSun")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.thunders_day);
			} else if (condition.equalsIgnoreCase("RainThunder")
					|| condition.equalsIgnoreCase("LightRainThunder")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.thunders);
			} else if (condition.equalsIgnoreCase("Sleet")
					|| condition.equalsIgnoreCase("SleetSun")
					|| condition.equalsIgnoreCase("SleetSunThunder")
					|| condition.equalsIgnoreCase("SleetThunder")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.snow_and_rain);
			} else if (condition.equalsIgnoreCase("Rain")) {
				custom_icon = BitmapFactory.decodeResource(Res, R.drawable.rain);
			} else if (condition.equalsIgnoreCase("Sun")) {
				// is_set_moon matters only for "Sun", where it picks the clear-night icon instead
				// of the sunny one; every other condition ignores it.
				if (is_set_moon) {
					custom_icon = BitmapFactory
							.decodeResource(Res, R.drawable.clear);
				} else {
					custom_icon = BitmapFactory.decodeResource(
							Res, R.drawable.sunny);
				}
			} else if (condition.equalsIgnoreCase("Cloud")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.clouds);
			} else if (condition.equalsIgnoreCase("Fog")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.mist);
			} else if (condition.equalsIgnoreCase("SnowThunder")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.snow);
			} else if (condition.equalsIgnoreCase("Snow")) {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.snowing);
			} else {
				custom_icon = BitmapFactory.decodeResource(Res,
						R.drawable.na);
			}
			// Each call decodes a fresh bitmap, and decodeResource returns null if decoding fails.
			return custom_icon;
		}
        
    }
    
}
