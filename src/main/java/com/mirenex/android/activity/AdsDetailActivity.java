/*
 * Shows one real-estate ad, named by the "realId" intent extra: its price, photos, map location,
 * like, comment and bookmark counts, and the agent who posted it. The user can like, bookmark,
 * comment on, contact or report the ad. Loading is chained. onCreate builds the views, then the ad
 * request fills them and records the loaded bookmark flag, and only after that is the agent
 * requested. Until their replies arrive, adsObj and mAgentObj stay null, and the click handlers
 * check for that. A like is sent as soon as it is tapped, but bookmark taps change only local
 * state. onBackPressed sends one bookmark request if the final flag differs from the loaded one,
 * then asks the home screen to reload.
 */
package com.mirenex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.adapter.GalleryInListAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.fragment.HomeFragment;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.AgentObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.utils.DateTimeUtility;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

public class AdsDetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Parsed ad from the server. It is null until getAds succeeds. Its like, bookmark and count
     * strings are then changed in place by the like and bookmark handlers.
     */
    private AdsObj adsObj;
    private AQuery aq;
    /**
     * Agent who posted the ad, set only by a successful getAgentInfo reply. Contact, report and
     * the seller's-ads link all wait on it.
     */
    private AgentObj mAgentObj;
    private String realId;
    private AdsDetailActivity self;

    private ImageView mImgAds;
    private ImageView mImgFav;
    private ImageView mImgAgent;
    private ImageView imgIsVerified;

    private ImageView btnBack;
    private TextViewOpenSansRegular btnContact;
    private TextViewOpenSansRegular btnReport;
    private TextViewOpenSansSemibold lblTitle;
    private TextViewOpenSansSemibold lblAdsName;
    private TextViewOpenSansRegular lblPrice;
    private TextViewOpenSansSemibold lblAgentName;
    private TextViewOpenSansRegular lblAds;
    private TextViewOpenSansRegular lblLocation;
    private TextViewOpenSansRegular lblPosted;
    private TextViewOpenSansRegular lblDesc;
    private TextViewOpenSansRegular lblCate;
    private TextViewOpenSansRegular lblSince;
    private TextViewOpenSansRegular lblRole;
    private ImageView imgStatus;
    private RecyclerView mRclGallery;
    private GalleryInListAdapter mGalleryInListAdapter;
    private GoogleMap mMap;
    private LinearLayout llMap;

    private LinearLayout llLikes, llComments;
    private ImageView imgFav,imgLikes;
    private TextView txtLikes, txtComments, txtFavorites;

    /**
     * Sent as the request type when saving a bookmark. TYPE_BOOKMARK's value "1" is also compared
     * directly with the ad's bookmark flag in addFavourites.
     */
    private final String TYPE_BOOKMARK = "1";
    private final String TYPE_UNBOOKMARK = "2";

    private PreferencesManager preferencesManager;
    /**
     * Formats a whole-number price with grouping and the currency suffix. For example, 1500000
     * becomes "1,500,000 ريال" when the default locale groups with commas.
     */
    private DecimalFormat dec = new DecimalFormat("#,### ريال");
    /**
     * Bookmark flag exactly as the server returned it, kept so onBackPressed can tell whether the
     * user's taps changed it.
     */
    private String isOldBookmark = "";
    /**
     * Read once in initUI. Logging in or out while this screen is open does not change it.
     */
    private boolean isLogin = false;
    /**
     * Favourites count shown after local bookmark taps. A value of 0 is read as not yet seeded and
     * is reloaded from the ad's bookmark count.
     */
    private int countFav = 0;

    /**
     * Stays at its initial value when no user info is stored, because getAds swallows the
     * resulting exception. It is passed to both the ad and agent requests.
     */
    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        self = AdsDetailActivity.this;

        // realId must be read before initUI, because initUI ends by starting the ad request that
        // uses it.
        getExtraValues();
        initUI();
        setUpMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends status code "2" when the screen leaves the foreground. onResume sends "1".
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    private void getExtraValues() {
        try {
            realId = this.getIntent().getStringExtra("realId");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setUpMap() {
        // Keeps the GoogleMap from the layout's map fragment. setLocationLatLong adds the marker
        // to it and moves its camera.
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragMaps)).getMap();
    }

    private void setLocationLatLong(double longitude, double latitude) {
        // The caller passes longitude first, but LatLng takes latitude first, so the arguments are
        // swapped back here.
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude));

        // Changing marker icon
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps));

        mMap.addMarker(marker);

        // Move the camera to the ad position, then zoom in

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        mMap.moveCamera(cameraUpdate);
        // The camera jumps to the point instantly, then zooms to level 12 over 2000 ms with no
        // completion callback.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
    }

    private void initUI() {
        preferencesManager = PreferencesManager.getInstance(AdsDetailActivity.this);
        // A stored user info object counts as logged in. This flag gates the bookmark buttons and
        // the bookmark save on back.
        if (preferencesManager.getUserInfo() != null) {
            isLogin = true;
        } else isLogin = false;

        mImgFav = (ImageView) findViewById(R.id.img_fav);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        mImgAds = (ImageView) findViewById(R.id.imgRealEsate);
        imgStatus = (ImageView) findViewById(R.id.img_status);
        // Twice the 2x dimension in pixels is passed with the 4 and 3 arguments to
        // ImageUtil.calViewRatio for the main ad image.
        int padding = GlobalFunctions.convertDpToPixel(self, R.dimen.dimen_2x) * 2;
        ImageUtil.calViewRatio(self, mImgAds, 4, 3, padding);
        mImgAgent = (ImageView) findViewById(R.id.img_agent);
        imgIsVerified = (ImageView) findViewById(R.id.imgIsverified);
        btnContact = (TextViewOpenSansRegular) findViewById(R.id.lbl_contact);
        btnReport = (TextViewOpenSansRegular) findViewById(R.id.lbl_report);

        lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        lblAdsName = (TextViewOpenSansSemibold) findViewById(R.id.lblName);
        lblAdsName.setSelected(true);
        lblPrice = (TextViewOpenSansRegular) findViewById(R.id.lblPrice);
        lblAgentName = (TextViewOpenSansSemibold) findViewById(R.id.lbl_agent_name);
        lblAds = (TextViewOpenSansRegular) findViewById(R.id.btnViewProperties);
        lblLocation = (TextViewOpenSansRegular) findViewById(R.id.lbl_location);
        lblPosted = (TextViewOpenSansRegular) findViewById(R.id.lbl_posted);
        lblDesc = (TextViewOpenSansRegular) findViewById(R.id.lbl_detail);
        lblCate = (TextViewOpenSansRegular) findViewById(R.id.lbl_cate);
        lblSince = (TextViewOpenSansRegular) findViewById(R.id.lbl_since);
        lblRole = (TextViewOpenSansRegular) findViewById(R.id.lbl_role);
        mRclGallery = (RecyclerView) findViewById(R.id.rcl_gallery);
        llMap = (LinearLayout) findViewById(R.id.llMap);

        // Gallery thumbnails scroll horizontally. Their adapter is attached only once the ad
        // arrives in fillAdsData.
        mRclGallery.setLayoutManager(new LinearLayoutManager(self, LinearLayoutManager.HORIZONTAL, false));

        llLikes = (LinearLayout) findViewById(R.id.llLikes);
        llComments = (LinearLayout) findViewById(R.id.llComments);
        imgFav = (ImageView) findViewById(R.id.imgFav);
        imgLikes = (ImageView) findViewById(R.id.imgLikes);
        txtLikes = (TextView) findViewById(R.id.txtLikes);
        txtComments = (TextView) findViewById(R.id.txtComments);
        txtFavorites = (TextView) findViewById(R.id.txtFavorites);
        // Listeners are attached before the request starts, so taps during loading reach onClick
        // and hit its null checks.
        initControl();
        getAds();
    }

    private void initControl() {
        // Every clickable view routes to the single onClick, which tells them apart by id or by
        // reference.
        btnContact.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        mImgFav.setOnClickListener(this);
        lblAds.setOnClickListener(this);
        llLikes.setOnClickListener(this);
        llComments.setOnClickListener(this);
        imgFav.setOnClickListener(this);
    }

    public void setCountLikeNcmt() {
        // Redraws the like and bookmark icons and all three counts from adsObj. A flag of "0"
        // means not set, and any other value shows the filled icon.
        if (adsObj.getLike().equals("0")) {
            imgLikes.setImageResource(R.drawable.ic_like_line);
        } else imgLikes.setImageResource(R.drawable.ic_thumb_up_grey);
        if (adsObj.getBookmark().equals("0")) {
            imgFav.setImageResource(R.drawable.ic_heart_line);
        } else imgFav.setImageResource(R.drawable.ic_heart_fill);
        // Counts are shown as the raw strings from adsObj, followed by an Arabic label.
        txtLikes.setText(adsObj.getCountLike() + " إعجاب");
        txtComments.setText(adsObj.getCountComent() + " تعليق");
        txtFavorites.setText(adsObj.getCountBookmark() + " تفضيل");
    }

    @Override
    public void onBackPressed() {
        // With no ad loaded (its request pending or failed) there is no bookmark to send.
        if (isLogin && adsObj != null) {
            // Only a net change is saved. For example, loaded "1", tapped to "0" and back to "1"
            // sends nothing.
            if (!adsObj.getBookmark().equals(isOldBookmark)) {
                // If the ad was loaded bookmarked, the change must be a removal (type "2");
                // otherwise it is an addition (type "1"). The save is started and not waited for,
                // and its reply is only logged.
                String type = isOldBookmark.equals("1") ? TYPE_UNBOOKMARK : TYPE_BOOKMARK;
                ModelManager.saveBooknark(this, preferencesManager.getUserInfo().getUser_id(), type, adsObj.getId(), false, new ModelManagerListener() {

                    @Override
                    public void onSuccess(Object object) {
                        if (JSONParser.getStatus((String) object)) {
                            Log.d("DetailAds", "تم");
                        } else Log.d("DetailAds", "خطأ");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        Log.d("DetailAds", "خطأ");
                    }
                });
            }
        }

        // Asks HomeFragment to reload, so its list can pick up like and bookmark changes. This
        // happens whether or not the ad loaded.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(HomeFragment.RELOAD_HOME));
        // finish() follows the default back handling, so the exit slide animation is applied to
        // this screen closing.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Contact and back are checked before the adsObj null guard below, so they work while the
        // ad is still loading. If Utils.isLogin is false, this branch does nothing more.
        if (v.getId() == R.id.lbl_contact) {
            // mAgentObj is set only after the agent request succeeds; before that it is null, so
            // the user is asked to wait.
            if (Utils.isLogin(this)) {
                if (mAgentObj == null) {
                    Toast.makeText(self, "الرجاء الإنتظار", Toast.LENGTH_SHORT).show();
                    return;
                }
                String id = mAgentObj.getmAgentId();
                Intent intent = new Intent(getApplicationContext(), ChatDetailActivity.class);
                intent.putExtra("idAgent", id);
                intent.putExtra("title", mAgentObj.getmNamAgent());
                intent.putExtra("image", mAgentObj.getmImgAgent());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else if (v.getId() ==R.id.btnBack) {
            onBackPressed();
        } else if (adsObj == null && (v == llLikes || v == llComments || v == imgFav || v == mImgFav)) {
            // Likes, comments and the bookmark need the ad, which has not arrived (or failed).
            Toast.makeText(self, "الرجاء الإنتظار", Toast.LENGTH_SHORT).show();
        } else if (v.getId() ==R.id.img_fav) {
            // Both bookmark views, img_fav and imgFav, lead to the same addFavourites toggle.
            if(isLogin) addFavourites();
            else
                Toast.makeText(this, getResources().getString(R.string.please_relogin_to_use_this_function), Toast.LENGTH_SHORT).show();

        } else if (v == lblAds) {
            // The seller's ads need the agent's id, so they wait for the agent like report below.
            if (mAgentObj != null)
                showAdsBySeller();
            else {
                Toast.makeText(self, "الرجاء الإنتظار", Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnReport) {
            if (mAgentObj != null)
                report();
            else {
                Toast.makeText(self, "الرجاء الإنتظار", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.llComments) {
            // Reached only with adsObj set, thanks to the guard above. Comments are keyed by the
            // ad's id.
            Intent intent = new Intent(AdsDetailActivity.this, CommentActivity.class);
            intent.putExtra("adsId", adsObj.getId());
            startActivity(intent);
        } else if (v.getId() == R.id.llLikes) {
            setLikecontrol();
        } else if (v.getId() == R.id.imgFav) {
            if(isLogin) addFavourites();
            else
                Toast.makeText(this, getResources().getString(R.string.please_relogin_to_use_this_function), Toast.LENGTH_SHORT).show();
        }
    }

    public void setLikecontrol() {
        String action;
        // Flips the like flag and count locally before the request, then sends action "2" to
        // unlike or "1" to like. For example, a liked ad with count "7" becomes "0" and "6".
        if (adsObj.getLike().equals("1")) {
            action = "2";
            adsObj.setLike("0");
            adsObj.setCountLike("" + (Integer.parseInt(adsObj.getCountLike()) - 1));
        } else {
            action = "1";
            adsObj.setLike("1");
            adsObj.setCountLike("" + (Integer.parseInt(adsObj.getCountLike()) + 1));
        }

        // The stored user must exist and have a non-empty id. Otherwise only a toast is shown,
        // though adsObj has already been flipped.
        if (PreferencesManager.getInstance(AdsDetailActivity.this).getUserInfo() != null
                && !PreferencesManager.getInstance(AdsDetailActivity.this).getUserInfo().getUser_id().equals("")) {
            ModelManager.likeAction(AdsDetailActivity.this, PreferencesManager.getInstance(AdsDetailActivity.this).getUserInfo().getUser_id(), action, adsObj.getId(), true,
                    new ModelManagerListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // Icons and counts are redrawn only on success, from the values
                            // already changed above. An error leaves the screen as it was.
                            setCountLikeNcmt();
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
        } else {
            Toast.makeText(AdsDetailActivity.this, "فضلاَ قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAdsBySeller() {
        String id = mAgentObj.getmAgentId();
        Intent intent = new Intent(self, AdsBySeller.class);
        intent.putExtra("idAgent", id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void report() {
        Intent intent = new Intent(self, ReportSellerActivity.class);
        intent.putExtra("AgentID", mAgentObj.getmAgentId());
        intent.putExtra("nameAgent", mAgentObj.getmNamAgent());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void addFavourites() {

        // Flag "1" means bookmarked, so this tap removes it. For example, with a loaded count of
        // "5": the first tap seeds countFav to 5 and lowers it to 4; a second tap raises it back
        // to 5.
        if (adsObj.getBookmark().equals(TYPE_BOOKMARK)) {
            mImgFav.setImageResource(R.drawable.ic_favorite_inactive);
            imgFav.setImageResource(R.drawable.ic_heart_line);
            adsObj.setBookmark("0");
            // The ad's own bookmark count is never changed here, so each comparison below is
            // against the count as loaded.
            if (countFav == 0) {
                countFav = Integer.valueOf(adsObj.getCountBookmark());
            }
            // Decreases only while countFav is at or above the loaded count. Repeated toggles
            // therefore move it between count-1 and the count.
            if (countFav >= Integer.valueOf(adsObj.getCountBookmark())) {
                countFav -= 1;
            }
            txtFavorites.setText(countFav + " تفضيل");
        } else {
            mImgFav.setImageResource(R.drawable.ic_favorite_active);
            imgFav.setImageResource(R.drawable.ic_heart_fill);
            adsObj.setBookmark("1");
            if (countFav == 0) {
                countFav = Integer.valueOf(adsObj.getCountBookmark());
            }
            // Increases only while countFav is at or below the loaded count. For example, loaded
            // "3" unbookmarked: a tap shows 4, another tap shows 3.
            if (countFav <= Integer.valueOf(adsObj.getCountBookmark()))
                countFav += 1;
            txtFavorites.setText(countFav + " تفضيل");
        }
    }

    private void getAds() {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            try {
                // Throws when no user info is stored. It is caught so the ad can still be fetched
                // with the default userId.
                userId = preferencesManager.getUserInfo().getUser_id();
                Log.d("ABCSDASDASD", "getAds: " + userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // realId comes straight from the intent extra. Without a network connection, only a
            // toast is shown and adsObj stays null.
            ModelManager.getRealEstateById(self, realId, userId, true, new ModelManagerListener() {

                @Override
                public void onSuccess(Object object) {
                    String response = (String) object;
                    adsObj = JSONParser.getOneAds(response);
                    // Recorded before any tap can change the flag. onBackPressed compares against
                    // it.
                    isOldBookmark = adsObj.getBookmark();
                    fillAdsData();
                    setCountLikeNcmt();
                    // The agent is requested only after the ad has parsed, because it needs the
                    // ad's account id.
                    getAgentInfo();
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(self, getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void fillAdsData() {
        if (adsObj != null) {
            lblTitle.setText(adsObj.getName());
            // aq is created only here. fillAgentData reuses it and runs only after this, through
            // getAgentInfo's reply.
            aq = new AQuery(self);
            aq.id(mImgAds).image(adsObj.getImage(), false, true);
            // Price type "1" shows the free label and "2" the negotiable label. Any other type
            // parses priceValue as a number and formats it with dec.
            if (("" + adsObj.getPriceType()).equals("1")) {
                lblPrice.setText(getString(R.string.free));
            } else if (("" + adsObj.getPriceType()).equals("2")) {
                lblPrice.setText(getString(R.string.negotiate));
            } else {
                String priceText;
                Double price = Double.parseDouble(adsObj.getPriceValue());
                priceText = dec.format(price);
                if (priceText != null) {
                    lblPrice.setText(priceText + " ");
                }
            }
            // A null or zero latitude hides the map section entirely. Otherwise a marker is placed
            // at the ad's coordinates.
            if (adsObj.getLatitude() != null && adsObj.getLatitude() != 0) {
                llMap.setVisibility(View.VISIBLE);
                setLocationLatLong(adsObj.getLongitude(), adsObj.getLatitude());
            } else llMap.setVisibility(View.GONE);
            if (adsObj.getBookmark().equals("1")) {
                mImgFav.setImageResource(R.drawable.ic_favorite_active);
            } else {
                mImgFav.setImageResource(R.drawable.ic_favorite_inactive);
            }

            // An availability of 0 shows the status image: sold if forSale is 1, otherwise rented
            // if forRent is 1.
            if (adsObj.getIsAvailable() == 0) {
                imgStatus.setVisibility(View.VISIBLE);
                if (Integer.parseInt(adsObj.getForSale()) == 1) {
                    imgStatus.setImageResource(R.drawable.img_sold);
                } else if (Integer.parseInt(adsObj.getForRent()) == 1) {
                    imgStatus.setImageResource(R.drawable.img_rented);
                }
            } else {
                imgStatus.setVisibility(View.GONE);
            }
            // The main ad image view is handed to the gallery adapter along with the image list.
            mGalleryInListAdapter = new GalleryInListAdapter(self, adsObj.getListImage(), mImgAds);
            mRclGallery.setAdapter(mGalleryInListAdapter);
            lblAdsName.setText(adsObj.getName());
            lblCate.setText(adsObj.getCate() + " - " + adsObj.getSubCate());
            adsObj.getForRent().equals("1");

            // Location and posting date are filled into string resources with placeholders. The
            // creation timestamp is converted to a date like "05 Mar, 2020".
            lblLocation.setText(String.format(getString(R.string.location_colon_value), adsObj.getCity()));
            lblPosted.setText(String.format(getString(R.string.posted_colon_value),
                    DateTimeUtility.convertTimeStampToDate(adsObj.getDateCreated(), "dd MMM, yyyy")));
            if (adsObj.getDescription() != null && !adsObj.getDescription().equals(""))
                lblDesc.setText(Html.fromHtml(adsObj.getDescription()));
            else lblDesc.setText("");
        }
    }

    private void fillAgentData() {
        if (mAgentObj != null) {
            // Relies on aq having been created by fillAdsData earlier in the same load chain.
            aq.id(mImgAgent).image(mAgentObj.getmImgAgent(), false, true);
            if (mAgentObj.getIsVerified() == 1)
                imgIsVerified.setVisibility(View.VISIBLE);
            else imgIsVerified.setVisibility(View.GONE);
            lblAgentName.setText(mAgentObj.getmNamAgent());
            lblSince.setText(String.format(getString(R.string.since_value), mAgentObj.getSince()));
            // Agent type "1" is labelled individual, and any other value is labelled company.
            lblRole.setText(getString(mAgentObj.getType().equals("1") ? R.string.individual : R.string.company));
        }
    }

    private void getAgentInfo() {
        // A failed reply is ignored, so mAgentObj stays null and contact, report and the seller's
        // ads keep asking the user to wait.
        ModelManager.getAgentById(self, adsObj.getAccountId(), userId, false, new ModelManagerListener() {

            @Override
            public void onSuccess(Object object) {
                String response = (String) object;
                // The parsed agent is stored before filling its views, so the click handlers can
                // use it from here on.
                mAgentObj = JSONParser.getDetailAgent(response);
                fillAgentData();
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

}
