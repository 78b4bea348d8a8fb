/*
 * Robolectric tests that drive the sellers tab of MainActivity and the seller profile
 * (ContactActivity), with its report and inquiry screens, against the in-process Backend. They
 * assert on rows, toasts and stored Backend rows. openSellers builds the activity and keeps it in
 * controller and main, which tab() and each later step read, so it must run first. row forces a
 * layout so that a position's view exists before it is read or clicked, and pull feeds the swipe
 * layout one synthetic drag. backendDown turns failures on and off between steps to reach the
 * error paths.
 */
package com.mirenex.android.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.activity.ContactActivity;
import com.mirenex.android.activity.CreateMessageActivity;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.ReportSellerActivity;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20, 21, 23-27: the sellers tab, the followed tab, follow/unfollow, the profile, report, inquiry. */
public class SellersTest extends AppTest {

	/**
	 * Kept after openSellers so that a test can pause and resume the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Opens the app and taps the sellers row of the menu; returns the sellers list once loaded. */
	private ListView openSellers() {
		// setup() takes the activity through create, start and resume, so the menu and the
		// fragment's views exist before the click.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.menu.findViewById(R.id.layAgent).performClick();
		ListView list = tab().findViewById(R.id.lsvAgent);
		// The adapter is set and filled after the click, so this waits for at least one seller to
		// be listed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		settle();
		return list;
	}

	/**
	 * Looked up again on each call through main, so it follows whichever activity openSellers last
	 * built.
	 */
	private View tab() {
		return main.findViewById(R.id.fragmentAgent);
	}

	/** The row as shown, scrolled to: the window is laid out again at its size. */
	private static View row(ListView list, int position) {
		// setSelection only asks the list to scroll. The measure and layout passes below, at the
		// root's own width and height as EXACTLY specs, make the list create the child views for
		// the new position.
		list.setSelection(position);
		View d = list.getRootView();
		for (int i = 0; i < 2; i++) {
			d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
			d.layout(0, 0, d.getWidth(), d.getHeight());
		}
		// Children are indexed from the first visible position: with rows 2 to 5 on screen,
		// position 3 is child 1, and a position still off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(ListView list, int position) {
		return text(row(list, position), R.id.lblNameAgent);
	}

	/** Scrolled to the list's top (or end), a finger drags the swipe layout down (or up). */
	private static void pull(View sw, ListView list, boolean top) {
		// Scrolling to the first or last row leaves the list unable to scroll further in the
		// drag's direction, so the swipe layout takes the gesture instead of the list.
		row(list, top ? 0 : list.getAdapter().getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Ten pixels in from each edge: for a layout 800 high, a top pull drags from y 10 to 790
		// and a bottom pull from 790 to 10.
		float from = top ? 10 : sw.getHeight() - 10, to = top ? sw.getHeight() - 10 : 10;
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// DOWN is at from, and MOVE and UP are both at to, all at x 100 and time t; recycle
			// returns each event to the pool once it is dispatched.
			MotionEvent ev = MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? from : to, 0);
			sw.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/**
	 * With four sellers, a bottom pull gives the no-more-data toast and a top pull refreshes back
	 * to four. A blank search is refused by toast, and a search by button or keyboard replaces the
	 * list with its matches or shows the empty-state label.
	 */
	@Test
	public void sellersListPagesRefreshesAndSearchesByName() throws Exception {
		ListView list = openSellers();
		shot(main, "sellers-1-list");
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("أحمد علي", name(list, 0));
		assertEquals("شركة", text(row(list, 1), R.id.lblType));
		// gulf's row view, with its photo, reused for khalid, who has none: the default avatar shows
		View reused = list.getAdapter().getView(1, null, list);
		waitFor(() -> ((ImageView) reused.findViewById(R.id.imgAgent)).getDrawable() != null);
		// Binding position 3 into that same view must replace the photo with the default avatar.
		list.getAdapter().getView(3, reused, list);
		assertEquals("خالد حسن", text(reused, R.id.lblNameAgent));
		assertEquals(R.drawable.avatar_default, res(reused.findViewById(R.id.imgAgent)));

		SwipyRefreshLayout sw = tab().findViewById(R.id.sw_agent);
		pull(sw, list, false);
		assertEquals("لا توجد بيانات أخرى", ShadowToast.getTextOfLatestToast());
		pull(sw, list, true);
		assertTrue(sw.isRefreshing());
		waitFor(() -> !sw.isRefreshing());
		assertEquals(4, list.getAdapter().getCount());
		pull(sw, list, false); // on past page 1: a search still starts at page 1

		EditText search = tab().findViewById(R.id.txt_search);
		// Whitespace only: the tab refuses it with a toast and keeps its four rows.
		search.setText("  ");
		tab().findViewById(R.id.img_search).performClick();
		assertEquals("أدخل اسم البائع", ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getAdapter().getCount());

		search.setText("الخليج");
		tab().findViewById(R.id.img_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("عقارات الخليج", name(list, 0));

		search.setText("sara");
		// The keyboard's search action searches as the button does, and the Latin user name finds
		// a seller shown under an Arabic name.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "سارة محمد".equals(name(list, 0)));
		assertEquals(1, list.getAdapter().getCount());

		search.setText("nobody");
		tab().findViewById(R.id.img_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, tab().findViewById(R.id.lblNoData).getVisibility());

		// more sellers than a page holds match: a pull from the bottom brings the search's next page
		for (int i = 1; i <= 11; i++) {
			api("registerAndroid?data=" + URLEncoder.encode("{\"user_name\":\"office" + i + "\",\"email\":\"office" + i
					+ "@example.com\",\"password\":\"p\",\"name\":\"مكتب " + i + "\"}", "UTF-8"));
		}
		search.setText("office");
		tab().findViewById(R.id.img_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10);
		settle();
		backendDown(true); // a failed pull: the next one asks for the same page again
		pull(sw, list, false);
		waitFor(() -> !sw.isRefreshing());
		backendDown(false);
		pull(sw, list, false);
		waitFor(() -> !sw.isRefreshing());
		settle();
		// The two pages give eleven rows with office 11 last at position 10, and one more bottom
		// pull finds no further page.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("مكتب 11", name(list, 10));
		pull(sw, list, false);
		assertEquals("لا توجد بيانات أخرى", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Logged out, the followed tab is empty and a follow tap asks for login. Logged in, following
	 * from a row recolours its button and adds the seller to the followed tab, and the followed
	 * tab's button unfollows the seller and drops the row.
	 */
	@Test
	public void followedTabAndFollowFromRows() throws Exception {
		ListView list = openSellers();
		View tabs = tab().findViewById(R.id.tabs);
		((android.view.ViewGroup) tabs).getChildAt(1).performClick();
		assertEquals("لا توجد بيانات أخرى", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab().findViewById(R.id.lblNoData).getVisibility());
		row(list, 0);
		((android.view.ViewGroup) tabs).getChildAt(0).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		row(list, 0).findViewById(R.id.btnViewProperties).performClick();
		assertEquals("الرجاء تسجيل الدخول للمتابعة", ShadowToast.getTextOfLatestToast());

		loginAs("sara", "sara123");
		((android.view.ViewGroup) tabs).getChildAt(1).performClick();
		// The test user already follows one seller in the Backend data, so the followed tab lists
		// only that office.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("عقارات الخليج", name(list, 0));

		((android.view.ViewGroup) tabs).getChildAt(0).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		TextView followAhmed = row(list, 0).findViewById(R.id.btnViewProperties);
		// Accent text marks a seller who is not followed. After the tap adds the follows row for
		// the test user and seller 1, the row is fetched again and shows white.
		assertEquals(main.getResources().getColor(R.color.colorAccent), followAhmed.getCurrentTextColor());
		followAhmed.performClick();
		waitFor(() -> Backend.relation("follows").contains("3/1"));
		settle();
		followAhmed = row(list, 0).findViewById(R.id.btnViewProperties);
		assertEquals(main.getResources().getColor(R.color.white), followAhmed.getCurrentTextColor());
		// The seller at position 2 shows no follow button at all to this user.
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.btnViewProperties).getVisibility());

		((android.view.ViewGroup) tabs).getChildAt(1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		shot(main, "sellers-2-followed");
		controller.pause().resume(); // the app comes back while the followed tab is shown
		waitFor(() -> list.getAdapter().getCount() > 0);
		settle();
		// Resuming reloads the followed list to exactly its two rows.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 here is the office followed from the start: the tap removes its follows row,
		// and only the other seller is left.
		row(list, 1).findViewById(R.id.btnViewProperties).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertFalse(Backend.relation("follows").contains("3/2"));
		assertEquals("أحمد علي", name(list, 0));
	}

	/**
	 * Opens the second row's profile while logged in and checks its details and its ads. The
	 * follow button's label and colour flip with each change to the Backend's follows rows.
	 */
	@Test
	public void profileShowsSellerAndItsFollowLabelTellsTheState() throws Exception {
		loginAs("sara", "sara123");
		ListView list = openSellers();
		row(list, 1).performClick();
		ContactActivity profile = follow(main, ContactActivity.class);
		ListView ads = profile.findViewById(R.id.lsvRealEstate);
		waitFor(() -> ads.getAdapter().getCount() > 0
				&& "عقارات الخليج".equals(text(profile, R.id.lblNameAgent)));
		settle();
		shot(profile, "sellers-3-profile");
		assertEquals("مكتب عقاري للبيع والإيجار", text(profile, R.id.lblDes));
		assertTrue(text(profile, R.id.lblEmail).length() > 0);
		// Seller 2's ads in Backend bound the list: the profile may show fewer, but at least one.
		long gulfAds = Backend.rows("ads").stream().filter(a -> a.get("accountId").getAsString().equals("2")).count();
		assertTrue(ads.getAdapter().getCount() > 0 && ads.getAdapter().getCount() <= gulfAds);

		TextView btnFollow = profile.findViewById(R.id.btnFollow);
		// "تتابعه" shows while the user follows the seller, in white, and "متابعة" shows while
		// not, in accent.
		assertEquals("تتابعه", btnFollow.getText().toString());
		btnFollow.performClick();
		waitFor(() -> !Backend.relation("follows").contains("3/2"));
		settle();
		assertEquals("متابعة", btnFollow.getText().toString());
		assertEquals(profile.getResources().getColor(R.color.colorAccent), btnFollow.getCurrentTextColor());
		btnFollow.performClick();
		waitFor(() -> Backend.relation("follows").contains("3/2"));
		settle();
		assertEquals("تتابعه", btnFollow.getText().toString());
		assertEquals(profile.getResources().getColor(R.color.white), btnFollow.getCurrentTextColor());
	}

	@Test
	public void profileBeforeItsDetailsAndAfterAFailedRefresh() throws Exception {
		loginAs("sara", "sara123");
		// Started directly with idAgent 2 while Backend is down, so the first load fails with the
		// error toast.
		backendDown(true);
		ContactActivity profile = Robolectric.buildActivity(ContactActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ContactActivity.class).putExtra("idAgent", "2").putExtra("description", "")).setup().get();
		waitToast(profile.getString(R.string.error_loading));
		// None of the four buttons starts an activity after that failed load.
		for (int id : new int[]{R.id.btnCallNow, R.id.btnReport, R.id.btnMessage, R.id.btnFollow}) {
			profile.findViewById(id).performClick();
		}
		assertNull(shadowOf(profile).getNextStartedActivity());

		backendDown(false);
		ListView ads = profile.findViewById(R.id.lsvRealEstate);
		SwipyRefreshLayout sw = profile.findViewById(R.id.sw_properties);
		// A top pull with Backend up fills the ads list, so the failing pull that follows has rows
		// to clear.
		pull(sw, ads, true);
		waitFor(() -> ads.getAdapter().getCount() > 0);
		backendDown(true);
		pull(sw, ads, true);
		assertEquals(0, ads.getCount()); // told at once that its rows were cleared, before the fetch answers
		// Waits for the failed fetch to end the refresh.
		waitFor(() -> !sw.isRefreshing());
	}

	/**
	 * Opens the report and inquiry screens from the second seller's profile. A bad email or a
	 * missing phone stops the send, the server refuses a blank message, and a failed send keeps
	 * the fields. A successful send stores one row and clears the form.
	 */
	@Test
	public void reportAndInquiryFromTheProfile() throws Exception {
		ListView list = openSellers();
		row(list, 1).performClick();
		ContactActivity profile = follow(main, ContactActivity.class);
		waitFor(() -> "عقارات الخليج".equals(text(profile, R.id.lblNameAgent)));

		profile.findViewById(R.id.btnReport).performClick();
		ReportSellerActivity report = follow(profile, ReportSellerActivity.class);
		EditText email = report.findViewById(R.id.txtContactEmail), content = report.findViewById(R.id.txtContactContent);
		((EditText) report.findViewById(R.id.txtContactName)).setText("زائر");
		email.setText("visitor-at-example");
		content.setText("إعلان مضلل");
		// The email has no @: the report is refused with a toast and no contacts row is stored.
		report.findViewById(R.id.btnSubmit).performClick();
		settle();
		assertEquals("البريد الإلكتروني غير صحيح", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.rows("contacts").isEmpty());
		email.setText("visitor@example.com");
		content.setText("   ");
		report.findViewById(R.id.btnSubmit).performClick();
		waitToast("الرجاء إدخال الرسالة"); // the server refuses it
		content.setText("إعلان مضلل");
		// With Backend down, the submit shows the error toast, stores nothing and keeps the
		// entered email.
		backendDown(true);
		report.findViewById(R.id.btnSubmit).performClick();
		waitToast(report.getString(R.string.message_have_some_error));
		backendDown(false);
		assertTrue(Backend.rows("contacts").isEmpty());
		assertEquals("visitor@example.com", email.getText().toString());
		report.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> Backend.rows("contacts").size() == 1);
		settle();
		shot(report, "sellers-4-report");
		JsonObject stored = Backend.rows("contacts").get(0);
		// The stored report has type "2" and a subject that joins the member number and the
		// seller's name, and success clears the email field.
		assertEquals("2", stored.get("type").getAsString());
		assertEquals("رقم العضوية: 2, الأسم: عقارات الخليج", stored.get("subject").getAsString());
		assertEquals("إعلان مضلل", stored.get("content").getAsString());
		assertEquals("تم ارسال البلاغ , شكراً لك", ShadowToast.getTextOfLatestToast());
		assertEquals("", email.getText().toString());

		profile.findViewById(R.id.btnMessage).performClick();
		CreateMessageActivity inquiry = follow(profile, CreateMessageActivity.class);
		EditText title = inquiry.findViewById(R.id.txtTitle);
		title.setText("سؤال عن المكتب");
		((EditText) inquiry.findViewById(R.id.txtQuestion)).setText("ما ساعات العمل؟");
		((EditText) inquiry.findViewById(R.id.txtNameSubject)).setText("خالد");
		((EditText) inquiry.findViewById(R.id.txtEmailSubject)).setText("khalid@example.com");
		// Counted beforehand, since the messages table may already hold rows.
		int before = Backend.rows("messages").size();
		// All other fields are filled, so only the missing phone brings its toast.
		inquiry.findViewById(R.id.btnSend).performClick();
		assertEquals(inquiry.getString(R.string.message_input_phone), ShadowToast.getTextOfLatestToast());
		((EditText) inquiry.findViewById(R.id.txtPhoneSubject)).setText("0550000004");
		inquiry.findViewById(R.id.btnSend).performClick();
		// With a phone, the inquiry stores exactly one new message, shows the success toast and
		// clears the title.
		waitFor(() -> Backend.rows("messages").size() == before + 1);
		settle();
		shot(inquiry, "sellers-5-inquiry");
		assertEquals("تم الإرسال بنجاح", ShadowToast.getTextOfLatestToast());
		assertEquals("", title.getText().toString());
	}
}
