/*
 * Shows each role's name in an item_role row, recycling row views through a HolderView stored in
 * the view's tag. The list is held by reference in a public field, so changes other code makes to
 * it are read on the next getCount or getView call.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirenex.android.R;
import com.mirenex.android.object.RoleObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;

import java.util.ArrayList;

public class RoleAdapter extends BaseAdapter {

    public ArrayList<RoleObj> arrRole;
    private LayoutInflater mInflate;

    public RoleAdapter(Activity activity,ArrayList<RoleObj> arrRole) {
        this.arrRole = arrRole;
        mInflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list counts as empty: the NullPointerException from size() is swallowed and 0 is
     * returned, so the list draws no rows.
     */
    @Override
    public int getCount() {
        try {
            return arrRole.size();
        } catch (NullPointerException n) {
        }
        return 0;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the RoleObj; the role itself is read from arrRole.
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
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against a parent.
            view = mInflate.inflate(R.layout.item_role, null);
            holderView.lblRole = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_role);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        RoleObj r = arrRole.get(position);
        if (r != null) {
            holderView.lblRole.setText(r.getName());
        }
        return view;
    }

    public class HolderView {
        TextViewOpenSansRegular lblRole;
    }
}
