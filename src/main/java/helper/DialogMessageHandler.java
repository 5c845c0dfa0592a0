/*
 * Receives on the main thread the city search results that CitySearchCallback posts.
 */
package helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog;
import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog.CityAdapter;

import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Fills the dialog's list with search results on the main thread.
 */
public class DialogMessageHandler extends Handler {
	public static final int MSG_CITIES = 1;

	private final LocationChooserDialog activity;

	public DialogMessageHandler(LocationChooserDialog activity) {
		// Bound to the main looper whatever thread builds it, so the adapter is changed only on
		// the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Messages with any other code are ignored.
		if (msg.what == MSG_CITIES) {
			CityAdapter adapter = LocationChooserDialog.getAdapter(activity);
			// The list is replaced, not added to.
			adapter.clear();
			adapter.addAll((List<City>) msg.obj);
		}
	}
}
