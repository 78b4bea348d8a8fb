/*
 * Shows the privacy text from app settings cached in MySharedPreferences, rendered from HTML, or a
 * fixed fallback text when no settings are stored. initUI binds the views, sets the title, and
 * wires the top button to back navigation. onPause and onResume pass the status strings "2" and
 * "1" to FirebaseUtils.
 */
package com.mirenex.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.R;
import com.mirenex.android.uitil.MySharedPreferences;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

public class PrivacyActivity extends RealEstateBaseActivity {
    private ImageView btnBack;
    private TextViewOpenSansSemibold lblTitle;
    private TextViewOpenSansRegular lblSettingApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    /**
     * update UI
     */
    public void initUI() {
        lblSettingApp = (TextViewOpenSansRegular) findViewById(R.id.lblSettingApp);
        lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        lblTitle.setText(getResources().getString(R.string.privacy));
        // The back handler is bound to the view with id btnMenu; this layout has no btnBack id.
        btnBack = (ImageView) findViewById(R.id.btnMenu);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // If reading or rendering the settings throws, the exception is printed and the label
        // keeps whatever text the layout gave it.
        try {
            // The null check guards only the settings object, not the privacy text it holds; any
            // failure on that text falls to the catch below.
            if (MySharedPreferences.getInstance(this).getSettingApp() != null) {
                lblSettingApp.setText(Html
                        .fromHtml(MySharedPreferences.getInstance(this).getSettingApp().getPrivacy()));
            } else {
                lblSettingApp.setText("لايوجد بيانات");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation replaces the default exit transition when this screen closes.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
