/*
 * Tests the comments screen for ad 2 against the test backend: newest-first pages of ten, posting,
 * pulling for more, and refusals when logged out or empty. Extra comments are added straight
 * through api calls so the total crosses the page size. backendDown makes loads fail at chosen
 * moments, and each test then checks that the next pull or post recovers.
 */
package com.mirenex.android.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.mirenex.android.activity.AdsDetailTest.openDetail;
import static com.mirenex.android.activity.AdsDetailTest.pull;
import static org.junit.Assert.assertEquals;

/** Jobs 17 and 18: an ad's comments, posting one, paging. */
public class CommentTest extends AppTest {

	@Test
	public void postedCommentAppearsOnTopAndOlderPagesLoad() throws Exception {
		loginAs("khalid", "khalid123");
		AdsDetailActivity detail = openDetail("2");
		detail.findViewById(R.id.llComments).performClick();
		CommentActivity comments = follow(detail, CommentActivity.class);
		ListView list = comments.findViewById(R.id.lsvProperties);
		// Ad 2 starts with two comments, newest at row 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("هل السعر قابل للتفاوض؟", row(list, 0, R.id.txtNewMsg)); // newest first

		EditText box = comments.findViewById(R.id.edComment);
		box.setText("هل يوجد موقف سيارات؟");
		comments.findViewById(R.id.imgSend).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("تم إرسال التعليق", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		assertEquals("هل يوجد موقف سيارات؟", row(list, 0, R.id.txtNewMsg));
		assertEquals("خالد حسن", row(list, 0, R.id.txtContent));
		// The new comment is the third stored row and carries the logged-in account id, 4.
		assertEquals("4", Backend.rows("comments").get(2).get("accountId").getAsString());
		shot(comments, "comments-1");

		for (int i = 1; i <= 9; i++) {
			api("comment?userId=1&adsId=2&content=c" + i); // others comment: 12 in all
		}
		// The false pull reloads page 1, ten of the twelve comments with c9 on top.
		pull(comments.findViewById(R.id.sw_properties), list, false);
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("c9", row(list, 0, R.id.txtNewMsg));
		// The true pull fetches the next page, adding the last two, with the oldest at row 11.
		pull(comments.findViewById(R.id.sw_properties), list, true);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("كم مساحة الفيلا؟", row(list, 11, R.id.txtNewMsg));

		box.setText("متى يمكن المعاينة؟"); // posted after paging: the list starts again at page 1
		comments.findViewById(R.id.imgSend).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10 && row(list, 0, R.id.txtNewMsg).equals("متى يمكن المعاينة؟"));
		// After the reset, one more page brings all 13: the twelve plus the new comment.
		pull(comments.findViewById(R.id.sw_properties), list, true);
		waitFor(() -> list.getAdapter().getCount() == 13);
	}

	@Test
	public void firstPageFailedThenPullPostAndAFailedPull() throws Exception {
		loginAs("khalid", "khalid123");
		for (int i = 1; i <= 9; i++) {
			api("comment?userId=1&adsId=2&content=c" + i); // 11 in all
		}
		// The first page request fails while the screen opens, so no list is shown.
		backendDown(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("adsId", "2");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		settle();
		backendDown(false);
		ListView list = comments.findViewById(R.id.lsvProperties);
		SwipyRefreshLayout sw = comments.findViewById(R.id.sw_properties);
		pull(sw, list, true); // before any page has arrived
		settle();
		((EditText) comments.findViewById(R.id.edComment)).setText("هل يوجد مصعد؟");
		comments.findViewById(R.id.imgSend).performClick();
		// Posting reloads page 1, ten of the twelve now stored, with the new comment on top.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("هل يوجد مصعد؟", row(list, 0, R.id.txtNewMsg));

		backendDown(true);
		pull(sw, list, true); // page 2 fails
		settle();
		backendDown(false);
		// The failed page is asked for again by the next pull, reaching all 12.
		pull(sw, list, true);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void loggedOutOrEmptyCommentIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("adsId", "2");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		EditText box = comments.findViewById(R.id.edComment);
		box.setText("سؤال");
		comments.findViewById(R.id.imgSend).performClick();
		assertEquals("فضلاً قم بتسجيل الدخول", ShadowToast.getTextOfLatestToast());
		loginAs("khalid", "khalid123");
		box.setText("");
		comments.findViewById(R.id.imgSend).performClick();
		assertEquals("ادخل تعليقك", ShadowToast.getTextOfLatestToast());
		settle();
		// Neither refused post reached the backend, so the comments table still has its two rows.
		assertEquals(2, Backend.rows("comments").size());
	}
}
