package com.mirenex.android.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.config.WebServiceConfig;
import com.mirenex.android.utils.FirebaseUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows a chat image full screen. ChatAdapter passes the relative file path as "url" inside the
 * "Image" bundle; the FILES_API prefix is added here.
 */
public class FullImageActivity extends RealEstateBaseActivity {
    private ImageView imgFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        imgFull = (ImageView) findViewById(R.id.imgFull);
        Bundle b = getIntent().getBundleExtra("Image");
        // Without the "Image" bundle or its "url", nothing loads and the view stays empty.
        if (b != null && b.getString("url") != null) {
            // Only the relative path travels in the intent. The server prefix is added here, so
            // callers must not pass a full address.
            Picasso.with(self)
                    .load(WebServiceConfig.FILES_API + b.getString("url"))
                    .into(imgFull);
        }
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This screen fades out, unlike the sliding detail screens.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
