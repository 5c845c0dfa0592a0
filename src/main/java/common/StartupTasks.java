/*
 * Called with the Application once the process starts; it only hands off to WidgetUpdater.start.
 */
package common;

import android.app.Application;

import app.theme.litter.flowers.beautifulplanet.WidgetUpdater;

/**
 * Work done once the process is up: the updater runs again so that time ticks and battery changes
 * reach widgets placed before a restart.
 */
public class StartupTasks {
	public static void run(Application application) {
		WidgetUpdater.start(application);
	}
}
