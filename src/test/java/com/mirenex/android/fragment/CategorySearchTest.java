/*
 * Drives the category list, the sub-category screen, the search form and the results screen
 * through real clicks under Robolectric. Each test opens MainActivity at a fixed device location
 * and picks a menu row. It then follows the intents each screen starts and checks their extras,
 * the ads put into GlobalValue.listRealEstate and the rows the next screen shows. Expected ads
 * come from the seeded backend rows through HomeFeedTest.ads, so they follow the seed data.
 * backendDown is switched on and off around single steps to exercise failed requests.
 */
package com.mirenex.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.ResultSearchActvity;
import com.mirenex.android.activity.SubCategoryActivity;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.CategoryObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import backend.Backend;

import static com.mirenex.android.fragment.HomeFeedTest.ads;
import static com.mirenex.android.fragment.HomeFeedTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11: categories, sub-categories, search with filters, the results screen. */
public class CategorySearchTest extends AppTest {

	/**
	 * The location is set before the activity is built, so it is in place from setup onward.
	 * settle runs after setup and again after the menu click so the chosen fragment has finished
	 * loading.
	 */
	static MainActivity openMenuRow(int row) {
		device(24.70, 46.70);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.menu.findViewById(row).performClick();
		settle();
		return main;
	}

	/** The rows a RecyclerView (the stand-in: a scroll view over a linear layout) shows. */
	static ViewGroup rows(RecyclerView rv) {
		// The rows sit two levels down: the first child, then that child's first child. names and
		// tap both index into this group, so index i is the i-th row as laid out.
		return (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Reads the lbl_name text of every row in display order; rows is looked up again on each pass
	 * rather than cached.
	 */
	static List<String> names(RecyclerView rv) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < rows(rv).getChildCount(); i++) {
			t.add(text(rows(rv).getChildAt(i), R.id.lbl_name));
		}
		return t;
	}

	/**
	 * The click goes to the rlt_cate view inside row i, not to the row view itself.
	 */
	static void tap(RecyclerView rv, int i) {
		rows(rv).getChildAt(i).findViewById(R.id.rlt_cate).performClick();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the value found while polling is
	 * kept in the one-slot array instead of being fetched a second time. waitFor keeps polling
	 * until a start shows up.
	 */
	static Intent next(Activity from) {
		Intent[] in = new Intent[1];
		waitFor(() -> (in[0] = shadowOf(from).getNextStartedActivity()) != null);
		return in[0];
	}

	/**
	 * Lists the ad names left in the static GlobalValue.listRealEstate by the screen that launched
	 * the results, in list order.
	 */
	static List<String> handedOver() {
		List<String> t = new ArrayList<>();
		for (AdsObj a : GlobalValue.listRealEstate) {
			t.add(a.getName());
		}
		return t;
	}

	/**
	 * The results activity is built from the intent exactly as received, so it sees the same
	 * extras. Callers reach the activity again through the list's context.
	 */
	static ListView results(Intent in) {
		ResultSearchActvity res = Robolectric.buildActivity(ResultSearchActvity.class, in).setup().get();
		return (ListView) res.findViewById(R.id.lsvRealEstate);
	}

	@Test
	public void categoryRowOpensSubCategoriesAndTheirAds() throws Exception {
		MainActivity main = openMenuRow(R.id.layCate);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentCategory).getVisibility());
		RecyclerView cats = (RecyclerView) main.findViewById(R.id.rcl_category);
		// Index 0 is the "all" row; resultsScreenPagesAndSorts taps it and gets an empty cateId.
		// Tapping index 1 here must send cateId "1" with its name.
		assertEquals(List.of("الكل", "شقق", "فلل", "أراضي", "عقار تجاري"), names(cats));
		shot(main, "cate-1-categories");
		tap(cats, 1);
		Intent in = next(main);
		assertEquals(SubCategoryActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("cateId"));
		assertEquals("شقق", in.getStringExtra("category"));
		// The two sub-categories carried in the intent are the two names the sub-category screen
		// must list below.
		assertEquals(2, ((ArrayList<CategoryObj>) in.getSerializableExtra("categories")).size());

		SubCategoryActivity sub = Robolectric.buildActivity(SubCategoryActivity.class, in).setup().get();
		RecyclerView subs = (RecyclerView) sub.findViewById(R.id.rcl_sub_category);
		assertEquals("شقق", text(sub, R.id.lblTitle));
		assertEquals(List.of("شقة سكنية", "استوديو"), names(subs));
		shot(sub, "cate-2-subcategories");
		tap(subs, 0);
		Intent res = next(sub);
		assertEquals(ResultSearchActvity.class.getName(), res.getComponent().getClassName());
		assertEquals("1", res.getStringExtra("cateId"));
		assertEquals("11", res.getStringExtra("subCateId"));
		// Sub-category 11 holds ads 10, 8 and 1. They must appear in this order both in the shared
		// static list and in the rows the results screen draws from it.
		assertEquals(ads("10", "8", "1"), handedOver());
		assertEquals(ads("10", "8", "1"), column(results(res), R.id.lblrealName));

		// The studio sub-category loses its only published ad: the no-results toast, no screen.
		for (JsonObject a : Backend.rows("ads")) {
			// Status "0" is set on the seeded row itself, so the next request for the studio
			// sub-category finds nothing published.
			if (a.get("id").getAsString().equals("4")) {
				a.addProperty("status", "0");
			}
		}
		tap(subs, 1);
		// The toast is polled for because the empty answer arrives later. The assertNull after it
		// shows that no results screen was started.
		waitFor(() -> sub.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(sub).getNextStartedActivity());
	}

	@Test
	public void searchWithSeveralFiltersFindsExactlyTheMatchingAds() throws Exception {
		MainActivity main = openMenuRow(R.id.laySearch);
		View form = main.findViewById(R.id.fragmentSearch);
		assertEquals(View.VISIBLE, form.getVisibility());
		Spinner cate = (Spinner) form.findViewById(R.id.spn_cate), subCate = (Spinner) form.findViewById(R.id.spn_subcate);
		Spinner city = (Spinner) form.findViewById(R.id.spn_city), role = (Spinner) form.findViewById(R.id.spn_role);
		// The category and city spinners fill only after their requests answer, so counts are read
		// only once both have adapters.
		waitFor(() -> cate.getAdapter() != null && city.getAdapter() != null);
		assertEquals(5, cate.getAdapter().getCount());
		assertEquals(6, city.getAdapter().getCount());
		// Rent, apartments > residential apartment, individual sellers.
		form.findViewById(R.id.btnRent).performClick();
		cate.setSelection(1);
		// Idling the main looper for 100 ms lets the category selection fill the sub-category
		// spinner. Selection 1 there then maps to subCateId "11", as the intent check shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, subCate.getAdapter().getCount());
		subCate.setSelection(1);
		role.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shot(main, "search-1-form");
		form.findViewById(R.id.btnSearchBuy).performClick();
		Intent in = next(main);
		assertEquals(ResultSearchActvity.class.getName(), in.getComponent().getClassName());
		// btnRent gives type "2". latitude is the 24.70 set in openMenuRow, written as "24.7".
		assertEquals("2", in.getStringExtra("type"));
		assertEquals("1", in.getStringExtra("cateId"));
		assertEquals("11", in.getStringExtra("subCateId"));
		assertEquals("1", in.getStringExtra("role"));
		assertEquals("24.7", in.getStringExtra("latitude"));
		// Ad 1 is for sale, 4 is a studio, 5 and 6 are commercial, 12 and 13 are not published.
		assertEquals(ads("10", "8"), handedOver());
		ListView list = results(in);
		assertEquals(ads("10", "8"), column(list, R.id.lblrealName));
		shot((Activity) list.getContext(), "search-2-results");
	}

	@Test
	public void searchWithNoMatchShowsTheToast() throws Exception {
		MainActivity main = openMenuRow(R.id.laySearch);
		View form = main.findViewById(R.id.fragmentSearch);
		waitFor(() -> ((Spinner) form.findViewById(R.id.spn_city)).getAdapter() != null);
		((EditText) form.findViewById(R.id.txtSeachName)).setText("قصر");
		((SeekBar) form.findViewById(R.id.sbDistance)).setProgress(3);
		// A progress of 3 must show "3 كم" before the search is sent.
		assertEquals("3 كم", text(form, R.id.txtDistance));
		form.findViewById(R.id.btnSearchBuy).performClick();
		// The name filter matches no ad, so the search toast shows and no screen is started.
		waitFor(() -> main.getString(R.string.no_search_result).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void citiesLoadAgainAfterAFailedRequest() throws Exception {
		// The backend is down only while the search fragment first loads, so its city request
		// fails. Switching to home and back to search must ask again and fill all 6 cities.
		backendDown(true);
		MainActivity main = openMenuRow(R.id.laySearch);
		backendDown(false);
		View form = main.findViewById(R.id.fragmentSearch);
		Spinner city = (Spinner) form.findViewById(R.id.spn_city);
		main.menu.findViewById(R.id.layHome).performClick();
		main.menu.findViewById(R.id.laySearch).performClick();
		waitFor(() -> city.getAdapter() != null);
		assertEquals(6, city.getAdapter().getCount());
		form.findViewById(R.id.btnSearchBuy).performClick();
		assertEquals(ResultSearchActvity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void pickedDateIsSentInAZoneWithAnUncommonAbbreviation() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is changed for the whole JVM, so it is put back in finally even when an
		// assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
		try {
			MainActivity main = openMenuRow(R.id.laySearch);
			View form = main.findViewById(R.id.fragmentSearch);
			waitFor(() -> ((Spinner) form.findViewById(R.id.spn_city)).getAdapter() != null);
			((Spinner) form.findViewById(R.id.spn_date)).setSelection(1); // before
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			form.findViewById(R.id.rlt_date).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Android months count from 0, so 0 is January and the label must read "Jan 15, 2030".
			picker.updateDate(2030, 0, 15);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Jan 15, 2030", text(form, R.id.lbl_date));
			form.findViewById(R.id.btnSearchBuy).performClick();
			Intent in = next(main);
			assertEquals("1", in.getStringExtra("timeOption"));
			// The date extra is epoch seconds. Read back in the same zone, it must fall on the
			// picked day whatever the time of day.
			assertEquals(LocalDate.of(2030, 1, 15), Instant.ofEpochSecond(Long.parseLong(in.getStringExtra("date")))
					.atZone(ZoneId.of("Asia/Riyadh")).toLocalDate());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void resultsScreenPagesAndSorts() throws Exception {
		MainActivity main = openMenuRow(R.id.layCate);
		tap((RecyclerView) main.findViewById(R.id.rcl_category), 0);
		Intent in = next(main);
		// The "all" row sends an empty cateId, so the results cover every published ad: 10 on page
		// 1 and one more on page 2.
		assertEquals("", in.getStringExtra("cateId"));
		ListView list = results(in);
		ResultSearchActvity res = (ResultSearchActvity) list.getContext();
		assertEquals(10, column(list, R.id.lblrealName).size());
		backendDown(true);
		// A failed page must not advance the page counter. The retry below then gets page 2 and
		// brings the count to 11.
		pull(list, false); // page 2 fails: the next pull asks for it again
		settle();
		backendDown(false);
		pull(list, false);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(ads("1"), column(list, R.id.lblrealName).subList(10, 11));
		// Past the last page nothing is added.
		pull(list, false);
		settle();
		assertEquals(11, list.getAdapter().getCount());

		// On the results screen, icMapHome opens the same sort dialog the home feed uses.
		res.findViewById(R.id.icMapHome).performClick();
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.rlt_by_viewed_asc).performClick();
		// Ascending view counts over page 1. A down arrow on the chosen row marks ascending.
		List<String> byViews = ads("9", "6", "3", "8", "5", "1", "11", "7", "4", "10");
		waitFor(() -> column(list, R.id.lblrealName).equals(byViews));
		assertEquals(R.drawable.ic_arrow_down, res(sort.findViewById(R.id.ic_sort_viewed_asc)));
		// A top pull reloads page 1 in the chosen order.
		pull(list, true);
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals(byViews, column(list, R.id.lblrealName));
		backendDown(true);
		// After the failed reload the list must stay empty. The scroll below checks that no stale
		// rows and no extra page come back.
		pull(list, true); // the list is cleared and the reload fails
		settle();
		list.scrollListBy(1000); // the user scrolls the emptied list
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getAdapter().getCount());
	}
}
