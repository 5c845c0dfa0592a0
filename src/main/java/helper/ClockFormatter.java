/*
 * A process-wide singleton that turns one reading of the clock into the strings a clock face
 * draws. Setters change the patterns; refresh must run after them and before the getters, which
 * return null until the first refresh. All parts come from one Date, so hour, minute and date
 * agree even at a minute or day boundary.
 */
package helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current time with the patterns last set; refresh takes a new reading and the
 * getters return its parts.
 */
public class ClockFormatter {
	/**
	 * Created lazily under the class lock in instance().
	 */
	private static ClockFormatter instance;

	/**
	 * Defaults: a 24-hour hour with a leading zero ("09") and a two-digit minute.
	 */
	private String hourPattern = "HH", minutePattern = "mm";
	/**
	 * Defaults: the month as a short name, the day as two digits and the year as four digits.
	 */
	private String monthPattern = "MMM", dayPattern = "dd", yearPattern = "yyyy";
	private String weekPattern = "EEE";
	/**
	 * Only the weekday uses this locale; every other part uses the default locale read at refresh
	 * time.
	 */
	private Locale weekLocale = Locale.getDefault();

	private String hour, minute, seconds, amPm, monthName, day, year, weekDay;

	public static synchronized ClockFormatter instance() {
		if (instance == null) {
			instance = new ClockFormatter();
		}
		return instance;
	}

	/**
	 * Takes effect at the next refresh; the strings already formatted stay as they were.
	 */
	public void setTimeFormat(String hourPattern, String minutePattern) {
		this.hourPattern = hourPattern;
		this.minutePattern = minutePattern;
	}

	public void setDateFormat(String monthPattern, String dayPattern, String yearPattern) {
		this.monthPattern = monthPattern;
		this.dayPattern = dayPattern;
		this.yearPattern = yearPattern;
	}

	public void setWeekFormat(String weekPattern, Locale locale) {
		this.weekPattern = weekPattern;
		this.weekLocale = locale;
	}

	public void refresh(Context context) {
		Date now = new Date(System.currentTimeMillis());
		hour = format(hourPattern, now, Locale.getDefault());
		minute = format(minutePattern, now, Locale.getDefault());
		// Seconds and am/pm use fixed patterns that no setter changes.
		seconds = format("ss", now, Locale.getDefault());
		amPm = format("a", now, Locale.getDefault());
		monthName = format(monthPattern, now, Locale.getDefault());
		day = format(dayPattern, now, Locale.getDefault());
		year = format(yearPattern, now, Locale.getDefault());
		weekDay = format(weekPattern, now, weekLocale);
	}

	private static String format(String pattern, Date date, Locale locale) {
		// A new formatter for each part; an invalid pattern given to a setter throws
		// IllegalArgumentException here, at refresh time, not when it is set.
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	public String hour() {
		return hour;
	}

	public String minute() {
		return minute;
	}

	public String seconds() {
		return seconds;
	}

	public String amPm() {
		return amPm;
	}

	public String monthName() {
		return monthName;
	}

	public String day() {
		return day;
	}

	public String year() {
		return year;
	}

	public String weekDay() {
		return weekDay;
	}
}
