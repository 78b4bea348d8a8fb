// Stand-in for Google Play services Maps: a marker icon (the blank map draws every marker alike).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
