/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	private boolean connected;

	/** A client for the context; connect() connects it. */
	public GoogleApiClient(Context context) {
		connected = false;
	}

	public void connect() {
		connected = true;
	}

	/** Whether the client is connected. */
	public boolean d() {
		return connected;
	}
}
