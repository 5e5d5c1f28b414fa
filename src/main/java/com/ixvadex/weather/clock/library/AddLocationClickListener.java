/*
 * Opens a dialog whose text field completes typed text with place predictions. Picking a place
 * closes the dialog and skips the place if a saved city matches it; otherwise its weather is
 * fetched into the slot after the last saved city. On success that slot becomes the selected city,
 * and in every case the result goes on to ExpiredWeatherFetchListener, which refreshes the pages
 * or redraws the city list.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.ixvadex.geocoderlibrary.PlacesAutoCompleteAdapterNoCacheServer;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherriseclock.R;

import java.util.ArrayList;

/**
 * Opens the add-location dialog: the typed text is completed with places, and the picked place
 * is saved in the next free slot once its weather is fetched; it then becomes the selected city.
 */
public class AddLocationClickListener implements View.OnClickListener {

	private final FragmentCityList fragment;
	private final Activity activity;

	public AddLocationClickListener(FragmentCityList fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Each click makes and connects a new client, and the adapter queries places through it.
		GoogleApiClient googleApiClient = new GoogleApiClient(activity);
		googleApiClient.connect();
		final PlacesAutoCompleteAdapterNoCacheServer adapter = new PlacesAutoCompleteAdapterNoCacheServer(
				activity, googleApiClient, null, null);
		AutoCompleteTextView textView = new AutoCompleteTextView(activity);
		textView.setHint(R.string.add_location_hint);
		textView.setAdapter(adapter);
		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row has no place.
				AutocompletePrediction prediction = (AutocompletePrediction) adapter
						.getItem(position);
				if (prediction != null) {
					// The dialog is read from the fragment at tap time, after onClick has stored
					// it below.
					fragment.dialog.dismiss();
					addLocation(new GeoPoint(prediction.getPrimaryText(null).toString(),
							prediction.getLatLng().latitude, prediction.getLatLng().longitude));
				}
			}
		});
		// Stored on the fragment so that the item listener above can dismiss it.
		fragment.dialog = new AlertDialog.Builder(activity).setTitle(R.string.add_location)
				.setView(textView).create();
		fragment.dialog.show();
	}

	private void addLocation(GeoPoint geoPoint) {
		ArrayList<WeatherPoint> weatherPoints = AppSettings.getWeatherPoints(activity, false);
		if (isLocationSettedBefore(weatherPoints, geoPoint)) {
			return;
		}
		// Saved cities fill slots -1, -2, ... without gaps, so with two saved cities the new one
		// goes into -3.
		final int slot = -(weatherPoints.size() + 1);
		new FetchWeatherTask(activity.getApplicationContext(), new TaskFinishedListener() {
			@Override
			public void taskFinished(WeatherInfo weatherInfo, String errorMessage) {
				// Only a fetch that ends with an empty error message moves the selection to the
				// new slot.
				if (errorMessage.equals("")) {
					FragmentCityList.saveSelectedWeatherId(activity, slot);
				}
				// The activity is cast here, so this listener needs to be given a
				// MainFragmentActivity.
				new ExpiredWeatherFetchListener((MainFragmentActivity) activity, activity)
						.taskFinished(weatherInfo, errorMessage);
			}
		}, slot, geoPoint);
	}

	/**
	 * A place is already saved when a city has its name and the same whole degrees of latitude
	 * and longitude.
	 */
	private static boolean isLocationSettedBefore(ArrayList<WeatherPoint> weatherPoints,
			GeoPoint geoPoint) {
		for (WeatherPoint weatherPoint : weatherPoints) {
			GeoPoint saved = weatherPoint.getGeoPoint();
			// The degrees are truncated toward zero, so latitudes 48.86 and 48.1 both give 48, and
			// -0.5 and 0.4 both give 0. Same-named places within the same whole degrees therefore
			// count as one.
			if (TextUtils.equals(geoPoint.getLocationName(), saved.getLocationName())
					&& (int) geoPoint.getLatitude() == (int) saved.getLatitude()
					&& (int) geoPoint.getLongitude() == (int) saved.getLongitude()) {
				return true;
			}
		}
		return false;
	}
}
