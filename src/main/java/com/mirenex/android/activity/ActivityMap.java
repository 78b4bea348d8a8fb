/*
 * Shows each listing parsed from the server response as a marker on a Google map, and opens a
 * listing's detail screen when its info window is tapped. onCreate requests the list only when the
 * network is available. The success callback parses the response and then calls Maps(), which sets
 * up the map, plots the markers and schedules camera moves toward the user's position. plotMarkers
 * fills mMarkerHasMap from each Marker to its AdsObj. MarkerInfoWindowAdapter reads that map to
 * build a window, and the lblResId it last filled is what a window click passes on.
 * FirebaseUtils.changeStatus is switched between two values on pause and on resume.
 */
package com.mirenex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.uitil.GPSTracker;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.FirebaseUtils;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityMap extends FragmentActivity {

    private GoogleMap mMap;
    private GPSTracker gps;
    private double lng;
    private double lat;
    private Activity self;
    private HashMap<Marker, AdsObj> mMarkerHasMap;
    private ArrayList<AdsObj> mCustomMarkerArray;
    private View view;

    private TextView lblResNameMaps, lblStreetMaps,
            lblPrice, lblResId;

    private ImageView imgRealEstateMaps, btnBack;
    /**
     * The pattern groups thousands, keeps no fraction digits and appends a literal currency suffix
     * after a space; see the price line in getInfoContents for a worked value.
     */
    DecimalFormat dec = new DecimalFormat("#,### ريال");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        self = this;
        gps = new GPSTracker(self);

        // Without a network only a toast is shown: Maps() runs only from the request's success
        // callback, so the map gets no setup, markers or listeners in that case.
        if (NetworkUtil.checkNetworkAvailable(self)) {
            getRealList();
        } else {
            Toast.makeText(self, "لايوجد اتصال في الأنترنت", Toast.LENGTH_SHORT).show();
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

    }


    private void Maps() {
        initData();
        setUpMap();
        plotMarkers(mCustomMarkerArray);
        // A second location attempt 2 s after setup, since refreshMyLocation never re-posts itself
        // here; this gives the map's my-location layer time to get a fix after the first attempt
        // posted by setUpMap.
        new Handler().postDelayed(runGoogleUpdateLocation, 2000);

    }

    private void getRealList() {

        // Maps() is called only from onSuccess, after the try block; onError is empty, so a failed
        // request leaves the map without setup or markers.
        ModelManager.getListRealEstate(this, true, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    String json = (String) object;
                    mCustomMarkerArray = JSONParser.getListAdsForNearby(json);

                    // An empty list still falls through to Maps(), where plotMarkers finds no
                    // entries, logs and installs no info window adapter.
                    if (mCustomMarkerArray.size() <= 0) {
                        Toast.makeText(ActivityMap.this, "لم يتم التوصيل", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("json", "json: " + json);
                } catch (Exception e) {

                }
                Maps();
            }

            @Override
            public void onError(VolleyError e) {

            }
        });

    }




    private void initData() {
        mMarkerHasMap = new HashMap<>();
        for (int i = 0; i < mMarkerHasMap.size(); i++) {
            mCustomMarkerArray.add(new AdsObj(GlobalValue.realObj.getLongitude(), GlobalValue.realObj.getLatitude()));
        }
    }

    /**
     * Rebuilds mMarkerHasMap on each call so only markers added in this pass can be looked up. The
     * adapter is installed only when at least one marker exists. LatLng takes latitude first, so
     * the AdsObj getters are read in that order.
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

    /**
     * Returning null from getInfoWindow makes the map keep its default window frame and call
     * getInfoContents for the inside.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // A fresh view is inflated for each window, and its widgets are kept in activity
            // fields; the info window click listener in setUpMap later reads lblResId from here.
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
            // no image is loaded when the ad has no valid image address
            if (url != null) {
                // AQuery fetches and decodes the image on its own thread and sets it when it
                // arrives, so getInfoContents returns at once.
                new AQuery(self).id(imgRealEstateMaps).image(markerMoz.getImage(), false, true);
            }

            lblResNameMaps.setText(markerMoz.getName());
            lblResId.setText(markerMoz.getId());
            lblStreetMaps.setText(markerMoz.getAddress());

            // An empty price leaves the label blank; otherwise the text is parsed as a double and
            // formatted, e.g. "1250000" becomes 1,250,000 plus the suffix, and 1500.6 becomes
            // 1,501. Text that is not a number makes parseDouble throw NumberFormatException.
            String priceText = markerMoz.getPriceValue().isEmpty() ? "" : dec.format(Double.parseDouble(markerMoz.getPriceValue()));
            lblPrice.setText(priceText);
            Log.e("Image", "Image:  " + markerMoz.getImage());

            return view;


        }

    }

    private void setUpMap() {

        // The map is fetched from the layout fragment only once; later calls reuse it.
        if (mMap == null) {

            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragMaps)).getMap();
        }
        if (gps.canGetLocation()) {
            // Posting instead of calling directly runs the location refresh after the current
            // callback has returned.
            new Handler().post(runGoogleUpdateLocation);
        } else {
            gps.showSettingsAlert();
        }

        mMap.setMyLocationEnabled(true);

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            // Returning true consumes the click, so the map's default reaction (moving the camera
            // to the marker) does not happen; the window is opened here instead.
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // lblResId holds the id from the most recently built info window. The map shows
                // only one info window at a time, so this is the id of the window being tapped.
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
     * Longitude comes first here, the reverse of LatLng; callers pass getLongitude() then
     * getLatitude(). The camera jumps to the point, then zooms to level 12 over 2000 ms.
     */
    private void setLocationLatLong(final double longitude, final double latitude) {
        this.lat = latitude;
        this.lng = longitude;
        LatLng coordinate = new LatLng(this.lat, this.lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12f), 2000, null);
    }

    private void refreshMyLocation() {
        Location myLocation = null;
        if (mMap != null)
            myLocation = mMap.getMyLocation();
        // When the map has no fix yet, the only action is asking the GPSTracker to update. The
        // camera is moved only when the map itself reports a location.
        if (myLocation == null) {
            if (gps.canGetLocation()) {
                gps.getLocation();
            }
        } else {
            setLocationLatLong(myLocation.getLongitude(), myLocation.getLatitude());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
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
}
