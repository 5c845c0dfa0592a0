/*
 * Watches the chooser's search box; only afterTextChanged acts.
 */
package helper;

import android.text.Editable;
import android.text.TextWatcher;

import app.theme.litter.flowers.beautifulplanet.LocationChooserDialog;

/**
 * Searches cities as the query changes; an empty query clears the list, leaving the automatic
 * row.
 */
public class QueryTextWatcher implements TextWatcher {
	private final LocationChooserDialog activity;

	public QueryTextWatcher(LocationChooserDialog activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed first, so input made only of spaces counts as empty and starts no search.
		String query = s.toString().trim();
		if (query.isEmpty()) {
			LocationChooserDialog.getAdapter(activity).clear();
		} else {
			// Every non-empty change starts its own search, one per edit, with no delay.
			LocationChooserDialog.startSearch(activity, query);
		}
	}
}
