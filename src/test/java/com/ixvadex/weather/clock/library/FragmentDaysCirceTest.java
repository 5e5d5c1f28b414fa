/*
 * Tests the days page and the day details screen over one city whose local time is noon and whose
 * forecast the test sets. The day at index 2 is snowy, every other day is clear, and sunrise and
 * sunset are given. start stores that city, waits until the fourth tile has a drawable, then opens
 * the Days tab. Tile tests compare weekday names with the city's local calendar and check which
 * tile shows snow. The details test follows the second tile's intent into ActivityTabbedDayDetails
 * and checks its hour list and its next-24-hours list, and static helpers for tile indexes and
 * hour labels are checked with fixed inputs.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherriseclock.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The forecast days page and a day's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentDaysCirceTest {

	/**
	 * Tile i (0 to 3) shows forecast day i + 1, and SNOW holds that tile's snow overlay at the
	 * same position.
	 */
	private static final int[] TILES = { R.id.imageViewDay1Condition, R.id.imageViewDay2Condition,
			R.id.imageViewDay3Condition, R.id.imageViewDay4Condition };
	private static final int[] SNOW = { R.id.relativeLayoutDay1Snow, R.id.relativeLayoutDay2Snow,
			R.id.relativeLayoutDay3Snow, R.id.relativeLayoutDay4Snow };

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A city at local noon whose second forecast day (day 2) is snowy and the others clear. The
	 * sun rises at 6 am today and at 9 am tomorrow, and sets at 6 pm.
	 */
	private MainFragmentActivity start() throws Exception {
		// longitudeAtLocalHour(12) picks a longitude where it is now noon, which fixes which hours
		// fall before sunrise or after sunset.
		TestSupport.storeCity(context, -1, "Noonville", 45, TestSupport.longitudeAtLocalHour(12),
				System.currentTimeMillis(), data -> {
					JSONArray days = data.getJSONArray("weather");
					for (int d = 0; d < days.length(); d++) {
						JSONArray hours = days.getJSONObject(d).getJSONArray("hourly");
						for (int h = 0; h < hours.length(); h++) {
							// Every hour of day index 2 gets code 338 ("Heavy snow"), and every
							// hour of the other days gets 113 ("Clear").
							hours.getJSONObject(h).put("weatherCode", d == 2 ? "338" : "113");
						}
						// Day index 1, tomorrow, has its sunrise at 9 am and the other days at 6
						// am; every day's sunset is at 6 pm.
						days.getJSONObject(d).getJSONArray("astronomy").getJSONObject(0)
								.put("sunrise", d == 1 ? "09:00 AM" : "06:00 AM")
								.put("sunset", "06:00 PM");
					}
				});
		final MainFragmentActivity activity = Robolectric
				.buildActivity(MainFragmentActivity.class).setup().get();
		// The page is built and laid out behind the Cities tab, then the Days tab is opened.
		TestSupport.waitFor(() -> ((ImageView) activity.findViewById(TILES[3]))
				.getDrawable() != null);
		activity.findViewById(R.id.buttonTabDays).performClick();
		TestSupport.waitFor(() -> true);
		return activity;
	}

	@Test
	public void showsTheNextFourDaysAsTilesWithSnowOnTheSnowyDay() throws Exception {
		MainFragmentActivity activity = start();
		WeatherInfo weatherInfo = TestSupport.storedCity(context);
		// Uses the city's local calendar in its own time zone, so weekday names follow the city
		// rather than the device.
		Calendar day = LocalTimeUtils.getLocalCalendar(weatherInfo, null);
		SimpleDateFormat name = new SimpleDateFormat("EEEE", Locale.getDefault());
		name.setTimeZone(day.getTimeZone());
		for (int i = 0; i < 4; i++) {
			ImageView tile = (ImageView) activity.findViewById(TILES[i]);
			// The day is advanced before the first check, so tile 1 is expected to name tomorrow.
			day.add(Calendar.DATE, 1);
			// Each tile holds a StateListDrawable rather than a plain bitmap.
			assertTrue(tile.getDrawable() instanceof StateListDrawable);
			assertEquals(name.format(day.getTime()), FragmentDaysCirce.getDayNameForView(
					weatherInfo, weatherInfo.getGeoPoint(), tile));
			RelativeLayout snow = (RelativeLayout) activity.findViewById(SNOW[i]);
			// Only tile 2, which shows day index 2, has snow.
			assertEquals("tile " + (i + 1), i == 1 ? View.VISIBLE : View.GONE,
					snow.getVisibility());
		}
		RelativeLayout snow = (RelativeLayout) activity.findViewById(SNOW[1]);
		// There must be six flakes, each starting right of the one before and ending within the
		// overlay's width and height.
		assertEquals(6, snow.getChildCount());
		for (int i = 1; i < 6; i++) {
			View flake = snow.getChildAt(i);
			assertTrue("flake " + i, flake.getLeft() > snow.getChildAt(i - 1).getLeft()
					&& flake.getRight() <= snow.getWidth()
					&& flake.getBottom() <= snow.getHeight());
		}
	}

	@Test
	public void tappingTheSecondTileOpensThatDaysDetails() throws Exception {
		MainFragmentActivity activity = start();
		WeatherInfo weatherInfo = TestSupport.storedCity(context);
		ImageView tile = (ImageView) activity.findViewById(TILES[1]);
		tile.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The second tile opens day 2.
		assertEquals(2, intent.getIntExtra("day_id", -1));
		assertEquals(FragmentDaysCirce.getDayNameForView(weatherInfo, weatherInfo.getGeoPoint(),
				tile), intent.getStringExtra("day_name"));

		ActivityTabbedDayDetails details = Robolectric
				.buildActivity(ActivityTabbedDayDetails.class, intent).setup().get();
		assertEquals(intent.getStringExtra("day_name"),
				((TextView) details.findViewById(R.id.textViewDayName)).getText().toString());
		ListView hours = (ListView) details.findViewById(R.id.listViewHourSlices);
		// The hour list has one row per hour, and row 13 shows the temperature of entry 14 of that
		// day's hourly24 array. Every hour of day 2 is code 338, so its condition reads "Heavy
		// snow".
		assertEquals(24, hours.getAdapter().getCount());
		View hour13 = hours.getAdapter().getView(13, null, hours);
		assertEquals(weatherInfo.getDays()[2].getHourly24()[14].getTemperatureC() + "°",
				((TextView) hour13.findViewById(R.id.textViewHourSliceWeatherTemperature))
						.getText().toString());
		assertEquals("Heavy snow", ((TextView) hour13.findViewById(
				R.id.textViewHourSliceWeatherCondition)).getText().toString());

		// Switching tabs shows the sticky next-24 list and hides the per-hour list.
		details.findViewById(R.id.buttonTabNext24Hours).performClick();
		StickyListHeadersListView next24 = (StickyListHeadersListView) details
				.findViewById(R.id.listViewNext24);
		assertEquals(View.VISIBLE, next24.getVisibility());
		assertEquals(View.GONE, hours.getVisibility());
		AdapterListViewNext24 adapter = (AdapterListViewNext24) next24.getAdapter();
		assertEquals(24, adapter.getCount());
		// Header ids split the 24 rows into today (0) and tomorrow (1). Row 23's header carries
		// the same name as tile 1.
		assertEquals(0, adapter.getHeaderId(0));
		assertEquals(1, adapter.getHeaderId(23));
		assertEquals("Today", ((TextView) adapter.getHeaderView(0, null, next24)
				.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(FragmentDaysCirce.getDayNameForView(weatherInfo, weatherInfo.getGeoPoint(),
				activity.findViewById(TILES[0])), ((TextView) adapter.getHeaderView(23, null,
				next24).findViewById(R.id.textViewTitle)).getText().toString());
		// Row r is the hour 12 + r: 8 pm today, then 7 am (before sunrise) and 10 am tomorrow.
		assertFalse(showsNightIcon(details, adapter, next24, 0));
		assertTrue(showsNightIcon(details, adapter, next24, 8));
		assertTrue(showsNightIcon(details, adapter, next24, 19));
		assertFalse(showsNightIcon(details, adapter, next24, 22));
	}

	/**
	 * Renders the row hour's night glyph with the size, font, flag and colour arguments the
	 * adapter is expected to use, then compares bitmaps pixel by pixel with sameAs. Night can be
	 * told from day here because these hours use code 113, whose day and night glyphs differ. For
	 * a code with a single glyph, both renders would match.
	 */
	private static boolean showsNightIcon(ActivityTabbedDayDetails details,
			AdapterListViewNext24 adapter, ViewGroup parent, int row) {
		// Reads the adapter's hourlyList field directly to get the hour behind the row.
		Hourly hourly = adapter.hourlyList[row];
		Bitmap night = new AppSettings().createIconBitmap(details, hourly.getIconFontNightId(),
				55, 60, 60, "WeatherFont.ttf", false,
				MainFragmentActivity.getSelectedTextColor(details));
		ImageView icon = (ImageView) adapter.getView(row, null, parent)
				.findViewById(R.id.imageViewSelectedDayWeatherConditionIcon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(night);
	}

	@Test
	public void tilesMapToDaysOneToFour() {
		// getDayIndex reads the view's tag: the four tile tags give 1 to 4, and any other tag
		// gives 4.
		View view = new View(context);
		String[] tags = { "imageViewDay1Condition", "imageViewDay2Condition",
				"imageViewDay3Condition", "imageViewDay4Condition", "other" };
		for (int i = 0; i < tags.length; i++) {
			view.setTag(tags[i]);
			assertEquals(Math.min(i + 1, 4), FragmentDaysCirce.getDayIndex(view));
		}

	}

	@Test
	public void hourSlotsCountOnPastMidnight() {
		// With the hour at 22, offset 0 gives "22:00", and offset 3 gives 22 + 3 = 25, which wraps
		// to "1:00" with no leading zero. In 12-hour form, offset 2 reaches midnight, "12 am".
		// formatHourAmPm gives "12 pm" for 12 and "1 pm" for 13.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 22);
		assertEquals("22:00", AppSettings.formatSlotHour24(calendar, 0));
		assertEquals("1:00", AppSettings.formatSlotHour24(calendar, 3));
		assertEquals("10 pm", AppSettings.formatSlotHourAmPm(calendar, 0));
		assertEquals("12 am", AppSettings.formatSlotHourAmPm(calendar, 2));
		assertEquals("12 pm", AppSettings.formatHourAmPm(12));
		assertEquals("1 pm", AppSettings.formatHourAmPm(13));
	}
}
