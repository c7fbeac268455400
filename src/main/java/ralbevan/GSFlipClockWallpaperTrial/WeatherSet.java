package ralbevan.GSFlipClockWallpaperTrial;

import java.util.ArrayList;

/**
 * The current condition and the forecast days that NewWeatherHandler reads from one document.
 */
public class WeatherSet {
	private WeatherCurrentCondition myCurrentCondition = null;
	private ArrayList<WeatherForecastCondition> myForecastConditions = new ArrayList<WeatherForecastCondition>();

	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return myCurrentCondition;
	}

	public void setWeatherCurrentCondition(WeatherCurrentCondition myCurrentWeather) {
		this.myCurrentCondition = myCurrentWeather;
	}

	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return myForecastConditions;
	}

	/** The forecast day added last, or null before the first one. */
	public WeatherForecastCondition getLastWeatherForecastCondition() {
		if (myForecastConditions.size() == 0)
			return null;
		return myForecastConditions.get(myForecastConditions.size() - 1);
	}
}
