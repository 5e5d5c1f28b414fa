package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a place's weather from the weather service (World Weather Online's JSON form) on its own
 * thread, stores the place and its weather into the slot, and tells the listener on the main
 * thread. On failure the stored weather stays and the failure time is kept beside it.
 */
public class FetchWeatherTask {

	/** Key, in the weather library's preferences, of the service URL; "&q=lat,lon" is appended. */
	public static final String SERVICE_URL_KEY = "weather_service_url";
	static final String DEFAULT_SERVICE_URL = "http://localhost:8089/premium/v1/weather.ashx"
			+ "?format=json&num_of_days=5&tp=1&showlocaltime=yes";
	private static final int TIMEOUT_MILLIS = 15000;

	public FetchWeatherTask(final Context context, final TaskFinishedListener listener,
			final int slot, final GeoPoint geoPoint) {
		final String url = WeatherRepository.getPreferences(context)
				.getString(SERVICE_URL_KEY, DEFAULT_SERVICE_URL)
				+ "&q=" + geoPoint.getLatitude() + "," + geoPoint.getLongitude();
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherInfo weatherInfo = null;
				String errorMessage = "";
				try {
					weatherInfo = new WeatherInfo(geoPoint, download(url),
							System.currentTimeMillis());
					WeatherRepository.saveGeoPoint(context, geoPoint, slot);
					WeatherRepository.saveWeatherInfo(context, weatherInfo);
				} catch (IOException | JSONException e) {
					errorMessage = e.toString();
					WeatherInfo stored = WeatherRepository.getWeatherInfo(context, geoPoint);
					if (stored != null) {
						stored.setFailedFetchTime(System.currentTimeMillis());
						WeatherRepository.saveWeatherInfo(context, stored);
					}
				}
				final WeatherInfo result = weatherInfo;
				final String error = errorMessage;
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.taskFinished(result, error);
					}
				});
			}
		}).start();
	}

	private static String download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * True once the refresh interval (key_preference_refresh_time, in hours, 1 by default) has
	 * passed since the weather was fetched, or since the last failed try if that came later.
	 */
	public static boolean isWeatherInfoExpired(WeatherInfo weatherInfo, Context context) {
		float refreshHours = WeatherRepository.getPreferences(context)
				.getFloat("key_preference_refresh_time", 1);
		long lastTry = Math.max(weatherInfo.getFetchTime(), weatherInfo.getFailedFetchTime());
		return System.currentTimeMillis() - lastTry > refreshHours * 3600000L;
	}
}
