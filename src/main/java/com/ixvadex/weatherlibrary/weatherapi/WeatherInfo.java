package com.ixvadex.weatherlibrary.weatherapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place's weather: the service's answer for it, read into current conditions and days, with
 * the time it was fetched and the flags the app keeps beside it.
 */
public class WeatherInfo {

	private final GeoPoint geoPoint;
	private final String json;
	private final long fetchTime;
	private final Current current;
	private final Day[] days;
	private final double utcOffset;
	private long failedFetchTime;
	private boolean refreshRequestedManually;
	private boolean selectedWeather;
	private boolean selectedWeatherForWidget;

	/**
	 * Reads the service's JSON answer. An answer that reports an error, or lacks a part, throws
	 * JSONException with the service's message.
	 */
	public WeatherInfo(GeoPoint geoPoint, String json, long fetchTime) throws JSONException {
		this.geoPoint = geoPoint;
		this.json = json;
		this.fetchTime = fetchTime;
		JSONObject data = new JSONObject(json).getJSONObject("data");
		if (data.has("error")) {
			throw new JSONException(data.getJSONArray("error").getJSONObject(0).optString("msg"));
		}
		current = new Current(data.getJSONArray("current_condition").getJSONObject(0));
		JSONArray weather = data.getJSONArray("weather");
		days = new Day[weather.length()];
		for (int i = 0; i < days.length; i++) {
			days[i] = new Day(weather.getJSONObject(i));
		}
		utcOffset = data.getJSONArray("time_zone").getJSONObject(0).getDouble("utcOffset");
	}

	String getJson() {
		return json;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public String getLocationName() {
		return geoPoint.getLocationName();
	}

	public long getFetchTime() {
		return fetchTime;
	}

	/** The place's offset from UTC in hours, for example 5.5. */
	public double getUtcOffset() {
		return utcOffset;
	}

	public Current getCurrent() {
		return current;
	}

	public Day[] getDays() {
		return days;
	}

	/** When the last fetch for this place failed, 0 if none failed since this weather came. */
	public long getFailedFetchTime() {
		return failedFetchTime;
	}

	public void setFailedFetchTime(long failedFetchTime) {
		this.failedFetchTime = failedFetchTime;
	}

	public boolean isRefreshRequestedManually() {
		return refreshRequestedManually;
	}

	public void setRefreshRequestedManually(boolean refreshRequestedManually) {
		this.refreshRequestedManually = refreshRequestedManually;
	}

	public boolean isSelectedWeather() {
		return selectedWeather;
	}

	public void setSelectedWeather(boolean selectedWeather) {
		this.selectedWeather = selectedWeather;
	}

	public boolean isSelectedWeatherForWidget() {
		return selectedWeatherForWidget;
	}
}
