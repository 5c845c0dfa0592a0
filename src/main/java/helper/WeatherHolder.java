/*
 * A lazily created singleton holding one WeatherClient, its WeatherConfig, and the latest current
 * weather and forecast written by the listeners. The first get builds it from the application
 * context, and later calls do not use their context. The listeners write the weather here and
 * widget code reads it back through the getters.
 */
package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * The process-wide weather client (OpenWeatherMap through okhttp, answering on the main looper),
 * its config, and the last weather the callbacks stored.
 */
public class WeatherHolder {
	private static WeatherHolder instance;

	/**
	 * One config object for the holder's whole life; config() hands out this same instance.
	 */
	private final WeatherConfig config = new WeatherConfig();
	private WeatherClient client;
	/**
	 * Null until the first successful weather answer is stored.
	 */
	private CurrentWeather currentWeather;
	private WeatherForecast forecast;

	private WeatherHolder(Context context) {
		try {
			client = new WeatherClient.ClientBuilder().attach(context)
					.provider(new OpenweathermapProviderType()).httpClient(WeatherDefaultClient.class)
					.config(config).build();
		} catch (WeatherProviderInstantiationException e) {
			// If the provider fails to instantiate, client stays null and client() returns null.
			client = null;
		}
	}

	public static synchronized WeatherHolder get(Context context) {
		if (instance == null) {
			// Built from the application context, so the singleton never holds an activity or a
			// service.
			instance = new WeatherHolder(context.getApplicationContext());
		}
		return instance;
	}

	public WeatherClient client() {
		return client;
	}

	public WeatherConfig config() {
		return config;
	}

	public CurrentWeather currentWeather() {
		return currentWeather;
	}

	public void setCurrentWeather(CurrentWeather currentWeather) {
		this.currentWeather = currentWeather;
	}

	public WeatherForecast forecast() {
		return forecast;
	}

	public void setForecast(WeatherForecast forecast) {
		this.forecast = forecast;
	}
}
