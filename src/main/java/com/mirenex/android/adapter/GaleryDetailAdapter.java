/*
 * Shows one image per page in a ViewPager. instantiateItem builds a full-size ImageView, starts an
 * asynchronous AQuery load of the page's URL into it and adds it to the pager. destroyItem removes
 * that same view, because the object handed back for each page is the view itself.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.object.ImageObj;
import com.androidquery.AQuery;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GaleryDetailAdapter extends PagerAdapter {
	private Activity mActivity;
	private ArrayList<ImageObj> mArrImg;
	public GaleryDetailAdapter(Activity mAct, ArrayList<ImageObj> mArrImg) {
		this.mActivity = mAct;
		this.mArrImg = mArrImg;
	}
	@Override
	public int getCount() {
		// A null image list is caught and reported as zero pages.
		try {
			return mArrImg.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the ImageView, so an identity comparison
		// is enough.
		return view == object;
	}
	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(mActivity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// AQuery downloads the image off the main thread and shows the not-found drawable if it
		// cannot be loaded.
		new AQuery(mActivity).id(imageView).image(mArrImg.get(position).getImageURL(), false, true, 0, R.drawable.img_notfound);
		((ViewPager)container).addView(imageView, 0);
		return imageView;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
	/**
	 * Downloads and decodes a bitmap synchronously, so it must run off the main thread. Spaces are
	 * escaped first, e.g. "a b.jpg" becomes "a%20b.jpg". If the URL is malformed or the connection
	 * fails, the stream stays null and decodeStream returns null.
	 */
	private Bitmap getBitmapFromUrl(String url){
		Bitmap bm = null;
		InputStream inputStream = null;
		if(url.contains(" "))
			url = url.replace(" ", "%20");
		BitmapFactory.Options options =  new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try{
			URL bitmapURL =  new URL(url);
			URLConnection bitmapConnection = bitmapURL.openConnection();
			bitmapConnection.connect();
			inputStream = bitmapConnection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bm = BitmapFactory.decodeStream(inputStream);
		return bm;
	}
}
