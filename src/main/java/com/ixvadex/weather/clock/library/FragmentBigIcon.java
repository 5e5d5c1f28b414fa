/*
 * Fills a page with the selected location's current weather: temperature, condition, feels-like,
 * how long ago the data was fetched, today's low and high, and a large condition icon. Each
 * onResume calls populateLayout with the host activity. populateLayout reads the selected location
 * and its stored weather through WeatherRepository, writes the text views, and then starts an
 * IconLoadTask. That task builds the icon bitmap on a background thread from the same stored data,
 * which it reaches through the static hostActivity set in onCreateView, and puts it in the page's
 * image view. populateLayout only does something after onCreateView has inflated rootView.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;
import com.ixvadex.weatherriseclock.R;

import java.util.Calendar;

public class FragmentBigIcon extends Fragment {

	/**
	 * This is the inflated page, and every view lookup here goes through it, including the one in
	 * the icon task's result. It stays null until onCreateView runs.
	 */
	private View rootView;
	private int fragmentNumber;
	boolean loading = false;

	WeatherRepository weatherFetcher = new WeatherRepository();
	AppSettings helper = new AppSettings();

	/**
	 * Static so IconLoadTask can reach the host activity from its background thread. It is
	 * assigned in onCreateView and cleared when its activity is destroyed.
	 */
	static Activity hostActivity;

	/**
	 * Returns at once on a null activity, and only logs if the view is not inflated yet. With no
	 * selected location, or no stored weather for it, the whole info container is hidden. The unit
	 * from AppSettings picks the Celsius or Fahrenheit getter for every temperature, and each
	 * value gets a degree sign appended.
	 */
	public final void populateLayout(Activity activity) {

		if (activity == null) {
			return;
		}

		if (rootView == null) {
			Logger.debug(AppSettings.LOG_TAG,
					"FragmentBigIcon setFragmentsLayout viewPaint is NULL");
		} else {
			// 2.1)Set weather information layout

			LinearLayout linearLayoutWeatherInfoContainer = (LinearLayout) rootView
					.findViewById(R.id.linearLayoutFragmentContainer);

			// The selected location id is read from AppSettings on each call, so a location chosen
			// elsewhere shows on the next resume.
			GeoPoint currentGeoPoint = WeatherRepository.getGeoPoint(
					activity,
					AppSettings.getSelectedWeatherId(activity));

			if (currentGeoPoint == null) {
				linearLayoutWeatherInfoContainer.setVisibility(View.GONE);
			} else {

				WeatherInfo weatherInfo = WeatherRepository.getWeatherInfo(
						activity, currentGeoPoint);

				if (weatherInfo == null) {
					linearLayoutWeatherInfoContainer.setVisibility(View.GONE);
				} else {

					linearLayoutWeatherInfoContainer
							.setVisibility(View.VISIBLE);

					// This view is looked up in the activity's layout, not in this page, so having
					// stored weather hides a panel outside the fragment.
					LinearLayout linearLayoutTransparentPanel = (LinearLayout) activity
							.findViewById(R.id.linearLayoutTransparentView);
					linearLayoutTransparentPanel.setVisibility(View.GONE);

					Day selectedDay = null;

					loading = false;

					// 2.2)Current Temperature labels will be set

					if (activity != null) {
						TextView textViewCurrentTemperature = (TextView) rootView
								.findViewById(R.id.textViewCurrentTemperature);

						String showTemperatureStr;

						if (AppSettings.isCelsius(activity)) {
							showTemperatureStr = weatherInfo.getCurrent()
									.getTempatureCelcius()
									+ "\u00b0";

						} else {
							showTemperatureStr = weatherInfo.getCurrent()
									.getTempatureFahrenheit()
									+ "\u00b0";
						}
						textViewCurrentTemperature
								.setText(showTemperatureStr);
						// A one-argument setTextSize is in scaled pixels, so this sets 80sp
						// whatever the layout declares.
						textViewCurrentTemperature.setTextSize(80);

						// In weather-font mode the temperature keeps the layout's typeface and
						// color; otherwise it is forced to bold white.
						if (!AppSettings.isWeatherFontMode(activity)) {
							textViewCurrentTemperature
									.setTypeface(null, Typeface.BOLD);
							textViewCurrentTemperature
									.setTextColor(Color.WHITE);
						}

						// 2.3)Current condition labels will be set

						TextView textViewCurrentCondition = (TextView) rootView
								.findViewById(R.id.textViewCurrentCondition);

						String currentCondition = weatherInfo.getCurrent()
								.getCondition();

						// If the current report has no condition, today's forecast (day 0) is used
						// instead; IconLoadTask uses the same fallback, so the text and the icon
						// agree.
						if (currentCondition == null) {
							currentCondition = weatherInfo.getDays()[0]
									.getCondition();
						}

						// The label shows WeatherIconMapper's text for the condition, not the raw
						// condition string.
						textViewCurrentCondition
								.setText(WeatherIconMapper.fromCondition(
										activity,
										currentCondition).getWeatherConditionText());

						textViewCurrentCondition.setTextSize(25);

						textViewCurrentCondition
								.setTextColor(MainFragmentActivity
										.getTextColor(activity));

					}

					// 2.4)Current feels like labels will be set

					if (activity != null) {
						TextView textViewFeelsLike = (TextView) rootView
								.findViewById(R.id.textViewFeelsLike);
						TextView textViewFeelsLikeTitle = (TextView) rootView
								.findViewById(R.id.textViewFeelsLikeTitle);
						String showTemperatureStr;

						if (AppSettings.isCelsius(activity)) {
							showTemperatureStr = weatherInfo.getCurrent()
									.getFeelsLikeC()
									+ "\u00b0";

						} else {
							showTemperatureStr = weatherInfo.getCurrent()
									.getFeelsLikeF()
									+ "\u00b0";
						}
						textViewFeelsLike.setText(showTemperatureStr);
						textViewFeelsLike.setTextColor(MainFragmentActivity
								.getTextColor(activity));
						textViewFeelsLikeTitle
								.setTextColor(MainFragmentActivity
										.getTextColor(activity));

					}

					// 2.5)refresh time labels will be set

					if (activity != null) {

						Logger.debug(AppSettings.LOG_TAG,
								"MainFragment setLastRefreshTimeInformation");

						// The location and weather are read a second time, through the application
						// context, and the fetch time comes from this second read.
						GeoPoint geoPoint = WeatherRepository
								.getGeoPoint(
										activity.getApplicationContext(),
										AppSettings
												.getSelectedWeatherId(activity
														.getApplicationContext()));

						if (geoPoint == null) {
							Logger.error(AppSettings.LOG_TAG,
									"MainFragment setLastRefreshTimeInformation geopoint is null");
						} else {

							WeatherInfo storedWeatherInfo = WeatherRepository
									.getWeatherInfo(activity
											.getApplicationContext(), geoPoint);

							if (storedWeatherInfo == null) {
								Logger.error(AppSettings.LOG_TAG,
										"MainFragment setLastRefreshTimeInformation weatherInfo is null");
							} else {

								long lastRefreshTime = storedWeatherInfo
										.getFetchTime();
								long currentTime = System.currentTimeMillis();

								long lastRefreshTimeDiff = currentTime
										- lastRefreshTime;

								// Elapsed time is cut to whole seconds and then whole minutes. For
								// example, a fetch 2 hours 5 minutes ago gives 7,500,000 ms, then
								// 7500 s, then 125 minutes.
								int timeFromLastRefreshSeconds = (int) (lastRefreshTimeDiff / 1000);
								int timeFromLastRefreshMinutes = timeFromLastRefreshSeconds / 60;

								// MINUTE_IN_MILLIS rounds the relative text to minutes; the text
								// is only shown when the age check below passes.
								String relativeRefreshTimeStr = DateUtils.getRelativeTimeSpanString(
										lastRefreshTime,
										System.currentTimeMillis(),
										DateUtils.MINUTE_IN_MILLIS,
										DateUtils.FORMAT_ABBREV_RELATIVE)
										.toString();

								TextView textViewLastRefreshTime = (TextView) rootView
										.findViewById(R.id.textViewLastRefreshTime);

								// More than 360 minutes since the fetch replaces the time with the
								// network-problem string in red. So 361 minutes triggers it and
								// 360 does not, and this branch leaves the view's visibility as it
								// was.
								if (timeFromLastRefreshMinutes > 360) {
									textViewLastRefreshTime
											.setText(activity
													.getString(R.string.network_problem));
									textViewLastRefreshTime
											.setTextColor(Color.RED);
								} else {
									textViewLastRefreshTime
											.setTextColor(MainFragmentActivity
													.getTextColor(activity));
									textViewLastRefreshTime
											.setText(relativeRefreshTimeStr);

									// fetch time lies in the future
									if (timeFromLastRefreshMinutes < 0) {
										
										// Integer division truncates toward zero, so a fetch time
										// 30 seconds ahead gives 0 minutes and no refresh. It must
										// be at least 60 seconds ahead to reach -1 and request a
										// refresh.
										AppSettings.requestWeatherRefresh(
												activity
														.getApplicationContext(),
												AppSettings
														.getSelectedWeatherId(activity
																.getApplicationContext()));
									}

									// The label is made visible only on this non-error path.
									textViewLastRefreshTime
											.setVisibility(View.VISIBLE);
								}

							}

						}

					}

					// 2.6)Update day's weather information

					TextView textViewSelectedDayMinimumTemperature = (TextView) rootView
							.findViewById(R.id.textViewSelectedDayMinimumTemperature);

					TextView textViewSelectedDayMaximumTemperature = (TextView) rootView
							.findViewById(R.id.textViewSelectedDayMaximumTemperature);

					// Today's low and high always come from the first forecast day.
					selectedDay = weatherInfo.getDays()[0];

					if (selectedDay != null) {

						if (AppSettings.isCelsius(activity)) {
							textViewSelectedDayMinimumTemperature.setText(
									selectedDay.getLowCelcius() + "\u00b0");
							textViewSelectedDayMaximumTemperature.setText(
									selectedDay.getHighCelcius() + "\u00b0");
						} else {
							textViewSelectedDayMinimumTemperature.setText(
									selectedDay.getLowFahrenheit()
									+ "\u00b0");
							textViewSelectedDayMaximumTemperature.setText(
									selectedDay.getHighFahrenheit()
									+ "\u00b0");
						}

						int textColor = MainFragmentActivity
								.getTextColor(activity);

						textViewSelectedDayMinimumTemperature
								.setTextColor(textColor);
						textViewSelectedDayMaximumTemperature
								.setTextColor(textColor);

					}

					// 2.7)Show Ambient temperature button

					final LinearLayout linearLayoutAmbientTemperatureButton = (LinearLayout) rootView
							.findViewById(R.id.linearLayoutAmbientTemperatureButton);

					// This is the only place the button is made visible; without the sensor it
					// keeps the layout's visibility.
					if (LocalTimeUtils.hasAmbientTemperatureSensor(activity
							.getApplicationContext())) {
						linearLayoutAmbientTemperatureButton
								.setVisibility(View.VISIBLE);
					}

					// Set tint of ambient temperature button image
					int currentTheme = MainFragmentActivity
							.getThemeId(activity);
					// The tint is the theme color for the activity's theme id.
					int currentColor = ColorUtils
							.getThemeColor(currentTheme);
					ImageView imageViewAmbientTemperatureButton = (ImageView) rootView
							.findViewById(R.id.imageViewAmbientTemperatureButton);
					imageViewAmbientTemperatureButton.setColorFilter(
							currentColor);

					linearLayoutAmbientTemperatureButton
							.setOnClickListener(new AmbientButtonClickListener(
									this, activity));

					// A new task starts on every call that reaches here, and the icon view keeps
					// its previous image until the task finishes.
					IconLoadTask iconLoadTask = new IconLoadTask();
					iconLoadTask.execute(0);

				}
			}

		}
	}

	/**
	 * Builds the condition icon off the main thread. It reads the static hostActivity rather than
	 * the activity given to populateLayout. It returns null, leaving the image untouched, when
	 * that field is null or when there is no selected location or stored weather. The day or night
	 * variant comes from comparing the location's local hour and minute with today's sunrise and
	 * sunset.
	 */
	final class IconLoadTask extends AsyncTask<Integer, Integer, Bitmap> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Integer... paramsArray) {

			Bitmap iconBitmap = null;

			if (hostActivity == null) {
				return null;
			}

			// Copying the field to a local lets every later statement use one activity even if the
			// static field is cleared in the meantime.
			Activity activity = hostActivity;

			if (activity == null) {
				return null;
			}

			GeoPoint currentGeoPoint = WeatherRepository.getGeoPoint(
					activity,
					AppSettings.getSelectedWeatherId(activity));

			if (currentGeoPoint == null) {
				return null;
			}

			WeatherInfo weatherInfo = WeatherRepository.getWeatherInfo(
					activity, currentGeoPoint);

			if (weatherInfo == null) {
				return null;
			}

			Day selectedDay = null;

			// The day/night choice uses the local time built from the stored weather and point,
			// not the device clock.
			Calendar calendarCurrentLocalTime = LocalTimeUtils
					.getLocalCalendar(weatherInfo, currentGeoPoint);

			boolean isDay = LocalTimeUtils
					.isDaytime(weatherInfo.getDays()[0].getSunrise(),
							weatherInfo.getDays()[0].getSunset(),
							calendarCurrentLocalTime
									.get(Calendar.HOUR_OF_DAY),
							calendarCurrentLocalTime.get(Calendar.MINUTE));

			// Font mode turns an icon glyph into a bitmap; otherwise a picture-drawable resource
			// is drawn.
			if (AppSettings.isWeatherFontMode(activity)) {

				String weatherIconUnicode;
				int fontSize = 270;
				// The day and night glyph ids each fall back to today's forecast (day 0) when the
				// current report has none.
				if (isDay) {
					weatherIconUnicode = weatherInfo.getCurrent()
							.getIconFontId();
					if (weatherIconUnicode == null) {
						weatherIconUnicode = weatherInfo.getDays()[0]
								.getIconFontId();
					}
				} else {
					weatherIconUnicode = weatherInfo.getCurrent()
							.getIconFontNightId();
					if (weatherIconUnicode == null) {
						weatherIconUnicode = weatherInfo.getDays()[0]
								.getIconNightFontId();
					}

				}

				int targetWidth = 250;
				int targetHeight = 250;
				String typefaceName = "WeatherFont.ttf";

				// Draws the glyph from WeatherFont.ttf at font size 270, in white, into a 250 by
				// 250 target.
				iconBitmap = AppSettings
						.createTextBitmap(activity, weatherIconUnicode,
								fontSize, targetWidth, targetHeight,
								typefaceName, true, Color.WHITE);

			} else {

				String weatherConditionCode = weatherInfo.getCurrent()
						.getCondition();

				if (weatherConditionCode == null) {
					weatherConditionCode = weatherInfo.getDays()[0]
							.getCondition();
				}

				Logger.debug(AppSettings.LOG_TAG,
						"MainFragment getCurrentDayWeatherConditionIcon weatherConditionCode="
								+ weatherConditionCode);

				WeatherIconObject weatherIconObject = WeatherIconMapper
						.fromCondition(activity,
								weatherConditionCode);

				int weatherConditionIconResId = 0;

				// The mapped object holds separate day and night resource ids, and isDay picks
				// one.
				if (isDay) {
					weatherConditionIconResId = weatherIconObject
							.getIconResDayId();
				} else {
					weatherConditionIconResId = weatherIconObject
							.getIconResNightId();
				}

				int iconColor = MainFragmentActivity
						.getIconColor(activity);

				Resources res = activity.getResources();

				// The drawable is made with the fixed value -15154188 and the user's icon color
				// from MainFragmentActivity.
				PictureDrawable pictureDrawable = WeatherRepository
						.getPictureDrawable(res, weatherConditionIconResId,
								-15154188, iconColor);

				Logger.debug(AppSettings.LOG_TAG,
						"MainFragment getCurrentDayWeatherConditionIcon width="
								+ pictureDrawable.getIntrinsicWidth()
								+ " height"
								+ pictureDrawable.getIntrinsicHeight());

				Display display = activity.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int screenWidth = size.x;
				int screenHeight = size.y;

				int scaleWidth = 220;
				int scaleHeight = 220;

				// The 220 dp edge is converted to pixels for this screen, which gives a square
				// bitmap.
				scaleWidth = AppSettings
						.dpToPx(activity, 220);
				scaleHeight = AppSettings.dpToPx(activity,
						220);

				Picture picture = pictureDrawable.getPicture();

				Bitmap bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight,
						Config.ARGB_8888);

				Canvas iconCanvas = new Canvas(bitmap);

				// drawPicture with a destination rectangle scales the picture to fill it, so
				// whatever its intrinsic size, it fills the square bitmap.
				RectF area = new RectF(0, 0, scaleWidth, scaleHeight);

				iconCanvas.drawPicture(picture, area);
				iconBitmap = bitmap;
			}

			return iconBitmap;
		}

		/**
		 * Runs on the main thread. A null bitmap or a cleared hostActivity leaves the image view
		 * unchanged. The view is found through the enclosing fragment's rootView.
		 */
		@Override
		protected void onPostExecute(Bitmap iconBitmap) {
			if (iconBitmap != null) {

				if (hostActivity == null) {
					return;
				}

				if (hostActivity != null) {

					Logger.debug(AppSettings.LOG_TAG,
							"DrawAnimatedWeatherIcon onPostExecute()");

					ImageView imageViewWeatherConditionIcon = (ImageView) rootView
							.findViewById(R.id.imageViewWeatherConditionIcon);

					imageViewWeatherConditionIcon.setImageBitmap(iconBitmap);

				}

			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.info(AppSettings.LOG_TAG, "FragmentBigIcon onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(AppSettings.LOG_TAG,
				"FragmentBigIcon onCreate");
		// With no arguments the page number defaults to 1.
		fragmentNumber = getArguments() != null ? getArguments().getInt("num")
				: 1;
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Logger.info(AppSettings.LOG_TAG,
				"FragmentBigIcon onCreateView");
		
		// Set before inflating so a later IconLoadTask can reach this activity. Every instance
		// writes the same static field, so the page that most recently created its view wins.
		hostActivity = getActivity();

		rootView = inflater.inflate(R.layout.main_fragment_2, container, false);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(AppSettings.LOG_TAG, "FragmentBigIcon onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only a destroyed host is let go of: a page replaced within its activity runs this after
		// the new page has set the same activity.
		if (getActivity().isDestroyed())
			hostActivity = null;
		Logger.info(AppSettings.LOG_TAG, "FragmentBigIcon onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.info(AppSettings.LOG_TAG, "FragmentBigIcon onDetach");
	}

	@Override
	public void onPause() {
		loading = false;
		super.onPause();
		Logger.info(AppSettings.LOG_TAG, "FragmentBigIcon onPause");
	}

	@Override
	public void onResume() {

		Logger.info(AppSettings.LOG_TAG,
				"FragmentBigIcon onResume");

		if (weatherFetcher == null) {
			weatherFetcher = new WeatherRepository();
		}

		if (helper == null) {
			helper = new AppSettings();
		}

		// Runs on every resume, before super.onResume, so the page shows newly stored weather and
		// starts a fresh icon load.
		populateLayout(getActivity());

		super.onResume();
	}

	@Override
	public void onStart() {
		Logger.info(AppSettings.LOG_TAG,
				"FragmentBigIcon onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		loading = false;
		super.onStop();
		Logger.info(AppSettings.LOG_TAG, "FragmentBigIcon onStop");
	}

}
