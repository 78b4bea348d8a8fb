/*
 * Base class for fragments hosted by MainActivity. It caches the host activity and the
 * PreferencesManager in onCreate, and gives subclasses helpers to call while setting up their
 * views: the header title, a menu or back button, and a map button. initUI must run before either
 * setHeaderTitle, because lblTitle stays null until then. Activity launches made through the
 * overridden startActivity get a slide-in-left transition. getMainActivity casts the host, so the
 * menu, back and toast helpers assume a MainActivity host.
 */
package com.mirenex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirenex.android.activity.ActivityMap;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

public class BaseFragment extends Fragment {
    public PreferencesManager preferenceManager;
    protected Activity self;

    private TextViewOpenSansSemibold lblTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // self is null until onCreate runs; the map button's click handler relies on it later.
        self = getActivity();
        preferenceManager = PreferencesManager.getInstance(self);
    }

    protected void initUI(View v) {
        lblTitle = (TextViewOpenSansSemibold) v.findViewById(R.id.lblTitle);
    }

    protected void initMenuButton(View v) {
        // If the layout has no btnMenu, findViewById returns null and the resulting exception is
        // caught and printed, so this setup is optional; initBackButton has no such guard.
        try {
            ((ImageView) v.findViewById(R.id.btnMenu)).setImageResource(R.drawable.ic_menu);
            v.findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getMainActivity().menu.showMenu();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the same btnMenu view, swapping its icon and click action, so calling it after
     * initMenuButton replaces the menu listener.
     */
    protected void initBackButton(View v) {
        ((ImageView) v.findViewById(R.id.btnMenu)).setImageResource(R.drawable.btn_back);
        v.findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getMainActivity().onBackPressed();
            }
        });
    }

    protected void initMapButton(View v) {
        View btnMap = v.findViewById(R.id.icMapHome);
        btnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentMap = new Intent(getActivity(), ActivityMap.class);
                startActivity(intentMap);
                self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    protected void setHeaderTitle(int id) {
        lblTitle.setText(id);
    }

    protected void setHeaderTitle(String title) {
        lblTitle.setText(title);
    }

    /**
     * Every launch from a subclass, including startActivity(Class), passes through here and gets
     * the slide transition.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected void showToast(String msg) {
        Toast.makeText(getMainActivity(), msg, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int id) {
        Toast.makeText(getMainActivity(), id, Toast.LENGTH_LONG).show();
    }

    public boolean isLoggedIn() {
        // Logged in means only that stored user info is non-null.
        return preferenceManager.getUserInfo() == null ? false : true;
    }
}
