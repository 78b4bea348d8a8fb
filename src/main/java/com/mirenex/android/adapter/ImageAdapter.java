/*
 * Shows a list of images in a ListView. Each row is inflated once with a holder in its tag. On
 * every bind it shows the entry's bitmap if present, otherwise loads its URL through AQuery at a
 * width of 100 with a not-found fallback, otherwise the not-found drawable.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.object.ImageObj;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Activity mAct;
	private ArrayList<ImageObj> arrBitmap;
	private LayoutInflater mInflate;
	private AQuery aq;

	public ImageAdapter(Activity act, ArrayList<ImageObj> arrBitmap) {
		this.arrBitmap = arrBitmap;
		this.mAct = act;
		mInflate = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(act);
	}

	@Override
	public int getCount() {
		// There is no null guard here, so a null arrBitmap throws instead of giving zero rows.
		return arrBitmap.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();

			convertView = mInflate.inflate(R.layout.layout_item_list_image, null);
			holderView.imgNews = (ImageView) convertView.findViewById(R.id.imgNews);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// A null entry skips binding, so a recycled row keeps the image it showed before.
		ImageObj obj = arrBitmap.get(position);
		if (obj != null) {

			if (obj.getBitmap() != null) {
				holderView.imgNews.setImageBitmap(obj.getBitmap());
			} else if (!obj.getImageURL().isEmpty()) {
				aq.id(holderView.imgNews).image(obj.getImageURL(), false, true, 100, R.drawable.img_notfound);
			} else {
				holderView.imgNews.setImageResource(R.drawable.img_notfound);
			}
		}

		return convertView;
	}

	public class HolderView{
		ImageView imgNews;
	}
}
