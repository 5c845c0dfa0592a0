/*
 * Builds the PendingIntent for taps on the clock area.
 */
package helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;

import app.theme.litter.flowers.beautifulplanet.WeatherApplication;

/**
 * The click intent of the clock area: the device's clock app, or null when no app shows alarms or
 * the package manager is not set yet.
 */
public class ClockIntentFactory {
	public static PendingIntent create(Context context) {
		// A static field of WeatherApplication; while it is still null the method returns null
		// instead of asking the context.
		PackageManager packageManager = WeatherApplication.packageManager;
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		// resolveActivity with no flags looks for any activity that handles ACTION_SHOW_ALARMS;
		// none means there is no clock app to open.
		if (packageManager == null || packageManager.resolveActivity(intent, 0) == null) {
			return null;
		}
		// With request code 0 and no flags, later calls get back the same PendingIntent.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
