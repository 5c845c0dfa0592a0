/*
 * Receives the current-weather answer for ClockWidgetProvider3. A success is cached in the shared
 * WeatherHolder before the redraw. Both error kinds only redraw with the FAILED state.
 */
package common;

import android.content.Context;

import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider3;
import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider3.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import helper.WeatherHolder;

/**
 * Stores the current weather for the style-3 widget and redraws it; a failure shows the no-data
 * tip.
 */
public class CurrentWeatherListener implements WeatherClient.WeatherEventListener {
	private final Context context;

	public CurrentWeatherListener(Context context) {
		this.context = context;
	}

	@Override
	public void onWeatherRetrieved(CurrentWeather weather) {
		// Stored before redrawing so that the rebuilt views can read the new weather from
		// WeatherHolder.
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
	 * Every outcome ends here: the state is recorded, then views are built and pushed to the
	 * style-3 widgets.
	 */
	private void redraw(LoadState state) {
		ClockWidgetProvider3.setLoadState(state);
		ClockWidgetProvider3.pushViews(context, ClockWidgetProvider3.buildViews(context));
	}
}
