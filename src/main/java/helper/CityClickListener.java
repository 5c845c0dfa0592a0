/*
 * Handles taps in the chooser's list by asking the dialog's adapter for the key of the tapped row.
 */
package helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog;
import app.theme.litter.flowers.beautifulplanet.WidgetUpdater;

/**
 * A tapped city is stored, reported as the dialog's result, and loaded by the widgets. The
 * automatic row only starts locating (its key is "").
 */
public class CityClickListener implements AdapterView.OnItemClickListener {
	private final LocationChooserDialog activity;

	public CityClickListener(LocationChooserDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = LocationChooserDialog.getAdapter(activity).cityKey(position);
		// An empty key returns before anything is stored, so the dialog stays open.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		LocationPrefs.setLocation(activity.getContentResolver(), key);
		// Marks on the dialog that a result was sent, before the result is set and the dialog
		// finishes.
		LocationChooserDialog.setResultSent(activity, true);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		// Runs after the location was written to Settings.System, so the update sees the new city.
		WidgetUpdater.update(activity);
	}
}
