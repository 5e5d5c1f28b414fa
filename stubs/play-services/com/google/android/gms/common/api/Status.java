/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.common.api;

public class Status {

	private final boolean success;
	private final String message;

	public Status(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	/** Whether the call succeeded. */
	public boolean e() {
		return success;
	}

	@Override
	public String toString() {
		return "Status{success=" + success + ", message=" + message + "}";
	}
}
