package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Told on the main thread when a FetchWeatherTask ends. errorMessage is "" on success; on failure
 * weatherInfo is null and errorMessage says why.
 */
public interface TaskFinishedListener {
	void taskFinished(WeatherInfo weatherInfo, String errorMessage);
}
