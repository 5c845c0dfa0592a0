/*
 * A started service holding two receivers, registered in onCreate and removed in onDestroy. Time
 * ticks, time changes and time-zone changes redraw both clock providers. Battery broadcasts store
 * a new percentage and redraw style 3. onStartCommand handles ACTION_UPDATE by refreshing both
 * providers with a weather reload. start and update are the static entry points.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

/**
 * Keeps placed widgets current: while it runs, time ticks redraw both faces and battery changes
 * redraw the style-3 face; its update action reloads the weather of every placed widget.
 */
public class WidgetUpdater extends Service {
	public static final String ACTION_UPDATE = "app.theme.litter.flowers.beautifulplanet.action.UPDATE";

	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (int id : widgetIds(context, ClockWidgetProvider.class)) {
				ClockWidgetProvider.refreshWidgetById(context, id);
			}
			for (int id : widgetIds(context, ClockWidgetProvider3.class)) {
				// Redraws with the stored level. Because updateBatteryOnly updates every instance
				// at once, each pass of the loop repeats the same update.
				ClockWidgetProvider3.updateBatteryOnly(context, ClockWidgetProvider3.batteryLevel);
			}
		}
	};

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Converts the reading to a percentage: level 45 on scale 50 gives 90. A scale of zero
			// or below falls back to 100.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
			for (int id : widgetIds(context, ClockWidgetProvider3.class)) {
				ClockWidgetProvider3.updateBatteryOnly(context, level);
			}
		}
	};

	public static Intent updateIntent(Context context) {
		return new Intent(context, WidgetUpdater.class).setAction(ACTION_UPDATE);
	}

	public static void start(Context context) {
		context.startService(new Intent(context, WidgetUpdater.class));
	}

	public static void update(Context context) {
		context.startService(updateIntent(context));
	}

	private static int[] widgetIds(Context context, Class<?> provider) {
		return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code, so
		// the service registers it here.
		IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(timeReceiver, timeFilter);
		// Battery-changed is a sticky broadcast, so registering delivers the current level
		// straight away.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On a sticky restart the intent is null, so only the receivers come back and no refresh
		// runs.
		if (intent != null && ACTION_UPDATE.equals(intent.getAction())) {
			for (int id : widgetIds(this, ClockWidgetProvider.class)) {
				ClockWidgetProvider.refreshWidget(this, true, id);
			}
			for (int id : widgetIds(this, ClockWidgetProvider3.class)) {
				ClockWidgetProvider3.updateBatteryLevel(this, true, ClockWidgetProvider3.batteryLevel);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(timeReceiver);
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
