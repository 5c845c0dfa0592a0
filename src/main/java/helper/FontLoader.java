/*
 * Caches typefaces by asset path; load is synchronized, so two threads never create the same
 * typeface twice.
 */
package helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once per process.
 */
public class FontLoader {
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface load(Context context, String assetName) {
		Typeface typeface = cache.get(assetName);
		if (typeface == null) {
			// Uses the context given to the first call for each name; later calls for that name do
			// not read their context.
			typeface = Typeface.createFromAsset(context.getAssets(), assetName);
			cache.put(assetName, typeface);
		}
		return typeface;
	}
}
