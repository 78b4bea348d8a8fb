/*
 * Covers the news fragment in MainActivity: paging by pulls, keyword search, sorting by title,
 * opening a row's detail, and failed loads including one that answers after the activity is gone.
 * openNews stores the controller, activity, fragment view and list in fields, so every test calls
 * it first. This pull drags from the middle of the layout by a third of its height rather than
 * using HomeFeedTest's version.
 */
package com.mirenex.android.fragment;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.activity.ActivityNewsDetail;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.object.NewsObj;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

	/**
	 * Set by openNews. The controller is kept so a test can destroy the activity while a request
	 * is still running.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View news;
	private ListView list;

	/**
	 * The menu is shown before its news row is clicked. The fragment view is looked up through the
	 * support fragment manager after the click.
	 */
	private void openNews() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		settle();
		main.menu.showMenu();
		main.menu.findViewById(R.id.layNews).performClick();
		news = main.getSupportFragmentManager().findFragmentById(R.id.fragmentNews).getView();
		list = news.findViewById(R.id.lsvNews);
	}

	/**
	 * Reads the adapter's arrNews data rather than row views, so rows that are not laid out can be
	 * checked too.
	 */
	private String title(int row) {
		return ((NewsObj) ((com.mirenex.android.adapter.NewsAdapter) list.getAdapter()).arrNews.get(row)).getTitle();
	}

	/** Drags the list's SwipyRefreshLayout down at its top, or up after scrolling the list to its end. */
	static void pull(SwipyRefreshLayout sw, boolean atBottom) {
		ListView lv = (ListView) sw.getChildAt(0);
		if (atBottom) {
			lv.setSelection(lv.getCount() - 1);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// With a height of 900 the drag starts at y 450 and moves 300 px: down to 600 for a top
		// pull, up to 150 for a bottom pull, in two steps 10 ms apart.
		float x = sw.getWidth() / 2f, y = sw.getHeight() / 2f, dy = (atBottom ? -1 : 1) * sw.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void newsListPagesSearchesAndSorts() throws Exception {
		openNews();
		waitFor(() -> list.getAdapter().getCount() == 10);
		settle();
		shot(main, "news-1-list");
		assertEquals("توقعات السوق العقاري", title(0));

		// Paging: the bottom pull adds page 2 (12 news in all); the next one says there is no more.
		SwipyRefreshLayout sw = news.findViewById(R.id.sw_news);
		pull(sw, true);
		// 12 news in all: a page of 10 plus 2.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("ارتفاع الطلب على الشقق السكنية", title(11));
		pull(sw, true);
		settle();
		assertEquals(main.getString(R.string.no_more_data_to_show), ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount());

		// Keyword search with the button.
		((EditText) news.findViewById(R.id.txt_search)).setText("أسعار");
		news.findViewById(R.id.img_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("أسعار الشقق في المدينة المنورة", title(0));

		// Sort by title: the first pick asks for ascending, the second flips to descending; the
		// search text still applies.
		news.findViewById(R.id.icFilter).performClick();
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.rlt_by_name_asc).performClick();
		assertTrue(!sort.isShowing());
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The sort keeps the search text, so only the two matching news are re-sorted.
		assertEquals("أسعار الأراضي في الربع الأول", title(0));
		((EditText) news.findViewById(R.id.txt_search)).setText("");
		news.findViewById(R.id.icFilter).performClick();
		sort.findViewById(R.id.rlt_by_name_asc).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10);
		// With the search text cleared, the second pick sorts all news descending and shows the
		// first 10.
		assertEquals("نصائح قبل شراء فيلا", title(0));

		// Picking the row again from the menu refreshes to the unsorted first page.
		main.menu.findViewById(R.id.layNews).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("توقعات السوق العقاري", title(0));
	}

	@Test
	public void failedLoadsKeepThePageEmptyTheListAndAreSafeAfterLeaving() throws Exception {
		openNews();
		waitFor(() -> list.getAdapter().getCount() == 10);
		SwipyRefreshLayout sw = news.findViewById(R.id.sw_news);
		backendDown(true); // a failed next page is asked for again by the next pull
		pull(sw, true);
		// The failed page is kept, so the next pull with the backend up reaches 12 rows.
		waitToast(main.getString(R.string.message_have_some_error));
		backendDown(false);
		pull(sw, true);
		waitFor(() -> list.getAdapter().getCount() == 12);

		backendDown(true); // a failed reload leaves no stale rows
		list.setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int toasts = ShadowToast.shownToastCount();
		pull(sw, false);
		// The failed reload adds exactly one toast and clears the rows; after the scroll no child
		// views remain.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		list.scrollListBy(200); // the user scrolls
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(0, list.getChildCount());

		news.findViewById(R.id.img_search).performClick();
		controller.pause().stop().destroy(); // gone before the failed search answers
		// The search fails after the activity is destroyed and must still raise one more toast.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
	}

	@Test
	public void searchWithNoMatchShowsNoData() {
		openNews();
		waitFor(() -> list.getAdapter().getCount() == 10);
		EditText search = news.findViewById(R.id.txt_search);
		search.setText("لا يوجد خبر بهذا");
		// The keyboard search action runs the search like the button does. No match hides the list
		// and shows lblNoData.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, news.findViewById(R.id.lblNoData).getVisibility());
	}

	@Test
	public void newsRowOpensDetail() throws Exception {
		openNews();
		waitFor(() -> list.getAdapter().getCount() == 10);
		settle();
		list.getChildAt(1).findViewById(R.id.crd_news).performClick();
		ActivityNewsDetail detail = follow(main, ActivityNewsDetail.class);
		settle();
		shot(detail, "news-2-detail");
		// Row 1 opens the detail screen, which shows its title and loads its link into the
		// WebView.
		assertEquals("أسعار الشقق في المدينة المنورة", text(detail, R.id.lblTitle));
		assertEquals("http://news.example/11", shadowOf((WebView) detail.findViewById(R.id.wvNews)).getLastLoadedUrl());
	}
}
