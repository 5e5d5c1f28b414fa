/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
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
	public Status getStatus() {
		return status;
	}

	/** The number of predictions. */
	public int getCount() {
		return predictions.size();
	}

	public AutocompletePrediction get(int index) {
		return predictions.get(index);
	}

	/** Releases the buffer. */
	public void release() {
		predictions = new ArrayList<>();
	}
}
