package com.mirenex.android.activity;

import android.content.Intent;
import android.view.View;

import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.uitil.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void splashStoresSettingsAndOpensMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> MySharedPreferences.getInstance(splash).getSettingApp() != null);
		shot(splash, "start-1-splash");
		Thread.sleep(10);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		shot(main, "start-2-main");
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentHome).getVisibility());
		assertEquals(View.VISIBLE, main.menu.findViewById(R.id.laySupcription).getVisibility());
	}
}
