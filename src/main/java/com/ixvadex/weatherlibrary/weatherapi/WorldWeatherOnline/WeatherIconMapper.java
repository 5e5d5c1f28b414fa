/*
 * Turns a World Weather Online condition code, given as its decimal string, into a
 * WeatherIconObject with display text, a day and a night drawable, and a day and a night font
 * glyph. The static initializer builds the table once, with one add call per code. The
 * five-argument add uses the same glyph for day and night. fromCondition is a plain map lookup
 * that falls back to the shared UNKNOWN entry, and isSnow reads the day glyph of that same result.
 * Nothing writes to the map after class initialization, so later calls only read it.
 */
package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import android.content.Context;

import com.ixvadex.weatherlibrary.R;

import java.util.HashMap;

/**
 * Maps World Weather Online's condition codes to their text, pictures and glyphs.
 */
public final class WeatherIconMapper {

	/**
	 * These are glyph values stored as the day and night font ids of the entries, and several
	 * codes share each one. isSnow compares against SNOW, so changing which codes use SNOW changes
	 * what counts as snow.
	 */
	private static final int SUN = 0x2600;
	private static final int MOON = 0x263E;
	private static final int CLOUD = 0x2601;
	private static final int FOG = 0x2261;
	private static final int UMBRELLA = 0x2602;
	private static final int RAIN = 0x2614;
	private static final int SLEET = 0x2746;
	private static final int SNOW = 0x2744;
	private static final int LIGHTNING = 0x26A1;

	/**
	 * This is the fallback for any code not in the table. The question-mark picture serves both
	 * day and night, and the '?' char widens to the int glyph. That glyph is not SNOW, so isSnow
	 * is false for unknown codes.
	 */
	private static final WeatherIconObject UNKNOWN = new WeatherIconObject("Unknown",
			R.drawable.weather_real_question, R.drawable.weather_real_question, '?', '?');

	/**
	 * Entries are keyed by String.valueOf(code), so lookups must use the exact decimal text: "113"
	 * matches, while "0113" or " 113" fall through to UNKNOWN. This field must stay declared above
	 * the static block, because static initializers run in source order and the block would
	 * otherwise find a null map.
	 */
	private static final HashMap<String, WeatherIconObject> CONDITIONS = new HashMap<>();

	/**
	 * Stores one entry. If a code is registered twice, only the later call survives, because
	 * HashMap.put replaces the earlier value.
	 */
	private static void add(int code, String text, int dayRes, int nightRes, int dayGlyph,
			int nightGlyph) {
		CONDITIONS.put(String.valueOf(code),
				new WeatherIconObject(text, dayRes, nightRes, dayGlyph, nightGlyph));
	}

	/**
	 * Used for every condition whose glyph does not change between day and night; the day and
	 * night drawables may still differ.
	 */
	private static void add(int code, String text, int dayRes, int nightRes, int glyph) {
		add(code, text, dayRes, nightRes, glyph, glyph);
	}

	static {
		// This is the only entry with distinct day and night glyphs, so code 113 is the one code
		// whose day and night font icons render differently.
		add(113, "Clear", R.drawable.weather_real_sunny, R.drawable.weather_ic_night_starry, SUN, MOON);
		add(116, "Partly cloudy", R.drawable.weather_ic_sunny_cloudy, R.drawable.weather_ic_night_cloudy, CLOUD);
		add(119, "Cloudy", R.drawable.weather_ic_very_cloudy, R.drawable.weather_ic_night_cloudy, CLOUD);
		add(122, "Overcast", R.drawable.weather_ic_very_cloudy, R.drawable.weather_ic_night_cloudy, CLOUD);
		add(143, "Mist", R.drawable.weather_ic_sunny_misty, R.drawable.weather_ic_night_misty, FOG);
		add(248, "Fog", R.drawable.weather_ic_sunny_misty, R.drawable.weather_ic_night_misty, FOG);
		add(260, "Freezing fog", R.drawable.weather_ic_sunny_misty, R.drawable.weather_ic_night_misty, FOG);
		// Chance-of-rain, drizzle and light rain codes get UMBRELLA, while moderate, heavy and
		// torrential rain get RAIN.
		add(176, "Patchy rain possible", R.drawable.weather_ic_rainy_chance, R.drawable.weather_ic_night_rainy_chance, UMBRELLA);
		add(263, "Patchy light drizzle", R.drawable.weather_ic_drizzle, R.drawable.weather_ic_night_drizzle, UMBRELLA);
		add(266, "Light drizzle", R.drawable.weather_ic_drizzle, R.drawable.weather_ic_night_drizzle, UMBRELLA);
		add(293, "Patchy light rain", R.drawable.weather_ic_rain_low, R.drawable.weather_ic_night_rainy_chance, UMBRELLA);
		add(296, "Light rain", R.drawable.weather_ic_rain_low, R.drawable.weather_ic_night_drizzle, UMBRELLA);
		add(353, "Light rain shower", R.drawable.weather_ic_rainy_chance, R.drawable.weather_ic_night_rainy_chance, UMBRELLA);
		add(299, "Moderate rain at times", R.drawable.weather_ic_rainy, R.drawable.weather_ic_night_rainy, RAIN);
		add(302, "Moderate rain", R.drawable.weather_ic_rainy, R.drawable.weather_ic_night_rainy, RAIN);
		add(305, "Heavy rain at times", R.drawable.weather_ic_rain_heavy, R.drawable.weather_ic_night_rain_heavy, RAIN);
		add(308, "Heavy rain", R.drawable.weather_ic_rain_heavy, R.drawable.weather_ic_night_rain_heavy, RAIN);
		add(356, "Moderate or heavy rain shower", R.drawable.weather_ic_rain_heavy, R.drawable.weather_ic_night_rain_heavy, RAIN);
		add(359, "Torrential rain shower", R.drawable.weather_ic_rain_heavy, R.drawable.weather_ic_night_rain_heavy, RAIN);
		// Freezing drizzle, freezing rain, ice pellets and all sleet codes share SLEET, so isSnow
		// is false for every one of them.
		add(185, "Patchy freezing drizzle possible", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(281, "Freezing drizzle", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(284, "Heavy freezing drizzle", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(311, "Light freezing rain", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(314, "Moderate or heavy freezing rain", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(350, "Ice pellets", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(374, "Light showers of ice pellets", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(377, "Moderate or heavy showers of ice pellets", R.drawable.weather_ic_rain_hail, R.drawable.weather_ic_night_rain_hail, SLEET);
		add(182, "Patchy sleet possible", R.drawable.weather_ic_sleet_chance, R.drawable.weather_ic_night_sleet_chance, SLEET);
		add(317, "Light sleet", R.drawable.weather_ic_sleet, R.drawable.weather_ic_night_sleet, SLEET);
		add(320, "Moderate or heavy sleet", R.drawable.weather_ic_sleet, R.drawable.weather_ic_night_sleet, SLEET);
		add(362, "Light sleet showers", R.drawable.weather_ic_sunny_rainy_snow, R.drawable.weather_ic_night_rainy_snow, SLEET);
		add(365, "Moderate or heavy sleet showers", R.drawable.weather_ic_sunny_rainy_snow, R.drawable.weather_ic_night_rainy_snow, SLEET);
		// Every code from here down to 230 uses SNOW. These eleven codes are exactly the ones for
		// which isSnow returns true.
		add(179, "Patchy snow possible", R.drawable.weather_ic_snowy_chance, R.drawable.weather_ic_night_snowy_chance, SNOW);
		add(323, "Patchy light snow", R.drawable.weather_ic_snowy_chance, R.drawable.weather_ic_night_snowy_chance, SNOW);
		add(368, "Light snow showers", R.drawable.weather_ic_snowy_chance, R.drawable.weather_ic_night_snowy_chance, SNOW);
		add(326, "Light snow", R.drawable.weather_ic_light_snow, R.drawable.weather_ic_night_light_snow, SNOW);
		add(329, "Patchy moderate snow", R.drawable.weather_ic_snowy, R.drawable.weather_ic_night_snowy, SNOW);
		add(332, "Moderate snow", R.drawable.weather_ic_snowy, R.drawable.weather_ic_night_snowy, SNOW);
		add(371, "Moderate or heavy snow showers", R.drawable.weather_ic_snowy, R.drawable.weather_ic_night_snowy, SNOW);
		add(335, "Patchy heavy snow", R.drawable.weather_ic_heavy_snow, R.drawable.weather_ic_night_heavy_snow, SNOW);
		add(338, "Heavy snow", R.drawable.weather_ic_heavy_snow, R.drawable.weather_ic_night_heavy_snow, SNOW);
		add(227, "Blowing snow", R.drawable.weather_ic_blizzard, R.drawable.weather_ic_night_blizzard, SNOW);
		add(230, "Blizzard", R.drawable.weather_ic_blizzard, R.drawable.weather_ic_night_blizzard, SNOW);
		add(200, "Thundery outbreaks possible", R.drawable.weather_ic_thunderstorm_chance, R.drawable.weather_ic_night_thunderstorm_chance, LIGHTNING);
		add(386, "Patchy light rain with thunder", R.drawable.weather_ic_thunderstorm_chance, R.drawable.weather_ic_night_thunderstorm_chance, LIGHTNING);
		add(389, "Moderate or heavy rain with thunder", R.drawable.weather_ic_thunderstorm, R.drawable.weather_ic_night_thunderstorm, LIGHTNING);
		// Snow with thunder takes LIGHTNING as its glyph, so isSnow returns false for 392 and 395.
		add(392, "Patchy light snow with thunder", R.drawable.weather_ic_thunderstorm_chance, R.drawable.weather_ic_night_snowy_thunder, LIGHTNING);
		add(395, "Moderate or heavy snow with thunder", R.drawable.weather_ic_thunderstorm, R.drawable.weather_ic_night_snowy_thunder, LIGHTNING);
	}

	/**
	 * The class offers only static lookups, so no instance is ever created.
	 */
	private WeatherIconMapper() {
	}

	/** The code's text, pictures and glyphs; an unknown or missing code gets the question mark. */
	public static WeatherIconObject fromCondition(Context context, String code) {
		// HashMap accepts a null key, so a null code returns null here and then UNKNOWN. The
		// context argument is not used.
		WeatherIconObject weatherIconObject = CONDITIONS.get(code);
		return weatherIconObject == null ? UNKNOWN : weatherIconObject;
	}

	/** True for the codes that show snow. */
	public static boolean isSnow(String code) {
		// Passing a null context works because fromCondition never reads it. For example, "338"
		// gives the SNOW day glyph and true, while "395" gives LIGHTNING and false.
		return fromCondition(null, code).getIconFontDayId() == SNOW;
	}
}
