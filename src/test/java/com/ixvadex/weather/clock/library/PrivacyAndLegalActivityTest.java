/*
 * Builds each screen directly and checks its views. The privacy screen must have no title bar,
 * must use PrivacyWebViewClient for its WebView, and must have loaded the policy page. The legal
 * screen's text view must contain the Apache licence.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvadex.weatherriseclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy policy and legal notices screens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndLegalActivityTest {

	@Test
	public void thePrivacyScreenLoadsThePolicyWithoutATitleBar() {
		PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The Robolectric shadow reports the client that was set and the last URL loaded, which
		// WebView itself does not return here.
		assertTrue(shadowOf(webView).getWebViewClient() instanceof PrivacyWebViewClient);
		assertEquals("http://www.appmaker.example/apps/privacypolicy/"
				+ "privacy_ads_location_firebase_places_weather.html",
				shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void theLegalScreenShowsTheLicenceText() {
		LegalActivity activity = Robolectric.buildActivity(LegalActivity.class).setup().get();
		String text = ((TextView) activity.findViewById(R.id.textView)).getText().toString();

		// The shown text is passed as the assertion message, so a failure prints what the screen
		// held.
		assertTrue(text, text.contains("Apache License"));
	}
}
