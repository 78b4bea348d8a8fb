/*
 * Detects vertical pulls at the edges of its first child. While a move passes the touch slop where
 * the list cannot scroll further, onInterceptTouchEvent takes over the gesture. On release beyond
 * the trigger distance, onTouchEvent records the direction, shows the spinner at that edge and
 * calls the listener. No touch is intercepted until setRefreshing(false).
 */
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Replacement for the SwipyRefreshLayout library: written on the platform. It wraps one child
 * list; a drag down while the list is at its top, or up while it is at its bottom, that goes
 * farther than the trigger distance starts a refresh: a spinner shows at that edge and
 * OnRefreshListener.onRefresh gets the direction. setRefreshing(false) ends it.
 */
public class SwipyRefreshLayout extends FrameLayout {
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private final ProgressBar mProgress;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
	private SwipyRefreshLayoutDirection mPullDirection;
	private float mDownY;

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = 64 * context.getResources().getDisplayMetrics().density;
		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (refreshing) {
			int edge = mDirection == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM;
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					edge | Gravity.CENTER_HORIZONTAL);
			if (mProgress.getParent() == null) {
				// Added after the list, so it is drawn over it.
				addView(mProgress, lp);
			} else {
				mProgress.setLayoutParams(lp);
			}
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
	}

	private SwipyRefreshLayoutDirection pullDirection(float dy) {
		View list = getChildAt(0);
		if (list == null) {
			return null;
		}
		if (dy > mTouchSlop && !list.canScrollVertically(-1)) {
			return SwipyRefreshLayoutDirection.TOP;
		}
		if (dy < -mTouchSlop && !list.canScrollVertically(1)) {
			return SwipyRefreshLayoutDirection.BOTTOM;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = null;
			break;
		case MotionEvent.ACTION_MOVE:
			mPullDirection = pullDirection(ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullDirection = null;
			break;
		}
		return mPullDirection != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == null) {
				mPullDirection = pullDirection(ev.getY() - mDownY);
			}
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			SwipyRefreshLayoutDirection direction = mPullDirection;
			mPullDirection = null;
			if (direction != null && !mRefreshing
					&& (direction == SwipyRefreshLayoutDirection.TOP ? dy : -dy) > mTriggerDistance) {
				mDirection = direction;
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh(direction);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPullDirection = null;
			break;
		}
		return true;
	}

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}
}
