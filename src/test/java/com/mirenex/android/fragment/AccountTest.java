/*
 * Robolectric tests of the account screens: login, registration with a gallery or camera avatar,
 * forgotten and changed passwords, profile editing, logout, and the privacy and terms pages. Each
 * test drives the real views by typing and clicking. It then checks the toast shown and the rows
 * Backend holds. Where it matters, it also checks the user stored in PreferencesManager and the
 * name in the menu header. Toasts from checks made on the form itself are read at once, while
 * those that follow a server reply are awaited with waitToast. Tests that need a logged-in user
 * call loginAs before openMain.
 */
package com.mirenex.android.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.Service.MessageService;
import com.mirenex.android.Service.ServiceManager;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.PrivacyActivity;
import com.mirenex.android.activity.RegisterActivity;
import com.mirenex.android.activity.TermAndCoditionActivity;
import com.mirenex.android.config.Constant;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.UserObj;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34-40, 52, 53: log in, register, forgot and change password, my account, log out, privacy, terms. */
public class AccountTest extends AppTest {

	/**
	 * The activity under test, set anew by each openMain call.
	 */
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// the singleton keeps the first test's application context
		clearStatic(ServiceManager.class, "instance");
		// openMain starts MainActivity without the splash, so the settings it reads are stored
		// here first.
		storeSettings();
	}

	/**
	 * Skips the splash; settle runs before a test touches the views.
	 */
	private void openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	/**
	 * Logged out, the header shows the login label; logged in, it shows the user's name, so tests
	 * read the login state from it.
	 */
	private String tvName() {
		return text(main.menu, R.id.tvName);
	}

	/**
	 * Expects the login fragment to be in the layout; it only fills in and submits, so callers
	 * wait for the reply themselves.
	 */
	private void loginThroughForm(String user, String pass) {
		View login = main.findViewById(R.id.fragmentLogin);
		type(login, R.id.txtUser, user);
		type(login, R.id.txtPass, pass);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void loginRefusesEmptyAndWrongThenStoresUser() throws Exception {
		// targetSdkVersion 22: READ_PHONE_STATE is granted at install, as on such a phone
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Set to a non-zero count so the test can see login reset it to 0.
		Constant.countMessage = 3;
		openMain();
		// The backend is expected to store this device id under device.ime on a successful login.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		assertEquals(main.getString(R.string.login), tvName());
		main.menu.findViewById(R.id.imgButtonLogin).performClick();
		settle();
		View login = main.findViewById(R.id.fragmentLogin);

		// The empty password is refused by the form, so its toast is already the latest; the wrong
		// password needs the server reply, hence waitToast.
		loginThroughForm("ahmed", "");
		assertEquals(main.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
		loginThroughForm("ahmed", "wrong");
		waitToast(main.getString(R.string.message_login_failed));
		assertNull(PreferencesManager.getInstance(main).getUserInfo());
		// the permission taken back in the phone's settings: the device id cannot be read
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		loginThroughForm("ahmed", "ahmed123");
		// Read at once: with the device id unreadable, this error comes before any server reply.
		assertEquals(main.getString(R.string.message_have_some_error), ShadowToast.getTextOfLatestToast());
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);

		shot(main, "account-1-login");
		loginThroughForm("ahmed", "ahmed123");
		waitToast(main.getString(R.string.message_login_success));
		// The success path stores user 1, swaps login for home, names the user in the header,
		// records the device, starts MessageService and zeroes the message count.
		assertEquals("1", PreferencesManager.getInstance(main).getUserInfo().getUser_id());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentHome).getVisibility());
		assertEquals(View.GONE, login.getVisibility());
		assertEquals("أحمد علي", tvName());
		JsonObject device = Backend.rows("accounts").get(0).getAsJsonObject("device");
		assertEquals("358240051111110", device.get("ime").getAsString());
		assertEquals(MessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(0, Constant.countMessage);
	}

	@Test
	public void registerWithGalleryAvatarStoresTheNewAccount() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		openMain();
		// While logged out, clicking the name opens the login screen, as the login button does.
		main.menu.findViewById(R.id.tvName).performClick();
		settle();
		main.findViewById(R.id.fragmentLogin).findViewById(R.id.btnRegister).performClick();
		RegisterActivity reg = follow(main, RegisterActivity.class);
		View root = reg.getWindow().getDecorView();
		type(root, R.id.txtUser, "nora");
		type(root, R.id.txtPass, "nora123");
		// The confirmation differs on purpose, yet the first complaint is the missing avatar, so
		// the avatar is checked before the passwords.
		type(root, R.id.txtConfirmPass, "nora124");
		type(root, R.id.txtEmail, "nora@example.com");
		type(root, R.id.txtName, "نورة سعد");
		type(root, R.id.txtPhone, "0550000009");
		root.findViewById(R.id.btnRegister).performClick();
		assertEquals(reg.getString(R.string.message_please_choise_image), ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.imgAvartar).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // choose from library
		ShadowActivity.IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result carries the URI of a test picture, as a gallery pick would.
		shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("nora", Color.RED)));

		root.findViewById(R.id.btnRegister).performClick();
		// With an avatar set, the same submit now stops at the mismatched passwords.
		assertEquals(reg.getString(R.string.message_password_not_macth), ShadowToast.getTextOfLatestToast());
		// Size taken before the valid submit, so the new account is the row at this index.
		int accounts = Backend.rows("accounts").size();

		type(root, R.id.txtConfirmPass, "nora123");
		root.findViewById(R.id.btnRegister).performClick();
		waitToast(reg.getString(R.string.message_register_success));
		shot(reg, "account-2-register");
		// A successful registration finishes the activity.
		assertTrue(reg.isFinishing());
		JsonObject nora = Backend.rows("accounts").get(accounts);
		assertEquals("nora", nora.get("user_name").getAsString());
		assertFalse(nora.get("image").getAsString().isEmpty());
	}

	@Test
	public void registerTakesTheCameraThumbnailAsAvatar() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.imgAvartar).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // take photo
		ShadowActivity.IntentForResult capture = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// no output URI was asked for: the camera returns only the thumbnail
		shadowOf(reg).receiveResult(capture.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
		// With the thumbnail set and every field empty, the submit stops at the username.
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals(reg.getString(R.string.please_enter_username), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordKnownAndUnknownEmail() throws Exception {
		openMain();
		// While logged out, the avatar in the header also opens the login screen.
		main.menu.findViewById(R.id.imgAvatar).performClick();
		settle();
		main.findViewById(R.id.fragmentLogin).findViewById(R.id.lbl_forgot).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText email = dialog.findViewById(R.id.txtEmail);
		View send = dialog.findViewById(R.id.btnSend);
		// An address with nothing after the @ is refused on the form with an immediate toast; the
		// other two addresses go to the server, whose own message is awaited.
		email.setText("sara@");
		send.performClick();
		assertEquals(main.getString(R.string.message_email_not_valid), ShadowToast.getTextOfLatestToast());
		email.setText("nobody@example.com");
		send.performClick();
		waitToast("البريد الإلكتروني غير مسجل");
		email.setText("sara@example.com");
		send.performClick();
		waitToast("تم إرسال كلمة مرور جديدة إلى بريدك الإلكتروني");
	}

	@Test
	public void changePasswordThenLoginWithNewOne() throws Exception {
		// loginAs stores the user before MainActivity starts, so the header button opens the
		// account rows instead of the login screen.
		loginAs("ahmed", "ahmed123");
		openMain();
		main.menu.findViewById(R.id.imgButtonLogin).performClick(); // opens the account rows
		main.menu.findViewById(R.id.layChangePassword).performClick();
		settle();
		View form = main.findViewById(R.id.fragmentChangePassword);
		assertEquals(View.VISIBLE, form.getVisibility());
		type(form, R.id.txtPassword, "ahmed123");
		type(form, R.id.txtNewPass, "newpass1");
		type(form, R.id.txtConfirmPass, "newpass2");
		form.findViewById(R.id.btnSave).performClick();
		// Mismatched new passwords are caught on the form; next the confirmation matches, so the
		// wrong current password reaches the server.
		assertTrue(ShadowToast.showedToast(main.getString(R.string.message_password_not_macth)));
		type(form, R.id.txtPassword, "wrong");
		type(form, R.id.txtConfirmPass, "newpass1");
		form.findViewById(R.id.btnSave).performClick();
		waitToast("كلمة المرور الحالية غير صحيحة");
		type(form, R.id.txtPassword, "ahmed123");
		form.findViewById(R.id.btnSave).performClick();
		waitToast(main.getString(R.string.message_change_pass_success));
		// Success empties the form, and the new password then logs in as the same user 1.
		assertEquals("", text(form, R.id.txtNewPass));
		assertEquals("1", loginAs("ahmed", "newpass1").getUser_id());
	}

	@Test
	public void myAccountSavesProfileAndAvatar() throws Exception {
		loginAs("ahmed", "ahmed123");
		openMain();
		main.menu.findViewById(R.id.imgButtonLogin).performClick();
		main.menu.findViewById(R.id.layMyAccount).performClick();
		settle();
		View form = main.findViewById(R.id.fragmentMyAccountFragment);
		assertEquals("أحمد علي", text(form, R.id.txtName));
		assertEquals("ahmed@example.com", text(form, R.id.txtEmail));
		assertEquals("0550000001", text(form, R.id.txtPhone));

		// An empty phone is refused before any request, and the backend row keeps the old number.
		type(form, R.id.txtPhone, "");
		form.findViewById(R.id.btnSave).performClick();
		assertEquals(main.getString(R.string.message_full_data), ShadowToast.getTextOfLatestToast());
		assertEquals("0550000001", Backend.rows("accounts").get(0).get("phone").getAsString());

		form.findViewById(R.id.imgAvartar).performClick();
		// The avatar pick is started for result from MainActivity, so the result is delivered
		// through main.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("ahmed", Color.BLUE)));
		type(form, R.id.txtName, "أحمد المالكي");
		type(form, R.id.txtPhone, "0551111111");
		form.findViewById(R.id.btnSave).performClick();
		waitToast(main.getString(R.string.message_update_success));
		shot(main, "account-3-my-account");
		JsonObject stored = Backend.rows("accounts").get(0);
		assertEquals("أحمد المالكي", stored.get("name").getAsString());
		assertEquals("0551111111", stored.get("phone").getAsString());
		// The saved image lies under avatars/ followed by the user id 1; the stored user and the
		// header name follow the new profile too.
		assertTrue(stored.get("image").getAsString().startsWith("avatars/1/"));
		UserObj user = PreferencesManager.getInstance(main).getUserInfo();
		assertEquals("أحمد المالكي", user.getName());
		assertTrue(user.getImage().contains("avatars/1/"));
		assertEquals("أحمد المالكي", tvName());
	}

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	private static class ExitCalled extends SecurityException {
		/**
		 * Status passed to System.exit, which logout must call with 0.
		 */
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@Test
	public void logoutClearsUserAndSchedulesRestart() throws Exception {
		loginAs("ahmed", "ahmed123");
		Constant.countMessage = 3;
		openMain();
		assertEquals("أحمد علي", tvName());
		main.menu.findViewById(R.id.imgButtonLogin).performClick();
		main.menu.findViewById(R.id.layLogout).performClick();
		// The OK caption is matched in upper case.
		Button ok = dialogButton(main.getString(R.string.ok).toUpperCase(java.util.Locale.US));
		// Kept so the finally block can put it back, whatever the click does.
		SecurityManager before = System.getSecurityManager();
		// Both checkPermission overrides allow everything, so only checkExit differs: it throws
		// ExitCalled, and the exit call unwinds into the catch below instead of ending the test
		// JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			ok.performClick();
			// Reached only if the click returned without calling System.exit.
			fail("System.exit was not called");
		} catch (ExitCalled e) {
			assertEquals(0, e.status);
		} finally {
			System.setSecurityManager(before);
		}
		// Before exiting, logout must have cleared the user, reset the header and message count,
		// stopped MessageService and scheduled an alarm whose intent restarts MainActivity.
		assertNull(PreferencesManager.getInstance(main).getUserInfo());
		assertEquals(main.getString(R.string.login), tvName());
		assertEquals(0, Constant.countMessage);
		assertEquals(MessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void privacyAndTermsShowSettingsTexts() throws Exception {
		openMain();
		main.menu.findViewById(R.id.imgButtonLogin).performClick();
		settle();
		View login = main.findViewById(R.id.fragmentLogin);
		// Each link starts its own activity from the login screen, which shows the settings row's
		// HTML converted to plain text.
		login.findViewById(R.id.lbl_privacy).performClick();
		PrivacyActivity privacy = follow(main, PrivacyActivity.class);
		shot(privacy, "account-4-privacy");
		assertEquals(Html.fromHtml(Backend.rows("settings").get(0).get("privacy").getAsString()).toString(),
				text(privacy, R.id.lblSettingApp));

		login.findViewById(R.id.lbl_term).performClick();
		TermAndCoditionActivity terms = follow(main, TermAndCoditionActivity.class);
		shot(terms, "account-5-terms");
		assertEquals(Html.fromHtml(Backend.rows("settings").get(0).get("termCondition").getAsString()).toString(),
				text(terms, R.id.lblSettingApp));
	}
}
