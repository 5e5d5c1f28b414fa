/*
 * Immutable place value with a name and coordinates, turned into a JSON object for storage and
 * read back from one. The public constructor always sets the my-location flag false, so only
 * fromJson can produce a place with it true.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved place: its name and coordinates.
 */
public class GeoPoint {

	private final String locationName;
	private final double latitude;
	private final double longitude;
	private final boolean useMyLocationEnabled;

	public GeoPoint(String locationName, double latitude, double longitude) {
		this(locationName, latitude, longitude, false);
	}

	private GeoPoint(String locationName, double latitude, double longitude,
			boolean useMyLocationEnabled) {
		this.locationName = locationName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.useMyLocationEnabled = useMyLocationEnabled;
	}

	public String getLocationName() {
		return locationName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isUseMyLocationEnabled() {
		return useMyLocationEnabled;
	}

	/**
	 * These keys must stay the same as the ones fromJson reads.
	 */
	JSONObject toJson() throws JSONException {
		return new JSONObject().put("name", locationName)
				.put("latitude", latitude).put("longitude", longitude)
				.put("useMyLocation", useMyLocationEnabled);
	}

	/**
	 * getString and getDouble throw if the name or a coordinate is missing, while a missing
	 * useMyLocation reads as false, so entries without the flag still load.
	 */
	static GeoPoint fromJson(JSONObject json) throws JSONException {
		return new GeoPoint(json.getString("name"), json.getDouble("latitude"),
				json.getDouble("longitude"), json.optBoolean("useMyLocation"));
	}
}
