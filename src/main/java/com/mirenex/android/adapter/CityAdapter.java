/*
 * Backs a list of cities. getView inflates item_city only when no row is recycled, keeps its label
 * in a HolderView tag, and sets it to the name of the CityObj at that position. arrCity is public;
 * changes made to it show after notifyDataSetChanged.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirenex.android.R;
import com.mirenex.android.object.CityObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

    private LayoutInflater mInflate;
    public ArrayList<CityObj> arrCity;

    public CityAdapter(Activity activity, ArrayList<CityObj> arrCity) {
        this.arrCity = arrCity;
        mInflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returns 0 while arrCity is null.
        try {
            return arrCity.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; callers read arrCity to get the CityObj.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderView {
        TextViewOpenSansRegular lblCity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;
        View mView;
        if (convertView == null) {
            holder = new HolderView();
            mView = mInflate.inflate(R.layout.item_city, null);
            holder.lblCity = (TextViewOpenSansRegular) mView
                    .findViewById(R.id.lbl_city);
            mView.setTag(holder);
        } else {
            mView = convertView;
            holder = (HolderView) mView.getTag();
        }
        CityObj cityObj = arrCity.get(position);
        // A null entry leaves whatever text the recycled row showed before.
        if (cityObj != null) {
            holder.lblCity.setText(cityObj.getName());
        }
        return mView;
    }

}
