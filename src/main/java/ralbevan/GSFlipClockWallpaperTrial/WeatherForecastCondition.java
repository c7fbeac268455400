/*
 * Holds one forecast day: its weekday label, its condition text and its lowest and highest
 * temperature in whole degrees Celsius. The Fahrenheit getters convert through WeatherUtils on
 * every call, and nothing checks that the minimum is not above the maximum.
 */
package ralbevan.GSFlipClockWallpaperTrial;

/**
 * One forecast day: its weekday ("Mon".."Sun"), condition and extremes in Celsius.
 */
public class WeatherForecastCondition {
	private String dayofWeek = null;
	/**
	 * Both extremes read as 0 until they are set.
	 */
	private int tempMinCelsius = 0;
	private int tempMaxCelsius = 0;
	private String condition = null;

	public String getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(String dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	public int getTempMinCelsius() {
		return tempMinCelsius;
	}

	public void setTempMinCelsius(int tempMin) {
		this.tempMinCelsius = tempMin;
	}

	public int getTempMaxCelsius() {
		return tempMaxCelsius;
	}

	public void setTempMaxCelsius(int tempMax) {
		this.tempMaxCelsius = tempMax;
	}

	public int getTempMinFahrenheit() {
		return WeatherUtils.celsiusToFahrenheit(tempMinCelsius);
	}

	public int getTempMaxFahrenheit() {
		return WeatherUtils.celsiusToFahrenheit(tempMaxCelsius);
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
