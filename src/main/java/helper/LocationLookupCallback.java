/*
 * The style-1 reverse-lookup listener. The first city found at the device's position goes to
 * ClockWidgetProvider.requestWeather. An empty result or an error sets FAILED and pushes newly
 * created views.
 */
package helper;

import android.content.Context;

import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider;
import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * The city found at the device's location: its weather is fetched for the style-1 widget. No city
 * or an error shows the no-data tip.
 */
public class LocationLookupCallback implements WeatherClient.CityEventListener {
	private final Context context;

	public LocationLookupCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onCityListRetrieved(List<City> cities) {
		if (cities == null || cities.isEmpty()) {
			fail();
		} else {
			// Only the first match is used, and its id becomes the query for the weather request.
			ClockWidgetProvider.requestWeather(context, cities.get(0).getId());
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
	 * The shared failure path for an empty list, a provider error and a connection error.
	 */
	private void fail() {
		ClockWidgetProvider.setLoadState(LoadState.FAILED);
		ClockWidgetProvider.pushViews(context, ClockWidgetProvider.createViews(context));
	}
}
