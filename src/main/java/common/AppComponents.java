/*
 * Sets the shared application context first, then builds the weather singleton from the
 * application so its client exists early.
 */
package common;

import android.app.Application;

import helper.AppContextHolder;
import helper.WeatherHolder;

/**
 * Builds the app's process-wide components.
 */
public class AppComponents {
	public void init(Application application) {
		AppContextHolder.set(application);
		WeatherHolder.get(application);
	}
}
