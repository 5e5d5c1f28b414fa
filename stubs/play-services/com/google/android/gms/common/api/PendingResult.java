/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

	private final Callable<R> call;

	public PendingResult(Callable<R> call) {
		this.call = call;
	}

	/** Waits for the result; the work here is local, so it ends well within any time unit. */
	public R a(TimeUnit unit) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
