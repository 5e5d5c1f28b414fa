/*
 * Tests the clock page on an activity started over one stored city, Oslo in slot -1, with its data
 * left unchanged. start keeps the controller so tests can pause and resume, and waits until
 * loading ends and the clock has a drawable. The tests read a private timer by reflection and
 * follow the today button into the day details screen. They also check the static dial geometry
 * helpers with fixed sizes.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.weatherriseclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/** The clock page: the clock with the coming hours' weather, and today's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentAnalogClockTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<MainFragmentActivity> controller;

	private MainFragmentActivity start() throws Exception {
		// The city is stored before the activity is built, so the first start already finds it;
		// null leaves the stored data as it is.
		TestSupport.storeCity(context, -1, "Oslo", 59.91, 10.75, System.currentTimeMillis(), null);
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		final MainFragmentActivity activity = controller.get();
		// Waits for both the hidden progress bar and a drawable on the clock, so tests only see a
		// finished page.
		TestSupport.waitFor(() -> activity
				.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer)
				.getVisibility() == View.GONE
				&& ((ImageView) activity.findViewById(R.id.imageViewNext12HourWeatherCondition))
						.getDrawable() != null);
		return activity;
	}

	@Test
	public void showsTheClockOfTheSelectedCity() throws Exception {
		MainFragmentActivity activity = start();
		ImageView clock = (ImageView) activity.findViewById(
				R.id.imageViewNext12HourWeatherCondition);
		Bitmap bitmap = ((BitmapDrawable) clock.getDrawable()).getBitmap();

		assertEquals(View.VISIBLE, clock.getVisibility());
		// The clock bitmap must be 320 dp wide, converted to pixels for the test device.
		assertEquals(AppSettings.dpToPx(activity, 320), bitmap.getWidth());
		assertEquals(View.VISIBLE,
				activity.findViewById(R.id.imageViewTodayInformation).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(
				R.id.imageViewNext12HourWeatherConditionSecond).getVisibility());
	}

	@Test
	public void pausingThePageCancelsItsPendingRefresh() throws Exception {
		MainFragmentActivity activity = start();
		// refreshTimer is private, so reflection is used to read the Timer the page currently
		// holds.
		Field refreshTimer = FragmentAnalogClock.class.getDeclaredField("refreshTimer");
		refreshTimer.setAccessible(true);
		Object page = activity.getFragmentManager().findFragmentById(R.id.page3);
		Timer pending = (Timer) refreshTimer.get(page);

		// After pause and resume, the page must hold a different Timer.
		controller.pause().resume();
		assertNotSame(pending, refreshTimer.get(page));

		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled. A
		// throw here proves the pause cancelled the old timer, while a normal return reaches fail.
		try {
			pending.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail("the refresh scheduled before the pause is still pending");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void theTodayButtonOpensTodaysDetails() throws Exception {
		MainFragmentActivity activity = start();
		activity.findViewById(R.id.imageViewTodayInformation).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(ActivityTabbedDayDetails.class.getName(),
				intent.getComponent().getClassName());
		// Day id 0 is today.
		assertEquals(0, intent.getIntExtra("day_id", -1));
		assertEquals("Today", intent.getStringExtra("day_name"));

		// A row reused for another hour takes that hour's colour: past hours grey, this one red.
		ActivityTabbedDayDetails details = Robolectric
				.buildActivity(ActivityTabbedDayDetails.class, intent).setup().get();
		ListView hours = (ListView) details.findViewById(R.id.listViewHourSlices);
		ListAdapter adapter = hours.getAdapter();
		// The device's current hour, 0 to 23 from the "H" pattern. Its row is the one drawn in the
		// current hour's colour.
		int now = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
		for (int hour = 0; hour < 24; hour++) {
			// Each row is built twice, once over a recycled row of the current hour and once
			// fresh. The two colours must match, so no colour carries over from the recycled row.
			View reused = adapter.getView(hour, adapter.getView(now, null, hours), hours);
			assertEquals("hour " + hour, sliceColor(adapter.getView(hour, null, hours)),
					sliceColor(reused));
		}
	}

	private static int sliceColor(View row) {
		return ((TextView) row.findViewById(R.id.textViewSelectedHourSlice))
				.getCurrentTextColor();
	}

	@Test
	public void eachHourFallsInItsQuarterOfTheDial() {
		// The expected left and top of the top-right quarter. Hours 0, 1 and 2 and hours 12, 13
		// and 14 must all land there, so morning and afternoon hours share a quarter.
		int[] topRight = { AppSettings.dpToPx(context, 240), AppSettings.dpToPx(context, 75) };
		for (int hour : new int[] { 0, 1, 2, 12, 13, 14 }) {
			FragmentAnalogClock.ClockBounds bounds = FragmentAnalogClock.getClockBounds(context,
					hour);
			assertArrayEquals("hour " + hour, topRight, new int[] { bounds.left, bounds.top });
		}
		// Spot checks on other quarters: hour 15 has a top of 240 dp, hour 20 a left of 75 dp, and
		// hour 23 a top of 75 dp.
		assertEquals(AppSettings.dpToPx(context, 240),
				FragmentAnalogClock.getClockBounds(context, 15).top);
		assertEquals(AppSettings.dpToPx(context, 75),
				FragmentAnalogClock.getClockBounds(context, 20).left);
		assertEquals(AppSettings.dpToPx(context, 75),
				FragmentAnalogClock.getClockBounds(context, 23).top);
	}

	@Test
	public void aQuarterIsPlacedAgainstTheCentreOfTheDial() {
		// Places a 50 by 40 quarter on a 300 by 300 dial whose centre is (150, 150). Quarter 1
		// puts its bottom-right corner on the centre, giving (150 − 50, 150 − 40) = (100, 110).
		// Quarter 2 puts its bottom-left corner there (150, 110), quarter 3 its top-left (150,
		// 150), and quarter 4 its top-right (100, 150).
		Bitmap quarter = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		assertArrayEquals(new int[] { 100, 110 },
				FragmentAnalogClock.computeDrawPosition(300, 300, quarter, 1));
		assertArrayEquals(new int[] { 150, 110 },
				FragmentAnalogClock.computeDrawPosition(300, 300, quarter, 2));
		assertArrayEquals(new int[] { 150, 150 },
				FragmentAnalogClock.computeDrawPosition(300, 300, quarter, 3));
		assertArrayEquals(new int[] { 100, 150 },
				FragmentAnalogClock.computeDrawPosition(300, 300, quarter, 4));
		// Quarter 5 is outside 1 to 4 and gets the same place as quarter 1.
		assertArrayEquals(new int[] { 100, 110 },
				FragmentAnalogClock.computeDrawPosition(300, 300, quarter, 5));
	}
}
