/*
 * Shows an image list as RecyclerView thumbnails that act as a picker for a larger image. One
 * shared AQuery loads each thumbnail's URL into its own view. A tap loads the same URL into the
 * imgMain view supplied by the caller.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.object.ImageObj;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class GalleryInListAdapter extends RecyclerView.Adapter<GalleryInListAdapter.ViewHolder> {

	private ArrayList<ImageObj> gallery;
	private ImageView imgMain;
	private AQuery aq;

	public GalleryInListAdapter(Activity act, ArrayList<ImageObj> gallery, ImageView imgMain) {
		this.gallery = gallery;
		this.aq = new AQuery(act);
		this.imgMain = imgMain;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_gallery, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// An empty or null gallery skips binding.
		if (getItemCount() > 0) {

			final ImageObj imageObj = gallery.get(position);
			if (imageObj != null) {
				// The memory cache is off and the file cache is on for both the thumbnail and the
				// main image.
				aq.id(holder.img).image(imageObj.getImageURL(), false, true);

				// tapping a thumbnail shows it in the main image
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// imageObj is captured at bind time, so each click loads the URL of the
						// item that was bound to this holder.
						aq.id(imgMain).image(imageObj.getImageURL(), false, true);
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null gallery is caught and reported as zero items.
		try {
			return gallery.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}


	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView img;

		public ViewHolder(View v) {
			super(v);

			img = (ImageView) v.findViewById(R.id.img_gallery);
		}
	}
}
