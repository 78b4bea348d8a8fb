/*
 * Robolectric tests of app start-up: the splash stores the backend's settings and then opens
 * MainActivity, whose side menu switches between fragment slots. The static startApp drives that
 * whole start for each test. The shown and findText helpers inspect the resulting views and
 * dialogs. Any change to a Backend row has to be made before startApp, because the splash reads
 * the settings while it starts.
 */
package com.mirenex.android.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.uitil.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

	/** Runs the splash until it has stored the settings and its 2-second handler has started MainActivity. */
	static MainActivity startApp(String shotPrefix) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the stored settings exist, so the screenshot and every assertion below see
		// the settings the splash fetched.
		waitFor(() -> MySharedPreferences.getInstance(splash).getSettingApp() != null);
		if (shotPrefix != null) {
			shot(splash, shotPrefix + "-1-splash");
		}
		// 2100 ms moves the main looper just past the 2000 ms delay, so the handler has run and
		// started MainActivity before follow looks for it.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		MainActivity main = follow(splash, MainActivity.class);
		settle();
		return main;
	}

	/**
	 * True only when the fragment in the slot is not hidden and its container view is VISIBLE, so
	 * a screen hidden either way counts as not shown. The slot must hold a fragment, since the
	 * result of findFragmentById is used directly.
	 */
	static boolean shown(MainActivity main, int slot) {
		return !main.getSupportFragmentManager().findFragmentById(slot).isHidden()
				&& main.findViewById(slot).getVisibility() == View.VISIBLE;
	}

	/**
	 * Depth-first search that returns the first TextView, in child order, whose text equals the
	 * given text ignoring case, so an upper-cased caption still matches; returns null when nothing
	 * in the tree matches.
	 */
	static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void splashStoresSettingsAndOpensMain() throws Exception {
		MainActivity main = startApp("start");
		shot(main, "start-2-main");
		// With the default settings row the stored flag is true, HOME is the only screen shown and
		// the subscriptions row in the menu is visible.
		assertTrue(MySharedPreferences.getInstance(main).getSettingApp().isSubscription());
		assertTrue(shown(main, R.id.fragmentHome));
		assertFalse(shown(main, R.id.fragmentNews));
		assertEquals(View.VISIBLE, main.menu.findViewById(R.id.laySupcription).getVisibility());
	}

	@Test
	public void subscriptionsRowHiddenWhenSettingIsOff() throws Exception {
		// Editing the settings row before startApp makes the splash store subscription "0", which
		// the menu must answer by removing the subscriptions row with GONE.
		Backend.rows("settings").get(0).addProperty("subscription", "0");
		MainActivity main = startApp(null);
		assertFalse(MySharedPreferences.getInstance(main).getSettingApp().isSubscription());
		assertEquals(View.GONE, main.menu.findViewById(R.id.laySupcription).getVisibility());
	}

	@Test
	public void menuRowsHeaderAndBack() throws Exception {
		MainActivity main = startApp(null);
		View home = main.getSupportFragmentManager().findFragmentById(R.id.fragmentHome).getView();
		home.findViewById(R.id.btnMenu).performClick();
		assertTrue(main.menu.isMenuShowing());
		settle();
		shot(main, "start-3-menu");

		// A row shows its screen alone, highlights its row and closes the menu.
		main.menu.findViewById(R.id.layAbout).performClick();
		settle();
		assertFalse(main.menu.isMenuShowing());
		assertTrue(shown(main, R.id.fragmentAbout));
		assertFalse(shown(main, R.id.fragmentHome));
		// The selected row's background is expected to be a plain ColorDrawable in the selection
		// colour.
		assertEquals(main.getResources().getColor(R.color.menuItemSelectedColor),
				((android.graphics.drawable.ColorDrawable) main.menu.findViewById(R.id.layAbout).getBackground()).getColor());

		// Logged out, the header opens the login screen.
		main.menu.showMenu();
		main.menu.findViewById(R.id.imgButtonLogin).performClick();
		settle();
		assertFalse(main.menu.isMenuShowing());
		assertTrue(shown(main, R.id.fragmentLogin));
		assertFalse(shown(main, R.id.fragmentAbout));

		// Back with the menu open only closes it; back on HOME asks before quitting, OK quits.
		main.menu.showMenu();
		main.menu.findViewById(R.id.layHome).performClick();
		main.menu.showMenu();
		// The first back press only closes the open menu and keeps HOME shown; the second, with
		// the menu closed, opens the quit dialog instead of finishing.
		main.onBackPressed();
		settle();
		assertFalse(main.menu.isMenuShowing());
		assertTrue(shown(main, R.id.fragmentHome));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		View root = quit.getWindow().getDecorView();
		assertNotNull(findText(root, main.getString(R.string.msgQuitApp)));
		// findText matches the OK caption whatever case the dialog shows it in.
		findText(root, main.getString(R.string.ok)).performClick();
		assertTrue(main.isFinishing());
	}
}
