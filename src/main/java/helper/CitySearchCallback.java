/*
 * Bridges the weather client's city search to the chooser dialog. Results are posted as a
 * MSG_CITIES message to the dialog's handler, which updates the adapter on the main thread.
 */
package helper;

import android.os.Message;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Hands the cities found for a query to the dialog's handler. A failed search leaves the list as
 * it is.
 */
public class CitySearchCallback implements WeatherClient.CityEventListener {
	private final LocationChooserDialog activity;

	public CitySearchCallback(LocationChooserDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onCityListRetrieved(List<City> cities) {
		// The list travels in msg.obj as it is, and DialogMessageHandler casts it back to
		// List<City>.
		Message.obtain(LocationChooserDialog.getHandler(activity), DialogMessageHandler.MSG_CITIES,
				cities).sendToTarget();
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
	}

	@Override
	public void onConnectionError(Throwable t) {
	}
}
