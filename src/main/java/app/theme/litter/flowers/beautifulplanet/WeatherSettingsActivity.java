/*
 * Shows the weather preferences and keeps the unit list in step with LocationPrefs. onCreate loads
 * the stored unit into the list and registers for changes, and each change is written back through
 * setTempUnit.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import helper.LocationPrefs;

/**
 * The weather settings: the location entry, which opens the chooser, and the temperature unit,
 * stored with LocationPrefs.
 */
public class WeatherSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.weather_settings);
		ListPreference unit = (ListPreference) findPreference(getString(R.string.pref_key_temp_unit));
		// The shown value comes from LocationPrefs, not from the list's own saved state.
		unit.setValue(LocationPrefs.getTempUnit(getContentResolver()));
		unit.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		LocationPrefs.setTempUnit(getContentResolver(), (String) newValue);
		// Returning true lets the list also store and display the new value.
		return true;
	}

	/**
	 * Back from the chooser: the rows are bound again so the location shows the new city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getListView().invalidateViews();
	}
}
