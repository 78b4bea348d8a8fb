/*
 * Shows each category's name in an item_spn_category row, recycling row views through a HolderView
 * kept in the view's tag. A null list is treated as empty. getDropDownView is not overridden, so
 * BaseAdapter's default builds any drop-down rows by calling getView.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirenex.android.R;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;

import java.util.ArrayList;

public class SpnCategoryAdapter extends BaseAdapter {
    public ArrayList<CategoryObj> arrCategory;
    private LayoutInflater mInflate;

    public SpnCategoryAdapter(Activity activity, ArrayList<CategoryObj> arrCategory) {
        this.arrCategory = arrCategory;
        mInflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list counts as empty: the NullPointerException from size() is caught and 0 is
     * returned, so no rows are requested.
     */
    @Override
    public int getCount() {
        try {
            return arrCategory.size();
        } catch (NullPointerException n) {
        }
        return 0;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the CategoryObj; the category itself is read from
        // arrCategory.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        View view = convertView;
        if (view == null) {
            holderView = new HolderView();
            view = mInflate.inflate(R.layout.item_spn_category, null);
            holderView.lblCate = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_cate);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        CategoryObj c = arrCategory.get(position);
        if (c != null) {
            holderView.lblCate.setText(c.getName());
        }
        return view;
    }

    public class HolderView {
        TextViewOpenSansRegular lblCate;
    }
}
