package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the policy's web pages in the web view and hands other links, such as mail addresses, to
 * the app that opens them.
 */
public class PrivacyWebViewClient extends WebViewClient {

	private final Activity activity;

	public PrivacyWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
