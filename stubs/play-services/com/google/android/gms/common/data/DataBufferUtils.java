/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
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
		for (int i = 0; i < buffer.getCount(); i++) {
			list.add(buffer.get(i));
		}
		buffer.release();
		return list;
	}
}
