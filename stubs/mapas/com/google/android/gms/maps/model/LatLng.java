/*
 * Stand-in for the Google Maps Android library (not served by the package registries):
 * only the members that MapaPlantas and its layout use. It draws no map and calls no server;
 * it keeps what it is given so that the map screen runs.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * No clamping or wrapping, unlike the library.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
