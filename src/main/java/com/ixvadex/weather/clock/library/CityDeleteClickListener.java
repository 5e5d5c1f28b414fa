package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.view.View;

import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;

/**
 * Deletes the row's city. Every later slot moves up one, so the slots stay without gaps, and the
 * selection goes back to the first city.
 */
public class CityDeleteClickListener implements View.OnClickListener {

	private final AdapterCityList adapter;
	private final int index;

	public CityDeleteClickListener(AdapterCityList adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		Context context = adapter.getContext();
		// Each slot takes the next one's place; the first empty slot ends the shift, so the last
		// filled slot is cleared.
		for (int slot = adapter.getItem(index).getAppWidgetId(); slot > -50; slot--) {
			GeoPoint next = WeatherRepository.getGeoPoint(context, slot - 1);
			WeatherRepository.saveGeoPoint(context, next, slot);
			if (next == null) {
				break;
			}
		}
		adapter.listener.onWeatherSelected(context, -1);
	}
}
