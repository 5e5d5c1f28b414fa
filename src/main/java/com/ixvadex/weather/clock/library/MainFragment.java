/*
 * Fragment for one page of the main pager, with the page picked by the "num" argument: 0 is the
 * saved-location list with search, 1 the current weather, 2 the animated analog clock, 3 the next
 * four days, and any other value the settings page. Saved locations live in shared preferences,
 * read and written through HelperWeatherLibrary, in contiguous slots -1, -2, -3 and so on. The
 * selected slot is kept under "selected_weather_id". Searches and refreshes end in
 * TaskFinishedListener callbacks that store results and redraw every page through
 * MainFragmentActivity.adapterViewPager. A LocationClient, connected in onCreate and disconnected
 * in onDestroy, supplies coordinates for entries marked to use the device location.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weather.clock.library.Constants.LOG_TAG;
import static com.ixvadex.weather.clock.library.Constants.isApplicationWeatherClock;
import static com.ixvadex.weather.clock.library.Constants.isUseMetricEnabled;
import static com.ixvadex.weather.clock.library.Constants.setUseMetricEnabled;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.geocoderlibrary.GeoInfoWorldWeatherOnline;
import com.ixvadex.geocoderlibrary.PlacesDetailsGoogle;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.geocoderlibrary.pojo.PlaceDetailsResult;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.clock.library.widget.WidgetLocationConfigureActivity;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the Play services callbacks so the LocationClient made in onCreate reports its
 * connection state to this instance. All five pages share this class, so every layout method
 * checks the ids it needs against the inflated layout held in viewPaint.
 */
public class MainFragment extends Fragment implements OnItemDeletedListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Static, so it is shared by every page; each onCreateView overwrites it with that page's
	 * activity.
	 */
	static Context contextGlobal;
	private View viewPaint;

	/**
	 * Request code passed both to startResolutionForResult and to
	 * GooglePlayServicesUtil.getErrorDialog.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	/**
	 * Set in onQueryTextSubmit before searchGeo runs, and echoed in the no-result toast.
	 */
	public String searchQueryString;// query given by user for searching geo
									// locatin
	static ProgressDialog progressDialog;
	/**
	 * Built from the geocoder results in their original order, so index "which" in the results
	 * dialog maps straight back to an entry here.
	 */
	ArrayList<GeoPoint> searchResultListGeoPoint;

	/**
	 * Labels for the results dialog, one full address per entry of searchResultListGeoPoint at the
	 * same index.
	 */
	private CharSequence[] array_search_results;

	SearchView searchViewSearchLocation;

	/**
	 * Cancelled, if set, whenever page 0 is laid out again.
	 */
	AlertDialog alertDialog;

	OnItemDeletedListener onItemDeletedListener;
	/**
	 * Rebuilt on each refreshListCities call and attached to listViewLocationList.
	 */
	ListViewAdapter listViewAdapter;
	ListView listViewLocationList;
	/**
	 * Chooses the layout in onCreateView and the layout routine in setFragmentsLayout.
	 */
	private int fragmentPageId;

	// Booleans to define activity flow
	static boolean isNeedProgresDialog = false, isLocationChanged = false;

	/**
	 * One-shot timer behind the clock redraw loop. It is cancelled and replaced each time a new
	 * frame is scheduled.
	 */
	private Timer analogTimer;
	/**
	 * Gates the clock loop: DrawMainClockAsyncTask schedules another frame only while this is
	 * true. Only setThirdFragmentLayout sets it; pausing, stopping and the other layouts clear it.
	 */
	boolean isAnalogClockVisible = false;
	int controlMinute = -1;

	ArrayList<GeoPoint> listGeoPoints;

	LocationClient mLocationClient;
	/**
	 * Last failure from the location client, kept so its resolution can be started.
	 */
	ConnectionResult connectionResult;

	// Matrixes
	Matrix matrixRotatedGlowSegment;
	Matrix matrixRotatedGlowSegmentPartTwo;

	// Weather library
	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

	// Task Finished listeners
	TaskFinishedListener taskFinishedListener;

	/**
	 * Quadrant codes for getXandYBySection, numbered 1 to 4 around the clock face.
	 */
	public static int SECTION9_12 = 1;
	public static int SECTION12_3 = 2;
	public static int SECTION3_6 = 3;
	public static int SECTION6_9 = 4;

	static Hashtable<Integer, HourlyViewsContainer> hashtableHourlyViews = new Hashtable<Integer, HourlyViewsContainer>();

	/**
	 * Set by onConnected and cleared by onDisconnected; updateGeopointCoordinatesIfNeeded reads
	 * the last location only while this is true.
	 */
	private boolean isPlayLocationServicesConnected = false;

	// Saves the location picked from the search results dialog
	DialogInterface.OnClickListener mySEARCH_RESULTSOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// The progress dialog was reopened while the results list was on screen, so it is
			// closed here, together with managed dialog 6. Failures are ignored because either
			// dialog may already be gone.
			try {
				dismissProgressDialog();
				MainFragment.this.getActivity().removeDialog(6);
			} catch (Exception e) {
			}

			// which is the clicked row; rows were built from searchResultListGeoPoint in the same
			// order.
			GeoPoint geoPointSelected = searchResultListGeoPoint.get(which);

			boolean isUseMyLocationEnabled = false;

			Log.d(LOG_TAG,
					"MainFragment mySEARCH_RESULTSOnClickListener saveGeoPoint");
			// A location picked from search results is saved as a fixed point, not one that
			// follows the device location.
			saveGeoPoint(geoPointSelected, isUseMyLocationEnabled);
		}
	};

	/**
	 * Holds the provider picked in the select-provider dialog until OK is pressed, so Cancel
	 * leaves the stored provider unchanged.
	 */
	private int bufferedSelectedWeatherId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "MainFragment onCreate");
		// With no arguments the page defaults to 1, the current-weather layout.
		fragmentPageId = getArguments() != null ? getArguments().getInt("num")
				: 1;

		// The location client is created and connected here, and disconnected in onDestroy.
		// isPlayLocationServicesConnected stays false until onConnected fires.
		mLocationClient = new LocationClient(this.getActivity(), this, this);
		mLocationClient.connect();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Only logs the message at error level; nothing is shown to the user.
	 */
	void complain(String message) {
		Log.e(LOG_TAG,
				"**** TrivialDrive Error: "
						+ message);
	}

	/**
	 * Builds a message dialog whose single OK button only dismisses it.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this.getActivity());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(LOG_TAG,
				"Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Refreshed here because the activity can change between creations of the same fragment.
		contextGlobal = this.getActivity();

		View view;
		// Ids 0 to 3 map to the first four layouts; any other id gets main_fragment_5, matching
		// the settings branch of setFragmentsLayout.
		if (fragmentPageId == 0) {
			view = inflater.inflate(R.layout.main_fragment_1, container, false);
		} else if (fragmentPageId == 1) {
			view = inflater.inflate(R.layout.main_fragment_2, container, false);
		} else if (fragmentPageId == 2) {
			view = inflater.inflate(R.layout.main_fragment_3, container, false);
		} else if (fragmentPageId == 3) {
			view = inflater.inflate(R.layout.main_fragment_4, container, false);
		} else {
			view = inflater.inflate(R.layout.main_fragment_5, container, false);
		}

		// Kept so the layout methods can find this page's own views. Views shared by all pages,
		// such as the refresh button, are looked up through the activity instead.
		viewPaint = view;

		return view;
	}

	@Override
	public void onResume() {

		Log.d(LOG_TAG, "MainFragment onResume");

		// Both helpers are also used by listeners and background tasks, so they are recreated here
		// if missing.
		if (helperWeatherLibrary == null) {
			helperWeatherLibrary = new HelperWeatherLibrary();
		}

		if (helperWeatherClockLibrary == null) {
			helperWeatherClockLibrary = new HelperWeatherClockLibrary();
		}

		// The refresh button belongs to the activity layout and is shared by every page. Each
		// onResume rebinds its listener, so the last page resumed handles clicks.
		final LinearLayout linearLayoutRefreshButtonContainer = (LinearLayout) this
				.getActivity().findViewById(
						R.id.linearLayoutRefreshButtonContainer);
		linearLayoutRefreshButtonContainer.setVisibility(View.VISIBLE);
		linearLayoutRefreshButtonContainer
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Log.d(LOG_TAG, "Pressed Refresh Button");

						// A refresh applies only to the selected slot and does nothing unless both
						// a stored point and stored weather exist for it.
						GeoPoint geoPoint = helperWeatherLibrary.readGeoPointFromSharedPreferences(
								MainFragment.this.getActivity(),
								getSelectedWeatherId(MainFragment.this
										.getActivity()));

						if (geoPoint != null) {
							WeatherInfo weatherInfo = helperWeatherLibrary.readWeatherInfoFromSharedPreferences(
									MainFragment.this.getActivity(),
									geoPoint);

							if (weatherInfo != null) {
								// Marks this run as user-started, so no progress dialog is wanted.
								isNeedProgresDialog = false;

								Animation animationRotate = AnimationUtils
										.loadAnimation(
												MainFragment.this
														.getActivity(),
												R.anim.rotate_animation);

								linearLayoutRefreshButtonContainer
										.setBackgroundResource(R.drawable.main_activity_refresh_button_pressed);
								linearLayoutRefreshButtonContainer
										.startAnimation(animationRotate);

								// Sets the stored weather's manual-refresh flag, so
								// isFetchWeatherNeeded treats it as due even before it expires.
								MainFragment
										.setRefreshFlagToWeatherInfo(
												MainFragment.this.getActivity(),
												getSelectedWeatherId(MainFragment.this
														.getActivity()));

								// Runs when the fetch ends, with an empty errorMessage on success.
								TaskFinishedListener taskFinishedListener = new TaskFinishedListener() {

									@Override
									public void taskFinished(
											WeatherInfo weatherInfoFromAsyncTask,
											String errorMessage) {

										// The fragment may have lost its activity while the fetch
										// ran, so nothing in the view is touched then.
										if (MainFragment.this.getActivity() == null) {
											Log.e(LOG_TAG,
													"refreshWeatherInfoIfExpired taskFinishedListener getActivity is null");
										} else {

											final LinearLayout linearLayoutRefreshButtonContainer = (LinearLayout) MainFragment.this
													.getActivity()
													.findViewById(
															R.id.linearLayoutRefreshButtonContainer);

											// The spinning animation is stopped and the idle
											// background restored only if an animation is still
											// attached.
											if (linearLayoutRefreshButtonContainer
													.getAnimation() != null) {
												linearLayoutRefreshButtonContainer
														.setBackgroundResource(R.drawable.toggle_button_refresh);
												linearLayoutRefreshButtonContainer
														.clearAnimation();
											}

											setSelectedWeatherId(
													MainFragment.this
															.getActivity(),
													getSelectedWeatherId(MainFragment.this
															.getActivity()));
											Log.e(LOG_TAG,
													"refreshWeatherInfoIfExpired taskFinishedListener errorMessage="
															+ errorMessage);
											// Only a successful fetch redraws all pages and
											// updates the last-refresh text. Notification,
											// wallpaper and cached minute bitmap are reset in both
											// cases.
											if (errorMessage.equals("")) {
												refreshAllFragments();
												MainFragmentActivity
														.setLastRefreshTimeInformation(MainFragment.this
																.getActivity());

											}
											updateAllExceptWidget(MainFragment.this
													.getActivity());
										}
									}
								};

								// A latitude or longitude of exactly 0 counts as unset here, so no
								// fetch is started for such a point.
								if (geoPoint != null
										&& geoPoint.getLatitude() != 0
										&& geoPoint.getLongitude() != 0) {

									new FetchWeatherTask(
											MainFragment.this.getActivity()
													.getApplicationContext(),
											taskFinishedListener,
											getSelectedWeatherId(MainFragment.this
													.getActivity()), geoPoint);
								}
							}
						}
					}
				});

		// Each resume redraws this page from stored data, so changes made while it was hidden
		// appear.
		setFragmentsLayout();

		super.onResume();
	}

	@Override
	public void onPause() {
		// The next clock frame already scheduled will still draw but will not schedule another.
		isAnalogClockVisible = false;
		super.onPause();
	}

	@Override
	public void onStop() {
		isAnalogClockVisible = false;
		super.onStop();
	}

	/**
	 * Static so other components can request a forced refresh for a slot. It reads the point for
	 * appWidgetId, then its weather, sets the manual flag and writes the weather back. If either
	 * read is null it only logs.
	 */
	public static void setRefreshFlagToWeatherInfo(Context context,
			int appWidgetId) {
		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
		GeoPoint geoPointForRefreshMainActivity = helperWeatherLibrary.readGeoPointFromSharedPreferences(
				context, appWidgetId);

		if (geoPointForRefreshMainActivity == null) {
			Log.e(LOG_TAG,
					"MainFragment setRefreshFlagToWeatherInfo geoPointForRefreshMainActivity is null");
		} else {

			WeatherInfo weatherInfoRefreshMainActivity = helperWeatherLibrary
					.readWeatherInfoFromSharedPreferences(context,
							geoPointForRefreshMainActivity);

			if (weatherInfoRefreshMainActivity == null) {
				Log.e(LOG_TAG,
						"MainFragment setRefreshFlagToWeatherInfo weatherInfoRefreshMainActivity is null");
			} else {
				weatherInfoRefreshMainActivity
						.setRefreshRequestedManually(true);
				helperWeatherLibrary.writeWeatherInfoIntoSharedPreferences(
						context, weatherInfoRefreshMainActivity,
						geoPointForRefreshMainActivity);
			}
		}
	}

	/**
	 * Fills the activity-level date and location header for the given selected point. The date
	 * uses a calendar shifted by the location's time-zone offset and the pattern short weekday,
	 * two-digit day, short month, a dot, then a four-digit year.
	 */
	public void refreshDateAndCurrentLocation(GeoPoint geoPoint,
			WeatherInfo weatherInfo) {
		// Date

		TextView textViewCurrentDate = (TextView) this.getActivity()
				.findViewById(R.id.textViewCurrentDate);

		TextView textViewCurrentLocation = (TextView) this.getActivity()
				.findViewById(R.id.textViewCurrentLocation);

		Calendar calender = HelperWidgetDesignCommonLibrary
				.getCalenderByTimeZoneOffset(weatherInfo, geoPoint);
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM.yyyy");
		String formattedDate = df.format(calender.getTime());
		textViewCurrentDate.setText(formattedDate);

		// Text colour differs between the two app variants told apart by
		// isApplicationWeatherClock.
		if (!isApplicationWeatherClock(this.getActivity())) {
			textViewCurrentDate
					.setTextColor(-14170893);
		}

		// Three outcomes: with point and weather but no usable short address (null or the text
		// "null"), the weather's location name is shown with an empty second line. Without point
		// or weather the field is cleared. Otherwise the name and short address are shown.
		if (geoPoint == null
				|| weatherInfo == null
				|| (geoPoint.getAddressShort() == null || geoPoint
						.getAddressShort().equals("null"))) {
			if (geoPoint != null && weatherInfo != null) {
				textViewCurrentLocation.setText(weatherInfo.getLocationName()
						+ "\n");
			}
			// Apperantly there is no data
			else {
				textViewCurrentLocation.setText("");
			}
		} else {
			String address;

			// Long short-addresses are cut to 22 characters plus "...": a 30-character address
			// shows its first 22 characters and the ellipsis, 25 in all.
			if (geoPoint.getAddressShort().length() > 22) {
				Log.d(LOG_TAG,
						"MainFragment refreshDateAndCurrentLocation address length is > 22");
				address = geoPoint.getAddressShort().substring(
						0,
						Math.min(geoPoint.getAddressShort().length(), 22));
				address += "...";
			} else {
				address = geoPoint.getAddressShort();
			}

			textViewCurrentLocation.setText(geoPoint.getLocationName() + "\n"
					+ address);
		}

		// Location text colour also depends on the app variant.
		if (isApplicationWeatherClock(this.getActivity())) {
			textViewCurrentLocation
					.setTextColor(-17809);
		} else {
			textViewCurrentLocation
					.setTextColor(-346077);
		}

	}

	/**
	 * Routes to the layout routine of this page. Page 2 also hides the soft keyboard and shows the
	 * progress container until the first clock frame is drawn.
	 */
	private void setFragmentsLayout() {

		if (fragmentPageId == 0) {
			setFirstFragmentLayout();
		} else if (fragmentPageId == 1) {
			setSecondFragmentLayout();
		} else if (fragmentPageId == 2) {

			// Hiding the keyboard needs a focused view's window token, so it is skipped when the
			// fragment is detached or nothing has focus.
			if (isAdded()
					&& this.getActivity() != null
					&& this.getActivity().getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getActivity().getSystemService(
								Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(this.getActivity()
						.getCurrentFocus().getWindowToken(), 0);
			}

			// Hidden again in DrawMainClockAsyncTask.onPostExecute once a frame is ready.
			LinearLayout linearLayoutMainFragment3ProgressBarContainer = (LinearLayout) viewPaint
					.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer);
			linearLayoutMainFragment3ProgressBarContainer
					.setVisibility(View.VISIBLE);

			setThirdFragmentLayout();
		} else if (fragmentPageId == 3) {
			setFourthFragmentLayout();
		} else {
			setFifthFragmentLayout();
		}
	}

	/**
	 * Scans slots -1 down to -50 and stops at the first empty one, so the list holds only the
	 * contiguous run from -1, with index i holding slot -(i+1). A gap hides every slot after it.
	 */
	public static ArrayList<GeoPoint> getArrayListGeoPoint(Context context) {

		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
		ArrayList<GeoPoint> arrayList = new ArrayList<GeoPoint>();

		for (int appWidgetIdTemp = 0; appWidgetIdTemp < 50; appWidgetIdTemp++) {

			// Index 0 reads slot -1 and index 2 reads slot -3.
			int currentAppWidgetId = -(appWidgetIdTemp + 1);

			GeoPoint geoPoint = helperWeatherLibrary
					.readGeoPointFromSharedPreferences(context,
							currentAppWidgetId);

			if (geoPoint == null) {
				Log.e(LOG_TAG,
						"MainFragment getArrayListGeoPoint geoPoint is null");
				break;
			}

			arrayList.add(appWidgetIdTemp, geoPoint);
		}

		Log.d(LOG_TAG,
				"MainFragment getArrayListGeoPoint arrayList lenght="
						+ arrayList.size());

		return arrayList;

	}

	/**
	 * Resolves each point's current icon resource from its weather and stores the loaded SVG
	 * drawable on the point, for the list rows to draw.
	 */
	public static void setPictureDrawablesToArrayListWeatherPoint(
			Context context, ArrayList<WeatherPoint> arrayListWeatherPoint) {

		for (WeatherPoint weatherPoint : arrayListWeatherPoint) {
			int iconResId = HelperWeatherClockLibrary.getCurrentIconResId(
					context, weatherPoint.getWeatherInfo());
			PictureDrawable pictureDrawable = HelperWeatherLibrary
					.getSvgPictureDrawable(context.getResources(), iconResId);
			weatherPoint.setPictureDrawable(pictureDrawable);
		}
	}

	/**
	 * Same contiguous scan as getArrayListGeoPoint, but it stops at the first slot without stored
	 * weather. Each entry is wrapped with its slot id and flagged as selected or not.
	 */
	public static ArrayList<WeatherPoint> getArrayListWeatherPoint(
			Context context, boolean isFromWidget) {

		long timeStart = System.currentTimeMillis();
		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
		ArrayList<WeatherPoint> arrayList = new ArrayList<WeatherPoint>();

		int selectedWeatherId = getSelectedWeatherId(context);

		for (int appWidgetIdTemp = 0; appWidgetIdTemp < 50; appWidgetIdTemp++) {

			int currentAppWidgetId = -(appWidgetIdTemp + 1);

			GeoPoint geoPoint = helperWeatherLibrary
					.readGeoPointFromSharedPreferences(context,
							currentAppWidgetId);
			WeatherInfo weatherInfo = helperWeatherLibrary
					.readWeatherInfoFromSharedPreferences(context, geoPoint);

			if (weatherInfo == null) {
				Log.e(LOG_TAG,
						"MainFragment getArrayListWeatherInfos weatherInfo is null");
				break;
			}

			Log.d(LOG_TAG,
					"MainFragment getArrayListWeatherInfos city="
							+ weatherInfo.getLocationName());

			// Widget callers compare against the slot chosen in WidgetLocationConfigureActivity;
			// the app compares against its own selected slot.
			if (isFromWidget) {
				weatherInfo
						.setSelectedWeatherForWidget(WidgetLocationConfigureActivity.selectedWeatherForWidget == currentAppWidgetId);
			} else {
				weatherInfo
						.setSelectedWeather(selectedWeatherId == currentAppWidgetId);
			}

			WeatherPoint weatherPoint = new WeatherPoint();
			weatherPoint.setAppWidgetId(currentAppWidgetId);
			weatherPoint.setGeoPoint(geoPoint);
			weatherPoint.setWeatherInfo(weatherInfo);

			arrayList.add(appWidgetIdTemp, weatherPoint);
		}

		Log.d(LOG_TAG,
				"MainFragment getArrayListWeatherInfos arrayList lenght="
						+ arrayList.size());

		Log.d(LOG_TAG, "getArrayListWeatherInfos operation 1 time"
				+ (System.currentTimeMillis() - timeStart));

		return arrayList;

	}

	/**
	 * The next free slot is one below the last: with three saved points the last is -3 and the new
	 * one -4. With none saved it is -1.
	 */
	public static int getGeoPointIdForNewSavingGeoPoint(Context context) {
		return ((getLastGeoPointId(context)) - 1);
	}

	public static int getLastGeoPointId(Context context) {
		// The negated count is the lowest used slot: 3 points give -3. With no points the result
		// is 0, which no slot uses.
		return -getArrayListGeoPoint(context).size();
	}

	public static int getSelectedWeatherId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// With nothing stored the first slot, -1, counts as selected.
		int selectedWeatherId = sharedPreferences.getInt(
				"selected_weather_id", -1);
		return selectedWeatherId;
	}

	public static void setSelectedWeatherId(Context context,
			int selectedWeatherId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("selected_weather_id", selectedWeatherId);
		// commit writes synchronously, so a following read sees the new id.
		editor.commit();
	}

	public static boolean isNotificationEnabled(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Notifications count as enabled until the user turns them off.
		boolean isNotificationEnabled = sharedPreferences.getBoolean(
				"is_notification_enabled", true);

		return isNotificationEnabled;
	}

	public static void setIsNotificationEnabled(Context context,
			boolean isNotificationEnabled) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_notification_enabled", isNotificationEnabled);
		editor.commit();
	}

	/**
	 * Removes a slot by shifting every later slot up by one: each slot receives the point from the
	 * slot below it, until an empty slot is met, and that last slot is cleared. With slots -1, -2,
	 * -3, deleting -2 copies -3 into -2, then finds -4 empty and clears -3.
	 */
	public void deleteCity(Context context, int appWidgetId) {

		for (int geoPointAppWidgetId = appWidgetId; geoPointAppWidgetId > -50; geoPointAppWidgetId--) {
			GeoPoint geoPoint = helperWeatherLibrary
					.readGeoPointFromSharedPreferences(context,
							geoPointAppWidgetId - 1);

			if (geoPoint == null) {
				helperWeatherLibrary.writeGeoPointIntoSharedPreferences(
						context, null, geoPointAppWidgetId);
				break;
			} else {
				helperWeatherLibrary.writeGeoPointIntoSharedPreferences(
						context, geoPoint, geoPointAppWidgetId);

				WeatherInfo weatherInfo = helperWeatherLibrary
						.readWeatherInfoFromSharedPreferences(context, geoPoint);
				helperWeatherLibrary.writeWeatherInfoIntoSharedPreferences(
						context, weatherInfo, geoPoint);
			}
		}

		// The old selection may point at the removed or shifted slot, so selection returns to the
		// first slot.
		setSelectedWeatherId(context, -1);
		refreshFragment(0);
		refreshFragment(1);
		MainFragmentActivity.setLastRefreshTimeInformation(this.getActivity());

		GeoPoint geoPoint = helperWeatherLibrary
				.readGeoPointFromSharedPreferences(context, -1);

		// When slot -1 is empty no location is left, so notifications are turned off and the
		// one-minute alarm is cancelled. Otherwise the notification and wallpaper caches are
		// refreshed.
		if (geoPoint == null) {
			setIsNotificationEnabled(context, false);

			OneMinuteBroadcastReceiver oneMinuteBroadcastReceiver = new OneMinuteBroadcastReceiver();
			oneMinuteBroadcastReceiver.cancelOneMinuteRecursiveAlarm(context,
					false);

		} else {
			updateAllExceptWidget(context);
		}
	}

	/**
	 * Sets up page 0: the search view, its query and suggestion listeners, the list click
	 * handlers, and a background pass that refreshes expired weather and then fills the list.
	 */
	private void setFirstFragmentLayout() {

		long timeStart = System.currentTimeMillis();

		if (viewPaint == null) {
			Log.e(LOG_TAG,
					"MainFragment setFirstFragmentLayout viewPaint is null");
		} else {

			if (alertDialog != null) {
				alertDialog.cancel();
			}

			listViewLocationList = (ListView) viewPaint
					.findViewById(R.id.listViewLocationList);

			SearchManager searchManager = (SearchManager) this.getActivity()
					.getSystemService(Context.SEARCH_SERVICE);

			searchViewSearchLocation = (SearchView) viewPaint
					.findViewById(R.id.searchViewSearchLocation);

			// Binds the search view to the activity's searchable configuration, which supplies the
			// suggestions whose rows are read in onSuggestionClick.
			searchViewSearchLocation
					.setSearchableInfo(searchManager
							.getSearchableInfo(this.getActivity()
									.getComponentName()));
			searchViewSearchLocation.setIconifiedByDefault(false);

			// change text color to black

			int id = searchViewSearchLocation.getContext().getResources()
					.getIdentifier("android:id/search_src_text", null, null);
			TextView textView = (TextView) searchViewSearchLocation
					.findViewById(id);
			textView.setTextColor(Color.BLACK);

			searchViewSearchLocation
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						public boolean onQueryTextSubmit(String query) {

							Log.d(LOG_TAG,
									"MainFragment setFirstFragmentLayout onQueryTextSubmit query="
											+ query);
							// Stores the query and starts the geocoder search; returning false
							// leaves the search view's default submit handling in place.
							searchQueryString = query;
							searchGeo();
							return false;
						}

						public boolean onQueryTextChange(String newText) {

							Log.d(LOG_TAG,
									"MainFragment setFirstFragmentLayout onQueryTextChange");

							return false;
						}
					});

			searchViewSearchLocation
					.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
						public boolean onSuggestionSelect(int position) {

							Log.d(LOG_TAG,
									"MainFragment setFirstFragmentLayout onSuggestionSelect");

							return false;
						}

						// A suggestion row carries a place reference in
						// SUGGEST_COLUMN_INTENT_DATA_ID. A non-empty reference starts a
						// place-details lookup. Returning true tells the search view the click was
						// handled.
						public boolean onSuggestionClick(int position) {
							Log.d(LOG_TAG,
									"MainFragment setFirstFragmentLayout onSuggestionClick");
							CursorAdapter cursorAdapter = searchViewSearchLocation
									.getSuggestionsAdapter();
							if (cursorAdapter != null) {
								Cursor cursor = cursorAdapter.getCursor();
								if (cursor != null) {
									String reference = cursor
											.getString(cursor
													.getColumnIndex(android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
									if (reference != null
											&& reference.length() >= 1) {
										// This runs on clicking suggestion

										connectAndFetchPlaceDetailsByReference(reference);
									}
								}
							}
							return true;
						}
					});

			listViewLocationList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View containerView, int position, long arg3) {

							Log.d(LOG_TAG,
									"MainFragment setOnItemClickListener position="
											+ position);

							// A tap selects slot -(position+1), so row 0 is slot -1. Pages 0 and 1
							// are redrawn, dependants are refreshed, and the list is rebuilt so
							// the selected flag moves.
							isLocationChanged = true;
							isNeedProgresDialog = true;

							setSelectedWeatherId(MainFragment.this
									.getActivity(), -(position + 1));
							MainFragmentActivity.setLastRefreshTimeInformation(MainFragment.this
									.getActivity());

							refreshFragment(0);
							refreshFragment(1);
							updateAllExceptWidget(MainFragment.this
									.getActivity());

							ArrayList<WeatherPoint> arrayListWeatherPoint = getArrayListWeatherPoint(
									MainFragment.this.getActivity(), false);
							refreshListCities(arrayListWeatherPoint);
						}
					});

			listViewLocationList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {

							Log.d(LOG_TAG,
									"MainFragment setOnItemLongClickListener position="
											+ position);
							return false;
						}
					});

			// Reading every slot and checking expiry runs off the UI thread; the list is filled in
			// onPostExecute.
			new RefreshAllWeathersIfExpiredAsyncTask()
					.execute(new Integer[] { 0 });

			Log.d(LOG_TAG, "setFirstFragmentLayout operation 1 time"
					+ (System.currentTimeMillis() - timeStart));
		}
	}

	/**
	 * Starts a notification refresh and clears the live wallpaper's cached point and weather and
	 * the cached minute bitmap, so each is rebuilt from storage on next use. Home-screen widgets
	 * are not touched here.
	 */
	public static void updateAllExceptWidget(Context context) {
		new MainFragmentActivity.RefreshNotificationDirectlyAsyncTask()
				.execute(new Context[] { context });
		LiveWallpaperService.setGeoPoint(null);
		LiveWallpaperService.setWeatherInfo(null);
		HelperWeatherClockLibrary.bitmapForMinute = null;
	}

	/**
	 * A point counts as already saved when some stored weather has the same location name (two
	 * nulls match) and the same coordinates truncated to whole degrees. For example 41.01, 28.97
	 * and 41.9, 28.2 both truncate to 41, 28. Truncation goes toward zero, so -0.5 and 0.4 both
	 * give 0.
	 */
	public static boolean isLocationSettedBefore(Context context,
			GeoPoint geoPoint) {

		boolean isWeatherSettedBefore = false;

		int latitudeForNewWeather = (int) geoPoint.getLatitude();
		int longitudeForNewWeather = (int) geoPoint.getLongitude();

		Log.d(LOG_TAG,
				"MainFragment isLocationSettedBefore latitudeForNewWeather="
						+ latitudeForNewWeather + " longitudeForNewWeather"
						+ longitudeForNewWeather);

		ArrayList<WeatherPoint> arrayListWeatherPoint = getArrayListWeatherPoint(
				context, false);

		for (WeatherPoint weatherPoint : arrayListWeatherPoint) {

			WeatherInfo weatherInfo = weatherPoint.getWeatherInfo();

			int latitudeForOldWeather = (int) weatherInfo.getGeoPoint()
					.getLatitude();
			int longitudeForOldWeather = (int) weatherInfo.getGeoPoint()
					.getLongitude();

			if (TextUtils.equals(geoPoint.getLocationName(),
					weatherInfo.getLocationName())) {

				// The first full match ends the scan. A same-name entry with other coordinates
				// leaves the result false and the scan goes on.
				if (latitudeForNewWeather == latitudeForOldWeather
						&& longitudeForNewWeather == longitudeForOldWeather) {

					isWeatherSettedBefore = true;
					break;
				} else {
					isWeatherSettedBefore = false;
				}
			}

		}

		return isWeatherSettedBefore;

	}

	// //////////////////////////////////////GEOPOINT///////////////////////////////////////////////////

	public static String getTimeZoneOffsetForLocalHour(Context context,
			double latitude, double longitude) {

		// Does a blocking lookup through GeoInfoWorldWeatherOnline, so it is called from
		// SetTimeZoneOffsetAsyncTask.doInBackground. An IOException is logged and leaves the
		// offset as the empty string.
		Log.d(LOG_TAG,
				"getTimeZoneOffsetForLocalHour Start");

		GeoInfoWorldWeatherOnline geoInfoWorldWeatherOnline = new GeoInfoWorldWeatherOnline(
				context);

		String timeZoneOffset = "";

		try {
			timeZoneOffset = geoInfoWorldWeatherOnline.getTimeZoneOffset(
					context, latitude, longitude);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d(LOG_TAG,
				"getTimeZoneOffsetForLocalHour ENd");

		return timeZoneOffset;
	}

	/**
	 * Shows the progress dialog and asks for place details by reference. On success the result
	 * becomes a GeoCoderPoint and goes to SetTimeZoneOffsetAsyncTask, which saves it. A missing
	 * result or a failed conversion shows a network-error crouton.
	 */
	public void connectAndFetchPlaceDetailsByReference(final String reference) {

		PlacesDetailsGoogle.OnResultReceivedListener onResultReceivedListener = new PlacesDetailsGoogle.OnResultReceivedListener() {

			@Override
			public void onResultReceived(PlaceDetailsResult result) {

				dismissProgressDialog();

				if (result == null || result.getResult() == null) {

					Crouton.makeText(MainFragment.this.getActivity(),
							"Network error, please try again..", Style.ALERT,
							R.id.linearLayoutForCrouton).show();
				} else {
					GeoCoderPoint geoCoderPoint = PlacesDetailsGoogle
							.getGeoCoderPointFromPlaceDetailsResult(
									MainFragment.this.getActivity(), result);

					if (geoCoderPoint == null) {
						Crouton.makeText(MainFragment.this.getActivity(),
								"Network error, please try again..",
								Style.ALERT, R.id.linearLayoutForCrouton)
								.show();
					} else {
						new SetTimeZoneOffsetAsyncTask()
								.execute(new GeoCoderPoint[] { geoCoderPoint });
					}
				}
			}

			@Override
			public void onNetworkFailed(String httpStatus) {
				// A network failure only closes the progress dialog; no message is shown.
				dismissProgressDialog();
			}
		};

		showProgressDialog(this.getActivity());

		new PlacesDetailsGoogle(onResultReceivedListener, reference);
	}

	/**
	 * Runs on the background thread of RefreshAllWeathersIfExpiredAsyncTask, once per saved slot.
	 * The stored coordinates of a use-my-location slot are updated before the fetch starts.
	 */
	public void refreshWeatherInfoIfExpired(Context context, GeoPoint geoPoint,
			WeatherInfo weatherInfo, int appWidgetId) {

		Log.d(LOG_TAG,
				"MainFragment refreshWeatherInfoIfExpired appWidgetId="
						+ appWidgetId);

		boolean isFetchWeatherNeeded = isFetchWeatherNeeded(context, geoPoint,
				weatherInfo);

		if (isFetchWeatherNeeded) {

			Log.d(LOG_TAG,
					"MainFragment refreshWeatherInfoIfExpired lat="
							+ geoPoint.getLatitude() + " lon="
							+ geoPoint.getLongitude());

			updateGeopointCoordinatesIfNeeded(context, geoPoint, appWidgetId);
			fetchExpiredWeather(context, geoPoint, appWidgetId);
		}

	}

	/**
	 * Acts only for entries that follow the device location, and only when Play services is
	 * available and the client has reported onConnected. If reading the last location throws, the
	 * client is replaced and reconnected; this slot is not retried.
	 */
	public void updateGeopointCoordinatesIfNeeded(Context context,
			GeoPoint geoPoint, int appWidgetId) {

		if ((geoPoint.isUseMyLocationEnabled()) && isServicesConnected()
				&& isPlayLocationServicesConnected) {
			try {
				Location currentLocation = mLocationClient.getLastLocation();
				updateGeopointCoordinates(context, currentLocation, appWidgetId);
			} catch (Exception e) {
				// reconnect the location client
				mLocationClient = new LocationClient(this.getActivity(), this,
						this);
				mLocationClient.connect();
			}

		}

	}

	/**
	 * A null location, meaning none is known yet, leaves storage unchanged. Otherwise the stored
	 * point for the slot gets the new latitude and longitude, its other fields are kept, and it is
	 * written back.
	 */
	public void updateGeopointCoordinates(Context context, Location location,
			int appWidgetId) {

		Log.d(LOG_TAG, "MainFragment updateGeopointCoordinates widgetId="
				+ appWidgetId);

		if (location == null) {

			Log.e(LOG_TAG,
					"MainFragment refreshUseMyLocationWeather location is null");

		} else {
			HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

			GeoPoint geoPoint = helperWeatherLibrary.readGeoPointFromSharedPreferences(
					context, appWidgetId);

			if (geoPoint != null) {
				geoPoint.setLatitude(location.getLatitude());
				geoPoint.setLongitude(location.getLongitude());

				helperWeatherLibrary.writeGeoPointIntoSharedPreferences(
						context, geoPoint, appWidgetId);
			}
		}
	}

	/**
	 * Fetches weather for one slot. On success the listener stores point and weather, stops the
	 * refresh spinner, updates the last-refresh time, redraws every page and refreshes
	 * notification, wallpaper and any widgets. On failure it does nothing.
	 */
	private void fetchExpiredWeather(final Context context,
			final GeoPoint geoPoint, final int appWidgetId) {

		Log.d(LOG_TAG,
				"MainFragment fetchExpiredWeather appWidgetId=" + appWidgetId);

		TaskFinishedListener taskFinishedListener = new TaskFinishedListener() {

			@Override
			public void taskFinished(
					WeatherInfo weatherInfoFromAsyncTask,
					String errorMessage) {

				Log.d(LOG_TAG,
						"MainFragment fetchExpiredWeather taskFinished=");

				if (getActivity() == null) {

					Log.e(LOG_TAG,
							"refreshWeatherInfoIfExpired taskFinishedListener getActivity is null");

				} else {
					// A failed fetch leaves the stored data as it was.
					if (weatherInfoFromAsyncTask == null
							|| !errorMessage.equals("")) {

					} else {

						helperWeatherLibrary.writeGeoPointIntoSharedPreferences(
								context, geoPoint, appWidgetId);

						helperWeatherLibrary.writeWeatherInfoIntoSharedPreferences(
								context, weatherInfoFromAsyncTask, geoPoint);

						final LinearLayout linearLayoutRefreshButtonContainer = (LinearLayout) MainFragment.this
								.getActivity().findViewById(
										R.id.linearLayoutRefreshButtonContainer);

						if (linearLayoutRefreshButtonContainer.getAnimation() != null) {
							linearLayoutRefreshButtonContainer
									.setBackgroundResource(R.drawable.toggle_button_refresh);
							linearLayoutRefreshButtonContainer.clearAnimation();
						}

						int selectedGeoPointId = getSelectedWeatherId(getActivity());
						setSelectedWeatherId(getActivity(), selectedGeoPointId);
						MainFragmentActivity
								.setLastRefreshTimeInformation(MainFragment.this
										.getActivity());

						refreshAllFragments();
						updateAllExceptWidget(context);

						// Widgets are refreshed only when at least one has been added.
						boolean isAnyWidgetAdded = WidgetHelper
								.isAnyWidgetAdded(MainFragment.this
										.getActivity());

						if (isAnyWidgetAdded) {
							WidgetHelper.refreshAllWidgets(getActivity());
						}

						Log.d(LOG_TAG,
								"MainFragment fetchExpiredWeather taskFinished End");

					}
				}
			}
		};

		Log.d(LOG_TAG, "MainFragment fetchExpiredWeather geoPoint=" + geoPoint
				+ " lat=" + geoPoint.getLatitude() + " lon="
				+ geoPoint.getLongitude());

		// As elsewhere, zero coordinates count as unset and no fetch is started.
		if (geoPoint != null && geoPoint.getLatitude() != 0
				&& geoPoint.getLongitude() != 0) {

			Log.d(LOG_TAG,
					"MainFragment fetchExpiredWeather FetchWeatherTask=");

			new FetchWeatherTask(this.getActivity().getApplicationContext(),
					taskFinishedListener, appWidgetId, geoPoint);
		}
	}

	private boolean isFetchWeatherNeeded(Context context, GeoPoint geoPoint,
			WeatherInfo weatherInfo) {

		Log.d(LOG_TAG,
				"MainFragment isFetchWeatherNeeded first="
						+ (weatherInfo.getGeoPoint() != null));
		Log.d(LOG_TAG,
				"MainFragment isFetchWeatherNeeded second="
						+ (weatherInfo != null));
		Log.d(LOG_TAG,
				"MainFragment isFetchWeatherNeeded third="
						+ (FetchWeatherTask.isWeatherInfoExpired(weatherInfo,
								context) || weatherInfo
								.isRefreshRequestedManually()));

		// A fetch is due when FetchWeatherTask reports the stored weather expired or when the
		// manual-refresh flag was set by setRefreshFlagToWeatherInfo.
		boolean isFetchWeatherNeeded = weatherInfo.getGeoPoint() != null
				&& weatherInfo != null
				&& (FetchWeatherTask.isWeatherInfoExpired(weatherInfo, context) || weatherInfo
						.isRefreshRequestedManually());

		return isFetchWeatherNeeded;
	}

	public void refreshAllWeathersIfExpired(Context context,
			ArrayList<WeatherPoint> arrayListWeatherPoint) {

		Log.d(LOG_TAG, "MainFragment refreshAllWeathersIfExpired");

		// Entries are checked one by one; each due entry starts its own fetch.
		for (WeatherPoint weatherPoint : arrayListWeatherPoint) {

			refreshWeatherInfoIfExpired(context, weatherPoint.getGeoPoint(),
					weatherPoint.getWeatherInfo(), weatherPoint.getAppWidgetId());
		}

	}

	// ///////////////////////////////////////////UPDATE////////////////////////////////////////////////////////

	public void refreshAllFragments() {

		// Walks every item of the activity's pager adapter and lays it out again, then lets
		// HelperWeatherClockLibrary refresh the notification if needed.
		int countFragment = MainFragmentActivity.adapterViewPager.getCount();

		for (int i = 0; i < countFragment; i++) {
			MainFragment mainFragment = (MainFragment) MainFragmentActivity.adapterViewPager
					.getItem(i);
			mainFragment.setFragmentsLayout();
		}

		HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
		helperWeatherClockLibrary
				.refreshNotificationIfNecessary(this.getActivity());
	}

	public void refreshFragment(int fragmentId) {
		// Redraws one page by its pager index; a null item is skipped.
		MainFragment mainFragment = (MainFragment) MainFragmentActivity.adapterViewPager
				.getItem(fragmentId);

		if (mainFragment != null) {
			mainFragment.setFragmentsLayout();
		}
	}

	/**
	 * Updates the header for the selected slot and replaces the list adapter. Deleting a row in
	 * the adapter calls deleteCity through the listener made here.
	 */
	public void refreshListCities(ArrayList<WeatherPoint> arrayListWeatherPoint) {

		Activity activity = this.getActivity();

		if (activity == null) {
			// Reads the activity a second time, so the guard below decides whether the view is
			// touched.
			activity = getActivity();
		}

		if (activity != null) {

			GeoPoint geoPoint = helperWeatherLibrary
					.readGeoPointFromSharedPreferences(activity,
							getSelectedWeatherId(activity));

			WeatherInfo weatherInfo = helperWeatherLibrary
					.readWeatherInfoFromSharedPreferences(this.getActivity(),
							geoPoint);

			refreshDateAndCurrentLocation(geoPoint, weatherInfo);

			onItemDeletedListener = new OnItemDeletedListener() {

				@Override
				public void onItemDeleted(Context context, int position) {
					deleteCity(context, position);

				}
			};

			boolean isFromWidget = false;
			listViewAdapter = new ListViewAdapter(this.getActivity(),
					R.layout.list_view_city_element, arrayListWeatherPoint,
					onItemDeletedListener, isFromWidget);

			// The adapter is attached only once page 0 has found its list view in
			// setFirstFragmentLayout.
			if (listViewLocationList != null) {
				listViewLocationList.setAdapter(listViewAdapter);
				((BaseAdapter) listViewLocationList.getAdapter())
						.notifyDataSetChanged();
			}

		}
	}

	// /////////////////////////////////////search////////////////////////////////////////////

	public void searchGeo() {

		// Closes any earlier dialogs, shows progress, then geocodes searchQueryString. One result
		// is saved at once, several open a choice dialog, and none shows a toast that repeats the
		// query.
		try {
			dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.getActivity().removeDialog(6);
		} catch (Exception e) {
			e.printStackTrace();
		}

		showProgressDialog(this.getActivity());

		GeoCoderIxvaDex geoCoderIxvaDex = new GeoCoderIxvaDex(
				this.getActivity(), searchQueryString);
		geoCoderIxvaDex
				.setOnResultReceivedListener(new GeoCoderIxvaDex.OnResultReceivedListener() {

					@Override
					public void onResultReceived(
							ArrayList<GeoCoderPoint> searchResultListGeoCoderPoint) {

						try {
							dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							MainFragment.this.getActivity().removeDialog(6);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (searchResultListGeoCoderPoint != null
								&& searchResultListGeoCoderPoint.size() > 0) {

							// Kept in a field because the dialog's click listener reads it later
							// by index.
							searchResultListGeoPoint = getGeoPointArrayList(searchResultListGeoCoderPoint);

							if (searchResultListGeoCoderPoint.size() == 1) {

								GeoCoderPoint geoCoderPoint = searchResultListGeoCoderPoint
										.get(0);

								GeoPoint geoPoint = getGeoPointByGeoCoderPoint(geoCoderPoint);

								boolean isUseMyLocationEnabled = false;

								Log.d(LOG_TAG,
										"MainFragment searchGeo saveGeoPoint");
								saveGeoPoint(geoPoint, isUseMyLocationEnabled);
							} else {

								// Progress is shown again behind the non-cancelable results dialog
								// and closed by mySEARCH_RESULTSOnClickListener once a row is
								// chosen.
								showProgressDialog(MainFragment.this
										.getActivity());

								array_search_results = createSearchResultItems(searchResultListGeoPoint);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainFragment.this.getActivity())
										.setCancelable(false)
										.setTitle("Search Results")
										.setItems(
												array_search_results,
												mySEARCH_RESULTSOnClickListener);
								AlertDialog alertDialog = builder.create();
								alertDialog.show();
							}
						} else {
							android.widget.Toast
									.makeText(
											MainFragment.this.getActivity(),
											getString(R.string.toast_no_result_found)
													+ ": "
													+ searchQueryString
													+ "\n"
													+ getString(R.string.toast_no_result_found_try_again),
											android.widget.Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onNetworkFailed(String httpStatus) {
						// A network failure closes the progress dialog and shows an error crouton.
						dismissProgressDialog();
						Crouton.makeText(MainFragment.this.getActivity(),
								"Network error, please try again..", Style.ALERT,
								R.id.linearLayoutForCrouton).show();
					}
				});
	}

	/**
	 * Converts each geocoder point in order, so indexes match between input and output.
	 */
	public ArrayList<GeoPoint> getGeoPointArrayList(
			ArrayList<GeoCoderPoint> arrayListGeoCoderPoint) {

		ArrayList<GeoPoint> arrayListGeoPoint = new ArrayList<GeoPoint>();

		for (GeoCoderPoint geoCoderPoint : arrayListGeoCoderPoint) {
			arrayListGeoPoint.add(getGeoPointByGeoCoderPoint(geoCoderPoint));
		}

		return arrayListGeoPoint;

	}

	/**
	 * Copies every field from the geocoder point. The id joins the geocoder id, "LAT=", the
	 * latitude, "LNG=" and the longitude: id "x" at 1.5, 2.5 gives "xLAT=1.5LNG=2.5".
	 */
	public static GeoPoint getGeoPointByGeoCoderPoint(GeoCoderPoint geoCoderPoint) {

		GeoPoint geoPoint = new GeoPoint("");
		geoPoint.setAddress(geoCoderPoint.getAddress());
		geoPoint.setAddressShort(geoCoderPoint.getAddressShort());
		geoPoint.setFetchTime(geoCoderPoint.getFetchTime());
		geoPoint.setId(geoCoderPoint.getId() + "LAT="
				+ geoCoderPoint.getLatitude() + "LNG="
				+ geoCoderPoint.getLongitude());
		geoPoint.setIs24HrEnabled(geoCoderPoint.isIs24HrEnabled());
		geoPoint.setLatitude(geoCoderPoint.getLatitude());
		geoPoint.setLongitude(geoCoderPoint.getLongitude());
		geoPoint.setLocationName(geoCoderPoint.getLocationName());
		geoPoint.setTimeZoneOffset(geoCoderPoint.getTimeZoneOffset());
		geoPoint.setUseMyLocationEnabled(geoCoderPoint.isUseMyLocationEnabled());
		geoPoint.setCountryName(geoCoderPoint.getCountryName());

		return geoPoint;

	}

	/**
	 * Clears the search box, then does nothing for a point isLocationSettedBefore reports as
	 * saved. Otherwise it fetches weather for the next free slot. On success it selects the last
	 * slot, moves the pager to page 1 and redraws everything; on failure it shows the error
	 * message.
	 */
	public void saveGeoPoint(GeoPoint geoPoint, boolean isUseMyLocationEnabled) {
		if (searchViewSearchLocation != null) {
			searchViewSearchLocation.setQuery("", false);
			searchViewSearchLocation.clearFocus();
		}

		if (!isLocationSettedBefore(this.getActivity(), geoPoint)) {

			// The point's 24-hour flag is taken from the current use-metric setting.
			geoPoint.setIs24HrEnabled(isUseMetricEnabled(this.getActivity()));
			geoPoint.setUseMyLocationEnabled(isUseMyLocationEnabled);
			setUseMetricEnabled(this.getActivity(),
					isUseMetricEnabled(this.getActivity()));

			taskFinishedListener = new TaskFinishedListener() {

				@Override
				public void taskFinished(
						WeatherInfo weatherInfoFromAsyncTask,
						String errorMessage) {

					Log.e(LOG_TAG,
							"refreshUseMyLocationWeather taskFinishedListener errorMessage="
									+ errorMessage);

					// A non-empty message means the fetch failed. The crouton is shown only while
					// the fragment is still attached.
					if (!errorMessage.equals("")) {

						dismissProgressDialog();
						if (getActivity() != null && MainFragment.this.isAdded()) {
							Crouton.makeText(getActivity(), errorMessage, Style.ALERT,
									R.id.linearLayoutForCrouton).show();
						}
					} else {

						if (getActivity() == null || !MainFragment.this.isAdded()) {

						} else {

							dismissProgressDialog();

							if (searchViewSearchLocation != null) {
								searchViewSearchLocation.clearFocus();
								InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
										.getSystemService(
												Activity.INPUT_METHOD_SERVICE);

								inputMethodManager.hideSoftInputFromWindow(
										searchViewSearchLocation
												.getWindowToken(), 0);
							}

							// The last slot is read after the fetch has finished, not before it
							// started.
							setSelectedWeatherId(getActivity(),
									getLastGeoPointId(getActivity()));

							// Go to main fragment

							MainFragmentActivity.viewPagerMainActivity
									.setCurrentItem(1, true);

							MainFragmentActivity
									.setLastRefreshTimeInformation(getActivity());

							refreshAllFragments();
							updateAllExceptWidget(getActivity());

						}
					}
				}
			};

			// Zero coordinates again mean no fetch, and no progress dialog is shown.
			if (geoPoint != null && geoPoint.getLatitude() != 0
					&& geoPoint.getLongitude() != 0) {

				Log.d(LOG_TAG, "MainFragment saveGeoPoint FetchWeatherTask");

				showProgressDialog(this.getActivity());
				new FetchWeatherTask(this.getActivity()
						.getApplicationContext(), taskFinishedListener,
						getGeoPointIdForNewSavingGeoPoint(this.getActivity()),
						geoPoint);
			}

		}
	}

	/**
	 * Indeterminate dialog with the loading text. A null context shows nothing and keeps the
	 * previous reference.
	 */
	public static void showProgressDialog(Context context) {
		if (context != null) {
			progressDialog = ProgressDialog
					.show(context, "", context
							.getString(R.string.loading_progress_dialog), true);
		}
	}

	/**
	 * Any failure while dismissing is ignored.
	 */
	public static void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null list gives the single item "No Result". Otherwise each item is the full address at
	 * the same index. If reading an entry throws, the items filled so far are returned and the
	 * rest stay null.
	 */
	public CharSequence[] createSearchResultItems(List<GeoPoint> list) {

		CharSequence[] itemsSearch = { "No Result" };

		if (list != null) {

			itemsSearch = new CharSequence[list.size()];

			try {
				for (int i = 0; i < list.size(); i++) {
					String fullAddress = list.get(i).getAddress();
					itemsSearch[i] = fullAddress;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return itemsSearch;
	}

	// //////////////////////////////////Second Fragment//////////////////////////////////

	private void setSecondFragmentLayout() {

		// Hides the overlay that the ambient-temperature button shows, then fills temperature,
		// condition and button from the selected slot. The icon is drawn on a background thread.
		// Nothing is filled without stored point and weather.
		LinearLayout linearLayoutTransparentView = (LinearLayout) this
				.getActivity().findViewById(R.id.linearLayoutTransparentView);
		linearLayoutTransparentView.setVisibility(View.GONE);

		isAnalogClockVisible = false;

		GeoPoint geoPoint = helperWeatherLibrary
				.readGeoPointFromSharedPreferences(this.getActivity(),
						getSelectedWeatherId(this.getActivity()));

		if (geoPoint != null) {
			WeatherInfo weatherInfo = helperWeatherLibrary
					.readWeatherInfoFromSharedPreferences(this.getActivity(),
							geoPoint);

			if (weatherInfo != null) {
				setSecondFragmentLayout_CurrentTemperature(weatherInfo);
				setSecondFragmentLayout_CurrentCondition(weatherInfo);
				setSecondFragmentLayout_AmbientTemperature();

				new DrawAnimatedWeatherIconAsyncTask()
						.execute(new Integer[] { 0 });
			}
		}
	}

	private void setSecondFragmentLayout_AmbientTemperature() {

		LinearLayout linearLayoutAmbientTemperatureButton = (LinearLayout) viewPaint
				.findViewById(R.id.linearLayoutAmbientTemperatureButton);

		// The button becomes visible only where HelperWidgetDesignCommonLibrary reports ambient
		// temperature available; otherwise it keeps its layout visibility.
		if (HelperWidgetDesignCommonLibrary
				.isAmbientTemperatureAvailable(MainFragment.this.getActivity()
						.getApplicationContext())) {
			linearLayoutAmbientTemperatureButton.setVisibility(View.VISIBLE);
		}

		linearLayoutAmbientTemperatureButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						LinearLayout linearLayoutTransparentView = (LinearLayout) MainFragment.this
								.getActivity().findViewById(
										R.id.linearLayoutTransparentView);
						// The overlay is shown before the activity opens and hidden again the next
						// time page 1 is laid out.
						linearLayoutTransparentView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(MainFragment.this
								.getActivity(),
								AmbientTemperatureActivity.class);

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						MainFragment.this.getActivity().overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);
					}
				});
	}

	/**
	 * A null bitmap leaves the current image. The scale animation is optional, and errors while
	 * starting it are ignored.
	 */
	private void setSecondFragmentLayout_WeatherConditionIcon(
			Bitmap bitmapCondition, boolean isAnimationNeeded) {

		if (bitmapCondition != null) {
			ImageView imageViewWeatherConditionIcon = (ImageView) viewPaint
					.findViewById(R.id.imageViewWeatherConditionIcon);

			imageViewWeatherConditionIcon.setImageBitmap(bitmapCondition);

			if (isAnimationNeeded) {
				try {
					Animation animationScale = AnimationUtils.loadAnimation(
							this.getActivity(), R.anim.scale_animation);
					imageViewWeatherConditionIcon
							.startAnimation(animationScale);
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Draws the condition as a glyph from WeatherFont.ttf, 270 units in a 250 by 250 box; tablets
	 * double all three to 540 and 500. A missing current glyph falls back to the first day's glyph
	 * for the same day or night.
	 */
	private Bitmap getWeatherClockCurrentIconBitmap(WeatherInfo info,
			boolean isGlowNeeded, boolean isDayTime) {

		String text = "";

		int size = 270;
		int x = 250;
		int y = 250;

		if (HelperWeatherClockLibrary.isTablet(this.getActivity())) {
			size *= 2;
			x *= 2;
			y *= 2;
		}

		if (isDayTime) {
			text = info.getCurrent().getIconFontId();

			if (text == null) {
				text = info.getDays()[0].getIconFontId();
			}

		} else {
			text = info.getCurrent().getIconFontNightId();

			if (text == null) {
				text = info.getDays()[0].getIconNightFontId();
			}

		}

		Bitmap bitmapWeatherIcon = helperWeatherClockLibrary
				.getBitmapFromText(this.getActivity(), text, size, x, y,
						"WeatherFont.ttf", isGlowNeeded, Color.WHITE);

		return bitmapWeatherIcon;
	}

	/**
	 * Called from DrawAnimatedWeatherIconAsyncTask.doInBackground. Day or night comes from the
	 * first day's sunrise and sunset against the location's local hour and minute. The app variant
	 * then picks glyph or SVG rendering. Returns null when the selected point or its weather is
	 * missing.
	 */
	public Bitmap getCurrentDayWeatherConditionIcon(boolean isGlowNeeded) {

		Bitmap bitmap = null;
		Activity activity = (Activity) this.getActivity();

		if (activity != null) {
			GeoPoint geoPoint = helperWeatherLibrary
					.readGeoPointFromSharedPreferences(activity,
							getSelectedWeatherId(activity));

			if (geoPoint != null) {
				WeatherInfo weatherInfo = helperWeatherLibrary
						.readWeatherInfoFromSharedPreferences(activity,
								geoPoint);

				if (weatherInfo != null) {

					Calendar calendar = HelperWidgetDesignCommonLibrary
							.getCalenderByTimeZoneOffset(weatherInfo, geoPoint);

					boolean isDayTime = HelperWidgetDesignCommonLibrary
							.isDayTime(weatherInfo.getDays()[0].getSunrise(),
									weatherInfo.getDays()[0].getSunset(),
									calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE));

					if (isApplicationWeatherClock(this.getActivity())) {
						bitmap = getWeatherClockCurrentIconBitmap(weatherInfo,
								isGlowNeeded, isDayTime);
					} else {
						bitmap = getWeatherRiseClockCurrentIconBitmap(
								this.getActivity(), weatherInfo, isDayTime);
					}
				}
			}
		}

		return bitmap;
	}

	private Bitmap getWeatherRiseClockCurrentIconBitmap(Activity activity,
			WeatherInfo weatherInfo, boolean isDayTime) {

		// A missing current condition code falls back to the first day's code.
		String weatherConditionCode = weatherInfo.getCurrent().getCondition();

		if (weatherConditionCode == null) {
			weatherConditionCode = weatherInfo.getDays()[0].getCondition();

		}

		Log.d(LOG_TAG,
				"MainFragment getCurrentDayWeatherConditionIcon weatherConditionCode="
						+ weatherConditionCode);

		WeatherIconObject weatherIconObject = HelperWWO.getWeatherIconObject(
				activity, weatherConditionCode);

		// The day or night SVG resource comes from the WeatherIconObject looked up by condition
		// code.
		int iconResId = -1;

		if (isDayTime) {
			iconResId = weatherIconObject.getIconResDayId();
		} else {
			iconResId = weatherIconObject.getIconResNightId();
		}

		PictureDrawable pictureDrawable = HelperWeatherLibrary
				.getSvgPictureDrawable(this.getActivity().getResources(),
						iconResId);

		Log.d(LOG_TAG,
				"MainFragment getCurrentDayWeatherConditionIcon width="
						+ pictureDrawable.getIntrinsicWidth() + " height"
						+ pictureDrawable.getIntrinsicHeight());

		// Design size is 300 by 300, doubled to 600 on tablets, before getScaledValue adapts it to
		// the screen.
		int width = 300;
		int height = 300;

		if (HelperWeatherClockLibrary.isTablet(this.getActivity())) {
			width *= 2;
			height *= 2;
		}

		Bitmap bitmap = getScaledBitmapFromSVGZPictureDrawable(
				this.getActivity(), pictureDrawable, width, height);

		return bitmap;
	}

	/**
	 * Converts the design width and height with getScaledValue and draws the SVG picture stretched
	 * over the whole bitmap, so its aspect ratio follows the requested size.
	 */
	public static Bitmap getScaledBitmapFromSVGZPictureDrawable(
			Context context, PictureDrawable pictureDrawable, int designWidth,
			int designHeight) {

		int width = HelperWeatherClockLibrary.getScaledValue(context,
				designWidth);
		int height = HelperWeatherClockLibrary.getScaledValue(context,
				designHeight);

		Picture picture = pictureDrawable.getPicture();
		Bitmap bitmapIcon = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvasTemp = new Canvas(bitmapIcon);

		RectF rectf = new RectF(0, 0, width, height);
		canvasTemp.drawPicture(picture, rectf);

		return bitmapIcon;

	}

	private void setSecondFragmentLayout_CurrentCondition(WeatherInfo weatherInfo) {
		TextView textViewCurrentCondition = (TextView) viewPaint
				.findViewById(R.id.textViewCurrentCondition);

		// A missing current condition code falls back to the first day's code, as for the icon.
		String weatherConditionCode = weatherInfo.getCurrent().getCondition();

		if (weatherConditionCode == null) {
			weatherConditionCode = weatherInfo.getDays()[0].getCondition();

		}

		WeatherIconObject weatherIconObject = HelperWWO.getWeatherIconObject(
				this.getActivity(), weatherConditionCode);

		String text = weatherIconObject.getWeatherConditionText();

		textViewCurrentCondition.setText(text);

		// Text size depends on tablet or phone

		if (HelperWeatherClockLibrary.isTablet(this.getActivity())) {
			// Condition text is 50 on tablets and 25 on phones.
			textViewCurrentCondition.setTextSize(50);
		} else {
			textViewCurrentCondition.setTextSize(25);
		}

		if (!isApplicationWeatherClock(this.getActivity())) {
			textViewCurrentCondition.setTextColor(-14170893);
		}

	}

	private void setSecondFragmentLayout_CurrentTemperature(
			WeatherInfo weatherInfo) {
		TextView textViewCurrentTemperature = (TextView) viewPaint
				.findViewById(R.id.textViewCurrentTemperature);

		String text = "";

		// The unit follows the use-metric setting; the value is followed by a degree sign.
		if (isUseMetricEnabled(this.getActivity())) {
			text = weatherInfo.getCurrent().getTempatureCelcius() + "" + "\u00b0";
		} else {
			text = weatherInfo.getCurrent().getTempatureFahrenheit() + "" + "\u00b0";
		}

		textViewCurrentTemperature.setText(text);

		// Text size depends on tablet or phone

		if (HelperWeatherClockLibrary.isTablet(this.getActivity())) {
			// Temperature text is 100 on tablets and 50 on phones.
			textViewCurrentTemperature.setTextSize(100);
		} else {
			textViewCurrentTemperature.setTextSize(50);
		}

		if (!isApplicationWeatherClock(this.getActivity())) {
			textViewCurrentTemperature.setTypeface(null, Typeface.BOLD);
			textViewCurrentTemperature
					.setTextColor(Color.WHITE);
		}

	}

	/**
	 * Cancels any earlier timer and schedules one redraw after milis milliseconds. The task runs
	 * on the timer's thread and starts a DrawMainClockAsyncTask, whose onPostExecute schedules the
	 * next frame 600 ms later while the clock is visible.
	 */
	private void reScheduleDrawingAnalogClock(long milis) {
		// A new Timer is made for every tick, after the previous one is cancelled; each one
		// fires its task once.
		if (analogTimer != null) {
			analogTimer.cancel();
		}
		analogTimer = new Timer();

		analogTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				// Call new drawing async task
				try {
					new DrawMainClockAsyncTask().execute(new Integer[] { 0 });
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, milis);
	}

	// ///////////////////////////////////Third Fragment
	// Forecast///////////////////////////////////////////

	private void setThirdFragmentLayout() {
		// The flag is set before the first frame is scheduled, so that frame's onPostExecute keeps
		// the loop going. The first frame is scheduled 1 ms out.
		isAnalogClockVisible = true;
		reScheduleDrawingAnalogClock(1);
		LinearLayout linearLayoutTodayInformation = (LinearLayout) viewPaint
				.findViewById(R.id.linearLayoutTodayInformation);
		// Tapping today's block opens NextDayInformationActivity with day_id 0 and the "today"
		// text as the day name.
		linearLayoutTodayInformation
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MainFragment.this
								.getActivity(),
								NextDayInformationActivity.class);
						intent.putExtra("day_id", 0);
						intent.putExtra("day_name",
								MainFragment.this.getString(R.string.today));
						MainFragment.this.startActivity(intent);
					}
				});
	}

	/**
	 * Returns the top-left corner that places a bitmap in one quadrant around the centre of a base
	 * area. Values above 4 are reduced by 4 once, so 5 becomes 1 and 8 becomes 4. For a 300 by 300
	 * base and a 50 by 40 bitmap, section 1 gives 100, 110 and section 3 gives 150, 150.
	 */
	public static int[] getXandYBySection(int baseWidth, int baseHeight,
			Bitmap bitmap, int sectionIntValue) {

		if (sectionIntValue > SECTION6_9) {
			sectionIntValue -= 4;
		}

		int[] xANDy = new int[2];

		if (sectionIntValue == SECTION9_12) {

			xANDy[0] = (baseWidth / 2) - bitmap.getWidth();
			xANDy[1] = (baseHeight / 2) - bitmap.getHeight();
		} else if (sectionIntValue == SECTION3_6) {

			xANDy[0] = baseWidth / 2;
			xANDy[1] = baseHeight / 2;
		} else if (sectionIntValue == SECTION6_9) {

			xANDy[0] = (baseWidth / 2) - bitmap.getWidth();
			xANDy[1] = baseHeight / 2;
		} else {

			xANDy[0] = baseWidth / 2;
			xANDy[1] = (baseHeight / 2) - bitmap.getHeight();
		}

		return xANDy;
	}

	/**
	 * Formats the time in the device's 12 or 24 hour setting and draws it as a text bitmap centred
	 * horizontally, below the canvas centre. 24-hour 9:05 shows as "9:05". In 12-hour mode HOUR 0
	 * shows as 12, so 12:07 after noon is "12:07 pm". Hours are never zero-padded.
	 */
	public static void setDigitalClockInToCanvas(Context context,
			Canvas canvas, Paint paint, Calendar calendar, int width, int height) {
		HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

		String clock = "";

		int minute = calendar.get(Calendar.MINUTE);

		if (DateFormat.is24HourFormat(context)) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);

			if (minute < 10) {
				clock = hour + ":" + "0" + minute;
			} else {
				clock = hour + ":" + minute;
			}
		} else {

			int hour = calendar.get(Calendar.HOUR);

			int am_pm = calendar.get(Calendar.AM_PM);

			String pmString = "";

			if (am_pm == Calendar.PM) {
				pmString = " pm";
			} else {
				pmString = " am";
			}

			if (hour == 0) {
				hour = 12;
			}

			if (minute < 10) {
				clock = hour + ":" + "0" + minute + pmString;
			} else {
				clock = hour + ":" + minute + pmString;
			}
		}

		int textSize = 13;

		int bitmapWidth = 100;
		int bitmapHeight = 35;

		int color = 0;
		String typeFace = "";

		// Colour and font depend on the app variant; both fonts are loaded from the file names
		// given.
		if (isApplicationWeatherClock(context)) {
			color = -17809;
			typeFace = "ARIAL.TTF";
		} else {
			color = -346077;
			typeFace = "wwDigital.ttf";
		}

		Bitmap bitmapDigitalClock = helperWeatherClockLibrary
				.getBitmapFromText(context, clock, textSize, bitmapWidth,
						bitmapHeight, typeFace, false, color);

		int x = width / 2 - bitmapDigitalClock.getWidth() / 2;

		int y;

		// The top edge sits one bitmap height below centre in one variant and one and a half in
		// the other.
		if (isApplicationWeatherClock(context)) {
			y = height / 2 + bitmapDigitalClock.getHeight();
		} else {
			y = (int) (height / 2 + bitmapDigitalClock.getHeight() * 1.5);
		}

		canvas.drawBitmap(bitmapDigitalClock, x, y, paint);

	}

	/**
	 * Renders text centred in a bitmap whose design width, height and text size are first
	 * converted with getScaledValue. A null or empty font name keeps the default typeface.
	 */
	public static Bitmap getBitmapFromTextForMainFirstAlarmImage(
			Context context, String text, int textSize, int bitmapWidth,
			int bitmapHeight, int color, String fontName) {

		Bitmap bitmapText = Bitmap.createBitmap(
				HelperWeatherClockLibrary.getScaledValue(context, bitmapWidth),
				HelperWeatherClockLibrary.getScaledValue(context, bitmapHeight),
				Bitmap.Config.ARGB_8888);
		Canvas canvasText = new Canvas(bitmapText);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);

		if (fontName != null && !fontName.equals("")) {
			Typeface typeface = TypefaceFactory.getInstance().getFont(context,
					fontName);
			paint.setTypeface(typeface);
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(HelperWeatherClockLibrary.getScaledValue(context,
				textSize));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);

		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);

		// Center the text vertically and horizontally
		float x = canvasText.getWidth() / 2;
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// to centre the glyphs: height 70, ascent -20 and descent 5 give 35 + 7.5, cast to 42.
		float y = (int) (canvasText.getHeight() / 2 - (paint.descent() + paint
				.ascent()) / 2);

		canvasText.drawText(text, x, y, paint);

		return bitmapText;
	}

	// ///////////////////////////////FOURTH FRAGMENT/////////////////////////////////////////////NEXT
	// DAYS/////////////
	static public class HourlyViewsContainer {
		Context context;
		int imageX;
		int imageY;
		int temperatureX;
		int temperatureY;

		/**
		 * Every coordinate is passed through getScaledValue here. The setters store their argument
		 * unchanged, so they expect values already scaled.
		 */
		public HourlyViewsContainer(Context context, int imageX, int imageY,
				int temperatureX, int temperatureY) {

			this.imageX = HelperWeatherClockLibrary
					.getScaledValue(context, imageX);
			this.imageY = HelperWeatherClockLibrary
					.getScaledValue(context, imageY);
			this.temperatureX = HelperWeatherClockLibrary.getScaledValue(
					context, temperatureX);
			this.temperatureY = HelperWeatherClockLibrary.getScaledValue(
					context, temperatureY);

		}

		public int getImageX() {
			return imageX;
		}

		public void setImageX(int imageX) {
			this.imageX = imageX;
		}

		public int getImageY() {
			return imageY;
		}

		public void setImageY(int imageY) {
			this.imageY = imageY;
		}

		public int getTemperatureX() {
			return temperatureX;
		}

		public void setTemperatureX(int temperatureX) {
			this.temperatureX = temperatureX;
		}

		public int getTemperatureY() {
			return temperatureY;
		}

		public void setTemperatureY(int temperatureY) {
			this.temperatureY = temperatureY;
		}

	}

	/**
	 * Maps an hour to a quadrant with fixed design positions for icon and temperature. Hours over
	 * 12 are reduced by 12. Then 9 to 11 is top left, 3 to 5 bottom right, 6 to 8 bottom left, and
	 * 0 to 2 or 12 top right. For example 22 becomes 10 and goes top left.
	 */
	public static HourlyViewsContainer gethourlyViewsContainerWeatherRiseClock(
			Context context, int hour) {
		HourlyViewsContainer hourlyViewsContainer;

		if (hour > 12) {
			hour -= 12;
		}

		if (hour < 12 && hour >= 9) {
			hourlyViewsContainer = new HourlyViewsContainer(context, 75, 75,
					110, 110);// TOP LEFT
		} else if (hour < 6 && hour >= 3) {
			hourlyViewsContainer = new HourlyViewsContainer(context, 240, 240,
					190, 190);// BOTTOM RIGHT
		} else if (hour < 9 && hour >= 6) {
			hourlyViewsContainer = new HourlyViewsContainer(context, 75, 240,
					110, 190);// BOTTOM LEFT

		} else {
			hourlyViewsContainer = new HourlyViewsContainer(context, 240, 75,
					190, 110);// TOP RIGHT
		}

		return hourlyViewsContainer;
	}

	/**
	 * Same hour-to-quadrant rule as the function above, with the coordinates used by the other app
	 * variant.
	 */
	public static HourlyViewsContainer gethourlyViewsContainerWeatherClock(
			Context context, int hour) {
		HourlyViewsContainer hourlyViewsContainer;

		if (hour > 12) {
			hour -= 12;
		}

		if (hour < 12 && hour >= 9) {
			hourlyViewsContainer = new HourlyViewsContainer(context, 50, 90, 80,
					55);// TOP LEFT
		} else if (hour < 6 && hour >= 3) {
			hourlyViewsContainer = new HourlyViewsContainer(context, 225, 250,
					255, 220);// BOTTOM RIGHT
		} else if (hour < 9 && hour >= 6) {
			hourlyViewsContainer = new HourlyViewsContainer(context, 70, 240,
					40, 210);// BOTTOM LEFT

		} else {
			hourlyViewsContainer = new HourlyViewsContainer(context, 255, 95,
					230, 60);// TOP RIGHT
		}

		return hourlyViewsContainer;
	}

	private void setFourthFragmentLayout() {

		// Page 3 shows no clock, so the redraw loop stops.
		isAnalogClockVisible = false;

		// Bind Listeners and set data
		GeoPoint geoPoint = helperWeatherLibrary
				.readGeoPointFromSharedPreferences(this.getActivity(),
						getSelectedWeatherId(this.getActivity()));

		if (geoPoint != null) {
			WeatherInfo weatherInfo = helperWeatherLibrary
					.readWeatherInfoFromSharedPreferences(this.getActivity(),
							geoPoint);

			if (weatherInfo != null) {

				// ImageView Initiliazation
				ImageView imageViewDay1Condition = (ImageView) viewPaint
						.findViewById(R.id.imageViewDay1Condition);
				ImageView imageViewDay2Condition = (ImageView) viewPaint
						.findViewById(R.id.imageViewDay2Condition);
				ImageView imageViewDay3Condition = (ImageView) viewPaint
						.findViewById(R.id.imageViewDay3Condition);
				ImageView imageViewDay4Condition = (ImageView) viewPaint
						.findViewById(R.id.imageViewDay4Condition);

				// Order matters: index j shows the forecast day j + 1, so these four views show
				// the next four days.
				ImageView[] imageViews = { imageViewDay1Condition,
						imageViewDay2Condition, imageViewDay3Condition,
						imageViewDay4Condition, };

				boolean isPressedState = false;

				setNextDayImages(weatherInfo, geoPoint, imageViews,
						isPressedState, "");

			}
		}
	}

	/**
	 * Redraws all four next-day tiles. Each is a base bitmap, an optional pressed overlay on the
	 * tile whose tag matches viewTag, the condition icon, the high temperature on the left, the
	 * low on the right, and a curved day name. hour / 3 selects the hourly entry: 14:xx gives
	 * index 4.
	 */
	private void setNextDayImages(final WeatherInfo info,
			final GeoPoint geoPoint, final ImageView[] imageViews,
			boolean isPressed, String viewTag) {

		Calendar calendar = HelperWidgetDesignCommonLibrary
				.getCalenderByTimeZoneOffset(info, geoPoint);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		int sectionInt = hour / 3;
		int todayInWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// Next days background
		for (int j = 0; j < 4; j++) {

			Bitmap bitmapHourlyBase = MainFragmentActivity
					.getBitmapNextDayBaseUnpressed(this.getActivity());

			Bitmap bitmapHourlyBasePressed = null;

			// The pressed overlay applies only during a press and only to the tile whose tag
			// matches viewTag.
			if (isPressed
					&& imageViews[j].getTag().equals(viewTag)) {

				bitmapHourlyBasePressed = MainFragmentActivity
						.getBitmapNextDayBasePressed(this.getActivity());
			}

			int bitmapBaseWidth = bitmapHourlyBase.getWidth();
			int bitmapBaseHeight = bitmapHourlyBase.getHeight();

			Bitmap bitmapBase = HelperWeatherClockLibrary
					.getNewMutableBitmap(this.getActivity(), bitmapBaseWidth,
							bitmapBaseHeight);

			Canvas canvasBitmapBase = new Canvas(bitmapBase);
			canvasBitmapBase.drawBitmap(bitmapHourlyBase, 0, 0, null);

			if (bitmapHourlyBasePressed != null) {
				canvasBitmapBase.drawBitmap(bitmapHourlyBasePressed, 0, 0, null);
			}

			// weather condition icon
			Day day = info.getDays()[j + 1];
			setWeatherConditionIconToCanvas(day, bitmapHourlyBase, hour,
					minute, sectionInt, canvasBitmapBase);

			// Set max temperature
			String temperature;
			if (isUseMetricEnabled(this.getActivity())) {
				temperature = day.getHighCelcius() + "";
			} else {
				temperature = day.getHighFahrenheit() + "";
			}

			int color = 0;

			if (isApplicationWeatherClock(this.getActivity())) {
				color = Color.WHITE;
			} else {
				color = Color.BLACK;
			}

			int textSize = 13;

			int bitmapTemperatureMaxWidth = 35;
			int bitmapTemperatureMaxHeight = 35;

			Bitmap bitmapTemperatureMax = getBitmapFromTextForMainFirstAlarmImage(
					this.getActivity(), temperature + "\u00b0",
					textSize, bitmapTemperatureMaxWidth,
					bitmapTemperatureMaxHeight, color, null);

			// The high temperature sits at the left edge, vertically centred on the base.
			int bitmapTemperatureMaxX = 0;
			int bitmapTemperatureMaxY = (bitmapHourlyBase.getHeight() / 2)
					- (bitmapTemperatureMax.getHeight() / 2);

			canvasBitmapBase.drawBitmap(bitmapTemperatureMax,
					bitmapTemperatureMaxX, bitmapTemperatureMaxY, null);

			if (isUseMetricEnabled(this.getActivity())) {
				temperature = day.getLowCelcius() + "";
			} else {
				temperature = day.getLowFahrenheit() + "";
			}

			int bitmapTemperatureMinWidth = 32;
			int bitmapTemperatureMinHeight = 32;

			int textSize2 = 12;

			Bitmap bitmapTemperatureMin = getBitmapFromTextForMainFirstAlarmImage(
					this.getActivity(), temperature + "\u00b0",
					textSize2, bitmapTemperatureMinWidth,
					bitmapTemperatureMinHeight, color, null);

			// The low temperature is right-aligned against the base's right edge.
			int bitmapTemperatureMinX = bitmapHourlyBase.getWidth()
					- bitmapTemperatureMin.getWidth();
			int bitmapTemperatureMinY = (bitmapHourlyBase.getHeight() / 2)
					- (bitmapTemperatureMin.getHeight() / 2);

			canvasBitmapBase.drawBitmap(bitmapTemperatureMin,
					bitmapTemperatureMinX, bitmapTemperatureMinY, null);

			// Weekday numbers wrap from 7 back to 1, so the tile after Saturday shows Sunday.
			todayInWeek += 1;

			if (todayInWeek > 7) {
				todayInWeek = 1;
			}

			// Set current day name
			helperWeatherClockLibrary.setCurvedTextOnCanvas(
					this.getActivity(),
					canvasBitmapBase,
					getDayName(calendar, todayInWeek));

			imageViews[j].setImageBitmap(bitmapBase);

			setOnClickListenerToNextDayImages(info, geoPoint, imageViews);
		}
	}

	/**
	 * Centres the day's condition icon for the given three-hour section on the tile. Day or night
	 * is judged from that day's sunrise and sunset at the current local hour and minute. One
	 * variant draws a WeatherFont glyph; the other draws the SVG resource at 60 by 60 design
	 * units.
	 */
	private void setWeatherConditionIconToCanvas(Day day, Bitmap btmBase,
			int hour, int minute, int sectionInt, Canvas canvasBitmapBase) {

		Bitmap bitmapNextDayConditionIcons;
		int bitmapWidth = btmBase.getWidth();
		int bitmapHeight = btmBase.getHeight();
		int x;
		int y;

		boolean isDayTime = HelperWidgetDesignCommonLibrary.isDayTime(
				day.getSunrise(), day.getSunset(), hour, minute);

		if (isApplicationWeatherClock(this.getActivity())) {

			String textFontId = "";

			if (isDayTime) {
				textFontId = day.getHourly()[sectionInt].getIconFontId();
			} else {
				textFontId = day.getHourly()[sectionInt].getIconFontNightId();
			}

			bitmapNextDayConditionIcons = helperWeatherClockLibrary
					.getBitmapFromText(this.getActivity(), textFontId, 70, 75,
							75, "WeatherFont.ttf", false,
							Color.WHITE);

			x = ((bitmapWidth) / 2) - (bitmapNextDayConditionIcons.getWidth())
					/ 2;
			y = ((bitmapHeight) / 2)
					- (bitmapNextDayConditionIcons.getHeight()) / 2;
		} else {

			int iconResId = -1;

			if (isDayTime) {
				iconResId = day.getHourly()[sectionInt].getIconResId();
			} else {
				iconResId = day.getHourly()[sectionInt].getIconNightResId();
			}

			PictureDrawable pictureDrawable = HelperWeatherLibrary
					.getSvgPictureDrawable(this.getActivity().getResources(),
							iconResId);

			Log.d(LOG_TAG, "WidgetWeatherOneOne setOneOneWidgetLayout width="
					+ pictureDrawable.getIntrinsicWidth() + " height"
					+ pictureDrawable.getIntrinsicHeight());

			int iconWidth = 60;
			int iconHeight = 60;

			bitmapNextDayConditionIcons = getScaledBitmapFromSVGZPictureDrawable(
					this.getActivity(), pictureDrawable, iconWidth, iconHeight);

			// Draw center of the next hourly image

			x = ((bitmapWidth) / 2) - (bitmapNextDayConditionIcons.getWidth())
					/ 2;
			y = ((bitmapHeight) / 2)
					- (bitmapNextDayConditionIcons.getHeight()) / 2;
		}

		canvasBitmapBase.drawBitmap(bitmapNextDayConditionIcons, x, y, null);
	}

	/**
	 * Gives every tile one touch handler. A press redraws with that tile highlighted, a release
	 * redraws plain and opens the day's detail page, a cancel redraws plain. Returning true keeps
	 * the rest of the gesture coming to this handler, so no click listener on these views runs.
	 */
	private void setOnClickListenerToNextDayImages(final WeatherInfo info,
			final GeoPoint geoPoint, final ImageView[] imageViews) {

		int len = imageViews.length;
		for (int h = 0; h < len; h++) {
			imageViews[h].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						boolean isPressedState = true;

						setNextDayImages(info, geoPoint, imageViews,
								isPressedState, view.getTag()
										.toString());

					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						boolean isPressedState = false;
						setNextDayImages(info, geoPoint, imageViews,
								isPressedState, view.getTag()
										.toString());

						Intent intent = new Intent(MainFragment.this
								.getActivity(),
								NextDayInformationActivity.class);
						int dayIdForExtraInformation = getDayIdForExtraInformation(view);
						intent.putExtra("day_id", dayIdForExtraInformation);

						intent.putExtra(
								"day_name",
								getDayNameForExtraInformation(info, geoPoint,
										view));
						MainFragment.this.startActivity(intent);

					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

						boolean isPressedState = false;
						setNextDayImages(info, geoPoint, imageViews,
								isPressedState, view.getTag()
										.toString());
					}

					return true;
				}
			});
		}
	}

	/**
	 * Builds the detail page's day name from today's weekday in the location's time zone plus the
	 * tile's day offset.
	 */
	private String getDayNameForExtraInformation(WeatherInfo info,
			GeoPoint geoPoint, View view) {

		Calendar calendar = HelperWidgetDesignCommonLibrary
				.getCalenderByTimeZoneOffset(info, geoPoint);
		int today = calendar.get(Calendar.DAY_OF_WEEK);

		int day = getDayIdForExtraInformation(view);

		int dayEnum = today + day;

		if (dayEnum > 7) {
			int wrappedDay = dayEnum - 7;
		}

		// getDayName sets DAY_OF_WEEK on this calendar to today plus the offset and formats the
		// result.
		String text = getDayName(calendar, today + day);

		return text;
	}

	/**
	 * Maps a tile's tag to its day offset 1 to 3; any other tag, including the fourth tile's,
	 * gives 4.
	 */
	private int getDayIdForExtraInformation(View view) {
		String tag = view.getTag().toString();

		int day;

		if (tag.equals("imageViewDay1Condition")) {
			day = 1;
		} else if (tag.equals("imageViewDay2Condition")) {
			day = 2;
		} else if (tag.equals("imageViewDay3Condition")) {
			day = 3;
		} else {
			day = 4;
		}

		return day;
	}

	/**
	 * Changes the weekday of the calendar passed in and returns the full weekday name, pattern
	 * "EEEE", in the default locale. Callers see the calendar changed afterwards.
	 */
	public String getDayName(Calendar calendar, int dayNameId) {

		calendar.set(Calendar.DAY_OF_WEEK, dayNameId);

		// the day of the week spelled out completely
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
		String dayShortName = simpleDateformat.format(calendar.getTime());

		return dayShortName;
	}

	// //////////////////////////// FIFTH
	// FRAGMENT///////////////////////////////////////////SETTINGS

	private void showSelectProviderDialog() {

		// The checked item's index is the provider id saved by
		// HelperWeatherLibrary.setSelectedProvider, so choiceList order must match the ids it
		// expects.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getActivity());
		builder.setTitle(getString(R.string.select_provider));
		final CharSequence[] choiceList = { "World Weather Online",
				"Other Provider", "Other Provider 2", "Other Provider 3", };
		int selected = HelperWeatherLibrary.getSelectedProvider(this
				.getActivity());
		bufferedSelectedWeatherId = selected;

		builder.setSingleChoiceItems(choiceList,
				HelperWeatherLibrary.getSelectedProvider(this.getActivity()),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d(LOG_TAG, "hebele which=" + which);
						bufferedSelectedWeatherId = which;
					}
				});

		builder.setCancelable(false).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HelperWeatherLibrary.setSelectedProvider(getActivity(),
								bufferedSelectedWeatherId);
						Log.d(LOG_TAG, "hebele 2 which="
								+ bufferedSelectedWeatherId);

					}
				}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Log.d(LOG_TAG, "hebele 3 which=" + which);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Sets up the settings page: app buttons, notification toggle, unit toggle and
	 * refresh-interval radio group. The unit and interval controls are bound only when a selected
	 * point exists.
	 */
	private void setFifthFragmentLayout() {

		long timeStart = System.currentTimeMillis();

		final CommonLibrary commonLibrary = new CommonLibrary();

		final Button buttonShareThisApp = (Button) viewPaint
				.findViewById(R.id.buttonShareThisApp);
		Button buttonILikeApp = (Button) viewPaint
				.findViewById(R.id.buttonILikeApp);
		Button buttonOtherApps = (Button) viewPaint
				.findViewById(R.id.buttonOtherApps);
		Button buttonAbout = (Button) viewPaint.findViewById(R.id.buttonAbout);

		Button buttonBuyPro = (Button) viewPaint.findViewById(R.id.buttonBuyPro);
		Button buttonSetLWP = (Button) viewPaint.findViewById(R.id.buttonSetLWP);
		Button buttonSelectNotification = (Button) viewPaint
				.findViewById(R.id.buttonSelectNotification);
		LinearLayout linearLayoutButtonUninstallThisApp = (LinearLayout) viewPaint
				.findViewById(R.id.linearLayoutButtonUninstallThisApp);

		// Variant-specific backgrounds and text colours are applied before any listener is bound.
		setButtonBackgrounds(viewPaint);
		setTextColors(viewPaint);

		setUninstallAppButton(viewPaint);
		linearLayoutButtonUninstallThisApp
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.ixvadex.uninstaller")));
					}
				});

		// The select-notification row is shown only while notifications are on; the toggle
		// listener below switches it.
		if (!isNotificationEnabled(this.getActivity())) {

			LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) viewPaint
					.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);
			linearLayoutSettingsSelectNotificationContainer
					.setVisibility(View.GONE);
		}

		buttonSelectNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainFragment.this.getActivity(),
						SelectNotificationWeatherClockActivity.class);

				intent.putExtra("selected_weather_appwidgetid",
						getSelectedWeatherId(MainFragment.this.getActivity()));

				intent.putExtra(
						"is_use_metric_enabled",
						isUseMetricEnabled(MainFragment.this.getActivity()));

				intent.putExtra(
						"is_notification_enabled",
						isNotificationEnabled(MainFragment.this.getActivity()));
				startActivity(intent);
			}
		});

		LinearLayout linearLayoutSettingsBuyProContainer = (LinearLayout) viewPaint
				.findViewById(R.id.linearLayoutSettingsBuyProContainer);

		// The buy-pro row appears only until the purchase is recorded.
		if (!Constants.isBuyProPurchased(this.getActivity())) {
			linearLayoutSettingsBuyProContainer.setVisibility(View.VISIBLE);
		} else {
			linearLayoutSettingsBuyProContainer.setVisibility(View.GONE);
		}

		buttonBuyPro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainFragment.this.getActivity(),
						BuyProActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainFragment.this.startActivity(intent);
			}
		});

		buttonSetLWP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// From SDK level 16 the wallpaper picker can open preset to this app's
				// LiveWallpaperService through the component extra. Older systems only open the
				// general live wallpaper chooser.
				if (Build.VERSION.SDK_INT >= 16) {
					intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
					intent.putExtra(
							"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
							new ComponentName(MainFragment.this.getActivity()
									.getPackageName(),
									LiveWallpaperService.class
											.getCanonicalName()));
				} else {

					intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				}

				startActivity(intent);

			}
		});

		buttonAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainFragment.this.getActivity(),
						AboutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		buttonShareThisApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonLibrary.share(MainFragment.this.getActivity(),
						buttonShareThisApp);
			}
		});

		buttonILikeApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String APP_PACKAGE_NAME = MainFragment.this
						.getActivity().getApplicationInfo().packageName;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + APP_PACKAGE_NAME)));
			}
		});

		buttonOtherApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonLibrary.getDIALOG_OTHERAPP(MainFragment.this.getActivity());
			}
		});

		final LinearLayout linearLayoutSettingsNotificationContainer = (LinearLayout) viewPaint
				.findViewById(R.id.linearLayoutSettingsNotificationContainer);
		final ToggleButton toggleButtonNotification = (ToggleButton) viewPaint
				.findViewById(R.id.toggleButtonNotification);

		// The stored state is set before the listener below is attached, so on the first layout it
		// does not trigger the enable or disable work.
		toggleButtonNotification.setChecked(isNotificationEnabled(this
				.getActivity()));

		// Clicking anywhere on the row flips the toggle, which fires the listener below.
		linearLayoutSettingsNotificationContainer
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleButtonNotification
								.setChecked(!toggleButtonNotification
										.isChecked());
					}
				});

		toggleButtonNotification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) viewPaint
								.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);

						if (isChecked) {
							// show the text to the user when checked
							toggleButtonNotification
									.setHint(MainFragment.this.getActivity()
											.getString(
													R.string.settings_checkbox_item_on));

							linearLayoutSettingsSelectNotificationContainer
									.setVisibility(View.VISIBLE);

						} else {
							toggleButtonNotification
									.setHint(MainFragment.this.getActivity()
											.getString(
													R.string.settings_checkbox_item_off));
							linearLayoutSettingsSelectNotificationContainer
									.setVisibility(View.GONE);
						}

						setIsNotificationEnabled(
								MainFragment.this.getActivity(), isChecked);

						// Turning on schedules the next minute alarm and posts the notification at
						// once. Turning off cancels every notification this app has posted.
						if (isChecked) {

							OneMinuteBroadcastReceiver oneMinuteBroadcastReceiver = new OneMinuteBroadcastReceiver();
							oneMinuteBroadcastReceiver
									.setNextAlarm(MainFragment.this
											.getActivity());

							NotificationRefreshManager
									.refreshNotificationDirectly(MainFragment.this
											.getActivity());

						} else {
							NotificationManager nm = (NotificationManager) MainFragment.this
									.getActivity().getSystemService(
											Context.NOTIFICATION_SERVICE);
							nm.cancelAll();
						}

					}
				});

		LinearLayout linearLayoutSettingsUseMetricContainer = (LinearLayout) viewPaint
				.findViewById(R.id.linearLayoutSettingsUseMetricContainer);
		final ToggleButton toggleButtonUseMetric = (ToggleButton) viewPaint
				.findViewById(R.id.toggleButtonUseMetric);

		GeoPoint geoPoint = helperWeatherLibrary
				.readGeoPointFromSharedPreferences(this.getActivity(),
						getSelectedWeatherId(this.getActivity()));
		if (geoPoint != null) {

			// Checked means not metric, so both here and in the listener the value is inverted.
			toggleButtonUseMetric.setChecked(!isUseMetricEnabled(this
					.getActivity()));
			linearLayoutSettingsUseMetricContainer
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toggleButtonUseMetric
									.setChecked(!toggleButtonUseMetric
											.isChecked());
						}
					});

			toggleButtonUseMetric
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							setUseMetricEnabled(MainFragment.this.getActivity(),
									!isChecked);

							// Page 3 prints temperatures, so it is redrawn before everything else
							// is refreshed.
							refreshFragment(3);

							HelperWeatherClockLibrary
									.refreshEverythingDirectly(MainFragment.this
											.getActivity());

						}
					});

			// The refresh interval is stored in the weather library's own preferences as a float
			// number of hours, default 1.
			SharedPreferences weatherLibrarySharedPref = this.getActivity()
					.getSharedPreferences(
							com.ixvadex.weatherlibrary.weatherapi.Constants
									.getSharedPrefsName(), Context.MODE_PRIVATE);

			final SharedPreferences.Editor weatherLibraryEditor = weatherLibrarySharedPref
					.edit();

			float refreshHour = weatherLibrarySharedPref.getFloat("key_preference_refresh_time", 1);

			final RadioGroup radioGroupRafreshTimeChoice = (RadioGroup) viewPaint
					.findViewById(R.id.radioGroupRafreshTimeChoice);

			radioGroupRafreshTimeChoice
					.check(getSelectedRefreshTimeResId(refreshHour));

			setSelectedRadioButtonColors(getSelectedRefreshTimeId(refreshHour));

			final TextView textViewRefreshTimeSummary = (TextView) viewPaint
					.findViewById(R.id.textViewRefreshTimeSummary);

			// Whole hours are shown as hours and anything below as minutes: 0.5 shows 30 minutes.
			if (refreshHour >= 1) {
				textViewRefreshTimeSummary
						.setText(MainFragment.this.getActivity()
								.getString(
										R.string.settings_refresh_time_summary_first_part)
								+ " "
								+ (int) refreshHour
								+ " "
								+ MainFragment.this
										.getActivity()
										.getString(
												R.string.settings_refresh_time_summary_second_part_hour));

			} else {
				textViewRefreshTimeSummary
						.setText(MainFragment.this
								.getActivity()
								.getString(
										R.string.settings_refresh_time_summary_first_part)
								+ " "
								+ (int) (refreshHour * 60)
								+ " "
								+ MainFragment.this
										.getActivity()
										.getString(
												R.string.settings_refresh_time_summary_second_part_minute));
			}

			radioGroupRafreshTimeChoice
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {

							// The group's child index, not the view id, chooses the interval: 0
							// stores 0.5, 1 stores 1, any other stores 2.
							int radioButtonID = radioGroupRafreshTimeChoice
									.getCheckedRadioButtonId();

							View radioButton = radioGroupRafreshTimeChoice
									.findViewById(radioButtonID);
							int idx = radioGroupRafreshTimeChoice
									.indexOfChild(radioButton);

							if (idx == 0) {

								textViewRefreshTimeSummary
										.setText(MainFragment.this
												.getActivity()
												.getString(
														R.string.settings_refresh_time_summary_first_part)
												+ " "
												+ 30
												+ " "
												+ MainFragment.this
														.getActivity()
														.getString(
																R.string.settings_refresh_time_summary_second_part_minute));

								weatherLibraryEditor
										.putFloat("key_preference_refresh_time",
												0.5f);
								weatherLibraryEditor.commit();

								setSelectedRadioButtonColors(idx);

								Log.d(LOG_TAG,
										"Refresh Time 30 minutes");
							} else if (idx == 1) {

								textViewRefreshTimeSummary
										.setText(MainFragment.this
												.getActivity()
												.getString(
														R.string.settings_refresh_time_summary_first_part)
												+ " "
												+ 1
												+ " "
												+ MainFragment.this
														.getActivity()
														.getString(
																R.string.settings_refresh_time_summary_second_part_hour));

								weatherLibraryEditor
										.putFloat("key_preference_refresh_time",
												1);
								weatherLibraryEditor.commit();

								setSelectedRadioButtonColors(idx);
								Log.d(LOG_TAG,
										"Refresh Time 1 Hour");

							} else {

								textViewRefreshTimeSummary
										.setText(MainFragment.this
												.getActivity()
												.getString(
														R.string.settings_refresh_time_summary_first_part)
												+ " "
												+ 2
												+ " "
												+ MainFragment.this
														.getActivity()
														.getString(
																R.string.settings_refresh_time_summary_second_part_hour));

								weatherLibraryEditor
										.putFloat("key_preference_refresh_time",
												2);
								weatherLibraryEditor.commit();

								setSelectedRadioButtonColors(idx);

								Log.d(LOG_TAG,
										"Refresh Time 2 hour");

							}
						}

					});

			Log.d(LOG_TAG,
					"setFifthFragmentLayout operation time="
							+ (System.currentTimeMillis() - timeStart));

		}
	}

	/**
	 * Maps the stored interval to a radio index: 0.5 gives 0, 1 gives 1, any other value 2. 0.5 is
	 * exact in binary, so comparing floats with == is reliable here.
	 */
	private int getSelectedRefreshTimeId(float refreshHour) {
		return refreshHour == 0.5 ? 0 : refreshHour == 1 ? 1 : 2;
	}

	/**
	 * Only in the variant where isApplicationWeatherClock is false: all three buttons get the base
	 * colour, then the one at index gets the highlight colour.
	 */
	protected void setSelectedRadioButtonColors(int index) {
		if (!isApplicationWeatherClock(this.getActivity())) {

			final RadioButton radioButton30Minutes = (RadioButton) viewPaint
					.findViewById(R.id.radioButton30Minutes);
			final RadioButton radioButton1Hour = (RadioButton) viewPaint
					.findViewById(R.id.radioButton1Hour);
			final RadioButton radioButton2Hour = (RadioButton) viewPaint
					.findViewById(R.id.radioButton2Hour);

			radioButton30Minutes
					.setTextColor(-13150110);
			radioButton1Hour
					.setTextColor(-13150110);
			radioButton2Hour
					.setTextColor(-13150110);

			if (index == 0) {
				radioButton30Minutes
						.setTextColor(-346077);
			} else if (index == 1) {
				radioButton1Hour
						.setTextColor(-346077);
			} else {
				radioButton2Hour
						.setTextColor(-346077);
			}

		}
	}

	/**
	 * Only in the variant where isApplicationWeatherClock is false does the uninstall row get its
	 * icon, drawn from the IxvadexIcon font.
	 */
	private void setUninstallAppButton(View view) {
		if (!isApplicationWeatherClock(MainFragment.this.getActivity())) {

			ImageView imageViewUninstallThisApp = (ImageView) viewPaint
					.findViewById(R.id.imageViewUninstallThisApp);
			int color = -14170893;
			Bitmap bitmapDeleteApplicationBackground = getDeleteAppButtonBackground(color);
			imageViewUninstallThisApp
					.setImageBitmap(bitmapDeleteApplicationBackground);

		}

	}

	/**
	 * Draws the single glyph "F" from IxvadexIcon.ttf at size 45 in a 68 by 48 design box.
	 */
	private Bitmap getDeleteAppButtonBackground(int color) {

		HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

		int width = 68;
		int height = 48;
		int textSize = 45;

		Bitmap bitmapForText = helperWeatherClockLibrary
				.getBitmapFromText(this.getActivity(), "F", textSize, width,
						height, "IxvadexIcon.ttf", false,
						color);

		return bitmapForText;
	}

	private void setButtonBackgrounds(View view) {
		if (!isApplicationWeatherClock(MainFragment.this.getActivity())) {
			ToggleButton toggleButtonUseMetric = (ToggleButton) view
					.findViewById(R.id.toggleButtonUseMetric);
			Button buttonBuyPro = (Button) view
					.findViewById(R.id.buttonBuyPro);

			toggleButtonUseMetric
					.setBackgroundResource(R.drawable.check_box_select_notification_turquoise);
			buttonBuyPro
					.setBackgroundResource(R.drawable.check_box_select_notification_turquoise);

		}
	}

	/**
	 * Applies one colour to every summary text of the settings page, only in the variant where
	 * isApplicationWeatherClock is false.
	 */
	private void setTextColors(View viewPaint) {
		if (!isApplicationWeatherClock(this.getActivity())) {

			TextView textViewUseMetricSummary = (TextView) viewPaint
					.findViewById(R.id.textViewUseMetricSummary);
			TextView textViewNotificationSummary = (TextView) viewPaint
					.findViewById(R.id.textViewNotificationSummary);
			TextView textViewRefreshTimeTitle = (TextView) viewPaint
					.findViewById(R.id.textViewRefreshTimeTitle);
			TextView textViewRefreshTimeSummary = (TextView) viewPaint
					.findViewById(R.id.textViewRefreshTimeSummary);
			TextView textViewBuyProSummary = (TextView) viewPaint
					.findViewById(R.id.textViewBuyProSummary);
			TextView textViewSetLWPSummary = (TextView) viewPaint
					.findViewById(R.id.textViewSetLWPSummary);
			TextView textViewSelectNotificationSummary = (TextView) viewPaint
					.findViewById(R.id.textViewSelectNotificationSummary);
			TextView textViewShareThisAppSummary = (TextView) viewPaint
					.findViewById(R.id.textViewShareThisAppSummary);
			TextView textViewILikeAppSummary = (TextView) viewPaint
					.findViewById(R.id.textViewILikeAppSummary);
			TextView textViewOtherAppsSummary = (TextView) viewPaint
					.findViewById(R.id.textViewOtherAppsSummary);
			TextView textViewUninstallThisAppSummary = (TextView) viewPaint
					.findViewById(R.id.textViewUninstallThisAppSummary);
			TextView textViewAboutSummary = (TextView) viewPaint
					.findViewById(R.id.textViewAboutSummary);

			TextView[] allTextViews = { textViewUseMetricSummary,
					textViewNotificationSummary, textViewRefreshTimeTitle,
					textViewRefreshTimeSummary, textViewBuyProSummary,
					textViewSetLWPSummary, textViewSelectNotificationSummary,
					textViewShareThisAppSummary, textViewILikeAppSummary,
					textViewOtherAppsSummary, textViewUninstallThisAppSummary,
					textViewAboutSummary, };
			int len = allTextViews.length;

			for (int i = 0; i < len; i++) {
				allTextViews[i].setTextColor(-14170893);
			}
		}
	}

	/**
	 * Same mapping as getSelectedRefreshTimeId but returns the radio button's view id; any value
	 * other than 0.5 or 1 selects the two-hour button.
	 */
	private int getSelectedRefreshTimeResId(float refreshHour) {
		return refreshHour == 0.5 ? R.id.radioButton30Minutes
				: refreshHour == 1 ? R.id.radioButton1Hour
						: R.id.radioButton2Hour;
	}

	@Override
	public void onDestroy() {
		// Pairs with the connect call in onCreate.
		mLocationClient.disconnect();
		super.onDestroy();
	}

	// ////////////////////////////GOOGLE PLAY SERVICES
	// CONNECTION////////////////////////////////////////////////

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection closes any progress dialog. If Play services offers a resolution, it
		// is started with CONNECTION_FAILURE_RESOLUTION_REQUEST; otherwise nothing more happens.
		dismissProgressDialog();
		connectionResult = result;

		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(
						MainFragment.this.getActivity(),
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		isPlayLocationServicesConnected = true;
	}

	@Override
	public void onDisconnected() {
		isPlayLocationServicesConnected = false;
	}

	@Override
	public void onItemDeleted(Context context, int position) {
	}

	/**
	 * Reached from the background thread of RefreshAllWeathersIfExpiredAsyncTask, so the Play
	 * services error dialog is posted to the UI thread. The method returns false without waiting
	 * for it.
	 */
	private boolean isServicesConnected() {

		// Check that Google Play services is available
		final int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this.getActivity());

		boolean returnValue = true;

		if (ConnectionResult.SUCCESS == resultCode) {
			Log.d(LOG_TAG,
					"Google Play services is available.");
			returnValue = true;
			// Google Play services was not available for some reason
		} else {

			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
							resultCode, MainFragment.this.getActivity(),
							CONNECTION_FAILURE_RESOLUTION_REQUEST);
					// If Google Play services can provide an error dialog
					if (errorDialog != null) {
						errorDialog.show();
					}
				}
			});
			returnValue = false;
		}

		return returnValue;
	}

	// ///////////////////////ANDROID ASYNCTASK FOR
	// UPDATING////////////////////////////////////////////////////////////

	class DrawMainClockAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs off the UI thread. It draws the analog clock for the selected slot and adds a
		 * second hand rotated about the centre by the local second times six degrees: 15 seconds
		 * gives 90. Returns null when detached or when point, weather or clock bitmap is missing.
		 */
		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bmp = null;

			Activity activity = MainFragment.this.getActivity();

			if (!isAdded()) {
				Log.e(LOG_TAG,
						"MainFragment doInBackground fragment not added");
			} else {

				if (activity == null) {
					Log.e(LOG_TAG,
							"MainFragment doInBackground getActivity() is null");
				} else {

					if (helperWeatherLibrary == null) {
						helperWeatherLibrary = new HelperWeatherLibrary();
					}

					GeoPoint geoPoint = helperWeatherLibrary
							.readGeoPointFromSharedPreferences(activity,
									getSelectedWeatherId(activity));

					if (geoPoint == null) {

						Log.e(LOG_TAG,
								"MainFragment timerTickFunction geopoint is null");
					} else {

						WeatherInfo weatherInfo = helperWeatherLibrary
								.readWeatherInfoFromSharedPreferences(activity,
										geoPoint);

						if (weatherInfo == null) {

							Log.e(LOG_TAG,
									"MainFragment timerTickFunction weatherInfo is null");
						} else {

							Calendar calendar = HelperWidgetDesignCommonLibrary
									.getCalenderByTimeZoneOffset(weatherInfo,
											geoPoint);

							int currentSecond = calendar
									.get(Calendar.SECOND);

							boolean isLocationNameNeeded = false;
							boolean isFromWidget = false;

							Bitmap bitmapAnalogClock = HelperWeatherClockLibrary
									.getAnalogClockWithMinutesBitmap(activity,
											weatherInfo, geoPoint,
											isLocationNameNeeded, isFromWidget);

							if (bitmapAnalogClock != null) {

								int width = bitmapAnalogClock.getWidth();
								int height = bitmapAnalogClock.getHeight();

								// The second-hand bitmap's top-left is placed so its centre meets
								// the clock's centre before rotation.
								int centerX = (bitmapAnalogClock.getWidth() / 2)
										- MainFragmentActivity.getBitmapHourlySecond(activity)
												.getWidth() / 2;
								int centerY = (bitmapAnalogClock.getHeight() / 2)
										- MainFragmentActivity.getBitmapHourlySecond(activity)
												.getHeight() / 2;

								Matrix matrixSecond = HelperWeatherClockLibrary
										.getCenterRotatedMatrix(
												currentSecond * 6,
												MainFragmentActivity.getBitmapHourlySecond(activity),
												centerX, centerY);

								bmp = HelperWeatherClockLibrary.getNewMutableBitmap(
										activity, width, height);

								Canvas canvas = new Canvas(bmp);
								canvas.drawBitmap(bitmapAnalogClock, 0, 0, null);
								canvas.drawBitmap(MainFragmentActivity.getBitmapHourlySecond(activity),
										matrixSecond, new Paint(
												Paint.FILTER_BITMAP_FLAG));

								// Only the variant where isApplicationWeatherClock is false draws
								// a centre dot over the hand.
								if (!isApplicationWeatherClock(activity)) {
									int centerX2 = (bitmapAnalogClock.getWidth() / 2)
											- MainFragmentActivity.getBitmapHourlySecondDot(activity)
													.getWidth() / 2;
									int centerY2 = (bitmapAnalogClock.getHeight() / 2)
											- MainFragmentActivity.getBitmapHourlySecondDot(activity)
													.getHeight() / 2;

									canvas.drawBitmap(MainFragmentActivity.getBitmapHourlySecondDot(activity),
											centerX2, centerY2, new Paint(
													Paint.FILTER_BITMAP_FLAG));
								}

							}
						}
					}
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Log.d(LOG_TAG,
					"DrawMainClockAsyncTask onPostExecute()");

			// A null frame schedules no next frame, so the clock stays still until page 2 is laid
			// out again.
			if (bitmap == null) {

				Log.d(LOG_TAG,
						"DrawMainClockAsyncTask onPostExecute() bitmap is NULL");
			} else {

				ImageView imageViewNext12HourWeatherCondition = (ImageView) viewPaint
						.findViewById(R.id.imageViewNext12HourWeatherCondition);
				// The first frame also hides the progress container that setFragmentsLayout
				// showed.
				imageViewNext12HourWeatherCondition.setImageBitmap(bitmap);
				LinearLayout linearLayoutMainFragment3ProgressBarContainer = (LinearLayout) viewPaint
						.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer);
				linearLayoutMainFragment3ProgressBarContainer
						.setVisibility(View.GONE);

				if (isAnalogClockVisible) {
					reScheduleDrawingAnalogClock(600);
				}
			}

		}
	}

	class DrawAnimatedWeatherIconAsyncTask extends
			AsyncTask<Integer, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bmp = null;

			// Builds the glowing icon off the UI thread; onPostExecute shows it without the scale
			// animation.
			bmp = getCurrentDayWeatherConditionIcon(true);

			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			Log.d(LOG_TAG,
					"DrawAnimatedWeatherIcon onPostExecute()");

			setSecondFragmentLayout_WeatherConditionIcon(bitmap, false);

		}
	}

	class RefreshAllWeathersIfExpiredAsyncTask extends
			AsyncTask<Integer, Integer, ArrayList<WeatherPoint>> {

		@Override
		protected void onPreExecute() {
			Log.d(LOG_TAG,
					"RefreshAllWeathersIfExpiredAsyncTask onPreExecute");
		}

		@Override
		protected ArrayList<WeatherPoint> doInBackground(Integer... params) {

			Log.d(LOG_TAG,
					"RefreshAllWeathersIfExpiredAsyncTask doInBackground");
			ArrayList<WeatherPoint> arrayListWeatherPoint = null;

			Activity activity = MainFragment.this.getActivity();

			if (activity == null) {

			} else {
				// Both the slot scan and the expiry checks run here; due entries start their
				// fetches from this background thread.
				arrayListWeatherPoint = getArrayListWeatherPoint(activity,
						false);
				refreshAllWeathersIfExpired(activity, arrayListWeatherPoint);
			}

			return arrayListWeatherPoint;
		}

		@Override
		protected void onPostExecute(
				ArrayList<WeatherPoint> arrayListWeatherPoint) {
			Log.d(LOG_TAG,
					"RefreshAllWeathersIfExpiredAsyncTask onPostExecute");

			// A null list means the activity was gone, so the list is left untouched.
			if (arrayListWeatherPoint != null) {
				refreshListCities(arrayListWeatherPoint);
			}

		}
	}

	class SetTimeZoneOffsetAsyncTask extends
			AsyncTask<GeoCoderPoint, Integer, GeoCoderPoint> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected GeoCoderPoint doInBackground(GeoCoderPoint... params) {
			// Looks up the time-zone offset over the network for the picked place and stores it on
			// the same GeoCoderPoint, which goes on to onPostExecute.
			GeoCoderPoint geoCoderPoint = params[0];

			double latitude = geoCoderPoint.getLatitude();
			double longitude = geoCoderPoint.getLongitude();

			String timeZoneOffset = getTimeZoneOffsetForLocalHour(
					MainFragment.this.getActivity(), latitude, longitude);

			Log.d(LOG_TAG,
					"SetTimeZoneOffsetAsyncTask timeZoneOffset" + timeZoneOffset);

			geoCoderPoint.setTimeZoneOffset(timeZoneOffset);
			return geoCoderPoint;
		}

		@Override
		protected void onPostExecute(GeoCoderPoint geoCoderPoint) {
			boolean isUseMyLocationEnabled = false;

			// Back on the UI thread the place is converted and saved as a fixed point, taking the
			// duplicate check and fetch path of saveGeoPoint.
			GeoPoint geoPoint = getGeoPointByGeoCoderPoint(geoCoderPoint);
			Log.d(LOG_TAG,
					"MainFragment connectAndFetchPlaceDetailsByReference saveGeoPoint");
			saveGeoPoint(geoPoint, isUseMyLocationEnabled);
		}
	}

}
