/*
 * Renders both widget styles as a home screen would show them and saves each face as a PNG to look
 * at; it asserts nothing.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

import helper.WeatherHolder;

/**
 * Starts the app as a home screen would: the weather stand-in serves the device's city (Paris),
 * one widget of each style is placed, and each pushed bitmap is written to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLauncher {
	@Test
	public void launch() throws Exception {
		WidgetHost host = new WidgetHost();
		host.locate(48.85, 2.35);
		int style1 = host.place(ClockWidgetProvider.class);
		int style3 = host.place(ClockWidgetProvider3.class);
		host.battery(76, 100);
		// Waits up to ten seconds for the weather, then runs once more so both widgets redraw with
		// it; on a timeout the faces are still written.
		host.runUntil(() -> WeatherHolder.get(host.app).currentWeather() != null);
		host.run();
		write(host.bitmap(style1, R.id.widget), "target/widget-1.png");
		write(host.bitmap(style3, R.id.widget_3), "target/widget-3.png");
		host.stop();
	}

	private static void write(Bitmap bitmap, String path) throws Exception {
		// The target folder must already exist, or FileOutputStream throws.
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + path + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
