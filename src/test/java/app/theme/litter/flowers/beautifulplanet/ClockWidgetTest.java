/*
 * Robolectric tests for the style-1 clock widget. Placing it loads weather for a stored location,
 * draws the temperature and icon, schedules one update alarm, redraws on a time tick and routes
 * clicks. Removing the last widget must cancel the alarm. The default time zone is saved at
 * construction and restored in tearDown because one test changes it.
 */
package app.theme.litter.flowers.beautifulplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.AlarmClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import helper.LocationPrefs;
import helper.WeatherHolder;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
	private final WidgetHost host = new WidgetHost();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		host.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void placedWidgetShowsWeatherRedrawsEachMinuteAndOpensClockAndSettings() throws Exception {
		// A stored "name,id" location, so the widget fetches by city id instead of locating the
		// device.
		LocationPrefs.setLocation(host.app.getContentResolver(), "Paris,2988507");
		int id = host.place(ClockWidgetProvider.class);
		// Waits for the weather answer to reach WeatherHolder; the assertion fails if runUntil
		// gives up.
		assertTrue(host.runUntil(() -> WeatherHolder.get(host.app).currentWeather() != null));
		host.run();
		// Copied so the later comparison uses the face as it was before the tick.
		Bitmap face = host.bitmap(id, R.id.widget).copy(Bitmap.Config.ARGB_8888, false);
		assertTrue(WidgetHost.count(face, host.color(R.color.temp_font_color)) > 0);
		assertTrue(WidgetHost.count(face, 0xFFB0BEC5) > 1000); // Paris: clouds icon
		// Placing the widget schedules exactly one repeating alarm.
		assertEquals(1, shadowOf(host.app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

		// The device's clock moves on by half an hour (a zone with a :30 offset).
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// The tick makes the provider redraw, and the new zone changes the time shown, so the face
		// must differ.
		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.run();
		assertFalse(face.sameAs(host.bitmap(id, R.id.widget)));

		// Clears activities started earlier, so the next started activity is the one from this
		// click.
		shadowOf(host.app).clearNextStartedActivities();
		host.image(id, R.id.widget).getRootView().findViewById(R.id.widget_weather).performClick();
		assertEquals(WeatherSettingsActivity.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		// The clock area opens the alarms screen through the intent from ClockIntentFactory.
		host.image(id, R.id.widget).getRootView().findViewById(R.id.widget_clock).performClick();
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void removingTheLastWidgetCancelsTheAlarm() {
		host.place(ClockWidgetProvider.class);
		AlarmManager alarms = host.app.getSystemService(AlarmManager.class);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// The scheduled PendingIntent carries WidgetUpdater's update action.
		assertEquals(WidgetUpdater.ACTION_UPDATE, shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation)
				.getSavedIntent().getAction());
		// The system sends this broadcast when a provider's last widget is removed.
		host.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
				.setComponent(new ComponentName(host.app, ClockWidgetProvider.class)));
		// Delivers the queued work before the alarm list is checked.
		host.run();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
