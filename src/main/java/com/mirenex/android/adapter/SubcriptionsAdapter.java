/*
 * Feeds a ListView one row per subscription, showing the image, the estate title, the paid-to-end
 * date range, the duration and the value. Rows reuse recycled views by keeping a HolderView in
 * each view's tag. setSubscriptionList only swaps the list reference. Because it does not notify,
 * the caller must call notifyDataSetChanged for the list to redraw.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.object.SubscriptionObj;
import com.mirenex.android.utils.DateTimeUtility;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class SubcriptionsAdapter extends BaseAdapter {

    Activity mAct;
    private LayoutInflater mInflate;
    private ArrayList<View> arrViews;
    /**
     * Replaced by both the constructor and setSubscriptionList; getCount and getView read
     * whichever list was set last.
     */
    public ArrayList<SubscriptionObj> arrSubscription = new ArrayList<>();
    AQuery aq;

    public SubcriptionsAdapter(Activity mAct, ArrayList<SubscriptionObj> arrSubscription) {
        this.mAct = mAct;
        this.arrViews = new ArrayList<>();
        this.arrSubscription = arrSubscription;
        mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSubscriptionList(ArrayList<SubscriptionObj> arrSubscription) {
        this.arrSubscription = arrSubscription;
    }

    @Override
    public int getCount() {
        return arrSubscription.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SubscriptionObj, so callers must index
        // arrSubscription themselves to get the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Inflation and view lookups happen only when no recycled view is offered; otherwise the
        // holder is read back from the tag set below.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflate.inflate(R.layout.layout_item_supcription, null);
            holderView.imgReal = (ImageView) convertView
                    .findViewById(R.id.imgReal);
            holderView.lblNameReal = (TextViewOpenSansSemibold) convertView
                    .findViewById(R.id.lblNameReal);
            holderView.lblDate = (TextViewOpenSansRegular) convertView
                    .findViewById(R.id.lblDate);
            holderView.lblReach = (TextViewOpenSansRegular) convertView
                    .findViewById(R.id.lblReach);
            holderView.lblTotal = (TextViewOpenSansRegular) convertView
                    .findViewById(R.id.lblTotal);
            convertView.setTag(holderView);
        } else
            holderView = (HolderView) convertView.getTag();

        // A null entry skips all binding, so the row keeps whatever the reused view last
        // displayed.
        SubscriptionObj subscription = arrSubscription.get(position);

        if (subscription != null) {
            aq = new AQuery(mAct);
            // The two booleans are AQuery's memory-cache and file-cache flags, so the image is not
            // kept in memory but is cached on disk.
            aq.id(holderView.imgReal).image(subscription.getImage(), false, true);
            holderView.lblNameReal.setText(subscription.getTitleEstate());
            // Both timestamps use the same "dd MMM, yyyy" pattern and are joined by a fixed
            // separator word with spaces on each side.
            holderView.lblDate.setText(DateTimeUtility.convertTimeStampToDate(subscription.getPaidDate(), "dd MMM, yyyy") + " إلى " + DateTimeUtility.convertTimeStampToDate(subscription.getEndDate(), "dd MMM, yyyy"));
            holderView.lblDate.setSelected(true);
            // The duration number gets a fixed suffix after a space, while the value below gets
            // its suffix with no space between.
            holderView.lblReach.setText(subscription.getDuration() + " أيام");
            holderView.lblTotal.setText(subscription.getValue() + "ريال");

            holderView.lblNameReal.setSelected(true);
            holderView.lblDate.setSelected(true);
            holderView.lblReach.setSelected(true);
        }
        return convertView;
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; it only caches the five row
     * views found in getView.
     */
    public class HolderView {
        ImageView imgReal;

        TextViewOpenSansSemibold lblNameReal;

        TextViewOpenSansRegular lblDate;

        TextViewOpenSansRegular lblReach;

        TextViewOpenSansRegular lblTotal;
    }

}
