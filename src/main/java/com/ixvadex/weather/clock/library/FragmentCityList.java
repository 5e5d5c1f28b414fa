/*
 * Lists the saved weather locations and refreshes stale ones. onResume calls populateFirstLayout,
 * which wires the list's click, long-click and empty-view handling and starts a
 * RefreshExpiredWeatherTask. That task loads every weather point in the background and starts a
 * FetchWeatherTask for each one that has expired or was flagged for manual refresh. It then passes
 * the whole list to populateCityList on the main thread. populateCityList shows the add-location
 * prompt when there are no points, writes the selected location's name into the activity's header,
 * and installs a new AdapterCityList. Fetch results go to ExpiredWeatherFetchListener, not
 * straight back into this list.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherriseclock.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentCityList extends Fragment implements CityListListener {

	private View rootView;
	private int fragmentNumber;
	boolean refreshing = false;
	static boolean sRefreshing = false;
	static boolean sLoaded = false;

	CityListListener selectionListener;
	AdapterCityList adapter;
	AlertDialog dialog;
	ListView listView;

	WeatherRepository weatherFetcher = new WeatherRepository();
	AppSettings helper = new AppSettings();

	public FragmentCityList() {
	}

	/**
	 * Stores the id as the selected location under "selected_weather_id" in the private
	 * preferences file named by AppSettings.PREFERENCES_NAME. commit writes synchronously, so a
	 * read right after sees the new value.
	 */
	public static void saveSelectedWeatherId(final Context context,
			final int appWidgetId) {
		final SharedPreferences settings = context.getSharedPreferences(
				AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt("selected_weather_id", appWidgetId);
		editor.commit();
	}

	/**
	 * Needs listView, which populateFirstLayout sets. It notifies the adapter field when there is
	 * one, then whatever adapter the list holds; after populateCityList both are the same object.
	 */
	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public final void populateFirstLayout(Activity activity) {

		if (activity == null) {
			return;
		}

		long time1 = System.currentTimeMillis();

		if (rootView == null) {
			Logger.error(AppSettings.LOG_TAG,
					"MainFragment setFirstFragmentLayout viewPaint is null");
		} else {

			// Any dialog held in the dialog field is cancelled before the list is wired again.
			if (dialog != null) {
				dialog.cancel();
			}

			listView = (ListView) rootView
					.findViewById(R.id.listViewLocationList);

			// The list shows emptyView whenever its adapter is empty. With the add-location panel
			// hidden, only the progress bar shows in it until the task reports back.
			listView.setEmptyView(rootView.findViewById(R.id.emptyView));

			final ProgressBar progressBarEmptyView = (ProgressBar) rootView
					.findViewById(R.id.progressBarEmptyView);

			LinearLayout linearLayoutEmptyViewAddLocationBackground = (LinearLayout) rootView
					.findViewById(R.id.linearLayoutEmptyViewAddLocation);

			linearLayoutEmptyViewAddLocationBackground
					.setVisibility(View.GONE);

			listView.setOnItemClickListener(new LocationItemClickListener(this,
					activity));

			listView.setOnItemLongClickListener(new LocationItemLongClickListener(
					this));

			// A new task starts on every call, so each resume reloads the points and checks them
			// for expiry again.
			new RefreshExpiredWeatherTask().execute(0);

			Logger.debug(AppSettings.LOG_TAG,
					"setFirstFragmentLayout operation 1 time"
							+ (System.currentTimeMillis() - time1));

			ImageView image = (ImageView) rootView
					.findViewById(R.id.imageviewAddButtonContainerInEmptyView);

			image.setOnClickListener(new AddLocationClickListener(this,
					activity));

		}

	}

	/**
	 * Falls back to getActivity() when givenActivity is null, and does nothing if both are
	 * missing. An empty list swaps the empty view's spinner for the add-location prompt; a
	 * non-empty list leaves the empty view as it is.
	 */
	public final void populateCityList(Activity givenActivity,
			ArrayList<WeatherPoint> arrayListWeatherPoint) {

		Activity activity;
		if (givenActivity == null) {
			activity = getActivity();
		} else {
			activity = givenActivity;
		}

		if (activity == null) {
			return;
		}

		if (listView != null) {
			if (arrayListWeatherPoint.size() == 0) {

				ProgressBar progressBarEmptyView = (ProgressBar) rootView
						.findViewById(R.id.progressBarEmptyView);

				LinearLayout linearLayoutEmptyViewAddLocationBackground = (LinearLayout) rootView
						.findViewById(R.id.linearLayoutEmptyViewAddLocation);

				linearLayoutEmptyViewAddLocationBackground
						.setVisibility(View.VISIBLE);

				progressBarEmptyView.setVisibility(View.GONE);
			}
		}

		// ---------------------- Update related view ---------------

		// getCurrentWeatherInfo

		GeoPoint currentGeoPoint = WeatherRepository
				.getGeoPoint(activity, AppSettings.getSelectedWeatherId(activity));

		WeatherInfo currentWeatherInfo = WeatherRepository.getWeatherInfo(
				activity, currentGeoPoint);

		TextView textViewCurrentLocation = (TextView) activity
				.findViewById(R.id.textViewCurrentLocation);

		Calendar calendarCurrentLocalTime = LocalTimeUtils.getLocalCalendar(
				currentWeatherInfo, currentGeoPoint);

		// The header gets the location name and a newline, or is cleared when the location or its
		// stored weather is missing.
		if (currentGeoPoint != null && currentWeatherInfo != null) {

			textViewCurrentLocation.setText(currentWeatherInfo
					.getLocationName() + "\n");

		} else {
			textViewCurrentLocation.setText("");
		}

		// Weather-font mode uses the main text color; otherwise the alternate one is used.
		if (AppSettings.isWeatherFontMode(activity)) {
			textViewCurrentLocation.setTextColor(MainFragmentActivity
					.getTextColor(activity));
		} else {
			textViewCurrentLocation.setTextColor(MainFragmentActivity
					.getAlternateTextColor(activity));
		}

		// Each call makes a new adapter and a new WeatherSelectedListener, and the listener is
		// also kept in selectionListener.
		adapter = new AdapterCityList(activity,
				arrayListWeatherPoint,
				selectionListener = new WeatherSelectedListener(this), false);
		if (listView != null) {
			listView.setAdapter(adapter);
			refreshAdapter();
		}
	}

	/**
	 * Runs the expiry check off the main thread and feeds its result into populateCityList.
	 */
	public final class RefreshExpiredWeatherTask extends
			AsyncTask<Integer, Integer, ArrayList<WeatherPoint>> {

		@Override
		protected void onPreExecute() {
			Logger.debug(AppSettings.LOG_TAG,
					"RefreshAllWeathersIfExpiredAsyncTask onPreExecute");
		}

		@Override
		protected ArrayList<WeatherPoint> doInBackground(Integer... params) {
			Logger.debug(AppSettings.LOG_TAG,
					"RefreshAllWeathersIfExpiredAsyncTask doInBackground");

			long time1 = System.currentTimeMillis();

			// A null activity means the fragment is detached; null is returned, so onPostExecute
			// does not touch the list.
			Activity activity = getActivity();

			if (activity == null) {
				return null;
			}

			ArrayList<WeatherPoint> arrayListWeatherPoint = AppSettings
					.getWeatherPoints(
							activity, false);

			// The host must be a MainFragmentActivity, since this cast throws otherwise.
			MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) activity;

			Logger.debug(AppSettings.LOG_TAG,
					"MainFragment refreshAllWeathersIfExpired");

			// start a fetch for every point whose weather expired or was
			// asked to refresh manually
			for (WeatherPoint weatherPoint : arrayListWeatherPoint) {
				if (weatherPoint != null) {
					GeoPoint geoPoint = weatherPoint.getGeoPoint();
					WeatherInfo weatherInfo = weatherPoint.getWeatherInfo();
					int appWidgetId = weatherPoint.getAppWidgetId();

					Logger.debug(AppSettings.LOG_TAG,
							"MainFragment refreshWeatherInfoIfExpired appWidgetId="
									+ appWidgetId);
					Logger.debug(AppSettings.LOG_TAG,
							"MainFragment isFetchWeatherNeeded first="
									+ (weatherInfo.getGeoPoint() != null));
					Logger.debug(AppSettings.LOG_TAG,
							"MainFragment isFetchWeatherNeeded second="
									+ (weatherInfo != null));
					Logger.debug(AppSettings.LOG_TAG,
							"MainFragment isFetchWeatherNeeded third="
									+ (FetchWeatherTask.isWeatherInfoExpired(
											weatherInfo, activity) || weatherInfo
											.isRefreshRequestedManually()));

					// A point needs a fetch when its stored weather has a geo point and is either
					// expired by FetchWeatherTask's rule or flagged for manual refresh.
					boolean isFetchWeatherNeeded = weatherInfo.getGeoPoint() != null
							&& weatherInfo != null
							&& (FetchWeatherTask.isWeatherInfoExpired(
									weatherInfo, activity) || weatherInfo
									.isRefreshRequestedManually());

					if (isFetchWeatherNeeded) {
						Logger.debug(AppSettings.LOG_TAG,
								"MainFragment refreshWeatherInfoIfExpired lat="
										+ geoPoint.getLatitude() + " lon="
										+ geoPoint.getLongitude());
						Logger.debug(AppSettings.LOG_TAG,
								"MainFragment fetchExpiredWeather appWidgetId="
										+ appWidgetId);

						// Each fetch gets its own listener built for this activity.
						ExpiredWeatherFetchListener fetchListener = new ExpiredWeatherFetchListener(
								mainFragmentActivity, activity);

						Logger.debug(AppSettings.LOG_TAG,
								"MainFragment fetchExpiredWeather geoPoint="
										+ geoPoint + " lat="
										+ geoPoint.getLatitude() + " lon="
										+ geoPoint.getLongitude());

						// A latitude or longitude of exactly 0.0 skips the fetch. For example, a
						// point at 0.0, 12.5 is never refreshed here.
						if (geoPoint != null && geoPoint.getLatitude() != 0.0
								&& geoPoint.getLongitude() != 0.0) {
							Logger.debug(AppSettings.LOG_TAG,
									"MainFragment fetchExpiredWeather FetchWeatherTask=");
							new FetchWeatherTask(
									mainFragmentActivity.getApplicationContext(),
									fetchListener, appWidgetId, geoPoint);
						}
					}
				}
			}

			Logger.debug(AppSettings.LOG_TAG,
					"RefreshAllWeathersIfExpiredAsyncTask operation 1 time="
							+ (System.currentTimeMillis() - time1));

			// The full list is returned whether or not any fetch started, so the page shows the
			// stored data at once.
			return arrayListWeatherPoint;
		}

		@Override
		protected void onPostExecute(
				final ArrayList<WeatherPoint> arrayListWeatherPoint) {

			// Runs back on the main thread and does nothing when the fragment is detached.
			Activity activity = getActivity();

			if (activity == null) {
				return;
			} else {

				Logger.debug(AppSettings.LOG_TAG,
						"RefreshAllWeathersIfExpiredAsyncTask onPostExecute");

				if (arrayListWeatherPoint != null) {
					Logger.debug(AppSettings.LOG_TAG,
							"RefreshAllWeathersIfExpiredAsyncTask onPostExecute arrayListWeatherPoint size="
									+ arrayListWeatherPoint.size());
					populateCityList(activity, arrayListWeatherPoint);
					try {
						// Records the number of points as a string user property, so 3 points give
						// "3". Any exception is only printed, so an analytics failure does not
						// reach the caller.
						FirebaseAnalytics.getInstance(activity)
								.setUserProperty("citycount", arrayListWeatherPoint
										.size()
										+ "");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}
	}

	/**
	 * Does nothing here; each adapter is given its own WeatherSelectedListener instead.
	 */
	@Override
	public final void onWeatherSelected(Context context, int appWidgetId) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(AppSettings.LOG_TAG, "MainFragment onCreate");
		fragmentNumber = getArguments() != null ? getArguments().getInt("num")
				: 1;
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.main_fragment_1, container, false);

		// The theme color from the view's context tints the top line and the empty view's add
		// button.
		int currentTheme = MainFragmentActivity.getThemeId(rootView
				.getContext());
		int currentColor = ColorUtils.getThemeColor(currentTheme);

		ImageView lineColorTopImageView = (ImageView) rootView
				.findViewById(R.id.imageViewTopLine);
		lineColorTopImageView.setColorFilter(currentColor);

		ImageView addButtonColorImageView = (ImageView) rootView
				.findViewById(R.id.imageviewAddButtonContainerInEmptyView);
		addButtonColorImageView.setColorFilter(currentColor);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		refreshing = false;
		super.onPause();
	}

	@Override
	public void onResume() {

		Logger.debug(AppSettings.LOG_TAG, "MainFragment onResume");

		if (weatherFetcher == null) {
			weatherFetcher = new WeatherRepository();
		}

		if (helper == null) {
			helper = new AppSettings();
		}

		// Runs on every resume, before super.onResume, so the list and its expiry check are redone
		// each time the page returns.
		populateFirstLayout(getActivity());

		super.onResume();
	}

	@Override
	public void onStart() {
		Logger.error(AppSettings.LOG_TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		refreshing = false;
		super.onStop();
	}

}
