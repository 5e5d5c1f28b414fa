package com.ixvadex.weather.clock.library;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Theme colours and tints.
 */
public final class ColorUtils {

	/** The theme colours by theme id; 0 is the default theme. */
	private static final int[] THEME_COLORS = { 0xFFFAB823, 0xFF27C4F3, 0xFF66BB6A };

	private ColorUtils() {
	}

	/** Paints every opaque part in the colour, keeping the shape. */
	public static ColorFilter createColorFilter(int color) {
		return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	public static int getThemeColor(int themeId) {
		return THEME_COLORS[themeId];
	}
}
