/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GoogleApiAvailability {

	/** The licence text that the stand-in reads; Play services' libraries are under it. */
	static final String LICENSE_FILE = "/usr/share/common-licenses/Apache-2.0";
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** The open source licence text, or null when it cannot be read. */
	public String getOpenSourceSoftwareLicenseInfo(Context context) {
		try {
			return new String(Files.readAllBytes(Paths.get(LICENSE_FILE)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
