/*
 * Wraps the current_condition object and reads each value from it on every call. A missing
 * temperature key gives "", and a missing condition code gives null. The icon getters map that
 * code through WeatherIconMapper to a code point and return it as a string for an icon font.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;

import org.json.JSONObject;

/**
 * The current conditions of the service's answer (its current_condition element).
 */
public class Current {

	private final JSONObject json;

	Current(JSONObject json) {
		this.json = json;
	}

	public String getTempatureCelcius() {
		return json.optString("temp_C");
	}

	public String getTempatureFahrenheit() {
		return json.optString("temp_F");
	}

	public String getFeelsLikeC() {
		return json.optString("FeelsLikeC");
	}

	public String getFeelsLikeF() {
		return json.optString("FeelsLikeF");
	}

	/** The service's condition code, or null when the answer has none. */
	public String getCondition() {
		return json.optString("weatherCode", null);
	}

	public String getIconFontId() {
		// A null code returns null before the mapper runs; toChars gives a two-char string for a
		// code point above U+FFFF.
		return getCondition() == null ? null : new String(Character.toChars(
				WeatherIconMapper.fromCondition(null, getCondition()).getIconFontDayId()));
	}

	public String getIconFontNightId() {
		return getCondition() == null ? null : new String(Character.toChars(
				WeatherIconMapper.fromCondition(null, getCondition()).getIconFontNightId()));
	}
}
