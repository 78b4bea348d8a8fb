/*
 * Shows a login screen that checks the username and password and sends them, with the phone's
 * device id and a push registration id, through ModelManager. On a success status it saves the
 * parsed user to PreferencesManager, switches MainActivity to its home fragment, sets the user's
 * status in Firebase and starts or restarts MessageService. Facebook sign-in reaches the same kind
 * of server login by two routes: the SDK LoginManager route in loginViaFB and the
 * FacebookConnector token route in loginFacebook. Both end in loginByFacebook. Links open the
 * register, privacy and terms screens, and a dialog sends a forgot-password request.
 */
package com.mirenex.android.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.GcmManager;
import com.mirenex.android.R;
import com.mirenex.android.Service.MessageService;
import com.mirenex.android.Service.ServiceManager;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.PrivacyActivity;
import com.mirenex.android.activity.RegisterActivity;
import com.mirenex.android.activity.TermAndCoditionActivity;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.facebook.FacebookConnector;
import com.mirenex.android.facebook.FacebookConstant;
import com.mirenex.android.facebook.IFacebookLoginListener;
import com.mirenex.android.facebook.UtilityFacebook;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.DebugLog;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.uitil.StringUtility;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.firebase.client.Firebase;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick switch handles every button and link that
 * initControl wires up.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreateView before initUI runs, because initUI reads the title string through it.
	 */
	private MainActivity mainActivity;
	private EditText txtUser, txtPass;
	private TextViewOpenSansSemibold lblTitle;
	private TextViewOpenSansRegular btnLogin, btnRegister, lblForgot, lbl_term, lbl_privacy;
	private ImageView icMapHome;
	
	/* Facebook Login */	
	private CallbackManager callbackManager;
	/**
	 * Assigned only when loginFacebook runs.
	 */
	private FacebookConnector facebookConnector;
	
	/**
	 * Rebuilt on each onCreateView; onLogin reads the push registration id from it.
	 */
	private GcmManager gcmManager;
	/**
	 * Root Firebase reference; password login writes "1" under user, then the user id, then
	 * status.
	 */
	Firebase ref; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		// mainActivity must be assigned before initUI, which dereferences it.
		mainActivity = (MainActivity) getActivity();
		gcmManager = new GcmManager(getActivity());
		ref = new Firebase("https://app-database.example/");
		initUI(view);
		initMenuButton(view);
		// initControl must follow initUI: it attaches listeners to the views initUI looked up, and
		// those fields are null before that.
		initControl();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook SDK results come back through this fragment's activity result, so they are
		// passed to callbackManager. callbackManager is only assigned in loginViaFB; before that
		// there is no Facebook result to pass.
		if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initUI(View view) {		
		lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
		lblTitle.setText(mainActivity.getResources().getString(R.string.login));
		txtUser = (EditText) view.findViewById(R.id.txtUser);
		txtPass = (EditText) view.findViewById(R.id.txtPass);
		btnLogin = (TextViewOpenSansRegular) view.findViewById(R.id.btnLogin);
		btnRegister = (TextViewOpenSansRegular) view.findViewById(R.id.btnRegister);
		lblForgot = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_forgot);
		lbl_term = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_term);
		lbl_privacy = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_privacy);
		icMapHome = (ImageView) view.findViewById(R.id.icMapHome);
		icMapHome.setVisibility(View.GONE);
	}

	private void initControl() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		lblForgot.setOnClickListener(this);
		lbl_term.setOnClickListener(this);
		lbl_privacy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// Only the login button checks connectivity first; the other cases open local screens
			// or a dialog and need no network at that point.
			if (NetworkUtil.checkNetworkAvailable(self)) {
				onLogin();
			} else {
				Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnRegister:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.lbl_forgot:
			clickOnForgot();
			break;
		case R.id.lbl_privacy:
			startActivity(new Intent(getActivity(), PrivacyActivity.class));
			break;
		case R.id.lbl_term:
			startActivity(new Intent(getActivity(), TermAndCoditionActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds an AlertDialog from the forgot-password layout. Its Send button checks the email
	 * locally before calling ModelManager.forgotPassword.
	 */
	private void clickOnForgot() {
		AlertDialog.Builder mdl_forgot = new AlertDialog.Builder(getContext());		
		final LayoutInflater factory = LayoutInflater.from(getContext());		
		final View view_forgot = factory.inflate(R.layout.dialog_forgot_password, null);
		mdl_forgot.setView(view_forgot);
		final EditText txtEmail = (EditText) view_forgot.findViewById(R.id.txtEmail);		
		Button btnSend = (Button) view_forgot.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String strEmail = txtEmail.getText().toString();
				// The empty check comes first, so blank input gets the enter-email message rather
				// than the invalid-email one.
				if (strEmail.isEmpty()) {
					showToast(getActivity().getResources().getString(R.string.msg_enter_email));
					return;
				}
				if (!StringUtility.isEmailValid(strEmail)) {
					showToast(getActivity().getResources().getString(R.string.message_email_not_valid));
					return;
				}
				ModelManager.forgotPassword(self, strEmail, true, new ModelManagerListener() {					
					@Override
					public void onSuccess(Object object) {
						String response = (String) object;
						// Both statuses show the server's own message text, so success and refusal
						// are worded by the response.
						if(JSONParser.getStatus(response)) {
							showToast(JSONParser.getMessageStatus(response));
						} else {
							showToast(JSONParser.getMessageStatus(response));
						}
					}					
					@Override
					public void onError(VolleyError error) {
						// A Volley failure has no server message, so a generic error text is shown
						// instead.
						showToast(getResources().getString(R.string.message_have_some_error));
					}
				});
			}
		});		
		mdl_forgot.show();
	}
	
	/**
	 * Reads the device id and push registration id and sends them with the credentials. Any
	 * exception thrown while building the request is caught, printed and told to the user.
	 */
	private void onLogin() {
		// validateLogin shows its own toast and moves focus, so a false result needs nothing more
		// here.
		if (validateLogin()) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getActivity()
						.getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId needs the phone-state permission; without it a SecurityException is
				// thrown, which the catch below turns into the generic error toast.
				String deviceId = telephonyManager.getDeviceId();
				String regid = gcmManager.getRegid();
				// The username is trimmed but the password is sent as typed, so spaces inside or
				// around a password are kept.
				String username = txtUser.getText().toString().trim();
				String password = txtPass.getText().toString();				
				ModelManager.login(self,1,username, password, regid, deviceId, true,
						new ModelManagerListener() {

							@Override
							public void onError(VolleyError error) {
								showToast(getResources().getString(R.string.message_have_some_error));
							}

							@Override
							public void onSuccess(Object object) {								
								String response = (String) object;
								if(JSONParser.getStatus(response)) {
									UserObj userObj = JSONParser.parseUserProfile(response);
									// The profile must be saved first, because the Firebase write
									// below reads the user id back from PreferencesManager.
									PreferencesManager.getInstance(self).saveUserInfo(userObj);
									getMainActivity().showFragment(MainActivity.HOME);
									getMainActivity().updateAccount();
									ref.child("user").child(PreferencesManager.getInstance(self).getUserInfo().getUser_id()).child("status").setValue("1");
									showToast(getActivity().getResources()
											.getString(R.string.message_login_success));
									
									Intent servicIntent = new Intent(getActivity().getApplicationContext(), MessageService.class);
									// A running MessageService is stopped and started again, so
									// every successful login gives it a fresh start; otherwise it
									// is simply started.
									if (isMyServiceRunning(MessageService.class)) {	
										getActivity().stopService(servicIntent);
										getActivity().startService(servicIntent);
									} else {
										getActivity().startService(servicIntent);
									}
									
									// register the service if it is not running yet
									if (!ServiceManager.getInstance(getActivity().getApplicationContext()).isMyServiceRunning(MessageService.class)) {
										ServiceManager.getInstance(getActivity().getApplicationContext()).registerService(MessageService.class);
									}
									
									// Sets the app badge count to 0 once the login succeeds.
									Utils.setBagde(getActivity().getApplicationContext(), 0);
									
								} else {
									showToast(getActivity().getResources()
											.getString(R.string.message_login_failed));
								}
							}
						});
			} catch (Exception e) {				
				e.printStackTrace();
				showToast(getResources().getString(R.string.message_have_some_error));
			}
		}
	}
	
	/**
	 * Compares the class name against each service ActivityManager reports. Integer.MAX_VALUE puts
	 * no cap on how many entries are returned.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	private boolean validateLogin() {	
		// Only the first empty field is reported; a blank username hides whether the password is
		// also blank.
		if (txtUser.getText().toString().length() == 0) {
			showToast(getResources().getString(R.string.please_enter_username));
			txtUser.requestFocus();
			return false;
		} else if (txtPass.getText().toString().length() == 0) {
			showToast(getResources().getString(R.string.please_enter_password));
			txtPass.requestFocus();
			return false;
		}
		return true;
	}	
	
	@SuppressWarnings("unused")
	private void loginViaFB() {
		// Only logs whether a Facebook token already exists; the login below runs either way.
		if (AccessToken.getCurrentAccessToken() != null) {
			DebugLog.e("", "Current Token: " + AccessToken.getCurrentAccessToken().getToken());
		} else {
			DebugLog.e("", "Current Token: null");
		}
		// The SDK is initialized and callbackManager created before the callback is registered,
		// because onActivityResult passes results to callbackManager once it is non-null.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					DebugLog.e("", "Facebook Accesss Token : " + loginResult.getAccessToken().getToken());
					// The Graph "me" request runs asynchronously with the fields set below. Its
					// callback pulls out the names and email and hands them to loginByFacebook.
					GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(JSONObject object,
										GraphResponse response) {
									if (response.getError() != null) {
										Log.e("xxxxxxxxx", "Error");
									} else {
										try {
											object.getString("name");
											String firstName = object.getString("first_name");
											String lastName = object.getString("last_name");
											String fbEmail = object.getString("email");
											// fbUserName is the part of the email before "@". For
											// an email whose local part is jo.doe, fbUserName is
											// "jo.doe", and the picture URL is built from that
											// string.
											String fbUserName = fbEmail.substring(0, fbEmail.indexOf("@"));
											String userProfile = "https://graph.facebook.com/"	+ fbUserName + "/picture?type=normal";
											// The full name is passed last name first, so
											// first_name Jo and last_name Doe give "Doe Jo".
											loginByFacebook(lastName + " " + firstName, fbEmail, fbUserName, userProfile);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
					Bundle parameters = new Bundle();
					parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
					request.setParameters(parameters);
					request.executeAsync();
				}
				@Override
				public void onCancel() {

				}
				@Override
				public void onError(FacebookException error) {
					DebugLog.e("", "Facebook Login error");
					Toast toast = Toast.makeText(getActivity(), "Authenticate by facebook error. Please try again!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		// With SSO_WITH_FALLBACK the SDK tries the installed Facebook app and falls back to a web
		// dialog.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.SSO_WITH_FALLBACK);
		// Asks for public_profile and email. The result comes back through onActivityResult to the
		// onSuccess, onCancel or onError callbacks registered above.
		LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
	}
	
	/**
	 * A second Facebook route: FacebookConnector yields a raw access token, and loginByAppFacebook
	 * fetches the profile for that token through ModelManager.
	 */
	public void loginFacebook() {
		facebookConnector = new FacebookConnector(getActivity(), "YOUR_FACEBOOK_APP_ID", FacebookConstant.FACEBOOK_PERMISSION, new IFacebookLoginListener() {			
			@Override
			public void onLoginSucess(String access_token) {
				DebugLog.e("","Facebook Accesss Token : " + access_token);
				loginByAppFacebook(access_token);
			}			
			@Override
			public void onLoginError() {
				DebugLog.e("", "Facebook Login error");
			}
		});
		facebookConnector.login();
	}
	
	/**
	 * Parses the profile returned for the token and keeps the Facebook id in the static
	 * UtilityFacebook.userUID. Unlike loginViaFB, it passes the numeric id, not the email's local
	 * part, as fbId and as the picture path.
	 */
	public void loginByAppFacebook(String tokenId) {
		ModelManager.getFacebookInfo(getActivity(), tokenId, new ModelManagerListener() {					
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonUser = new JSONObject(object.toString());
					jsonUser.getString("name");
					UtilityFacebook.userUID = jsonUser.getString("id");
					
					String fbId = jsonUser.getString("id");
					String firstName = jsonUser.getString("first_name");
					String lastName = jsonUser.getString("last_name");
					String fbEmail = jsonUser.getString("email");
					
					String userProfile = "https://graph.facebook.com/"+ fbId + "/picture?type=normal";
					loginByFacebook(lastName + " " + firstName, fbEmail, fbId, userProfile);
					
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getActivity().getResources().getString(R.string.message_login_failed));
				}
			}					
			@Override
			public void onError(VolleyError error) {
				Toast toast = Toast.makeText(getActivity(), "Authen facebook error !", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	
	/**
	 * Repeats the password-login success steps, but without the Firebase status write, the
	 * ServiceManager registration or the badge reset. It then clears the input fields.
	 */
	private void loginByFacebook(String fullName, String email, String fbId, String userProfile) {	
		ModelManager.loginWithFaceBook(self, fullName, email, fbId, userProfile, true, new ModelManagerListener() {
			@Override
			public void onError(VolleyError error) {
				showToast(getResources().getString(R.string.message_have_some_error));
			}
			
			@Override
			public void onSuccess(Object object) {								
				String response = (String) object;
				if(JSONParser.getStatus(response)) {
					UserObj userObj = JSONParser.parseUserProfile(response);
					PreferencesManager.getInstance(self).saveUserInfo(userObj);
					getMainActivity().showFragment(MainActivity.HOME);
					getMainActivity().updateAccount();
					showToast(getActivity().getResources().getString(R.string.message_login_success));
					
					Intent servicIntent = new Intent(getActivity().getApplicationContext(), MessageService.class);
					if (isMyServiceRunning(MessageService.class)) {	
						getActivity().stopService(servicIntent);
						getActivity().startService(servicIntent);
						
					} else {
						getActivity().startService(servicIntent);
						
					}		
					
					// The fields are cleared only after a successful Facebook login; a failed one
					// leaves them as they were.
					reset();
					
				} else {
					showToast(getActivity().getResources().getString(R.string.message_login_failed));
				}
			}
		});
	}
	
	public void reset() {
		txtPass.setText("");
		txtUser.setText("");
	}
}
