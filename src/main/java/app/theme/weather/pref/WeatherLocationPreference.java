/*
 * Shows and edits the weather location setting. A click starts the chooser activity for a result.
 * The summary is read again from LocationPrefs each time it is asked for, so it reflects the
 * stored value without listening for changes.
 */
package app.theme.weather.pref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog;
import app.theme.weather.R;

import helper.LocationPrefs;

/**
 * The settings screen's location entry. It opens LocationChooserDialog and shows the chosen city's
 * name, or the automatic label when none is chosen. A stored location is "name,id".
 */
public class WeatherLocationPreference extends Preference {
	/**
	 * The request code passed with the chooser intent; the hosting activity gets it back with the
	 * chooser's result.
	 */
	public static final int REQUEST_LOCATION = 1;

	public WeatherLocationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The city id that weather requests take: the part after the last comma.
	 */
	public static String toQuery(String location) {
		// Without a comma, lastIndexOf gives -1 and the whole string is returned; "Paris,2988507"
		// yields "2988507".
		return location.substring(location.lastIndexOf(',') + 1);
	}

	@Override
	public CharSequence getSummary() {
		String location = LocationPrefs.getLocation(getContext().getContentResolver());
		if (TextUtils.isEmpty(location)) {
			return getContext().getString(R.string.pref_weather_location_automatic);
		}
		// Math.max keeps a value without a comma from reaching substring(0, -1), which would
		// throw; such a value shows as an empty summary.
		return location.substring(0, Math.max(0, location.lastIndexOf(',')));
	}

	/**
	 * getContext() must be an Activity for this cast to hold.
	 */
	@Override
	protected void onClick() {
		((Activity) getContext()).startActivityForResult(
				new Intent(getContext(), LocationChooserDialog.class), REQUEST_LOCATION);
	}
}
