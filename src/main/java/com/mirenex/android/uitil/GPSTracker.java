/*
 * Asks the LocationManager for updates from whichever of the network and GPS providers are
 * enabled, with this object as the listener, and seeds location from the last known fix. After
 * that, onLocationChanged replaces location, and getLatitude and getLongitude read from it,
 * falling back to the coordinates stored last. The constructor runs getLocation once; each later
 * call repeats the requests and recomputes canGetLocation. canGetLocation reports whether either
 * provider was enabled at the last getLocation call, not whether a fix exists.
 */
package com.mirenex.android.uitil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Current location from the GPS or network provider.
 */
public class GPSTracker implements LocationListener {
    // update at most every minute or every 10 meters
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private Location location;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    public Location getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        // The network provider is asked first; GPS is requested only while location is still null,
        // for example when the network provider is off or had no last known fix.
        if (isNetworkEnabled) {
            requestProvider(LocationManager.NETWORK_PROVIDER);
        }
        if (isGPSEnabled && location == null) {
            requestProvider(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    private void requestProvider(String provider) {
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            Location last = locationManager.getLastKnownLocation(provider);
            // A null last fix keeps any location already held instead of clearing it.
            if (last != null) {
                location = last;
            }
        } catch (SecurityException e) {
            // location permission not granted
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        // Prefers the live fix; without one, it returns the stored value, which is 0.0 if no fix
        // was ever seen.
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Proposes to open the location settings.
     */
    public void showSettingsAlert() {
        // AlertDialog needs a Context that can show a window, such as an Activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("إعدادات الموقع");
        alertDialog.setMessage("خدمة تحديد الموقع غير مفعلة. هل تريد الذهاب إلى الإعدادات؟");
        alertDialog.setPositiveButton("الإعدادات", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update from either provider overwrites the field, so the newest fix wins, whatever
        // its accuracy.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
