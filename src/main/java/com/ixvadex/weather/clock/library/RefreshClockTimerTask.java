package com.ixvadex.weather.clock.library;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Draws the clock page's clock once, on the main thread. A page no longer attached ends the
 * redraw chain.
 */
public class RefreshClockTimerTask extends TimerTask {

	private final FragmentAnalogClock fragment;

	public RefreshClockTimerTask(FragmentAnalogClock fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.new DrawMainClockAsyncTask().execute();
				}
			});
		}
	}
}
