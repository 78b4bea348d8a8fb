package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Replacement for the Android support library's LinearLayoutManager: written on the platform. It
 * holds the orientation and order that RecyclerView lays its items out in.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	final int mOrientation;
	final boolean mReverseLayout;

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		mOrientation = orientation;
		mReverseLayout = reverseLayout;
	}
}
