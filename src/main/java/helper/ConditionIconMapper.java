/*
 * Maps a weather id to a drawable by dividing it into hundreds.
 */
package helper;

import app.theme.litter.flowers.beautifulplanet.R;

/**
 * Picks the drawable for an OpenWeatherMap condition by its id group (2xx thunderstorm, 3xx
 * drizzle, 5xx rain, 6xx snow, 7xx atmosphere, 800 clear, 80x clouds); an unknown id falls back
 * to the condition name.
 */
public class ConditionIconMapper {
	public static int iconRes(String condition, int weatherId) {
		// Integer division: 803 gives 8 and 521 gives 5, while ids such as 0, 900 or negatives
		// fall to the default branch.
		switch (weatherId / 100) {
		case 2:
			return R.drawable.weather_thunder;
		case 3:
		case 5:
			return R.drawable.weather_rain;
		case 6:
			return R.drawable.weather_snow;
		case 7:
			return R.drawable.weather_fog;
		case 8:
			// Only exactly 800 is clear; any other 8xx id, such as 801, draws clouds.
			return weatherId == 800 ? R.drawable.weather_clear : R.drawable.weather_clouds;
		default:
			// The name is compared ignoring case, so "clear" also maps to clear; any other name,
			// or null, gives clouds.
			return "Clear".equalsIgnoreCase(condition) ? R.drawable.weather_clear
					: R.drawable.weather_clouds;
		}
	}
}
