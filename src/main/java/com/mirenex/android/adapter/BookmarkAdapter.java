/*
 * Shows a list of bookmarked ads, one row per entry in arrBookmark, for a ListView. Each row holds
 * an image, name, category path, id, price, an availability badge, city, a sale or rent label and
 * a date. Rows are reused through a HolderView kept as the view's tag, and getView rebinds every
 * field from the bookmark at that position. Tapping a row opens AdsDetailActivity with the id
 * shown in that row, then reports a view of that ad through ModelManager.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirenex.android.R;
import com.mirenex.android.activity.AdsDetailActivity;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.object.BookmarkObj;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;
import com.joooonho.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {
    /**
     * Created once in the constructor from the activity's system service and reused for every new
     * row.
     */
    private LayoutInflater inflater = null;

    private AQuery mAq;
    private Activity mAct;
    /**
     * Public and read on every call, so a caller can replace or change it and then notify the
     * adapter; a null list is treated as empty.
     */
    public ArrayList<BookmarkObj> arrBookmark;
    /**
     * Grouping pattern with a literal suffix, used only when the price type is neither free nor
     * negotiable.
     */
    private DecimalFormat dec = new DecimalFormat("#,### ريال");

    public BookmarkAdapter(Activity mAct, ArrayList<BookmarkObj> arBook) {
        this.arrBookmark = arBook;
        this.mAct = mAct;
        inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAq = new AQuery(mAct);
    }

    @Override
    public int getCount() {
        // A null list makes size() throw, and the catch turns that into zero rows.
        try {
            return arrBookmark.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the bookmark; callers that need the data must index arrBookmark
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final HolderView viewHolder;
        // A fresh row is inflated without a parent and given a new holder as its tag. A recycled
        // row brings back the holder stored earlier.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_ads, null);
            viewHolder = new HolderView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HolderView) convertView.getTag();
        }
        // Child views are looked up on every bind, not only when the row is created, so the holder
        // always points at this row's views.
        viewHolder.crdAds = (LinearLayout) convertView.findViewById(R.id.crd_ads);
        viewHolder.imgRealEstate = (SelectableRoundedImageView) convertView.findViewById(R.id.imgRealEsate);
        viewHolder.imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
        // Padding in pixels from two dimension resources. calViewRatio receives it doubled,
        // together with 16 and 9, to size the image.
        int sizePad = GlobalFunctions.convertDpToPixel(mAct, R.dimen.dimen_1x, R.dimen.margin_small);
        ImageUtil.calViewRatio(mAct, viewHolder.imgRealEstate, 16, 9, sizePad * 2);
        viewHolder.lblRealId = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblRealId);
        viewHolder.lblName = (TextViewOpenSansSemibold) convertView.findViewById(R.id.lblrealName);
        // The selected state is set because a TextView only runs a marquee while selected.
        viewHolder.lblName.setSelected(true);
        viewHolder.lblCate = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblCategories);
        viewHolder.lblPrice = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblPrice);
        viewHolder.lblAddress = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblAddress);
        viewHolder.lblStatus = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblStatus);
        viewHolder.lblType = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblType);
        viewHolder.lblPosted = (TextViewOpenSansRegular) convertView.findViewById(R.id.lblPosted);
        viewHolder.lblPosted.setSelected(true);
        // Guards the get() below when the list is null or empty.
        if (getCount() > 0) {
            final BookmarkObj bookmark = arrBookmark.get(position);
            // recycle() roots AQuery at this row so id() finds the row's own image view. The image
            // is loaded with the memory cache off and the file cache on.
            mAq.recycle(convertView).id(viewHolder.imgRealEstate).image(bookmark.getImage(), false, true);
            viewHolder.lblName.setText(bookmark.getName());
            viewHolder.lblCate.setText(bookmark.getCate() + " > " + bookmark.getSubCate());
            // The click handler reads the ad id back from this label, so it must hold the id.
            viewHolder.lblRealId.setText(bookmark.getId());
            // Prefixing "" lets the compare work whatever type getPriceType returns. "1" shows the
            // free text and "2" shows the negotiate text.
            if (("" + bookmark.getPriceType()).equals("1")) {
                viewHolder.lblPrice.setText(mAct.getString(R.string.free));
            } else if (("" + bookmark.getPriceType()).equals("2")) {
                viewHolder.lblPrice.setText(mAct.getString(R.string.negotiate));
            } else {
                // Any other price type is parsed as a number and grouped with the currency suffix,
                // e.g. "150000" becomes "150,000 ريال". If parsing fails, the label is cleared
                // rather than keep whatever a recycled row last showed.
                try {
                    double price = Double.parseDouble(bookmark.getPriceValue());
                    String toAppend = dec.format(price);
                    if (toAppend != null) {
                        viewHolder.lblPrice.setText(toAppend + " ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.lblPrice.setText("");
                }
            }
            // Only unavailable ads show the badge: sold when the sale flag parses to 1, otherwise
            // rented when the rent flag parses to 1.
            if (bookmark.getIsAvailable() == 0) {
                viewHolder.imgStatus.setVisibility(View.VISIBLE);
                if (Integer.parseInt(bookmark.getForSale()) == 1) {
                    viewHolder.imgStatus.setImageResource(R.drawable.img_sold);
                } else if (Integer.parseInt(bookmark.getForRent()) == 1) {
                    viewHolder.imgStatus.setImageResource(R.drawable.img_rented);
                }
            } else {
                // Hiding the badge is needed because a recycled row may have shown it for another
                // ad.
                viewHolder.imgStatus.setVisibility(View.GONE);
            }
            viewHolder.lblAddress.setText(bookmark.getCity());
            // A rent flag of "1" means for rent and "0" means for sale; any other value leaves the
            // label as it was.
            if (bookmark.getForRent().equals("1")) {
                viewHolder.lblType.setText(mAct.getString(R.string.for_rent));
            } else if (bookmark.getForRent().equals("0")) {
                viewHolder.lblType.setText(mAct.getString(R.string.for_sale));
            }
            viewHolder.lblPosted.setText(bookmark.getDateCreated());
            final HolderView holder = viewHolder;
            // The listener is set again on each bind, so it captures this position's bookmark and
            // not one from an earlier use of the row.
            viewHolder.crdAds.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String realId = holder.lblRealId.getText().toString();
                    Intent i = new Intent(parent.getContext(), AdsDetailActivity.class);
                    i.putExtra("realId", realId);
                    parent.getContext().startActivity(i);
                    // The slide animation is applied right after the detail screen starts, then
                    // the view is counted under the bookmark's id.
                    mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    ModelManager.countViewAds(mAct, bookmark.getId());
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views. It is stored as the row's tag in getView and refilled on each
     * bind.
     */
    public class HolderView {
        private LinearLayout crdAds;
        SelectableRoundedImageView imgRealEstate;
        ImageView imgStatus;
        TextViewOpenSansSemibold lblName;
        TextViewOpenSansRegular lblCate;
        TextViewOpenSansRegular lblRealId;
        TextViewOpenSansRegular lblPrice;
        TextViewOpenSansRegular lblAddress;
        TextViewOpenSansRegular lblStatus;
        TextViewOpenSansRegular lblType;
        TextViewOpenSansRegular lblPosted;

    }
}
