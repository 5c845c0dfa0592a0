/*
 * Robolectric tests for the style-3 battery face. They push battery levels through a WidgetHost
 * and render the widget's image to a bitmap. The shown icon is found by counting pixels of a
 * colour taken from each icon, and the percent text by its font colour. They also check that each
 * provider's views stay on its own widgets.
 */
package app.theme.litter.flowers.beautifulplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {
	/**
	 * A new host for each test; tearDown stops it.
	 */
	private final WidgetHost host = new WidgetHost();

	@After
	public void tearDown() {
		host.stop();
	}
	/**
	 * Ordered from 10 to 100 percent, one icon for each tenth.
	 */
	private final int[] icons = { R.drawable.battery3_10, R.drawable.battery3_20, R.drawable.battery3_30,
			R.drawable.battery3_40, R.drawable.battery3_50, R.drawable.battery3_60, R.drawable.battery3_70,
			R.drawable.battery3_80, R.drawable.battery3_90, R.drawable.battery3_100 };

	/** Which battery icon the face shows, or -1 for none. */
	private int shownIcon(Bitmap face) {
		// The first icon whose corner colour covers more than 1000 face pixels wins, so the icons
		// must differ in that colour.
		for (int i = 0; i < icons.length; i++) {
			// Each icon is decoded again on every call and sampled at pixel (0, 0).
			int color = BitmapFactory.decodeResource(host.app.getResources(), icons[i]).getPixel(0, 0);
			if (WidgetHost.count(face, color) > 1000) {
				return icons[i];
			}
		}
		return -1;
	}

	private boolean showsPercentText(Bitmap face) {
		return WidgetHost.count(face, host.color(R.color.battery_font_color_3)) > 0;
	}

	@Test
	public void batteryChangesRedrawOnlyTheBatteryWidget() {
		int style1 = host.place(ClockWidgetProvider.class);
		int style3 = host.place(ClockWidgetProvider3.class);
		// 45 of 100 is 45 percent, which falls between 41 and 50 and shows the 50 icon.
		host.battery(45, 100);
		Bitmap face = host.bitmap(style3, R.id.widget_3);
		assertEquals(R.drawable.battery3_50, shownIcon(face));
		assertTrue(showsPercentText(face));
		// 8 percent falls in the lowest tenth.
		host.battery(8, 100);
		assertEquals(R.drawable.battery3_10, shownIcon(host.bitmap(style3, R.id.widget_3)));

		// Each provider's views reach only its own widgets.
		assertNull(shadowOf(host.widgets).getViewFor(style1).findViewById(R.id.widget_3));
		assertNull(shadowOf(host.widgets).getViewFor(style3).findViewById(R.id.widget));
		// Clicking the weather area of the style-3 face must open the settings activity.
		host.image(style3, R.id.widget_3).getRootView().findViewById(R.id.widget_weather_3).performClick();
		assertEquals(WeatherSettingsActivity.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void batteryRangesPickOneIconAndTextAboveZero() {
		int id = host.place(ClockWidgetProvider3.class);
		// The edges of each tenth: 10 still shows the 10 icon and 11 moves up. 0 shows an icon but
		// no text, and 101 shows neither.
		int[][] cases = { { 0, R.drawable.battery3_10 }, { 10, R.drawable.battery3_10 },
				{ 11, R.drawable.battery3_20 }, { 90, R.drawable.battery3_90 },
				{ 91, R.drawable.battery3_100 }, { 100, R.drawable.battery3_100 }, { 101, -1 } };
		for (int[] c : cases) {
			// Called directly instead of through the battery broadcast, so the level is given as a
			// percent.
			ClockWidgetProvider3.updateBatteryOnly(host.app, c[0]);
			Bitmap face = host.bitmap(id, R.id.widget_3);
			assertEquals("level " + c[0], c[1], shownIcon(face));
			assertEquals("level " + c[0], c[0] > 0, showsPercentText(face));
		}
		// Battery levels come as a share of the scale.
		host.battery(3, 5);
		// 3 of 5 is 60 percent, which shows the 60 icon.
		assertEquals(R.drawable.battery3_60, shownIcon(host.bitmap(id, R.id.widget_3)));
	}
}
