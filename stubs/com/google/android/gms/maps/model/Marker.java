// Stand-in for Google Play services Maps: a marker on the stand-in GoogleMap. Compared by identity,
// so it can be a HashMap key.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final LatLng position;
	private final GoogleMap map;

	/**
	 * Made by GoogleMap.addMarker only.
	 */
	public Marker(LatLng position, GoogleMap map) {
		this.position = position;
		this.map = map;
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
