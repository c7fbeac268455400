/*
 * Holds one reading of the weather now: the temperature as whole degrees Celsius, with Fahrenheit
 * derived on each request, and the condition, humidity, wind, pressure and cloudiness as strings
 * ready to display. Text fields stay null and the temperature stays 0 until they are set.
 */
package ralbevan.GSFlipClockWallpaperTrial;

/**
 * The weather now: temperature in Celsius and the texts that are shown as they are.
 */
public class WeatherCurrentCondition {
	private String condition = null;
	private int tempCelcius = 0;
	private String humidity = null;
	private String windCondition = null;
	private String pressure = null;
	private String cloudiness = null;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getTempCelcius() {
		return tempCelcius;
	}

	public void setTempCelcius(int temp) {
		this.tempCelcius = temp;
	}

	/**
	 * Nothing is cached; WeatherUtils converts on every call, and the tests pin that conversion,
	 * e.g. -8 gives 17 and 100 gives 212.
	 */
	public int getTempFahrenheit() {
		return WeatherUtils.celsiusToFahrenheit(tempCelcius);
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWindCondition() {
		return windCondition;
	}

	public void setWindCondition(String windCondition) {
		this.windCondition = windCondition;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getCloudiness() {
		return cloudiness;
	}

	public void setCloudiness(String cloudiness) {
		this.cloudiness = cloudiness;
	}
}
