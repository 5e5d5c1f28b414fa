package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped city through the list's selection listener: row p is slot -(p+1). The pages
 * then show that city.
 */
public class LocationItemClickListener implements AdapterView.OnItemClickListener {

	private final FragmentCityList fragment;
	private final Activity activity;

	public LocationItemClickListener(FragmentCityList fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectionListener.onWeatherSelected(activity, -(position + 1));
	}
}
