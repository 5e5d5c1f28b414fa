package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.concurrent.Callable;

import weatherservice.WorldWeatherOnlineStandIn;

/** Starts the weather stand-in, points the app at it and waits for the app's threads. */
public final class TestSupport {

	private TestSupport() {
	}

	public static HttpServer startWeatherService(Context context) throws Exception {
		HttpServer server = WorldWeatherOnlineStandIn.start(0);
		setServiceUrl(context, "http://localhost:" + server.getAddress().getPort()
				+ "/premium/v1/weather.ashx?format=json&num_of_days=5&tp=1");
		return server;
	}

	public static void setServiceUrl(Context context, String url) {
		context.getSharedPreferences("weatherlibrary", Context.MODE_PRIVATE).edit()
				.putString(FetchWeatherTask.SERVICE_URL_KEY, url).commit();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fetches and stores a city into the slot, as adding it does. */
	public static WeatherInfo saveCity(Context context, int slot, String name, double latitude,
			double longitude) throws Exception {
		final WeatherInfo[] result = new WeatherInfo[1];
		final String[] error = new String[1];
		new FetchWeatherTask(context, (weatherInfo, errorMessage) -> {
			result[0] = weatherInfo;
			error[0] = errorMessage;
		}, slot, new GeoPoint(name, latitude, longitude));
		waitFor(() -> error[0] != null);
		assertTrue(error[0], error[0].isEmpty());
		return result[0];
	}

	/** Changes the service's answer before it is stored. */
	public interface AnswerEdit {
		void edit(JSONObject data) throws Exception;
	}

	/** Stores a city and the stand-in's answer for it, edited, as fetched at fetchTime. */
	public static WeatherInfo storeCity(Context context, int slot, String name, double latitude,
			double longitude, long fetchTime, AnswerEdit edit) throws Exception {
		JSONObject answer = new JSONObject(WorldWeatherOnlineStandIn.answer(latitude, longitude,
				5, ZonedDateTime.now(ZoneOffset.UTC)));
		if (edit != null) {
			edit.edit(answer.getJSONObject("data"));
		}
		GeoPoint geoPoint = new GeoPoint(name, latitude, longitude);
		WeatherInfo weatherInfo = new WeatherInfo(geoPoint, answer.toString(), fetchTime);
		WeatherRepository.saveGeoPoint(context, geoPoint, slot);
		WeatherRepository.saveWeatherInfo(context, weatherInfo);
		return weatherInfo;
	}

	/** The longitude where the local hour is now the given one. */
	public static double longitudeAtLocalHour(int hour) {
		int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		return ((hour - utcHour + 36) % 24 - 12) * 15 + 1;
	}

	/** The weather stored for the city in slot -1. */
	public static WeatherInfo storedCity(Context context) {
		return WeatherRepository.getWeatherInfo(context, WeatherRepository.getGeoPoint(context, -1));
	}
}
