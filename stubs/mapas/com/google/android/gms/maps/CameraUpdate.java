/*
 * Stand-in for the Google Maps Android library (not served by the package registries):
 * only the members that MapaPlantas and its layout use. It draws no map and calls no server;
 * it keeps what it is given so that the map screen runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
