/*
 * Lets a logged-in user change their password. A form takes the current, new and confirmed
 * password and checks them locally. It then sends them with the stored user id through
 * ModelManager.resetPassword, and the server's JSON status decides which toast is shown.
 * onCreateView finds the views in initUI before initControl wires the save button. changePassword
 * reads the user id from myProfile, which only initData fills from the preference manager, so
 * initData has to run before a save.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

public class ChangePasswrodFragment extends BaseFragment implements View.OnClickListener {
    private TextViewOpenSansSemibold lblTitle;
    private ImageView icMapHome;
    private LinearLayout layoutContent;
    private EditText txtPassword, txtNewPass, txtConfirmPass;
    private TextViewOpenSansRegular btnSave;
    /**
     * Profile read from preferences by initData; its user id is the one changePassword sends with
     * the request.
     */
    private UserObj myProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        initUI(rootView);
        initMenuButton(rootView);
        initControl();
        return rootView;
    }

    @Override
    public void initUI(View rootView) {
        lblTitle = (TextViewOpenSansSemibold) rootView.findViewById(R.id.lblTitle);
        lblTitle.setText("تغيير كلمة المرور");
        icMapHome = (ImageView) rootView.findViewById(R.id.icMapHome);
        // The map shortcut in the shared header is hidden on this screen.
        icMapHome.setVisibility(View.GONE);
        layoutContent = (LinearLayout) rootView.findViewById(R.id.layoutContent);

        txtPassword = (EditText) rootView.findViewById(R.id.txtPassword);
        txtNewPass = (EditText) rootView.findViewById(R.id.txtNewPass);
        txtConfirmPass = (EditText) rootView.findViewById(R.id.txtConfirmPass);
        btnSave = (TextViewOpenSansRegular) rootView.findViewById(R.id.btnSave);
    }

    /**
     * Save runs changePassword through its own anonymous listener rather than through the
     * fragment's onClick.
     */
    private void initControl() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * Returns false without a message when any of the three fields is empty, and changePassword
     * then shows the fill-all-fields toast. When all three are filled but new and confirm differ,
     * it shows the mismatch toast itself. Fields are compared exactly with no trimming, so "abc "
     * and "abc" count as different, and a password of spaces counts as filled.
     */
    public Boolean validate() {
        if (txtPassword.getText().toString().isEmpty() || txtNewPass.getText().toString().isEmpty() || txtConfirmPass.getText().toString().isEmpty()) {
            return false;
        } else {
            if (!txtNewPass.getText().toString().equals(txtConfirmPass.getText().toString())) {
                showToast(getResources().getString(R.string.message_password_not_macth));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Shows the form only when the stored user has a non-blank user name; a name of only spaces
     * trims to length 0 and hides it. Nothing changes when nobody is logged in.
     */
    public void initData() {
        if (getMainActivity().isLoggedIn()) {
            myProfile = getMainActivity().preferenceManager.getUserInfo();
            if (myProfile.getUser_name().trim().length() == 0) {
                layoutContent.setVisibility(View.GONE);
            } else {
                layoutContent.setVisibility(View.VISIBLE);
            }
        }

    }

    public void changePassword() {
        if (validate()) {
            String oldPassword = txtPassword.getText().toString();
            String newPassword = txtNewPass.getText().toString();
            String userId = myProfile.getUser_id();

            // Only the old and new passwords and the user id go to the server; the confirmation
            // field served only the local equality check.
            ModelManager.resetPassword(getActivity(), true, oldPassword, newPassword, userId, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    String response = (String) object;

                    // A response arriving is not enough: the JSON status decides, and on failure
                    // the server's own message is shown instead of the generic one.
                    if(JSONParser.getStatus(response)) {
                        showToast(getActivity().getResources().getString(R.string.message_change_pass_success));

                        reset();
                    } else {
                        showToast(JSONParser.getMessageStatus(response));
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Volley network or HTTP errors get one generic message, and the typed fields
                    // are kept so the user can retry.
                    showToast(getActivity().getResources().getString(R.string.message_have_some_error));
                }
            });
        }
        else {
            showToast(getResources().getString(R.string.message_full_data));
        }
    }

    /**
     * Runs only after a confirmed change, clearing all three fields so the passwords do not stay
     * on screen.
     */
    public void reset() {
        txtConfirmPass.setText("");
        txtNewPass.setText("");
        txtPassword.setText("");
    }
}
