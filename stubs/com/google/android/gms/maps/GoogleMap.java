// Stand-in for Google Play services Maps' GoogleMap: no tiles and no Play services. A blank map view
// that keeps the markers (drawn as dots), the camera and the listeners. A tap on the view near a
// marker reports onMarkerClick, a tap elsewhere reports onMapClick with the point under it, and a
// tap on a shown info window reports onInfoWindowClick. Screen points map to LatLng linearly around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects positions with one pixels-per-degree scale on both axes: 256 density-scaled pixels per
 * 360 degrees at zoom 0, doubling with each zoom level. A tap picks the nearest marker within 24
 * dp. At most one info window is shown at a time, laid out above its marker's dot.
 */
public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
	}

	private final Context context;
	private final MapView view;
	private final float density;
	private final List<Marker> markers = new ArrayList<>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private Marker shownMarker;
	private View infoWindow;

	GoogleMap(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		view = new MapView(context);
	}

	View getView() {
		return view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), this);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.requestLayout();
		view.invalidate();
	}

	/**
	 * Moves at once.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * The newest last known location of the device's location providers, or null.
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no location permission: no location
			}
		}
		return best;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * Called by Marker.showInfoWindow: the adapter's getInfoWindow, else its getInfoContents in a
	 * plain white frame, shown above the marker. With no adapter there is nothing to show.
	 */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		if (infoWindowAdapter == null) {
			return;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				return;
			}
			FrameLayout frame = new FrameLayout(context);
			frame.setBackgroundColor(Color.WHITE);
			int padding = (int) (8 * density);
			frame.setPadding(padding, padding, padding, padding);
			frame.addView(contents);
			window = frame;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		shownMarker = marker;
		infoWindow = window;
		view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		infoWindow = null;
		shownMarker = null;
	}

	private double pixelsPerDegree() {
		return density * 256 * Math.pow(2, zoom) / 360;
	}

	private float screenX(LatLng point) {
		return (float) (view.getWidth() / 2f + (point.longitude - target.longitude) * pixelsPerDegree());
	}

	private float screenY(LatLng point) {
		return (float) (view.getHeight() / 2f - (point.latitude - target.latitude) * pixelsPerDegree());
	}

	private void onTap(float x, float y) {
		Marker hit = null;
		float nearest = 24 * density;
		for (Marker marker : markers) {
			float distance = (float) Math.hypot(screenX(marker.getPosition()) - x, screenY(marker.getPosition()) - y);
			if (distance <= nearest) {
				nearest = distance;
				hit = marker;
			}
		}
		if (hit != null) {
			if (onMarkerClickListener != null) {
				// The listener's answer is ignored. On Google Maps, returning false lets the
				// camera move to the marker and opens its info window; this stub does neither.
				onMarkerClickListener.onMarkerClick(hit);
			}
			return;
		}
		hideInfoWindow();
		if (onMapClickListener != null) {
			double latitude = target.latitude - (y - view.getHeight() / 2f) / pixelsPerDegree();
			double longitude = target.longitude + (x - view.getWidth() / 2f) / pixelsPerDegree();
			onMapClickListener.onMapClick(new LatLng(latitude, longitude));
		}
	}

	private class MapView extends FrameLayout {
		private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapView(Context context) {
			super(context);
			setBackgroundColor(0xFFEDEAE2);
			setWillNotDraw(false);
			setClickable(true);
			dot.setColor(0xFFD93025);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (infoWindow != null) {
				int x = (int) screenX(shownMarker.getPosition());
				int y = (int) (screenY(shownMarker.getPosition()) - 8 * density);
				int width = infoWindow.getMeasuredWidth();
				int height = infoWindow.getMeasuredHeight();
				infoWindow.layout(x - width / 2, y - height, x - width / 2 + width, y);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (Marker marker : markers) {
				canvas.drawCircle(screenX(marker.getPosition()), screenY(marker.getPosition()), 6 * density, dot);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// There are no gestures here. A drag does not pan the map as it does on Google Maps,
			// and the release that ends it counts as a tap.
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				onTap(event.getX(), event.getY());
			}
			return true;
		}
	}
}
