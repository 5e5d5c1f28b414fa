package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvadex.mobilerisecommonlibrary.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the saved places and their weather in shared preferences. Places sit in slots -1 to -50;
 * a place's weather is kept under the place itself, so it follows the place when slots move.
 */
public class WeatherRepository {

	static final String PREFERENCES_NAME = "weatherlibrary";
	private static final String TAG = "WeatherRepository";

	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** The place saved in the slot, or null for an empty slot. */
	public static GeoPoint getGeoPoint(Context context, int slot) {
		String json = getPreferences(context).getString("geopoint_" + slot, null);
		try {
			return json == null ? null : GeoPoint.fromJson(new JSONObject(json));
		} catch (JSONException e) {
			Logger.error(TAG, "getGeoPoint " + e);
			return null;
		}
	}

	/** Saves the place into the slot; a null place empties it. */
	public static void saveGeoPoint(Context context, GeoPoint geoPoint, int slot) {
		try {
			getPreferences(context).edit().putString("geopoint_" + slot,
					geoPoint == null ? null : geoPoint.toJson().toString()).commit();
		} catch (JSONException e) {
			Logger.error(TAG, "saveGeoPoint " + e);
		}
	}

	private static String getKey(GeoPoint geoPoint) {
		return geoPoint.getLatitude() + "," + geoPoint.getLongitude();
	}

	/** The stored weather of the place, or null when there is none. */
	public static WeatherInfo getWeatherInfo(Context context, GeoPoint geoPoint) {
		if (geoPoint == null) {
			return null;
		}
		SharedPreferences preferences = getPreferences(context);
		String key = getKey(geoPoint);
		String json = preferences.getString("weather_" + key, null);
		if (json == null) {
			return null;
		}
		try {
			WeatherInfo weatherInfo = new WeatherInfo(geoPoint, json,
					preferences.getLong("fetch_time_" + key, 0));
			weatherInfo.setFailedFetchTime(preferences.getLong("failed_fetch_time_" + key, 0));
			weatherInfo.setRefreshRequestedManually(preferences.getBoolean("refresh_" + key, false));
			return weatherInfo;
		} catch (JSONException e) {
			Logger.error(TAG, "getWeatherInfo " + e);
			return null;
		}
	}

	public static void saveWeatherInfo(Context context, WeatherInfo weatherInfo) {
		String key = getKey(weatherInfo.getGeoPoint());
		getPreferences(context).edit()
				.putString("weather_" + key, weatherInfo.getJson())
				.putLong("fetch_time_" + key, weatherInfo.getFetchTime())
				.putLong("failed_fetch_time_" + key, weatherInfo.getFailedFetchTime())
				.putBoolean("refresh_" + key, weatherInfo.isRefreshRequestedManually())
				.commit();
	}

	/**
	 * The drawable as a picture, with every pixel of searchColor painted replaceColor instead.
	 */
	public static PictureDrawable getPictureDrawable(Resources resources, int resId,
			int searchColor, int replaceColor) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId)
				.copy(Bitmap.Config.ARGB_8888, true);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == searchColor) {
				pixels[i] = replaceColor;
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		canvas.drawBitmap(bitmap, 0, 0, null);
		picture.endRecording();
		return new PictureDrawable(picture);
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
