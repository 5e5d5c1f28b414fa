/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

	private final Callable<R> call;

	public PendingResult(Callable<R> call) {
		this.call = call;
	}

	/** Waits for the result; the work here is local, so it ends well within any time. */
	public R await(long time, TimeUnit unit) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
