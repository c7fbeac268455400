package ralbevan.GSFlipClockWallpaperTrial;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Approximate sunrise and sunset from latitude, longitude and day of year, in degrees and hours.
 * null means the sun does not rise or set that day.
 */
public class SunsetSunrise {
   /**
    * Zenith angles in degrees. The formulas below use the cosine of the zenith they are given;
    * cos(90.833°), the official zenith, is -0.01454.
    */
   public static final double OFFICIAL_ZENITH = 90.833333;
   public static final double CIVIL_ZENITH = 96;
   public static final double NAUTICAL_ZENITH = 102;
   public static final double ASTRONOMICAL_ZENITH = 108;

   public long getSunlight(double lat, double lon, Date date) {
      return getSunlight(lat,lon,date,OFFICIAL_ZENITH,TimeZone.getDefault());
   }

   public long getSunlight(double lat, double lon, Date date, TimeZone timeZone) {
      return getSunlight(lat,lon,date,OFFICIAL_ZENITH,timeZone);
   }

   /**
    * 0 when there is no sunrise and a full day when there is no sunset. Otherwise sunset minus
    * sunrise: 06:00 to 18:30 gives 45,000,000 ms.
    */
   public long getSunlight(double lat, double lon, Date date, double zenith, TimeZone timeZone) {
      Date sunrise = getSunrise(lat, lon, date, zenith, timeZone);
      Date sunset = getSunset(lat, lon, date, zenith, timeZone);
      long result = 0;
      if(sunrise != null ) {
         if(sunset == null ) {
            result = 24*60*60*1000;
         } else {
            Calendar cal1 = Calendar.getInstance(timeZone);
            cal1.setTime(sunrise);
            Calendar cal2 = Calendar.getInstance(timeZone);
            cal2.setTime(sunset);

            result = cal2.getTimeInMillis()-cal1.getTimeInMillis();
         }
      }
      return result;
   }

   public double getSunlightHours(double lat, double lon, Date date) {
      return getSunlightHours(lat, lon, date, OFFICIAL_ZENITH, TimeZone.getDefault());
   }

   public double getSunlightHours(double lat, double lon,
                                  Date date, double zenith, TimeZone timeZone) {
      // Integer division drops partial minutes before rounding: 45,000,000 ms -> 750 minutes ->
      // 12.5 hours.
      long minutes = Math.round(getSunlight(lat, lon, date, zenith, timeZone)/(1000*60));
      return ((double)minutes)/60.0;
   }
   private double getSunlightHours(double lat, double lon, Date date, TimeZone timeZone) {
      return getSunlightHours(lat, lon, date, OFFICIAL_ZENITH, timeZone);
   }

   public Date getSunset(double latitude, double longitude) {
      Date now  = new Date();
      return getSunset(latitude, longitude, now,OFFICIAL_ZENITH, TimeZone.getDefault());
   }

   public Date getSunset(double latitude, double longitude, Date date) {
      return getSunset(latitude, longitude, date,OFFICIAL_ZENITH, TimeZone.getDefault());
   }

   public Date getSunset(double latitude, double longitude, Date date, TimeZone timeZone) {
      return getSunset(latitude, longitude, date,OFFICIAL_ZENITH, timeZone);
   }

   public Date getSunset(double latitude, double longitude, Date date, double zenith, TimeZone timeZone) {
      final double PI_OVER_180 = Math.PI/180.0;
      final double ONE_80_OVER_PI = 180/Math.PI;

      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.setTimeZone(timeZone);
      calendar.setTime(date);
      final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
      final int year = calendar.get(Calendar.YEAR);

      // convert the longitude to hour value and calculate an approximate time
      double lngHour = longitude / 15;

      // Day of year plus an approximate local 18:00 in days. Longitude 30 gives lngHour 2 and t =
      // day + 16/24.
      double t = dayOfYear + ((18.0 - lngHour) / 24);

      // calculate the Sun's mean anomaly
      double M =  (0.9856 * t) - 3.289;


      // calculate the Sun's true longitude
      double L = M +
              (1.916 * Math.sin(M * PI_OVER_180)) +
              (0.020 * Math.sin(2 * M * PI_OVER_180)) + 282.634;
      // Keeps the true longitude within 0..360 degrees.
      if(L < 0.0) L += 360.0;
      if(L>360.0) L -= 360.0;

      // calculate the Sun's right ascension

      double RA = ONE_80_OVER_PI * Math.atan(0.91764 * Math.tan(L*PI_OVER_180));

      // right ascension value needs to be in the same quadrant as L
      double Lquadrant  = (Math.floor(L/(90.0))) * 90.0;
      // atan yields -90..90, so RA is moved into L's 90-degree quadrant: L = 200 gives Lquadrant
      // 180.
      double RAquadrant = (Math.floor(RA/90.0)) * 90.0;
      RA = RA + (Lquadrant - RAquadrant);

      // right ascension value needs to be converted into hours
      RA = RA / 15.0;

      // calculate the Sun's declination
      double sinDec = 0.39782 * Math.sin(L*PI_OVER_180);
      double cosDec = Math.cos(Math.asin(sinDec));

      // calculate the Sun's local hour angle
      double cosH = (Math.cos(zenith*PI_OVER_180) - (sinDec * Math.sin(latitude*PI_OVER_180)))/
              (cosDec*Math.cos(latitude*PI_OVER_180));

      // The sun never sets, or never rises, on this location (on the specified date)
      if (cosH <-1 || cosH >1) return null;
      // finish calculating H and convert into hours
      double H = (Math.acos(cosH)*ONE_80_OVER_PI)/15.0;

      // calculate local mean time of rising/setting
      double T = H + RA - (0.06571 * t) - 6.622;

      // adjust back to UTC
      double UT = T-lngHour;
      // Wraps negative times into the day.
      if(UT<0.0) UT += 24.0;

      // Hours to milliseconds. At most 24 h = 86,400,000, which fits an int.
      int returnTime = (int)Math.floor(UT*60.0*60.0*1000.0);

      // After clear() the calendar sits at local midnight of the epoch. It adds UT plus the raw
      // offset, moves the result to the input day and year, then adds that day's daylight saving:
      // UT 4.5 in a +2h zone gives 06:30, or 07:30 in its summer time.
      calendar.clear();
      calendar.setTimeZone(timeZone);
      calendar.add(Calendar.MILLISECOND, returnTime);
      calendar.add(Calendar.MILLISECOND, timeZone.getRawOffset());
      calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
      calendar.set(Calendar.YEAR, year);
      calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.DST_OFFSET));

      return calendar.getTime();
   }

   public Date getSunrise(double latitude, double longitude) {
      return getSunrise(latitude, longitude,
              new Date(), OFFICIAL_ZENITH, TimeZone.getDefault());
   }

   public Date getSunrise(double latitude, double longitude, Date date) {
      return getSunrise(latitude, longitude,
              date, OFFICIAL_ZENITH, TimeZone.getDefault());
   }

   public Date getSunrise(double latitude, double longitude,
                          Date date, TimeZone timeZone) {
      // Passes null through. Otherwise returns a new Date with the same instant.
      Date offsetDate = getSunrise(latitude, longitude,
              date, OFFICIAL_ZENITH, timeZone);
      if (offsetDate == null) return null;
      long tim = offsetDate.getTime();
      return new Date(tim);
   }


   public Date getSunrise(double latitude, double longitude,
                          Date date, double zenith, TimeZone timeZone) {
      final double PI_OVER_180 = Math.PI/180.0;
      final double ONE_80_OVER_PI = 180/Math.PI;
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.setTime(date);
      calendar.setTimeZone(timeZone);
      final int dayOfYear = calendar.get(calendar.DAY_OF_YEAR);
      final int year = calendar.get(calendar.YEAR);
      // convert the longitude to hour value and calculate an approximate time
      double lngHour = longitude / 15;

      // Same as for sunset, but centred on an approximate local 06:00.
      double t = dayOfYear + ((6.0 - lngHour) / 24);

      // calculate the Sun's mean anomaly
      double M =  (0.9856 * t) - 3.289;

      // calculate the Sun's true longitude
      double L = M +
              (1.916 * Math.sin(M * PI_OVER_180)) +
              (0.020 * Math.sin(2 * M * PI_OVER_180)) + 282.634;
      if(L < 0.0) L += 360.0;
      if(L>360.0) L -= 360.0;

      // calculate the Sun's right ascension

      double RA = ONE_80_OVER_PI * Math.atan(0.91764 * Math.tan(L*PI_OVER_180));

      // right ascension value needs to be in the same quadrant as L
      double Lquadrant  = (Math.floor(L/(90.0))) * 90.0;
      double RAquadrant = (Math.floor(RA/90.0)) * 90.0;
      RA = RA + (Lquadrant - RAquadrant);

      // right ascension value needs to be converted into hours
      RA = RA / 15.0;

      // calculate the Sun's declination
      double sinDec = 0.39782 * Math.sin(L*PI_OVER_180);
      double cosDec = Math.cos(Math.asin(sinDec));

      // calculate the Sun's local hour angle
      double cosH = (Math.cos(zenith*PI_OVER_180) - (sinDec * Math.sin(latitude*PI_OVER_180)))/
              (cosDec*Math.cos(latitude*PI_OVER_180));

      // The sun never rises on this location (on the specified date)
      if (cosH >1) return null;

      // Rising uses 360 minus the angle, so H falls in the morning half of the circle.
      double H = (360.0-Math.acos(cosH)*ONE_80_OVER_PI)/15.0;

      // calculate local mean time of rising/setting
      double T = H + RA - (0.06571 * t) - 6.622;

      // adjust back to UTC
      double UT = T - lngHour;
      // Wraps UT into 0..24 on both sides.
      if(UT<0.0) UT += 24.0;
      if(UT>24.0) UT -= 24.0;

      // convert UT value to local time zone of latitude/longitude
      int returnTime = (int)Math.floor(UT*60.0*60.0*1000.0);

      // Same conversion as for sunset: UT plus raw offset, placed on the input day and year, plus
      // that day's daylight saving.
      calendar.clear();
      calendar.setTimeZone(timeZone);
      calendar.add(Calendar.MILLISECOND, returnTime);
      calendar.add(Calendar.MILLISECOND, timeZone.getRawOffset());
      calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
      calendar.set(Calendar.YEAR, year);
      calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.DST_OFFSET));

      return calendar.getTime();
   }

}
