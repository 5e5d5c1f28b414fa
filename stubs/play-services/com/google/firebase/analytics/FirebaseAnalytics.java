/*
 * Stand-in for Firebase Analytics of Google Play services, whose release that the app calls no
 * registry serves; this holds only the members that the app calls.
 */
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	/** The analytics user properties. */
	private final HashMap<String, String> userProperties = new HashMap<>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/** Sets a user property. */
	public synchronized void setUserProperty(String name, String value) {
		userProperties.put(name, value);
	}
}
