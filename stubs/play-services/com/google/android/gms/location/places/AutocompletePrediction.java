/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.maps.model.LatLng;

public class AutocompletePrediction {

	private final String primaryText;
	private final String secondaryText;
	private final int matchStart;
	private final int matchLength;
	private final LatLng latLng;

	AutocompletePrediction(String primaryText, String secondaryText, int matchStart,
			int matchLength, LatLng latLng) {
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.matchStart = matchStart;
		this.matchLength = matchLength;
		this.latLng = latLng;
	}

	/** The place's name, with the matched part in the style when one is given. */
	public CharSequence getPrimaryText(CharacterStyle style) {
		SpannableString text = new SpannableString(primaryText);
		if (style != null) {
			text.setSpan(CharacterStyle.wrap(style), matchStart, matchStart + matchLength,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/** Where the place lies. */
	public CharSequence getSecondaryText(CharacterStyle style) {
		return secondaryText;
	}

	/**
	 * The place's coordinates. The real service gives them through a place-details call; the
	 * stand-in hands them with the prediction.
	 */
	public LatLng getLatLng() {
		return latLng;
	}
}
