package com.ixvadex.geocoderlibrary;

import android.widget.Filter;

import com.google.android.gms.location.places.AutocompletePrediction;

import java.util.ArrayList;

/**
 * Asks the places service for the typed text on the filter's thread and puts the predictions
 * into the adapter. No predictions leave the adapter empty, without its footer row.
 */
class NoCacheServerFilter extends Filter {

	private final PlacesAutoCompleteAdapterNoCacheServer adapter;

	NoCacheServerFilter(PlacesAutoCompleteAdapterNoCacheServer adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		if (constraint != null) {
			ArrayList list = adapter.getAutocomplete(constraint);
			if (list != null) {
				results.values = list;
				results.count = list.size();
			}
		}
		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results.count > 0) {
			adapter.predictions = (ArrayList<AutocompletePrediction>) results.values;
			adapter.notifyDataSetChanged();
		} else {
			adapter.predictions = null;
			adapter.notifyDataSetInvalidated();
		}
	}
}
