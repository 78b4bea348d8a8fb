/*
 * Shows the privacy text held in the app settings stored through MySharedPreferences, using the
 * fragment_settingapp layout with its title set to the privacy string. A fixed fallback text is
 * shown when no settings are stored. The menu button opens the menu of the hosting MainActivity.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.uitil.MySharedPreferences;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

public class PrivacyPolicyFragment extends BaseFragment {
    private TextViewOpenSansRegular lblSettingApp;
    private TextViewOpenSansSemibold lblTitle;
    private ImageView btnMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settingapp, container, false);

        initUI(view);
        initMenuButton(view);

        return view;
    }

    @Override
    public void initUI(View view) {
        lblSettingApp = (TextViewOpenSansRegular) view.findViewById(R.id.lblSettingApp);
        lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
        lblTitle.setText(getResources().getString(R.string.privacy));
        btnMenu = (ImageView) view.findViewById(R.id.btnMenu);
        // The cast requires the fragment to be hosted by MainActivity; under any other activity a
        // tap throws ClassCastException.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).menu.showMenu();
            }
        });
        // Any exception while reading the stored settings is only printed, and the label keeps
        // whatever text the layout gave it.
        try {
            if (MySharedPreferences.getInstance(getContext()).getSettingApp() != null) {
                lblSettingApp.setText(MySharedPreferences.getInstance(getContext()).getSettingApp().getPrivacy());
            } else {
                // Shown when no settings object is stored.
                lblSettingApp.setText("لايوجد بيانات");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
