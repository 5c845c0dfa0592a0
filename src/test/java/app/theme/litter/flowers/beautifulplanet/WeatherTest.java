/*
 * Checks the style-1 widget's weather path end to end against the local weather server. The chosen
 * or nearest city is fetched, temperatures arrive imperial and are shown in the chosen unit, and
 * failures leave a load state and a tip on the face. placeAndWait places a widget, waits through
 * settle and keeps a snapshot of the face in face for the pixel checks. The last test calls the
 * helpers directly, with no widget.
 */
package app.theme.litter.flowers.beautifulplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.theme.litter.flowers.beautifulplanet.ClockWidgetProvider.LoadState;
import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import helper.ConditionIconMapper;
import helper.LocationPrefs;
import helper.WeatherHolder;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private final WidgetHost host = new WidgetHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * A copy, so later redraws of the widget do not change it; placeAndWait sets it.
	 */
	private Bitmap face;

	/** Runs until the style-1 load has ended: the weather and forecast are in, or it failed. */
	private boolean settle() throws InterruptedException {
		WeatherHolder holder = WeatherHolder.get(host.app);
		return host.runUntil(() -> {
			LoadState state = WidgetHost.loadState();
			return state == LoadState.FAILED || state == LoadState.NOPROVIDER
					|| holder.currentWeather() != null && holder.forecast() != null;
		});
	}

	private CurrentWeather placeAndWait() throws Exception {
		int id = host.place(ClockWidgetProvider.class);
		assertTrue(settle());
		face = host.bitmap(id, R.id.widget).copy(Bitmap.Config.ARGB_8888, false);
		return WeatherHolder.get(host.app).currentWeather();
	}

	@Test
	public void chosenCityWeatherIsFetchedImperialAndShownInTheChosenUnit() throws Exception {
		LocationPrefs.setLocation(host.app.getContentResolver(), "Paris,2988507");
		LocationPrefs.setTempUnit(host.app.getContentResolver(), "C");
		CurrentWeather weather = placeAndWait();
		assertEquals("Paris", weather.weather.location.getCity());
		assertEquals(59f, weather.weather.temperature.getTemp(), 0.01f); // 15 °C in the data file
		// The server returns as many days as the request's cnt, so three days means the app asked
		// for three.
		assertEquals(3, WeatherHolder.get(host.app).forecast().getForecast().size());
		assertTrue(WidgetHost.count(face, host.color(R.color.temp_font_color)) > 0);

		LocationPrefs.setTempUnit(host.app.getContentResolver(), "F");
		// Widget id 1 is the one just placed, since each host numbers its widgets from 1.
		ClockWidgetProvider.refreshAll(host.app);
		assertFalse(face.sameAs(host.bitmap(1, R.id.widget)));
	}

	@Test
	public void withNoCityTheDeviceLocationPicksTheCity() throws Exception {
		// The server sorts its cities by plain distance in degrees from the fix, and Parma comes
		// first for these coordinates.
		host.locate(44.8, 10.3);
		assertEquals("Parma", placeAndWait().weather.location.getCity());
	}

	@Test
	public void failuresShowTheirTips() throws Exception {
		host.locate(Double.NaN, 0);
		// With location off and no stored city, no weather loads and the face is drawn in the
		// loading colour.
		assertEquals(null, placeAndWait());
		assertEquals(LoadState.NOPROVIDER, WidgetHost.loadState());
		assertTrue(WidgetHost.count(face, host.color(R.color.loading_font_color)) > 0);

		for (boolean serviceUp : new boolean[] { true, false }) {
			// An id the service doesn't know answers 404; a stopped service refuses the connection.
			LocationPrefs.setLocation(host.app.getContentResolver(), serviceUp ? "Nowhere,1" : "Paris,2988507");
			if (!serviceUp) {
				host.stop();
			}
			// Each pass starts a new update, and settle waits for it to end as FAILED.
			WidgetUpdater.update(host.app);
			assertTrue(settle());
			assertEquals(LoadState.FAILED, WidgetHost.loadState());
			assertEquals(null, WeatherHolder.get(host.app).currentWeather());
		}
	}

	@Test
	public void unitsLocationsAndIconsFollowTheirRules() {
		// Celsius is (F − 32) × 5 / 9 rounded: 59 gives 15, −4 gives −36 × 5 / 9 = −20, and 30
		// gives −1.1, so −1; false returns the value unchanged.
		assertEquals(15, LocationPrefs.convertTemperature(59, true));
		assertEquals(-20, LocationPrefs.convertTemperature(-4, true));
		assertEquals(-1, LocationPrefs.convertTemperature(30, true)); // -1.1 rounds to -1
		assertEquals(59, LocationPrefs.convertTemperature(59, false));
		assertEquals("F", LocationPrefs.getTempUnit(host.app.getContentResolver()));
		assertEquals("", LocationPrefs.getLocation(host.app.getContentResolver()));

		// toQuery keeps the id after the comma, and an empty location stays empty.
		assertEquals("2988507", WeatherLocationPreference.toQuery("Paris,2988507"));
		assertEquals("", WeatherLocationPreference.toQuery(""));

		assertEquals(R.drawable.weather_thunder, ConditionIconMapper.iconRes("Thunderstorm", 211));
		assertEquals(R.drawable.weather_rain, ConditionIconMapper.iconRes("Drizzle", 300));
		assertEquals(R.drawable.weather_snow, ConditionIconMapper.iconRes("Snow", 600));
		assertEquals(R.drawable.weather_fog, ConditionIconMapper.iconRes("Fog", 741));
		assertEquals(R.drawable.weather_clear, ConditionIconMapper.iconRes("Clear", 800));
		assertEquals(R.drawable.weather_clouds, ConditionIconMapper.iconRes("Clouds", 802));
		assertEquals(R.drawable.weather_clear, ConditionIconMapper.iconRes("Clear", 0));
	}
}
