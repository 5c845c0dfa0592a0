/*
 * Renders the style-3 clock widget as one bitmap and pushes it to every placed instance.
 * chooseViews compares the stored city code with lastLocation, and buildClockViews then refreshes
 * the ClockFormatter patterns and may start a weather request. renderBitmap erases the shared
 * bitmap, and drawFace layers the background, hands, AM/PM, date, weekday, battery and weather (or
 * a status message) onto it. updateWidget sends the result to every instance. Weather loading sets
 * loadState to LOADDING, and to FAILED or NOPROVIDER on early failures, while results come back
 * through the listeners handed to the weather client. batteryLevel is stored by the update methods
 * and read at draw time.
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

import common.CitySearchListener;
import helper.ClockIntentFactory;
import common.CurrentWeatherListener;
import helper.ForecastCallback;
import helper.DeviceUtils;
import helper.ClockFormatter;
import helper.FontLoader;
import helper.ConditionIconMapper;
import helper.WeatherHolder;
import helper.LocationPrefs;
import helper.WidgetScheduler;

import java.util.Locale;

/**
 * App widget that draws an analog clock face, date, battery and current weather into one shared
 * bitmap, then pushes it as the widget's RemoteViews. All state is static, so every instance and
 * every call shares it.
 */
public class ClockWidgetProvider3 extends AppWidgetProvider {
    /**
     * Set after the first lookup even when that lookup returns null, so the clock-app intent is
     * resolved only once per process.
     */
    private static boolean clockIntentReady = false;
    /**
     * Last battery percentage, read by drawBattery on every redraw and passed back in by
     * WidgetUpdater on time ticks and update requests.
     */
    public static int batteryLevel = 0;
    /**
     * Draws into bitmap. renderBitmap creates it and releaseBitmaps clears it; drawFace and
     * drawBattery assume it already exists.
     */
    private static Canvas canvas;
    private static Bitmap bitmap;
    /**
     * Click target for the clock area. If the lookup gave null it stays null, and the clock area
     * gets no click action.
     */
    private static PendingIntent clockIntent;


    // 自定义相关变量
    private static final float baseWidth = DeviceUtils.screenWidth() > 1000 ? 660f : 550f;
    private static final float baseHeight = DeviceUtils.screenWidth() > 1000 ? 804f : 670f;
    /**
     * Both base pairs give about 1.218 (804/660 and 670/550), so the widget keeps that shape
     * whatever width it gets.
     */
    private static final float aspectRatio = baseHeight / baseWidth;
    /**
     * Fraction of the screen width used before capping: 660/1080 ≈ 0.611 on wide screens, 550/1080
     * ≈ 0.509 otherwise.
     */
    private static final float scale = baseWidth / 1080f;
    /**
     * Sizes are fixed when the class loads. On a 1080 px wide screen: base 660x804, width
     * min(1080*660/1080, 660) = 660, height 660*804/660 = 804. On a 720 px screen: base 550x670,
     * width 720*550/1080 = 366, height 366*670/550 = 445. Wider screens are capped at the base
     * width.
     */
    private static final int widgetWidth = Math.min((int) (DeviceUtils.screenWidth() * scale), (int) baseWidth);
    private static final int widgetHeight = (int) (widgetWidth * aspectRatio);
    /**
     * Margin on each side of the bitmap. The face is centred inside it.
     */
    private static final int padding = DeviceUtils.dp(8f);

    /**
     * City code from the last chooseViews call that forced a weather refresh. It is compared with
     * equals, so only a change of code triggers a new load.
     */
    private static String lastLocation = "";

    // 时间格式
    private static boolean use12Hour = false;
    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    // 温度单位
    private static String tempUnitCelsius = "C";
    private static String tempUnitFahrenheit = "F";

    // 天气加载状态
    private static LoadState loadState = LoadState.UNKOWN;


    /**
     * drawFace picks its no-data message from this state, and requestWeather treats LOADDING as a
     * load in flight and will not start another one.
     */
    public enum LoadState {
        UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER
    }

    /**
     * Lets code outside this class move the load state. It returns the state it was given.
     */
    public static LoadState setLoadState(LoadState state) {
        loadState = state;
        return state;
    }

    /**
     * Builds the views without pushing them. Like every chooseViews call, it may start a weather
     * request when the city code has changed.
     */
    public static RemoteViews buildViews(Context context) {
        return chooseViews(context);

    }

    public static void pushViews(Context context, RemoteViews views) {
        updateWidget(context, views);
    }

    /**
     * Goes straight to fetchWeather, so the LOADDING guard and state change in requestWeather are
     * bypassed.
     */
    public static void loadWeather(Context context, String city) {
        fetchWeather(context, city);
    }

    /**
     * Rendering is done through the service. The appWidgetIds are not used, because updateWidget
     * updates every instance of this provider by component name.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.update(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

    }

    @Override
    public void onEnabled(Context context) {
        // Starts the service that listens for time and battery broadcasts.
        // WidgetScheduler.schedule is paired with the cancel in onDisabled.
        WidgetUpdater.start(context);
        WidgetScheduler.schedule(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Dropping the cached bitmap and canvas makes the next render allocate them afresh.
        releaseBitmaps();
        WidgetScheduler.cancel(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

    }

    /**
     * Passes the weather-refresh flag straight through instead of going through chooseViews, so
     * lastLocation is not updated here.
     */
    public static void updateBatteryLevel(Context ctx, boolean refreshWeather, int batteryLevel) {
        // The parameter shadows the static field of the same name, so the class name is needed to
        // write the field.
        ClockWidgetProvider3.batteryLevel = batteryLevel;
        updateWidget(ctx, buildClockViews(ctx, refreshWeather));
    }

    /**
     * Stores the level, then rebuilds through chooseViews, which may also request weather if the
     * city code changed since the last call.
     */
    public static void updateBatteryOnly(Context ctx, int level) {
        batteryLevel = level;
        updateWidget(ctx, chooseViews(ctx));
    }

    /**
     * Redraws with the current batteryLevel and loadState. requestWeather calls this after setting
     * FAILED or NOPROVIDER so the matching message appears at once.
     */
    public static void refreshViews(Context context) {
        updateWidget(context, chooseViews(context));
    }

    /**
     * The canvas is cleared together with the bitmap because it draws into that bitmap.
     * renderBitmap recreates both on demand.
     */
    private static void releaseBitmaps() {
        // Recycling frees the pixel memory. The isRecycled check stops an already recycled bitmap
        // from being recycled again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    /**
     * Rebuilds the whole RemoteViews each time. The bitmap is redrawn from the current formats,
     * time, battery level and weather.
     */
    private static RemoteViews buildClockViews(Context context, boolean needRefresh) {
        // A new RemoteViews on every call, so it carries only the bitmap and click actions set
        // below.
        RemoteViews clockViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);
        // Must run before renderBitmap, because drawFace reads the hour, minute, AM/PM and
        // use12Hour values that this step sets.
        updateFormats(context, needRefresh);
        clockViews.setImageViewBitmap(R.id.widget_3, renderBitmap(context));
        if (!clockIntentReady) {
            clockIntent = ClockIntentFactory.create(context);
            clockIntentReady = true;
        }
        if (clockIntent != null) {
            clockViews.setOnClickPendingIntent(R.id.widget_clock_3, clockIntent);
        }
        // The weather area always opens WeatherSettingsActivity, whatever the load state.
        clockViews.setOnClickPendingIntent(R.id.widget_weather_3, createClickIntent(context));
        return clockViews;
    }

    /**
     * Asks for fresh weather only when the city code differs from the last one seen and the two
     * are not both empty. lastLocation starts as "", so the first non-empty code always triggers a
     * refresh.
     */
    private static RemoteViews chooseViews(Context context) {
        RemoteViews views;
        // toQuery turns the stored location into the code that is compared here and later sent as
        // the weather request.
        String location = WeatherLocationPreference.toQuery(LocationPrefs.getLocation(context.getContentResolver()));
        // Example: if the code goes from "A" to "", lastLocation is cleared and one refresh is
        // forced. A second call with "" then takes the else branch, because both values are empty.
        if ((!TextUtils.isEmpty(location) || !TextUtils.isEmpty(lastLocation)) && !lastLocation.equals(location)) {
            lastLocation = location;
            views = buildClockViews(context, true);
        } else {
            views = buildClockViews(context, false);
        }
        return views;
    }

    /**
     * 12-hour mode uses "hh", so drawFace gets hours 01-12. Only 24-hour mode takes the hour > 12
     * branch there.
     */
    private static void updateFormats(Context context, boolean needRefresh) {
        // Follows the system 12/24-hour setting, so a change there shows up on the next redraw.
        if (DateFormat.is24HourFormat(context)) {
            ClockFormatter.instance().setTimeFormat("HH", "mm");
            use12Hour = false;
        } else {
            use12Hour = true;
            ClockFormatter.instance().setTimeFormat("hh", "mm");
        }
        // The country, not the language, selects the Chinese patterns: MM月, dd日 and the full
        // weekday EEEE, against MMM, dd and the short EEE elsewhere.
        if (Locale.getDefault().getCountry().equals("CN")) {
            ClockFormatter.instance().setDateFormat("MM月", "dd日", "yyyy");
            ClockFormatter.instance().setWeekFormat("EEEE", Locale.getDefault());
        } else {
            ClockFormatter.instance().setDateFormat("MMM", "dd", "yyyy");
            ClockFormatter.instance().setWeekFormat("EEE", Locale.getDefault());
        }
        // Runs after all the pattern setters, so that the strings drawFace reads come from the
        // patterns set above.
        ClockFormatter.instance().refresh(context);
        // Weather is requested automatically only when nothing is cached and no load has been
        // attempted yet. After FAILED or NOPROVIDER it waits for a forced refresh.
        if ((WeatherHolder.get(context).currentWeather() == null && loadState == LoadState.UNKOWN) || needRefresh) requestWeather(context);
    }

    /**
     * The bitmap is widgetWidth + 2*padding by widgetHeight + 2*padding. On a 1080 px screen that
     * is 660 + 2*dp(8) by 804 + 2*dp(8).
     */
    private static Bitmap renderBitmap(Context context) {
        // The bitmap and canvas are created once and reused. Erasing to transparent clears every
        // pixel, so nothing from the previous frame survives.
        if (bitmap == null) bitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
        if (canvas == null) canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        drawFace(context);
        return bitmap;
    }

    /**
     * Decodes its images on every call and paints in layers: background, font overlay, hands,
     * AM/PM, date, weekday, battery, then weather or a status message. A later layer covers an
     * earlier one where they overlap.
     */
    private static void drawFace(Context context) {
        Bitmap bitMap, scaledBitMap;
        String country = Locale.getDefault().getCountry();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);

        Bitmap hourHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget3_hour);
        Bitmap minuteHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget3_min);
        Bitmap font = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget3_font);

        // 缩放背景图片到1
        Matrix matrix = new Matrix();
        // A scale of 1 keeps the background at its decoded size. Every position below is a
        // percentage of that size.
        matrix.postScale(1, 1);
        scaledBitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);

        // Centres the background inside the padded area. If the background is wider than
        // widgetWidth, x drops below padding and can go negative, clipping both sides.
        int x = padding + (widgetWidth - scaledBitMap.getWidth()) / 2;
        int y = padding + (widgetHeight - scaledBitMap.getHeight()) / 2;


        Rect rect = new Rect();

        // Pivot of both hands, at 35% across and 82% down the background.
        int center_x = x + (int) (scaledBitMap.getWidth() * 35 / 100f);
        int center_y = y + (int) (scaledBitMap.getHeight() * 82 / 100f);

        // Each hand is centred horizontally on the pivot, with its bottom edge 2 dp below it.
        // Rotating about the pivot therefore swings the hand around its lower end.
        int hour_x = center_x - hourHand.getWidth() / 2;
        int hour_y = center_y - hourHand.getHeight() + DeviceUtils.dp(2f);

        int minute_x = center_x - minuteHand.getWidth() / 2;
        int minute_y = center_y - minuteHand.getHeight() + DeviceUtils.dp(2f);

        // 绘制一个背景
        canvas.drawBitmap(scaledBitMap, x, y, paint);
        canvas.drawBitmap(font, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), paint);

        // 时间
        String amPm = ClockFormatter.instance().amPm();
        String hour = ClockFormatter.instance().hour();
        String minute = ClockFormatter.instance().minute();
        ClockFormatter.instance().monthName();
        String date = ClockFormatter.instance().day();
        ClockFormatter.instance().year();
        String week = ClockFormatter.instance().weekDay();


        // Skips the hands when either field is empty, because Integer.parseInt below would throw
        // on an empty string.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {

            // Integer arithmetic, so angles are whole degrees. At 10:45 the minute hand is
            // 360*45/60 = 270 and the hour hand is 300 + 30*45/60 = 300 + 22 = 322. At 15:30 the
            // hour hand is 90 + 15 = 105. Hour 12 gives 360, the same as 0.
            float minuteRotation = 360 * Integer.parseInt(minute) / 60;
            float hourRotation = Integer.parseInt(hour) > 12 ?
                    360 * (Integer.parseInt(hour) - 12) / 12 + 30 * Integer.parseInt(minute) / 60
                    : 360 * Integer.parseInt(hour) / 12 + 30 * Integer.parseInt(minute) / 60;

            // Both hands turn about the same pivot. The minute hand is drawn second, so it lies
            // over the hour hand.
            drawRotated(canvas, hourHand, hour_x, hour_y, center_x, center_y, paint, hourRotation);
            drawRotated(canvas, minuteHand, minute_x, minute_y, center_x, center_y, paint, minuteRotation);
        }

        // 绘制上下午
        if (use12Hour) {
            // Drawn only in 12-hour mode and upper-cased first, so "pm" is shown as "PM".
            if (!TextUtils.isEmpty(amPm)) {
                amPm = amPm.toUpperCase();
                paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.pm_font_type_3)));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_3));
                paint.setColor(context.getResources().getColor(R.color.pm_font_color_3));
                paint.getTextBounds(amPm, 0, amPm.length(), rect);
                // With centre alignment this is the text's horizontal centre. The y value is the
                // baseline, at 35% of the background height.
                int pm_x = (int) (scaledBitMap.getWidth() * 43 / 100f);
                int pm_y = (int) (scaledBitMap.getHeight() * 35 / 100f);
                canvas.drawText(amPm, x + pm_x, y + pm_y, paint);

            }
        }
        // 绘制日期
        if (!TextUtils.isEmpty(date)) {

            if (country.equals("CN")) {
                // In CN a fresh Paint drops the custom typeface, so the date (which contains 月 and
                // 日) is drawn in the default typeface.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else {
                // Outside CN the same paint is kept and only its typeface is swapped. The size and
                // colour left by AM/PM are overwritten below.
                paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.date_font_type_3)));
            }

            // The paint is shared across sections, so each section sets its own alignment, size
            // and colour rather than inheriting them.
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.date_font_color_3));
            paint.getTextBounds(date, 0, date.length(), rect);
            // The date is centred at 88% across, on the same 35% baseline as AM/PM.
            int date_x = (int) (scaledBitMap.getWidth() * 88 / 100f);
            int date_y = (int) (scaledBitMap.getHeight() * 35 / 100f);
            canvas.drawText(date, x + date_x, y + date_y, paint);
        }

        // 绘制周几
        if (!TextUtils.isEmpty(week)) {

            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.week_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.week_font_color_3));
            paint.getTextBounds(week, 0, week.length(), rect);
            // The weekday is centred at 65% across, with its baseline at 52% down.
            int week_x = (int) (scaledBitMap.getWidth() * 65 / 100f);
            int week_y = (int) (scaledBitMap.getHeight() * 52 / 100f);
            canvas.drawText(week, x + week_x, y + week_y, paint);
        }

        // Drawn after the font overlay, so the battery icon, placed at the same 12%/20% offset,
        // lands on top of it.
        drawBattery(context);
        // 天气绘制
        CurrentWeather info = WeatherHolder.get(context).currentWeather();
        // With no cached weather, the else branch draws a status message in place of the icon and
        // temperature.
        if (info != null) {

            // The icon resource is chosen from both the condition text and the numeric weather id.
            int resId = ConditionIconMapper.iconRes(info.weather.currentCondition.getCondition(),
                    info.weather.currentCondition.getWeatherId());
            bitMap = BitmapFactory.decodeResource(context.getResources(), resId);

            // The icon is drawn at 60% of its decoded size, so a 100x100 image becomes 60x60.
            float sx = 0.6f;
            float sy = 0.6f;
            int widthOrg = bitMap.getWidth();
            int heightOrg = bitMap.getHeight();


            matrix = new Matrix();
            matrix.postScale(sx, sy);// 长和宽放大缩小的比例
            paint.setColor(context.getResources().getColor(R.color.week_font_color_3));
            Bitmap scaledIcon = Bitmap.createBitmap(bitMap, 0, 0, widthOrg,
                    heightOrg, matrix, true);

            // The icon's top-left corner sits at 56% across and 24% down the background.
            canvas.drawBitmap(scaledIcon, x + (int) (scaledBitMap.getWidth() * 56 / 100f), y + (int) (scaledBitMap.getHeight() * 24 / 100f), paint);


            // Weather is fetched in the imperial unit system (see fetchWeather). convertTemperature
            // is told whether the chosen unit is Celsius.
            String tempUnit = LocationPrefs.getTempUnit(context.getContentResolver());
            LocationPrefs.getLocation(context.getContentResolver());

            // The temperature is truncated to int before conversion, so 71.9 enters
            // convertTemperature as 71.
            String convertedTemp = String.valueOf(LocationPrefs.convertTemperature((int) info.weather.temperature.getTemp(), tempUnit.equals(tempUnitCelsius)));
            // The unit text is appended verbatim, giving for example "22°C" when the stored unit
            // is "C".
            String temperature = convertedTemp + "°" + tempUnit;

            if (!TextUtils.isEmpty(temperature)) {


                // Same CN rule as for the date: a fresh paint with the default typeface.
                if (country.equals("CN")) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                } else {
                    paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.temp_font_type_3)));
                }

                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size_3));
                paint.setColor(context.getResources().getColor(R.color.temp_font_color_3));
                paint.getTextBounds(temperature, 0, temperature.length(), rect);
                // Centred at 65% across with its baseline at 15% down, which places it above the
                // icon's top edge at 24%.
                int temp_x = (int) (scaledBitMap.getWidth() * 65 / 100f);
                int temp_y = (int) (scaledBitMap.getHeight() * 15 / 100f);
                canvas.drawText(temperature, x + temp_x, y + temp_y, paint);
            }

        } else {//没有天气数据

            String tipMessage = "";
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.loading_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.loading_font_color_3));
            // UNKOWN and FAILED show the same no-data text. SUCESSED with no cached weather leaves
            // tipMessage empty, so nothing is drawn.
            if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
                tipMessage = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == LoadState.LOADDING) {
                tipMessage = context.getResources().getString(R.string.text_loading);
            } else if (loadState == LoadState.NOPROVIDER) {
                tipMessage = context.getResources().getString(R.string.weather_no_location);
            }

            paint.getTextBounds(tipMessage, 0, tipMessage.length(), rect);
            int loading_x = (int) (scaledBitMap.getWidth() * 65 / 100f);
            // The status message takes the weather slot, centred at 65% across on the 35%
            // baseline.
            int loading_y = (int) (scaledBitMap.getHeight() * 35 / 100f);

            canvas.drawText(tipMessage, x + loading_x, y + loading_y, paint);
        }
    }
    
    
	/**
	 * Uses the shared canvas, so it must run only after renderBitmap has created it. It decodes
	 * the background again only to get its size, which gives the same x and y as drawFace. The two
	 * offset formulas must stay in step.
	 */
	public static void drawBattery(Context context){
    	
    	Bitmap bitMap, scaledBitMap;
    	
    	bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);

        // 缩放背景图片到1
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        scaledBitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
		
		
		// The icons step in tens. Each one covers the ten-point range that ends at its number.
		Bitmap battery10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_10);
		Bitmap battery20 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_20);
		Bitmap battery30 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_30);
		Bitmap battery40 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_40);
		Bitmap battery50 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_50);
		Bitmap battery60 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_60);
		Bitmap battery70 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_70);
		Bitmap battery80 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_80);
		Bitmap battery90 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_90);
		Bitmap battery100 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery3_100);
		
		Bitmap scaledBitMap_battery10 = Bitmap.createBitmap(battery10, 0, 0, battery10.getWidth(), battery10.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery20 = Bitmap.createBitmap(battery20, 0, 0, battery20.getWidth(), battery20.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery30 = Bitmap.createBitmap(battery30, 0, 0, battery30.getWidth(), battery30.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery40 = Bitmap.createBitmap(battery40, 0, 0, battery40.getWidth(), battery40.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery50 = Bitmap.createBitmap(battery50, 0, 0, battery50.getWidth(), battery50.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery60 = Bitmap.createBitmap(battery60, 0, 0, battery60.getWidth(), battery60.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery70 = Bitmap.createBitmap(battery70, 0, 0, battery70.getWidth(), battery70.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery80 = Bitmap.createBitmap(battery80, 0, 0, battery80.getWidth(), battery80.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery90 = Bitmap.createBitmap(battery90, 0, 0, battery90.getWidth(), battery90.getHeight(), matrix, true);
		Bitmap scaledBitMap_battery100 = Bitmap.createBitmap(battery100, 0, 0, battery100.getWidth(), battery100.getHeight(), matrix, true);

        int x = padding + (widgetWidth - scaledBitMap.getWidth()) / 2;
        int y = padding + (widgetHeight - scaledBitMap.getHeight()) / 2;
        
        
        // A separate paint from drawFace's, so typefaces and colours set there do not carry over
        // into the battery text or icon.
        Paint batpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // Zero or below shows no percentage text. Because batteryLevel starts at 0, only the
        // lowest icon appears before the first battery update.
        if(batteryLevel > 0){
        	// For example, a level of 57 gives "57%".
        	String batteryLevelStr = batteryLevel + "%";
        	if (Locale.getDefault().getCountry().equals("CN")) {
        		batpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }else{
            	batpaint.setTypeface(FontLoader.load(context,context.getResources().getString(R.string.battery_font_type_3)));
            }
    		
        	batpaint.setTextAlign(Paint.Align.CENTER);
        	batpaint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_3));
        	batpaint.setColor(context.getResources().getColor(R.color.battery_font_color_3));
        	// The percentage is centred at 22% across, with its baseline 18% down, beside the
        	// icon.
        	int battery_x = (int) (scaledBitMap.getWidth() * 22 / 100f);
            int battery_y = (int) (scaledBitMap.getHeight() * 18 / 100f);
        	canvas.drawText(batteryLevelStr, x + battery_x, y + battery_y, batpaint);
        }
        
        // The ranges do not overlap, so at most one icon is drawn. Levels of 0 and below use the
        // 10 icon, 45 uses the 50 icon, and above 100 nothing is drawn.
        if(batteryLevel <= 10){
            // The icon's top-left is at 12% across and 20% down, the same offsets drawFace uses
            // for the font overlay.
            canvas.drawBitmap(scaledBitMap_battery10, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		} 
        // For example, a level of 15 falls here and shows the 20 icon.
        if(batteryLevel > 10 && batteryLevel <= 20){
        	canvas.drawBitmap(scaledBitMap_battery20, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 20 && batteryLevel <= 30){
        	canvas.drawBitmap(scaledBitMap_battery30, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 30 && batteryLevel <= 40){
        	canvas.drawBitmap(scaledBitMap_battery40, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 40 && batteryLevel <= 50){
        	canvas.drawBitmap(scaledBitMap_battery50, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 50 && batteryLevel <= 60){
        	canvas.drawBitmap(scaledBitMap_battery60, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 60 && batteryLevel <= 70){
        	canvas.drawBitmap(scaledBitMap_battery70, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 70 && batteryLevel <= 80){
        	canvas.drawBitmap(scaledBitMap_battery80, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        if(batteryLevel > 80 && batteryLevel <= 90){
        	canvas.drawBitmap(scaledBitMap_battery90, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
        // A level of exactly 100 is included and shows the full icon.
        if(batteryLevel > 90 && batteryLevel <= 100){
        	canvas.drawBitmap(scaledBitMap_battery100, x + scaledBitMap.getWidth() * 12 / 100f, y + (int) (scaledBitMap.getHeight() * 20 / 100f), batpaint);
		}
    }
    

    /**
     * LOADDING must be set before chooseViews. chooseViews can call back into requestWeather
     * through updateFormats, and the guard above stops that from recursing. The views built by
     * chooseViews are not pushed: the call only repaints the shared bitmap and records the current
     * city code.
     */
    public static void requestWeather(Context context) {

        // 如果已经在定位，则不执行
        if (loadState == LoadState.LOADDING) return;
        loadState = LoadState.LOADDING;
        chooseViews(context);



        // 先根据Provider定位, 然后获取天气信息
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The code is read fresh here rather than taken from lastLocation, so the code stored at
        // this moment decides between a location lookup and a direct fetch.
        final String cityCode = WeatherLocationPreference.toQuery(LocationPrefs.getLocation(context.getContentResolver()));
        // With no stored city code, the city is first looked up from the location provider. On
        // that success path loadState stays LOADDING here.
        if (TextUtils.isEmpty(cityCode)) {
            // A null provider name leads to the NOPROVIDER state and its no-location message.
            final String providerName = LocationPrefs.getLocationProvider(context);
            // 没有城市编码的情况, 取供应者的名称，为空，取刷新
            if (providerName == null) {
                loadState = LoadState.NOPROVIDER;
                chooseViews(context);
                // This push is what puts the NOPROVIDER message on the placed widgets.
                refreshViews(context);
            } else {
                // A missing client is treated as a failure, the same way as the exceptions below.
                WeatherClient client = WeatherHolder.get(context).client();
                if (null != client) {
                    // If either exception is thrown, no location lookup runs, so the state becomes
                    // FAILED and the widget is pushed immediately.
                    try {
                        // The city found from the device location is delivered later to
                        // CitySearchListener.
                        client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CitySearchListener(context));
                    } catch (LocationProviderNotFoundException e) {
                        loadState = LoadState.FAILED;
                        refreshViews(context);
                    } catch (SecurityException e) {
                        loadState = LoadState.FAILED;
                        refreshViews(context);
                    }
                } else {
                    loadState = LoadState.FAILED;
                    refreshViews(context);
                }
            }
        } else {
            // With a stored code the weather is fetched directly. loadState stays LOADDING here
            // unless fetchWeather finds no client and sets FAILED.
            fetchWeather(context, cityCode);
        }
    }


    /**
     * Current conditions and the 3-day forecast are requested with the same city code, and the
     * results arrive through the listeners. Fields of the config returned by WeatherManager are
     * set before it is applied to the client.
     */
    private static void fetchWeather(Context context, String cityCode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient client = WeatherHolder.get(context).client();
        // With no client the state becomes FAILED and the widget is pushed before returning, so
        // the no-data text replaces the loading text.
        if (client == null) {
            loadState = LoadState.FAILED;
            refreshViews(context);
            return;
        }
        WeatherConfig config = WeatherHolder.get(context).config();
        config.ApiKey = "YOUR_API_KEY";

        sp.getString(context.getString(R.string.pref_key_temp_unit), tempUnitFahrenheit);
        // Caps the results at three and asks for three forecast days.
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        // The same request object serves both the current-conditions call and the forecast call.
        WeatherRequest request = new WeatherRequest(cityCode);
        // Both calls hand their results to listeners. This method returns before those results
        // arrive.
        client.getCurrentCondition(request, new CurrentWeatherListener(context));
        client.getForecastWeather(request, new ForecastCallback(context));
    }

    /**
     * Updates every placed instance of this provider with the same views.
     */
    private static void updateWidget(Context context, RemoteViews view) {
        ComponentName appWidget = new ComponentName(context, ClockWidgetProvider3.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidget, view);
    }


    /**
     * Request code 0 and no flags: equal intents resolve to the same PendingIntent, so every call
     * yields the same click target for this activity.
     */
    private static PendingIntent createClickIntent(Context context) {
        Intent i = new Intent(context, WeatherSettingsActivity.class);
        return PendingIntent.getActivity(context, 0, i, 0);
    }


    // 绕中心点旋转后绘制指针
    static void drawRotated(Canvas canvas, Bitmap bitmap, float left, float top, float centerX, float centerY, Paint paint, float angle) {
        // save and restore keep the rotation from affecting later drawing on the shared canvas.
        canvas.save();
        // The angle is in degrees, clockwise on screen, about the pivot. An angle of 0 skips the
        // rotate call.
        if (angle != 0) canvas.rotate(angle, centerX, centerY);
        canvas.drawBitmap(bitmap, left, top, paint);
        canvas.restore();
    }
}
