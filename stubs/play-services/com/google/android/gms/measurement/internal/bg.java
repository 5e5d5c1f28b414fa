/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

import java.util.HashMap;

public class bg {

	private static bg instance;

	/** The analytics user properties. */
	public final UserProperties a = new UserProperties();

	public static synchronized bg a(Context context) {
		if (instance == null) {
			instance = new bg();
		}
		return instance;
	}

	public static class UserProperties {

		private final HashMap<String, String> values = new HashMap<>();

		/** Sets a user property. */
		public synchronized void a(String name, String value) {
			values.put(name, value);
		}
	}
}
