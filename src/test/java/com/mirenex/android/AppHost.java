package com.mirenex.android;

import android.content.Intent;
import android.os.Looper;

import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.SplashActivity;
import com.mirenex.android.uitil.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the app for the README's start command (`mvn -q test -Dtest=AppHost`): with the
 * backend stand-in started by AppTest, it launches SplashActivity under Robolectric, lets the
 * settings request and the splash's 2-second handler run, opens the MainActivity it starts, and
 * writes a PNG of each screen it passes to target/shots/ (app-1-splash, app-2-main, app-3-menu).
 * Not matched by surefire's default includes, so `mvn test` does not run it.
 */
public class AppHost extends AppTest {

	@Test
	public void run() throws Exception {
		System.out.println("AppHost: backend stand-in at " + Backend.apiUrl());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// This waits until the settings reply is stored, so the splash shot shows a finished load.
		waitFor(() -> MySharedPreferences.getInstance(splash).getSettingApp() != null);
		shot(splash, "app-1-splash");
		// The main looper is paused, so delayed messages run only when idled past them; 2.1 s
		// covers the 2-second delay.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			throw new IllegalStateException("the splash started no activity");
		}
		// Robolectric only records the started intent, so the activity is built here from it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		shot(main, "app-2-main");
		main.menu.showMenu();
		settle();
		// A last idle runs what showing the menu posted, before the shot.
		shadowOf(Looper.getMainLooper()).idle();
		shot(main, "app-3-menu");
		System.out.println("AppHost: screens written to " + new File("target/shots").getAbsolutePath()
				+ " (app-1-splash.png, app-2-main.png, app-3-menu.png)");
	}
}
