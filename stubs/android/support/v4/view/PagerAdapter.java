package android.support.v4.view;

import android.view.View;

/**
 * Replacement for the Android support library's PagerAdapter: written on the platform, with the
 * members GaleryDetailAdapter overrides.
 */
public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}
}
