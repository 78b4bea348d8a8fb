/*
 * Lists favourite ads in a ListView. Each row shows a 16:9 image, title, category, id, price,
 * status, type, address and posting day, plus a button that opens AdsDetailActivity for that ad.
 * getView looks up the views and sizes the image only when a row is first inflated, then rebinds
 * every field on each call. The ad id reaches the detail screen through the text of lblRealId, so
 * that label must keep holding the raw id.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.activity.AdsDetailActivity;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.object.FavouriteObj;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FavouriteAdapter extends BaseAdapter {
	private Activity mAct;
	public  ArrayList<FavouriteObj> arrFavoriteAds;
	private AQuery mAq;
	private LayoutInflater mInflate;
	private DecimalFormat dec = new DecimalFormat("#,### ريال");

	public FavouriteAdapter(Activity act, ArrayList<FavouriteObj> arrFavoriteAds) {
		this.arrFavoriteAds = arrFavoriteAds;
		this.mAct = act;
		mInflate = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mAq = new AQuery(act);
	}

	@Override
	public int getCount() {
		// A null arrFavoriteAds is caught and reported as zero rows.
		try {
			return arrFavoriteAds.size();
		} catch (NullPointerException e) {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position, so the ad at a position is reachable only
		// through arrFavoriteAds.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final HolderView itemHolder;
		if (convertView == null) {
			itemHolder = new HolderView();
			convertView = mInflate.inflate(R.layout.layout_item_favourite, null);

			itemHolder.imgRealEstate = (ImageView) convertView.findViewById(R.id.imgRealEsate);
			// The margin in pixels is doubled to cover both sides, and calViewRatio is given that
			// width with a 16:9 ratio for the image.
			int marginWidth = GlobalFunctions.convertDpToPixel(mAct, R.dimen.dimen_1x, R.dimen.margin_small)* 2;
			ImageUtil.calViewRatio(mAct, itemHolder.imgRealEstate, 16, 9, marginWidth);

			itemHolder.lblRealId = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblRealId);
			itemHolder.lblName = (TextViewOpenSansSemibold) convertView.findViewById(R.id.lblrealName);
			// Selecting the label lets a TextView set to marquee ellipsizing scroll long titles.
			itemHolder.lblName.setSelected(true);
			itemHolder.lblCate = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblCategories);
			itemHolder.lblPrice = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblPrice);
			itemHolder.lblAddress = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblAddress);
			itemHolder.lblStatus = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblStatus);
			itemHolder.lblType = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblType);
			itemHolder.lblPosted = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblPosted);
			itemHolder.btnReadMore = (Button) convertView.findViewById(R.id.btnReadMore);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (HolderView) convertView.getTag();
		}

		// An index outside the list throws. A null entry skips binding, so a recycled row keeps
		// the values from its last bind.
		FavouriteObj obj = arrFavoriteAds.get(position);
		if (obj != null) {
			// recycle(convertView) ties the AQuery request to this reused row. The flags switch
			// the memory cache off and the file cache on.
			mAq.recycle(convertView).id(itemHolder.imgRealEstate).image(obj.getImage(),false, true);

			itemHolder.lblName.setText(obj.getTitle());
			itemHolder.lblCate.setText(obj.getCate() + " - " + obj.getSubCate());
			itemHolder.lblRealId.setText(obj.getId());

			// The price code is compared as text, so it works whatever type getPrice returns: "1"
			// shows free, "2" shows negotiable, and any other code formats the numeric price
			// value.
			if(("" + obj.getPrice()).equals("1")){
				itemHolder.lblPrice.setText(mAct.getString(R.string.free));
			}
			else if(("" + obj.getPrice()).equals("2")){
				itemHolder.lblPrice.setText(mAct.getString(R.string.negotiate));
			}
			else {
				// 12500 formats as "12,500 ريال"; a price value that is not a number, e.g. empty,
				// clears the label.
				try {
					double price = Double.parseDouble(obj.getPriceValue());
					String strDec = dec.format(price);
					if(strDec != null)
						itemHolder.lblPrice.setText(strDec + " ");
				} catch (Exception e) {
					e.printStackTrace();
					itemHolder.lblPrice.setText("");
				}
			}

			// Status "0" shows sold when forsale is "1", otherwise rented when forrent is "1". If
			// neither flag is "1", lblStatus keeps the text from an earlier bind of the recycled
			// row. Any other status shows available.
			if(obj.getStatus().equals("0")){
				if(obj.getForsale().equals("1"))
					itemHolder.lblStatus.setText(mAct.getString(R.string.sold));
				else if(obj.getForrent().equals("1"))
					itemHolder.lblStatus.setText(mAct.getString(R.string.rented));
			} else {
				itemHolder.lblStatus.setText(mAct.getString(R.string.available));
			}

			itemHolder.lblAddress.setText(obj.getAddress());

			// A forrent value other than "1" or "0" likewise leaves lblType with its previous
			// text.
			if(obj.getForrent().equals("1"))
				itemHolder.lblType.setText(mAct.getString(R.string.for_rent));
			else if(obj.getForrent().equals("0"))
				itemHolder.lblType.setText(mAct.getString(R.string.for_sale));

			itemHolder.lblPosted.setText(obj.getStartday());

			// A new listener replaces the old one on every bind. It reads the id from the label
			// when clicked, so it always follows the row's current binding.
			itemHolder.btnReadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String realId = itemHolder.lblRealId.getText().toString();
					Intent intent = new Intent(parent.getContext(), AdsDetailActivity.class);
					intent.putExtra("realId", realId);
					parent.getContext().startActivity(intent);

					// The slide transition must be set right after startActivity to apply to this
					// launch.
					mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			});
		}
		return convertView;
	}

	public class HolderView{
		ImageView imgRealEstate;
		TextViewOpenSansSemibold lblName;
		TextViewOpenSansRegular lblCate, lblPrice, lblAddress;
		TextViewOpenSansRegular lblStatus, lblType;
		TextViewOpenSansRegular lblPosted;
		Button btnReadMore;
		TextViewOpenSansRegular lblRealId;
	}
}
