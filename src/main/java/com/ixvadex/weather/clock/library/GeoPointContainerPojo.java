/*
 * Pairs a GeoPoint with an app widget id; both are set in the constructor and read back through
 * two getters.
 */
package com.ixvadex.weather.clock.library;

import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;

public class GeoPointContainerPojo
{
	GeoPoint geoPoint;
	int appWidgetId;
	public GeoPointContainerPojo(GeoPoint geoPoint, int appWidgetId)
	{
		this.geoPoint = geoPoint;
		this.appWidgetId = appWidgetId;
	}
	public int getAppWidgetId()
	{
		return appWidgetId;
	}
	public GeoPoint getGeoPoint()
	{
		return geoPoint;
	}
}
