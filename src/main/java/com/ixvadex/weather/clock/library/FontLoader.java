/*
 * Loads each font asset once through the one shared instance and hands back the same Typeface on
 * later calls with that asset name.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads fonts from the assets once and keeps them.
 */
public final class FontLoader {

	private static final FontLoader INSTANCE = new FontLoader();
	private final HashMap<String, Typeface> typefaces = new HashMap<>();

	private FontLoader() {
	}

	public static FontLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized, so two threads asking for a new font at the same time load it only once.
	 */
	public synchronized Typeface getTypeface(Context context, String assetName) {
		Typeface typeface = typefaces.get(assetName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetName);
			typefaces.put(assetName, typeface);
		}
		return typeface;
	}
}
