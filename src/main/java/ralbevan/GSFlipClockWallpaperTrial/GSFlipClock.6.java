package ralbevan.GSFlipClockWallpaperTrial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GSFlipClock extends WallpaperService {



    private final Handler mHandler = new Handler();


    class SampleView extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private float mCenterX;
        private float mCenterY;

        // Эти переменные нужны для позиционирования картинок на экране
        private float mOffset;
        private float mStep;
        private int   mPixels;
        int DrawLeftPos;
        //-------------------------------

        private SharedPreferences mPrefs;
        private boolean mVisible;

        /**
         * These defaults hold until the first onSurfaceChanged.
         */
        private int screen_width = 480;
        private int screen_height = 800;

        int prev_min=0;
        int prev_hour=0;


        // фон обоев
        Bitmap Background = null;
        String WallpaperFileName;
        String str_backnum;

        boolean is24hours;
        boolean isLandscape;

        // параметры батареи
        int BatteryScale;
        int BatteryLevel;
        int BatteryVoltage;    // Константы и значения для получения данных по батарее
        int BatteryTemp;
        boolean BatteryCharging;


        // Время последнего обновления погоды
        String LastWeatherLoadTime;
        // время загрузки потоком
        Date LastWeatherTime;

        // для того,чтобы флип бмп загружался в первый заход
        boolean isStarted=false;

        int HomeScreens;
        int MainScreen;
        long end_trial_period;
        Thread WeatherThread;
        LocationManager locationManager;

        int HorizontalScreenFullWidth;
        private final Runnable mDrawCube;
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
            BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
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
            mPrefs = GSFlipClock.this.getSharedPreferences("gs_flip_clock_settings", 0);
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


        int st_num;

        @Override
        public void onDestroy() {
            super.onDestroy();

            // The weather thread is stopped before the bitmaps are recycled.
            if (WeatherThread != null && WeatherThread.isAlive())
                stopThread();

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


    }






}
