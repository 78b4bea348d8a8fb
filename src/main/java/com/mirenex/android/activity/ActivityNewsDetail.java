package com.mirenex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

/**
 * Shows one news item: its title (extra "title") and its page (extra "url") in a WebView.
 */
public class ActivityNewsDetail extends RealEstateBaseActivity {
    private ImageView btnBack;
    private TextViewOpenSansSemibold lblTitle;
    private WebView wvNews;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        initUI();
        initControl();
    }

    /**
     * Every screen writes status "2" on pause and "1" on resume. The chat list shows the online
     * dot from this value, so a new screen needs the same pair.
     */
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

    private void initUI() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        lblTitle.setText(title);
        wvNews = (WebView) findViewById(R.id.wvNews);
        // Links inside the page open in this WebView rather than in an outside browser.
        wvNews.setWebViewClient(new WebViewClient());
        // Without a "url" extra the WebView stays blank. A missing "title" leaves the label empty.
        if (url != null) {
            wvNews.loadUrl(url);
        }
    }

    private void initControl() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
