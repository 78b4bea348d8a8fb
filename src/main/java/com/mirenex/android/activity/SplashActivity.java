/*
 * Shows the splash layout for 2000 ms, then opens MainActivity and finishes. During onCreate it
 * initializes the Facebook SDK, starts fetching app settings through ModelManager.getSettingApp,
 * enables network strict mode and logs the signing key hash. The settings reply is not waited for:
 * MainActivity starts after the delay whether or not it arrived. The class also holds a static
 * runtime-permission helper and a method that sends the push registration id with the device id.
 */
package com.mirenex.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.GcmManager;
import com.mirenex.android.R;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.SettingAppObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.MySharedPreferences;
import com.mirenex.android.uitil.NetworkUtil;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends RealEstateBaseActivity {
	/**
	 * Delay in milliseconds before MainActivity is started.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;

	private GcmManager gcm;
	private GcmManager gcmManager;
	/**
	 * Set to the class name in onCreate; static so the static verify method can log with it, and
	 * "" until then.
	 */
	static String TAG = "";
	int REQUEST_PERMISSION_ID = 1221;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		TAG = getClass().getName();
		gcmManager = new GcmManager(SplashActivity.this);
		FacebookSdk.sdkInitialize(getApplicationContext());
		getData();

		NetworkUtil.enableStrictMode();

		String[] PERMISSIONS = {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};

		getAppKeyHash();

		// Runs once after the delay on the thread that created the Handler; finishing afterwards
		// keeps Back from returning to the splash.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);

				// close this activity
				finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	public void getData() {
		// On success the parsed settings replace the stored ones; on error null is stored, so
		// readers of MySharedPreferences can tell that no settings were loaded.
		ModelManager.getSettingApp(this, true, new ModelManagerListener() {

			@Override
			public void onSuccess(Object object) {
				String response = (String) object;

				SettingAppObj settingAppObj = new SettingAppObj();
				settingAppObj = JSONParser.getSettingApp(response);
				MySharedPreferences.getInstance(SplashActivity.this)
						.setSettingApp(settingAppObj);
			}

			@Override
			public void onError(VolleyError error) {

				MySharedPreferences.getInstance(SplashActivity.this)
						.setSettingApp(null);
			}
		});
	}

	/**
	 * For each signing certificate, takes its SHA-1 digest, Base64-encodes it and logs it under
	 * "Hash key"; any exception is swallowed, so a failure here never stops startup.
	 */
	private void getAppKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("Hash key",
						"HASH KEY : "
								+ new String(Base64
										.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (Exception e) {
		}
	}

	public String getIME(Context context) {
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	private void registerDevice() {
		gcm = new GcmManager(SplashActivity.this);
		String imei = getIME(SplashActivity.this);
		// Registers only when GcmManager has a non-empty registration id, sending it with the
		// device id and "0"; a success reply is ignored and an error shows the generic toast.
		if (gcm != null & !gcm.getRegid().isEmpty()) {
			ModelManager.registerDevice(SplashActivity.this, true,
					gcm.getRegid(), imei, "0", new ModelManagerListener() {

						@Override
						public void onError(VolleyError error) {

							showToast(getString(R.string.message_have_some_error));
						}

						@Override
						public void onSuccess(Object object) {
							String response = (String) object;

						}
					});
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
	}

	/**
	 * Returns true when every listed permission is granted or the device is below Android M,
	 * otherwise false. If any missing permission should show a rationale, only a dialog with
	 * message appears and nothing is requested, so the caller must call again later; otherwise all
	 * missing ones are requested with REQUEST_PERMISSION and the answer goes to
	 * onRequestPermissionsResult. Example: with two of four missing and no rationale, those two
	 * are requested and false is returned.
	 */
	public static boolean verify(Activity activity, String[] permissions,	int REQUEST_PERMISSION, String message) 
	{
		// Runtime permissions only exist from Android M on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 
			return true;
		

		List<String> allNeedPermissions = new ArrayList<String>();
		boolean isShowRationalDialog = false;

		for (int index = 0; index < permissions.length; index++) 
		{
			int result = ContextCompat.checkSelfPermission(activity, permissions[index]);
			// Logs true for each permission that is still missing.
			Log.i(TAG, permissions[index] + ": " + (result != PackageManager.PERMISSION_GRANTED));
			if (result != PackageManager.PERMISSION_GRANTED)
			{
				allNeedPermissions.add(permissions[index]);
				if ((!isShowRationalDialog) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index]))
				{
					isShowRationalDialog = true;
				}
			}
		}

		// requestPermissions takes an array, so the missing list is copied in its original order.
		String[] needPermissions = new String[allNeedPermissions.size()];
		for (int index = 0; index < needPermissions.length; index++) 
		{
			needPermissions[index] = allNeedPermissions.get(index);
		}

		if (needPermissions.length > 0) 
		{
			if (isShowRationalDialog) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("KIEM TEST");
				builder.setMessage(message);
				builder.setPositiveButton("OK", null);
				builder.show();
			}
			else
			{
				ActivityCompat.requestPermissions(activity, needPermissions, REQUEST_PERMISSION);
			}

			return false;
		}

		return true;
	}
}
