/*
 * Drives the location chooser against the local weather server and a widget placed through
 * WidgetHost. It checks the rows a typed query lists, what picking a row stores and returns, the
 * cancel path, and the settings screen that opens the chooser and stores the temperature unit.
 * JUnit makes a new instance per test, so the host, the chooser built by setup() and its list and
 * adapter are all fresh each time, and tearDown stops the host's server.
 */
package app.theme.litter.flowers.beautifulplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog.CityAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import helper.LocationPrefs;
import helper.WeatherHolder;

@RunWith(RobolectricTestRunner.class)
public class LocationChooserTest {
	/**
	 * Initialised first, so its constructor has started the server, set the proxy and reset the
	 * weather holder before the chooser below is set up.
	 */
	private final WidgetHost host = new WidgetHost();
	private final ActivityController<LocationChooserDialog> controller =
			Robolectric.buildActivity(LocationChooserDialog.class).setup();
	private final LocationChooserDialog dialog = controller.get();
	private final ListView list = dialog.findViewById(R.id.city_list);
	private final CityAdapter adapter = (CityAdapter) list.getAdapter();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Inflates a new row for the position, with no view to recycle, and reads one of its
	 * TextViews; a textId the row lacks ends in a NullPointerException.
	 */
	private String row(int position, int textId) {
		return ((TextView) adapter.getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/**
	 * Setting the text starts the search; the host then runs until the first row holds a city, for
	 * at most ten seconds, and the outcome is not checked here.
	 */
	private void type(String query) throws InterruptedException {
		((EditText) dialog.findViewById(R.id.location_query)).setText(query);
		host.runUntil(() -> adapter.getCityAt(0) != null);
	}

	@Test
	public void typedQueryListsCitiesAndPickingOneLoadsItsWeather() throws Exception {
		// Location is off, so the placed widget has no city of its own until one is picked.
		host.locate(Double.NaN, 0);
		int id = host.place(ClockWidgetProvider.class);
		// The server matches names by prefix, ignoring case, in the order of its data file, so
		// "Par" gives Paris and then Parma.
		type("Par");
		assertEquals(2, adapter.getCount());
		assertEquals("Paris", row(0, android.R.id.text1));
		assertEquals("FR", row(0, android.R.id.text2));
		assertEquals("Parma", row(1, android.R.id.text1));

		list.performItemClick(null, 0, adapter.getItemId(0));
		// The stored location is the city name and its numeric id joined by a comma.
		assertEquals("Paris,2988507", LocationPrefs.getLocation(host.app.getContentResolver()));
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());
		controller.pause();
		// A pause after a pick must not send the "canceled" broadcast that leaving without a
		// choice sends.
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream().noneMatch(i -> "canceled".equals(i.getAction())));
		assertTrue(host.runUntil(() -> WeatherHolder.get(host.app).currentWeather() != null));
		assertEquals("Paris", WeatherHolder.get(host.app).currentWeather().weather.location.getCity());
		assertTrue(WidgetHost.count(host.bitmap(id, R.id.widget), host.color(R.color.temp_font_color)) > 0);
	}

	@Test
	public void emptyQueryOffersTheAutomaticRowWhichLocatesTheDevice() throws Exception {
		// Typing and then clearing checks that an empty query replaces earlier results with the
		// single automatic row, which has no city.
		type("Ber");
		type("");
		assertEquals(1, adapter.getCount());
		assertNull(adapter.getCityAt(0));
		assertEquals(host.app.getString(R.string.pref_weather_location_automatic), row(0, android.R.id.text1));

		host.locate(Double.NaN, 0);
		list.performItemClick(null, 0, adapter.getItemId(0));
		assertEquals(host.app.getString(R.string.weather_no_location), ShadowToast.getTextOfLatestToast());

		// With a fix near Berlin, the automatic row lists the nearest city, but the dialog stays
		// open and nothing is stored until a row is picked.
		host.locate(52.5, 13.4);
		list.performItemClick(null, 0, adapter.getItemId(0));
		assertEquals(host.app.getString(R.string.locating), ShadowToast.getTextOfLatestToast());
		host.runUntil(() -> adapter.getCityAt(0) != null);
		assertEquals("Berlin", row(0, android.R.id.text1));
		assertFalse(dialog.isFinishing());
		assertEquals("", LocationPrefs.getLocation(host.app.getContentResolver()));
	}

	@Test
	public void leavingWithoutAChoiceCancels() {
		LocationPrefs.setLocation(host.app.getContentResolver(), "Rome,3169070");
		controller.pause();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream().anyMatch(i -> "canceled".equals(i.getAction())));
		assertEquals("Rome,3169070", LocationPrefs.getLocation(host.app.getContentResolver()));
	}

	@Test
	public void settingsShowTheLocationOpenTheChooserAndStoreTheUnit() throws Exception {
		LocationPrefs.setLocation(host.app.getContentResolver(), "Paris,2988507");
		int id = host.place(ClockWidgetProvider.class);
		host.runUntil(() -> WeatherHolder.get(host.app).currentWeather() != null);
		host.run();
		// Copied so that the later comparison has the Fahrenheit face to compare against.
		Bitmap fahrenheit = host.bitmap(id, R.id.widget).copy(Bitmap.Config.ARGB_8888, false);

		WeatherSettingsActivity settings = Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();
		Preference location = settings.findPreference("pref_key_location");
		// The summary is the city part of the stored name,id value.
		assertEquals("Paris", location.getSummary());
		settings.getListView().performItemClick(null, 0, 0);
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(LocationChooserDialog.class.getName(), chooser.getComponent().getClassName());

		ListPreference unit = (ListPreference) settings.findPreference(settings.getString(R.string.pref_key_temp_unit));
		assertEquals("F", unit.getValue());
		// The listener is called directly, as a user's choice would call it; the stored "C" and a
		// time tick must then redraw the widget.
		unit.getOnPreferenceChangeListener().onPreferenceChange(unit, "C");
		assertEquals("C", LocationPrefs.getTempUnit(host.app.getContentResolver()));
		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.run();
		assertFalse(fahrenheit.sameAs(host.bitmap(id, R.id.widget)));
	}
}
