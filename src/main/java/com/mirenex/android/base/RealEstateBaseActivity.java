/*
 * Base activity that sets self and preferenceManager in onCreate, so subclasses must call
 * super.onCreate before using either field. It offers toasts, a progress dialog that is created
 * once and then reused, and a login check against the stored user info. Its navigation helpers
 * build an Intent, optionally add a Bundle or flags, and play a forward or backward slide. Forward
 * moves use slide_in_left with push_left_out, and back moves use slide_in_right with
 * slide_out_right.
 */
package com.mirenex.android.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.config.PreferencesManager;

public class RealEstateBaseActivity extends FragmentActivity {


    protected Activity self;
    public PreferencesManager preferenceManager;
    /**
     * Created on the first showDialog call and reused afterwards, so its message and settings are
     * set only once.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        preferenceManager = PreferencesManager.getInstance(self);
    }

    public void showToast(String message) {
        Toast.makeText(self, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same toast for callers off the activity's own methods (inner tasks).
     */
    public void showToastMessage(String message) {
        showToast(message);
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(self);
            progressDialog.setMessage("الرجاء الإنتظار");
            // Not cancelable, so the user cannot dismiss it; each showDialog needs a closeDialog.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void closeDialog() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // without a matching showDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected View getParentView(View view) {
        return (View) view.getParent();
    }

    public boolean isLoggedIn() {
        // Any non-null stored user info counts as logged in; its fields are not checked.
        return preferenceManager.getUserInfo() != null;
    }

    public void gotoActivity(Context baseContext, Class<?> cls) {
        Intent myIntent = new Intent(baseContext, cls);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.push_left_out);
    }

    public void goBackActivity(Context baseContext, Class<?> cls) {
        Intent myIntent = new Intent(baseContext, cls);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void gotoActivity(Context baseContext, Class<?> cls, int flag) {
        Intent myIntent = new Intent(baseContext, cls);
        // setFlags replaces all existing flags, while the Bundle variant below uses addFlags and
        // keeps them.
        myIntent.setFlags(flag);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.push_left_out);
    }

    public void gotoWeb(Uri uri){
        // ACTION_VIEW lets the system choose which app opens the uri; no transition is overridden.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void gotoActivityForResult(Context baseContext, Class<?> cls, int REQUEST_CODE) {
        Intent myIntent = new Intent(baseContext, cls);
        // The for-result helpers skip overridePendingTransition, so these starts use the default
        // animation.
        startActivityForResult(myIntent, REQUEST_CODE);
    }


    public void gotoActivity(Context baseContext, Class<?> cls, Bundle bundle) {
        Intent myIntent = new Intent(baseContext, cls);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.push_left_out);

    }

    public void gotoActivity(Context baseContext, Class<?> cls, Bundle bundle,
                             boolean semoothTransition) {
        Intent myIntent = new Intent(baseContext, cls);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
        // When false, the default system transition plays instead of the slide.
        if (semoothTransition) {

            overridePendingTransition(R.anim.slide_in_left, R.anim.push_left_out);
        }
    }

    public void goBackActivity(Context baseContext, Class<?> cls,
                               Bundle bundle) {
        Intent myIntent = new Intent(baseContext, cls);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
    }

    public void gotoActivity(Context baseContext, Class<?> cls, Bundle bundle,
                             int flag) {
        Intent myIntent = new Intent(baseContext, cls);
        myIntent.putExtras(bundle);
        myIntent.addFlags(flag);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.push_left_out);

    }

    public void reloadActivity(Activity ctx, Bundle bundle) {
        // Reuses this activity's launching intent with the bundle's extras merged in. It then
        // finishes the passed activity before starting the copy, so the screen restarts with its
        // old extras plus the new ones.
        Intent intent = getIntent();
        intent.putExtras(bundle);
        ctx.finish();
        startActivity(intent);
    }

    public void gotoActivityForResult(Context baseContext, Class<?> cls,
                                      Bundle bundle, int REQUEST_CODE) {
        Intent myIntent = new Intent(baseContext, cls);
        myIntent.putExtras(bundle);

        startActivityForResult(myIntent, REQUEST_CODE);
    }


}
