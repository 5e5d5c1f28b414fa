/*
 * Opens the day details screen for day 0 with today's title on click, starting it through the
 * fragment; the activity only serves as the context that names the target screen.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens today's details (day 0).
 */
public class TodayInformationClickListener implements View.OnClickListener {

	private final FragmentAnalogClock fragment;
	private final Activity activity;

	public TodayInformationClickListener(FragmentAnalogClock fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ActivityTabbedDayDetails.class);
		intent.putExtra("day_id", 0);
		intent.putExtra("day_name", AppSettings.getTodayTitle());
		// Starting through the fragment needs the fragment to be attached to an activity at click
		// time.
		fragment.startActivity(intent);
	}
}
