/*
 * A ScrollView whose height is capped at a pixel size read from the height_scroll dimension
 * resource. Each constructor loads that cap through init, but only outside edit mode. onMeasure
 * then applies the cap on every measure pass.
 */
package com.mirenex.android.uitil;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.mirenex.android.R;

/**
 * Scrollview giới hạn chiều cao
 *
 * @{# MyScrollview
 */
public class MyScrollview extends ScrollView {

    /**
     * Stays 0 in edit mode, because init runs only outside it.
     */
    private int maxHeight;

    public MyScrollview(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyScrollview(Context context, AttributeSet attrs, int defStyle,
                        int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density; the context and attrs parameters are not read here.
        maxHeight = getResources().getDimensionPixelSize(R.dimen.height_scroll);
    }

    /**
     * set height max for srollview
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced rather than combined. Whatever mode and size the
        // parent sent, the view is measured AT_MOST maxHeight, so shorter content wraps and taller
        // content stops at the cap and scrolls.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
