/*
 * Binds a list of AdsObj records to rows built from layout_item_ads. getView inflates a row or
 * reuses one, looks up its child views into a HolderView kept as the row's tag, and then fills
 * them from the item at that position: images through Glide, counts followed by suffix words, a
 * price chosen by price type, and a sold or rented badge for unavailable items. Each bind also
 * sets three click handlers. The like area edits the AdsObj in place and calls
 * ModelManager.likeAction, redrawing the list on success. The comments area opens CommentActivity,
 * and the card opens AdsDetailActivity and calls ModelManager.countViewAds.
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

public class AdsAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Held by reference, so the caller's list and this adapter share the same AdsObj objects, and
     * the like handler edits them in place.
     */
    public ArrayList<AdsObj> arrRealEstate;
    /**
     * Groups thousands and shows no decimals, with the space and currency word as literal suffix;
     * DecimalFormat rounds half-even by default, so 2500.5 becomes "2,500" and 1234567 becomes
     * "1,234,567", each followed by the suffix.
     */
    private DecimalFormat dec = new DecimalFormat("#,### ريال");
    private Activity mAct;

    private AQuery mAq;

    public AdsAdapter(Activity act, ArrayList<AdsObj> arrRealEstate) {
        this.arrRealEstate = arrRealEstate;
        mAct = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAq = new AQuery(mAct);
    }

    @Override
    public int getCount()
    {
        // A null list is reported as zero rows instead of throwing, which also makes the
        // getCount() check in getView skip binding.
        try {
            return arrRealEstate.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AdsObj; the handlers in getView read
        // the item from arrRealEstate instead.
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
        // A new row is inflated without a parent and gets a fresh HolderView as its tag; a
        // recycled row already carries its holder.
        if (convertView == null)
        {
            rowView = inflater.inflate(R.layout.layout_item_ads, null);
            viewHolder = new HolderView();
            rowView.setTag(viewHolder);
        }
        else
            viewHolder = (HolderView) rowView.getTag();

        // Every child view is looked up again on each call, for new and recycled rows alike, so
        // the holder fields always point into the current rowView.
        viewHolder.crdAds = rowView.findViewById(R.id.crd_ads);
        viewHolder.imgRealEstate = rowView.findViewById(R.id.imgRealEsate);
        viewHolder.imgStatus = rowView.findViewById(R.id.img_status);

        viewHolder.imgFav = rowView.findViewById(R.id.imgFav);
        viewHolder.imgLikes = rowView.findViewById(R.id.imgLikes);
        // w is twice what convertDpToPixel returns for the two dimension resources; it goes with
        // the 16 and 9 ratio terms to ImageUtil.calViewRatio, which runs on every bind.
        int w = GlobalFunctions.convertDpToPixel(mAct, R.dimen.dimen_1x, R.dimen.margin_small) * 2;
        ImageUtil.calViewRatio(mAct, viewHolder.imgRealEstate, 16, 9, w);


        viewHolder.lblRealId = rowView.findViewById(R.id.lblRealId);
        viewHolder.lblName = rowView.findViewById(R.id.lblrealName);
        viewHolder.txtTitle = rowView.findViewById(R.id.txtTitle);
        viewHolder.imageAvatar = rowView.findViewById(R.id.imgAvatar);
        // A TextView's marquee ellipsizing only runs while it is selected; lblPosted gets the same
        // call below.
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

        // When the list is not empty, position must lie within it, because arrRealEstate.get is
        // called without a bounds check.
        if (getCount() > 0) {
            // item and holder are final so that the listeners below can capture them; each bind
            // replaces the listeners, so a recycled row acts on its new item.
            final AdsObj item = arrRealEstate.get(position);
            final HolderView holder = viewHolder;
            // asBitmap makes Glide decode the main image as a single bitmap.
            Glide.with(mAct).load(item.getImage()).asBitmap().into(holder.imgRealEstate);

            holder.lblName.setText(item.getName());

            holder.lblCate.setText(item.getCate() + " > " + item.getSubCate());

            holder.lblRealId.setText(item.getId());

            holder.txtTitle.setText(item.getAccountName());

            holder.txtLocation.setText(item.getCity());
            // Counts are joined as strings with their suffix words, so a count of "12" shows "12"
            // followed by a space and the word.
            holder.txtLikes.setText(item.getCountLike() + " إعجاب");
            holder.txtFavorites.setText(item.getCountBookmark() + " تفضيل");
            holder.txtComments.setText(item.getCountComent() + " تعليق");
            holder.txtDateCreated.setText(item.getDateCreatedText() + ", ");

            // Any like value other than "0" shows ic_thumb_up_grey, but the click handler treats
            // only "1" as liked.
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
            // Concatenating with "" turns any price type into a string, so a null becomes "null"
            // and falls through to the numeric branch; "1" shows the free string and "2" the
            // negotiate string.
            if((""+item.getPriceType()).equals("1"))
                holder.lblPrice.setText(mAct.getString(R.string.free));
            else if((""+item.getPriceType()).equals("2"))
                holder.lblPrice.setText(mAct.getString(R.string.negotiate));
            else {
                // A missing or unparsable price is caught and clears lblPrice, so it does not
                // show the text left by a recycled row.
                try {
                    // For example, "150000" parses to 150000.0 and is shown as "150,000" with the
                    // suffix and a trailing space.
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

            // Only unavailable items show a badge; sale is checked first, so if both flags are 1
            // the sold image wins; a non-numeric flag makes Integer.parseInt throw out of getView.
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
            // forRent "1" shows the rent label and "0" the sale label; any other value leaves
            // lblType unchanged.
            if (item.getForRent().equals("1"))
                holder.lblType.setText(mAct.getString(R.string.for_rent));
            else if (item.getForRent().equals("0"))
                holder.lblType.setText(mAct.getString(R.string.for_sale));

            holder.lblPosted.setText(item.getDateCreated());

            // The like state and count are changed locally only for a logged-in user, before the
            // request is sent; otherwise the user is asked to log in and nothing changes.
            holder.llLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" adds a like, "2" removes it
                    String postType = "";
                    // A user counts as logged in when stored user info exists and its user id is
                    // not an empty string.
                    if(PreferencesManager.getInstance(mAct).getUserInfo() != null &&
                            !PreferencesManager.getInstance(mAct).getUserInfo().getUser_id().equals("")){
                        if (item.getLike().equals("1")){
                            postType = "2";
                            item.setLike("0");
                            // The count is parsed and stored back as a string, so "7" becomes "6"
                            // here or "8" in the else branch; a non-numeric count throws.
                            item.setCountLike(""+(Integer.parseInt(item.getCountLike()) - 1));
                        } else {
                            postType = "1";
                            item.setLike("1");
                            item.setCountLike(""+(Integer.parseInt(item.getCountLike()) + 1));
                        }

                        // The row itself is not updated yet; onSuccess calls notifyDataSetChanged,
                        // and the re-run getView then shows the new icon and count. onError is
                        // empty, so the edited item stays as changed.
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
                    // CommentActivity receives the ad id under the "adsId" extra key.
                    intent.putExtra("adsId", item.getId());
                    mAct.startActivity(intent);
                }
            });

            holder.crdAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the label set above, which holds item.getId() for
                    // this row.
                    String realId = holder.lblRealId.getText().toString();
                    // The detail screen is started from the parent's context, while the slide
                    // animation is set on mAct right after startActivity so that it applies to
                    // this launch.
                    Intent intent = new Intent(parent.getContext(), AdsDetailActivity.class);
                    intent.putExtra("realId", realId);
                    // The detail screen gets the id under "realId" and the item's description
                    // under "des".
                    intent.putExtra("des", item.getDescription());
                    parent.getContext().startActivity(intent);

                    mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    // Called on every card tap, so repeated taps each report a view.
                    ModelManager.countViewAds(mAct, item.getId());
                }
            });
        }
        return rowView;
    }

    /**
     * Cached child views for one row, stored as the row's tag; as a non-static inner class, each
     * instance keeps a reference to its adapter.
     */
    public class HolderView
    {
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
