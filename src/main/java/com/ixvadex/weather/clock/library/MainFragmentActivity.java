package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;
import com.ixvadex.weatherriseclock.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The main screen: the selected city's name above four tabbed pages, the city list, the current
 * weather, the clock and the forecast days. It also holds the colours the pages draw with.
 */
public class MainFragmentActivity extends Activity {

	FragmentCityList cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new PageTabs(this, new int[] { R.id.buttonTabCities, R.id.buttonTabNow,
				R.id.buttonTabClock, R.id.buttonTabDays }, new int[] { R.id.page1, R.id.page2,
				R.id.page3, R.id.page4 });
		showPages(true);
		findViewById(R.id.buttonAddLocation).setOnClickListener(
				new AddLocationClickListener(cityList, this));
	}

	/**
	 * Puts new pages in place. The city list is only replaced when asked, since an open
	 * add-location dialog belongs to it.
	 */
	private void showPages(boolean withCityList) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (withCityList) {
			cityList = new FragmentCityList();
			transaction.replace(R.id.page1, cityList);
		}
		transaction.replace(R.id.page2, new FragmentBigIcon());
		transaction.replace(R.id.page3, new FragmentAnalogClock());
		transaction.replace(R.id.page4, new FragmentDaysCirce());
		transaction.commitAllowingStateLoss();
	}

	/** Shows the stored weather and the selected city anew on every page. */
	public void refreshPages() {
		cityList.populateFirstLayout(this);
		showPages(false);
	}

	/** Gives each city its current condition's picture, by day or night at the city. */
	public static void prepareWeatherPoints(Activity activity,
			ArrayList<WeatherPoint> weatherPoints) {
		for (WeatherPoint weatherPoint : weatherPoints) {
			WeatherInfo weatherInfo = weatherPoint.getWeatherInfo();
			String condition = weatherInfo.getCurrent().getCondition();
			if (condition == null) {
				condition = weatherInfo.getDays()[0].getCondition();
			}
			Calendar calendar = LocalTimeUtils.getLocalCalendar(weatherInfo,
					weatherPoint.getGeoPoint());
			WeatherIconObject weatherIconObject = WeatherIconMapper.fromCondition(activity,
					condition);
			boolean isDay = LocalTimeUtils.isDaytime(weatherInfo.getDays()[0].getSunrise(),
					weatherInfo.getDays()[0].getSunset(), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
			weatherPoint.setPictureDrawable(WeatherRepository.getPictureDrawable(
					activity.getResources(), isDay ? weatherIconObject.getIconResDayId()
							: weatherIconObject.getIconResNightId(), -15154188,
					getIconColor(activity)));
		}
	}

	/** The forecast tile's pressed art. */
	public static Bitmap getBackgroundBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.day_tile_pressed);
	}

	/** The forecast tile's base art. */
	public static Bitmap getIconBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.day_tile);
	}

	public static int getThemeId(Context context) {
		return context.getSharedPreferences(AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getInt("theme_id", 0);
	}

	public static int getThemeColor(Context context) {
		return ColorUtils.getThemeColor(getThemeId(context));
	}

	public static int getIconColor(Context context) {
		return 0xFFE0E6EE;
	}

	public static int getSelectedTextColor(Context context) {
		return getThemeColor(context);
	}

	public static int getUnselectedTextColor(Context context) {
		return 0xFFA9B4C2;
	}

	public static int getTextColor(Context context) {
		return 0xFFF2F5F8;
	}

	public static int getAlternateTextColor(Context context) {
		return -346077;
	}

	/** Text on the forecast tiles' picture icons. */
	public static int getDefaultColor(Context context) {
		return 0xFF1B2330;
	}

	public static int getHourTextColor(Context context) {
		return getThemeColor(context);
	}

	public static int getArialTimeColor(Context context) {
		return -17809;
	}

	public static int getDigitalTimeColor(Context context) {
		return -346077;
	}
}
