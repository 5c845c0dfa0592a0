/*
 * Dialog-styled activity for choosing a weather location. Typed text goes to QueryTextWatcher,
 * city searches run through the weather client, and the results fill a CityAdapter list whose
 * clicks go to CityClickListener. With no results the list shows a single automatic-location row,
 * and picking it starts a lookup of the device position. Static accessors give the helper classes
 * the handler, the adapter, the search and the resultSent flag. If the activity pauses before
 * resultSent is set, it broadcasts a cancel within its own package.
 */
package app.theme.litter.flowers.beautifulplanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.City;

import helper.AppContextHolder;
import helper.CityClickListener;
import helper.CitySearchCallback;
import helper.CurrentLocationCallback;
import helper.DialogMessageHandler;
import helper.LocationPrefs;
import helper.QueryTextWatcher;
import helper.WeatherHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LocationChooserDialog extends Activity {

	/**
	 * Adapter that always reports at least one row: with an empty list, position 0 stands for
	 * automatic location, getCityAt returns null, getItemId returns -1 and getView shows the
	 * automatic texts.
	 */
	public static class CityAdapter extends ArrayAdapter<Object> {
		private List<City> cities;
		private Context context;

		public CityAdapter(Context context, List<City> cities) {
			// The same list reference is passed to ArrayAdapter and stored in the field, and
			// getCount, getItem and getView read the field.
			super(context, R.layout.list_item_weather_location_result, (List) cities);

			this.cities = cities;
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return getCityAt(position);
		}

		@Override
		public int getCount() {
			return Math.max(1, cities.size());
		}

		public City getCityAt(int position) {
			return position == 0 && cities.size() == 0 ? null : cities.get(position);
		}

		public long getItemId(int position) {
			// Ids are the hash of the city's id string, so two distinct cities can share an id.
			return position == 0 && cities.size() == 0 ? -1 : cities.get(position).getId()
					.hashCode();
		}

		/**
		 * Joins name and id with a comma, e.g. "Paris" with id "123" gives "Paris,123". For the
		 * automatic row it starts a location lookup as a side effect and returns "".
		 */
		public String cityKey(int position) {
			if (position == 0 && cities.size() == 0) {
				locateCurrent(context);
				return "";
			}

			City city = cities.get(position);
			return city.getName() + "," + city.getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list passes one in; both branches overwrite both
			// texts, so no stale text remains.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_weather_location_result, parent,
						false);
			}

			if (position == 0 && cities.size() == 0) {
				((TextView) convertView.findViewById(android.R.id.text1))
						.setText(R.string.pref_weather_location_automatic);
				((TextView) convertView.findViewById(android.R.id.text2))
						.setText(R.string.pref_weather_location_automatic_description);
			} else {
				City city = cities.get(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(city.getName());
				((TextView) convertView.findViewById(android.R.id.text2)).setText(city
						.getCountry());
			}

			return convertView;
		}

		/**
		 * Shows a long "locating" toast, then needs both a location provider and a weather client;
		 * the lookup result goes to CurrentLocationCallback along with this adapter and the toast.
		 * The returned value is the stored location, read right after the request is started.
		 */
		private String locateCurrent(Context context) {
			Toast toast = Toast.makeText(this.context, context.getString(R.string.locating),
					Toast.LENGTH_LONG);

			toast.show();
			final String provider = LocationPrefs.getLocationProvider(context);

			if (provider == null) {
				showMessage(context, R.string.weather_no_location);
				return "";
			}

			WeatherClient client = WeatherHolder.get(context).client();

			if (client != null) {

				try {
					client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CurrentLocationCallback(this, toast,
							context));
				} catch (LocationProviderNotFoundException e) {
					showMessage(context, R.string.weather_no_location);
				} catch (SecurityException e) {
					showMessage(context, R.string.weather_no_location);
				}
			}

			return LocationPrefs.getLocation(context.getContentResolver());
		}

		public static void showMessage(Context context, int id) {
			Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
		}
	}

	private EditText queryEdit;
	private ListView cityList;
	private Handler handler = new DialogMessageHandler(this);

	private CityAdapter adapter;
	private boolean resultSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The result stays cancelled unless later code sets another one.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.dialog_weather_location_chooser);
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving without a result broadcasts the action "canceled", limited to this package; any
		// exception from sending is caught and ignored.
		if (!resultSent) {
			try {
				Intent intent = new Intent("canceled").setPackage(getPackageName());

				sendBroadcast(intent);
			} catch (Exception e) {
			}
		}
	}

	private void setupViews() {
		adapter = new CityAdapter(this, new ArrayList<City>());

		cityList = findViewById(R.id.city_list);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new CityClickListener(this));

		queryEdit = findViewById(R.id.location_query);
		queryEdit.addTextChangedListener(new QueryTextWatcher(this));
	}

	private void searchCities(String query) {
		// The client comes from the application-wide holder; without one the query is dropped with
		// no message.
		WeatherClient client = WeatherHolder.get(AppContextHolder.get()).client();

		if (client != null) {
			client.searchCity(query, new CitySearchCallback(this));
		}
	}

	/**
	 * These static accessors let helper classes outside this activity reach its private handler,
	 * adapter, search and result flag.
	 */
	public static Handler getHandler(LocationChooserDialog activity) {
		return activity.handler;
	}

	public static CityAdapter getAdapter(LocationChooserDialog activity) {
		return activity.adapter;
	}

	public static void startSearch(LocationChooserDialog activity, String query) {
		activity.searchCities(query);
	}

	public static boolean setResultSent(LocationChooserDialog activity, boolean value) {
		return activity.resultSent = value;
	}

}
