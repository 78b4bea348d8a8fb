/*
 * Collects sign-up details and a profile picture, checks them locally, and sends them to the
 * server through ModelManager.registerAccount. Every interactive view uses this activity as its
 * click listener, and onClick dispatches by view id. The individual/company and male/female
 * toggles only change the type and isMale fields plus the styling and visibility of views. The
 * picture comes from the camera or the gallery through startActivityForResult, and
 * onActivityResult stores it in avartar, which validate checks first. register runs only when
 * NetworkUtil reports a connection and validate passes, and a success response returns the user to
 * the previous screen.
 */
package com.mirenex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.R;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.uitil.StringUtility;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;

import java.io.IOException;

public class RegisterActivity extends RealEstateBaseActivity implements View.OnClickListener {
    private ImageView btnBack, imgAvartar;
    private EditText txtName, txtEmail, txtUser, txtPass, txtConfirmPass, txtPhone, txtAddress, txtSkype;
    private TextViewOpenSansRegular btnCancel, btnRegister, lblMale, lblFemale;
    private LinearLayout llGender;
    private TextViewOpenSansRegular lblIndividual, lblCompany;
    /**
     * Sent unchanged through setType: "1" is set by clickOnIndividual and "2" by clickOnCompany.
     * The default "1" applies even when neither label has been tapped.
     */
    private String type = "1";
    /**
     * Stays null until a picture is picked or captured, and validate refuses to register while it
     * is null.
     */
    private Bitmap avartar;
    /**
     * Request codes that let onActivityResult tell a gallery result from a camera result; the two
     * values only need to differ.
     */
    private static final int SELECT_PHOTO = 100;
    private static final int CAPTURE_CAMERA = 101;
    /**
     * Boxed Boolean defaulting to true, changed only by the gender labels and passed to setSex.
     */
    private Boolean isMale = true;
    private EditText txtWebsite;
    private TextInputLayout tilWebsite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initUI();
        initControl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lbl_male:
            clickOnMale();
            break;
        case R.id.lbl_female:
            clickOnFemale();
            break;
        case R.id.imgAvartar:
            showDialogChooseImage();
            break;
        case R.id.btnCancel:
            onBackPressed();
            break;
        case R.id.btnBack:
            onBackPressed();
            break;
        case R.id.btnRegister:
            // The connection is checked before register, so validate and its toasts only run when
            // a network is available.
            if (NetworkUtil.checkNetworkAvailable(self)) {
                register();
            } else {
                Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.lbl_individual:
            clickOnIndividual();
            break;
        case R.id.lbl_company:
            clickOnCompany();
            break;

        default:
            break;
        }
    }

    private void initUI() {
        txtUser = (EditText) findViewById(R.id.txtUser);
        txtPass = (EditText) findViewById(R.id.txtPass);
        txtConfirmPass = (EditText) findViewById(R.id.txtConfirmPass);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtName = (EditText) findViewById(R.id.txtName);
        lblMale = (TextViewOpenSansRegular) findViewById(R.id.lbl_male);
        lblFemale = (TextViewOpenSansRegular) findViewById(R.id.lbl_female);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtAddress = (EditText) findViewById(R.id.txtAddress);
        txtSkype = (EditText) findViewById(R.id.txtSkype);
        btnCancel = (TextViewOpenSansRegular) findViewById(R.id.btnCancel);
        btnRegister = (TextViewOpenSansRegular) findViewById(R.id.btnRegister);
        imgAvartar = (ImageView) findViewById(R.id.imgAvartar);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        llGender = (LinearLayout) findViewById(R.id.llGender);
        tilWebsite = (TextInputLayout) findViewById(R.id.til_website);
        txtWebsite = (EditText) findViewById(R.id.txtWebsite);
        lblIndividual = (TextViewOpenSansRegular) findViewById(R.id.lbl_individual);
        lblCompany = (TextViewOpenSansRegular) findViewById(R.id.lbl_company);
    }

    private void initControl() {
        lblMale.setOnClickListener(this);
        lblFemale.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        imgAvartar.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        lblIndividual.setOnClickListener(this);
        lblCompany.setOnClickListener(this);
    }

    private void clickOnIndividual() {
        // Besides setting type, this hides the website, gender, Skype and address inputs. register
        // still reads their text whether or not they are visible.
        type = "1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lblIndividual.setBackgroundResource(R.drawable.bg_button_left_selected);
            lblCompany.setBackgroundResource(R.drawable.bg_button_right_unselected);
        } else {
            lblIndividual.setBackgroundResource(R.drawable.bg_button_left_selected);
            lblCompany.setBackgroundResource(R.drawable.bg_button_right_unselected);
        }
        lblIndividual.setTextColor(getResources().getColor(R.color.white));
        lblCompany.setTextColor(getResources().getColor(R.color.black));
        tilWebsite.setVisibility(View.GONE);
        llGender.setVisibility(View.GONE);
        txtWebsite.setVisibility(View.GONE);
        txtSkype.setVisibility(View.GONE);
        txtAddress.setVisibility(View.GONE);
    }

    private void clickOnCompany() {
        // The company choice hides the same inputs as the individual choice; only type, the
        // backgrounds and the text colours differ.
        type = "2";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lblIndividual.setBackgroundResource(R.drawable.bg_button_left_unselected);
            lblCompany.setBackgroundResource(R.drawable.bg_button_right_selected);
        } else {
            lblIndividual.setBackgroundResource(R.drawable.bg_button_left_selected);
            lblCompany.setBackgroundResource(R.drawable.bg_button_right_unselected);
        }
        lblIndividual.setTextColor(getResources().getColor(R.color.black));
        lblCompany.setTextColor(getResources().getColor(R.color.white));
        tilWebsite.setVisibility(View.GONE);
        llGender.setVisibility(View.GONE);
        txtWebsite.setVisibility(View.GONE);
        txtSkype.setVisibility(View.GONE);
        txtAddress.setVisibility(View.GONE);
    }

    private void clickOnMale() {
        // Only the flag and the look of the two labels change; no input is shown or hidden here.
        isMale = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lblMale.setBackgroundResource(R.drawable.bg_button_left_selected);
            lblFemale.setBackgroundResource(R.drawable.bg_button_right_unselected);
        } else {
            lblMale.setBackgroundResource(R.drawable.bg_button_left_selected);
            lblFemale.setBackgroundResource(R.drawable.bg_button_right_unselected);
        }
        lblMale.setTextColor(getResources().getColor(R.color.white));
        lblFemale.setTextColor(getResources().getColor(R.color.colorMale));
    }

    private void clickOnFemale() {
        isMale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lblMale.setBackgroundResource(R.drawable.bg_button_left_unselected);
            lblFemale.setBackgroundResource(R.drawable.bg_button_right_selected);
        } else {
            lblMale.setBackgroundResource(R.drawable.bg_button_left_selected);
            lblFemale.setBackgroundResource(R.drawable.bg_button_right_unselected);
        }
        lblMale.setTextColor(getResources().getColor(R.color.colorMale));
        lblFemale.setTextColor(getResources().getColor(R.color.white));
    }

    public void register() {
        if (validate()) {
            // Most fields are copied as typed, with only the website trimmed. validate checked
            // trimmed lengths, so a name of "  Ann " passes and is sent with its spaces.
            UserObj obj = new UserObj();
            obj.setUser_name(txtUser.getText().toString());
            obj.setPassword(txtPass.getText().toString());
            obj.setEmail(txtEmail.getText().toString());
            obj.setName(txtName.getText().toString());
            obj.setSex(isMale);
            obj.setPhone(txtPhone.getText().toString());
            obj.setAddress(txtAddress.getText().toString());
            obj.setSkype(txtSkype.getText().toString());
            obj.setType(type);
            obj.setWebsite(txtWebsite.getText().toString().trim());
            // The response arrives later through the listener; this method returns at once, and
            // the screen stays open until onSuccess sees a success status.
            ModelManager.registerAccount(this, avartar, obj, true, new ModelManagerListener() {

                @Override
                public void onError(VolleyError e) {
                    // The generic error toast is shown first; the response body is logged only
                    // when the error carries a response.
                    showToast(getResources().getString(R.string.message_have_some_error));
                    // Timeouts and connection failures carry no response
                    if (e.networkResponse != null) {
                        Log.e("Error-Register", e.networkResponse.data.toString());
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    // Success is decided by the status parsed from the response text. Otherwise
                    // the server's own message is shown and the form stays filled in for another
                    // try.
                    if(JSONParser.getStatus(object.toString())) {
                        showToast(getResources().getString(R.string.message_register_success));
                        RegisterActivity.this.onBackPressed();
                    } else {
                        showToast(JSONParser.getMessageStatus(object.toString()));
                    }

                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast, focuses
     * that field and returns false. For example, with a picture chosen and the username "  ", the
     * trimmed length is 0, so the username toast appears and txtUser gets focus. The passwords are
     * compared trimmed, so "abc " and "abc" match.
     */
    public boolean validate() {
        if (avartar == null) {
            showToast(getResources().getString(R.string.message_please_choise_image));
            return false;
        } else if (txtUser.getText().toString().trim().length() == 0) {
            showToast(getResources().getString(R.string.please_enter_username));
            txtUser.requestFocus();
            return false;
        } else if (txtPass.getText().toString().trim().length() == 0) {
            showToast(getResources().getString(R.string.please_enter_password));
            txtPass.requestFocus();
            return false;
        } else if (txtConfirmPass.getText().toString().trim().length() == 0) {
            showToast(getResources().getString(R.string.please_input_repassword));
            txtConfirmPass.requestFocus();
            return false;
        } else if (!StringUtility.isEmailValid(txtEmail.getText().toString())) {
            showToast(getResources().getString(R.string.please_input_email));
            txtEmail.requestFocus();
            return false;
        } else if (txtName.getText().toString().trim().length() == 0) {
            showToast(getResources().getString(R.string.message_input_name));
            txtName.requestFocus();
            return false;
        } else if (txtPhone.getText().toString().trim().length() == 0) {
            showToast(getResources().getString(R.string.please_input_phone));
            txtPhone.requestFocus();
            return false;
        } else if (!txtPass.getText().toString().trim().equals(txtConfirmPass.getText().toString().trim())) {
            showToast(getResources().getString(R.string.message_password_not_macth));
            txtConfirmPass.requestFocus();
            return false;
        }
        return true;
    }

    private void showDialogChooseImage() {
        // The tapped row is identified by comparing its label text with these same string
        // resources, not by its position.
        final CharSequence[] items = { getResources().getString(R.string.take_photo),
                getResources().getString(R.string.choose_from_library),
                getResources().getString(R.string.cancel_photo) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no output URI given, the camera app returns a small thumbnail in the
                    // "data" extra, which onActivityResult reads.
                    startActivityForResult(intent, CAPTURE_CAMERA);
                } else if (items[item].equals(getResources().getString(R.string.choose_from_library))) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, SELECT_PHOTO);
                } else if (items[item].equals(getResources().getString(R.string.cancel_photo))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case SELECT_PHOTO:
            // A cancelled pick leaves any earlier picture in place.
            if (resultCode == RESULT_OK) {
                try {
                    // If decoding throws, the assignment does not happen, so avartar and the
                    // preview keep their earlier value.
                    avartar = ImageUtil.getCorrectlyOrientedImage(this, data.getData());
                    imgAvartar.setImageBitmap(avartar);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        case CAPTURE_CAMERA:
            if (resultCode == RESULT_OK) {
                try {
                    // When the capture also returns a data URI, this thumbnail is replaced by the
                    // oriented bitmap from the URI and its 500x500 downscale; a capture without
                    // one (no output URI was asked for) keeps the thumbnail.
                    avartar = (Bitmap) data.getExtras().get("data");
                    // If decoding from this URI throws, avartar already holds the thumbnail, but
                    // the preview below is skipped and still shows the earlier image.
                    Uri imageFileUri = data.getData();
                    if (imageFileUri != null) {
                        avartar = ImageUtil.getCorrectlyOrientedImage(this, imageFileUri);
                        avartar = ImageUtil.decodeBitmapFromBitmap(avartar, 500, 500);
                        Log.d("IMAGE_URI", imageFileUri.toString());
                    }
                    imgAvartar.setImageBitmap(avartar);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            break;
        default:
            break;
        }
    }

}
