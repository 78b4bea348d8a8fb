/*
 * Runs an ad owner's flows through MainActivity and the screens it starts: posting an ad with
 * images and a location picked on a map, the my-ads list with its status filter and paging,
 * editing, deleting, subscribing and the subscriptions list. Each test starts logged in, with the
 * main screen set up and the account menu open. A screen MainActivity starts is built by hand from
 * the intent it queued. mainController stays paused while that screen is open, and backToMain
 * resumes it. Backend rows are read directly to check what each form sent, and backendDown makes
 * requests fail.
 */
package com.mirenex.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirenex.android.AppTest;
import com.mirenex.android.R;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.fragment.AddAdsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 41-47: post an ad with a picked location (also through the add-ad slot of the main screen), my ads and its filter, edit, delete, subscribe, my subscriptions. */
public class MyAdsTest extends AppTest {

	/**
	 * Kept so the tests can pause and resume the main screen around the screens they build from
	 * its intents.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		storeSettings();
		// GlobalValue fields are static and outlive a test; clearing them keeps an earlier
		// location pick from reaching this test's forms.
		GlobalValue.addLatLng = null;
		GlobalValue.fromGetLocation = false;
		loginAs("ahmed", "ahmed123");
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		settle();
		main.menu.findViewById(R.id.imgButtonLogin).performClick(); // the account rows
	}

	/** Answers the picker the activity started last with a picture. */
	private static void pick(Activity activity, Intent result) {
		// Answers the latest startActivityForResult request with RESULT_OK and the given data, as
		// the camera or gallery would.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	/**
	 * Looks a list up inside one fragment, since several fragments use the same list ids.
	 */
	private ListView list(int fragment, int id) {
		return (ListView) main.findViewById(fragment).findViewById(id);
	}

	private void openMyAds() {
		main.menu.findViewById(R.id.layManageProp).performClick();
		settle();
	}

	/** Taps the my-ads row of the ad titled title and opens the edit screen it starts. */
	private ActivityController<AddAdsActivity> editAd(String title) {
		ListView lv = list(R.id.fragmentProperties, R.id.lsvProperties);
		// column reads one field from every row; indexOf gives the row with this title, or -1 if
		// there is none.
		int row = column(lv, R.id.lblrealName).indexOf(title);
		// getView builds a fresh row view, so the click works even for a row that is off screen.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.crd_ads).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddAdsActivity.class.getName(), next.getComponent().getClassName());
		// The main screen is paused as a real launch would pause it; backToMain resumes it later.
		mainController.pause();
		ActivityController<AddAdsActivity> edit = Robolectric.buildActivity(AddAdsActivity.class, next).setup();
		AddAdsActivity a = edit.get();
		// The edit form is ready once the ad's image is shown and the city spinner has its
		// adapter.
		waitFor(() -> ((android.widget.ImageView) a.findViewById(R.id.img_ads)).getDrawable() != null
				&& ((Spinner) a.findViewById(R.id.spn_city)).getAdapter() != null);
		return edit;
	}

	private void backToMain(ActivityController<? extends Activity> other) {
		// The other screen is torn down before main resumes, so main's resume sees any new,
		// changed or deleted ad.
		other.pause().stop().destroy();
		mainController.resume();
		settle();
	}

	/** Pulls the list in the refresh layout up from its end, as to load the next page. */
	private static void pullUp(View swipy) {
		long t = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom edge at the horizontal centre.
		float x = swipy.getWidth() / 2f, y = swipy.getHeight() - 10;
		swipy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Six moves of 60 px, 20 ms apart, then up at 360 px above the start.
		for (int k = 1; k <= 6; k++) {
			swipy.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y - k * 60, 0));
		}
		swipy.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y - 360, 0));
	}

	@Test
	public void postAdWithGalleryAndPickedLocationThenListed() throws Exception {
		main.menu.findViewById(R.id.layAddNewProp).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddAdsActivity.class.getName(), next.getComponent().getClassName());
		mainController.pause();
		ActivityController<AddAdsActivity> addController = Robolectric.buildActivity(AddAdsActivity.class, next).setup();
		AddAdsActivity add = addController.get();
		Spinner cate = add.findViewById(R.id.spn_cate), sub = add.findViewById(R.id.spn_subcate), city = add.findViewById(R.id.spn_city);
		// The spinners get adapters once categories and cities have loaded.
		waitFor(() -> cate.getAdapter() != null && city.getAdapter() != null);
		assertEquals(4, cate.getAdapter().getCount());
		// A new ad offers no subscribe action.
		assertEquals(View.GONE, add.findViewById(R.id.lbl_subscribe).getVisibility());

		// Each add click stops at the first missing field: main image, then name, then price
		// value.
		add.findViewById(R.id.lbl_add).performClick();
		assertEquals(add.getString(R.string.ads_image_required), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.img_camera).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // take photo
		Bitmap thumb = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// The camera result carries both a thumbnail extra and a picture URI.
		pick(add, new Intent().putExtra("data", thumb).setData(picture("main", Color.GREEN)));
		add.findViewById(R.id.lbl_add).performClick();
		assertEquals(add.getString(R.string.ads_name_required), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txt_ads_name)).setText("شقة جديدة في العليا");
		add.findViewById(R.id.lbl_add).performClick();
		assertEquals(add.getString(R.string.price_value_required), ShadowToast.getTextOfLatestToast());
		// before is the ads table size, so the new ad lands at index before.
		int before = Backend.rows("ads").size();

		((EditText) add.findViewById(R.id.txt_price_value)).setText("850000");
		((EditText) add.findViewById(R.id.txt_desc)).setText("ثلاث غرف وصالة");
		add.findViewById(R.id.btnRent).performClick();
		// Choosing category 1 loads its sub categories, two entries for this one.
		cate.setSelection(1); // villas
		settle();
		assertEquals(2, sub.getAdapter().getCount());
		sub.setSelection(1); // duplex
		city.setSelection(1); // Jeddah
		// Two gallery pictures, each answered through its own picker result.
		for (int color : new int[]{Color.YELLOW, Color.CYAN}) {
			add.findViewById(R.id.img_add).performClick();
			pick(add, new Intent().setData(picture("g" + color, color)));
		}

		// the location: a tap on the map, around the device's position
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.6911);
		here.setLongitude(46.6850);
		here.setTime(System.currentTimeMillis());
		add.findViewById(R.id.txtPickToLatLong).performClick();
		next = shadowOf(add).getNextStartedActivity();
		assertEquals(ActivityMapGetLocation.class.getName(), next.getComponent().getClassName());
		addController.pause();
		ActivityController<ActivityMapGetLocation> mapController = Robolectric.buildActivity(ActivityMapGetLocation.class, next).create();
		// The fix is handed to the location manager between create and start, so it is already
		// there when the screen starts.
		shadowOf((LocationManager) mapController.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ActivityMapGetLocation map = mapController.start().resume().visible().get();
		settle();
		View mapView = map.findViewById(R.id.fragMaps);
		// The tap lands 20 px right of and below the map's centre at the device fix, so the pick
		// has a lower latitude and a higher longitude, as the range checks expect.
		float x = mapView.getWidth() / 2f + 20, y = mapView.getHeight() / 2f + 20;
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// One tap both stores the pick in GlobalValue.addLatLng and finishes the picker.
		assertTrue(map.isFinishing());
		assertNotNull(GlobalValue.addLatLng);
		double lat = GlobalValue.addLatLng.latitude, lng = GlobalValue.addLatLng.longitude;
		assertTrue(lat + "", lat < 24.6911 && lat > 24.6);
		assertTrue(lng + "", lng > 46.6850 && lng < 46.8);
		mapController.pause().stop().destroy();
		addController.resume();
		// On resume the form shows the picked latitude and longitude as text.
		assertEquals("عرض: " + lat + " \n طول: " + lng, text(add, R.id.txtLatlong));

		add.findViewById(R.id.lbl_add).performClick();
		// Done when the ads table has one more row and an alert dialog is showing.
		waitFor(() -> Backend.rows("ads").size() == before + 1 && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog() instanceof AlertDialog);
		shot(add, "myads-1-add");
		JsonObject ad = Backend.rows("ads").get(before);
		assertEquals("شقة جديدة في العليا", ad.get("title").getAsString());
		// Spinner index 1 maps to category id 2 and city id 2, sub category 22, and the rent
		// button sets forRent to 1.
		assertEquals("1", ad.get("accountId").getAsString());
		assertEquals("2", ad.get("categoryId").getAsString());
		assertEquals("22", ad.get("subCateId").getAsString());
		assertEquals("2", ad.get("cityId").getAsString());
		assertEquals("1", ad.get("forRent").getAsString());
		assertEquals("850000", ad.get("priceValue").getAsString());
		assertEquals(lat, ad.get("latitude").getAsDouble(), 1e-9);
		assertEquals(lng, ad.get("longitude").getAsDouble(), 1e-9);
		assertEquals(2, ad.getAsJsonArray("gallery").size());
		assertFalse(ad.get("image").getAsString().isEmpty());

		backToMain(addController);
		openMyAds();
		assertTrue(column(list(R.id.fragmentProperties, R.id.lsvProperties), R.id.lblrealName).contains("شقة جديدة في العليا"));
		main.menu.findViewById(R.id.imgButtonLogin).performClick();
		main.menu.findViewById(R.id.layHome).performClick();
		settle();
		// Back on home, the new ad is the first row.
		assertEquals("شقة جديدة في العليا", column(list(R.id.fragmentHome, R.id.lsvRealEstate), R.id.lblrealName).get(0));
	}

	@Test
	public void addWithCameraThumbnailWhileServerFailsAndPickerWithoutFix() throws Exception {
		backendDown(true); // no categories, no cities
		main.menu.findViewById(R.id.layAddNewProp).performClick();
		mainController.pause();
		AddAdsActivity add = Robolectric.buildActivity(AddAdsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		add.findViewById(R.id.img_camera).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // take photo
		Bitmap thumb = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		pick(add, new Intent().putExtra("data", thumb)); // a camera that returns only its thumbnail
		ImageView image = add.findViewById(R.id.img_ads);
		// With no URI in the result, the preview shows the very thumbnail bitmap it returned.
		assertTrue(image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() == thumb);
		((EditText) add.findViewById(R.id.txt_ads_name)).setText("شقة جديدة");
		((EditText) add.findViewById(R.id.txt_price_value)).setText("1000");
		add.findViewById(R.id.lbl_add).performClick();
		// With the backend down, the save ends in the generic error toast.
		assertEquals(add.getString(R.string.message_have_some_error), ShadowToast.getTextOfLatestToast());

		// the location picker with the GPS on but no fix: it polls until the screen is closed
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		add.findViewById(R.id.txtPickToLatLong).performClick();
		ActivityController<ActivityMapGetLocation> mapController = Robolectric.buildActivity(ActivityMapGetLocation.class, shadowOf(add).getNextStartedActivity()).setup();
		ActivityMapGetLocation map = mapController.get();
		// After five seconds with no fix, the poll is still queued on the handler.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(map.handler.hasCallbacks(map.runGoogleUpdateLocation));
		map.findViewById(R.id.btnBack).performClick();
		mapController.pause().stop().destroy();
		// Closing the screen removes the pending poll, so no callback outlives the activity.
		assertFalse(map.handler.hasCallbacks(map.runGoogleUpdateLocation));
	}

	@Test
	public void addAdSlotPostsTheFormThenStartsAnEmptyOne() throws Exception {
		// The slot shown as the menu shows the account screens: showFragment, then initData.
		main.showFragment(8); // ADDPROP
		((AddAdsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentAddPropertyFragment)).initData();
		settle();
		View form = main.findViewById(R.id.fragmentAddPropertyFragment);
		AdapterView<?> gallery = form.findViewById(R.id.tw_add_photo);
		form.findViewById(R.id.layoutBedRooms).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lsvNumber)).performItemClick(null, 3, 3);
		assertEquals("3", text(form, R.id.txtBedRooms));
		// The main photo picker cancelled, then a gallery pick: the picture joins the gallery.
		form.findViewById(R.id.btnImage).performClick();
		// A cancelled main-photo pick with no data leaves the form as it was.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		form.findViewById(R.id.btnAddImage).performClick();
		pick(main, new Intent().setData(picture("g", Color.CYAN)));
		// The gallery pick adds one picture.
		assertEquals(1, gallery.getAdapter().getCount());
		form.findViewById(R.id.btnImage).performClick();
		pick(main, new Intent().setData(picture("main", Color.GREEN)));

		type(form, R.id.txtName, "منزل واسع في الملقا");
		type(form, R.id.txtDescription, "أربع غرف وحديقة");
		form.findViewById(R.id.rdoSale).performClick();
		// 3,500,000,000 is above the int range, and the backend must still get it exactly as
		// typed.
		type(form, R.id.txtPrice, "3500000000");
		type(form, R.id.txtArea, "400");
		type(form, R.id.txtCity, "1"); // the backend knows a city by its id only
		type(form, R.id.txtAddress, "حي الملقا");
		form.findViewById(R.id.layoutType).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lbl_type_apartment).performClick();
		GlobalValue.addLatLng = new LatLng(24.8012345, 46.6123456); // back from the map screen
		GlobalValue.fromGetLocation = true;
		// Pausing and resuming lets the form take up the location left in GlobalValue.
		mainController.pause().resume();
		int before = Backend.rows("ads").size();
		form.findViewById(R.id.btnAdd).performClick();
		// waitToast waits for the success toast before the new row is read.
		waitToast(main.getString(R.string.message_add_success));
		JsonObject ad = Backend.rows("ads").get(before);
		assertEquals("منزل واسع في الملقا", ad.get("title").getAsString());
		assertEquals("1", ad.get("accountId").getAsString());
		assertEquals("2", ad.get("categoryId").getAsString()); // the apartment choice
		assertEquals("1", ad.get("cityId").getAsString());
		assertEquals("3500000000", ad.get("priceValue").getAsString());
		// Only the one gallery picture was sent; the main photo is not counted in the gallery.
		assertEquals(1, ad.getAsJsonArray("gallery").size());

		// The next listing starts with no gallery pictures and asks again for a main photo.
		assertEquals(0, gallery.getAdapter().getCount());
		type(form, R.id.txtName, "شقة صغيرة");
		type(form, R.id.txtDescription, "غرفة وصالة");
		type(form, R.id.txtPrice, "300000");
		type(form, R.id.txtCity, "1");
		type(form, R.id.txtAddress, "حي الملقا");
		form.findViewById(R.id.btnAdd).performClick();
		// The form was reset, so the second save stops at the missing main photo.
		assertEquals(main.getString(R.string.msg_enter_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSubscriptionsRefreshLeavesAnEmptyList() throws Exception {
		// Ten subscriptions for ad 8 fill exactly one page of ten.
		for (int k = 0; k < 10; k++) {
			api("addSubscription?adsId=8&duration=7&value=0&payment=bank&paidDate=1736100000&endDate=1736704800");
		}
		main.menu.findViewById(R.id.laySupcription).performClick();
		settle();
		// 100 ms more lets the posted list work finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView lv = list(R.id.fragmentSubcriptions, R.id.lsvSubcriptions);
		assertEquals(10, lv.getAdapter().getCount());
		// A pull from the top while the backend fails, then the user scrolls the list.
		backendDown(true);
		// The false pull reloads from the top, and this request fails.
		AdsDetailTest.pull(main.findViewById(R.id.fragmentSubcriptions).findViewById(R.id.sw_agent), lv, false);
		waitToast(main.getString(R.string.message_have_some_error));
		// After the failure the adapter is empty, so scrolling leaves no child rows.
		lv.scrollListBy(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, lv.getChildCount());
	}

	@Test
	public void myAdsStatusFilter() throws Exception {
		Backend.rows("ads").get(4).addProperty("priceValue", ""); // ad 5 comes with no price
		openMyAds();
		ListView lv = list(R.id.fragmentProperties, R.id.lsvProperties);
		// The logged-in owner has five ads.
		assertEquals(5, lv.getAdapter().getCount());
		// a row view reused for the ad without a price shows no price of the ad it showed before
		List<String> titles = column(lv, R.id.lblrealName);
		// Passing the first row back as convertView for the ad with no price checks that binding
		// clears the 1,900,000 price.
		View reused = lv.getAdapter().getView(titles.indexOf("فيلا دورين للبيع"), null, lv);
		assertEquals("1,900,000 ريال ", text(reused, R.id.lblPrice));
		lv.getAdapter().getView(titles.indexOf("محل تجاري على شارع رئيسي"), reused, lv);
		assertEquals("", text(reused, R.id.lblPrice));
		shot(main, "myads-2-list");
		// Each filter option with the count it must yield: one expired, four current, none
		// pending, five in all.
		int[] options = {R.id.rlt_by_expired, R.id.rlt_by_current, R.id.rlt_by_pending, R.id.rlt_by_all};
		int[] counts = {1, 4, 0, 5};
		for (int k = 0; k < options.length; k++) {
			main.findViewById(R.id.fragmentProperties).findViewById(R.id.icLoadMore).performClick();
			ShadowDialog.getLatestDialog().findViewById(options[k]).performClick();
			settle();
			assertEquals(counts[k], lv.getAdapter().getCount());
			// The single expired ad shows the expired status label.
			if (options[k] == R.id.rlt_by_expired) {
				assertEquals(main.getString(R.string.expired), row(lv, 0, R.id.lblStatus));
			} else if (options[k] == R.id.rlt_by_pending) { // none
				assertEquals(main.getString(R.string.no_more_data_to_show), ShadowToast.getTextOfLatestToast());
				assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentProperties).findViewById(R.id.lblNoData).getVisibility());
			}
		}
	}

	@Test
	public void myAdsFailedNextPageIsAskedAgainAndALateAnswerAfterLeavingIsSafe() throws Exception {
		for (JsonObject a : publishedAds().toList()) {
			a.addProperty("accountId", "1"); // with his expired one, 12 ads are ahmed's: two pages
		}
		openMyAds();
		ListView lv = list(R.id.fragmentProperties, R.id.lsvProperties);
		View sw = main.findViewById(R.id.fragmentProperties).findViewById(R.id.sw_properties);
		// First page: ten of the twelve.
		assertEquals(10, lv.getAdapter().getCount());
		backendDown(true);
		// Scrolling to row 9, the last one loaded, lets the upward pull ask for page 2.
		lv.setSelection(9);
		settle();
		pullUp(sw);
		// The failed page shows the loading-error toast.
		waitToast(main.getString(R.string.error_loading));
		backendDown(false);
		// The next pull asks for the same page again and gets the last two rows.
		pullUp(sw);
		waitFor(() -> lv.getAdapter().getCount() == 12);

		main.findViewById(R.id.fragmentProperties).findViewById(R.id.icLoadMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlt_by_pending).performClick(); // none: answered with a toast
		mainController.pause().stop().destroy(); // gone before the answer
		// The answer still arrives and shows its toast after the screen was destroyed.
		waitToast(main.getString(R.string.no_more_data_to_show));
	}

	@Test
	public void editKeepsOneGalleryImageAndAddsOne() throws Exception {
		openMyAds();
		GlobalValue.addLatLng = new com.google.android.gms.maps.model.LatLng(21.5, 39.2); // an earlier ad's pick
		ActivityController<AddAdsActivity> editController = editAd("شقة فاخرة في حي النرجس");
		AddAdsActivity edit = editController.get();
		shot(edit, "myads-3-edit");
		assertEquals("شقة فاخرة في حي النرجس", text(edit, R.id.txt_ads_name));
		// Edit mode shows update and hides add.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.lbl_update).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.lbl_add).getVisibility());
		ViewGroup gallery = edit.findViewById(R.id.rcl_gallery);
		// Removes gallery image 101, confirmed through the dialog button found by its upper-case
		// label.
		gallery.findViewById(R.id.img_gallery).performClick(); // the first one, 101
		dialogButton(edit.getString(R.string.ok).toUpperCase(Locale.US)).performClick();
		edit.findViewById(R.id.img_add).performClick();
		pick(edit, new Intent().setData(picture("more", Color.MAGENTA)));
		((EditText) edit.findViewById(R.id.txt_ads_name)).setText("شقة فاخرة مجددة");
		edit.findViewById(R.id.lbl_update).performClick();
		waitToast(edit.getString(R.string.message_update_success));

		JsonObject ad = Backend.rows("ads").get(0);
		assertEquals("شقة فاخرة مجددة", ad.get("title").getAsString());
		assertEquals("1", ad.get("categoryId").getAsString());
		assertEquals("11", ad.get("subCateId").getAsString());
		// The latitude stays the ad's own 24.8236, so the stored GlobalValue pick set above is not
		// applied.
		assertEquals(24.8236, ad.get("latitude").getAsDouble(), 1e-9);
		JsonArray g = ad.getAsJsonArray("gallery");
		assertEquals(2, g.size());
		// The gallery keeps image 102 first and appends the new upload, stored under ads/1/.
		assertEquals("102", g.get(0).getAsJsonObject().get("id").getAsString());
		assertTrue(g.get(1).getAsJsonObject().get("image").getAsString().startsWith("ads/1/"));

		backToMain(editController);
		assertTrue(column(list(R.id.fragmentProperties, R.id.lsvProperties), R.id.lblrealName).contains("شقة فاخرة مجددة"));
	}

	@Test
	public void deleteAfterConfirm() throws Exception {
		openMyAds();
		ActivityController<AddAdsActivity> editController = editAd("محل تجاري على شارع رئيسي");
		AddAdsActivity edit = editController.get();
		edit.findViewById(R.id.lbl_delete).performClick();
		dialogButton(edit.getString(R.string.ok).toUpperCase(Locale.US)).performClick();
		// The edit screen finishes once the delete is answered.
		waitFor(edit::isFinishing);
		// No stored ad has id 5 any more.
		for (JsonObject a : Backend.rows("ads")) {
			assertFalse(a.get("id").getAsString().equals("5"));
		}
		backToMain(editController);
		List<String> titles = column(list(R.id.fragmentProperties, R.id.lsvProperties), R.id.lblrealName);
		// Four of the five ads remain in my ads.
		assertEquals(4, titles.size());
		assertFalse(titles.contains("محل تجاري على شارع رئيسي"));
	}

	@Test
	public void subscribeThenMySubscriptionsPages() throws Exception {
		openMyAds();
		ActivityController<AddAdsActivity> editController = editAd("فيلا دورين للبيع");
		AddAdsActivity edit = editController.get();
		// The subscribe action is offered for this existing ad.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.lbl_subscribe).getVisibility());
		edit.findViewById(R.id.lbl_subscribe).performClick();
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(SubscribeAdsActivity.class.getName(), next.getComponent().getClassName());
		editController.pause();
		ActivityController<SubscribeAdsActivity> subController = Robolectric.buildActivity(SubscribeAdsActivity.class, next).setup();
		SubscribeAdsActivity sub = subController.get();
		ViewGroup types = sub.findViewById(R.id.rcl_subs_type);
		// The types are in once a row with a duration checkbox appears.
		waitFor(() -> types.findViewById(R.id.chk_duration) != null);
		assertEquals(Backend.rows("settings").get(0).get("bankInfo").getAsString(), text(sub, R.id.lblBankInfo));
		List<View> boxes = new ArrayList<>();
		// collect searches the whole tree and finds three type checkboxes; the second is the
		// 30-day one.
		collect(types, R.id.chk_duration, boxes);
		assertEquals(3, boxes.size());
		boxes.get(1).performClick(); // 30 days
		settle();
		shot(sub, "myads-4-subscribe");
		int before = Backend.rows("subscriptions").size();
		sub.findViewById(R.id.btnSubscribe).performClick();
		waitToast("تم استلام طلب الاشتراك");
		JsonObject s = Backend.rows("subscriptions").get(before);
		assertEquals("11", s.get("adsId").getAsString());
		assertEquals("30", s.get("duration").getAsString());
		// The 30-day type costs 50.
		assertEquals("50", s.get("value").getAsString());
		assertEquals("bank", s.get("payment").getAsString());
		// endDate minus paidDate must be 30 × 24 × 3600 = 2,592,000 seconds.
		assertEquals(30L * 24 * 3600, Long.parseLong(s.get("endDate").getAsString()) - Long.parseLong(s.get("paidDate").getAsString()));
		assertTrue(sub.isFinishing());
		subController.pause().stop().destroy();

		// ten more requests for the account's ads, so the list has two pages
		for (int k = 0; k < 10; k++) {
			api("addSubscription?adsId=8&duration=7&value=0&payment=bank&paidDate=1736100000&endDate=1736704800");
		}
		backToMain(editController);
		main.menu.findViewById(R.id.laySupcription).performClick();
		settle();
		ListView lv = list(R.id.fragmentSubcriptions, R.id.lsvSubcriptions);
		// The first page holds ten of the eleven subscriptions: the new one plus ten for ad 8.
		assertEquals(10, lv.getAdapter().getCount());
		shot(main, "myads-5-subscriptions");
		lv.setSelection(9);
		settle();
		pullUp(main.findViewById(R.id.fragmentSubcriptions).findViewById(R.id.sw_agent));
		settle();
		// The upward pull brings the eleventh, the villa's subscription.
		assertEquals(11, lv.getAdapter().getCount());
		assertTrue(column(lv, R.id.lblNameReal).contains("فيلا دورين للبيع"));
		lv.setSelection(10);
		settle();
		pullUp(main.findViewById(R.id.fragmentSubcriptions).findViewById(R.id.sw_agent));
		settle();
		// A further pull finds nothing more and leaves eleven rows.
		assertEquals(main.getString(R.string.no_more_data_to_show), ShadowToast.getTextOfLatestToast());
		assertEquals(11, lv.getAdapter().getCount());

		// With the backend failing, the subscription types request reports its error.
		backendDown(true);
		// onError must fire with the backend down, and failed[0] records it for waitFor.
		VolleyError[] failed = {null};
		ModelManager.getSubscriptionTypes(main, new ModelManagerListener() {
			public void onSuccess(Object object) {
			}

			public void onError(VolleyError error) {
				failed[0] = error;
			}
		});
		waitFor(() -> failed[0] != null);
	}

	/**
	 * Depth-first search that adds every view with this id, the root included, in child order.
	 */
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
