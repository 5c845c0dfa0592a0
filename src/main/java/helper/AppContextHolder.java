/*
 * A static holder; get returns null until set has been called.
 */
package helper;

import android.content.Context;

/**
 * The application context, set once at start.
 */
public class AppContextHolder {
	private static Context context;

	public static void set(Context appContext) {
		context = appContext;
	}

	public static Context get() {
		return context;
	}
}
