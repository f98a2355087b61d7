/*
 * Stand-in for the Google Maps Android library (not served by the package registries):
 * only the members that MapaPlantas and its layout use. It draws no map and calls no server;
 * it keeps what it is given so that the map screen runs.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vista = new View(getActivity());
		vista.setBackgroundColor(Color.rgb(170, 211, 223));
		return vista;
	}

	/**
	 * Never null, unlike the library's getMap before the map is ready.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
