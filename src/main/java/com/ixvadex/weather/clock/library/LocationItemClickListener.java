package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped city: row p is slot -(p+1). The pages then show that city.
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
		FragmentCityList.saveSelectedWeatherId(activity, -(position + 1));
		((MainFragmentActivity) activity).refreshPages();
	}
}
