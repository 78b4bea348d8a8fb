/*
 * Covers the home feed in MainActivity: its four tabs, bottom and top pulls for paging and
 * reloading, the sort dialog, the reload after a like on the detail screen, a like while logged
 * out and the alert shown without a location. Lists are compared by row titles, with expected
 * titles taken from the seeded ads by id through ads. pull simulates a finger drag on the list's
 * SwipyRefreshLayout parent; CategorySearchTest reuses both ads and pull. Tests poll with
 * waitCount or waitFor because the answers arrive after the clicks.
 */
package com.mirenex.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.activity.AdsDetailActivity;
import com.mirenex.android.activity.MainActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8: the home feed's four tabs, paging, sort, the RELOAD_HOME broadcast, the GPS gate. */
public class HomeFeedTest extends AppTest {

	/**
	 * Setup runs the activity up to resumed but does not wait for loads, so callers wait with
	 * waitCount.
	 */
	static MainActivity openMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.fragmentHome).findViewById(R.id.lsvRealEstate);
	}

	/**
	 * Asks the adapter for a fresh view at position i, so rows off screen can be checked without
	 * being laid out.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Seeded ad titles, by id. */
	static List<String> ads(String... ids) {
		List<String> t = new ArrayList<>();
		for (String id : ids) {
			for (JsonObject a : Backend.rows("ads")) {
				if (a.get("id").getAsString().equals(id)) {
					t.add(a.get("title").getAsString());
				}
			}
		}
		return t;
	}

	static void waitCount(ListView list, int n) {
		// Polls until the adapter holds exactly n rows.
		waitFor(() -> list.getAdapter().getCount() == n);
	}

	/** A finger drag over the feed: down from the top (top == true) or up at the bottom. */
	static void pull(ListView list, boolean top) {
		// For a bottom pull the list is first moved to its last row and then scrolled 10000 px
		// further, so it sits at its end when the drag starts.
		list.setSelection(top ? 0 : list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (!top) {
			list.scrollListBy(10000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		SwipyRefreshLayout sw = (SwipyRefreshLayout) list.getParent();
		// The drag covers 60% of the layout's height: with a height of 1000, a top pull goes 200,
		// 500, 800 and a bottom pull 800, 500, 200. The events are 20 ms apart and share the same
		// down time.
		float x = sw.getWidth() / 2f, from = sw.getHeight() * (top ? 0.2f : 0.8f), to = sw.getHeight() * (top ? 0.8f : 0.2f);
		long t = SystemClock.uptimeMillis();
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, to, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
	}

	static void tab(MainActivity main, int i) {
		((TabLayout) main.findViewById(R.id.tabs)).getChildAt(i).performClick();
	}

	@Test
	public void tabsShowRecentPopularFollowedAndNearbyAds() throws Exception {
		loginAs("sara", "sara123");
		device(24.70, 46.70);
		MainActivity main = openMain();
		ListView list = list(main);
		waitCount(list, 10);
		shot(main, "home-1-recent");
		// Recent: newest first, 10 a page (ads 12 and 13 are not published).
		assertEquals(ads("11", "10", "9", "8", "7", "6", "5", "4", "3", "2"), column(list, R.id.lblrealName));
		View villa = row(list, 0), duplex = row(list, 4), land = row(list, 2), pool = row(list, 9);
		// The price carries thousands separators and a trailing space. A row with a price marked
		// negotiable shows the negotiate string instead.
		assertEquals("1,900,000 ريال ", text(villa, R.id.lblPrice));
		assertEquals(main.getString(R.string.negotiate), text(land, R.id.lblPrice));
		assertEquals(View.GONE, villa.findViewById(R.id.img_status).getVisibility());
		assertEquals(View.VISIBLE, duplex.findViewById(R.id.img_status).getVisibility());
		assertEquals(R.drawable.img_sold, res(duplex.findViewById(R.id.img_status)));
		assertEquals("2 إعجاب", text(pool, R.id.txtLikes));
		assertEquals("2 تعليق", text(pool, R.id.txtComments));
		assertEquals("1 تفضيل", text(pool, R.id.txtFavorites));

		tab(main, 1);
		waitFor(() -> column(list, R.id.lblrealName).equals(ads("2", "10", "4", "7", "11", "1", "5", "8", "3", "6")));
		// The filter icon is hidden on the popular tab and shown again on the followed tab.
		assertEquals(View.GONE, main.findViewById(R.id.icFilter).getVisibility());

		// sara follows only gulf (account 2).
		tab(main, 2);
		waitFor(() -> column(list, R.id.lblrealName).equals(ads("9", "6", "3", "2")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.icFilter).getVisibility());

		tab(main, 3);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Only the first four nearby rows are fixed; the rest of the page is not checked.
		assertEquals(ads("4", "6", "9", "1"), column(list, R.id.lblrealName).subList(0, 4));
		shot(main, "home-2-nearby");

		main.findViewById(R.id.imgSearchHome).performClick();
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentSearch).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragmentHome).getVisibility());
	}

	@Test
	public void bottomPullPagesToTheEndAndTopPullReloads() throws Exception {
		device(24.70, 46.70);
		MainActivity main = openMain();
		ListView list = list(main);
		waitCount(list, 10);
		pull(list, false);
		// 11 ads are published, so page 2 holds just ad 1 and no toast appears for it.
		waitCount(list, 11);
		assertEquals(ads("1"), column(list, R.id.lblrealName).subList(10, 11));
		assertNull(ShadowToast.getTextOfLatestToast());
		pull(list, false);
		settle();
		// A third bottom pull adds nothing, shows the no-more-data toast and leaves the spinner
		// stopped. A top pull then brings back page 1, newest first.
		assertEquals(main.getString(R.string.no_more_data_to_show), ShadowToast.getTextOfLatestToast());
		assertEquals(11, list.getAdapter().getCount());
		assertFalse(((SwipyRefreshLayout) list.getParent()).isRefreshing());
		pull(list, true);
		waitCount(list, 10);
		assertEquals(ads("11"), column(list, R.id.lblrealName).subList(0, 1));
	}

	@Test
	public void failedOrOfflinePullLeavesItsPageAndALateAnswerAfterLeavingIsSafe() throws Exception {
		device(24.70, 46.70);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = list(main);
		waitCount(list, 10);
		backendDown(true);
		pull(list, false);
		// The failed page is kept. The offline pull below then shows no_connection at once,
		// checked without waiting, and the third pull still gets page 2.
		waitToast(main.getString(R.string.error_loading));
		backendDown(false);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is the offline state; the saved info is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(list, false);
		assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		pull(list, false); // page 2 after all
		waitCount(list, 11);
		assertEquals(ads("1"), column(list, R.id.lblrealName).subList(10, 11));

		backendDown(true); // the screen is gone before the failed reload answers
		pull(list, true);
		controller.pause().stop().destroy();
		// The activity is destroyed before the failed reload answers. The error toast must still
		// arrive without the test failing.
		waitToast(main.getString(R.string.error_loading));
	}

	@Test
	public void sortDialogOrdersByNameAndTheArrowFlips() throws Exception {
		device(24.70, 46.70);
		MainActivity main = openMain();
		ListView list = list(main);
		waitCount(list, 10);
		main.findViewById(R.id.icFilter).performClick();
		Dialog sort = ShadowDialog.getLatestDialog();
		shot(main, "home-3-sort");
		sort.findViewById(R.id.rlt_by_name_asc).performClick();
		assertFalse(sort.isShowing());
		waitCount(list, 10);
		// Java string order (compareTo) over all 11 published titles; page 1 must be its first 10.
		List<String> asc = publishedAds().map(ad -> ad.get("title").getAsString()).sorted().toList();
		assertEquals(asc.subList(0, 10), column(list, R.id.lblrealName));
		View arrow = sort.findViewById(R.id.ic_sort_name_asc);
		assertEquals(R.drawable.ic_arrow_down, res(arrow));
		// The next page keeps the order.
		pull(list, false);
		waitCount(list, 11);
		// The second page continues the same order, so all 11 titles end up in ascending order.
		assertEquals(asc, column(list, R.id.lblrealName));
		// A second tap sorts descending and the arrow points up.
		main.findViewById(R.id.icFilter).performClick();
		// The dialog from the first opening is clicked again, so the test expects the same dialog
		// to be reused. Its arrow view is read again below.
		sort.findViewById(R.id.rlt_by_name_asc).performClick();
		// With 11 titles, asc.get(10) is the last ascending title and so the first one in
		// descending order.
		waitFor(() -> list.getAdapter().getCount() == 10 && row(list, 0, R.id.lblrealName).equals(asc.get(10)));
		List<String> desc = new ArrayList<>(asc);
		Collections.reverse(desc);
		assertEquals(desc.subList(0, 10), column(list, R.id.lblrealName));
		assertEquals(R.drawable.ic_arrow_up, res(arrow));
	}

	@Test
	public void rowTapOpensDetailAndALikeThereReloadsTheFeed() throws Exception {
		loginAs("sara", "sara123");
		device(24.70, 46.70);
		MainActivity main = openMain();
		ListView list = list(main);
		waitCount(list, 10);
		assertEquals("0 إعجاب", row(list, 0, R.id.txtLikes));
		list.getChildAt(0).findViewById(R.id.crd_ads).performClick();
		// Opening row 0, ad 11, must raise its seeded view count by one, to 151.
		waitFor(() -> Backend.rows("ads").stream().anyMatch(a -> a.get("id").getAsString().equals("11")
				&& a.get("views").getAsInt() == 151));

		AdsDetailActivity detail = follow(main, AdsDetailActivity.class);
		assertEquals("11", detail.getIntent().getStringExtra("realId"));
		waitFor(() -> text(detail, R.id.lblTitle).equals("فيلا دورين للبيع"));
		assertEquals("0 إعجاب", text(detail, R.id.txtLikes));
		detail.findViewById(R.id.llLikes).performClick();
		// The like is waited for in the backend's likes relation before going back.
		waitFor(() -> Backend.relation("likes").contains("3/11"));
		detail.onBackPressed();
		// Only the broadcast can reload here: MainActivity was never paused.
		waitFor(() -> list.getAdapter().getCount() == 10 && row(list, 0, R.id.txtLikes).equals("1 إعجاب"));
	}

	@Test
	public void loggedOutLikeOnARowAsksToLogInAndChangesNothing() throws Exception {
		device(24.70, 46.70);
		MainActivity main = openMain();
		ListView list = list(main);
		waitCount(list, 10);
		list.getChildAt(0).findViewById(R.id.llLikes).performClick();
		// The row's like counter and icon must stay unchanged after the login toast.
		assertEquals("فضلاً قم بتسجيل الدخول", ShadowToast.getTextOfLatestToast());
		View villa = row(list, 0);
		assertEquals("0 إعجاب", text(villa, R.id.txtLikes));
		assertEquals(R.drawable.ic_like_line, res(villa.findViewById(R.id.imgLikes)));
	}

	@Test
	public void withoutLocationTheSettingsAlertShowsAndNothingLoads() throws Exception {
		// No location is given, so the feed must stay empty and the location settings alert must
		// show.
		device(null, null);
		MainActivity main = openMain();
		settle();
		// The other screens' loading dialogs are ProgressDialogs, which are AlertDialogs too.
		AlertDialog alert = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only a dialog whose class is exactly AlertDialog is kept; the last one shown wins.
			alert = d.getClass() == AlertDialog.class ? (AlertDialog) d : alert;
		}
		assertTrue(alert.isShowing());
		assertEquals("إعدادات الموقع", shadowOf(alert).getTitle().toString());
		assertEquals(0, list(main).getAdapter().getCount());
		// The positive button must start the system location settings screen.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(main).getNextStartedActivity().getAction());
	}
}
