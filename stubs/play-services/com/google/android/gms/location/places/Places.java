/*
 * Stand-in for Google Play services. The app calls members of an older, obfuscated release that
 * no registry serves; this holds only those members, under the names the app calls them by.
 */
package com.google.android.gms.location.places;

public final class Places {

	/** The places data API. */
	public static final GeoDataApi e = new GeoDataApi();

	private Places() {
	}
}
