package com.mirenex.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-16 and 19: ad detail, like, bookmark, my bookmarks, the seller's ads. */
public class AdsDetailTest extends AppTest {

	@Test
	public void listRowOpensDetailWithGalleryAndSellerAndCountsView() throws Exception {
		// The device gets a location before MainActivity is built, so the home screen starts out
		// with one.
		device(24.7, 46.7);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.findViewById(R.id.fragmentHome);
		ListView list = home.findViewById(R.id.lsvRealEstate);
		// A full first page holds 10 rows, so this count shows that the first reply has been
		// shown.
		waitFor(() -> list.getAdapter().getCount() == 10);
		((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(1).performClick(); // "popular": ad 2 has most views
		// Right after the tab switch the adapter may still hold the old 10 rows, so the first
		// row's id is also checked to confirm the reordered list replaced them.
		waitFor(() -> list.getAdapter().getCount() == 10 && row(list, 0, R.id.lblRealId).equals("2"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.crd_ads).performClick();
		// The tap is confirmed on the backend side: the second seeded ad's view counter must reach
		// 341.
		waitFor(() -> Backend.rows("ads").get(1).get("views").getAsInt() == 341);

		AdsDetailActivity detail = follow(main, AdsDetailActivity.class);
		// A filled agent name is taken as the sign that the detail reply has been displayed.
		waitFor(() -> text(detail, R.id.lbl_agent_name).length() > 0);
		JsonObject ad = Backend.rows("ads").get(1);
		assertEquals(ad.get("title").getAsString(), text(detail, R.id.lblTitle));
		assertEquals("2,400,000 ريال ", text(detail, R.id.lblPrice));
		assertEquals("فلل - فيلا مستقلة", text(detail, R.id.lbl_cate));
		assertEquals("الموقع: جدة", text(detail, R.id.lbl_location));
		// The day may take either of two values, so a pattern is matched rather than fixed text.
		assertTrue(text(detail, R.id.lbl_posted), text(detail, R.id.lbl_posted).matches("تاريخ النشر: 0[56] \\S+, 2025"));
		assertEquals(ad.get("description").getAsString(), text(detail, R.id.lbl_detail));
		assertEquals("عقارات الخليج", text(detail, R.id.lbl_agent_name));
		assertEquals(detail.getString(R.string.company), text(detail, R.id.lbl_role));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgIsverified).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llMap).getVisibility());
		assertEquals("2 إعجاب", text(detail, R.id.txtLikes));
		assertEquals("2 تعليق", text(detail, R.id.txtComments));
		assertEquals("1 تفضيل", text(detail, R.id.txtFavorites));

		// gallery: the main image first, then the ad's one gallery image; a tap swaps the main image
		ViewGroup thumbs = (ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.rcl_gallery)).getChildAt(0)).getChildAt(0);
		// The thumbnail row is reached two child levels below rcl_gallery. Two children means the
		// main image plus the ad's single gallery image.
		assertEquals(2, thumbs.getChildCount());
		ImageView mainImage = detail.findViewById(R.id.imgRealEsate);
		// Images load asynchronously, and pixel returns 0 until a bitmap drawable is set.
		waitFor(() -> pixel(mainImage) != 0);
		int before = pixel(mainImage);
		shot(detail, "detail-1");
		// This only proves a swap if the two pictures differ at their centre pixel.
		thumbs.getChildAt(1).findViewById(R.id.img_gallery).performClick();
		waitFor(() -> pixel(mainImage) != before);
	}

	@Test
	public void likeAndUnlikeAreStoredAndShown() throws Exception {
		// The account is logged in before the screen opens, so each like tap is sent for it; 4/2
		// is the relation entry linking this account to ad 2.
		loginAs("khalid", "khalid123");
		AdsDetailActivity detail = openDetail("2");
		ImageView icon = detail.findViewById(R.id.imgLikes);
		assertEquals(R.drawable.ic_like_line, res(icon));
		detail.findViewById(R.id.llLikes).performClick();
		// Unlike a bookmark, each like tap goes to the backend at once, moving the count from 2 to
		// 3 and back to 2.
		waitFor(() -> text(detail, R.id.txtLikes).equals("3 إعجاب"));
		assertTrue(Backend.relation("likes").contains("4/2"));
		assertEquals(R.drawable.ic_thumb_up_grey, res(icon));
		detail.findViewById(R.id.llLikes).performClick();
		waitFor(() -> text(detail, R.id.txtLikes).equals("2 إعجاب"));
		assertFalse(Backend.relation("likes").contains("4/2"));
		assertEquals(R.drawable.ic_like_line, res(icon));
	}

	@Test
	public void loggedOutLikeAndBookmarkAskToLogIn() throws Exception {
		// No login is done here, and resetState has cleared the preference store, so the screen
		// runs logged out.
		AdsDetailActivity detail = openDetail("3");
		assertEquals(detail.getString(R.string.negotiate), text(detail, R.id.lblPrice));
		detail.findViewById(R.id.llLikes).performClick();
		settle();
		assertEquals("فضلاَ قم بتسجيل الدخول", ShadowToast.getTextOfLatestToast());
		// Settling first gives any stray request time to land; the likes relation must still hold
		// only its 3 seeded entries.
		assertEquals(3, Backend.relation("likes").size());
		assertEquals("0 إعجاب", text(detail, R.id.txtLikes));
		detail.findViewById(R.id.imgFav).performClick();
		// This is checked without waiting, so the toast must be raised synchronously on the click.
		assertEquals(detail.getString(R.string.please_relogin_to_use_this_function), ShadowToast.getTextOfLatestToast());
		assertEquals("0 تفضيل", text(detail, R.id.txtFavorites));
		detail.findViewById(R.id.btnBack).performClick();
		settle();
		// Leaving the screen sends nothing either: only the 2 seeded bookmarks remain.
		assertEquals(2, Backend.relation("bookmarks").size());
	}

	@Test
	public void bookmarkIsSentOnceOnLeavingAndOnlyWhenChanged() throws Exception {
		loginAs("khalid", "khalid123");
		AdsDetailActivity detail = openDetail("2");
		detail.findViewById(R.id.imgFav).performClick();
		// The count (1 to 2) and the icon change locally at once, before anything is sent.
		assertEquals("2 تفضيل", text(detail, R.id.txtFavorites));
		assertEquals(R.drawable.ic_heart_fill, res(detail.findViewById(R.id.imgFav)));
		settle();
		assertFalse(Backend.relation("bookmarks").contains("4/2")); // nothing sent while on the screen
		detail.findViewById(R.id.btnBack).performClick();
		// Leaving the screen is what sends the change; the wait is needed because the request runs
		// on another thread.
		waitFor(() -> Backend.relation("bookmarks").contains("4/2"));
		assertTrue(detail.isFinishing());

		AdsDetailActivity again = openDetail("2"); // loaded as bookmarked: off and on again sends nothing
		assertEquals(R.drawable.ic_heart_fill, res(again.findViewById(R.id.imgFav)));
		// img_fav is tapped twice, ending where it started, so nothing changed and the entry must
		// survive.
		again.findViewById(R.id.img_fav).performClick();
		again.findViewById(R.id.img_fav).performClick();
		again.findViewById(R.id.btnBack).performClick();
		settle();
		assertTrue(Backend.relation("bookmarks").contains("4/2"));

		AdsDetailActivity third = openDetail("2");
		third.findViewById(R.id.imgFav).performClick();
		// This tap removes the bookmark, so the count drops from 2 to 1 and leaving sends the
		// removal.
		assertEquals("1 تفضيل", text(third, R.id.txtFavorites));
		third.findViewById(R.id.btnBack).performClick();
		waitFor(() -> !Backend.relation("bookmarks").contains("4/2"));
	}

	@Test
	public void myBookmarksListSortAndPaging() throws Exception {
		for (String id : new String[]{"1", "3", "5", "6", "7", "8", "9", "10", "11"}) {
			// These are added straight through the API, so 11 bookmarks is one more than a page of
			// 10.
			api("bookmark?userId=3&type=1&adsId=" + id); // sara has 2 and 4 already: 11 in all
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// The account is stored only after the screens exist, so the bookmarks screen must read it
		// when opened.
		loginAs("sara", "sara123"); // after the screens were made
		main.menu.findViewById(R.id.layBookMarks).performClick();
		View favorite = main.findViewById(R.id.fragmentFavorite);
		ListView list = favorite.findViewById(R.id.lsvRealEstate);
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("11", row(list, 0, R.id.lblRealId)); // newest bookmark first
		shot(main, "bookmarks-1");

		// Later compared with all 11 rows, so the bookmarked ads are taken to be exactly the
		// published ones.
		List<String> titles = publishedAds().map(ad -> ad.get("title").getAsString()).sorted().toList();
		// icLoadMore opens the sort dialog, where name-ascending is then chosen.
		favorite.findViewById(R.id.icLoadMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlt_by_name_asc).performClick();
		// The count is already 10 before the re-sort, so the first title is what shows the new
		// order arrived.
		waitFor(() -> list.getAdapter().getCount() == 10 && row(list, 0, R.id.lblrealName).equals(titles.get(0)));
		settle();
		assertEquals(titles.subList(0, 10), column(list, R.id.lblrealName));

		backendDown(true); // a failed next page is asked for again by the next pull
		pull(favorite.findViewById(R.id.sw_properties), list);
		waitToast(main.getString(R.string.error_loading));
		backendDown(false);
		pull(favorite.findViewById(R.id.sw_properties), list);
		// After the failed pull the count stayed at 10; this pull fetches page 2 and yields all
		// 11.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(titles, column(list, R.id.lblrealName));
		pull(favorite.findViewById(R.id.sw_properties), list);
		// A pull past the last page only toasts and adds no rows.
		waitFor(() -> main.getString(R.string.no_more_data_to_show).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getAdapter().getCount());

		main.menu.findViewById(R.id.layHome).performClick();
		// Switching away and back reloads from page 1 in the default newest-first order.
		main.menu.findViewById(R.id.layBookMarks).performClick(); // back on page 1
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("11", row(list, 0, R.id.lblRealId));
		// performClick returns true only when a click listener ran.
		assertTrue(favorite.findViewById(R.id.icMapHome).performClick()); // the map of all ads

		backendDown(true); // a failed reload leaves no stale rows
		// false pulls down from the top, which is a reload rather than a next page.
		pull(favorite.findViewById(R.id.sw_properties), list, false);
		waitToast(main.getString(R.string.error_loading));
		list.scrollListBy(200); // the user scrolls
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After the failed reload and a scroll, no row views are laid out, so the old rows were
		// cleared.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void sellerAdsFromDetailWithSortAndEnd() throws Exception {
		AdsDetailActivity detail = openDetail("2");
		detail.findViewById(R.id.btnViewProperties).performClick();
		AdsBySeller seller = follow(detail, AdsBySeller.class);
		ListView list = seller.findViewById(R.id.lsvRealEstate);
		// All four of the seller's public ads fit on one page.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(List.of("9", "6", "3", "2"), column(list, R.id.lblRealId)); // gulf's public ads, newest first
		shot(seller, "seller-ads-1");

		List<String> sorted = new ArrayList<>(column(list, R.id.lblrealName));
		Collections.sort(sorted);
		// Guards against the list already being in name order, which would let the sort check pass
		// without sorting.
		assertNotEquals(sorted, column(list, R.id.lblrealName));
		seller.findViewById(R.id.icLoadMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlt_by_name_asc).performClick();
		// The count is 4 both before and after the re-sort, so the first title marks the new
		// order.
		waitFor(() -> list.getAdapter().getCount() == 4 && row(list, 0, R.id.lblrealName).equals(sorted.get(0)));
		assertEquals(sorted, column(list, R.id.lblrealName));

		pull(seller.findViewById(R.id.sw_properties), list);
		waitFor(() -> seller.getString(R.string.no_more_data_to_show).equals(ShadowToast.getTextOfLatestToast()));
		// The list had a single page, so the pull only reports that there is no more data.
		assertEquals(4, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).findViewById(R.id.crd_ads).performClick();
		Intent next = shadowOf(seller).getNextStartedActivity();
		// A row tap passes that row's ad id in the realId extra.
		assertEquals(column(list, R.id.lblRealId).get(0), next.getStringExtra("realId"));
	}

	@Test
	public void tapsWhileTheAdIsMissingAskToWait() throws Exception {
		loginAs("khalid", "khalid123");
		// The backend goes down before the activity is built, so the detail load fails.
		backendDown(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsDetailActivity.class).putExtra("realId", "2");
		AdsDetailActivity detail = Robolectric.buildActivity(AdsDetailActivity.class, intent).setup().get();
		waitToast(detail.getString(R.string.error_loading));
		for (int id : new int[]{R.id.lbl_contact, R.id.btnViewProperties, R.id.llLikes, R.id.llComments, R.id.imgFav}) {
			// The toast is cleared before each tap, so a toast left from the previous control
			// cannot satisfy the check.
			ShadowToast.reset();
			detail.findViewById(id).performClick();
			assertEquals("الرجاء الإنتظار", ShadowToast.getTextOfLatestToast());
		}
		// None of the five controls started another screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.btnBack).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void sellerAdsFailedPageIsAskedAgain() throws Exception {
		publishedAds().forEach(ad -> ad.addProperty("accountId", "2")); // gulf's now: 11 published ads
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AdsBySeller.class).putExtra("idAgent", "2");
		AdsBySeller seller = Robolectric.buildActivity(AdsBySeller.class, in).setup().get();
		ListView list = seller.findViewById(R.id.lsvRealEstate);
		SwipyRefreshLayout sw = seller.findViewById(R.id.sw_properties);
		// The first page shows 10 of the seller's 11 ads.
		waitFor(() -> list.getAdapter().getCount() == 10);
		backendDown(true);
		pull(sw, list); // page 2 fails
		waitToast(seller.getString(R.string.error_loading));
		backendDown(false);
		pull(sw, list);
		// The failed page 2 is requested again on the next pull, completing the list at 11.
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	// ---- helpers, shared with CommentTest and ChatTest

	static int pixel(ImageView image) {
		Drawable d = image.getDrawable();
		// Anything but a bitmap counts as not loaded yet.
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		android.graphics.Bitmap bm = ((BitmapDrawable) d).getBitmap();
		// This samples the centre pixel. A fully transparent black centre also reads as 0, the
		// same value as not loaded.
		return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
	}

	static AdsDetailActivity openDetail(String realId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsDetailActivity.class).putExtra("realId", realId);
		AdsDetailActivity detail = Robolectric.buildActivity(AdsDetailActivity.class, intent).setup().get();
		// Returns only once the agent name is filled, meaning the ad has been shown.
		waitFor(() -> text(detail, R.id.lbl_agent_name).length() > 0);
		return detail;
	}

	/** Scrolls the list to its end and pulls it up, as a finger does. */
	static void pull(SwipyRefreshLayout sw, ListView list) {
		// Defaults to a pull up from the end of the list, which asks for the next page.
		pull(sw, list, true);
	}

	/** Scrolls the list to its end (or top) and pulls it up (or down), as a finger does. */
	static void pull(SwipyRefreshLayout sw, ListView list, boolean bottom) {
		// The selection is skipped when no adapter is set yet, but the gesture is still sent.
		if (list.getAdapter() != null) {
			// For 10 rows the list jumps to index 9, so the gesture starts at its end.
			list.setSelection(bottom ? list.getAdapter().getCount() - 1 : 0);
		}
		// Idling applies the new selection's layout before the touches arrive.
		shadowOf(Looper.getMainLooper()).idle();
		float density = sw.getResources().getDisplayMetrics().density;
		// The start point is 10 dp inside the edge; at density 1 and a height of 800 px, a bottom
		// pull starts at y 790.
		float x = sw.getWidth() / 2f, y0 = bottom ? sw.getHeight() - 10 * density : 10 * density;
		// The finger travels 150 dp, so that example ends at y 640.
		float y1 = bottom ? y0 - 150 * density : y0 + 150 * density;
		long t = SystemClock.uptimeMillis();
		// All three events share the same down time, so the layout reads them as one gesture.
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// The move comes 50 ms after the down and the up 100 ms after it, mimicking a quick drag.
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
	}
}
