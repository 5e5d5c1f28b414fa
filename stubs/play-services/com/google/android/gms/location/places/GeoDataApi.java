/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

public class GeoDataApi {

	/**
	 * The places the stand-in knows: the tz database's zones, each with the coordinates of its
	 * main city, as this machine holds them.
	 */
	static final String PLACES_FILE = "/usr/share/zoneinfo/zone1970.tab";
	private static final int MAX_PREDICTIONS = 5;

	/** Places whose name holds the text, at most five, the matched part marked. */
	public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
			GoogleApiClient client, final String text, LatLngBounds bounds,
			AutocompleteFilter filter) {
		return new PendingResult<>(new Callable<AutocompletePredictionBuffer>() {
			@Override
			public AutocompletePredictionBuffer call() {
				ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
				try {
					for (String line : Files.readAllLines(Paths.get(PLACES_FILE),
							StandardCharsets.UTF_8)) {
						String[] fields = line.split("\t");
						if (line.startsWith("#") || fields.length < 3) {
							continue;
						}
						String zone = fields[2];
						String name = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
						int match = name.toLowerCase(Locale.ROOT)
								.indexOf(text.trim().toLowerCase(Locale.ROOT));
						if (match >= 0 && predictions.size() < MAX_PREDICTIONS) {
							predictions.add(new AutocompletePrediction(name,
									zone.substring(0, zone.lastIndexOf('/')).replace("/", ", ")
											.replace('_', ' ') + ", " + fields[0],
									match, text.trim().length(), parseCoordinates(fields[1])));
						}
					}
					return new AutocompletePredictionBuffer(new Status(true, "OK"), predictions);
				} catch (IOException e) {
					return new AutocompletePredictionBuffer(new Status(false, e.toString()),
							predictions);
				}
			}
		});
	}

	/** ISO 6709 coordinates as the tz database writes them: +DDMM+DDDMM or +DDMMSS+DDDMMSS. */
	static LatLng parseCoordinates(String text) {
		int split = Math.max(text.lastIndexOf('+'), text.lastIndexOf('-'));
		return new LatLng(parseDegrees(text.substring(0, split), 2),
				parseDegrees(text.substring(split), 3));
	}

	private static double parseDegrees(String text, int degreeDigits) {
		String digits = text.substring(1);
		double value = Integer.parseInt(digits.substring(0, degreeDigits))
				+ Integer.parseInt(digits.substring(degreeDigits, degreeDigits + 2)) / 60.0;
		if (digits.length() > degreeDigits + 2) {
			value += Integer.parseInt(digits.substring(degreeDigits + 2)) / 3600.0;
		}
		return text.charAt(0) == '-' ? -value : value;
	}
}
