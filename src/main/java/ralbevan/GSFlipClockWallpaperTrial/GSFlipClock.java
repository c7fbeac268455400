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
                    URL url_sun = new URL(InfoQuery);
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
                    InputStream istream = url_sun.openStream();
                    if (istream == null)
                        throw new Exception("InputStream is null");
                    InputSource is = new InputSource(istream);
                    xr.parse(is);
                    istream.close();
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
                                // keep their old values. The lookup is then tried again on the
                                // next load.
                                List<Address> addresses = geocoder.getFromLocationName(cityParamString, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    Address returnedAddress = addresses.get(0);
                                    latitude = (float) returnedAddress.getLatitude();
                                    longitude = (float) returnedAddress.getLongitude();
                                    SunsetSunrise ss = new SunsetSunrise();
                                    LastDayTime = ss.getSunset(returnedAddress.getLatitude(), returnedAddress.getLongitude(), CurDate);
                                    LastNightTime = ss.getSunrise(returnedAddress.getLatitude(), returnedAddress.getLongitude(), CurDate);
                                    LastLoadDayPhase = CurDate;
                                }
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
                    xr.parse(is);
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
        
    }
    
}
