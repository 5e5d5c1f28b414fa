/*
 * Holds one list entry's slot number, place, weather and condition picture as plain mutable fields
 * that are filled one by one through the setters. Nothing here is derived or checked, so each
 * field reads null or 0 until its setter runs.
 */
package com.ixvadex.weather.clock.library;

import android.graphics.drawable.PictureDrawable;

import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;

/**
 * A saved city as the list shows it: its slot, place, weather and condition picture.
 */
public class WeatherPoint {

	private int appWidgetId;
	private GeoPoint geoPoint;
	private WeatherInfo weatherInfo;
	/**
	 * A PictureDrawable such as WeatherRepository.getPictureDrawable returns, where one colour of
	 * the drawable has been swapped for another.
	 */
	private PictureDrawable pictureDrawable;

	public int getAppWidgetId() {
		return appWidgetId;
	}

	public void setAppWidgetId(int appWidgetId) {
		this.appWidgetId = appWidgetId;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	public PictureDrawable getPictureDrawable() {
		return pictureDrawable;
	}

	public void setPictureDrawable(PictureDrawable pictureDrawable) {
		this.pictureDrawable = pictureDrawable;
	}
}
