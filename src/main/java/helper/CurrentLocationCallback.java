/*
 * Listens for the chooser's lookup of the device's location. It holds the adapter to fill, the
 * toast shown while locating and the context for messages. Both error callbacks reuse the
 * empty-result path by passing null.
 */
package helper;

import android.content.Context;
import android.widget.Toast;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog.CityAdapter;
import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Ends the "locating" toast and lists the cities found at the device's location, or says that
 * no location was found.
 */
public class CurrentLocationCallback implements WeatherClient.CityEventListener {
	private final CityAdapter adapter;
	private final Toast toast;
	private final Context context;

	public CurrentLocationCallback(CityAdapter adapter, Toast toast, Context context) {
		this.adapter = adapter;
		this.toast = toast;
		this.context = context;
	}

	@Override
	public void onCityListRetrieved(List<City> cities) {
		// The toast is cancelled first on every outcome, so it never outlives the lookup.
		toast.cancel();
		if (cities == null || cities.isEmpty()) {
			// The list is left as it was and only the message is shown.
			CityAdapter.showMessage(context, R.string.weather_no_location);
		} else {
			// Clearing first makes the found cities replace earlier search results instead of
			// adding to them.
			adapter.clear();
			adapter.addAll(cities);
		}
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		onCityListRetrieved(null);
	}

	@Override
	public void onConnectionError(Throwable t) {
		onCityListRetrieved(null);
	}
}
