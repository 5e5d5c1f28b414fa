/*
 * Shows the privacy policy page full screen in a WebView with JavaScript on and scroll bars
 * hidden. All setup happens in onCreate. The other lifecycle overrides only log and defer to the
 * superclass.
 */
package com.ixvadex.weather.clock.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherriseclock.R;

public class PrivacyActivity extends Activity {

	RelativeLayout webViewContainer;

	protected LinearLayout titleBarLayout = null;
	private WebView webView;
	private boolean isLoaded=false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.info(AppSettings.LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView; the platform throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.standartwebactivity);

		webViewContainer = (RelativeLayout) findViewById(R.id.relativeLayoutContainerWebView);
		titleBarLayout = (LinearLayout) findViewById(R.id.myTitleBarLayout);

		webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();
		// JavaScript is enabled so that the page's own scripts can run.
		settings.setJavaScriptEnabled(true); 
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// Registers a default for the urlPrivacy key on the shared config helper instance; the
		// page loaded below comes from the fixed address instead.
		FirebaseConfigHelper firebaseHelper = FirebaseConfigHelper
				.getInstance();
		firebaseHelper.setDefault("urlPrivacy",
				"configns:firebase");
		
		final String url = "http://www.appmaker.example/apps/privacypolicy/privacy_ads_location_firebase_places_weather.html";

		// The client is attached before loadUrl so it handles the first request as well as later
		// navigation.
		PrivacyWebViewClient privacyWebViewClient = new PrivacyWebViewClient(this);
		
		webView.setWebViewClient(privacyWebViewClient);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webView.loadUrl(url);

	}

	@Override
	protected void onDestroy() {

		Logger.debug(AppSettings.LOG_TAG, "onDestroy");

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		Logger.debug(AppSettings.LOG_TAG, "onPause");

		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onResume() {

		Logger.info(AppSettings.LOG_TAG, "onResume");

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

	}

	@Override
	public void onStart() {

		Logger.info(AppSettings.LOG_TAG, "onStart");

		super.onStart();
	}

	@Override
	public void onStop() {

		Logger.info(AppSettings.LOG_TAG, "onStop");

		super.onStop();
	}

}
