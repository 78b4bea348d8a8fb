package android.support.v4.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Replacement for the Android support library's ViewPager: written on the platform. The app only
 * adds and removes page views on it (GaleryDetailAdapter), which the container does itself.
 */
public class ViewPager extends FrameLayout {

	/**
	 * Pages stack without swiping, unlike the library's one-page scroller.
	 */
	public ViewPager(Context context) {
		super(context);
	}
}
