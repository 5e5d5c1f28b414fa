/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class AutocompletePredictionBuffer {

	private final Status status;
	private ArrayList<AutocompletePrediction> predictions;

	AutocompletePredictionBuffer(Status status, ArrayList<AutocompletePrediction> predictions) {
		this.status = status;
		this.predictions = predictions;
	}

	/** The query's status. */
	public Status a() {
		return status;
	}

	/** The number of predictions. */
	public int b() {
		return predictions.size();
	}

	public AutocompletePrediction get(int index) {
		return predictions.get(index);
	}

	/** Releases the buffer. */
	public void a_() {
		predictions = new ArrayList<>();
	}
}
