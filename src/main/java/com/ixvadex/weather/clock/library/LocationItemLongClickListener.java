package com.ixvadex.weather.clock.library;

import android.view.View;
import android.widget.AdapterView;

import com.ixvadex.mobilerisecommonlibrary.Logger;

/**
 * A long press on a city does nothing beyond logging; it leaves the press to the list.
 */
public class LocationItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FragmentCityList fragment;

	public LocationItemLongClickListener(FragmentCityList fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.debug(AppSettings.LOG_TAG, "LocationItemLongClickListener position=" + position);
		return false;
	}
}
