package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, read from its preferences with their defaults. This version has no settings
 * screen, so the defaults are what shows.
 */
public final class AppSettings {

	public static final String LOG_TAG = "WeatherRiseClock";
	public static final String PREFERENCES_NAME = "weatherriseclock";

	private AppSettings() {
	}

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
}
