/*
 * Checks what starting the application leaves behind: a weather client, the context holder, the
 * request queue, the package manager field and a started WidgetUpdater.
 */
package app.theme.litter.flowers.beautifulplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helper.AppContextHolder;
import helper.WeatherHolder;

@RunWith(RobolectricTestRunner.class)
public class WeatherApplicationTest {
	@Test
	public void startBuildsTheComponentsAndStartsTheUpdater() {
		Application app = RuntimeEnvironment.getApplication();
		assertNotNull(WeatherHolder.get(app).client());
		assertEquals(app, AppContextHolder.get());
		assertNotNull(WeatherApplication.getRequestQueue());
		assertEquals(app.getPackageManager(), WeatherApplication.packageManager);
		// getNextStartedService gives the earliest start not yet read, so the updater must be the
		// first service the app starts.
		assertEquals(new ComponentName(app, WidgetUpdater.class),
				shadowOf(app).getNextStartedService().getComponent());
	}
}
