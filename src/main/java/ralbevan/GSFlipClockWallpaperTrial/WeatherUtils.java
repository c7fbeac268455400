/*
 * Integer Fahrenheit/Celsius conversions; casting truncates toward zero, so 0°F gives -17 and 33°F
 * gives 0.
 */
package ralbevan.GSFlipClockWallpaperTrial;

public class WeatherUtils {
    public static int fahrenheitToCelsius(int tFahrenheit) {
        return (int)((5.0f/9.0f) * (tFahrenheit-32));
    }

    public static int celsiusToFahrenheit(int tCelsius) {
        return (int)(((9.0f/5.0f) * tCelsius)+32.0f);
    }
}
