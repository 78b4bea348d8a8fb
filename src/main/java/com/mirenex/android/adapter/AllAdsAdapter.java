/*
 * Binds the public ad feed into list rows and handles three tap targets per row. Each bind fills
 * in the ad image and the author avatar through Glide, the text fields, the counters, and icons
 * for the like and bookmark state. A tap on the like area changes the AdsObj in place, sends the
 * request through ModelManager.likeAction, and redraws the list when the request succeeds. A tap
 * on the comments area opens CommentActivity. A tap on the card opens AdsDetailActivity and then
 * reports a view through ModelManager.countViewAds. Row views are recycled through a HolderView
 * tag, and arrRealEstate is public, so other code can read or replace the list directly.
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

public class AllAdsAdapter extends BaseAdapter {

    /**
     * Public and used directly by getCount and getView, so any change to the list needs
     * notifyDataSetChanged to show.
     */
    public ArrayList<AdsObj> arrRealEstate;
    /**
     * Groups thousands with no fraction digits, rounding half-even, and adds the literal suffix
     * text. For example, 2500.5 formats as "2,500" followed by the suffix.
     */
    private DecimalFormat dec = new DecimalFormat("#,### ريال");
    private LayoutInflater mInflate;
    private Activity mAct;
    private AQuery mAq;

    public AllAdsAdapter(Activity mAct, ArrayList<AdsObj> arrRealEstate) {
        this.arrRealEstate = arrRealEstate;
        this.mAct = mAct;
        mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAq = new AQuery(mAct);
    }

    @Override
    public int getCount() {
        return arrRealEstate.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the AdsObj, so callers must index arrRealEstate to get the
        // item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, final ViewGroup parent) {
        final HolderView holder;
        if (view == null) {
            holder = new HolderView();
            view = mInflate.inflate(R.layout.layout_item_ads, null);
            holder.crdAds = (LinearLayout) view.findViewById(R.id.crd_ads);
            holder.imgRealEstate = (SelectableRoundedImageView) view.findViewById(R.id.imgRealEsate);
            holder.imgStatus = (ImageView) view.findViewById(R.id.img_status);
            holder.imgFav = (ImageView) view.findViewById(R.id.imgFav);
            holder.imgLikes = (ImageView) view.findViewById(R.id.imgLikes);
            // The image is sized to 16:9 using twice the convertDpToPixel result as padding. This
            // happens only when a row is inflated, and recycled rows keep that size.
            int padding = 2 * (GlobalFunctions.convertDpToPixel(mAct, R.dimen.dimen_1x, R.dimen.margin_small));
            ImageUtil.calViewRatio(mAct, holder.imgRealEstate, 16, 9, padding);
            holder.lblRealId = (TextViewOpenSansRegular) view.findViewById(R.id.lblRealId);
            holder.lblName = (TextViewOpenSansSemibold) view.findViewById(R.id.lblrealName);
            holder.txtTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.txtTitle);
            holder.imageAvatar = (CircleImageView) view.findViewById(R.id.imgAvatar);
            holder.lblName.setSelected(true);
            holder.lblCate = (TextViewOpenSansRegular) view.findViewById(R.id.lblCategories);
            holder.lblPrice = (TextViewOpenSansRegular) view.findViewById(R.id.lblPrice);
            holder.lblAddress = (TextViewOpenSansRegular) view.findViewById(R.id.lblAddress);
            holder.lblStatus = (TextViewOpenSansRegular) view.findViewById(R.id.lblStatus);
            holder.txtLocation = (TextViewOpenSansRegular) view.findViewById(R.id.txtLocation);
            holder.txtDateCreated = (TextViewOpenSansRegular) view.findViewById(R.id.txtDateCreated);
            holder.lblType = (TextViewOpenSansRegular) view.findViewById(R.id.lblType);
            holder.lblPosted = (TextViewOpenSansRegular) view.findViewById(R.id.lblPosted);
            holder.txtLikes = (TextViewOpenSansRegular) view.findViewById(R.id.txtLikes);
            holder.llLikes = (LinearLayout) view.findViewById(R.id.llLikes);
            holder.llComments = (LinearLayout) view.findViewById(R.id.llComments);

            holder.txtFavorites = (TextViewOpenSansRegular) view.findViewById(R.id.txtFavorites);
            holder.txtComments = (TextViewOpenSansRegular) view.findViewById(R.id.txtComments);

            // Selecting lblPosted, like lblName, lets a TextView run marquee scrolling if its
            // layout sets it.
            holder.lblPosted.setSelected(true);
            view.setTag(holder);
        } else {
            holder = (HolderView) view.getTag();
        }

        // A null item skips all binding, so a recycled view would keep the previous row's content
        // and click listeners.
        final AdsObj item = arrRealEstate.get(i);
        if (item != null) {
            // asBitmap decodes the image as a single static bitmap. Calling into on the same view
            // replaces any earlier request for it, so a recycled row does not end up showing an
            // old image.
            Glide.with(mAct).load(item.getImage()).asBitmap().into(holder.imgRealEstate);


            holder.lblName.setText(item.getName());
            holder.lblCate.setText(item.getCate() + " > " + item.getSubCate());
            // The card's click handler reads the id back from this label at tap time, so this
            // label must hold the ad id for the detail screen to get the right value.
            holder.lblRealId.setText(item.getId());

            holder.txtTitle.setText(item.getAccountName());
            holder.txtLocation.setText(item.getCity());
            // Each counter is shown as the raw count string followed by a fixed suffix, with no
            // number formatting.
            holder.txtLikes.setText(item.getCountLike() + " إعجاب");
            holder.txtFavorites.setText(item.getCountBookmark() + " تفضيل");
            holder.txtComments.setText(item.getCountComent() + " تعليق");
            holder.txtDateCreated.setText(item.getDateCreatedText() + ", ");

            // Only "0" shows the outline icon, and any other value shows the filled one. A null
            // like value throws here.
            if (item.getLike().equals("0")) {
                holder.imgLikes.setImageResource(R.drawable.ic_like_line);
            } else {
                holder.imgLikes.setImageResource(R.drawable.ic_thumb_up_grey);
            }

            // Bookmark icon: "0" shows the outline heart and any other value the filled one. A
            // null value throws.
            if (item.getBookmark().equals("0")) {
                holder.imgFav.setImageResource(R.drawable.ic_heart_line);
            } else {
                holder.imgFav.setImageResource(R.drawable.ic_heart_fill);
            }

            Glide.with(mAct).load(item.getAccountImage()).into(holder.imageAvatar);

            // Price type "1" shows free and "2" negotiable; any other value is read as a number,
            // and if that fails the label is cleared.
            if (("" + item.getPriceType()).equals("1")) {
                holder.lblPrice.setText(mAct.getString(R.string.free));
            } else if (("" + item.getPriceType()).equals("2")) {
                holder.lblPrice.setText(mAct.getString(R.string.negotiate));
            } else {
                try {
                    String price = dec.format(Double.parseDouble(item.getPriceValue()));
                    if (price != null) {
                        holder.lblPrice.setText(price + " ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.lblPrice.setText("");
                }
            }

            // parseInt throws on a non-numeric sale or rent flag. When neither is 1, the overlay
            // stays visible with the recycled image.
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
            // Rent flags other than "0" or "1" leave lblType showing the text from the previous
            // bind.
            if (item.getForRent().equals("1")) {
                holder.lblType.setText(mAct.getString(R.string.for_rent));
            } else if (item.getForRent().equals("0")) {
                holder.lblType.setText(mAct.getString(R.string.for_sale));
            }
            // lblPosted shows the raw getDateCreated value, while txtDateCreated above uses
            // getDateCreatedText.
            holder.lblPosted.setText(item.getDateCreated());

            // Rebuilt on every bind, so the listener changes the item currently shown in this row.
            holder.llLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String types;
                    // Calls getUserInfo repeatedly; it must return a user with a non-empty id for
                    // the like to change and the request to be sent, otherwise a login prompt is
                    // shown.
                    if (PreferencesManager.getInstance(mAct).getUserInfo() != null && !PreferencesManager.getInstance(mAct).getUserInfo().getUser_id().equals("")) {
                        // The like state and count change locally before the request is sent; a
                        // non-numeric count throws in parseInt.
                        if (item.getLike().equals("1")) {
                            //disLike
                            types = "2";
                            // Example: with like "1" and count "5", a tap sets like to "0", sets
                            // the count to "4" and sends type "2". The next tap restores "1" and
                            // "5" and sends type "1".
                            item.setLike("0");
                            item.setCountLike(Integer.parseInt(item.getCountLike()) - 1 + "");
                        } else {
                            //like
                            types = "1";
                            item.setLike("1");
                            item.setCountLike(Integer.parseInt(item.getCountLike()) + 1 + "");
                        }
                        // The row is redrawn only from onSuccess, so the icon and count on screen
                        // change once the request has succeeded. onError is empty, so after a
                        // failure the item keeps the toggled state and count until it is reloaded.
                        ModelManager.likeAction(mAct, PreferencesManager.getInstance(mAct).getUserInfo().getUser_id(), types, item.getId(), true, new ModelManagerListener() {
                            @Override
                            public void onSuccess(Object object) {
                                Log.e("chay vao day", "chay vao day");
                                // Rebinds every visible row from the changed items, which updates
                                // the icon and the like count.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
                    } else {
                        // Shown when there is no stored user or the user id is empty. Nothing on
                        // the item changes in that case.
                        Toast.makeText(mAct, "فضلاً قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.llComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the ad id under "adsId", the same key AdsManagementAdapter uses for
                    // its edit screen.
                    Intent intent = new Intent(mAct, CommentActivity.class);
                    intent.putExtra("adsId", item.getId());
                    mAct.startActivity(intent);
                }
            });


            holder.crdAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String realId = holder.lblRealId.getText().toString();
                    Intent intent = new Intent(parent.getContext(), AdsDetailActivity.class);
                    intent.putExtra("realId", realId);
                    parent.getContext().startActivity(intent);
                    mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    // The view count is reported after the detail screen has started, with no
                    // listener, so its result is not checked.
                    ModelManager.countViewAds(mAct, item.getId());
                }
            });
        }

        return view;
    }

    /**
     * Holds the row's child views looked up once at inflation. It is stored as the view's tag and
     * read back when the row is recycled.
     */
    public class HolderView {
        SelectableRoundedImageView imgRealEstate;
        ImageView imgStatus, imgFav, imgLikes;
        TextViewOpenSansSemibold lblName, txtTitle;
        TextViewOpenSansRegular lblCate, lblPrice, lblRealId, txtLocation, txtDateCreated, txtLikes, txtFavorites, txtComments;
        TextViewOpenSansRegular lblAddress, lblStatus, lblType, lblPosted;
        private LinearLayout crdAds;
        LinearLayout llComments, llLikes;
        CircleImageView imageAvatar;
    }
}
