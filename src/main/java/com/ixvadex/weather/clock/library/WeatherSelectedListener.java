package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * Saves the newly selected city's slot and shows it on every page.
 */
public class WeatherSelectedListener implements CityListListener {

	private final FragmentCityList fragment;

	public WeatherSelectedListener(FragmentCityList fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onWeatherSelected(Context context, int appWidgetId) {
		FragmentCityList.saveSelectedWeatherId(context, appWidgetId);
		((MainFragmentActivity) fragment.getActivity()).refreshPages();
	}
}
