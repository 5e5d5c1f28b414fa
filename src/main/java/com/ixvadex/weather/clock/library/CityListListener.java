package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * Told which city slot became the selected one.
 */
public interface CityListListener {
	void onWeatherSelected(Context context, int appWidgetId);
}
