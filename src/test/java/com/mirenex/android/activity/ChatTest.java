/*
 * Drives the chat screens under Robolectric and checks both what they show and what they store.
 * Each test logs in and opens a chat, either from the sellers tab or from a conversation row. It
 * then sends text or files and reads back the Firebase nodes under user/<id>/chatWith and
 * message/<key>, together with the backend's push rows. Small helpers turn a Firebase listener
 * into a blocking read, launch the activity the last one queued, re-lay a window so list rows
 * become child views, and fake taps, file picks and a downward pull. Some tests rely on exact
 * counts of these nodes and rows.
 */
package com.mirenex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.config.WebServiceConfig;
import com.mirenex.android.fragment.ListChatFragment;
import com.mirenex.android.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3, 28-31: chat on Firebase (the client with the in-process server stand-in), files in chat,
 * the conversation list and presence. Firebase keeps its data for the whole run, so each test uses
 * its own pair of users.
 */
public class ChatTest extends AppTest {

	/** Reads a node back through a Firebase listener of the test's own. */
	private static Object fb(String path) {
		// The Firebase client needs an Android context before a reference is built; setting it
		// here lets fb run even when no activity has set it yet.
		Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
		// out[0] holds the value and out[1] turns non-null once the callback ran; a separate flag
		// is needed because a node's value can itself be null.
		Object[] out = new Object[2];
		new Firebase("https://app-database.example/").child(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				out[0] = snapshot.getValue();
				out[1] = true;
			}

			@Override
			public void onCancelled(FirebaseError error) {
			}
		});
		// Only onDataChange sets the flag, so a cancelled read never satisfies this condition.
		waitFor(() -> out[1] != null);
		return out[0];
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> only(String path) {
		// The cast assumes the node holds children; for a path with no data fb returns null and
		// the size call below throws.
		Map<String, Object> children = (Map<String, Object>) fb(path);
		// Exactly one child is required, such as the single conversation with one peer; its
		// generated key is dropped and only its value map is returned.
		assertEquals(1, children.size());
		return (Map<String, Object>) children.values().iterator().next();
	}

	/**
	 * Takes the intent the activity queued last, checks that it names cls, and builds that class
	 * with the same intent through setup, since Robolectric never launches it by itself.
	 */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Lays the window out again at its size, so lists show their current rows. */
	private static <V extends View> V lay(V v) {
		// Measures the root with EXACTLY specs at its current size and lays it out, so a ListView
		// whose adapter grew creates child views; getChildAt returns null for rows before this.
		View d = v.getRootView();
		d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
		d.layout(0, 0, d.getWidth(), d.getHeight());
		return v;
	}

	/**
	 * The bubbles live in the ListView inside the pull-to-refresh wrapper, not in the wrapper
	 * itself.
	 */
	private static ListView bubbles(ChatDetailActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.lsvProperties)).getRefreshableView();
	}

	private static int count(ListView list) {
		// A list with no adapter yet counts as empty, so waitFor conditions can poll before the
		// first data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void send(ChatDetailActivity chat, String text) {
		EditText box = chat.findViewById(R.id.edComment);
		box.setText(text);
		chat.findViewById(R.id.imgSend).performClick();
		// Each call returns only after the screen emptied the box, so the loop of sends below goes
		// one message at a time.
		waitFor(() -> box.getText().length() == 0);
	}

	/** The sellers tab of a new MainActivity, the row at this position scrolled to and laid out. */
	private static View sellerRow(int position, Activity[] main) {
		// main[0] hands the new activity back to the caller, which needs it to read the next
		// started intent.
		main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MainActivity) main[0]).menu.findViewById(R.id.layAgent).performClick();
		ListView sellers = main[0].findViewById(R.id.fragmentAgent).findViewById(R.id.lsvAgent);
		// The sellers tab must list its four sellers before a position is chosen.
		waitFor(() -> count(sellers) == 4);
		sellers.setSelection(position);
		lay(sellers);
		// The child index is the position minus the first visible one; for example, position 3
		// with row 1 first visible is child 2.
		return lay(sellers).getChildAt(position - sellers.getFirstVisiblePosition());
	}

	/** From the sellers tab, the chat button of the seller row at this position. */
	private static ActivityController<ChatDetailActivity> chatFromSellers(int position) {
		Activity[] main = new Activity[1];
		sellerRow(position, main).findViewById(R.id.btnViewContact).performClick();
		ActivityController<ChatDetailActivity> chat = next(main[0], ChatDetailActivity.class);
		// settle runs pending work, so the chat screen's first loads are done before the caller
		// asserts.
		settle();
		return chat;
	}

	/** Picasso hands a decoded image over after a 200 ms batch delay: lets the clock run on. */
	private static boolean loaded(ImageView view) {
		// Each poll moves the main looper clock 50 ms on, so a waitFor on this passes after about
		// four polls cover the 200 ms delay.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		return view.getDrawable() != null;
	}

	/** Taps the send-file button and picks this name from the file dialog. */
	private static void pickFile(ChatDetailActivity chat, String name) {
		chat.findViewById(R.id.imgSendFiles).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		// The dialog's item list is the failure message, so a missing file name shows what was
		// offered instead.
		assertTrue(items.toString(), items.contains(name));
		shadowOf(dialog).clickOnItem(items.indexOf(name));
	}

	private static void pullDown(PullToRefreshListView pull) {
		// The list is laid out, scrolled to row 0 and laid out again, so its first row is showing
		// when the gesture starts.
		lay(pull);
		pull.getRefreshableView().setSelection(0);
		lay(pull);
		long t = SystemClock.uptimeMillis();
		// Down at y 50, move to 300, up at 400, all at x 100: a 350-pixel drag downward with one
		// shared timestamp.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 400}}) {
			MotionEvent ev = MotionEvent.obtain(t, t, e[0], 100, e[1], 0);
			pull.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	@Test
	public void textChatReachesPeerConversationListAndPagesBack() throws Exception {
		loginAs("ahmed", "ahmed123");
		// Seller row 1 opens a chat from the logged-in user 1 to user 2, as the Firebase paths
		// below show.
		ActivityController<ChatDetailActivity> controller = chatFromSellers(1);
		ChatDetailActivity chat = controller.get();
		assertEquals("عقارات الخليج", text(chat, R.id.lblTitle));
		send(chat, "السلام عليكم");
		ListView list = bubbles(chat);
		waitFor(() -> count(list) == 1);
		View bubble = list.getAdapter().getView(0, null, list);
		assertEquals("السلام عليكم", text(bubble, R.id.txtMessage));
		// On the sender's own screen its messages use the left container.
		assertEquals(View.VISIBLE, bubble.findViewById(R.id.chatLeftContainer).getVisibility());
		shot(chat, "chat-1-sent");

		// Both sides get a chatWith entry: the sender's unread stays 0 while the receiver's counts
		// the one message.
		Map<String, Object> mine = only("user/1/chatWith/2"), theirs = only("user/2/chatWith/1");
		assertEquals("السلام عليكم", mine.get("lastMessage"));
		assertEquals("0", mine.get("unread"));
		assertEquals("1", theirs.get("unread"));
		assertEquals("أحمد علي", theirs.get("senderName"));
		// getKey names the conversation's node under message/, which holds just this first
		// message.
		String key = chat.getKey();
		Map<String, Object> message = only("message/" + key);
		assertEquals("السلام عليكم", message.get("message"));
		assertEquals("1", message.get("senderId"));
		assertEquals("2", message.get("receiverId"));
		// Each text message also makes the backend record one push with sender id, receiver id and
		// text.
		waitFor(() -> Backend.rows("pushes").size() == 1);
		JsonObject push = Backend.rows("pushes").get(0);
		assertEquals("1|2|السلام عليكم", push.get("sender_id").getAsString() + "|" + push.get("receive_id").getAsString()
				+ "|" + push.get("message").getAsString());
		send(chat, "هل الشقة متاحة؟");
		waitFor(() -> count(list) == 2);
		// Messages 3 to 45 bring the total to 45, and the receiver's unread grows by one for each.
		for (int i = 3; i <= 45; i++) {
			send(chat, "رسالة " + i);
		}
		waitFor(() -> count(list) == 45);
		assertEquals("45", only("user/2/chatWith/1").get("unread"));
		// Closing the sender's screen here leaves list in a destroyed activity; the end of the
		// test checks it takes no new rows.
		controller.pause().stop().destroy();

		// the seller's side: the conversation list, then the chat from its row
		loginAs("gulf", "gulf123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.menu.findViewById(R.id.layRecent).performClick();
		settle();
		View recent = main.findViewById(R.id.fragmentRecent);
		assertEquals(View.VISIBLE, recent.getVisibility());
		ListView conversations = recent.findViewById(R.id.lsvAgent);
		waitFor(() -> count(conversations) == 1);
		settle();
		// User 1's status is still 2, the value pausing writes, so the row's online dot stays
		// hidden.
		assertEquals("2", fb("user/1/status"));
		assertEquals(View.GONE, lay(conversations).getChildAt(0).findViewById(R.id.viewOnline).getVisibility());
		// ahmed's own device comes to the front
		new Firebase("https://app-database.example/").child("user/1/status").setValue("1");
		settle();
		View row = lay(conversations).getChildAt(0);
		shot(main, "chat-2-conversations");
		assertEquals("أحمد علي", text(row, R.id.lblName));
		assertEquals("رسالة 45", text(row, R.id.lblLastMessage));
		assertEquals("45", text(row, R.id.lblUnread));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lblUnread).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.viewOnline).getVisibility());

		// Opening the conversation from its row resets the seller's unread to 0 and shows the
		// newest 20 messages, 26 to 45.
		conversations.performItemClick(row, 0, 0);
		ChatDetailActivity reply = next(main, ChatDetailActivity.class).get();
		assertEquals("أحمد علي", text(reply, R.id.lblTitle));
		ListView replyList = bubbles(reply);
		waitFor(() -> count(replyList) == 20);
		assertEquals("0", only("user/2/chatWith/1").get("unread"));
		View first = replyList.getAdapter().getView(0, null, replyList);
		// On the receiver's screen the other side's messages use the right container.
		assertEquals(View.VISIBLE, first.findViewById(R.id.chatRightContainer).getVisibility());
		assertEquals("رسالة 26", text(first, R.id.txtMessageRight));

		// Each pull loads older messages: the count goes from 20 to 39, then to all 45 with the
		// first message at row 0.
		pullDown((PullToRefreshListView) reply.findViewById(R.id.lsvProperties));
		waitFor(() -> count(replyList) == 39);
		pullDown((PullToRefreshListView) reply.findViewById(R.id.lsvProperties));
		waitFor(() -> count(replyList) == 45);
		assertEquals("السلام عليكم", row(replyList, 0, R.id.txtMessageRight));
		// A pull with nothing older left only shows the no-more-messages toast.
		pullDown((PullToRefreshListView) reply.findViewById(R.id.lsvProperties));
		assertEquals("لايوجد رسائل اكثر", ShadowToast.getTextOfLatestToast());
		shot(reply, "chat-3-reply");
		// the reply reaches the open screen only, not the one closed above
		send(reply, "نعم متاحة");
		// 46 rows: the 45 earlier messages plus the reply.
		waitFor(() -> count(replyList) == 46);
		assertEquals(45, count(list));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void filesUploadShowAndOpen() throws Exception {
		loginAs("sara", "sara123");
		// The test files go in DIR under external storage, where the send-file dialog is expected
		// to find them.
		File dir = new File(Environment.getExternalStorageDirectory(), "DIR");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
			// A 40 by 30 PNG, whose size must come back as imageW and imageH.
			Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bm.eraseColor(0xFF2E7D32);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "plan.pdf"))) {
			out.write("%PDF-1.4 floor plan".getBytes("UTF-8"));
		}
		try (RandomAccessFile big = new RandomAccessFile(new File(dir, "tour.mp4"), "rw")) {
			// setLength makes a 26 MB file without writing its bytes, one megabyte over the 25 MB
			// limit the toast names.
			big.setLength(26L * 1024 * 1024);
		}
		// Seller row 3 opens a chat from user 3 to user 4.
		ChatDetailActivity chat = chatFromSellers(3).get();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.imgSendFiles).getVisibility());
		ListView list = bubbles(chat);

		// The oversized file is refused with a toast and adds no row.
		pickFile(chat, "tour.mp4");
		assertEquals("حجم الملف أكبر من 25 ميجابايت", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, count(list));

		pickFile(chat, "photo.png");
		waitFor(() -> count(list) == 1);
		assertEquals("تم الإرسال بنجاح", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = only("message/" + chat.getKey());
		String url = (String) sent.get("urlFile");
		// The stored path is the sender id, a number and the file name, for example
		// 3/<digits>_photo.png.
		assertTrue(url, url.matches("3/[0-9]+_photo\\.png"));
		assertEquals("40x30", sent.get("imageW") + "x" + sent.get("imageH"));
		// For a file, the receiver's lastMessage is the file name.
		assertEquals("photo.png", only("user/4/chatWith/3").get("lastMessage"));
		ImageView image = lay(list).getChildAt(0).findViewById(R.id.imgLeft);
		// loaded advances the clock on each poll, so this ends once the decoded image has been
		// handed over.
		waitFor(() -> loaded(image));
		shot(chat, "chat-4-image");
		lay(list).getChildAt(0).findViewById(R.id.chatLeft).performClick();
		FullImageActivity viewer = follow(chat, FullImageActivity.class);
		// The full-image screen gets the same stored path in the bundle named Image.
		assertEquals(url, viewer.getIntent().getBundleExtra("Image").getString("url"));
		waitFor(() -> loaded(viewer.findViewById(R.id.imgFull)));

		pickFile(chat, "plan.pdf");
		waitFor(() -> count(list) == 2);
		TextView name = lay(list).getChildAt(1).findViewById(R.id.txtMessage);
		assertEquals("plan.pdf", name.getText().toString());
		lay(list).getChildAt(1).findViewById(R.id.chatLeft).performClick();
		// A file that is not an image opens through ACTION_VIEW on FILES_API plus its stored path.
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString(), open.getDataString().startsWith(WebServiceConfig.FILES_API + "3/")
				&& open.getDataString().endsWith("_plan.pdf"));
		// Reading that URL back shows the upload stored exactly the bytes written above.
		assertEquals("%PDF-1.4 floor plan", new String(new java.net.URL(open.getDataString()).openStream().readAllBytes(), "UTF-8"));
		// Two pushes, one per sent file, carry fixed texts instead of file names; the refused file
		// sent none.
		waitFor(() -> Backend.rows("pushes").size() == 2);
		assertEquals("[Image] [File]", Backend.rows("pushes").get(0).get("message").getAsString() + " "
				+ Backend.rows("pushes").get(1).get("message").getAsString());
	}

	/**
	 * Builds a chatWith entry shaped like the ones the chat screens write, with datePost in
	 * seconds since the epoch, counterpart 900 and unread 0.
	 */
	private static Map<String, Object> chatEntry(String senderId, String lastMessage) {
		Map<String, Object> entry = new HashMap<>();
		entry.put("datePost", System.currentTimeMillis() / 1000);
		entry.put("lastMessage", lastMessage);
		entry.put("senderId", senderId);
		entry.put("receiverId", "900");
		entry.put("senderName", "نورة");
		entry.put("receiverName", "زائر");
		entry.put("unread", "0");
		return entry;
	}

	@Test
	public void conversationListListensOnceAndOnlyWhileItsViewLives() throws Exception {
		// a pager marks its first page visible before the page's view exists
		new ListChatFragment().setUserVisibleHint(true);

		// an account of its own: the other tests' chats stay in the Firebase tree
		api("registerAndroid?data=" + URLEncoder.encode(
				"{\"user_name\":\"noura\",\"email\":\"noura@example.com\",\"password\":\"p\",\"name\":\"نورة\"}", "UTF-8"));
		// The new account's id owns the chatWith node written below.
		String me = loginAs("noura", "p").getUser_id();
		Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
		// Every write goes to the same child a, so the list must keep exactly one row.
		Firebase chats = new Firebase("https://app-database.example/").child("user/" + me + "/chatWith/900");
		chats.child("a").setValue(chatEntry(me, "مرحبا"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.menu.findViewById(R.id.layRecent).performClick();
		ListView list = main.findViewById(R.id.fragmentRecent).findViewById(R.id.lsvAgent);
		waitFor(() -> count(list) == 1);
		// Rewriting the same entry must update row 0 in place, which each waitFor checks by its
		// last message.
		for (String text : new String[]{"هل العرض قائم؟", "نعم"}) {
			chats.child("a").setValue(chatEntry(me, text));
			waitFor(() -> text.equals(row(list, 0, R.id.lblLastMessage)));
		}
		settle();
		// The observer counts dataset changes; one status write for the counterpart must cause
		// exactly one, and two listeners would cause two.
		int[] changes = new int[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		new Firebase("https://app-database.example/").child("user/900/status").setValue("1");
		settle();
		assertEquals(1, changes[0]);

		// the page shown again twice, then the screen closed: no listener is left to rebuild the list
		main.getFragmentManager().findFragmentById(R.id.fragmentRecent).setUserVisibleHint(true);
		main.getFragmentManager().findFragmentById(R.id.fragmentRecent).setUserVisibleHint(true);
		settle();
		controller.pause().stop().destroy();
		// The adapter shown at close is kept; a listener still attached would replace it on the
		// write below and fail assertSame.
		ListAdapter shown = list.getAdapter();
		chats.child("a").setValue(chatEntry(me, "بعد الإغلاق"));
		settle();
		assertSame(shown, list.getAdapter());
	}

	@Test
	public void pullBeforeTheConversationLookupReturns() throws Exception {
		loginAs("gulf", "gulf123");
		Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
		// Only create runs, so the screen has its views but its lookup has not been answered.
		ActivityController<ChatDetailActivity> controller = Robolectric.buildActivity(ChatDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("idAgent", "4")
						.putExtra("title", "خالد حسن").putExtra("image", "")).create();
		// the lookup answers through the main looper, which has not run since onCreate
		pullDown((PullToRefreshListView) controller.get().findViewById(R.id.lsvProperties));
		// The looper runs from here, and the test passes once the chat list gets an adapter
		// despite the early pull.
		controller.start().resume().visible();
		waitFor(() -> bubbles(controller.get()).getAdapter() != null);
	}

	@Test
	public void presenceFollowsResumeAndPause() throws Exception {
		loginAs("khalid", "khalid123");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Resuming writes status 1 for the logged-in user 4 and pausing writes 2.
		assertEquals("1", fb("user/4/status"));
		main.pause();
		assertEquals("2", fb("user/4/status"));
	}

	@Test
	public void chatRefusedWhenLoggedOut() throws Exception {
		// Logged out, both chat entry points answer with a toast and start no activity.
		AdsDetailActivity detail = AdsDetailTest.openDetail("2");
		detail.findViewById(R.id.lbl_contact).performClick();
		assertEquals("فضلاً قم بتسجيل الدخول", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// The sellers row is reached the same way as in chatFromSellers, without a login.
		Activity[] main = new Activity[1];
		sellerRow(1, main).findViewById(R.id.btnViewContact).performClick();
		assertEquals("الرجاء تسجيل الدخول لاستخدام هذه الميزة", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main[0]).getNextStartedActivity());
	}
}
