package com.mirenex.android.activity;

import android.text.Html;
import android.widget.TextView;

import com.mirenex.android.R;
import com.mirenex.android.uitil.MySharedPreferences;

/**
 * Shows the terms and conditions text from the settings saved in MySharedPreferences: the privacy
 * screen with the other title and text.
 */
public class TermAndCoditionActivity extends PrivacyActivity {

    @Override
    public void initUI() {
        // super.initUI runs first so the title and text set here replace what the privacy screen
        // put there.
        super.initUI();
        ((TextView) findViewById(R.id.lblTitle)).setText("شروط تسجيل العضوية");
        // Without saved settings the text view keeps whatever super.initUI set.
        if (MySharedPreferences.getInstance(this).getSettingApp() != null) {
            // The terms are stored as HTML, like the privacy text.
            ((TextView) findViewById(R.id.lblSettingApp)).setText(Html
                    .fromHtml(MySharedPreferences.getInstance(this).getSettingApp().getTermCondition()));
        }
    }
}
