/*
 * Shows Google Places autocomplete predictions in a dropdown list, followed by one extra footer
 * row that shows only an image. getAutocomplete runs a blocking Places query and turns the result
 * buffer into a plain list, or returns null if the client is disconnected or the query fails.
 * getCount, getItem and getView all read the predictions list. getView reuses row views through a
 * ViewHolder kept in each view's tag. getFilter gives this adapter to a NoCacheServerFilter.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixvadex.mobilerisecommonlibrary.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlacesAutoCompleteAdapterNoCacheServer extends
		ArrayAdapter<Object> implements Filterable {
	GoogleApiClient googleApiClient;
	LatLngBounds bounds;
	AutocompleteFilter filter;
	/**
	 * While this is null the adapter reports zero rows, so neither the predictions nor the footer
	 * appear.
	 */
	ArrayList<AutocompletePrediction> predictions;
	private LayoutInflater inflater;
	/**
	 * One shared span, passed to the prediction text getters so matched parts of each row are
	 * shown in bold.
	 */
	private static final CharacterStyle boldStyle = new StyleSpan(
			Typeface.BOLD);

	public PlacesAutoCompleteAdapterNoCacheServer(Context context,
			GoogleApiClient googleApiClient,
			LatLngBounds bounds, AutocompleteFilter filter) {
		super(context, R.layout.places_autocomplete_item, android.R.id.text1);
		this.googleApiClient = googleApiClient;
		this.bounds = bounds;
		this.filter = filter;
		inflater = LayoutInflater.from(context);
	}

	private AutocompletePrediction getPrediction(
			int position) {
		// The check position <= size - 1 means the same as position < size. With 3 predictions,
		// position 3 is the footer row and returns null. Negative positions are not checked.
		return predictions != null
				&& position <= predictions.size() - 1 ? predictions
				.get(position) : null;
	}

	/**
	 * Runs a blocking autocomplete query for the given text; returns null
	 * when the client is not connected or the query fails.
	 */
	ArrayList getAutocomplete(CharSequence constraint) {
		ArrayList list;
		if (googleApiClient.isConnected()) {
			Logger.debug("PlaceAutocompleteAdapter",
					"Starting autocomplete query for: " + constraint);
			// await blocks the calling thread for up to 60 seconds while the query runs.
			AutocompletePredictionBuffer results = Places.GeoDataApi
					.getAutocompletePredictions(googleApiClient,
							constraint.toString(), bounds, filter)
					.await(60, TimeUnit.SECONDS);
			Status status = results.getStatus();
			if (!status.isSuccess()) {
				Toast.makeText(getContext(),
						"Error contacting API: " + status.toString(),
						Toast.LENGTH_SHORT).show();
				Logger.error("PlaceAutocompleteAdapter",
						"Error getting autocomplete prediction API call: "
								+ status.toString());
				// On failure the buffer is not passed to freezeAndClose, so it is released here.
				results.release();
				list = null;
			} else {
				Logger.debug("PlaceAutocompleteAdapter",
						"Query completed. Received " + results.getCount()
								+ " predictions.");
				// freezeAndClose copies each prediction into a frozen object and closes the
				// buffer, so the returned list stays usable after the buffer is gone.
				list = DataBufferUtils.freezeAndClose(results);
			}
		} else {
			Logger.error("PlaceAutocompleteAdapter",
					"Google API client is not connected for autocomplete query.");
			list = null;
		}
		return list;
	}

	// One extra row after the predictions holds the footer image.
	@Override
	public int getCount() {
		// With 5 predictions there are 6 rows, and the last one is the footer. An empty list gives
		// 1 row, just the footer. A null list gives 0 rows.
		return predictions == null ? 0 : predictions.size() + 1;
	}

	@Override
	public Filter getFilter() {
		// A new filter is created on every call, each one bound to this adapter.
		return new NoCacheServerFilter(this);
	}

	@Override
	public Object getItem(int position) {
		return getPrediction(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.places_autocomplete_item, null);
			holder = new ViewHolder();
			holder.primaryText = (TextView) convertView
					.findViewById(R.id.textViewPrimary);
			holder.secondaryText = (TextView) convertView
					.findViewById(R.id.textViewSecondary);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.imageViewFooter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled views may come from either the footer mode or the text mode, so both branches
		// set the visibility of all three views. A position equal to the list size is the footer
		// row.
		if (position >= predictions.size()) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.primaryText.setVisibility(View.GONE);
			holder.secondaryText.setVisibility(View.GONE);
		} else {

			holder.icon.setVisibility(View.GONE);
			holder.primaryText.setVisibility(View.VISIBLE);
			holder.secondaryText.setVisibility(View.VISIBLE);

			AutocompletePrediction item = getPrediction(position);
			if (item != null) {
				holder.primaryText.setText(item.getPrimaryText(boldStyle));
				holder.secondaryText.setText(item.getSecondaryText(boldStyle));
				holder.icon.setVisibility(View.GONE);
				holder.primaryText.setVisibility(View.VISIBLE);
				holder.secondaryText.setVisibility(View.VISIBLE);

			}
		}

		return convertView;
	}

	/**
	 * Caches the three child views found in a row layout. It is stored as the row's tag so
	 * recycled rows skip findViewById.
	 */
	final class ViewHolder {
		TextView primaryText;
		TextView secondaryText;
		ImageView icon;
	}
}
