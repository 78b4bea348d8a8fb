package com.mirenex.android.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view. Dragging down while it is at its start calls onPullDownToRefresh,
 * dragging up while it is at its end calls onPullUpToRefresh; the view follows the finger and
 * springs back on release.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	// the view moves half as far as the finger
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN; every pull distance is measured from it, not from the previous
	 * move.
	 */
	private float mInitialY;
	private boolean mBeingDragged;
	private boolean mPullDown;

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the child fill this layout's height.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** @return true when the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** @return true when the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		mRefreshableView.animate().translationY(0);
	}

	/**
	 * A drag starts only once the finger passes the touch slop, and only in a direction the view
	 * can be pulled; otherwise nothing changes.
	 */
	private void startDragIfReady(float dy) {
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mBeingDragged = true;
			mPullDown = true;
		} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
			mBeingDragged = true;
			mPullDown = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			mBeingDragged = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
			startDragIfReady(event.getY() - mInitialY);
		}
		// Returning true takes the gesture from the child, so the later moves come to
		// onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					startDragIfReady(dy);
				}
				if (mBeingDragged) {
					// Clamping stops a pull-down from moving the view above 0 and the reverse;
					// with FRICTION 2, dy 120 shifts it by 60.
					mRefreshableView.setTranslationY(mPullDown ? Math.max(0, dy / FRICTION)
							: Math.min(0, dy / FRICTION));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mBeingDragged) {
					mBeingDragged = false;
					// the view springs back at once; the pull itself is the request
					onRefreshComplete();
					// Only a release still past the slop in the pull's direction requests a
					// refresh; ACTION_CANCEL never does.
					if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnRefreshListener2 != null
							&& (mPullDown ? dy > mTouchSlop : dy < -mTouchSlop)) {
						if (mPullDown) {
							mOnRefreshListener2.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener2.onPullUpToRefresh(this);
						}
					}
				}
				break;
		}
		// Always consumes the event, so this view receives the rest of the gesture.
		return true;
	}
}
