/*
 * Reads Resources.getSystem(), which describes the default display and not any app's
 * configuration.
 */
package helper;

import android.content.res.Resources;

/**
 * Screen width and dp conversion from the system display metrics, so static fields can use them
 * before any Context exists.
 */
public class DeviceUtils {
	public static int screenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int dp(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
