package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;

import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * A place's local time, and day or night there.
 */
public final class LocalTimeUtils {

	private LocalTimeUtils() {
	}

	/**
	 * Now, in the place's own UTC offset as its stored weather gives it; without weather, the
	 * device's time.
	 */
	public static Calendar getLocalCalendar(WeatherInfo weatherInfo, GeoPoint geoPoint) {
		if (weatherInfo == null) {
			return Calendar.getInstance();
		}
		int offsetMillis = (int) Math.round(weatherInfo.getUtcOffset() * 3600000);
		return Calendar.getInstance(new SimpleTimeZone(offsetMillis, "local"));
	}

	/**
	 * True from sunrise until sunset. The times are the service's, such as "07:45 AM"; a day
	 * without them (the polar day or night) counts as day.
	 */
	public static boolean isDaytime(String sunrise, String sunset, int hour, int minute) {
		int now = hour * 60 + minute;
		try {
			return toMinutes(sunrise) <= now && now < toMinutes(sunset);
		} catch (RuntimeException e) {
			return true;
		}
	}

	private static int toMinutes(String time) {
		String[] parts = time.trim().split("[: ]+");
		int hour = Integer.parseInt(parts[0]) % 12;
		if (parts[2].equalsIgnoreCase("PM")) {
			hour += 12;
		}
		return hour * 60 + Integer.parseInt(parts[1]);
	}

	public static boolean hasAmbientTemperatureSensor(Context context) {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null;
	}
}
