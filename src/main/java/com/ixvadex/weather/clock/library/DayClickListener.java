/*
 * Starts the day-details screen for the tapped forecast tile. It passes the tile's day index as
 * "day_id" and its day name as "day_name", both worked out from the tapped view by
 * FragmentDaysCirce.
 */
package com.ixvadex.weather.clock.library;

import android.content.Intent;
import android.view.View;

import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;

/**
 * Opens the details of the tapped forecast tile's day.
 */
public class DayClickListener implements View.OnClickListener {

	private final FragmentDaysCirce fragment;
	private final WeatherInfo weatherInfo;
	private final GeoPoint geoPoint;

	public DayClickListener(FragmentDaysCirce fragment, WeatherInfo weatherInfo,
			GeoPoint geoPoint) {
		this.fragment = fragment;
		this.weatherInfo = weatherInfo;
		this.geoPoint = geoPoint;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), ActivityTabbedDayDetails.class);
		// This is the index into the city's stored days, and ActivityTabbedDayDetails reads it
		// back with 0 as the default.
		intent.putExtra("day_id", FragmentDaysCirce.getDayIndex(view));
		intent.putExtra("day_name",
				FragmentDaysCirce.getDayNameForView(weatherInfo, geoPoint, view));
		fragment.startActivity(intent);
	}
}
