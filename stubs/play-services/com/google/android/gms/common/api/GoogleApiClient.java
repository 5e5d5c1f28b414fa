/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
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
	public boolean isConnected() {
		return connected;
	}
}
