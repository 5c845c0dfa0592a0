/*
 * The style-1 counterpart of the weather listener. A success is stored in WeatherHolder, then
 * ClockWidgetProvider gets the load state and new views pushed from createViews.
 */
package helper;

import android.content.Context;

import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider;
import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Stores the current weather for the style-1 widget and redraws it; a failure shows the no-data
 * tip.
 */
public class CurrentWeatherCallback implements WeatherClient.WeatherEventListener {
	private final Context context;

	public CurrentWeatherCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onWeatherRetrieved(CurrentWeather weather) {
		// Stored first so that createViews, which runs during the redraw, can see this weather.
		WeatherHolder.get(context).setCurrentWeather(weather);
		redraw(LoadState.SUCESSED);
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		redraw(LoadState.FAILED);
	}

	@Override
	public void onConnectionError(Throwable t) {
		redraw(LoadState.FAILED);
	}

	/**
	 * Every outcome ends here, with the state set before the views are created.
	 */
	private void redraw(LoadState state) {
		ClockWidgetProvider.setLoadState(state);
		ClockWidgetProvider.pushViews(context, ClockWidgetProvider.createViews(context));
	}
}
