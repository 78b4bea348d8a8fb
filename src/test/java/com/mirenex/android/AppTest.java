package com.mirenex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.MySharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on 127.0.0.1 and the app is pointed at it
 * through the system properties that WebServiceConfig reads; each test starts from the seed data
 * and a fresh preference store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	static {
		try {
			Backend.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
		android.graphics.BitmapFactory.decodeFile(probe.getPath());
		probe.delete();
		Backend.reset();
		clearStatic(MySharedPreferences.class, "instance");
		clearStatic(PreferencesManager.class, "instance");
		// Receivers of earlier tests' screens stay registered in this process-wide singleton.
		clearStatic(LocalBroadcastManager.class, "mInstance");
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds (the backend answers on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending requests finish: idles the main looper for a short while. */
	protected static void settle() {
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

	/** Stores the account as the app does after a login (the seed holds its password). */
	protected static UserObj loginAs(String user, String pass) throws Exception {
		java.net.URL url = new java.net.URL(Backend.apiUrl() + "login?type=0&user=" + user + "&pass=" + pass
				+ "&gcm_id=&ime=&typeDevice=1");
		String reply = new String(url.openStream().readAllBytes(), "UTF-8");
		UserObj userObj = JSONParser.parseUserProfile(reply);
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(userObj);
		return userObj;
	}

	/** Draws the activity's window into target/shots/NAME.png. */
	protected static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/shots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
