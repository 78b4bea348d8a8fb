package com.mirenex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.MySharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on 127.0.0.1 and the app is pointed at it
 * through the system properties that WebServiceConfig reads; each test starts from the seed data
 * and a fresh preference store. The helpers the screen tests share live here too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	static {
		try {
			Backend.start(0);
		} catch (Exception e) {
			// A failed start fails class loading, so every test in the class errors.
			throw new RuntimeException(e);
		}
		// The properties are set before any test builds an activity, so the app reads these URLs.
		System.setProperty("mirenex.api", Backend.apiUrl());
		System.setProperty("mirenex.files", Backend.filesUrl());
	}

	@Before
	public void resetState() throws Exception {
		// Native graphics must first be loaded on this thread: a first use on an image loader's
		// thread aborts the JVM (JniConstants cannot find its classes there).
		File probe = File.createTempFile("probe", ".png");
		try (FileOutputStream out = new FileOutputStream(probe)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The decode is also done here so the decoding side loads on this thread too.
		android.graphics.BitmapFactory.decodeFile(probe.getPath());
		probe.delete();
		// The seed data comes back, and the handler is restored in case a test left the backend
		// down.
		Backend.reset();
		backendDown(false);
		// The cached singletons would carry the previous test's preferences over.
		clearStatic(MySharedPreferences.class, "instance");
		clearStatic(PreferencesManager.class, "instance");
		// Receivers of earlier tests' screens stay registered in this process-wide singleton.
		clearStatic(LocalBroadcastManager.class, "mInstance");
	}

	protected static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		// The null target means only static fields can be cleared this way.
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds (the backend answers on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// The limit is ten seconds; the 10 ms sleeps give the backend's threads time to answer.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle runs whatever the condition's last change posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending requests finish: idles the main looper for a short while. */
	protected static void settle() {
		// The wait is a fixed 600 ms, whatever is pending; a slower reply is not waited for.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * While down, the backend answers every request with a server error (HTTP 500) and keeps its
	 * data; up again, it serves as before.
	 */
	protected static void backendDown(boolean down) throws Exception {
		HttpServer server = backendServer();
		// The root context is replaced in place, so the server and its port stay the same.
		server.removeContext("/");
		server.createContext("/", x -> {
			// down is captured when the handler is made, so each call installs one fixed
			// behaviour.
			if (down) {
				// A length of -1 means the reply has no body.
				x.sendResponseHeaders(500, -1);
				x.close();
			} else {
				backendServe(x);
			}
		});
	}

	/** The backend stand-in's HTTP server. */
	protected static HttpServer backendServer() throws Exception {
		Field field = Backend.class.getDeclaredField("server");
		field.setAccessible(true);
		return (HttpServer) field.get(null);
	}

	/** Answers the request as the backend stand-in does. */
	protected static void backendServe(HttpExchange x) {
		try {
			Method handle = Backend.class.getDeclaredMethod("handle", HttpExchange.class);
			handle.setAccessible(true);
			handle.invoke(null, x);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A GET request to the backend made outside the app (as the splash or another user would); returns the reply. */
	protected static String api(String query) throws Exception {
		// A reply of 400 or above makes openStream throw instead of returning the body.
		return new String(new URL(Backend.apiUrl() + query).openStream().readAllBytes(), "UTF-8");
	}

	/** Stores the account as the app does after a login (the seed holds its password). */
	protected static UserObj loginAs(String user, String pass) throws Exception {
		// The user and password go into the query unescaped, so they must need no URL encoding.
		UserObj userObj = JSONParser.parseUserProfile(api("login?type=0&user=" + user + "&pass=" + pass
				+ "&gcm_id=&ime=&typeDevice=1"));
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(userObj);
		return userObj;
	}

	/** Stores the settings as SplashActivity does. */
	protected static void storeSettings() throws Exception {
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setSettingApp(JSONParser.getSettingApp(api("settingApp")));
	}

	/** The seeded ads that are published (status 1), in seed order. */
	protected static Stream<JsonObject> publishedAds() {
		// A row without a status field throws here.
		return Backend.rows("ads").stream().filter(ad -> ad.get("status").getAsString().equals("1"));
	}

	/** Gives the device a location (or none: providers off), as a phone would have. */
	protected static void device(Double lat, Double lng) {
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			// A null lat turns both providers off and sets no fix. lng must be non-null whenever
			// lat is.
			lm.setProviderEnabled(p, lat != null);
			if (lat != null) {
				Location l = new Location(p);
				l.setLatitude(lat);
				l.setLongitude(lng);
				l.setTime(System.currentTimeMillis());
				lm.setLastKnownLocation(p, l);
			}
		}
	}

	/** A picture file as a gallery pick returns it. */
	protected static Uri picture(String name, int color) throws Exception {
		// Each picture is a single colour, so tests can tell pictures apart by one pixel.
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Opens the activity that from started last, after checking it is of class cls. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// If from started nothing, next is null and this line throws.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static void waitToast(String text) {
		// Only the latest toast is compared; a matching toast followed by another one is missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The button labelled text in the latest dialog. */
	protected static Button dialogButton(String text) {
		// The search is depth-first in child order and returns null when no button has exactly
		// this text.
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static Button find(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The resource an image view's drawable was made from. */
	protected static int res(View image) {
		// This tells which icon is shown without comparing bitmaps.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The text of one view in a row the list adapter makes. */
	protected static String row(ListView list, int position, int id) {
		// A fresh row is built with no convertView, whatever the list has on screen.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** The text of one view in every row the list adapter makes. */
	protected static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(row(list, i, id));
		}
		return out;
	}

	/** Draws the activity's window into target/shots/NAME.png. */
	protected static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size is at least 1x1, because createBitmap rejects a zero size, e.g. before the
		// window is laid out.
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		// The path is relative to the working directory.
		File dir = new File("target/shots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
