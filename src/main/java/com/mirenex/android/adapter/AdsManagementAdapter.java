/*
 * Displays the current user's ads as list rows and opens an ad for editing when its row is tapped.
 * getView inflates the row layout once per recycled view and caches its child views in a
 * HolderView stored as the view's tag. Each bind fills in the row from the AdsObj at that
 * position. The row's click listener is rebuilt on every bind, so it always captures the item
 * currently shown. setListRealEsateObj only swaps the list reference, so the caller has to call
 * notifyDataSetChanged afterwards.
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
import com.mirenex.android.activity.AddAdsActivity;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;
import com.joooonho.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdsManagementAdapter extends BaseAdapter {
    private ArrayList<AdsObj> arrRealEsate;
    /**
     * The pattern groups thousands and keeps no fraction digits, rounding half-even, with the
     * trailing text added as a literal. For example, 1234567.8 becomes "1,234,568" followed by
     * that suffix.
     */
    private DecimalFormat dec = new DecimalFormat("#,### ريال");
    private Activity mAct;
    private LayoutInflater mInflate;
    private AQuery mAq;

    public AdsManagementAdapter(Activity mAct, ArrayList<AdsObj> arrRealEsate) {
        this.mAct = mAct;
        this.arrRealEsate = arrRealEsate;
        mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAq = new AQuery(mAct);
    }

    /**
     * Replaces the reference only. The adapter does not notify itself, so existing rows stay as
     * they are until notifyDataSetChanged is called.
     */
    public void setListRealEsateObj(ArrayList<AdsObj> mListRealEsateObj) {
        this.arrRealEsate = mListRealEsateObj;
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so a null list throws here.
        return arrRealEsate.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer rather than the AdsObj, so callers that need
        // the object must index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup parent) {
        HolderView holder;
        if (view == null) {
            holder = new HolderView();
            view = mInflate.inflate(R.layout.layout_item_my_ads, null);
            holder.crdAds = (LinearLayout) view.findViewById(R.id.crd_ads);
            holder.imgRealEstate = (SelectableRoundedImageView) view.findViewById(R.id.imgRealEsate);
            holder.imgStatus = (ImageView) view.findViewById(R.id.img_status);
            // Twice the pixel value from convertDpToPixel is passed as padding when sizing the
            // image to a 16:9 ratio. This runs only when a new row is inflated.
            int padding = 2 * (GlobalFunctions.convertDpToPixel(mAct, R.dimen.dimen_1x, R.dimen.margin_small));
            ImageUtil.calViewRatio(mAct, holder.imgRealEstate, 16, 9, padding);
            holder.lblRealId = (TextViewOpenSansRegular) view.findViewById(R.id.lblRealId);
            holder.lblName = (TextViewOpenSansSemibold) view.findViewById(R.id.lblrealName);
            // A TextView has to be selected for marquee scrolling to run, if its layout enables
            // marquee.
            holder.lblName.setSelected(true);
            holder.lblCate = (TextViewOpenSansRegular) view.findViewById(R.id.lblCategories);
            holder.lblPrice = (TextViewOpenSansRegular) view.findViewById(R.id.lblPrice);
            holder.lblAddress = (TextViewOpenSansRegular) view.findViewById(R.id.lblAddress);
            holder.lblStatus = (TextViewOpenSansRegular) view.findViewById(R.id.lblStatus);
            holder.lblType = (TextViewOpenSansRegular) view.findViewById(R.id.lblType);
            holder.lblPosted = (TextViewOpenSansRegular) view.findViewById(R.id.lblPosted);
            holder.lblPosted.setSelected(true);
            view.setTag(holder);
        } else {
            holder = (HolderView) view.getTag();
        }
        // If the item is null, the recycled view is returned unchanged and still shows the row it
        // was last bound to.
        final AdsObj item = arrRealEsate.get(i);
        if (item != null) {
            // recycle(view) ties AQuery to this row for the current load. The flags turn off the
            // memory cache and turn on the file cache.
            mAq.recycle(view).id(holder.imgRealEstate).image(item.getImage(), false, true);
            holder.lblName.setText(item.getName());
            holder.lblCate.setText(item.getCate() + " - " + item.getSubCate());
            // Concatenating with "" turns the price type into a String whatever its type, so the
            // equals checks match "1" and "2".
            if (("" + item.getPriceType()).equals("1")) {
                holder.lblPrice.setText(mAct.getString(R.string.free));
            } else if (("" + item.getPriceType()).equals("2")) {
                holder.lblPrice.setText(mAct.getString(R.string.negotiate));
            } else {
                try {
                    // A missing or non-numeric price throws here; the label is then cleared, so
                    // it does not keep the text set when this row view was last bound.
                    String price = dec.format(Double.parseDouble(item.getPriceValue()));
                    if (price != null) {
                        holder.lblPrice.setText(price + " ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.lblPrice.setText("");
                }
            }

            // Status codes: "0" inactive, "1" active, "3" expired
            switch (item.getStatus()) {
                case "3":
                    holder.lblStatus.setText(mAct.getResources().getString(R.string.expired));
                    break;
                case "1":
                    holder.lblStatus.setText(mAct.getResources().getString(R.string.active));
                    break;
                case "0":
                    holder.lblStatus.setText(mAct.getResources().getString(R.string.inactive));
                    break;
                default:
                    holder.lblStatus.setText("");
                    break;
            }

            // Unavailable ads get an overlay. parseInt throws on non-numeric flags. If neither
            // flag is 1, the overlay stays visible with whatever image the recycled view last
            // held.
            if (item.getIsAvailable() == 0) {
                holder.imgStatus.setVisibility(View.VISIBLE);
                if (Integer.parseInt(item.getForSale()) == 1) {
                    holder.imgStatus.setImageResource(R.drawable.img_sold);
                } else if (Integer.parseInt(item.getForRent()) == 1) {
                    holder.imgStatus.setImageResource(R.drawable.img_rented);
                }
            } else {
                holder.imgStatus.setVisibility(View.GONE);
            }

            holder.lblAddress.setText(item.getCity());
            // A rent flag other than "0" or "1" leaves lblType with its previous text.
            if (item.getForRent().equals("1")) {
                holder.lblType.setText(mAct.getString(R.string.for_rent));
            } else if (item.getForRent().equals("0")) {
                holder.lblType.setText(mAct.getString(R.string.for_sale));
            }
            holder.lblPosted.setText(item.getDateCreatedText());

            holder.crdAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is put in a static shared field before the activity starts. The
                    // intent also carries the id under "adsId".
                    GlobalValue.currentAdsObj = item;
                    Intent intent = new Intent(parent.getContext(), AddAdsActivity.class);
                    intent.putExtra("adsId", item.getId());
                    parent.getContext().startActivity(intent);
                    // Called right after startActivity, so the slide animation replaces the
                    // default transition for this launch.
                    mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
        }

        return view;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated, not on
     * every bind.
     */
    public class HolderView {
        SelectableRoundedImageView imgRealEstate;
        ImageView imgStatus;
        TextViewOpenSansSemibold lblName;
        TextViewOpenSansRegular lblCate, lblPrice;
        TextViewOpenSansRegular lblAddress, lblStatus, lblType, lblPosted;
        private LinearLayout crdAds;
        TextViewOpenSansRegular lblRealId;
    }
}
