package com.ixvadex.weatherlibrary.weatherapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One forecast day of the service's answer (an element of its weather array).
 */
public class Day {

	private final JSONObject json;
	private final Hourly[] hourly24 = new Hourly[25];

	/**
	 * getHourly24()[h + 1] is hour h (0 to 23) and [0], the day's summary, is its midday hour. The
	 * service's rows are spread over the hours, so 3-hourly rows fill three hours each.
	 */
	Day(JSONObject json) throws JSONException {
		this.json = json;
		JSONArray rows = json.getJSONArray("hourly");
		for (int hour = 0; hour < 24; hour++) {
			hourly24[hour + 1] = new Hourly(rows.getJSONObject(hour * rows.length() / 24));
		}
		hourly24[0] = hourly24[13];
	}

	/** The day's local date, yyyy-MM-dd. */
	public String getDate() {
		return json.optString("date");
	}

	public String getHighCelcius() {
		return json.optString("maxtempC");
	}

	public String getLowCelcius() {
		return json.optString("mintempC");
	}

	public String getHighFahrenheit() {
		return json.optString("maxtempF");
	}

	public String getLowFahrenheit() {
		return json.optString("mintempF");
	}

	/** Local time such as "07:45 AM". */
	public String getSunrise() {
		return json.optJSONArray("astronomy").optJSONObject(0).optString("sunrise");
	}

	public String getSunset() {
		return json.optJSONArray("astronomy").optJSONObject(0).optString("sunset");
	}

	public String getCondition() {
		return hourly24[0].getWeatherCondition();
	}

	public String getIconFontId() {
		return new String(Character.toChars(hourly24[0].getIconFontId()));
	}

	public String getIconNightFontId() {
		return new String(Character.toChars(hourly24[0].getIconFontNightId()));
	}

	public Hourly[] getHourly24() {
		return hourly24;
	}
}
