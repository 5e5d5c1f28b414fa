package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherriseclock.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A day's details for the selected city: the day's name, a tab with its 24 hours and a tab with
 * the next 24 hours under today's and the next day's headers. The intent gives "day_id" (the
 * index in getDays()) and "day_name".
 */
public class ActivityTabbedDayDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbed_day_details);
		GeoPoint geoPoint = WeatherRepository.getGeoPoint(this,
				AppSettings.getSelectedWeatherId(this));
		WeatherInfo weatherInfo = WeatherRepository.getWeatherInfo(this, geoPoint);
		if (weatherInfo == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.textViewDayName)).setText(getIntent().getStringExtra(
				"day_name"));
		new PageTabs(this, new int[] { R.id.buttonTabDayHours, R.id.buttonTabNext24Hours },
				new int[] { R.id.listViewHourSlices, R.id.listViewNext24 });
		((ListView) findViewById(R.id.listViewHourSlices))
				.setAdapter(new AdapterListViewHourSlicesForDayDetails(this, weatherInfo,
						geoPoint, getIntent().getIntExtra("day_id", 0)));
		((StickyListHeadersListView) findViewById(R.id.listViewNext24))
				.setAdapter(new AdapterListViewNext24(this, weatherInfo, geoPoint));
	}

	public static int getConditionTextColor(Context context) {
		return MainFragmentActivity.getTextColor(context);
	}

	public static int getHourSliceTextColor(Context context) {
		return MainFragmentActivity.getThemeColor(context);
	}
}
