package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Replacement for the Android support library's LinearLayoutManager: written on the platform. It
 * holds the orientation that RecyclerView lays its items out in (the app never reverses them).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	final int mOrientation;

	/**
	 * reverseLayout is ignored, unlike in the library.
	 */
	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		mOrientation = orientation;
	}
}
