/*
 * Supplies a fixed list of the integers 0 through 20, each shown as text in an item_number row.
 * Row views are recycled, with their label cached in a HolderView kept in the view's tag.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirenex.android.R;

import java.util.ArrayList;

public class NumberAdapter extends BaseAdapter {
    private ArrayList<Integer> arrCount = new ArrayList<>();
    private LayoutInflater mInflate;
    public NumberAdapter(Activity activity){
        mInflate = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // j runs while below 21, so the list holds 21 entries and position 5 shows "5".
        for(int j=0;j<21;j++){
            arrCount.add(j);
        }
    }
    @Override
    public int getCount() {
        return arrCount.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, which here equals the number shown at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView =null;
        View view = convertView;
        if(view == null){
            holderView = new HolderView();
            view = mInflate.inflate(R.layout.item_number,null);
            holderView.lbl_number = (TextView)view.findViewById(R.id.lbl_number);
            view.setTag(holderView);
        }else{
            holderView = (HolderView)view.getTag();

        }
        Integer i = arrCount.get(position);
        if(i != null){
            // Concatenating with "" turns the number into a String; passing the int straight to
            // setText would pick the resource-id overload and look up a string resource.
            holderView.lbl_number.setText(i+"");
        }
        return view;
    }
    public class HolderView{
        TextView lbl_number;
    }
}
