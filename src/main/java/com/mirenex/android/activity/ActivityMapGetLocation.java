/*
 * Lets the user pick a point by tapping a map after the camera has been centered on their current
 * position. onCreate calls Maps(), which only calls setUpMap(). setUpMap fetches the map, installs
 * the tap listener and starts refreshMyLocation through the shared handler. That method re-posts
 * itself every 2 s until the map reports a location, and onDestroy cancels the pending post. A tap
 * stores the point in GlobalValue and closes the screen as the back key would.
 */
package com.mirenex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirenex.android.R;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.uitil.GPSTracker;
import com.mirenex.android.utils.FirebaseUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityMapGetLocation extends FragmentActivity {

    private GoogleMap mMap;
    private GPSTracker gps;
    private double lng;
    private double lat;
    /**
     * All location posts go through this single handler, so that removeCallbacks in onDestroy can
     * find and cancel them.
     */
    Handler handler;
    private Activity self;
    private HashMap<Marker, AdsObj> mMarkerHasMap;
    private ArrayList<AdsObj> mCustomMarkerArray;
    private View view;

    private TextView lblResNameMaps, lblStreetMaps,
            lblPrice, lblResId;

    private ImageView imgRealEstateMaps, btnBack;
    DecimalFormat dec = new DecimalFormat("#,### ريال");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        self = this;
        gps = new GPSTracker(self);
        handler = new Handler();

        btnBack = (ImageView) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Maps();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the location retry loop, which would otherwise re-post itself forever.
        handler.removeCallbacks(runGoogleUpdateLocation);
    }

    private void Maps() {
        setUpMap();

    }


    private void initData() {
        mMarkerHasMap = new HashMap<>();
        for (int i = 0; i < mMarkerHasMap.size(); i++) {
            mCustomMarkerArray.add(new AdsObj(GlobalValue.realObj.getLongitude(), GlobalValue.realObj.getLatitude()));
        }
    }

    /**
     * Rebuilds the Marker-to-AdsObj lookup for the markers added in this pass. The adapter is
     * installed only when the list is non-empty.
     */
    private void plotMarkers(ArrayList<AdsObj> markers) {

        mMarkerHasMap = new HashMap<>();
        if (markers.size() > 0) {
            for (AdsObj markerMoz : markers) {
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(markerMoz.getLatitude(), markerMoz.getLongitude()));
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps));
                Marker currentMarker = mMap.addMarker(markerOption);
                mMarkerHasMap.put(currentMarker, markerMoz);
            }
            mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        } else {
            Log.e("لايوجد بيانات", "لايوجد بيانات");
        }
    }

    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // The image is downloaded and decoded before this method returns, so the bitmap is
            // part of the window. If the address is malformed or reading fails, image stays null
            // and setImageBitmap(null) leaves the image view empty.
            view = getLayoutInflater().inflate(R.layout.item_maps, null);
            AdsObj markerMoz = mMarkerHasMap.get(marker);


            lblResNameMaps = (TextView) view.findViewById(R.id.lblResName_Maps);
            lblResId = (TextView) view.findViewById(R.id.lblResIdMaps);
            imgRealEstateMaps = (ImageView) view.findViewById(R.id.imgRealEsateMaps);
            lblStreetMaps = (TextView) view.findViewById(R.id.lblStreet_maps);
            lblPrice = (TextView) view.findViewById(R.id.lblPrice);


            URL url = null;

            try {
                url = new URL(markerMoz.getImage());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap image = null;

            // no image is loaded when the ad has no valid image address
            if (url != null) {
                try {
                    image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            imgRealEstateMaps.setImageBitmap(image);
            lblResNameMaps.setText(markerMoz.getName());
            lblResId.setText(markerMoz.getId());
            lblStreetMaps.setText(markerMoz.getAddress());

            dec.format(markerMoz.getPriceType());
            Log.e("Image", "Image:  " + markerMoz.getImage());

            return view;


        }

    }

    private void setUpMap() {

        if (mMap == null) {
            // The tap listener is installed together with the first fetch of the map.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragMaps)).getMap();

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    // The tapped point goes into static GlobalValue fields, with fromGetLocation
                    // set alongside it. onBackPressed then closes this screen with the normal back
                    // behavior.
                    GlobalValue.addLatLng = point;
                    GlobalValue.fromGetLocation = true;
                    onBackPressed();

                }
            });

        }

        if (gps.canGetLocation()) {
            // Starts the retry chain in refreshMyLocation after onCreate returns, using the shared
            // handler.
            handler.post(runGoogleUpdateLocation);
        } else {
            gps.showSettingsAlert();
        }

        mMap.setMyLocationEnabled(true);

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Reads the id from the most recently built info window, which is the one on
                // screen.
                String realId = lblResId.getText().toString();
                Intent intent = new Intent(self, AdsDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("realId", realId);
                intent.putExtras(bundle);
                startActivity(intent);
                self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }


    Runnable runGoogleUpdateLocation = new Runnable() {

        @Override
        public void run() {
            refreshMyLocation();
        }
    };

    /**
     * Takes longitude first, the reverse of LatLng. The camera jumps to the point, then zooms to
     * level 12 over 2000 ms.
     */
    private void setLocationLatLong(final double longitude, final double latitude) {
        this.lat = latitude;
        this.lng = longitude;
        LatLng coordinate = new LatLng(this.lat, this.lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12f), 2000, null);
    }


    /**
     * A public entry point. A call that finds no location starts another retry chain, and
     * removeCallbacks in onDestroy drops every pending post of the runnable, so those chains end
     * too.
     */
    public void refreshContent() {
        refreshMyLocation();
    }

    private void refreshMyLocation() {
        Location myLocation;
        try {
            myLocation = null;
            if (mMap != null)
                myLocation = mMap.getMyLocation();
            // gps.getLocation only asks the tracker to update. The camera is moved only once the
            // map's own layer reports a fix.
            if (myLocation == null) {
                if (gps.canGetLocation()) {
                    gps.getLocation();
                }
                // retry until the map reports a location, or the screen is destroyed
                handler.postDelayed(runGoogleUpdateLocation, 2000);
            } else {
                setLocationLatLong(myLocation.getLongitude(), myLocation.getLatitude());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
