/*
 * Inflates the settings layout, sets its title, hides the map icon and lets the base class set up
 * the menu button.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private TextViewOpenSansSemibold lblTitle;
    private ImageView icMapHome;

    public SettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initUI(view);
        initMenuButton(view);
        initControl();
        return view;
    }

    @Override
    public void initUI(View view) {
        lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
        // The title is a fixed literal and is not read from a string resource like the other
        // fragments' titles.
        lblTitle.setText("Setting");
        icMapHome = (ImageView) view.findViewById(R.id.icMapHome);
        icMapHome.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    private void initControl() {

    }

}
