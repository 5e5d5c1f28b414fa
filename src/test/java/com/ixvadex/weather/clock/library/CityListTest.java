/*
 * Drives the city page of a Robolectric-built MainFragmentActivity against a local HTTP weather
 * service started for each test. setUp builds the activity, starts the service with it and waits
 * until the empty add-location view shows, so every test begins with no stored city. tearDown
 * stops the service. Tests either add cities through the search dialog with addCity or store them
 * directly with TestSupport.saveCity followed by refreshPages. Results are read back through the
 * list adapter, the header text and stored settings.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherriseclock.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Adding cities by search, selecting one and deleting one, as a user does on the city page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityListTest {

	/**
	 * Created in setUp and stopped in tearDown, so each test gets its own service.
	 */
	private HttpServer weatherService;
	private MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		// setup() takes the activity through creation up to resume, so its views exist before the
		// service is started with it.
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		weatherService = TestSupport.startWeatherService(activity);
		// Confirms the starting state: the empty view only appears while no city is stored.
		TestSupport.waitFor(() -> activity.findViewById(R.id.linearLayoutEmptyViewAddLocation)
				.getVisibility() == View.VISIBLE);
	}

	@After
	public void tearDown() {
		// A delay of zero stops the server without waiting for open exchanges to finish.
		weatherService.stop(0);
	}

	private ListView cityList() {
		return (ListView) activity.findViewById(R.id.listViewLocationList);
	}

	private String header() {
		return ((TextView) activity.findViewById(R.id.textViewCurrentLocation)).getText()
				.toString().trim();
	}

	/**
	 * Searches depth-first, checking the view itself before its children in child order. It
	 * returns the first match, or null when the tree has none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the add dialog with the view, types the text and picks the first place. */
	private void addCity(View addButton, String typed, final int citiesAfter) throws Exception {
		addButton.performClick();
		// The search box lives in the dialog's own window, not in the activity's view tree, so it
		// is looked up from the dialog's decor view.
		final AutoCompleteTextView search = find(activity.cityList.dialog.getWindow()
				.getDecorView(), AutoCompleteTextView.class);
		search.setText(typed);
		// Suggestions arrive asynchronously from the local service, so there is no row 0 to pick
		// until at least one has come in.
		TestSupport.waitFor(() -> search.getAdapter().getCount() > 0);
		// The listener is called directly with a null parent and view; only position 0 identifies
		// the pick.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// The adapter can be null until the list is first filled, hence the null check before
		// counting rows.
		TestSupport.waitFor(() -> cityList().getAdapter() != null
				&& cityList().getAdapter().getCount() == citiesAfter);
	}

	private String row(int position) {
		// Builds a fresh row with no view to reuse, so its text comes only from the item at that
		// position. The name, a space, the temperature text and the condition text are joined, and
		// the tests expect the result to read like "Paris 12°, Clear".
		View row = cityList().getAdapter().getView(position, null, cityList());
		return ((TextView) row.findViewById(R.id.textViewCityName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.textViewCurrentTemperature)).getText()
				+ ((TextView) row.findViewById(R.id.textViewCurrentWeatherCondition)).getText();
	}

	@Test
	public void addsTwoCitiesByTypingPartOfTheirNames() throws Exception {
		// The first city goes in through the empty view's add button and the second through the
		// list's own add button, so both entry points are covered.
		addCity(activity.findViewById(R.id.imageviewAddButtonContainerInEmptyView), "pari", 1);
		addCity(activity.findViewById(R.id.buttonAddLocation), "toky", 2);

		assertTrue(row(0), row(0).matches("Paris -?\\d+°, \\S.*"));
		assertTrue(row(1), row(1).matches("Tokyo -?\\d+°, \\S.*"));
		assertEquals("Tokyo", header());
		// The city added last becomes the selected one, and with two stored cities its slot id is
		// -2.
		assertEquals(-2, AppSettings.getSelectedWeatherId(activity));
		// Runs MainFragmentActivityTest's page checks on this same activity.
		MainFragmentActivityTest.showPages(activity);
	}

	@Test
	public void selectingTheSecondCityShowsItOnThePages() throws Exception {
		// Stores slots -1 and -2 directly, without the search dialog; refreshPages then rebuilds
		// the list from storage.
		TestSupport.saveCity(activity, -1, "Paris", 48.87, 2.33);
		TestSupport.saveCity(activity, -2, "Tokyo", 35.65, 139.74);
		activity.refreshPages();
		TestSupport.waitFor(() -> cityList().getAdapter().getCount() == 2);

		// Clicks position 1, the Tokyo row, with no view or id supplied.
		cityList().performItemClick(null, 1, 0);
		TestSupport.waitFor(() -> header().equals("Tokyo"));

		assertEquals(-2, AppSettings.getSelectedWeatherId(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFragmentContainer)
				.getVisibility());
	}

	@Test
	public void deletingTheFirstCityMovesTheSecondUpAndSelectsIt() throws Exception {
		TestSupport.saveCity(activity, -1, "Paris", 48.87, 2.33);
		TestSupport.saveCity(activity, -2, "Tokyo", 35.65, 139.74);
		// Tokyo in slot -2 is made the selected city before the delete.
		FragmentCityList.saveSelectedWeatherId(activity, -2);
		activity.refreshPages();
		TestSupport.waitFor(() -> cityList().getAdapter().getCount() == 2);

		ListAdapter adapter = cityList().getAdapter();
		adapter.getView(0, null, cityList()).findViewById(R.id.imageViewDeleteCurrentCity)
				.performClick();
		// Waits for a new adapter instance, which shows the list was rebuilt after the delete.
		TestSupport.waitFor(() -> cityList().getAdapter() != adapter);

		assertEquals(1, cityList().getAdapter().getCount());
		assertTrue(row(0), row(0).startsWith("Tokyo"));
		// Tokyo moves from slot -2 to -1, and the selected id follows it.
		assertEquals(-1, AppSettings.getSelectedWeatherId(activity));
		assertEquals("Tokyo", header());

		cityList().getAdapter().getView(0, null, cityList())
				.findViewById(R.id.imageViewDeleteCurrentCity).performClick();
		TestSupport.waitFor(() -> activity.findViewById(R.id.linearLayoutEmptyViewAddLocation)
				.getVisibility() == View.VISIBLE);
		// With no city left, the header text is empty.
		assertEquals("", header());
	}

	@Test
	public void deletingAMiddleSlotShiftsTheLaterSlotsUp() throws Exception {
		TestSupport.saveCity(activity, -1, "Paris", 48.87, 2.33);
		TestSupport.saveCity(activity, -2, "Tokyo", 35.65, 139.74);
		TestSupport.saveCity(activity, -3, "Lima", -12.05, -77.05);
		activity.refreshPages();
		TestSupport.waitFor(() -> cityList().getAdapter().getCount() == 3);

		cityList().getAdapter().getView(1, null, cityList())
				.findViewById(R.id.imageViewDeleteCurrentCity).performClick();

		// These are asserted right after the click with no wait, so the slot shift must happen
		// within the click itself. Lima moves from -3 to -2, and slot -3 is emptied.
		assertEquals("Paris", WeatherRepository.getGeoPoint(activity, -1).getLocationName());
		assertEquals("Lima", WeatherRepository.getGeoPoint(activity, -2).getLocationName());
		assertNull(WeatherRepository.getGeoPoint(activity, -3));
		// The stored weather moves with its slot, so the weather read for slot -2 is Lima's.
		assertEquals("Lima", WeatherRepository.getWeatherInfo(activity,
				WeatherRepository.getGeoPoint(activity, -2)).getLocationName());
	}

	@Test
	public void aRowReusedForTheMyLocationCityHasNoDeleteButton() throws Exception {
		TestSupport.saveCity(activity, -1, "Paris", 48.87, 2.33);
		TestSupport.saveCity(activity, -2, "Here", 35.65, 139.74);
		SharedPreferences places = activity.getSharedPreferences("weatherlibrary",
				Context.MODE_PRIVATE);
		// Edits the stored JSON for slot -2 in the "weatherlibrary" preferences to set
		// useMyLocation. commit writes synchronously, so refreshPages sees the change.
		places.edit().putString("geopoint_-2", new JSONObject(places.getString("geopoint_-2",
				null)).put("useMyLocation", true).toString()).commit();
		activity.refreshPages();
		TestSupport.waitFor(() -> cityList().getAdapter().getCount() == 2);

		ListAdapter adapter = cityList().getAdapter();
		// Passes row 0's view, which has a visible delete button, as the view to reuse for row 1.
		// The adapter must therefore hide the button again rather than keep the old state.
		View row = adapter.getView(1, adapter.getView(0, null, cityList()), cityList());
		assertEquals(View.GONE, row.findViewById(R.id.imageViewDeleteCurrentCity)
				.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewUseMyLocationIcon)
				.getVisibility());
	}

	@Test
	public void searchTextThatMatchesNoPlaceShowsNoRows() throws Exception {
		activity.findViewById(R.id.buttonAddLocation).performClick();
		final AutoCompleteTextView search = find(activity.cityList.dialog.getWindow()
				.getDecorView(), AutoCompleteTextView.class);
		search.setText("lond");
		// Waiting first for the two "lond" suggestions ensures that the later count of zero comes
		// from the second query, not from results that have not arrived yet.
		TestSupport.waitFor(() -> search.getAdapter().getCount() == 2);
		search.setText("londqqzzx");
		TestSupport.waitFor(() -> search.getAdapter().getCount() == 0);

		// Typing alone saves no city.
		assertEquals(0, AppSettings.getWeatherPoints(activity, false).size());
	}
}
