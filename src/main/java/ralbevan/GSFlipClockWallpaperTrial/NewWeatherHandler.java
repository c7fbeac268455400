/*
 * Parses a forecast XML feed, through SAX callbacks, into a WeatherSet. startDocument creates a
 * fresh set, and startElement copies the attributes of time, temperature, wind, humidity,
 * cloudiness, pressure and symbol elements into fields. Each symbol element closes a time slot and
 * reads those fields, so a slot's measurements must come before its symbol. The first symbol
 * builds the current conditions, and a change of day turns the collected symbols and temperature
 * range into a forecast entry for the day just ended. MainContext must be set before parsing,
 * since labels and direction letters come from its string resources.
 */
package ralbevan.GSFlipClockWallpaperTrial;

import android.content.Context;

import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewWeatherHandler extends DefaultHandler {
   /**
    * characters replaces rather than appends, so this holds only the latest text chunk.
    */
   private StringBuilder builder;
   private WeatherSet myWeatherSet = null;

   private boolean in_forecast_information = false;
   private boolean in_current_conditions = false;
   private boolean in_forecast_conditions = false;
   private boolean usingSITemperature = false;
   public int WeatherProvider = 0;


   private boolean isDayConditions = true;
   private boolean isWind = false;
   private boolean isMoon = false;
   private String windS = "";
   private String windD = "";
   private String windT = "";
   private String windMeasure = "mph";
   private String windDirection = "";
   public int wind_measure = 0; // 0 - m/ph 1 - km/h 2 - m/s
   /**
    * Wind speed in m/s, rounded; TranslateGoogleWind converts it for display.
    */
   public int wind_value = 0;
   public Context MainContext = null;
   public String WeatherError = "";
   private String Pressure = "hPa";
   /**
    * Holds mmHg after the conversion in startElement, not the hPa value from the feed.
    */
   public int pressure_value = 0;
   private int cloudiness_value = 0;


   private String from = "";
   private String to = "";
   private boolean set_weather = false;
   private String weather_condition = "";
   /**
    * Space-separated symbol ids seen from 08:00 on in the day being collected, reset when a
    * forecast entry is emitted.
    */
   private String day_weather_condition = "";
   private int temperature_value = 0;
   private int humidity_value = 0;
   /**
    * When true, the next temperature restarts the min/max range instead of extending it.
    */
   private boolean temp_is_empty = false;
   /**
    * The starting extremes lie outside any real reading, so the first temperature replaces both.
    */
   private int minimum_temp_value = 300;
   private int maximum_temp_value = -300;


   /**
    * End of the current time slot, shifted by the zone's raw offset.
    */
   Date date_to;

   /**
    * True from startDocument until the first symbol element, which builds the current conditions.
    */
   private boolean is_current_weather = false;

   /**
    * prev_date_to marks the day being collected; prev_hour is the hour of the previous symbol in
    * that day, used to detect crossing 06:00.
    */
   Date prev_date_to = null;
   int prev_hour = 0;

   public String SaveUrl;

   public WeatherSet getWeatherSet()
   {
      return myWeatherSet;
   }

   private String GetHumidityString()
   {
      return MainContext.getString(R.string.HumidityString);
   }

   private String GetWindString()
   {
      return MainContext.getString(R.string.WindString);
   }


   private String GetAtString()
   {
      return MainContext.getString(R.string.AtString);
   }

   private String GetWindMeasureKmpH()
   {
      return MainContext.getString(R.string.KMPHString);
   }

   private String GetWindMeasureMpH()
   {
      return MainContext.getString(R.string.MPHString);
   }

   private String GetWindMeasureMpS()
   {
      return MainContext.getString(R.string.MPSString);
   }


   private String GetCloudinessString()
   {
      return MainContext.getString(R.string.CloudinessString);
   }

   private String GetPressureString()
   {
      return MainContext.getString(R.string.PressureString);
   }



   /**
    * Counts spaces plus one: "RAIN SUN" gives 2, an empty string gives 1, and each doubled space
    * adds an empty word.
    */
   public static int GetGoogleNumWords(String Text)
   {
      int cur_word = 0;
      for (int i=0; i<Text.length(); i++)
      {
         if (Text.charAt(i) == ' ')
            cur_word ++;
      }
      return cur_word + 1;
   }

   /**
    * Returns the zero-based word str_num: "RAIN SUN" with 1 gives "SUN". An index past the end
    * returns the last word, because the loop ends without a match.
    */
   public static String GetGoogleOneWord(String Text, int str_num)
   {
      String result = "";
      int cur_word = 0;
      for (int i=0; i<Text.length(); i++)
      {
         if (Text.charAt(i) == ' ')
         {
            if (cur_word == str_num)
               return result;
            cur_word ++;
            result = "";
         }
         else
            result += Text.charAt(i);
      }
      return result;
   }

   private String TranslateGoogleHumidity(int humidity_value)
   {
      // Humidity 65 gives the resource label followed by " 65%".
      return String.format("%s %d%%", GetHumidityString(), humidity_value);
   }

   private String TranslateGooglePressure(int pressure_value)
   {
      // Returns only the number, with no unit appended.
      return String.format("%d", pressure_value);
   }

   private String TranslateGoogleCloudiness(int cloudiness_value)
   {
      return String.format("%d%%", cloudiness_value);
   }

   /**
    * The input is m/s. Setting 1 multiplies by 3.6 (5 gives 18 km/h), 2 keeps m/s, and any other
    * value divides by 0.447 (5 gives 11 mph), truncating each time.
    */
   private String TranslateGoogleWind(int wind_value, String wind_direction)
   {
      String wind_measure = GetWindMeasureMpS();
      if (this.wind_measure == 1)
      {
         wind_value = (int)(wind_value * 3.6f);
         wind_measure = GetWindMeasureKmpH();
      }
      else if (this.wind_measure != 2)
      {
         wind_value = (int)(wind_value / 0.447f);
         wind_measure = GetWindMeasureMpH();
      }

      wind_direction = wind_direction.
         replace("N", MainContext.getString(R.string.NString)).
         replace("S", MainContext.getString(R.string.SString)).
         replace("W", MainContext.getString(R.string.WString)).
         replace("E", MainContext.getString(R.string.EString));

      // The speed and unit have no space between them, e.g. label, "18" plus the km/h string, the
      // at-word, then the direction.
      String result = String.format("%s %d%s %s %s", GetWindString(), wind_value, wind_measure, GetAtString(), wind_direction);
      return result;
   }

   @Override
   public void startDocument() throws SAXException {
      // Marks the next symbol element as the one that builds the current conditions.
      is_current_weather = true;
      this.builder=new StringBuilder();
      myWeatherSet = new WeatherSet();
   }

   @Override
   public void endDocument() throws SAXException {
   }

   @Override
   public void startElement(String namespaceURI, String localName,
                    String qName, Attributes atts) {
      try
      {

         if (localName.equals("time"))
         {
            // The "to" attribute is read by fixed positions: year in characters 0-3, month 5-6,
            // day 8-9, hour 11-12, minute 14-15.
            String t = atts.getValue("to");
            int t_year = Integer.parseInt(t.substring(0, 4));
            int t_month = Integer.parseInt(t.substring(5, 7));
            int t_day = Integer.parseInt(t.substring(8, 10));
            int t_hour = Integer.parseInt(t.substring(11, 13));
            int t_min = Integer.parseInt(t.substring(14, 16));
            // The Date constructor reads the fields as local wall time; adding the raw offset
            // makes getHours later return the feed hour shifted by that offset, so 06 in a +2h
            // zone reads as 8.
            date_to = new Date(t_year - 1900, t_month - 1, t_day, t_hour, t_min);
            date_to.setTime(date_to.getTime() + TimeZone.getDefault().getRawOffset());
            if (prev_date_to == null) prev_date_to = date_to;
         }
         else
         if (localName.equals("temperature") )
         {
            // Clearing the condition lets the next symbol element be taken; later symbols are
            // ignored until another temperature arrives.
            weather_condition = "";
            String t = atts.getValue("value");
            // Rounds to nearest: 21.5 -> 22, -2.7 -> -3.
            temperature_value = Math.round(Float.parseFloat(t));
            if (temp_is_empty)
            {
               temp_is_empty = false;
               minimum_temp_value = maximum_temp_value = temperature_value;
            }
            if (minimum_temp_value > temperature_value)
               minimum_temp_value = temperature_value;
            if (maximum_temp_value < temperature_value)
               maximum_temp_value = temperature_value;
         }
         else
         if (localName.equals("windDirection") )
         {
            windDirection = atts.getValue("name");
         }
         else
         if (localName.equals("windSpeed") )
         {
            String t = atts.getValue("mps");
            // Adding 0.5 before the cast rounds positive values: 3.6 gives 4.
            wind_value = (int)(Float.parseFloat(t) + 0.5f);
         }
         else
         if (localName.equals("humidity") )
         {
            String t = atts.getValue("value");
            humidity_value = (int)(Float.parseFloat(t) + 0.5f);
         }
         else
         if (localName.equals("cloudiness") )
         {
            String t = atts.getValue("percent");
            cloudiness_value = (int)(Float.parseFloat(t) + 0.5f);
         }
         else
         if (localName.equals("pressure") )
         {
            String t = atts.getValue("value");
            // hPa to mmHg
            pressure_value =  (int) ((Float.parseFloat(t) + 0.5f) * 0.75f);
         }
         else
         if (localName.equals("symbol") && weather_condition.length() == 0 )
         {
            weather_condition = atts.getValue("id");
            // Only the first symbol of the document gets here, so the current conditions use the
            // measurements of the first slot.
            if (is_current_weather)
            {
               is_current_weather = false;
               myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
               myWeatherSet.getWeatherCurrentCondition().setTempCelcius(temperature_value);
               myWeatherSet.getWeatherCurrentCondition().setHumidity(TranslateGoogleHumidity(humidity_value));
               myWeatherSet.getWeatherCurrentCondition().setWindCondition(TranslateGoogleWind(wind_value, windDirection));
               myWeatherSet.getWeatherCurrentCondition().setCondition(weather_condition);
               myWeatherSet.getWeatherCurrentCondition().setPressure(TranslateGooglePressure(pressure_value));
               myWeatherSet.getWeatherCurrentCondition().setCloudiness(TranslateGoogleCloudiness(cloudiness_value));
            }
            int h = date_to.getHours();
            // Only slots from 08:00 on count toward the day's condition. The contains check is on
            // substrings, so "RAIN" is skipped once "LIGHTRAIN" is present.
            if (h >= 8)
            {
               if (!day_weather_condition.contains(weather_condition))
                  day_weather_condition += weather_condition + " ";
            }
            // Compares day of month only; the first slot of a new day emits the entry for
            // prev_date_to's day.
            if (prev_date_to.getDate() != date_to.getDate())
            {
               WeatherForecastCondition fc_cond = new WeatherForecastCondition();
               myWeatherSet.getWeatherForecastConditions().add(fc_cond);
               // getDay counts from 0 for Sunday to 6 for Saturday.
               int dw = prev_date_to.getDay();
               if (dw == 1)
                  fc_cond.setDayofWeek("Mon");
               else if (dw == 2)
                  fc_cond.setDayofWeek("Tue");
               else if (dw == 3)
                  fc_cond.setDayofWeek("Wed");
               else if (dw == 4)
                  fc_cond.setDayofWeek("Thu");
               else if (dw == 5)
                  fc_cond.setDayofWeek("Fri");
               else if (dw == 6)
                  fc_cond.setDayofWeek("Sat");
               else if (dw == 0)
                  fc_cond.setDayofWeek("Sun");

               fc_cond.setTempMaxCelsius(maximum_temp_value);
               fc_cond.setTempMinCelsius(minimum_temp_value);

               // Flags test substrings, so "LIGHTRAIN" also sets rain, "PARTLYCLOUD" sets cloud,
               // and snow plus rain counts as sleet.
               boolean sun = day_weather_condition.contains("SUN");
               boolean snow = day_weather_condition.contains("SNOW");
               boolean thunder = day_weather_condition.contains("THUNDER");
               boolean sleet = day_weather_condition.contains("SLEET")|| (day_weather_condition.contains("SNOW") && day_weather_condition.contains("RAIN"));
               boolean light_rain = day_weather_condition.contains("LIGHTRAIN");
               boolean rain = day_weather_condition.contains("RAIN");
               boolean fog = day_weather_condition.contains("FOG");
               boolean light_cloud = day_weather_condition.contains("LIGHTCLOUD") || day_weather_condition.contains("PARTLYCLOUD");
               boolean cloud = day_weather_condition.contains("CLOUD");

               // The first match wins, in the order sleet, rain, snow, cloud, sun, fog. "LIGHTRAIN
               // SUN " matches rain and sun, giving LIGHTRAINSUN. With no match the condition
               // stays unset.
               if (sleet && thunder && sun)
                  fc_cond.setCondition("SLEETSUNTHUNDER");
               else if (sleet && sun)
                  fc_cond.setCondition("SLEETSUN");
               else if (sleet && thunder)
                  fc_cond.setCondition("SLEETTHUNDER");
               else if (sleet)
                  fc_cond.setCondition("SLEET");
               else if (rain && sun && thunder)
                  fc_cond.setCondition("LIGHTRAINTHUNDERSUN");
               else if (rain && sun)
                  fc_cond.setCondition("LIGHTRAINSUN");
               else if (rain && thunder)
                  fc_cond.setCondition("LIGHTRAINTHUNDER");
               else if (light_rain)
                  fc_cond.setCondition("LIGHTRAIN");
               else if (rain)
                  fc_cond.setCondition("RAIN");
               else if (snow && sun && thunder)
                  fc_cond.setCondition("SNOWSUNTHUNDER");
               else if (snow && thunder)
                  fc_cond.setCondition("SNOWTHUNDER");
               else if (snow && sun)
                  fc_cond.setCondition("SNOWSUN");
               else if (snow)
                  fc_cond.setCondition("SNOW");
               else if (light_cloud)
                  fc_cond.setCondition("LIGHTCLOUD");
               else if (cloud)
                  fc_cond.setCondition("CLOUD");
               else if (sun)
                  fc_cond.setCondition("SUN");
               else if (fog)
                  fc_cond.setCondition("FOG");
               // Starts the new day. The min/max range is kept here and restarts at the 06:00
               // crossing below.
               day_weather_condition = "";
               prev_date_to = date_to;
               prev_hour = 0;
            }
            else
            // The first day has no earlier entry to take the night's minimum.
            if (prev_hour < 6 && h >= 6 && myWeatherSet.getLastWeatherForecastCondition() != null)
            {
               // When slots in one day first reach 06:00, the minimum gathered overnight becomes
               // the previous day's entry minimum, and the range restarts.
               myWeatherSet.getLastWeatherForecastCondition().setTempMinCelsius(minimum_temp_value);
               temp_is_empty = true;
            }
            prev_hour = h;
         }
         // Discards any text gathered before this element.
         builder.setLength(0);
      }
      catch(Exception e)
      {
         // Errors are kept rather than thrown, so parsing goes on with the next element; only the
         // last message remains.
         WeatherError = e.getMessage();
      }
   }

   @Override
   public void characters(char[] ch, int start, int length)
   {
      try
      {
         super.characters(ch, start, length);

         // Each call overwrites the buffer, so text split across calls keeps only its last piece.
         this.builder.setLength(0);
         builder.append(ch, start, length);
      }
      catch(Exception e)
      {
         WeatherError = e.getMessage();
      }

   }
}
