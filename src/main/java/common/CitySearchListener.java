/*
 * Listens for a reverse lookup of the device's position for ClockWidgetProvider3. A found city
 * starts the weather fetch. Every failure path sets the FAILED state, then builds and pushes the
 * widget views.
 */
package common;

import android.content.Context;

import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider3;
import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider3.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * The city found at the device's location: its weather is fetched for the style-3 widget. No city
 * or an error shows the no-data tip.
 */
public class CitySearchListener implements WeatherClient.CityEventListener {
	private final Context context;

	public CitySearchListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCityListRetrieved(List<City> cities) {
		if (cities == null || cities.isEmpty()) {
			fail();
		} else {
			// Only the first city is used, and its id becomes the weather query.
			ClockWidgetProvider3.loadWeather(context, cities.get(0).getId());
		}
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		fail();
	}

	@Override
	public void onConnectionError(Throwable t) {
		fail();
	}

	/**
	 * Shared by an empty result, a provider error and a connection error; the state is set first
	 * so the views built next can reflect it.
	 */
	private void fail() {
		ClockWidgetProvider3.setLoadState(LoadState.FAILED);
		ClockWidgetProvider3.pushViews(context, ClockWidgetProvider3.buildViews(context));
	}
}
