/*
 * Receives the forecast half of a weather fetch and keeps it in WeatherHolder for later readers.
 */
package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * Stores the forecast. No face draws it, so nothing is redrawn; the current-weather request of
 * the same fetch reports failures.
 */
public class ForecastCallback implements WeatherClient.ForecastWeatherEventListener {
	private final Context context;

	public ForecastCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onWeatherRetrieved(WeatherForecast forecast) {
		// Overwrites any earlier forecast, so WeatherHolder holds only the latest one.
		WeatherHolder.get(context).setForecast(forecast);
	}

	/**
	 * Errors are dropped, and the forecast held so far stays in place.
	 */
	@Override
	public void onWeatherError(WeatherLibException e) {
	}

	@Override
	public void onConnectionError(Throwable t) {
	}
}
