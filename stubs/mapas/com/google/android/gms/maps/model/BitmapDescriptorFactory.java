/*
 * Stand-in for the Google Maps Android library (not served by the package registries):
 * only the members that MapaPlantas and its layout use. It draws no map and calls no server;
 * it keeps what it is given so that the map screen runs.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_YELLOW = 60.0f;

	private BitmapDescriptorFactory() {
	}

	/**
	 * Accepts any hue; the library rejects one outside 0–360.
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, hue);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, 0);
	}
}
