/*
 * Stand-in for Google Play services, whose release that the app calls no registry serves; this
 * holds only the members that the app calls.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
