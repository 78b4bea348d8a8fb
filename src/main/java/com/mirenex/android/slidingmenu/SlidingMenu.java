package com.mirenex.android.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu lying behind the activity's content. Showing it slides the content aside (to the
 * left in a right-to-left layout, where the menu is on the right), so the menu rows are visible
 * and tappable; a tap on the content that stays in view closes it. With TOUCHMODE_MARGIN a
 * swipe from the menu's edge of the screen opens it.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;
	// width of the edge strip that opens the menu, in dp
	private static final int MARGIN_THRESHOLD = 48;

	private View mContent;
	private View mMenu;
	private boolean mMenuShowing;
	/**
	 * Edge swipes open the menu in this mode; any other value turns them off.
	 */
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchSlop;
	private float mDownX;
	private boolean mEdgeDown;
	private boolean mDownOnContent;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		if (mContent != null) {
			// Without content yet, attachToActivity applies the stored width later.
			mContent.setElevation(mShadowWidth);
		}
	}

	/**
	 * The menu is as wide as the screen minus this dimension.
	 */
	public void setBehindOffsetRes(int resId) {
		// A 1080 px wide screen with a 60 px offset gives a 1020 px menu; the width is never below
		// 0.
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * How much the menu is faded while it slides in (0 none, 1 from black).
	 */
	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
	}

	/**
	 * Takes the activity's content view into this menu and puts this in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The activity's content must already be set: the first child of android.R.id.content is
		// moved into this view.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this);
		mContent = content;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// the content must hide the menu behind it
		if (mContent.getBackground() == null) {
			// Uses the theme's window background; a resource id of 0, when the theme has none,
			// leaves no background.
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
			mContent.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		mContent.setElevation(mShadowWidth);
	}

	public void setMenu(int layoutRes) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		// Index 0 puts the menu below the content, which covers it until slid aside.
		addView(mMenu, 0, new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, Gravity.START));
	}

	private int menuWidth() {
		// Before layout the width is 0, so the screen width is used instead.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - mBehindOffset);
	}

	/** The content's translation while the menu shows. */
	private float openOffset() {
		// In a right-to-left layout the content moves left by the menu width, otherwise right.
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -menuWidth() : menuWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMenu != null) {
			// Keeps the menu width in step with the measured width, as after a rotation.
			mMenu.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing && mContent != null) {
			// Re-applies the open offset so the content stays beside the menu after a size change.
			mContent.setTranslationX(openOffset());
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		if (mMenu != null) {
			mMenu.setVisibility(VISIBLE);
			// The menu fades from 1 - fadeDegree to full opacity; a degree of 0.35 starts it at
			// 0.65.
			mMenu.setAlpha(1 - mFadeDegree);
			mMenu.animate().alpha(1).setDuration(ANIMATION_DURATION);
		}
		if (mContent != null) {
			mContent.animate().translationX(openOffset()).setDuration(ANIMATION_DURATION);
		}
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		if (mContent != null) {
			// Cancelling first keeps a running open animation from finishing after the close.
			mContent.animate().cancel();
			if (animate) {
				mContent.animate().translationX(0).setDuration(ANIMATION_DURATION);
			} else {
				mContent.setTranslationX(0);
			}
		}
		if (mMenu != null) {
			mMenu.animate().cancel();
			if (animate) {
				mMenu.animate().alpha(1 - mFadeDegree).setDuration(ANIMATION_DURATION)
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								// A showMenu during the fade-out sets mMenuShowing again, so the
								// menu stays visible.
								if (!mMenuShowing) {
									mMenu.setVisibility(INVISIBLE);
								}
							}
						});
			} else {
				mMenu.setVisibility(INVISIBLE);
			}
		}
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private boolean isOnContent(float x) {
		// Uses the translated position, so it tests where the content is drawn, not where it was
		// laid out.
		float left = mContent.getLeft() + mContent.getTranslationX();
		return x >= left && x < left + mContent.getWidth();
	}

	/** Whether a swipe starting at x from the menu's edge opens the menu. */
	private boolean isOnEdge(float x) {
		// 48 dp; at density 2 the strip is 96 px wide.
		float margin = MARGIN_THRESHOLD * getResources().getDisplayMetrics().density;
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? x > getWidth() - margin : x < margin;
	}

	private boolean isOpeningSwipe(float x) {
		// dx is positive when the finger moves away from the menu's edge.
		float dx = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? mDownX - x : x - mDownX;
		return mEdgeDown && dx > mTouchSlop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				// An edge swipe counts only while the menu is closed and in margin mode.
				mEdgeDown = !mMenuShowing && mTouchModeAbove == TOUCHMODE_MARGIN && isOnEdge(mDownX);
				// while the menu shows, the content in view only closes it
				mDownOnContent = mMenuShowing && isOnContent(mDownX);
				// Intercepting the down keeps the content's children from reacting to the closing
				// tap.
				return mDownOnContent;
			case MotionEvent.ACTION_MOVE:
				if (isOpeningSwipe(ev.getX())) {
					mEdgeDown = false;
					showMenu();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false lets a down that can neither close nor open the menu pass on.
				return mMenuShowing || mEdgeDown;
			case MotionEvent.ACTION_MOVE:
				if (isOpeningSwipe(ev.getX())) {
					mEdgeDown = false;
					showMenu();
				}
				return true;
			case MotionEvent.ACTION_UP:
				// Closes only when both the down and the up land on the content in view.
				if (mDownOnContent && mMenuShowing && isOnContent(ev.getX())) {
					showContent();
				}
				mDownOnContent = false;
				mEdgeDown = false;
				return true;
		}
		return true;
	}
}
