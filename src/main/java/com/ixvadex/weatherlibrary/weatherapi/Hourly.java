/*
 * Wraps one hourly JSON row and reads each value from it on every call, returning "" for a missing
 * key. The four icon getters all map the row's weatherCode through WeatherIconMapper and pick
 * either the day or night font code point or the day or night drawable resource from the result.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;

import org.json.JSONObject;

/**
 * One hourly row of the service's answer. Values are the service's strings.
 */
public class Hourly {

	private final JSONObject json;

	Hourly(JSONObject json) {
		this.json = json;
	}

	public String getTemperatureC() {
		return json.optString("tempC");
	}

	public String getTemperatureF() {
		return json.optString("tempF");
	}

	public String getFeelsLikeC() {
		return json.optString("FeelsLikeC");
	}

	public String getFeelsLikeF() {
		return json.optString("FeelsLikeF");
	}

	public String getPrecip() {
		return json.optString("precipMM");
	}

	public String getHumidity() {
		return json.optString("humidity");
	}

	public String getWindspeedKmph() {
		return json.optString("windspeedKmph");
	}

	public String getWindspeedMiles() {
		return json.optString("windspeedMiles");
	}

	public String getWinddirDegree() {
		return json.optString("winddirDegree");
	}

	public String getPressure() {
		return json.optString("pressure");
	}

	public String getVisibility() {
		return json.optString("visibility");
	}

	/**
	 * A missing weatherCode gives "", which is still passed to the mapper; in Current, by
	 * contrast, a missing code returns null and skips the mapper.
	 */
	public String getWeatherCondition() {
		return json.optString("weatherCode");
	}

	private WeatherIconObject icon() {
		return WeatherIconMapper.fromCondition(null, getWeatherCondition());
	}

	/**
	 * Returns a code point, not a string; Day turns it into text with Character.toChars.
	 */
	public int getIconFontId() {
		return icon().getIconFontDayId();
	}

	public int getIconFontNightId() {
		return icon().getIconFontNightId();
	}

	public int getIconResId() {
		return icon().getIconResDayId();
	}

	public int getIconNightResId() {
		return icon().getIconResNightId();
	}
}
