package com.mirenex.android.fragment;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.JsonObject;
import com.mirenex.android.AppTest;
import com.mirenex.android.GCMIntentService;
import com.mirenex.android.GcmManager;
import com.mirenex.android.R;
import com.mirenex.android.activity.AdsDetailActivity;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.MessageDetailActivity;
import com.mirenex.android.config.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity is rebuilt in every test through open(), so no view or fragment carries over from
 * one test to the next.
 */
public class InboxContactTest extends AppTest {

	private MainActivity main;

	/** Opens MainActivity, then the menu row (in the account block when logged in). */
	private View open(int row, int slot) {
		// setup() runs the activity up to resumed and visible, and settle() lets its first posted
		// work finish before the menu is touched.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.menu.showMenu();
		// Rows such as the inbox sit in the account block, which is only clickable once
		// imgButtonLogin has expanded it (layManage visible). Logged-out tests skip this.
		if (main.isLoggedIn()) {
			main.menu.findViewById(R.id.imgButtonLogin).performClick();
			assertEquals(View.VISIBLE, main.menu.findViewById(R.id.layManage).getVisibility());
		}
		main.menu.findViewById(row).performClick();
		settle();
		// This returns the fragment's root view, so a slot with no fragment fails here with a
		// NullPointerException.
		return main.getSupportFragmentManager().findFragmentById(slot).getView();
	}

	@Test
	public void inboxRowOpensDetailWhichRepliesAndCalls() throws Exception {
		loginAs("gulf", "gulf123");
		View inbox = open(R.id.layMyMessage, R.id.fragmentMessages);
		ListView list = inbox.findViewById(R.id.lsvMyMessages);
		// The inbox loads asynchronously. settle() afterwards gives the row views time to exist
		// before getChildAt(0).
		waitFor(() -> list.getAdapter().getCount() == 1);
		settle();
		shot(main, "inbox-1-list");
		View row = list.getChildAt(0);
		assertEquals("سارة محمد", text(row, R.id.lblTitleMessage));
		assertEquals("استفسار عن الفيلا: هل يمكن المعاينة يوم السبت؟", text(row, R.id.lblName));
		list.performItemClick(row, 0, 0);
		MessageDetailActivity detail = follow(main, MessageDetailActivity.class);
		settle();
		shot(detail, "inbox-2-detail");
		// The header shows the sender's name with the phone in parentheses, and the call below
		// dials that same number.
		assertEquals("سارة محمد(0550000003)", text(detail, R.id.lblTitleMessage));
		assertEquals("استفسار عن الفيلا", text(detail, R.id.txtSubject));
		assertEquals("sara@example.com", text(detail, R.id.lblEmail));

		detail.findViewById(R.id.btnReply).performClick();
		// Reply goes through a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the sender's
		// address.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"sara@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// without CALL_PHONE the call waits for the permission, and goes out once it is granted
		detail.findViewById(R.id.btnCallNow).performClick();
		// Robolectric records the permission request as a started activity. Taking it here is what
		// makes the next getNextStartedActivity return the call intent.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
		ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
		// The grant is made in the app before the result is delivered, the same order the system
		// uses.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0550000003", call.getDataString());
	}

	/** Lays the window out again at its size, as the next frame does. */
	@Test
	public void inboxRefreshesFromTheTopAndPagesOnAfterAFailedLoad() throws Exception {
		// Gulf (account 2) gets 24 added messages. Newest first, page 1 holds t24 to t15, so row
		// 10, the first of page 2, is t14, shown as "title: content".
		for (int i = 1; i <= 24; i++) {
			api("addMessages?accountId=2&adsId=2&name=visitor&email=v@example.com&phone=1&content=q&title=t" + i);
		}
		loginAs("gulf", "gulf123");
		View inbox = open(R.id.layMyMessage, R.id.fragmentMessages);
		ListView list = inbox.findViewById(R.id.lsvMyMessages);
		waitFor(() -> list.getAdapter().getCount() == 10);
		HomeFeedTest.pull(list, true);
		// Whatever the scroll does, the reload must leave a single page of 10 rows.
		list.scrollListBy(list.getHeight()); // the finger scrolls on while page 1 loads again
		waitFor(() -> list.getAdapter().getCount() == 10);

		// The failed page-2 load must not count as loaded. The next pull asks for page 2 again,
		// giving 10 + 10 = 20 rows rather than skipping a page.
		backendDown(true);
		HomeFeedTest.pull(list, false);
		waitToast(main.getString(R.string.message_have_some_error));
		backendDown(false);
		HomeFeedTest.pull(list, false);
		waitFor(() -> list.getAdapter().getCount() > 10);
		// settle() lets any further page land before the exact count of 20 is checked.
		settle();
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("t14: q", text(list.getAdapter().getView(10, null, list), R.id.lblName));
	}

	@Test
	public void inboxWithoutMessagesShowsNoData() throws Exception {
		loginAs("khalid", "khalid123");
		View inbox = open(R.id.layMyMessage, R.id.fragmentMessages);
		settle();
		assertEquals(0, ((ListView) inbox.findViewById(R.id.lsvMyMessages)).getAdapter().getCount());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.lblNoData).getVisibility());
	}

	@Test
	public void contactUsSendsTypeOneAndClearsForm() throws Exception {
		View form = open(R.id.layContact, R.id.fragmentContact);
		type(form, R.id.txtContactName, "منى");
		type(form, R.id.txtContactEmail, "mona@example.com");
		type(form, R.id.txtContactSubject, "اقتراح");
		type(form, R.id.txtContactContent, "أضيفوا خريطة للأحياء");
		shot(main, "contact-1-form");
		form.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> Backend.rows("contacts").size() == 1);
		settle();
		JsonObject c = Backend.rows("contacts").get(0);
		assertEquals("1", c.get("type").getAsString());
		assertEquals("منى", c.get("name").getAsString());
		assertEquals("mona@example.com", c.get("email").getAsString());
		assertEquals("اقتراح", c.get("subject").getAsString());
		assertEquals("أضيفوا خريطة للأحياء", c.get("content").getAsString());
		assertEquals(main.getString(R.string.sent_feedback_succesfully), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.txtContactName));
		assertEquals("", text(form, R.id.txtContactContent));
		assertEquals(main.getString(R.string.contact), text(form, R.id.txtContactType));
	}

	@Test
	public void contactUsRefusesInvalidEmail() {
		View form = open(R.id.layContact, R.id.fragmentContact);
		type(form, R.id.txtContactName, "منى");
		type(form, R.id.txtContactEmail, "mona-at-example");
		type(form, R.id.txtContactSubject, "اقتراح");
		type(form, R.id.txtContactContent, "نص");
		// A malformed email is refused on the device: nothing is stored, and the typed text stays
		// for correction.
		form.findViewById(R.id.btnSubmit).performClick();
		settle();
		assertEquals(main.getString(R.string.message_email_not_valid), ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.rows("contacts").isEmpty());
		assertEquals("mona-at-example", text(form, R.id.txtContactEmail));
	}

	@Test
	public void aboutSharesAndOpensSocialLinks() throws Exception {
		View about = open(R.id.layAbout, R.id.fragmentAbout);
		shot(main, "about-1");
		about.findViewById(R.id.btnShareApp).performClick();
		// Share goes through a chooser. Its text holds the Play Store link built from the package
		// name, so it follows the application id.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));

		about.findViewById(R.id.tw).performClick();
		Intent tw = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tw.getAction());
		assertEquals("https://twitter.com/exampleapp", tw.getDataString());
		// Each social link is pinned to its app's package.
		assertEquals("com.twitter.android", tw.getPackage());

		about.findViewById(R.id.snap).performClick();
		// Both the Snapchat chooser and the page itself are started, the page last.
		assertEquals("https://snapchat.com/add/exampleapp", shadowOf(main).getNextStartedActivity().getDataString());
		Intent snapApp = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.snapchat.android", snapApp.getPackage());

		about.findViewById(R.id.ins).performClick();
		Intent ins = shadowOf(main).getNextStartedActivity();
		assertEquals("com.instagram.android", ins.getPackage());
		// The Instagram link is http, not https.
		assertEquals("http://instagram.com/exampleapp", ins.getDataString());
	}

	/**
	 * Hands the intent to GCMIntentService as its IntentService worker does (onHandleIntent), but
	 * on the test thread: native graphics must not first be touched from another thread here.
	 */
	private static void deliver(Intent intent) throws Exception {
		// onHandleIntent is looked up on GCMBaseIntentService because getDeclaredMethod does not
		// search superclasses. invoke still dispatches to GCMIntentService's override.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
		Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		// onHandleIntent is protected, so reflection needs access switched on.
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	@Test
	public void newAdsPushPostsNotificationThatOpensTheAd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Constant.countMessage is static and outlives a single test, so only its increase is
		// checked.
		int badge = Constant.countMessage;
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("actionPush", "NEW_ADS").putExtra("objectId", "2").putExtra("message", "إعلان جديد: فيلا مستقلة مع مسبح");
		deliver(push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("إعلان جديد: فيلا مستقلة مع مسبح", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(badge + 1, Constant.countMessage);

		// A tap opens AdsDetailActivity with the push's objectId as "realId".
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AdsDetailActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("2", tap.getStringExtra("realId"));
		// A second ad push must not rewrite the first notification's PendingIntent, which still
		// carries ad 2.
		deliver(new Intent(push).putExtra("objectId", "5")); // a second push: each opens its own ad
		assertEquals(2, shadowOf(nm).size());
		assertEquals("2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("realId"));

		// A chat push, and one without an action, post nothing.
		deliver(new Intent(push).putExtra("actionPush", "CHAT"));
		// This intent has the receive action and a message but no actionPush at all.
		deliver(new Intent(push.getAction()).putExtra("message", "مرحبا"));
		assertEquals(2, shadowOf(nm).size());
	}

	@Test
	public void registrationIdIsStoredAndSentAtLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The registration broadcast alone must persist the id through GcmManager.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", new GcmManager(app).getRegid());

		// The permission is granted before login, so the test takes the path where it is held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		View login = open(R.id.imgButtonLogin, R.id.fragmentLogin);
		type(login, R.id.txtUser, "gulf");
		type(login, R.id.txtPass, "gulf123");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> main.isLoggedIn());
		List<JsonObject> accounts = Backend.rows("accounts");
		// Accounts row 1 is gulf (id 2). Its device record must carry the registration id stored
		// above.
		assertEquals("reg-42", accounts.get(1).getAsJsonObject("device").get("gcm_id").getAsString());
	}
}
