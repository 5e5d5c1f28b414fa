/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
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
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return "Status{success=" + success + ", message=" + message + "}";
	}
}
