/*
 * Holds the remote-config defaults as string pairs in one shared instance. Setting a key again
 * replaces its value, and the lock serialises writers.
 */
package com.ixvadex.weather.clock.library;

import java.util.HashMap;

/**
 * The app's remote-config defaults, by key.
 */
public final class FirebaseConfigHelper {

	private static final FirebaseConfigHelper INSTANCE = new FirebaseConfigHelper();
	private final HashMap<String, String> defaults = new HashMap<>();

	private FirebaseConfigHelper() {
	}

	public static FirebaseConfigHelper getInstance() {
		return INSTANCE;
	}

	public synchronized void setDefault(String key, String value) {
		defaults.put(key, value);
	}
}
