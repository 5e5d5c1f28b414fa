/*
 * Tests the current-weather page on an app started over one stored city, with the current
 * condition code and day 0 sunrise and sunset chosen by each test. start edits the stored data
 * through a callback and waits for the big icon to be drawn. assertIconIs then compares the centre
 * pixel of that icon with the centre pixel of a decoded drawable. Other tests cover the page's
 * static hold on its host activity, the sunrise and sunset rule, and the ambient temperature
 * button fed by a shadow sensor.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherriseclock.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** The current-weather page and its ambient temperature button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentBigIconTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Looks up ids inside page2 only, since ids such as textViewCurrentTemperature also occur in
	 * other layouts, such as the city list rows.
	 */
	private static View page(MainFragmentActivity activity, int id) {
		return activity.findViewById(R.id.page2).findViewById(id);
	}

	private static String text(MainFragmentActivity activity, int id) {
		return ((TextView) page(activity, id)).getText().toString();
	}

	/** Starts the app on a stored city whose current condition and day 0's sun times are given. */
	private MainFragmentActivity start(final String condition, final String sunrise,
			final String sunset) throws Exception {
		TestSupport.storeCity(context, -1, "Oslo", 59.91, 10.75, System.currentTimeMillis(),
				data -> {
					// Replaces the code of the first current_condition entry and the sunrise and
					// sunset of the first day's first astronomy entry. The rest of the stored data
					// stays as it is.
					data.getJSONArray("current_condition").getJSONObject(0)
							.put("weatherCode", condition);
					JSONObject astronomy = data.getJSONArray("weather").getJSONObject(0)
							.getJSONArray("astronomy").getJSONObject(0);
					astronomy.put("sunrise", sunrise).put("sunset", sunset);
				});
		final MainFragmentActivity activity = Robolectric
				.buildActivity(MainFragmentActivity.class).setup().get();
		TestSupport.waitFor(() -> ((ImageView) page(activity, R.id.imageViewWeatherConditionIcon))
				.getDrawable() != null);
		return activity;
	}

	/** The colour in the middle of the big icon and of the picture with the resource id. */
	private static void assertIconIs(MainFragmentActivity activity, int resId) {
		// Only the centre pixel is compared, and as hex strings, so a failure shows both colours.
		Bitmap shown = ((BitmapDrawable) ((ImageView) page(activity,
				R.id.imageViewWeatherConditionIcon)).getDrawable()).getBitmap();
		Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), resId);
		assertEquals(Integer.toHexString(picture.getPixel(picture.getWidth() / 2,
				picture.getHeight() / 2)), Integer.toHexString(shown.getPixel(
				shown.getWidth() / 2, shown.getHeight() / 2)));
	}

	@Test
	public void showsTheSelectedCitysWeatherWithTheIconOfItsCondition() throws Exception {
		// Code 338 is "Heavy snow". A sunrise of 12:00 AM and a sunset of 11:59 PM make nearly the
		// whole day daytime, so the day picture is expected.
		MainFragmentActivity activity = start("338", "12:00 AM", "11:59 PM");
		WeatherInfo weatherInfo = TestSupport.storedCity(context);

		assertEquals(weatherInfo.getCurrent().getTempatureCelcius() + "°",
				text(activity, R.id.textViewCurrentTemperature));
		assertEquals("Heavy snow", text(activity, R.id.textViewCurrentCondition));
		assertEquals(weatherInfo.getCurrent().getFeelsLikeC() + "°",
				text(activity, R.id.textViewFeelsLike));
		assertEquals(weatherInfo.getDays()[0].getLowCelcius() + "°",
				text(activity, R.id.textViewSelectedDayMinimumTemperature));
		assertEquals(weatherInfo.getDays()[0].getHighCelcius() + "°",
				text(activity, R.id.textViewSelectedDayMaximumTemperature));
		// The city was stored with the current time, so the refresh text shows zero minutes.
		assertEquals("0 min. ago", text(activity, R.id.textViewLastRefreshTime));
		assertIconIs(activity, com.ixvadex.weatherlibrary.R.drawable.weather_ic_heavy_snow);
		// No ambient temperature sensor exists in this test, so the button stays hidden.
		assertEquals(View.GONE,
				page(activity, R.id.linearLayoutAmbientTemperatureButton).getVisibility());
	}

	@Test
	public void atNightTheIconIsTheConditionsNightPicture() throws Exception {
		// With sunrise and sunset both at 11:59 PM, there is no daytime before then, so the night
		// picture is expected.
		MainFragmentActivity activity = start("338", "11:59 PM", "11:59 PM");
		assertIconIs(activity, com.ixvadex.weatherlibrary.R.drawable.weather_ic_night_heavy_snow);
	}

	@Test
	public void onlyClosingTheScreenLetsGoOfItsActivity() throws Exception {
		ActivityController<MainFragmentActivity> controller = Robolectric
				.buildActivity(MainFragmentActivity.class).setup();
		controller.get().refreshPages();
		TestSupport.waitFor(() -> true);
		// While the screen is open, the page keeps its activity in the static hostActivity field.
		assertSame(controller.get(), FragmentBigIcon.hostActivity);

		controller.pause().stop().destroy();
		// Destroy must clear the static field so the activity is no longer held.
		assertNull(FragmentBigIcon.hostActivity);
	}

	@Test
	public void dayLastsFromSunriseUntilSunset() {
		// Arguments are sunrise, sunset, hour and minute. Sunrise itself counts as day (7:45)
		// while the minute before does not (7:44), and sunset itself (16:55) is already night.
		assertTrue(LocalTimeUtils.isDaytime("07:45 AM", "04:55 PM", 7, 45));
		assertTrue(LocalTimeUtils.isDaytime("07:45 AM", "04:55 PM", 12, 0));
		assertFalse(LocalTimeUtils.isDaytime("07:45 AM", "04:55 PM", 7, 44));
		assertFalse(LocalTimeUtils.isDaytime("07:45 AM", "04:55 PM", 16, 55));
		// 12:05 AM reads as 0:05 and 12:30 PM as 12:30, so 0:10 is day and 12:30 is not.
		assertTrue(LocalTimeUtils.isDaytime("12:05 AM", "12:30 PM", 0, 10));
		assertFalse(LocalTimeUtils.isDaytime("12:05 AM", "12:30 PM", 12, 30));
		// Texts that are not times give daytime.
		assertTrue(LocalTimeUtils.isDaytime("No sunrise", "No sunset", 3, 0));
	}

	@Test
	public void theAmbientButtonShowsTheSensorsReading() throws Exception {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is registered before start, so the page finds it when built and shows the
		// button.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		shadowOf(sensorManager).addSensor(sensor);
		MainFragmentActivity activity = start("113", "06:00 AM", "06:00 PM");
		View button = page(activity, R.id.linearLayoutAmbientTemperatureButton);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		// Sends one reading of 21.6, which the toast shows rounded to 22°.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { 21.6f }).build());

		assertEquals("Ambient temperature: 22°", ShadowToast.getTextOfLatestToast());
		// After one reading, the button's own listener is no longer registered with the sensor
		// manager.
		assertFalse(shadowOf(sensorManager).hasListener(
				(AmbientButtonClickListener) shadowOf(button).getOnClickListener()));
	}
}
