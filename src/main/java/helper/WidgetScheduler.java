/*
 * Schedules and cancels the hourly update alarm. Both build their PendingIntent the same way, so
 * cancel matches the alarm that schedule set.
 */
package helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import app.theme.litter.flowers.beautifulplanet.WidgetUpdater;

/**
 * The repeating alarm that has WidgetUpdater reload the weather of every placed widget.
 */
public class WidgetScheduler {
	private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

	public static void schedule(Context context) {
		// ELAPSED_REALTIME does not wake the device. The first run comes one interval from now,
		// and inexact timing lets the system batch it with other alarms.
		alarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, updateIntent(context));
	}

	public static void cancel(Context context) {
		alarmManager(context).cancel(updateIntent(context));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent updateIntent(Context context) {
		// Request code 0 and WidgetUpdater's update intent, with no flags.
		return PendingIntent.getService(context, 0, WidgetUpdater.updateIntent(context), 0);
	}
}
