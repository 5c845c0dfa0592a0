/*
 * Plays the home screen and the device for widget tests under Robolectric. The constructor starts
 * the local weather server as the HTTP proxy, registers a clock app and clears static state that
 * earlier tests left behind. locate and battery set what the device reports, place binds an id and
 * sends the placement broadcasts, and run drives the main looper and any started WidgetUpdater.
 * Tests wait with runUntil, read results through loadState, bitmap and count, and call stop to
 * close the server.
 */
package app.theme.litter.flowers.beautifulplanet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import helper.WeatherHolder;

import stubs.WeatherServiceStub;

/**
 * Does the host's part for the app under Robolectric: the weather stand-in, the device's location
 * and battery, placed widgets, started services and the main looper.
 */
class WidgetHost {
	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	WeatherServiceStub weather;
	/**
	 * Created for the first started service and then reused, so every later start goes to the same
	 * WidgetUpdater for this host's life.
	 */
	private ServiceController<WidgetUpdater> updater;
	/**
	 * Ids are shared by all providers and start at 1, so a host's first placed widget is always id
	 * 1.
	 */
	private int nextId = 1;

	/**
	 * A device with a clock app whose weather requests reach the stand-in. Robolectric keeps
	 * static state across tests in one JVM, so what a new process would not have is dropped: the
	 * weather holder (built for an earlier test's Application) and the load states.
	 */
	WidgetHost() {
		try {
			weather = new WeatherServiceStub().useAsProxy();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
		// The clock activity that answers ACTION_SHOW_ALARMS lets an alarm-screen intent resolve
		// on this device.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock,
				new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS));
		ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.UNKOWN);
		ClockWidgetProvider3.setLoadState(ClockWidgetProvider3.LoadState.UNKOWN);
		staticField(WeatherHolder.class, "instance", true, null);
	}

	/** Reads a private static field, or first writes value to it when write is set. */
	private static Object staticField(Class<?> owner, String name, boolean write, Object value) {
		try {
			// getDeclaredField sees only fields declared on owner itself; any reflective failure
			// fails the test as an AssertionError.
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			if (write) {
				field.set(null, value);
			}
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void stop() {
		weather.stop();
	}

	/** Puts the device at the coordinates, or turns location off when lat is NaN. */
	void locate(double lat, double lon) {
		LocationManager manager = app.getSystemService(LocationManager.class);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			// All providers are switched together; with NaN the last known location is also
			// cleared to null.
			shadowOf(manager).setProviderEnabled(provider, !Double.isNaN(lat));
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.setTime(SystemClock.elapsedRealtime());
			shadowOf(manager).setLastKnownLocation(provider, Double.isNaN(lat) ? null : location);
		}
	}

	void battery(int level, int scale) {
		// Sent sticky, so a later registration for ACTION_BATTERY_CHANGED gets it at once; level
		// 76 with scale 100 is 76 percent.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
		run();
	}

	/** Binds a widget id to the provider and sends what the launcher's host sends on placement. */
	int place(Class<? extends AppWidgetProvider> provider) {
		ComponentName component = new ComponentName(app, provider);
		int id = nextId++;
		// Checked before binding, so ENABLED goes only with the provider's first widget.
		boolean first = widgets.getAppWidgetIds(component).length == 0;
		shadowOf(widgets).bindAppWidgetId(id, component);
		if (first) {
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
		}
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		run();
		return id;
	}

	/** Runs the main looper and every service started so far. */
	void run() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// A command may start the service again, so starts are drained until none is pending, and
		// the looper is idled after each command.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (updater == null) {
				updater = Robolectric.buildService(WidgetUpdater.class, started).create();
			}
			updater.withIntent(started).startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the app until the condition holds, for at most ten seconds. */
	boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is real time, and the 20 ms sleep gives other threads, such as the HTTP
		// server's, time between runs; false means the condition never held.
		long end = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < end) {
			run();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The style-1 widget's load state, which only its face shows. */
	static ClockWidgetProvider.LoadState loadState() {
		return (ClockWidgetProvider.LoadState) staticField(ClockWidgetProvider.class, "loadState", false, null);
	}

	static int count(Bitmap bitmap, int color) {
		int count = 0;
		// Counts only exact ARGB matches, so blended edge pixels are not counted; a count above
		// zero shows the colour appears somewhere.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				count += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return count;
	}

	int color(int colorRes) {
		return app.getResources().getColor(colorRes);
	}

	ImageView image(int id, int viewId) {
		// The view Robolectric built for the id's latest RemoteViews; the cast fails if viewId is
		// not an ImageView.
		return (ImageView) shadowOf(widgets).getViewFor(id).findViewById(viewId);
	}

	Bitmap bitmap(int id, int viewId) {
		return ((BitmapDrawable) image(id, viewId).getDrawable()).getBitmap();
	}
}
