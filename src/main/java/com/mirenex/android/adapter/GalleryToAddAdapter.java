/*
 * Shows the images picked for a gallery in a RecyclerView and lets the user remove them. Each item
 * shows its in-memory bitmap if it has one, otherwise its URL through AQuery, otherwise a
 * not-found image. A tap opens a confirmation dialog, and a positive answer removes that entry
 * from the list and rebinds all items. The list passed in is the one mutated, so removals are seen
 * by the caller too.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.interfaces.IConfirmation;
import com.mirenex.android.object.ImageObj;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class GalleryToAddAdapter extends RecyclerView.Adapter<GalleryToAddAdapter.ViewHolder> {

	private Activity act;
	private ArrayList<ImageObj> gallery;
	private AQuery mAq;

	public GalleryToAddAdapter(Activity act, ArrayList<ImageObj> gallery) {
		this.gallery = gallery;
		this.act = act;
		mAq = new AQuery(act);

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_gallery, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		if (getItemCount() > 0) {
			final ImageObj imageInfor = gallery.get(position);
			if (imageInfor != null) {

				// A bitmap is preferred over the URL. The URL must be non-null here, since isEmpty
				// is called on it.
				if (imageInfor.getBitmap() != null) {
					holder.img.setImageBitmap(imageInfor.getBitmap());
				} else if (!imageInfor.getImageURL().isEmpty()) {
					// AQuery scales the download to a target width of 100 pixels and shows the
					// not-found drawable if loading fails.
					mAq.id(holder.img).image(imageInfor.getImageURL(), false, true, 100, R.drawable.img_notfound);
				} else {
					holder.img.setImageResource(R.drawable.img_notfound);
				}

				// tapping an image asks whether to remove it from the gallery
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalFunctions.showConfirmDialog(act,
								act.getString(R.string.app_name),
								act.getString(R.string.remove_from_gallery),
								act.getString(R.string.cancel),
								act.getString(R.string.ok),
								new IConfirmation() {
									@Override
									public void onPositive() {
										// position was captured at bind time. notifyDataSetChanged
										// rebinds every item, so each listener gets its new index:
										// removing item 1 of 3 moves the old item 2 to index 1,
										// and the rebind gives its listener position 1.
										gallery.remove(position);
										notifyDataSetChanged();
									}

									// Cancelling leaves the gallery unchanged.
									@Override
									public void onNegative() {

									}
								});
					}
				});


			}
		}
	}

	@Override
	public int getItemCount() {
		try {
			// A null gallery is caught and reported as zero items.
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
