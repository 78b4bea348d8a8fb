/*
 * Shows a title of FAQ over HTML text taken from the privacy field of the stored app settings.
 * When no settings are stored, it shows a fixed fallback text instead. It reuses the settings
 * layout and wires the menu button itself, casting the host activity to MainActivity to open the
 * menu.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.text.Html;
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

public class FAQFragment extends BaseFragment {

    private TextViewOpenSansRegular lblSettingApp;
    private TextViewOpenSansSemibold lblTitle;
    private ImageView btnMenu;

    public FAQFragment()
    {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settingapp,container,false);
        initUI(rootView);
        initMenuButton(rootView);

        return rootView;
    }

    @Override
    public void initUI(View rootView) {
        lblSettingApp = (TextViewOpenSansRegular) rootView.findViewById(R.id.lblSettingApp);
        lblTitle = (TextViewOpenSansSemibold) rootView.findViewById(R.id.lblTitle);
        lblTitle.setText("FAQ");
        btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);
        // The cast requires MainActivity as the host; under any other activity the click throws
        // ClassCastException.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).menu.showMenu();
            }
        });

        // Any exception while reading or rendering the settings is printed, and the label keeps
        // its inflated text.
        try {
            if(MySharedPreferences.getInstance(getContext()).getSettingApp()!=null) {
                // Html.fromHtml turns the stored HTML into styled text, so tags display as
                // formatting rather than raw markup.
                lblSettingApp.setText(Html.fromHtml(MySharedPreferences.getInstance(getContext()).getSettingApp().getPrivacy()));
            }else{
                lblSettingApp.setText("لايوجد بيانات");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
