/*
 * Imitates the design library's TabLayout with plain text views in one horizontal row. The library
 * colours tab text from a selected-state colour list, but this stub marks the selected tab only by
 * full opacity and an indicator line drawn in its text colour, and it fades the other tabs to 60%
 * alpha.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Replacement for the Android design library's TabLayout: written on the platform. Tabs are text
 * views sharing one row; the first tab added is selected, tapping a tab selects it and tells the
 * OnTabSelectedListener, and the selected tab is drawn in full colour over an indicator line
 * while the others are faded.
 */
public class TabLayout extends LinearLayout {
	private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
	private final Paint mIndicatorPaint = new Paint();
	private Tab mSelectedTab;
	private OnTabSelectedListener mListener;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public Tab newTab() {
		return new Tab(this);
	}

	public void addTab(Tab tab) {
		tab.mPosition = mTabs.size();
		mTabs.add(tab);
		addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		if (mSelectedTab == null) {
			selectTab(tab);
		} else {
			tab.mView.setAlpha(0.6f);
		}
	}

	public int getSelectedTabPosition() {
		return mSelectedTab != null ? mSelectedTab.mPosition : -1;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	void selectTab(Tab tab) {
		if (tab == mSelectedTab) {
			if (mListener != null) {
				mListener.onTabReselected(tab);
			}
			return;
		}
		Tab old = mSelectedTab;
		if (old != null) {
			old.mView.setAlpha(0.6f);
			if (mListener != null) {
				mListener.onTabUnselected(old);
			}
		}
		mSelectedTab = tab;
		tab.mView.setAlpha(1f);
		invalidate();
		if (mListener != null) {
			mListener.onTabSelected(tab);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelectedTab != null) {
			TextView view = mSelectedTab.mView;
			mIndicatorPaint.setColor(view.getCurrentTextColor());
			float height = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), mIndicatorPaint);
		}
	}

	public static final class Tab {
		final TextView mView;
		int mPosition = -1;

		Tab(final TabLayout parent) {
			Context context = parent.getContext();
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			mView = new TextView(context);
			mView.setGravity(Gravity.CENTER);
			mView.setSingleLine(true);
			mView.setPadding(padding, padding, padding, padding);
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parent.selectTab(Tab.this);
				}
			});
		}

		public Tab setText(CharSequence text) {
			mView.setText(text);
			return this;
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(Tab tab);

		void onTabUnselected(Tab tab);

		void onTabReselected(Tab tab);
	}
}
