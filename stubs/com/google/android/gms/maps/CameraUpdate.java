// Stand-in for Google Play services Maps: a camera move, a new target and/or a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	/**
	 * A null target keeps the current one; a NaN zoom keeps the current zoom.
	 */
	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
