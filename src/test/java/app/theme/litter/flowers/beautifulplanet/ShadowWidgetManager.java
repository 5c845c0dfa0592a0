/*
 * Makes a provider-wide widget update reach every widget id bound to that provider, so tests can
 * read the pushed views per id.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's part that Robolectric leaves out: views pushed to a provider reach each of its
 * placed widgets, as the launcher's AppWidgetHost would show them.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Looks up the bound ids at the time of the call, so a widget placed afterwards gets only
		// later updates.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
