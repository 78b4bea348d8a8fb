/*
 * Binds a list of AdsObj records to rows built from layout_item_ads. Each getView call reuses or
 * inflates a row, looks up its children into a HolderView tag, and fills them with images, count
 * texts, a price chosen by price type, a sale or rent label and, for unavailable items, a status
 * badge. The like area edits the AdsObj in place and calls ModelManager.likeAction, refreshing all
 * rows on success. The comments area opens CommentActivity, and the card opens AdsDetailActivity
 * and reports a view. setListReal swaps the backing list, and a later notifyDataSetChanged shows
 * it.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.activity.AdsDetailActivity;
import com.mirenex.android.activity.CommentActivity;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdsBySellerAdapter extends BaseAdapter {

    /**
     * Shared by reference with whoever supplied it; like clicks change its AdsObj entries
     * directly.
     */
    public ArrayList<AdsObj> arrRealEstate;
    private LayoutInflater mInflate;
    /**
     * Grouped whole numbers with the literal suffix; with default half-even rounding, 9999.5 shows
     * as "10,000" and 9998.5 as "9,998".
     */
    private DecimalFormat dec = new DecimalFormat("#,### ريال");
    private Activity mAct;

    private AQuery mAq;

    /**
     * Only replaces the reference; the caller has to call notifyDataSetChanged for visible rows to
     * redraw from the new list.
     */
    public void setListReal(ArrayList<AdsObj> arrRealEstate) {
        this.arrRealEstate = arrRealEstate;
    }

    public AdsBySellerAdapter(Activity act, ArrayList<AdsObj> arrRealEstate) {
        this.arrRealEstate = arrRealEstate;
        mAct = act;
        mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAq = new AQuery(mAct);
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since size() is called without a check and getView calls
        // this method.
        return arrRealEstate.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the AdsObj; the handlers below capture the item from
        // arrRealEstate instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        HolderView viewHolder;
        // Inflating happens only when there is no recycled row; the holder travels with the row as
        // its tag.
        if (convertView == null) {
            rowView = mInflate.inflate(R.layout.layout_item_ads, null);
            viewHolder = new HolderView();
            rowView.setTag(viewHolder);
        } else
            viewHolder = (HolderView) rowView.getTag();

        // Lookups are redone on every bind, so the holder always refers to views in this rowView.
        viewHolder.crdAds = rowView.findViewById(R.id.crd_ads);
        viewHolder.imgRealEstate = rowView.findViewById(R.id.imgRealEsate);
        viewHolder.imgStatus = rowView.findViewById(R.id.img_status);
        viewHolder.imgFav = rowView.findViewById(R.id.imgFav);
        viewHolder.imgLikes = rowView.findViewById(R.id.imgLikes);
        // Twice the converted pixel size from the two dimension resources, given with the 16 and 9
        // terms to ImageUtil.calViewRatio for the main image.
        int w = GlobalFunctions.convertDpToPixel(mAct, R.dimen.dimen_1x, R.dimen.margin_small) * 2;
        ImageUtil.calViewRatio(mAct, viewHolder.imgRealEstate, 16, 9, w);


        viewHolder.lblRealId = rowView.findViewById(R.id.lblRealId);
        viewHolder.lblName = rowView.findViewById(R.id.lblrealName);
        viewHolder.txtTitle = rowView.findViewById(R.id.txtTitle);
        viewHolder.imageAvatar = rowView.findViewById(R.id.imgAvatar);
        // Selection lets a TextView's marquee ellipsizing run; lblPosted is selected the same way.
        viewHolder.lblName.setSelected(true);
        viewHolder.lblCate = rowView.findViewById(R.id.lblCategories);
        viewHolder.lblPrice = rowView.findViewById(R.id.lblPrice);
        viewHolder.lblAddress = rowView.findViewById(R.id.lblAddress);
        viewHolder.lblStatus = rowView.findViewById(R.id.lblStatus);
        viewHolder.txtLocation = rowView.findViewById(R.id.txtLocation);
        viewHolder.txtDateCreated = rowView.findViewById(R.id.txtDateCreated);
        viewHolder.lblType = rowView.findViewById(R.id.lblType);
        viewHolder.lblPosted = rowView.findViewById(R.id.lblPosted);
        viewHolder.txtLikes = rowView.findViewById(R.id.txtLikes);
        viewHolder.txtComments = rowView.findViewById(R.id.txtComments);
        viewHolder.llLikes = rowView.findViewById(R.id.llLikes);
        viewHolder.llComments = rowView.findViewById(R.id.llComments);
        viewHolder.txtFavorites = rowView.findViewById(R.id.txtFavorites);
        viewHolder.lblPosted.setSelected(true);

        // position is used directly with arrRealEstate.get, so it has to be below getCount().
        if (getCount() > 0) {
            // Final copies let the anonymous listeners capture this row's item and holder;
            // rebinding a recycled row replaces them.
            final AdsObj item = arrRealEstate.get(position);
            final HolderView holder = viewHolder;
            Glide.with(mAct).load(item.getImage()).asBitmap().into(holder.imgRealEstate);

            holder.lblName.setText(item.getName());

            holder.lblCate.setText(item.getCate() + " > " + item.getSubCate());

            holder.lblRealId.setText(item.getId());

            holder.txtTitle.setText(item.getAccountName());

            holder.txtLocation.setText(item.getCity());
            // Each count is a string joined to a space and a suffix word, so "3" shows as "3"
            // followed by the word.
            holder.txtLikes.setText(item.getCountLike() + " إعجاب");
            holder.txtFavorites.setText(item.getCountBookmark() + " تفضيل");
            holder.txtComments.setText(item.getCountComent() + " تعليق");
            holder.txtDateCreated.setText(item.getDateCreatedText() + ", ");

            // Only "0" selects the outline icons; every other like or bookmark value shows the
            // alternate icon.
            if(item.getLike().equals("0"))
            {
                holder.imgLikes.setImageResource(R.drawable.ic_like_line);
            }else{
                holder.imgLikes.setImageResource(R.drawable.ic_thumb_up_grey);
            }
            if(item.getBookmark().equals("0"))
            {
                holder.imgFav.setImageResource(R.drawable.ic_heart_line);
            }else{
                holder.imgFav.setImageResource(R.drawable.ic_heart_fill);
            }

            Glide.with(mAct).load(item.getAccountImage()).into(holder.imageAvatar);
            // The price type is turned into a string first, so numbers, strings and null all
            // compare the same way; "1" shows free, "2" negotiable, and anything else is parsed as
            // a number.
            if((""+item.getPriceType()).equals("1"))
                holder.lblPrice.setText(mAct.getString(R.string.free));
            else if((""+item.getPriceType()).equals("2"))
                holder.lblPrice.setText(mAct.getString(R.string.negotiate));
            else {
                // A failed parse clears the label, so the previous row's price text does not stay.
                try {
                    // For example, "85000.75" parses and formats as "85,001" with the suffix,
                    // followed by a space.
                    double price_ = Double.parseDouble(item.getPriceValue());
                    String outString = dec.format(price_);

                    if (outString != null) {
                        holder.lblPrice.setText(outString + " ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.lblPrice.setText("");
                }
            }

            // An unavailable item shows the badge, with sale checked before rent; an available one
            // hides it. The flags go through Integer.parseInt, which throws on non-numeric text.
            if (item.getIsAvailable() == 0)
            {
                holder.imgStatus.setVisibility(View.VISIBLE);
                if (Integer.parseInt(item.getForSale()) == 1)
                {
                    holder.imgStatus.setImageResource(R.drawable.img_sold);
                }
                else if (Integer.parseInt(item.getForRent()) == 1)
                {
                    holder.imgStatus.setImageResource(R.drawable.img_rented);
                }
            }
            else
            {
                holder.imgStatus.setVisibility(View.GONE);
            }
            holder.lblAddress.setText(item.getCity());
            // "1" maps to the rent label and "0" to the sale label; other values leave the label
            // text unchanged.
            if (item.getForRent().equals("1"))
                holder.lblType.setText(mAct.getString(R.string.for_rent));
            else if (item.getForRent().equals("0"))
                holder.lblType.setText(mAct.getString(R.string.for_sale));

            holder.lblPosted.setText(item.getDateCreated());

            // The like state is toggled locally only for a logged-in user, before the request is
            // sent; otherwise nothing changes.
            holder.llLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" adds a like, "2" removes it
                    String postType = "";
                    // A user counts as logged in only with stored user info and a non-empty user
                    // id.
                    if(PreferencesManager.getInstance(mAct).getUserInfo() != null &&
                            !PreferencesManager.getInstance(mAct).getUserInfo().getUser_id().equals("")){
                        if (item.getLike().equals("1")){
                            postType = "2";
                            item.setLike("0");
                            // The count string is parsed, changed by one and stored back, so "10"
                            // becomes "9"; unlike and like each move it by one.
                            item.setCountLike(""+(Integer.parseInt(item.getCountLike()) - 1));
                        } else {
                            postType = "1";
                            item.setLike("1");
                            item.setCountLike(""+(Integer.parseInt(item.getCountLike()) + 1));
                        }

                        // The item is already edited before the request; the icon and count on
                        // screen change only when onSuccess triggers notifyDataSetChanged, and
                        // onError does nothing.
                        ModelManager.likeAction(mAct, PreferencesManager.getInstance(mAct).getUserInfo().getUser_id(), postType, item.getId(), true, new ModelManagerListener() {
                            @Override
                            public void onSuccess(Object object) {
                                Log.e("chay vao day", "chay vao day");
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
                    } else {
                        Toast.makeText(mAct, "فضلاً قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.llComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mAct, CommentActivity.class);
                    // The ad id is passed under "adsId".
                    intent.putExtra("adsId", item.getId());
                    mAct.startActivity(intent);
                }
            });

            holder.crdAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label holds item.getId() for this row.
                    String realId = holder.lblRealId.getText().toString();
                    // Only the id read from lblRealId is passed, under "realId".
                    Intent intent = new Intent(parent.getContext(), AdsDetailActivity.class);
                    intent.putExtra("realId", realId);
                    parent.getContext().startActivity(intent);

                    // Set right after startActivity so that the slide animation applies to this
                    // launch.
                    mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    // Runs on every tap of the card, after the detail screen is started.
                    ModelManager.countViewAds(mAct, item.getId());
                }
            });
        }
        return rowView;
    }

    /**
     * Holds the looked-up child views of one row and is kept as the row's tag between binds.
     */
    public class HolderView {
        SelectableRoundedImageView imgRealEstate;
        ImageView imgStatus;
        TextViewOpenSansSemibold lblName;
        TextViewOpenSansRegular lblCate;
        TextViewOpenSansRegular lblPrice;
        TextViewOpenSansRegular lblAddress;
        TextViewOpenSansRegular lblStatus;
        TextViewOpenSansRegular lblRealId;
        ImageView imgFav;
        ImageView imgLikes;
        CircleImageView imageAvatar;
        TextViewOpenSansRegular txtLocation;
        TextViewOpenSansRegular txtDateCreated;
        TextViewOpenSansSemibold txtTitle;
        TextViewOpenSansRegular lblType;
        TextViewOpenSansRegular lblPosted;
        TextViewOpenSansRegular txtLikes;
        TextViewOpenSansRegular txtComments;
        LinearLayout llComments;
        LinearLayout llLikes;
        TextViewOpenSansRegular txtFavorites;
        private LinearLayout crdAds;
    }
}
