/*
 * Shows one message taken from the shared GlobalValue.currentMessage and lets the user phone or
 * email its sender. onCreate inflates the layout, then initUI binds the views, initControl
 * attaches this activity as their click listener, and initData fills them. That order is required
 * because the later two steps use the fields initUI sets. onClick dispatches on view id to go
 * back, place a direct call guarded by the CALL_PHONE runtime permission, or open an email
 * chooser. onPause and onResume pass the status strings "2" and "1" to FirebaseUtils.
 */
package com.mirenex.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.object.MyMessagesObj;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;

public class MessageDetailActivity extends FragmentActivity implements View.OnClickListener {
    private TextViewOpenSansSemibold lblTitleMessage, txtSubject;
    private ImageView btnBack, imgMessage;
    private TextViewOpenSansRegular lblName, lblEmail, lblDate, lblContent;
    private TextViewOpenSansRegular btnCallNow, btnReply;
    /**
     * The message on screen, set in initData and read again by onClick for the phone number and
     * email, so initData must have run before any click is handled.
     */
    private MyMessagesObj myMessagesObj;
    private AQuery aq;
    /**
     * Request code given to requestPermissions and matched in onRequestPermissionsResult; any
     * value works as long as both places use this constant.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initUI();
        initControl();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the "1" sent from onResume, so the reported status follows whether this
        // screen is in the foreground.
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseUtils.changeStatus(this, "1");
    }

    private void initUI() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        imgMessage = (ImageView) findViewById(R.id.imgMessage);
        lblTitleMessage = (TextViewOpenSansSemibold) findViewById(R.id.lblTitleMessage);
        txtSubject = (TextViewOpenSansSemibold) findViewById(R.id.txtSubject);
        lblName = (TextViewOpenSansRegular) findViewById(R.id.lblName);
        lblEmail = (TextViewOpenSansRegular) findViewById(R.id.lblEmail);
        lblDate = (TextViewOpenSansRegular) findViewById(R.id.lblDate);
        lblContent = (TextViewOpenSansRegular) findViewById(R.id.lblContent);
        btnCallNow = (TextViewOpenSansRegular) findViewById(R.id.btnCallNow);
        btnReply = (TextViewOpenSansRegular) findViewById(R.id.btnReply);
    }

    private void initControl() {
        btnCallNow.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void initData() {
        // GlobalValue.currentMessage must be set before this activity starts, because the getters
        // below are called on it with no null check.
        myMessagesObj = GlobalValue.currentMessage;
        // Name and phone are joined with no space, so name "Sam" and phone "555" give "Sam(555)".
        lblTitleMessage.setText(myMessagesObj.getName() + "(" + myMessagesObj.getPhone() + ")");
        txtSubject.setText(myMessagesObj.getTitle());
        lblEmail.setText(myMessagesObj.getEmail());
        lblDate.setText(myMessagesObj.getDateCreatedText());
        lblContent.setText(myMessagesObj.getContent());
        aq = new AQuery(this);
        // AQuery's image(url, memCache, fileCache) call loads the picture asynchronously, skipping
        // the memory cache but keeping a file cache.
        aq.id(imgMessage).image(myMessagesObj.getImage(), false, true);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        // One variable serves both the call and the reply branches; the back branch leaves it
        // null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnCallNow:
                // ACTION_CALL starts the call at once without the dialer; it needs the CALL_PHONE
                // permission at runtime, so without it the permission is asked for first and the
                // call placed once it is granted (onRequestPermissionsResult).
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CALL_PHONE);
                    break;
                }
                intent = new Intent(Intent.ACTION_CALL);
                // The tel: URI is built from the stored phone string exactly as it is, with
                // nothing removed or formatted.
                intent.setData(Uri.parse("tel:" + myMessagesObj.getPhone()));
                startActivity(intent);
                break;
            case R.id.btnReply:
                // EXTRA_EMAIL must be a String array, so the single sender address is wrapped in
                // one; the chooser lets the user pick which app sends the mail.
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { myMessagesObj.getEmail() });
                intent.putExtra(Intent.EXTRA_SUBJECT, "عنوان الرسالة");
                intent.putExtra(Intent.EXTRA_TEXT, "رسالتك");
                startActivity(Intent.createChooser(intent, "أرسل بريد الكتروني"));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty when the request is cancelled, so its length is checked before
        // index 0; only one permission was asked for, so only the first result matters.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Clicking the call button again finds the permission granted this time, so it goes
            // straight to ACTION_CALL.
            onClick(btnCallNow);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so that the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

}
