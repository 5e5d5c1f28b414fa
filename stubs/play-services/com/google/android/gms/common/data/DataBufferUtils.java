/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.common.data;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

import java.util.ArrayList;

public final class DataBufferUtils {

	private DataBufferUtils() {
	}

	/** Copies the buffer's items into a list and releases the buffer. */
	public static ArrayList<AutocompletePrediction> freezeAndClose(
			AutocompletePredictionBuffer buffer) {
		ArrayList<AutocompletePrediction> list = new ArrayList<>();
		for (int i = 0; i < buffer.b(); i++) {
			list.add(buffer.get(i));
		}
		buffer.a_();
		return list;
	}
}
