/*
 * Centers a map on one coordinate passed in the starting Intent and places a marker there.
 * onCreate reads the "lat" and "log" string extras before Maps() parses them. The status is
 * switched through FirebaseUtils on pause and resume.
 */
package com.mirenex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.utils.FirebaseUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ActivityMapDetail extends FragmentActivity{

    private GoogleMap mMap;
    private String lng;
    private String lat;
    private ImageView  btnBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map_by_id);
        Intent i = getIntent();
         lat = i.getStringExtra("lat");
         // The longitude arrives under the key "log", not "lng".
         lng = i.getStringExtra("log");

        Maps();

        btnBack = (ImageView) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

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

    private void Maps()
    {
        mMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragMaps)).getMap();

        // Both extras must be numeric strings. A missing extra is null, and parseDouble then
        // throws NullPointerException; a non-numeric one throws NumberFormatException. Either one
        // ends onCreate before the back button is wired.
        LatLng latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
        mMap.setMyLocationEnabled(true);
        // The camera jumps straight to zoom level 13 with no animation, unlike the listings map.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));

        mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps))
                .position(latLng));
    }
}
