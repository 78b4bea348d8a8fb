/*
 * Hosts the app's main screen: a sliding side menu whose entries switch between fragments that are
 * declared in the layout and are kept alive, shown or hidden rather than replaced. onCreate builds
 * the menu, wires its click handlers and hides every fragment except HOME, in that order, because
 * the later steps use the views and arrays the earlier ones fill. The index constants tie each
 * fragment slot to its menu row, and currentFragment records the visible one for back-button
 * handling. While stored user info exists, the activity also writes a presence status to a
 * Firebase tree on resume, pause and logout.
 */
package com.mirenex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.Service.MessageService;
import com.mirenex.android.Service.ServiceManager;
import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.fragment.AddAdsFragment;
import com.mirenex.android.fragment.ChangePasswrodFragment;
import com.mirenex.android.fragment.LoginFragment;
import com.mirenex.android.fragment.MessagesFragment;
import com.mirenex.android.fragment.MyAccountFragment;
import com.mirenex.android.fragment.MyAdstFragment;
import com.mirenex.android.fragment.NewsFragment;
import com.mirenex.android.fragment.SubcriptionsFragment;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.interfaces.IConfirmation;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.slidingmenu.SlidingMenu;
import com.mirenex.android.uitil.MySharedPreferences;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.androidquery.AQuery;
import com.firebase.client.Firebase;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends RealEstateBaseActivity {

	/**
	 * Index of the visible fragment, written by showFragment and updateAccount and read by
	 * onBackPressed.
	 */
	private int currentFragment = HOME;
	private FragmentManager fm;

	/**
	 * Menu rows indexed by the same constants as fragments, so highlighting a row and showing a
	 * fragment use one index.
	 */
	private LinearLayout[] listLayoutMenu;
	private LinearLayout layHome,
	layCategory,
	laySearch,
	layNews,
	layAgent,
	layBookMarks,
	layAbout,
	layManageProp,
	layContact,
	laySetting,
	layFavorite,
	layMyMessage,
	layRecent,
	laySupcription;

	private LinearLayout layMyAccount,
	layLogin,
	layChangePassword,
	layAddNewProp,
	layLogout,
	layNomal,
	layManage, layTermsAndCondition, layPrivacy;
	/**
	 * Fragments found in the activity layout, indexed by the constants below, and toggled with
	 * show/hide so their state survives switching.
	 */
	private Fragment[] fragments;
	private ImageView imgButtonLogin;
	private CircleImageView imgAvatar;
	private FrameLayout layHeader;
	public SlidingMenu menu;
	private AQuery aquery;
	private TextViewOpenSansRegular tvName;
	/**
	 * True while the account panel (layManage) replaces the normal menu panel (layNomal), flipped
	 * by clickOnLoginLayout.
	 */
	private boolean showManager = false;

	/**
	 * Root reference of the Firebase tree that holds per-user status values.
	 */
	private Firebase ref;

	/**
	 * Slot indices shared by fragments and listLayoutMenu; the arrays are sized 16 and 17, so any
	 * new constant must stay inside both sizes.
	 */
	public static final int HOME = 0;
	private static final int SEARCH = 1, NEWS = 2, AGENT = 3,
			BOOKMARKS = 4, CONTACT = 5, ABOUT = 6, MYACCOUNT = 7, ADDPROP = 8,
			MANAGEPROP = 9, MYMESSAGE = 10, MYSUB = 11, CHANGEPASS = 12,
			LOGIN = 13, CATEGORY = 14, RECENT = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The Firebase client needs the Android context before any Firebase object is built on the
		// next lines.
		Firebase.setAndroidContext(getApplicationContext());
		setContentView(R.layout.activity_main);

		ref = new Firebase("https://app-database.example/");

		aquery = new AQuery(self);
		// initMenu must run first: initMenuControl attaches listeners to the views it finds, and
		// initFragment calls showFragment, which colors the rows it stores in listLayoutMenu.
		initMenu();
		initMenuControl();
		initFragment();
		updateAccount();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Status "2" is written only when user info is stored, so a logged-out session never
		// touches the Firebase tree.
		UserObj user = PreferencesManager.getInstance(getBaseContext()).getUserInfo();
		if (user != null){
			FirebaseUtils.changeStatus(MainActivity.this, "2");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the add-ad fragment is updated, so the location is applied
		// once per time another screen sets the flag.
		if (GlobalValue.fromGetLocation == true) {
			GlobalValue.fromGetLocation = false;

			((AddAdsFragment) fragments[ADDPROP]).setLatLong();
			((AddAdsFragment) fragments[ADDPROP]).setBottomScreen();

		}

		// Mirrors onPause: status "1" is written on every resume while user info is stored.
		if (PreferencesManager.getInstance(getBaseContext()).getUserInfo() != null){
			FirebaseUtils.changeStatus(MainActivity.this, "1");
		}

	}

	private void initFragment() {
		fm = getSupportFragmentManager();
		fragments = new Fragment[16];
		// Each slot is looked up by its layout id; showFragment later passes every slot to show or
		// hide, so all 16 must resolve to a fragment.
		fragments[HOME] = fm.findFragmentById(R.id.fragmentHome);
		fragments[SEARCH] = fm.findFragmentById(R.id.fragmentSearch);
		fragments[NEWS] = fm.findFragmentById(R.id.fragmentNews);
		fragments[AGENT] = fm.findFragmentById(R.id.fragmentAgent);
		fragments[BOOKMARKS] = fm.findFragmentById(R.id.fragmentFavorite);
		fragments[ABOUT] = fm.findFragmentById(R.id.fragmentAbout);
		fragments[MYACCOUNT] = fm.findFragmentById(R.id.fragmentMyAccountFragment);
		fragments[ADDPROP] = fm
				.findFragmentById(R.id.fragmentAddPropertyFragment);
		fragments[MANAGEPROP] = fm.findFragmentById(R.id.fragmentProperties);
		fragments[MYMESSAGE] = fm.findFragmentById(R.id.fragmentMessages);
		fragments[MYSUB] = fm.findFragmentById(R.id.fragmentSubcriptions);
		fragments[CHANGEPASS] = fm.findFragmentById(R.id.fragmentChangePassword);
		fragments[LOGIN] = fm.findFragmentById(R.id.fragmentLogin);
		fragments[CONTACT] = fm.findFragmentById(R.id.fragmentContact);
		fragments[ABOUT] = fm.findFragmentById(R.id.fragmentAbout);
		fragments[CATEGORY] = fm.findFragmentById(R.id.fragmentCategory);
		fragments[RECENT] = fm.findFragmentById(R.id.fragmentRecent);
		// All fragments are hidden in one transaction, then showFragment(HOME) reveals only the
		// home screen and highlights its row.
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment f : fragments) {
			transaction.hide(f);
		}
		transaction.commit();
		showFragment(HOME);
	}

	/**
	 * Highlights the matching menu row, records the index and commits one transaction that shows
	 * that fragment and hides the other 15; for example, index 2 shows fragments[2] and hides
	 * slots 0, 1 and 3 to 15.
	 */
	public void showFragment(int fragment_index) {
		setBackgroundMenuItemSelected(fragment_index);
		FragmentTransaction transaction = fm.beginTransaction();
		currentFragment = fragment_index;
		for (int i = 0; i < fragments.length; i++) {
			if (i == fragment_index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}

	public void setBackgroundMenuItemSelected(int pos) {
		// The loop runs over fragments.length (16), so only rows 0 to 15 are recolored: the chosen
		// row gets the selected color and each other row turns white.
		for (int index = 0; index < fragments.length; index++) {
			if (index == pos) {
				listLayoutMenu[index].setBackgroundColor(getResources()
						.getColor(R.color.menuItemSelectedColor));
			} else {
				listLayoutMenu[index].setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		}

	}

	private void initMenu() {
		// The sliding menu attaches to the activity content and inflates layout_menu; every menu
		// view below is found through the menu, not the activity.
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.5f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.layout_menu);
		layHeader = (FrameLayout) menu.findViewById(R.id.layHeader);
		layManage = (LinearLayout) menu.findViewById(R.id.layManage);
		layMyAccount = (LinearLayout) menu.findViewById(R.id.layMyAccount);
		layAddNewProp = (LinearLayout) menu.findViewById(R.id.layAddNewProp);
		layManageProp = (LinearLayout) menu.findViewById(R.id.layManageProp);
		imgAvatar = (CircleImageView) menu.findViewById(R.id.imgAvatar);
		layMyMessage = (LinearLayout) menu.findViewById(R.id.layMyMessage);
		laySupcription = (LinearLayout) menu.findViewById(R.id.laySupcription);

		// Settings are cached in GlobalValue.settingObj; the subscription row is hidden when no
		// settings are stored or subscriptions are off.
		GlobalValue.settingObj = MySharedPreferences.getInstance(self).getSettingApp();
		if (GlobalValue.settingObj == null || !GlobalValue.settingObj.isSubscription()) {
			laySupcription.setVisibility(View.GONE);
		}

		layChangePassword = (LinearLayout) menu
				.findViewById(R.id.layChangePassword);
		layLogout = (LinearLayout) menu.findViewById(R.id.layLogout);

		layNomal = (LinearLayout) menu.findViewById(R.id.layNomal);
		layHome = (LinearLayout) menu.findViewById(R.id.layHome);
		laySearch = (LinearLayout) menu.findViewById(R.id.laySearch);
		layCategory = (LinearLayout) menu.findViewById(R.id.layCate);
		layFavorite = (LinearLayout) menu.findViewById(R.id.layFavorite);
		layNews = (LinearLayout) menu.findViewById(R.id.layNews);
		layAgent = (LinearLayout) menu.findViewById(R.id.layAgent);
		layRecent = (LinearLayout) menu.findViewById(R.id.layRecent);
		layBookMarks = (LinearLayout) menu.findViewById(R.id.layBookMarks);
		laySetting = (LinearLayout) menu.findViewById(R.id.laySetting);
		layContact = (LinearLayout) menu.findViewById(R.id.layContact);
		laySetting.setVisibility(View.GONE);
		layAbout = (LinearLayout) menu.findViewById(R.id.layAbout);
		layLogin = (LinearLayout) menu.findViewById(R.id.layLogin);
		imgButtonLogin = (ImageView) menu.findViewById(R.id.imgButtonLogin);
		tvName = (TextViewOpenSansRegular) menu.findViewById(R.id.tvName);

		// The menu starts on the normal panel, matching showManager's initial false.
		layManage.setVisibility(View.GONE);
		layNomal.setVisibility(View.VISIBLE);

		// Rows are stored under the same indices as the fragments so setBackgroundMenuItemSelected
		// can highlight by fragment index.
		listLayoutMenu = new LinearLayout[17];
		listLayoutMenu[HOME] = layHome;
		listLayoutMenu[SEARCH] = laySearch;
		listLayoutMenu[NEWS] = layNews;
		listLayoutMenu[AGENT] = layAgent;
		listLayoutMenu[BOOKMARKS] = layBookMarks;

		listLayoutMenu[MYACCOUNT] = layMyAccount;
		listLayoutMenu[ADDPROP] = layAddNewProp;
		listLayoutMenu[MANAGEPROP] = layManageProp;
		listLayoutMenu[MYMESSAGE] = layMyMessage;
		listLayoutMenu[MYSUB] = laySupcription;
		listLayoutMenu[CHANGEPASS] = layChangePassword;
		listLayoutMenu[LOGIN] = layLogin;
		listLayoutMenu[CONTACT] = layContact;
		listLayoutMenu[ABOUT] = layAbout;
		listLayoutMenu[CATEGORY] = layCategory;
		listLayoutMenu[RECENT] = layRecent;
	}

	private void initMenuControl() {
		// Each navigation row follows the same order: show its fragment, close the menu with
		// animation, then refresh the header name and avatar.
		layHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(HOME);
				menu.showContent(true);
				updateUI();
			}
		});

		layCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(CATEGORY);
				menu.showContent(true);
				updateUI();
			}
		});
		laySearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(SEARCH);
				menu.showContent(true);
				updateUI();
			}
		});

		layNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(NEWS);
				menu.showContent(true);
				((NewsFragment) fragments[NEWS]).refresh();
				updateUI();
			}
		});

		layAgent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(AGENT);
				menu.showContent(true);
				updateUI();
			}
		});

		layRecent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(RECENT);
				menu.showContent(true);
				updateUI();
			}
		});


		layBookMarks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(BOOKMARKS);
				menu.showContent(true);
				updateUI();
			}
		});

		layAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(ABOUT);
				menu.showContent(true);
				updateUI();
			}
		});
		layContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(CONTACT);
				menu.showContent(true);
				updateUI();
			}
		});


		layMyAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(MYACCOUNT);
				menu.showContent(true);
				((MyAccountFragment) fragments[MYACCOUNT]).initData();
				updateUI();
			}
		});

		layAddNewProp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding an ad opens a separate activity instead of the ADDPROP fragment slot, so
				// this row never changes currentFragment.
				GlobalFunctions.startActivityLTR(self, AddAdsActivity.class);
			}
		});

		layManageProp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(MANAGEPROP);
				menu.showContent(true);
				((MyAdstFragment) fragments[MANAGEPROP]).initData();
				updateUI();
			}
		});

		layMyMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(MYMESSAGE);
				menu.showContent(true);
				((MessagesFragment) fragments[MYMESSAGE]).initData();
				updateUI();
			}
		});

		laySupcription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(MYSUB);
				menu.showContent(true);
				((SubcriptionsFragment) fragments[MYSUB]).initData();
				updateUI();
			}
		});

		layChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(CHANGEPASS);
				menu.showContent(true);
				((ChangePasswrodFragment) fragments[CHANGEPASS]).initData();
				updateUI();
			}
		});


		layLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		// The login arrow, the name and the avatar all share one handler, so tapping anywhere in
		// the header acts the same way.
		imgButtonLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickOnLoginLayout();
			}
		});

		tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickOnLoginLayout();
			}
		});

		imgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickOnLoginLayout();
			}
		});
	}

	/**
	 * Logged in, a tap toggles between the account panel (arrow up) and the normal panel (arrow
	 * down); logged out, it shows the login fragment and closes the menu. updateUI runs in both
	 * cases.
	 */
	private void clickOnLoginLayout() {
		if (isLoggedIn()) {

			if (showManager) {
				showManager = false;
				imgButtonLogin.setImageResource(R.drawable.ic_down_white);
				layManage.setVisibility(View.GONE);
				layNomal.setVisibility(View.VISIBLE);
			} else {
				showManager = true;
				imgButtonLogin.setImageResource(R.drawable.ic_up_white);
				layManage.setVisibility(View.VISIBLE);
				layNomal.setVisibility(View.GONE);
			}

		} else {
			showFragment(LOGIN);
			menu.showContent(true);
		}
		updateUI();
	}

	/**
	 * Logged in, the arrow starts pointing down and currentFragment is reset to HOME without
	 * calling showFragment; logged out, the login icon is shown and the normal panel is restored.
	 */
	public void updateAccount() {

		if (isLoggedIn()) {
			imgButtonLogin.setVisibility(View.VISIBLE);
			imgButtonLogin.setImageResource(R.drawable.ic_down_white);
			currentFragment = HOME;
		} else {
			imgButtonLogin.setImageResource(R.drawable.ic_login);
			imgButtonLogin.setVisibility(View.VISIBLE);
			layManage.setVisibility(View.GONE);
			layNomal.setVisibility(View.VISIBLE);
		}
		updateUI();
	}

	@SuppressLint("NewApi")
	public void updateUI() {
		if (isLoggedIn()) {
			UserObj obj = preferenceManager.getUserInfo();

			tvName.setText(obj.getName());
			tvName.setVisibility(View.VISIBLE);


			// The avatar is loaded through AQuery from the user's image field, with avatar_default
			// as the fallback image.
			aquery.id(imgAvatar).image(obj.getImage(), false, true, 0,
					R.drawable.avatar_default);


		} else {
			imgAvatar.setImageResource(R.drawable.avatar_default);
			tvName.setText(getString(R.string.login));
		}
	}

	@Override
	public void onBackPressed() {
		// An open menu takes priority: back only closes it. With the menu closed, the listed
		// screens ask before quitting, while LOGIN, RECENT and any other index fall to the default
		// branch and get the platform's standard back handling.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			switch (currentFragment) {
				case HOME:
					showQuitDialog();
					break;
				case SEARCH:
					showQuitDialog();
					break;
				case NEWS:
					showQuitDialog();
					break;
				case AGENT:
					showQuitDialog();
					break;
				case BOOKMARKS:
					showQuitDialog();
					break;
				case ABOUT:
					showQuitDialog();
					break;
				case MYACCOUNT:
					showQuitDialog();
					break;
				case ADDPROP:
					showQuitDialog();
					break;
				case MANAGEPROP:
					showQuitDialog();
					break;
				case MYMESSAGE:
					showQuitDialog();
					break;
				case MYSUB:
					showQuitDialog();
					break;
				case CHANGEPASS:
					showQuitDialog();
					break;
				case CATEGORY:
					showQuitDialog();
					break;
				case CONTACT:
					showQuitDialog();
					break;
				default:
					super.onBackPressed();
					break;
			}
		}
	}

	/**
	 * Confirming finishes the activity; cancelling does nothing and leaves the current screen in
	 * place.
	 */
	private void showQuitDialog() {
		GlobalFunctions.showConfirmDialog(self, getString(R.string.app_name),
				getString(R.string.msgQuitApp), getString(R.string.cancel),
				getString(R.string.ok), new IConfirmation() {

					@Override
					public void onPositive() {
						finish();
					}

					@Override
					public void onNegative() {

					}
				});
	}

	/**
	 * On confirm, the status is set to "0", the stored user and message service are cleared, the
	 * badge count is reset, and the process restarts into a fresh MainActivity.
	 */
	private void showLogoutDialog() {
		GlobalFunctions.showConfirmDialog(self, getString(R.string.app_name),
				getString(R.string.message_logout), getString(R.string.cancel),
				getString(R.string.ok), new IConfirmation() {

					@Override
					public void onPositive() {

						// The user id has to be read here, before clearUser on the next step
						// removes the stored user info.
						ref.child("user").child(PreferencesManager.getInstance(self).getUserInfo()
								.getUser_id()).child("status")
								.setValue("0");

						preferenceManager.clearUser();
						updateAccount();

						ServiceManager.getInstance(getBaseContext()).unregisterService(MessageService.class);

						// The badge count is set to 0 so no unread count is left showing for the
						// logged-out user.
						Utils.setBagde(getBaseContext(), 0);

						// Schedule a relaunch of this activity, then kill the process
						Intent mStartActivity = new Intent(MainActivity.this, MainActivity.class);
						int mPendingIntentId = 123456;
						// FLAG_CANCEL_CURRENT cancels any pending intent already held under this
						// request code before the new one is created, so only one relaunch is
						// scheduled.
						PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity.this, mPendingIntentId, mStartActivity,
								PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
						// The alarm fires 100 ms later on the wall clock; System.exit then ends
						// the process, and the alarm starts the activity again in a new process.
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
						System.exit(0);
					}

					@Override
					public void onNegative() {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with this request code is handled: its access_token extra is handed to
		// the login fragment to finish the sign-in, and every result still goes to super.
		if (resultCode == RESULT_OK && requestCode == 32665) {
			String accessToken = data.getStringExtra("access_token");
			((LoginFragment) fragments[LOGIN]).loginByAppFacebook(accessToken);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a short toast on behalf of callers holding this activity.
	 */
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
