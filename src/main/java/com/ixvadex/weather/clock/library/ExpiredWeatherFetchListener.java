package com.ixvadex.weather.clock.library;

import android.app.Activity;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;

/**
 * When a fetch ends, shows the stored weather on every page. After a failure the stored weather
 * stays and the city's fetching indicator goes away.
 */
public class ExpiredWeatherFetchListener implements TaskFinishedListener {

	private final MainFragmentActivity mainFragmentActivity;
	private final Activity activity;

	public ExpiredWeatherFetchListener(MainFragmentActivity mainFragmentActivity,
			Activity activity) {
		this.mainFragmentActivity = mainFragmentActivity;
		this.activity = activity;
	}

	@Override
	public void taskFinished(WeatherInfo weatherInfo, String errorMessage) {
		if (!errorMessage.equals("")) {
			Logger.error(AppSettings.LOG_TAG, "ExpiredWeatherFetchListener " + errorMessage);
		}
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			mainFragmentActivity.refreshPages();
		}
	}
}
