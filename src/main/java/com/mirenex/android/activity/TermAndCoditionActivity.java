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

/**
 * Shows the terms and conditions text from the settings saved in MySharedPreferences, in the
 * layout of PrivacyActivity.
 */
public class TermAndCoditionActivity extends RealEstateBaseActivity {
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
        lblTitle.setText("شروط تسجيل العضوية");
        // The back action is wired to the view with id btnMenu in this layout.
        btnBack = (ImageView) findViewById(R.id.btnMenu);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            if (MySharedPreferences.getInstance(this).getSettingApp() != null) {
                // The terms are stored as HTML, like the privacy text.
                lblSettingApp.setText(Html
                        .fromHtml(MySharedPreferences.getInstance(this).getSettingApp().getTermCondition()));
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
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
