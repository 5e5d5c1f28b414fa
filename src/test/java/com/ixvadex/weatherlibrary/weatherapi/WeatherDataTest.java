/*
 * Each test works against a local weather service and one city stored in slot -1. The tests run
 * FetchWeatherTask or the main activity, then poll the stored weather and the shown texts through
 * TestSupport.waitFor. Together they check that expired weather is fetched again and reaches both
 * pages, that a fetch time in the future asks for a refresh, how expiry is timed, how a raw answer
 * is read into hourly values, and that a failed fetch keeps the stored weather.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.clock.library.TestSupport;
import com.ixvadex.weatherriseclock.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Fetching, storing and refreshing a city's weather through the weather service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherDataTest {

	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	private static final long HOUR = 3600000;
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer weatherService;

	@Before
	public void setUp() throws Exception {
		weatherService = TestSupport.startWeatherService(context);
	}

	@After
	public void tearDown() {
		weatherService.stop(0);
	}

	private static WeatherInfo stored(Context context) {
		return WeatherRepository.getWeatherInfo(context, WeatherRepository.getGeoPoint(context, -1));
	}

	/** A text of the current-weather page. */
	private static String shown(MainFragmentActivity activity, int id) {
		// The search is limited to page2 because rows of the city list reuse the id
		// textViewCurrentTemperature.
		return ((TextView) activity.findViewById(R.id.page2).findViewById(id)).getText()
				.toString();
	}

	@Test
	public void expiredWeatherIsFetchedOnResumeAndEveryPageShowsTheNewValues() throws Exception {
		// The weather is stored as fetched two hours ago, with the current temperature set to
		// "99". The data is then expired, and the page changes from "99°" only when a new answer
		// replaces it.
		TestSupport.storeCity(context, -1, "Paris", 48.87, 2.33, System.currentTimeMillis() - 2 * HOUR,
				data -> data.getJSONArray("current_condition").getJSONObject(0).put("temp_C", "99"));

		final MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class)
				.setup().get();
		// Both conditions are needed. The fetch time can already be new while the page still shows
		// the old value.
		TestSupport.waitFor(() -> System.currentTimeMillis() - stored(activity).getFetchTime() < HOUR
				&& !shown(activity, R.id.textViewCurrentTemperature).equals("99°"));

		String temperature = stored(activity).getCurrent().getTempatureCelcius();
		assertNotEquals("99", temperature);
		assertEquals(temperature + "°", shown(activity, R.id.textViewCurrentTemperature));
		ListView list = (ListView) activity.findViewById(R.id.listViewLocationList);
		// A null convertView makes the adapter build row 0 from scratch out of the current data.
		// The row's temperature text carries a ", " suffix.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(temperature + "°, ", ((TextView) row.findViewById(
				R.id.textViewCurrentTemperature)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.linearLayoutFetchingWeather).getVisibility());
	}

	@Test
	public void aFetchTimeInTheFutureAsksForARefreshThatTheNextResumeFetches() throws Exception {
		final long future = System.currentTimeMillis() + HOUR;
		TestSupport.storeCity(context, -1, "Paris", 48.87, 2.33, future, null);

		ActivityController<MainFragmentActivity> controller = Robolectric
				.buildActivity(MainFragmentActivity.class).setup();
		// Setting up the activity is enough for the app to mark the future-dated weather for a
		// manual refresh; the refresh itself is left to the next resume.
		TestSupport.waitFor(() -> stored(context).isRefreshRequestedManually());

		controller.pause().resume();
		// The new fetch time comes from the current clock, so it is earlier than the stored future
		// time once the refresh has run.
		TestSupport.waitFor(() -> stored(context).getFetchTime() < future);
		assertFalse(stored(context).isRefreshRequestedManually());
	}

	@Test
	public void weatherExpiresAfterTheRefreshIntervalSinceTheLastFetchOrFailedTry()
			throws Exception {
		// The default interval falls between these cases. Weather fetched 59 minutes ago is still
		// valid, and weather fetched 61 minutes ago is expired.
		WeatherInfo weatherInfo = TestSupport.storeCity(context, -1, "Paris", 48.87, 2.33,
				System.currentTimeMillis() - 59 * 60000, null);
		assertFalse(FetchWeatherTask.isWeatherInfoExpired(weatherInfo, context));

		weatherInfo = new WeatherInfo(weatherInfo.getGeoPoint(), weatherInfo.getJson(),
				System.currentTimeMillis() - 61 * 60000);
		assertTrue(FetchWeatherTask.isWeatherInfoExpired(weatherInfo, context));

		// A failed try one minute ago restarts the interval, even though the last successful fetch
		// was 61 minutes ago.
		weatherInfo.setFailedFetchTime(System.currentTimeMillis() - 60000);
		assertFalse(FetchWeatherTask.isWeatherInfoExpired(weatherInfo, context));

		// The refresh interval is stored as a float number of hours. 0.5 means 30 minutes, so a
		// failed try 31 minutes ago is past it.
		WeatherRepository.getPreferences(context).edit()
				.putFloat("key_preference_refresh_time", 0.5f).commit();
		weatherInfo.setFailedFetchTime(System.currentTimeMillis() - 31 * 60000);
		assertTrue(FetchWeatherTask.isWeatherInfoExpired(weatherInfo, context));
	}

	@Test
	public void theServiceAnswerIsReadIntoHoursAndItsErrorMessageIsKept() throws Exception {
		StringBuilder rows = new StringBuilder();
		// Builds eight three-hourly rows with times 0, 300, ..., 2100 and tempC equal to the row
		// index 0 to 7.
		for (int i = 0; i < 8; i++) {
			rows.append(i == 0 ? "" : ",").append("{\"time\":\"").append(i * 300)
					.append("\",\"tempC\":\"").append(i).append("\",\"weatherCode\":\"113\"}");
		}
		String answer = "{\"data\":{\"current_condition\":[{\"temp_C\":\"7\"}],\"weather\":[{"
				+ "\"date\":\"2026-12-16\",\"maxtempC\":\"9\",\"astronomy\":[{\"sunrise\":"
				+ "\"08:40 AM\",\"sunset\":\"04:55 PM\"}],\"hourly\":[" + rows + "]}],"
				+ "\"time_zone\":[{\"utcOffset\":\"5.5\"}]}}";
		WeatherInfo weatherInfo = new WeatherInfo(new GeoPoint("Delhi", 28.6, 77.2), answer, 1);

		assertEquals("7", weatherInfo.getCurrent().getTempatureCelcius());
		// An answer without a condition field gives null, not an exception.
		assertEquals(null, weatherInfo.getCurrent().getCondition());
		assertEquals(5.5, weatherInfo.getUtcOffset(), 0);
		Hourly[] hours = weatherInfo.getDays()[0].getHourly24();
		// Eight three-hourly rows expand to 25 hourly values. Index k from 1 to 24 stands for hour
		// k-1, which takes the row (k-1)/3. For example, index 4 is hour 3, the 300 row, which
		// gives "1", and index 24 is hour 23, the 2100 row, which gives "7".
		assertEquals(25, hours.length);
		assertEquals("0", hours[1].getTemperatureC());
		assertEquals("0", hours[3].getTemperatureC());
		assertEquals("1", hours[4].getTemperatureC());
		assertEquals("7", hours[24].getTemperatureC());
		assertEquals("4", hours[0].getTemperatureC());
		assertEquals("08:40 AM", weatherInfo.getDays()[0].getSunrise());

		try {
			// An answer whose data holds only an error array makes the constructor throw a
			// JSONException, with the service's msg as its message.
			new WeatherInfo(new GeoPoint("Nowhere", 1, 1), "{\"data\":{\"error\":[{\"msg\":"
					+ "\"Unable to find any matching weather location\"}]}}", 1);
			fail();
		} catch (JSONException e) {
			assertEquals("Unable to find any matching weather location", e.getMessage());
		}
	}

	@Test
	public void withTheServiceStoppedTheStoredWeatherStaysAndTheErrorReachesTheListener()
			throws Exception {
		// The service is stopped first, so the task's connection is refused. storeCity still
		// works, because it builds the answer without the server.
		weatherService.stop(0);
		WeatherInfo before = TestSupport.storeCity(context, -1, "Paris", 48.87, 2.33,
				System.currentTimeMillis() - 2 * HOUR, null);
		final String[] error = new String[1];
		new FetchWeatherTask(context, (weatherInfo, errorMessage) -> error[0] = errorMessage, -1,
				before.getGeoPoint());
		TestSupport.waitFor(() -> error[0] != null);
		assertTrue(error[0], error[0].contains("Connection refused"));
		// A failed fetch leaves the stored weather and its fetch time unchanged.
		assertEquals(before.getFetchTime(), stored(context).getFetchTime());

		WeatherInfo expired = stored(context);
		// The failed-try time is reset to 0 so that the activity sees the two-hour-old weather as
		// expired and tries to fetch it. A failed-try time above 0 afterwards shows that this try
		// ran and failed.
		expired.setFailedFetchTime(0);
		WeatherRepository.saveWeatherInfo(context, expired);
		final MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class)
				.setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listViewLocationList);
		// Waits until the activity's failed try is recorded, the list has an adapter, and row 0 no
		// longer shows its fetching indicator.
		TestSupport.waitFor(() -> stored(activity).getFailedFetchTime() > 0
				&& list.getAdapter() != null && list.getAdapter().getView(0, null, list)
						.findViewById(R.id.linearLayoutFetchingWeather).getVisibility() == View.GONE);

		assertEquals(before.getCurrent().getTempatureCelcius() + "°",
				shown(activity, R.id.textViewCurrentTemperature));
	}
}
