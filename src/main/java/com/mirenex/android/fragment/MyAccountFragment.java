/*
 * Shows and edits the logged-in user's stored profile, then uploads the edits with an optional new
 * avatar. initUI binds the views and initControl sends every click to onClick. initData fills the
 * fields from the profile kept by the preference manager and selects an account-type toggle. The
 * type and sex toggles write the shared fields type and isMale, which updateProfile sends along
 * with the trimmed text inputs. A gallery pick arrives through onActivityResult and is kept in
 * avartar until save. On a successful response, the returned profile replaces the stored one.
 */
package com.mirenex.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;

import java.io.IOException;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener {

	private ImageView btnMenu;

	private EditText txtName, txtEmail, txtPhone, txtAddress, txtSkype, txtUser;

	private TextViewOpenSansRegular lblMale, lblFemale;

	private TextViewOpenSansRegular lblIndividual, lblCompany;

	private TextViewOpenSansRegular btnSave;

	/**
	 * Defaults to true, so initData only has to call clickOnFemale when the stored profile says
	 * otherwise.
	 */
	private Boolean isMale = true;

	private ImageView imgAvartar;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int SELECT_PHOTO = 100;

	/**
	 * Stays null until a photo is picked, and is passed to the upload as it stands, null or not.
	 */
	private Bitmap avartar;

	private LinearLayout layoutSex;

	/**
	 * Filled by initData and replaced by the server's profile after a successful save;
	 * updateProfile takes the user id, user name and email from here rather than from the disabled
	 * text boxes.
	 */
	private UserObj myProfile;

	/**
	 * Holds "1" after clickOnIndividual and "2" after clickOnCompany; it stays null until one of
	 * them runs.
	 */
	private String type;

	private AQuery aquery;

	private TextInputLayout tilWebsite;

	private EditText txtWebsite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account, container,
				false);
		// initUI must run before initControl, because the listeners are attached to the views it
		// looks up.
		initUI(view);
		initControl();
		return view;
	}

	@Override
	public void initUI(View view) {
		btnMenu = (ImageView) view.findViewById(R.id.btnMenu);
		txtEmail = (EditText) view.findViewById(R.id.txtEmail);
		txtName = (EditText) view.findViewById(R.id.txtName);
		lblMale = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_male);
		lblFemale = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_female);
		txtPhone = (EditText) view.findViewById(R.id.txtPhone);
		txtAddress = (EditText) view.findViewById(R.id.txtAddress);
		txtSkype = (EditText) view.findViewById(R.id.txtSkype);
		txtUser = (EditText) view.findViewById(R.id.txtUser);
		btnSave = (TextViewOpenSansRegular) view.findViewById(R.id.btnSave);
		imgAvartar = (ImageView) view.findViewById(R.id.imgAvartar);
		layoutSex = (LinearLayout) view.findViewById(R.id.layoutSex);
		
		// Email and user name are read-only
		txtEmail.setEnabled(false);
		txtUser.setEnabled(false);
		
		btnSave.setVisibility(View.VISIBLE);
		tilWebsite = (TextInputLayout) view.findViewById(R.id.til_website);
		txtWebsite = (EditText) view.findViewById(R.id.txtWebsite);
		
		lblIndividual = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_individual);
		lblCompany = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_company);
	}

	private void initControl() {
		lblMale.setOnClickListener(this);
		lblFemale.setOnClickListener(this);
		
		btnSave.setOnClickListener(this);
		imgAvartar.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		
		lblIndividual.setOnClickListener(this);
		lblCompany.setOnClickListener(this);
	}

	public void initData() {
		if (getMainActivity().isLoggedIn()) {
			// AQuery is only created once the login check passes, so the avatar loads only for a
			// signed-in user.
			aquery = new AQuery(self);
			myProfile = getMainActivity().preferenceManager.getUserInfo();
			
			// Only "2" selects the company toggle; any other stored type, "1" included, takes the
			// individual branch.
			if (myProfile.getType().equals("2")) {
				btnSave.setVisibility(View.VISIBLE);
				clickOnCompany();
			} else {
				btnSave.setVisibility(View.VISIBLE);
				layoutSex.setVisibility(View.GONE);
				txtWebsite.setVisibility(View.GONE);
				txtSkype.setVisibility(View.GONE);
				txtAddress.setVisibility(View.GONE);
				clickOnIndividual();
			}

			// AQuery image(url, memCache, fileCache, targetWidth, fallback): skips the memory
			// cache, uses the file cache, does no downsampling (width 0) and falls back to the
			// default avatar.
			aquery.id(imgAvartar).image(myProfile.getImage(),
					false, true, 0, R.drawable.avatar_default);

			if (myProfile.getUser_name() != null && !myProfile.getUser_name().equals("")) {
				myProfile.getUser_name().equals("null");
			}
			txtUser.setText(myProfile.getUser_name());
			
			txtName.setText(myProfile.getName());
			txtEmail.setText(myProfile.getEmail());
			txtName.setText(myProfile.getName());
			
			// A male profile keeps the default isMale=true styling from the layout; only a female
			// profile needs the toggle switched.
			if (myProfile.isSex() == false) {
				clickOnFemale();
			}
			
			// Hidden fields are still filled, so updateProfile sends their stored values back
			// unchanged instead of empty strings.
			txtWebsite.setText(myProfile.getWebsite());
			txtPhone.setText(myProfile.getPhone());
			txtAddress.setText(myProfile.getAddress());
			txtSkype.setText(myProfile.getSkype());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case SELECT_PHOTO:
			// A cancelled pick leaves avartar and the preview as they were.
			if (resultCode == getMainActivity().RESULT_OK) {
				try {
					Uri selectedImage = imageReturnedIntent.getData();
					// If decoding throws, the exception is only printed, so avartar keeps its
					// earlier value and the preview is not touched.
					avartar = ImageUtil.getCorrectlyOrientedImage(
							getActivity(), selectedImage);
					imgAvartar.setImageBitmap(avartar);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks run in order (email, name, phone) and stop at the first empty one. An empty email
	 * fails without its own toast; the email box is disabled, so this happens only when the stored
	 * profile has no email. On any failure, updateProfile also shows message_full_data, so a
	 * missing name or phone produces two toasts.
	 */
	public boolean validate() {
		if (txtEmail.getText().toString().isEmpty()) {
			return false;

		} else if (txtName.getText().toString().isEmpty()) {
			showToast(getResources().getString(R.string.message_input_name));
			txtName.requestFocus();
			return false;
		} else if (txtPhone.getText().toString().isEmpty()) {
			showToast(getResources().getString(R.string.message_input_phone));
			txtPhone.requestFocus();
			return false;
		}
		return true;
	}

	private void updateProfile() {
		if (validate()) {
			if (NetworkUtil.checkNetworkAvailable(getContext())) {
				// Builds a fresh UserObj instead of changing myProfile, so a failed request leaves
				// the stored profile untouched.
				final UserObj user = new UserObj();
				user.setUser_id(myProfile.getUser_id());
				user.setUser_name(myProfile.getUser_name());
				user.setEmail(myProfile.getEmail());
				user.setType(type);
				
				user.setName(txtName.getText().toString().trim());
				user.setSex(isMale);
				user.setPhone(txtPhone.getText().toString().trim());
				user.setAddress(txtAddress.getText().toString().trim());
				user.setSkype(txtSkype.getText().toString().trim());
				user.setWebsite(txtWebsite.getText().toString().trim());
				
				// The avatar bitmap goes with every save, null when no new photo was picked this
				// session.
				ModelManager.updateProfile(self, avartar, user, true,
						new ModelManagerListener() {

							@Override
							public void onError(VolleyError e) {
								// Volley leaves networkResponse null when no HTTP response came
								// back, for example on a timeout, so it is checked before reading
								// data.
								if (e.networkResponse != null) {
									Log.e("error", "error message :" + e.networkResponse.data.toString());
								}
								showToast(getResources().getString(R.string.message_have_some_error));
								
							}

							@Override
							public void onSuccess(Object data) {
								// A transport success can still carry a failure status in the
								// body. Only a positive status replaces and persists the profile;
								// otherwise the server's own message is shown.
								if(JSONParser.getStatus(data.toString())){
									showToast(getResources().getString(R.string.message_update_success));
									myProfile = JSONParser.parseUserProfile(data.toString());
									// Persisted so that the next initData, and
									// getMainActivity().updateAccount, read the updated profile.
									PreferencesManager.getInstance(self).saveUserInfo(myProfile);
									getMainActivity().updateAccount();
								}else{
									showToast(JSONParser.getMessageStatus(data.toString()));
								}
								
							}
						});
			}else{
				showToast(getResources().getString(R.string.no_connection));
			}
		} else {
			Toast.makeText(self,
					getResources().getString(R.string.message_full_data),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			getMainActivity().menu.toggle();
			break;
		case R.id.btnSave:
			updateProfile();
			break;
		case R.id.imgAvartar:
			// Opens a picker for any image type; the chosen item comes back to onActivityResult
			// under SELECT_PHOTO.
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			break;
		case R.id.lbl_male:
			clickOnMale();
			break;
		case R.id.lbl_female:
			clickOnFemale();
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

	private void clickOnIndividual() {
		// Besides the styling, the only state this writes is type, which updateProfile sends on
		// save.
		type = "1";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			lblIndividual.setBackgroundResource(R.drawable.bg_button_left_selected);
			lblCompany.setBackgroundResource(R.drawable.bg_button_right_unselected);
		} else {
			lblIndividual.setBackgroundResource(R.drawable.bg_button_left_selected);
			lblCompany.setBackgroundResource(R.drawable.bg_button_right_unselected);
		}
		lblIndividual.setTextColor(getResources().getColor(
				R.color.white));
		lblCompany.setTextColor(getResources().getColor(R.color.black));
		// Hides the sex toggle, website, Skype and address fields; their text is kept and still
		// sent on save.
		layoutSex.setVisibility(View.GONE);
		txtWebsite.setVisibility(View.GONE);
		txtSkype.setVisibility(View.GONE);
		txtAddress.setVisibility(View.GONE);
	}

	private void clickOnCompany() {
		// Hides the same four views as clickOnIndividual, and nothing in this class sets them
		// visible again.
		type = "2";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			lblIndividual.setBackgroundResource(R.drawable.bg_button_left_unselected);
			lblCompany.setBackgroundResource(R.drawable.bg_button_right_selected);
		} else {
			lblIndividual.setBackgroundResource(R.drawable.bg_button_left_selected);
			lblCompany.setBackgroundResource(R.drawable.bg_button_right_unselected);
		}
		lblIndividual.setTextColor(getResources().getColor(
				R.color.black));
		lblCompany.setTextColor(getResources().getColor(R.color.white));
		layoutSex.setVisibility(View.GONE);
		txtWebsite.setVisibility(View.GONE);
		txtSkype.setVisibility(View.GONE);
		txtAddress.setVisibility(View.GONE);
	}
	
	private void clickOnMale() {
		// The selected label gets white text and the other gets colorMale; isMale is read by
		// updateProfile.
		isMale = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			lblMale.setBackgroundResource(R.drawable.bg_button_left_selected);
			lblFemale.setBackgroundResource(R.drawable.bg_button_right_unselected);
		} else {
			lblMale.setBackgroundResource(R.drawable.bg_button_left_selected);
			lblFemale.setBackgroundResource(R.drawable.bg_button_right_unselected);
		}
		lblMale.setTextColor(getResources().getColor(
				R.color.white));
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
}
