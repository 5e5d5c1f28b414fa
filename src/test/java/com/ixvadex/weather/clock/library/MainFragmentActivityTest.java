/*
 * Starts the main activity through the package's launcher intent, with a local weather service
 * running for each test, and waits until the empty city list shows its add-location panel.
 * showPages then clicks the four tabs in turn, lays the window out at 480 by 800, prints the
 * visible texts and named images of the matching page, and writes one PNG per page. setUp has to
 * run before the activity is built, because it stores the service URL that the app fetches from.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.weatherriseclock.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does. Run alone, it is the README's start command: it prints what
 * each page shows and saves a screenshot of each page into target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentActivityTest {

	/**
	 * Started on a free port for each test and stopped after it.
	 */
	private HttpServer weatherService;

	@Before
	public void setUp() throws Exception {
		weatherService = TestSupport.startWeatherService(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		weatherService.stop(0);
	}

	@Test
	public void firstStartShowsTheCityPageWithItsAddLocationPanel() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixvadex.weatherriseclock");
		// getLaunchIntentForPackage gives null when the package has no launcher activity.
		assertNotNull(launcher);
		final Activity activity = Robolectric.buildActivity(MainFragmentActivity.class, launcher)
				.setup().get();
		// The panel appears only after the app's own work finishes, so waitFor runs the main
		// looper for up to 20 seconds until it shows.
		TestSupport.waitFor(() -> activity.findViewById(R.id.linearLayoutEmptyViewAddLocation)
				.getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, activity.findViewById(R.id.progressBarEmptyView).getVisibility());
		assertEquals("", ((TextView) activity.findViewById(R.id.textViewCurrentLocation))
				.getText().toString());
		showPages(activity);
	}

	/** Prints each page's texts and saves its screenshot. */
	static void showPages(Activity activity) throws Exception {
		// tabs and pages are parallel arrays: the button at index i shows the page at index i, and
		// that page's number is used in the screenshot file name.
		int[] tabs = { R.id.buttonTabCities, R.id.buttonTabNow, R.id.buttonTabClock,
				R.id.buttonTabDays };
		int[] pages = { R.id.page1, R.id.page2, R.id.page3, R.id.page4 };
		// The screenshots.dir system property overrides the folder; mkdirs does nothing when the
		// folder already exists.
		File folder = new File(System.getProperty("screenshots.dir", "target/screenshots"));
		folder.mkdirs();
		for (int tab = 0; tab < tabs.length; tab++) {
			Button button = (Button) activity.findViewById(tabs[tab]);
			button.performClick();
			View root = activity.getWindow().getDecorView();
			// The whole window is measured and laid out at exactly the bitmap's size after each
			// click, so the page that the click showed has sizes before its texts are read and it
			// is drawn.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			StringBuilder texts = new StringBuilder();
			collectTexts(activity.findViewById(pages[tab]), texts);
			System.out.println("Page " + (tab + 1) + " (" + button.getText() + "): " + texts);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(folder, "page" + (tab + 1) + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  screenshot: " + file);
		}
		// Returns to the first tab, so the activity is left on the cities page.
		activity.findViewById(tabs[0]).performClick();
	}

	/**
	 * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all of
	 * its children, so the output of the current page holds only what a user could see.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so their labels are included. Only empty text is skipped:
		// whitespace-only text is trimmed and gives "[]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText().toString().trim()).append("] ");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& view.getId() != View.NO_ID) {
			texts.append('<').append(view.getResources().getResourceEntryName(view.getId()))
					.append("> ");
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
