package com.ixvadex.weather.clock.library;

import android.app.Activity;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;

/**
 * When a fetch succeeds, shows the stored weather on every page. After a failure the stored
 * weather stays; the city list is shown again, without the failed city's fetching indicator, and
 * no new fetch starts until the next resume.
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
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		if (errorMessage.equals("")) {
			mainFragmentActivity.refreshPages();
		} else {
			Logger.error(AppSettings.LOG_TAG, "ExpiredWeatherFetchListener " + errorMessage);
			mainFragmentActivity.cityList.populateCityList(activity,
					AppSettings.getWeatherPoints(activity, false));
		}
	}
}
