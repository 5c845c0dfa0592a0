/*
 * Draws an analogue clock face with date, AM/PM marker and current weather into one shared
 * off-screen bitmap, then pushes it to every home-screen instance of this widget provider.
 * Refreshes go through buildViews, which compares the current location query with the last one
 * seen and asks layoutViews to reload weather only when it changed. layoutViews sets the time and
 * date formats, may start a weather load, draws the bitmap and wires the click intents. Weather
 * loading runs through refreshData and fetchWeather, with a static loadState that both blocks
 * overlapping loads and picks the placeholder text drawn when no weather is cached. All state is
 * static, so every caller shares one bitmap, canvas, last location and load state.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import helper.ClockFormatter;
import helper.ClockIntentFactory;
import helper.ConditionIconMapper;
import helper.CurrentWeatherCallback;
import helper.DeviceUtils;
import helper.FontLoader;
import helper.ForecastCallback;
import helper.LocationLookupCallback;
import helper.LocationPrefs;
import helper.WeatherHolder;
import helper.WidgetScheduler;

import java.util.Locale;

public class ClockWidgetProvider extends AppWidgetProvider {
	/**
	 * States of the weather load: drawWidget turns NOPROVIDER, FAILED/UNKOWN and LOADDING into
	 * placeholder texts, and refreshData refuses to start while the state is LOADDING.
	 */
	public enum LoadState {
		UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER
	}

	/**
	 * updateWidget addresses the whole provider component, so the views reach every placed
	 * instance, whatever id is stored here.
	 */
	public static int widgetId;
	/**
	 * Records that creating the clock intent was attempted, so the factory runs once while this
	 * class stays loaded, even when it returns null.
	 */
	private static boolean clockIntentReady = false;
	private static PendingIntent clockIntent;

	/**
	 * Uses the larger base size when screenWidth() exceeds 1000; both choices keep a
	 * height-to-width ratio of 1.75 (840/480 and 700/400).
	 */
	private static final float baseWidth = DeviceUtils.screenWidth() > 1000 ? 480f : 400f;
	private static final float baseHeight = DeviceUtils.screenWidth() > 1000 ? 840f : 700f;

	private static final float aspect = baseHeight / baseWidth;
	private static final float scale = baseWidth / 1080;
	/**
	 * Scales the screen width by baseWidth/1080 and caps it at baseWidth. For a 1080-wide screen,
	 * 480/1080 × 1080 = 480 and the height is 480 × 1.75 = 840. For a 720-wide screen, 400/1080 ×
	 * 720 ≈ 266 and the height is 266 × 1.75 = 465.5, truncated to 465.
	 */
	private static final int bitmapWidth = Math.min((int) (DeviceUtils.screenWidth() * scale), (int) baseWidth);
	private static final int bitmapHeight = (int) (bitmapWidth * aspect);
	/**
	 * Transparent margin on every side of the drawing area; it is added both to the bitmap size
	 * and to the dial offset.
	 */
	private static final int padding = DeviceUtils.dp(8.0F);

	/**
	 * One bitmap and canvas are reused for every render; drawWidgetBitmap creates them lazily and
	 * releaseBitmaps drops them.
	 */
	private static Bitmap bitmap;
	private static Canvas canvas;

	/**
	 * Location query recorded at the last weather reload; buildViews compares the current query
	 * against it.
	 */
	private static String lastLocation = "";
	/**
	 * Set by applyFormats from the system 24-hour setting; drawWidget draws the AM/PM text only
	 * when this is true.
	 */
	private static boolean use12Hour = false;
	private static String[] dayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
			"Sat" };

	// weather
	private static String celsiusUnit = "C";
	private static String fahrenheitUnit = "F";

	/**
	 * Starts as UNKOWN; while no weather is cached, that value makes applyFormats start the first
	 * load.
	 */
	private static LoadState loadState = LoadState.UNKOWN;

	public static LoadState setLoadState(LoadState state) {
		loadState = state;
		return state;
	}

	/**
	 * Public entry points that forward to the private helpers, for callers outside this class.
	 */
	public static void pushViews(Context context, RemoteViews views) {
		updateWidget(context, views);
	}

	public static void requestWeather(Context context, String location) {
		fetchWeather(context, location);
	}

	public static RemoteViews createViews(Context context) {
		return buildViews(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Every system update is handed to WidgetUpdater; the ids passed in are not used here.
		WidgetUpdater.update(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

	}

	@Override
	public void onEnabled(Context context) {
		// Runs when the first instance is added: starts the updater and schedules recurring
		// refreshes, which onDisabled undoes.
		WidgetUpdater.start(context);
		WidgetScheduler.schedule(context);
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed: frees the shared bitmap, so the next render
		// allocates a fresh one, then cancels the schedule.
		releaseBitmaps();
		WidgetScheduler.cancel(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

	}

	/**
	 * Passing true for runLoadWeather forces a weather reload even when the location is unchanged;
	 * refreshWidgetById reloads only when the location changes.
	 */
	public static void refreshWidget(Context context, boolean runLoadWeather, int id) {
		widgetId = id;
		RemoteViews remoteViews = layoutViews(context, runLoadWeather);
		updateWidget(context, remoteViews);
	}

	public static void refreshWidgetById(Context context, int id) {
		widgetId = id;
		RemoteViews remoteViews = buildViews(context);
		updateWidget(context, remoteViews);
	}

	public static void refreshAll(Context context) {
		RemoteViews remoteViews = buildViews(context);
		updateWidget(context, remoteViews);
	}

	/**
	 * Recycling frees the pixel memory. Nulling both fields makes drawWidgetBitmap build a new
	 * bitmap and canvas, since the old canvas would still point at the recycled bitmap.
	 */
	private static void releaseBitmaps() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (canvas != null) {
			canvas = null;
		}
	}

	private static RemoteViews layoutViews(Context context, boolean runLoadWeather) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		// The formats must be set before drawing, because drawWidget reads the strings and the
		// use12Hour flag that applyFormats prepares.
		applyFormats(context, runLoadWeather);
		Bitmap b = drawWidgetBitmap(context);
		views.setImageViewBitmap(R.id.widget, b);

		if (!clockIntentReady) {
			clockIntent = ClockIntentFactory.create(context);
			clockIntentReady = true;
		}
		// With a null intent the clock area gets no click action, while the weather area always
		// opens the settings screen.
		if (clockIntent != null) {
			views.setOnClickPendingIntent(R.id.widget_clock, clockIntent);
		}

		PendingIntent launchIntent = createClickIntent(context);
		views.setOnClickPendingIntent(R.id.widget_weather, launchIntent);

		return views;
	}

	private static RemoteViews buildViews(Context context) {
		String currentLocation = WeatherLocationPreference.toQuery(LocationPrefs.getLocation(context
				.getContentResolver()));
		RemoteViews remoteViews;
		// The reload is skipped when the location is unchanged. The first clause covers a null
		// query, which equals() would not match against an empty lastLocation. Example: a
		// lastLocation of "" and a current query of "London" fail both tests, so lastLocation
		// becomes "London" and the weather reloads.
		if ((TextUtils.isEmpty(currentLocation) && TextUtils.isEmpty(lastLocation))
				|| lastLocation.equals(currentLocation)) {
			remoteViews = layoutViews(context, false);
		} else {
			lastLocation = currentLocation;
			remoteViews = layoutViews(context, true);
		}
		return remoteViews;
	}

	private static void applyFormats(Context context, boolean runLoadWeather) {
		// The hour pattern follows the system clock setting; "hh" yields 01–12, and use12Hour then
		// turns on the AM/PM text.
		if (DateFormat.is24HourFormat(context)) {
			ClockFormatter.instance().setTimeFormat("HH", "mm");
			use12Hour = false;
		} else {
			ClockFormatter.instance().setTimeFormat("hh", "mm");
			use12Hour = true;
		}
		// For country CN the month and day patterns carry their own unit characters and the
		// weekday is the full name; other locales get the abbreviated month and weekday.
		if (Locale.getDefault().getCountry().equals("CN")) {
			ClockFormatter.instance().setDateFormat("MM月", "dd日", "yyyy");
			ClockFormatter.instance().setWeekFormat("EEEE", Locale.getDefault());
		} else {
			ClockFormatter.instance().setDateFormat("MMM", "dd", "yyyy");
			ClockFormatter.instance().setWeekFormat("EEE", Locale.getDefault());
		}
		ClockFormatter.instance().refresh(context);
		// Loads weather when none is cached and no load has been attempted yet (state UNKOWN), or
		// when the caller asks for it. After a failure the state is FAILED, so a plain redraw does
		// not retry.
		if ((WeatherHolder.get(context).currentWeather() == null && loadState == LoadState.UNKOWN) || runLoadWeather) {
			refreshData(context);
		}
	}

	private static Bitmap drawWidgetBitmap(Context context) {
		// The size includes padding on both sides, e.g. 480 × 840 plus 2 × padding in each
		// dimension on a wide screen.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(bitmapWidth + padding * 2, bitmapHeight + padding * 2,
					Bitmap.Config.ARGB_8888);
		}
		if (canvas == null) {
			canvas = new Canvas(bitmap);
		}
		// The canvas draws onto the same pixels every time, so clearing them to transparent
		// removes the previous hands and texts first.
		bitmap.eraseColor(Color.TRANSPARENT);
		drawWidget(context);
		return bitmap;
	}

	private static void drawWidget(Context context) {
		Bitmap dial, hour, min, center;
		String country = Locale.getDefault().getCountry();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Resources are decoded on every draw, and the dial's own size, not the bitmap size, sets
		// every later position.
		dial = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);
		hour = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_hour);
		min = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_min);
		center = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_center);

		Matrix m = new Matrix();
		m.postScale(1, 1);
		dial = Bitmap.createBitmap(dial, 0, 0, dial.getWidth(), dial.getHeight(), m, true);

		int dialWidth = dial.getWidth();
		int dialHeight = dial.getHeight();

		// Centres the dial inside the drawing area and shifts it by the padding; a dial larger
		// than the area gives a negative offset, and the part outside the bitmap is not drawn.
		int x = padding + (bitmapWidth - dialWidth) / 2;
		int y = padding + (bitmapHeight - dialHeight) / 2;
		// Pivot of both hands, at 48% across and 23% down the dial.
		int cp_x = (int) (dial.getWidth() * 48 / 100f) + x;
		int cp_y = (int) (dial.getHeight() * 23 / 100f) + y;
		// Each hand is centred horizontally above the pivot, with its lower edge 3 dp (hour) or 7
		// dp (minute) above it, so rotating about the pivot swings the hand around that point.
		int hour_x = cp_x - hour.getWidth() / 2;
		int hour_y = cp_y - hour.getHeight() - DeviceUtils.dp(3.0F);
		int min_x = cp_x - min.getWidth() / 2;
		int min_y = cp_y - min.getHeight() - DeviceUtils.dp(7.0F);

		canvas.drawBitmap(dial, x, y, paint);

		// 加载时间
		String amPmStr = ClockFormatter.instance().amPm();
		String hourStr = ClockFormatter.instance().hour();
		String minStr = ClockFormatter.instance().minute();
		ClockFormatter.instance().seconds();

		// 加载日期
		String dateMonthStr = ClockFormatter.instance().monthName();
		String dateDayStr = ClockFormatter.instance().day();
		String dateWeekStr = ClockFormatter.instance().weekDay();

		Rect srcRect = new Rect();

		// Hands are drawn only when both strings are non-empty; a non-numeric string would make
		// parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(hourStr) && !TextUtils.isEmpty(minStr)) {
			// The minute hand turns 6° per minute and the hour hand (hour mod 12) * 30 + minute / 2.
			// For 14:30 that is 180 and 2*30 + 15 = 75. In 12-hour mode "12" gives 360, the same as 0.
			int minuteAngle = Integer.parseInt(minStr) * 360 / 60;
			int hourAngle = Integer.parseInt(hourStr) > 12 ? (Integer.parseInt(hourStr) - 12)
					* 360 / 12 + (Integer.parseInt(minStr) * 30 / 60) : Integer.parseInt(hourStr)
					* 360 / 12 + (Integer.parseInt(minStr) * 30 / 60);
			// The hour hand is drawn before the minute hand, and the centre cap after both, so the
			// cap covers the point where they meet.
			drawRotated(canvas, hour, hour_x, hour_y, cp_x, cp_y, paint, hourAngle);
			drawRotated(canvas, min, min_x, min_y, cp_x, cp_y, paint, minuteAngle);
		}
		canvas.drawBitmap(center, cp_x - center.getWidth() / 2, cp_y - center.getHeight() / 2,
				paint);

		// AM / PM
		if (use12Hour && !TextUtils.isEmpty(amPmStr)) {
			// Each text block sets typeface, alignment, size and colour again, because the same
			// Paint carries over from block to block.
			amPmStr = amPmStr.toUpperCase();
			paint.setTypeface(FontLoader.load(context,
					context.getResources().getString(R.string.pm_font_type)));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size));
			paint.setColor(context.getResources().getColor(R.color.pm_font_color));
			paint.getTextBounds(amPmStr, 0, amPmStr.length(), srcRect);
			canvas.drawText(amPmStr, (int) (dial.getWidth() * 48 / 100f) + x,
					(int) (dial.getHeight() * 24 / 100f) + y, paint);
		}

		// 加载星期
		if (!TextUtils.isEmpty(dateWeekStr)) {
			paint.setTypeface(FontLoader.load(context,
					context.getResources().getString(R.string.week_font_type)));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size));
			paint.setColor(context.getResources().getColor(R.color.week_font_color));
			// The weekday is centred at 81% across the dial plus 2 dp, and 68% down.
			int date_flag_x = (int) (dial.getWidth() * 81 / 100f) + x;
			paint.getTextBounds(dateWeekStr, 0, dateWeekStr.length(), srcRect);
			canvas.drawText(dateWeekStr, date_flag_x + DeviceUtils.dp(2.0F),
					(int) (dial.getHeight() * 68 / 100f) + y, paint);
		}

		// 加载日期
		if (!TextUtils.isEmpty(dateDayStr) && !TextUtils.isEmpty(dateMonthStr)) {
			String dateStr;
			// For CN a fresh Paint replaces the shared one, which drops any typeface set by
			// earlier blocks so the default typeface is used; other locales load the date font.
			if (country.equals("CN")) {
				dateStr = dateMonthStr + dateDayStr;
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			} else {
				dateStr = dateMonthStr + " " + dateDayStr;

				paint.setTypeface(FontLoader.load(context,
						context.getResources().getString(R.string.date_font_type)));
			}

			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size));
			paint.setColor(context.getResources().getColor(R.color.date_font_color));
			paint.getTextBounds(dateStr, 0, dateStr.length(), srcRect);

			canvas.drawText(dateStr, (int) (dial.getWidth() * 55 / 100f) + x,
					(int) (dial.getHeight() * 95 / 100f) + y, paint);
		}

		// Weather is read from the WeatherHolder cache; when nothing is cached, a status text
		// takes the place of the icon and temperature.
		CurrentWeather currentWeather = WeatherHolder.get(context).currentWeather();
		if (currentWeather != null) {
			// 加载天气
			int weather_rid = ConditionIconMapper.iconRes(
					currentWeather.weather.currentCondition.getCondition(),
					currentWeather.weather.currentCondition.getWeatherId());
			Bitmap weather = BitmapFactory.decodeResource(context.getResources(), weather_rid);
			int icon_width = weather.getWidth();
			int icon_height = weather.getHeight();

			Matrix matrix = new Matrix();
			matrix.postScale(0.6f, 0.6f);
			weather = Bitmap.createBitmap(weather, 0, 0, icon_width, icon_height, matrix, true);
			canvas.drawBitmap(weather, (int) (dial.getWidth() * 17 / 100f) + x,
					(int) (dial.getHeight() * 60 / 100f) + y, paint);

			// 加载温度
			String locationUnit = LocationPrefs.getTempUnit(context.getContentResolver());

			LocationPrefs.getLocation(context.getContentResolver());
			int tp = (int) currentWeather.weather.temperature.getTemp();

			// The conversion flag is true only when the stored unit equals "C"; a converted 21
			// with unit "C" gives the text "21°C".
			int temperature = LocationPrefs.convertTemperature(tp,
					locationUnit.equals(celsiusUnit));

			String degreeSign = "°";

			String temperatureText = temperature + degreeSign + locationUnit;
			if (!TextUtils.isEmpty(temperatureText)) {
				if (country.equals("CN")) {
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				} else {
					paint.setTypeface(FontLoader.load(context,
							context.getResources().getString(R.string.temp_font_type)));
				}

				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size));
				paint.setColor(context.getResources().getColor(R.color.temp_font_color));
				paint.getTextBounds(temperatureText, 0, temperatureText.length(), srcRect);

				canvas.drawText(temperatureText, (int) (dial.getWidth() * 55 / 100f) + x,
						(int) (dial.getHeight() * 85 / 100f) + y, paint);
			}
		} else {
			// With state SUCESSED but no cached weather, none of the branches below match and an
			// empty tip is drawn.
			String tip = "";
			paint.setTypeface(FontLoader.load(context,
					context.getResources().getString(R.string.loading_font_type)));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));
			paint.setColor(context.getResources().getColor(R.color.loading_font_color));

			if (loadState == LoadState.NOPROVIDER) {
				tip = context.getResources().getString(R.string.weather_no_location);
			} else if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
				tip = context.getResources().getString(R.string.weather_no_data_1);
			} else if (loadState == LoadState.LOADDING) {
				tip = context.getResources().getString(R.string.text_loading);
			}
			paint.getTextBounds(tip, 0, tip.length(), srcRect);
			canvas.drawText(tip, (int) (dial.getWidth() * 30 / 100f) + x,
					(int) (dial.getHeight() * 80 / 100f) + y, paint);
		}

	}

	public static void refreshData(final Context context) {
		// Blocks overlapping loads: while one is in progress, further calls return at once.
		if (loadState == LoadState.LOADDING) {
			return;
		}
		// The state is set before buildViews, so if that call finds a changed location and reaches
		// refreshData again through applyFormats, the guard above stops the nested load. The
		// redraw shows the loading text when nothing is cached and stores the current query in
		// lastLocation.
		loadState = LoadState.LOADDING;
		buildViews(context);
		PreferenceManager.getDefaultSharedPreferences(context);
		String location = WeatherLocationPreference.toQuery(LocationPrefs.getLocation(context
				.getContentResolver()));

		// An empty query means automatic location: the device position is looked up through the
		// weather client, otherwise the named location is fetched directly.
		if (TextUtils.isEmpty(location)) {
			String provider = LocationPrefs.getLocationProvider(context);
			// Without a location provider, the state becomes NOPROVIDER and a redraw with the
			// no-location text is pushed.
			if (provider == null) {
				loadState = LoadState.NOPROVIDER;
				buildViews(context);
				refreshAll(context);
				return;
			}
			WeatherClient client = WeatherHolder.get(context).client();

			if (client != null) {
				try {
					// The lookup result goes to LocationLookupCallback. This method leaves
					// loadState at LOADDING, so later refreshData calls return early until
					// something changes it, for example setLoadState.
					client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new LocationLookupCallback(context));
				} catch (LocationProviderNotFoundException e) {
					// If the lookup cannot start for either reason, the load is marked FAILED and
					// a redraw with the no-data text is pushed.
					loadState = LoadState.FAILED;
					RemoteViews remoteViews = buildViews(context);
					updateWidget(context, remoteViews);
				} catch (SecurityException securityException) {
					loadState = LoadState.FAILED;
					RemoteViews remoteViews = buildViews(context);
					updateWidget(context, remoteViews);
				}
			} else {
				loadState = LoadState.FAILED;
				RemoteViews remoteViews = buildViews(context);
				updateWidget(context, remoteViews);
			}
		} else {
			fetchWeather(context, location);
		}
	}

	private static void fetchWeather(Context context, String location) {

		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		WeatherClient client = WeatherHolder.get(context).client();
		// A missing client ends the load as FAILED right away, so the widget does not stay on the
		// loading text.
		if (client == null) {
			loadState = LoadState.FAILED;
			updateWidget(context, buildViews(context));
			return;
		}

		WeatherConfig config = WeatherHolder.get(context).config();

		config.ApiKey = "YOUR_WEATHER_API_KEY";

		defaultSharedPreferences.getString(
				context.getString(R.string.pref_key_temp_unit), "F");

		// Limits results to 3 and the forecast to 3 days, then gives the changed config back to
		// the client before any request is made.
		config.maxResult = 3;
		config.numDays = 3;
		config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;

		client.updateWeatherConfig(config);

		WeatherRequest request = new WeatherRequest(location);

		// Current conditions and the forecast use the same request, each with its own callback.
		client.getCurrentCondition(request, new CurrentWeatherCallback(context));
		ForecastCallback forecastCallback = new ForecastCallback(context);
		client.getForecastWeather(request, forecastCallback);
	}

	private static void updateWidget(Context context, RemoteViews views) {
		// Updating by component name sends the views to every placed instance of this provider at
		// once.
		ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(componentName, views);
	}

	private static PendingIntent createClickIntent(Context context) {
		// Request code 0 and no flags, so every call yields an equivalent PendingIntent for the
		// settings screen.
		return PendingIntent.getActivity(context, 0, new Intent(context, WeatherSettingsActivity.class), 0);
	}

	/**
	 * 绘制旋转图片
	 */
	static void drawRotated(Canvas canvas, Bitmap resBitmap, float left, float top, float x,
			float y, Paint paint, float degrees) {
		// save and restore confine the rotation to this one bitmap, so later draws on the shared
		// canvas are not rotated; the rotation is skipped at 0 degrees.
		canvas.save();
		if (degrees != 0) {
			canvas.rotate(degrees, x, y);
		}
		canvas.drawBitmap(resBitmap, left, top, paint);
		canvas.restore();
	}
}
