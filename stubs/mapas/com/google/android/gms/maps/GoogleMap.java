/*
 * Stand-in for the Google Maps Android library (not served by the package registries):
 * only the members that MapaPlantas and its layout use. It draws no map and calls no server;
 * it keeps what it is given so that the map screen runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private int mapType;
	private boolean myLocationEnabled;
	private CameraPosition cameraPosition;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapClickListener onMapClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	public final void setMapType(int type) {
		mapType = type;
	}

	public final void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	/**
	 * Null until moveCamera here; the library always returns a position.
	 */
	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * Only stores the flag; the library throws SecurityException without location permission.
	 */
	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Stand-in only: the markers on the map, in the order they were added. */
	public final List<Marker> getMarkers() {
		return markers;
	}

	/** Stand-in only: what a user's tap on the map at this point does. */
	public final void performMapClick(LatLng point) {
		if (onMapClickListener != null) onMapClickListener.onMapClick(point);
	}

	/** Stand-in only: what a user's tap on a marker's info window does. */
	public final void performInfoWindowClick(Marker marker) {
		if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
