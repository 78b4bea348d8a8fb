// Stand-in for Google Play services Maps' SupportMapFragment: shows the stand-in GoogleMap's blank
// map view, on the support Fragment written on the platform.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMap().getView();
	}

	public GoogleMap getMap() {
		if (map == null) {
			// Never null, unlike the real getMap.
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
