/*
 * Lays out one child per adapter item in a single horizontal row, and scrolls by changing the
 * view's scroll offset rather than moving the children. setAdapter or the DataSetObserver marks
 * the data as changed. The next measure or layout then rebuilds all children in fillChildren, and
 * onLayout places them left to right at full height and clamps the scroll. Touch handling uses the
 * touch slop to tell a drag from a tap: a drag scrolls, and a release without a drag clicks the
 * child under the finger.
 */
package com.mirenex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list: the adapter's views side by side, scrolled by dragging; a tap on an item
 * calls performItemClick.
 */
public class TwoWayView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private boolean mDragging;
	private float mDownX;
	private float mLastX;
	private int mTouchSlop;

	/**
	 * A change and an invalidation both just flag a rebuild and request layout; no view changes
	 * until the next pass.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped here, so none is offered to the new adapter as convertView, and
		// scrolling returns to the start.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	/**
	 * No selection is kept; these two only fill AdapterView's abstract methods.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Rebuilds the row views after the data changed, handing the old ones back as convertView.
	 */
	private void fillChildren() {
		if (!mDataChanged) {
			return;
		}
		// Cleared before the rebuild, so the onLayout call that follows onMeasure does not rebuild
		// again.
		mDataChanged = false;
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Child i is offered the old child at the same index as convertView; positions past
			// the old count get null, and surplus old children are dropped.
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout with preventRequestLayout true adds the child without requesting
			// another layout while measure or layout is running.
			addViewInLayout(child, -1, lp, true);
		}
	}

	private void measureRow(View child, int heightSpec) {
		int width = child.getLayoutParams().width;
		// A fixed width in the layout params is applied exactly; MATCH_PARENT or WRAP_CONTENT
		// measures unbounded, so the child takes its natural width.
		child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		// Takes the size the parent offers; children are measured in onLayout, not here.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fillChildren();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureRow(child, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// Children sit back to back from the left padding: with widths 100 and 150 and
			// paddingLeft 10, they span 10 to 110 and 110 to 260.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
			x += child.getMeasuredWidth();
		}
		scrollTo(clampScroll(getScrollX()), 0);
		invalidate();
	}

	private int clampScroll(int scrollX) {
		int content = getChildCount() == 0 ? 0
				: getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		// Keeps scrollX between 0 and the content width minus the view width: content ending at
		// 260 with paddingRight 10 in a 200-wide view allows 0 to 70, and content narrower than
		// the view stays at 0.
		return Math.max(0, Math.min(scrollX, content - getWidth()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			mLastX = ev.getX();
			// Once the gesture is a horizontal drag, ancestors such as a vertical list no longer
			// take it.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mDragging) {
					// Moving the finger left raises scrollX, so the content follows the finger:
					// lastX 300 moving to 280 scrolls 20 pixels further right.
					scrollTo(clampScroll(getScrollX() + (int) (mLastX - event.getX())), 0);
					mLastX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mDragging) {
					// Adding scrollX turns the touch x from view coordinates into the children's
					// layout coordinates.
					int x = (int) event.getX() + getScrollX();
					int y = (int) event.getY();
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (x >= child.getLeft() && x < child.getRight()
								&& y >= child.getTop() && y < child.getBottom()) {
							// The child index equals the adapter position, because fillChildren
							// adds one child per item in order.
							performItemClick(child, i, mAdapter.getItemId(i));
							break;
						}
					}
				}
				mDragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return true;
	}
}
