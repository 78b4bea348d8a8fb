package com.mirenex.android.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the map of all ads, reached from the bookmarks header. */
public class MapTest extends AppTest {

	@Test
	public void mapPlotsEveryAdAndItsInfoWindowOpensTheDetail() throws Exception {
		loginAs("sara", "sara123");
		device(26.43, 50.09); // where ad 10 stands
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.menu.findViewById(R.id.layBookMarks).performClick();
		main.findViewById(R.id.fragmentFavorite).findViewById(R.id.icMapHome).performClick();
		ActivityMap map = follow(main, ActivityMap.class);
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragMaps)).getMap();
		// Reads the map's private marker list, which keeps growing as the ads arrive, so waitFor
		// sees later markers.
		Field field = GoogleMap.class.getDeclaredField("markers");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Marker> markers = (List<Marker>) field.get(googleMap);
		waitFor(() -> markers.size() == 11);

		Set<String> plotted = new HashSet<>();
		for (Marker marker : markers) {
			plotted.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		// Compared as sets, so two ads at one spot would count as one.
		assertEquals(publishedAds().map(ad -> ad.get("latitude").getAsDouble() + "," + ad.get("longitude").getAsDouble())
				.collect(Collectors.toSet()), plotted);

		// the camera follows the device to ad 10 at zoom 12: its marker is in the middle of the map,
		// ad 3 (negotiable, no price value) 0.02° east and 0.04° south of it
		settle();
		View mapView = map.findViewById(R.id.fragMaps);
		// Pixels per degree at zoom 12, used for both axes. At density 1 it is 256 × 4096 / 360 ≈
		// 2913, so 0.02° ≈ 58 px and 0.04° ≈ 117 px.
		double perDegree = map.getResources().getDisplayMetrics().density * 256 * Math.pow(2, 12) / 360;
		slowFiles(true); // the ads' images now take 2 s to come: the tap does not wait for them
		long start = System.currentTimeMillis();
		tap(mapView, 0.02 * perDegree, 0.04 * perDegree);
		// The images take 2 s, so finishing in under 1.5 s shows the info window opened without
		// waiting for its image.
		assertTrue(System.currentTimeMillis() - start < 1500);
		assertEquals("أرض سكنية على شارعين", text(mapView, R.id.lblResName_Maps));
		ImageView image = mapView.findViewById(R.id.imgRealEsateMaps);
		waitFor(() -> image.getDrawable() != null);
		slowFiles(false);
		// Ad 3 is negotiable and has no price value, so the price is blank.
		assertEquals("", text(mapView, R.id.lblPrice));
		tap(mapView, 0, 0);
		TextView name = mapView.findViewById(R.id.lblResName_Maps);
		assertEquals("شقة للإيجار في الدمام", name.getText().toString());
		assertEquals("2,000 ريال", text(mapView, R.id.lblPrice));
		shot(map, "map-1");

		View window = name;
		// Climbs from the label to the info window view that sits directly in the map view. That
		// window's click opens the detail.
		while (window.getParent() != mapView) {
			window = (View) window.getParent();
		}
		window.performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(AdsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("realId"));
	}

	/** Makes the backend answer requests for files 2 s late (or on time again). */
	private static void slowFiles(boolean slow) throws Exception {
		HttpServer server = backendServer();
		if (!slow) {
			server.removeContext("/uploads/files/");
			return;
		}
		// This context serves the more specific path before the root one, then answers as usual
		// after the delay. Removing it restores normal timing.
		server.createContext("/uploads/files/", x -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// The handler cannot throw a checked exception, so the interrupt is wrapped.
				throw new RuntimeException(e);
			}
			backendServe(x);
		});
	}

	/** A finger tap at an offset (in pixels) from the middle of the map. */
	private static void tap(View mapView, double dx, double dy) {
		float x = (float) (mapView.getWidth() / 2f + dx), y = (float) (mapView.getHeight() / 2f + dy);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up 50 ms after down at the same point, so the gesture counts as a tap. settle then lets
		// the click run.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}
}
