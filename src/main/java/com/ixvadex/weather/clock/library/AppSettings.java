package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherriseclock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's settings, read from its preferences with their defaults (this version has no settings
 * screen, so the defaults are what shows); the selected city, the saved cities, the city's days
 * and hours, and the drawing the pages share.
 */
public final class AppSettings {

	public static final String LOG_TAG = "WeatherRiseClock";
	public static final String PREFERENCES_NAME = "weatherriseclock";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isCelsius(Context context) {
		return getPreferences(context).getBoolean("is_celsius", true);
	}

	public static boolean isMetric(Context context) {
		return getPreferences(context).getBoolean("is_metric", true);
	}

	public static boolean isPressureInMillibar(Context context) {
		return getPreferences(context).getBoolean("is_pressure_in_millibar", true);
	}

	public static boolean isDefaultTheme(Context context) {
		return MainFragmentActivity.getThemeId(context) == 0;
	}

	/** Draws the big current-weather icon as a WeatherFont.ttf glyph instead of a picture. */
	public static boolean isWeatherFontMode(Context context) {
		return getPreferences(context).getBoolean("is_weather_font_mode", false);
	}

	/** Draws the forecast day icons as WeatherFont.ttf glyphs instead of pictures. */
	public static boolean useFontIcons(Context context) {
		return getPreferences(context).getBoolean("use_font_icons", false);
	}

	/** Writes the clock's time in ARIAL.TTF instead of wwDigital.ttf. */
	public static boolean useArialFont(Context context) {
		return getPreferences(context).getBoolean("use_arial_font", false);
	}

	/** The selected city's slot; -1, the first slot, until one is chosen. */
	public static int getSelectedWeatherId(Context context) {
		return getPreferences(context).getInt("selected_weather_id", -1);
	}

	/**
	 * The saved cities with their weather, in slot order -1, -2, ... The first slot without weather
	 * ends the list. Each city's weather is flagged when it is the app's selected one.
	 */
	public static ArrayList<WeatherPoint> getWeatherPoints(Context context, boolean isFromWidget) {
		ArrayList<WeatherPoint> weatherPoints = new ArrayList<>();
		int selectedWeatherId = getSelectedWeatherId(context);
		for (int slot = -1; slot >= -50; slot--) {
			GeoPoint geoPoint = WeatherRepository.getGeoPoint(context, slot);
			WeatherInfo weatherInfo = WeatherRepository.getWeatherInfo(context, geoPoint);
			if (weatherInfo == null) {
				break;
			}
			// The widget keeps a selection of its own, so only the app's is set here.
			if (!isFromWidget) {
				weatherInfo.setSelectedWeather(selectedWeatherId == slot);
			}
			WeatherPoint weatherPoint = new WeatherPoint();
			weatherPoint.setAppWidgetId(slot);
			weatherPoint.setGeoPoint(geoPoint);
			weatherPoint.setWeatherInfo(weatherInfo);
			weatherPoints.add(weatherPoint);
		}
		return weatherPoints;
	}

	/** Flags the slot's stored weather so that the next expiry check fetches it anew. */
	public static void requestWeatherRefresh(Context context, int appWidgetId) {
		WeatherInfo weatherInfo = WeatherRepository.getWeatherInfo(context,
				WeatherRepository.getGeoPoint(context, appWidgetId));
		if (weatherInfo != null) {
			weatherInfo.setRefreshRequestedManually(true);
			WeatherRepository.saveWeatherInfo(context, weatherInfo);
		}
	}

	/**
	 * Index in getDays() of the city's local today; 0 when the stored days do not hold it. It
	 * leaves room for the day after.
	 */
	public static int getCurrentDayIndex(WeatherInfo weatherInfo, GeoPoint geoPoint) {
		Calendar calendar = LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setTimeZone(calendar.getTimeZone());
		String today = format.format(calendar.getTime());
		Day[] days = weatherInfo.getDays();
		for (int i = 0; i < days.length - 1; i++) {
			if (today.equals(days[i].getDate())) {
				return i;
			}
		}
		return 0;
	}

	/** The city's local hour, 0 to 23. */
	public static int getCurrentHourIndex(WeatherInfo weatherInfo, GeoPoint geoPoint) {
		return LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint).get(Calendar.HOUR_OF_DAY);
	}

	public static String getTodayTitle() {
		return "Today";
	}

	/** The full name of the weekday; the calendar is moved to that weekday. */
	public static String getDayName(Calendar calendar, int dayOfWeek) {
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/** The hour that lies position hours after the calendar's hour, as "14:00". */
	public static String formatSlotHour24(Calendar calendar, int position) {
		return (calendar.get(Calendar.HOUR_OF_DAY) + position) % 24 + ":00";
	}

	public static String formatSlotHourAmPm(Calendar calendar, int position) {
		return formatHourAmPm((calendar.get(Calendar.HOUR_OF_DAY) + position) % 24);
	}

	/** An hour of 0 to 23 as "12 am", "1 am" ... "12 pm" ... "11 pm". */
	public static String formatHourAmPm(int hour) {
		return (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? " am" : " pm");
	}

	public static int getIconSize(Context context) {
		return 60;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static Bitmap createEmptyBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The text centred in a width x height bitmap; sizes are in dp. glow adds a halo in the text's
	 * colour.
	 */
	public static Bitmap createTextBitmap(Context context, String text, int textSize, int width,
			int height, String font, boolean glow, int color) {
		Bitmap bitmap = createEmptyBitmap(dpToPx(context, width), dpToPx(context, height));
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		if (font != null && !font.equals("")) {
			paint.setTypeface(FontLoader.getInstance().getTypeface(context, font));
		}
		paint.setTextSize(dpToPx(context, textSize));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);
		if (glow) {
			paint.setShadowLayer(dpToPx(context, 8), 0, 0, color);
		}
		canvas.drawText(text, bitmap.getWidth() / 2f,
				bitmap.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return bitmap;
	}

	/** A glyph of the font, given by its code point, drawn as createTextBitmap draws text. */
	public Bitmap createIconBitmap(Context context, int glyph, int textSize, int width,
			int height, String font, boolean glow, int color) {
		return createTextBitmap(context, new String(Character.toChars(glyph)), textSize, width,
				height, font, glow, color);
	}

	/** Writes the day's name along the bottom of the round tile. */
	public static void drawDayName(Context context, Canvas canvas, String dayName, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(dpToPx(context, 11));
		paint.setTextAlign(Paint.Align.CENTER);
		int inset = dpToPx(context, 12);
		Path path = new Path();
		path.addArc(new RectF(inset, inset, canvas.getWidth() - inset,
				canvas.getHeight() - inset), 180, -180);
		canvas.drawTextOnPath(dayName, path, 0, 0, paint);
	}

	/**
	 * The clock at the city's local time: the face, the quarter of the coming hours lit, the
	 * weather of the next four 3-hour blocks in their quarters, the hands and the digital time.
	 */
	public static Bitmap drawClockBitmap(Activity activity, WeatherInfo weatherInfo,
			GeoPoint geoPoint, boolean isLocationNameNeeded, boolean isFromWidget) {
		Bitmap face = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clock_face);
		int width = face.getWidth();
		int height = face.getHeight();
		Bitmap clock = createEmptyBitmap(width, height);
		Canvas canvas = new Canvas(clock);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(face, 0, 0, paint);

		Calendar calendar = LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		Bitmap section = createEmptyBitmap(width / 2, height / 2);
		section.eraseColor(MainFragmentActivity.getThemeColor(activity) & 0x50FFFFFF);
		int[] sectionPosition = FragmentAnalogClock.computeDrawPosition(width, height, section,
				(hour % 12) / 3 + FragmentAnalogClock.POSITION_TOP_RIGHT);
		Path dial = new Path();
		dial.addCircle(width / 2f, height / 2f, width / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(dial);
		canvas.drawBitmap(section, sectionPosition[0], sectionPosition[1], paint);
		canvas.restore();

		if (!FragmentAnalogClock.isCacheReady) {
			boolean arial = useArialFont(activity);
			for (int h = 0; h < 12; h++) {
				FragmentAnalogClock.boundsCache.put(h,
						arial ? FragmentAnalogClock.getSecondClockBounds(activity, h)
								: FragmentAnalogClock.getClockBounds(activity, h));
			}
			FragmentAnalogClock.isCacheReady = true;
		}
		int dayIndex = getCurrentDayIndex(weatherInfo, geoPoint);
		for (int block = 0; block < 4; block++) {
			int blockHour = hour - hour % 3 + block * 3;
			Day day = weatherInfo.getDays()[dayIndex + blockHour / 24];
			Hourly hourly = day.getHourly24()[blockHour % 24 + 1];
			boolean isDay = LocalTimeUtils.isDaytime(day.getSunrise(), day.getSunset(),
					blockHour % 24, 0);
			Bitmap icon = FragmentAnalogClock.createTextBitmap(activity, new String(Character
					.toChars(isDay ? hourly.getIconFontId() : hourly.getIconFontNightId())),
					"WeatherFont.ttf");
			Bitmap temperature = FragmentAnalogClock.createTextBitmap(activity,
					(isCelsius(activity) ? hourly.getTemperatureC()
							: hourly.getTemperatureF()) + "\u00b0", null);
			FragmentAnalogClock.ClockBounds bounds = FragmentAnalogClock.boundsCache
					.get(blockHour % 12);
			canvas.drawBitmap(icon, bounds.left - icon.getWidth() / 2,
					bounds.top - icon.getHeight() / 2, paint);
			canvas.drawBitmap(temperature, bounds.right - temperature.getWidth() / 2,
					bounds.bottom - temperature.getHeight() / 2, paint);
		}

		paint.setColor(MainFragmentActivity.getTextColor(activity));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(dpToPx(activity, 6));
		drawHand(canvas, paint, (hour % 12 + minute / 60f) * 30, width * 0.25f);
		paint.setStrokeWidth(dpToPx(activity, 4));
		drawHand(canvas, paint, minute * 6, width * 0.38f);

		FragmentAnalogClock.drawClockTime(activity, canvas, paint, calendar, width, height);
		return clock;
	}

	private static void drawHand(Canvas canvas, Paint paint, float degrees, float length) {
		float centerX = canvas.getWidth() / 2f;
		float centerY = canvas.getHeight() / 2f;
		double radians = Math.toRadians(degrees);
		canvas.drawLine(centerX, centerY, centerX + (float) (length * Math.sin(radians)),
				centerY - (float) (length * Math.cos(radians)), paint);
	}
}
