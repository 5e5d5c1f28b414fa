package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherriseclock.R;

/**
 * Hides the snow layout of a day that is not snowy at once. A snowy day's tile waits for its
 * first layout with a size (a page behind another tab has none), then gets its snowflakes.
 * Either way the listener then stops listening.
 */
public class SnowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private static final int FLAKES = 6;

	private final FragmentDaysCirce fragment;
	private final RelativeLayout snowLayout;
	private final Activity activity;
	private final String weatherCondition;

	public SnowLayoutListener(FragmentDaysCirce fragment, RelativeLayout snowLayout,
			Activity activity, String weatherCondition) {
		this.fragment = fragment;
		this.snowLayout = snowLayout;
		this.activity = activity;
		this.weatherCondition = weatherCondition;
	}

	@Override
	public void onGlobalLayout() {
		boolean snowy = fragment.isAdded() && WeatherIconMapper.isSnow(weatherCondition);
		if (snowy && (snowLayout.getWidth() == 0 || snowLayout.getHeight() == 0)) {
			return;
		}
		FragmentDaysCirce.removeGlobalLayoutListener(snowLayout, this);
		if (!snowy) {
			snowLayout.setVisibility(View.GONE);
			return;
		}
		snowLayout.removeAllViews();
		for (int i = 0; i < FLAKES; i++) {
			ImageView flake = new ImageView(activity);
			flake.setImageResource(R.drawable.snowflake);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = snowLayout.getWidth() * (2 * i + 1) / (2 * FLAKES);
			params.topMargin = snowLayout.getHeight() * (i * 5 % FLAKES + 1) / (FLAKES + 2);
			snowLayout.addView(flake, params);
		}
		snowLayout.setVisibility(View.VISIBLE);
	}
}
