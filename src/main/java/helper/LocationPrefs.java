/*
 * Static accessors over two Settings.System keys, plus helpers for temperature and location
 * providers. The getters never return null: a missing location reads as "", meaning automatic, and
 * a missing unit reads as "F". Writes go through Settings.System.putString, which needs permission
 * to write system settings.
 */
package helper;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * The weather location ("name,id", "" for automatic) and temperature unit ("C" or "F"), kept in
 * Settings.System so that every widget process reads the same values.
 */
public class LocationPrefs {
	public static final String KEY_LOCATION = "app_theme_weather_location";
	public static final String KEY_TEMP_UNIT = "app_theme_weather_temp_unit";

	public static String getLocation(ContentResolver resolver) {
		String location = Settings.System.getString(resolver, KEY_LOCATION);
		return location == null ? "" : location;
	}

	public static void setLocation(ContentResolver resolver, String location) {
		Settings.System.putString(resolver, KEY_LOCATION, location);
	}

	public static String getTempUnit(ContentResolver resolver) {
		String unit = Settings.System.getString(resolver, KEY_TEMP_UNIT);
		return unit == null ? "F" : unit;
	}

	public static void setTempUnit(ContentResolver resolver, String unit) {
		Settings.System.putString(resolver, KEY_TEMP_UNIT, unit);
	}

	/**
	 * Weather is fetched in imperial units: Celsius converts, Fahrenheit stays.
	 */
	public static int convertTemperature(int fahrenheit, boolean toCelsius) {
		// The division is done in float, so the result rounds to the nearest degree: 50 F gives 18
		// * 5 / 9 = 10, and 33 F gives 0.56, which rounds to 1.
		return toCelsius ? Math.round((fahrenheit - 32) * 5 / 9f) : fahrenheit;
	}

	/**
	 * The best enabled provider for the weather client's criteria, or null when none is enabled.
	 */
	public static String getLocationProvider(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Passing true makes getBestProvider consider only enabled providers.
		return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
	}
}
