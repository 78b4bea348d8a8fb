/*
 * Lets the user create a new property ad or edit an existing one: an "adsId" extra switches the
 * screen into edit mode, where the ad comes from GlobalValue.currentAdsObj and fills the form.
 * onCreate resets the shared picked location, reads the extra, finds the views, wires listeners,
 * starts loading categories and cities from ModelManager, and prepares mAdsObj. The category and
 * city callbacks build the spinners and, when editing, select the saved values. The main image
 * comes from the camera or gallery, extra images are appended to the ad's image list, and the
 * location arrives from the map screen through GlobalValue.addLatLng. Add, update and delete go
 * through ModelManager, and the MyAdstFragment static fields are set after an update or delete.
 */
package com.mirenex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.adapter.CityAdapter;
import com.mirenex.android.adapter.GalleryToAddAdapter;
import com.mirenex.android.adapter.SpnCategoryAdapter;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.fragment.MyAdstFragment;
import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.interfaces.IConfirmation;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.object.CityObj;
import com.mirenex.android.object.ImageObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.MySharedPreferences;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One activity serves both add and edit modes; every button click set up in initControl is routed
 * through onClick, which compares the clicked view by identity.
 */
public class AddAdsActivity extends FragmentActivity implements
        View.OnClickListener {
    private static final String TAG = AddAdsActivity.class.getSimpleName();
    private static final int ALERT_DIALOG1 = 1;
    /**
     * onActivityResult tells results apart only by these request codes, so CAPTURE_CAMERA,
     * CHOOSE_ADS_IMAGE_CODE and CHOOSE_MORE_IMAGE_CODE must keep distinct values.
     */
    private static final int CAPTURE_CAMERA = 101;
    private final int CHOOSE_ADS_IMAGE_CODE = 1;
    private final int CHOOSE_MORE_IMAGE_CODE = 2;

    private ImageView mImgBack;
    private ImageView mImgCamera;
    private TextViewOpenSansSemibold mLblTitle;
    private TextViewOpenSansRegular mLblBuy;
    private TextViewOpenSansRegular mLblRent;
    private TextViewOpenSansRegular mLblAddAds;
    private TextViewOpenSansRegular mLblUpdateAds;
    private TextViewOpenSansRegular mLblSubscribe;
    private TextViewOpenSansRegular mLblDeleteAds;
    private ImageView mImgAds;
    private ImageView mImgAddMoreImage;
    private EditText mTxtAdsName;
    private RadioButton mRadFree;
    private RadioButton mRadNegotiate;
    private RadioButton mRadCustom;
    private EditText mTxtPriceValue;
    private EditText mTxtDesc;
    private CheckBox mChkAvailable;
    private RecyclerView mRclGallery;
    private Spinner mSpnCate;
    private Spinner mSpnSubCate;
    private Spinner mSpnCity;
    /**
     * Points at this activity and is used as the Context inside the anonymous listeners and
     * network callbacks.
     */
    private AddAdsActivity self;
    /**
     * Set only by clickOnBuy and clickOnRent, and turned into the forRent/forSale pair when the ad
     * is saved.
     */
    private String mType = "1"; // 1: buy | 2: rent
    /**
     * The main ad image, which validate() requires to be non-null; it is set by a gallery pick, by
     * a camera result, or by the download in fillData.
     */
    private Bitmap mBmAds;
    private GalleryToAddAdapter mGalleryToAddAdapter;
    private SpnCategoryAdapter mSubCategoryAdapter;
    private CityAdapter mCityAdapter;
    /**
     * In edit mode this is the same object as GlobalValue.currentAdsObj, so the setters run on
     * save also change that shared object.
     */
    private AdsObj mAdsObj;
    /**
     * A non-null, non-empty value means edit mode, and it is checked again in initData, onResume,
     * the spinner fill methods and the save paths.
     */
    private String mAdsId;
    private SpnCategoryAdapter mCategoryAdapter;
    /**
     * mAllCategories is the flat list from the server. mParentCategories holds the entries whose
     * parent is "0", and mSubCategories holds the children of the selected parent, so spinner
     * positions index straight into these two lists.
     */
    private ArrayList<CategoryObj> mAllCategories;
    private ArrayList<CityObj> mCities;
    private ArrayList<CategoryObj> mParentCategories;
    private ArrayList<CategoryObj> mSubCategories;
    private TextViewOpenSansRegular txtLatlong;
    private TextViewOpenSansRegular txtPickToLatLong;

    /**
     * Kept in step with the radio buttons by their listeners, and passed through Integer.parseInt
     * when the ad is saved, so it must stay a numeric string.
     */
    private String mPriceType = "3"; // default - 1: free | 2: negotiate | 3:
    // custom(edit text input price value)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ads);
        self = AddAdsActivity.this;
        // Clears a location left over from an earlier ad so that onResume and the save methods
        // only see a point picked on this screen.
        GlobalValue.addLatLng = null;
        // Must run before initUI, because initData reads mAdsId to pick add or edit mode.
        getExtraValues();
        initUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the "1" sent from onResume, so the status changes each time the screen
        // leaves or returns to the foreground.
        FirebaseUtils.changeStatus(AddAdsActivity.this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so a location picked in ActivityMapGetLocation, which writes
        // GlobalValue.addLatLng, shows up on return. This label is not in English, unlike the
        // "Lat:/Long:" text written by fillData, which is kept while editing with no new pick.
        if (GlobalValue.addLatLng != null) {
            txtLatlong.setText("عرض: " + GlobalValue.addLatLng.latitude + " \n طول: " + GlobalValue.addLatLng.longitude);
        } else if (mAdsId == null || mAdsId.equals("")) {
            txtLatlong.setText("");
        }
        FirebaseUtils.changeStatus(AddAdsActivity.this, "1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch needs RESULT_OK, so a cancelled pick or capture falls through to the
        // superclass and leaves the current images unchanged.
        if (requestCode == CHOOSE_ADS_IMAGE_CODE
                && resultCode == RESULT_OK) {
            try {
                Uri imageUri = intent.getData();
                // The orientation is corrected first and the bitmap is then passed to
                // decodeBitmapFromBitmap with a 500 by 500 bound, the same bound used for extra
                // images and camera URIs.
                mBmAds = ImageUtil.getCorrectlyOrientedImage(self,
                        imageUri);
                mBmAds = ImageUtil.decodeBitmapFromBitmap(mBmAds, 500,
                        500);

                mImgAds.setImageBitmap(mBmAds);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CHOOSE_MORE_IMAGE_CODE
                && resultCode == RESULT_OK) {
            try {
                Uri imageUri = intent.getData();
                Bitmap b = ImageUtil.getCorrectlyOrientedImage(self,
                        imageUri);
                b = ImageUtil.decodeBitmapFromBitmap(b, 500, 500);

                // The extra image is appended to mAdsObj's image list. The gallery adapter was
                // built on that same list, so notifyDataSetChanged is enough to show it. mAdsObj
                // is always assigned by initData during onCreate.
                ImageObj obj = new ImageObj();
                obj.setBitmap(b);
                mAdsObj.getListImage().add(obj);
                mGalleryToAddAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAPTURE_CAMERA && resultCode == RESULT_OK) {
            try {
                // The thumbnail from the "data" extra is replaced by the bitmap loaded from
                // intent.getData() when the camera returns a URI; without one the thumbnail is
                // the picture, shown and uploaded.
                mBmAds = (Bitmap) intent.getExtras().get("data");
                Uri imageUri = intent.getData();
                if (imageUri != null) {
                    mBmAds = ImageUtil.getCorrectlyOrientedImage(self,
                            imageUri);
                    mBmAds = ImageUtil.decodeBitmapFromBitmap(mBmAds, 500,
                            500);

                    Log.d("IMAGE_URI", imageUri.toString());
                }
                mImgAds.setImageBitmap(mBmAds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImgBack) {
            onBackPressed();
        } else if (v == mImgCamera) {
            showDialogChooseImage();
        } else if (v == mImgAddMoreImage) {
            chooseImage(CHOOSE_MORE_IMAGE_CODE);
        } else if (v == mLblBuy) {
            clickOnBuy();
        } else if (v == mLblRent) {
            clickOnRent();
        } else if (v == mLblAddAds) {
            // Adding and updating both run validate() first, while subscribe and delete act at
            // once.
            if (validate()) {
                addAds();
            }
        } else if (v == mLblUpdateAds) {
            if (validate()) {
                updateAds();
            }
        } else if (v == mLblSubscribe) {
            subscribe();
        } else if (v == mLblDeleteAds) {
            deleteAds();
        }
    }

    /**
     * Offers camera, gallery or cancel for the main image; extra gallery images use the add button
     * and skip this dialog.
     */
    private void showDialogChooseImage() {
        final CharSequence[] items = {
                getResources().getString(R.string.take_photo),
                getResources().getString(R.string.choose_from_library),
                getResources().getString(R.string.cancel_photo) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen item is identified by comparing its text with the same string
                // resources, not by index, so the labels must stay distinct.
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    // No output URI is passed, so the camera result is read from the returned
                    // intent under CAPTURE_CAMERA.
                    startActivityForResult(intent, CAPTURE_CAMERA);

                } else if (items[item].equals(getResources().getString(R.string.choose_from_library))) {
                    chooseImage(CHOOSE_ADS_IMAGE_CODE);

                } else if (items[item].equals(getResources().getString(R.string.cancel_photo))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-out animation applies to this screen closing; deleteAds
        // also closes through this method.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    // ////////////////////////////////////////////////////////////////////////
    // PRIVATE FUNCTIONS //
    // ////////////////////////////////////////////////////////////////////////
    private void getExtraValues() {
        // When there are no extras or no "adsId" key, mAdsId stays null, which selects add mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("adsId")) {
                mAdsId = bundle.getString("adsId");
            }
        }
    }

    /**
     * Views must be found before initControl attaches listeners to them. The category and city
     * loads start before initData, but their callbacks read mAdsObj in edit mode, and initData
     * assigns that field.
     */
    private void initUI() {
        mImgBack = (ImageView) findViewById(R.id.btnBack);
        mLblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        mImgAds = (ImageView) findViewById(R.id.img_ads);
        mImgCamera = (ImageView) findViewById(R.id.img_camera);
        GlobalFunctions.convertDpToPixel(self,
                R.dimen.dimen_2x);
        // Passes a 16 by 9 ratio for the main image view.
        ImageUtil.calViewRatio(self, mImgAds, 16, 9, 0);
        mRclGallery = (RecyclerView) findViewById(R.id.rcl_gallery);
        // The extra images scroll horizontally in one row.
        mRclGallery.setLayoutManager(new LinearLayoutManager(self,
                LinearLayoutManager.HORIZONTAL, false));
        mImgAddMoreImage = (ImageView) findViewById(R.id.img_add);
        mLblBuy = (TextViewOpenSansRegular) findViewById(R.id.btnBuy);
        mLblRent = (TextViewOpenSansRegular) findViewById(R.id.btnRent);
        mSpnCate = (Spinner) findViewById(R.id.spn_cate);
        mSpnSubCate = (Spinner) findViewById(R.id.spn_subcate);
        mSpnCity = (Spinner) findViewById(R.id.spn_city);
        mTxtAdsName = (EditText) findViewById(R.id.txt_ads_name);
        mRadFree = (RadioButton) findViewById(R.id.rad_free);
        mRadNegotiate = (RadioButton) findViewById(R.id.rad_negotiate);
        mRadCustom = (RadioButton) findViewById(R.id.rad_custom);
        mTxtPriceValue = (EditText) findViewById(R.id.txt_price_value);
        mTxtDesc = (EditText) findViewById(R.id.txt_desc);
        mChkAvailable = (CheckBox) findViewById(R.id.chk_available);
        mLblAddAds = (TextViewOpenSansRegular) findViewById(R.id.lbl_add);
        mLblUpdateAds = (TextViewOpenSansRegular) findViewById(R.id.lbl_update);
        mLblSubscribe = (TextViewOpenSansRegular) findViewById(R.id.lbl_subscribe);
        mLblDeleteAds = (TextViewOpenSansRegular) findViewById(R.id.lbl_delete);
        txtLatlong = (TextViewOpenSansRegular) findViewById(R.id.txtLatlong);
        // The underline flag is OR'd into the existing paint flags so the other flags are kept.
        txtLatlong.setPaintFlags(txtLatlong.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPickToLatLong = (TextViewOpenSansRegular) findViewById(R.id.txtPickToLatLong);

        initControl();
        getAllCategories();
        getCities();
        initData();
    }

    private void initControl() {
        mImgBack.setOnClickListener(AddAdsActivity.this);
        mImgCamera.setOnClickListener(AddAdsActivity.this);
        mImgAddMoreImage.setOnClickListener(AddAdsActivity.this);
        mLblBuy.setOnClickListener(AddAdsActivity.this);
        mLblRent.setOnClickListener(AddAdsActivity.this);
        mLblAddAds.setOnClickListener(AddAdsActivity.this);
        mLblUpdateAds.setOnClickListener(AddAdsActivity.this);
        mLblSubscribe.setOnClickListener(AddAdsActivity.this);
        mLblDeleteAds.setOnClickListener(AddAdsActivity.this);

        // Each radio listener acts only when its button becomes checked. Free and negotiate clear
        // and disable the price field, while custom enables it and keeps the text. fillData's
        // setChecked calls also fire these listeners, which is how mPriceType takes the saved type
        // in edit mode.
        mRadFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPriceType = "1";
                    mTxtPriceValue.setText("");
                    disableEnableCustomPrice(false);
                }
            }
        });
        mRadNegotiate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPriceType = "2";
                    mTxtPriceValue.setText("");
                    disableEnableCustomPrice(false);
                }
            }
        });
        mRadCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPriceType = "3";
                    disableEnableCustomPrice(true);
                }
            }
        });

        // The position indexes mParentCategories because the spinner adapter is built from that
        // list. Choosing a parent rebuilds the subcategory spinner, and in edit mode
        // getSubCategories then reselects the saved subcategory.
        mSpnCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSubCategories(mParentCategories.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The map screen is started without a result code; the picked point comes back through
        // GlobalValue.addLatLng, which onResume displays and the save methods read.
        txtPickToLatLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAdsActivity.this, ActivityMapGetLocation.class);
                startActivity(intent);
            }
        });
    }

    private void disableEnableCustomPrice(boolean isEnable) {
        if (isEnable) {
            mTxtPriceValue.setEnabled(true);
        } else {
            mTxtPriceValue.setEnabled(false);
        }
    }

    private void initData() {
        // Edit mode hides the add button. The subscribe button shows only when the stored app
        // settings report subscription, and if reading those settings throws, the error is only
        // logged and the layout's visibility stays.
        if (mAdsId != null && !mAdsId.equals("")) {
            mLblTitle.setText(getString(R.string.edit_property));
            mLblAddAds.setVisibility(View.GONE);
            try {
                if (MySharedPreferences.getInstance(this).getSettingApp().isSubscription()) {
                    mLblSubscribe.setVisibility(View.VISIBLE);
                } else {
                    mLblSubscribe.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // mAdsObj is taken from GlobalValue.currentAdsObj, which the screen that opened this
            // one is expected to set; fillData does nothing when it is null.
            mAdsObj = GlobalValue.currentAdsObj;
            fillData();
        } else {
            mLblTitle.setText(getString(R.string.add_new_ads));
            // Add mode has nothing to update, delete, subscribe or mark available, so those
            // controls are hidden and a blank AdsObj collects the input.
            mChkAvailable.setVisibility(View.GONE);
            mLblUpdateAds.setVisibility(View.GONE);
            mLblSubscribe.setVisibility(View.GONE);
            mLblDeleteAds.setVisibility(View.GONE);

            mAdsObj = new AdsObj();
            setGalleryAdapter();
        }

    }

    private void fillData() {
        if (mAdsObj != null) {
            // The main image downloads asynchronously. Until it arrives, or if it fails and the
            // callback gets null, mBmAds stays null and validate() refuses the update with the
            // image-required message.
            AQuery aq = new AQuery(self);
            aq.ajax(mAdsObj.getImage(), Bitmap.class,
                    new AjaxCallback<Bitmap>() {
                        @Override
                        public void callback(String url, Bitmap object,
                                             AjaxStatus status) {
                            mBmAds = object;
                            mImgAds.setImageBitmap(mBmAds);
                        }
                    });

            mTxtAdsName.setText(mAdsObj.getName());
            if (mAdsObj.getDescription() != null
                    && !mAdsObj.getDescription().equals("")) {
                // The stored description is rendered from HTML, while the save methods send the
                // field's plain trimmed text.
                mTxtDesc.setText(Html.fromHtml(mAdsObj.getDescription()));
            }
            // A missing or zero latitude counts as no location and shows "N/A". addAds stores 0.0
            // when nothing was picked, so such ads show "N/A" here.
            if (mAdsObj.getLatitude() != null && mAdsObj.getLatitude() != 0) {
                txtLatlong.setText("Lat: " + mAdsObj.getLatitude() + "\n" + "Long: " + mAdsObj.getLongitude());
            } else {
                txtLatlong.setText("N/A");
            }
            mChkAvailable.setChecked(mAdsObj.getIsAvailable() == 1);
            // Rent is checked first, so an ad flagged both ways opens as rent; with neither flag
            // set, mType keeps its default "1" and the buttons keep their layout look.
            if (mAdsObj.getForRent().equals("1")) {
                clickOnRent();
            } else if (mAdsObj.getForSale().equals("1")) {
                clickOnBuy();
            }

            // Types other than 1, 2 and 3 check no radio button and leave mPriceType at its
            // default "3".
            if (mAdsObj.getPriceType() == 1) {
                mRadFree.setChecked(true);
                disableEnableCustomPrice(false);
            } else if (mAdsObj.getPriceType() == 2) {
                mRadNegotiate.setChecked(true);
                disableEnableCustomPrice(false);
            } else if (mAdsObj.getPriceType() == 3) {
                mRadCustom.setChecked(true);
                disableEnableCustomPrice(true);
                // The price text is set after the custom button is checked; the custom listener
                // does not clear the field, so the value survives.
                mTxtPriceValue.setText(mAdsObj.getPriceValue());
            }
            setGalleryAdapter();
        }
    }

    private void setGalleryAdapter() {
        // The adapter receives the ad's own image list rather than a copy made here, so images
        // appended in onActivityResult appear after a notify.
        mGalleryToAddAdapter = new GalleryToAddAdapter(self,
                mAdsObj.getListImage());
        mRclGallery.setAdapter(mGalleryToAddAdapter);
    }

    private void clickOnBuy() {
        // Marks the ad as for sale and shows the buy side as selected by swapping backgrounds and
        // text colors with the rent button.
        mType = "1";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mLblBuy.setBackgroundResource(R.drawable.bg_button_left_selected);
            mLblRent.setBackgroundResource(R.drawable.bg_button_right_unselected);
        } else {
            mLblBuy.setBackgroundResource(R.drawable.bg_button_left_selected);
            mLblRent.setBackgroundResource(R.drawable.bg_button_right_unselected);
        }
        mLblBuy.setTextColor(getResources().getColor(R.color.white));
        mLblRent.setTextColor(getResources().getColor(R.color.colorMale));
    }

    private void clickOnRent() {
        // Marks the ad as for rent and gives the rent button the selected text color.
        mType = "2";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mLblBuy.setBackgroundResource(R.drawable.bg_button_left_unselected);
            mLblRent.setBackgroundResource(R.drawable.bg_button_right_selected);
        } else {
            mLblBuy.setBackgroundResource(R.drawable.bg_button_left_selected);
            mLblRent.setBackgroundResource(R.drawable.bg_button_right_unselected);
        }
        mLblBuy.setTextColor(getResources().getColor(R.color.colorMale));
        mLblRent.setTextColor(getResources().getColor(R.color.white));
    }

    private void getAllCategories() {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            // Categories are fetched only once per activity instance. On a network error the
            // callback does nothing, so the spinners stay empty and validate() refuses to save.
            if (mAllCategories == null) {
                ModelManager.getCategory(self, false,
                        new ModelManagerListener() {
                            @Override
                            public void onError(VolleyError error) {

                            }

                            @Override
                            public void onSuccess(Object object) {
                                String response = (String) object;
                                // The parsed list replaces any earlier one, and the parent spinner
                                // is rebuilt from it.
                                mAllCategories = JSONParser
                                        .parseCategories(response);
                                getParentCategories();
                            }
                        });
            }
        } else {
            Toast.makeText(self, getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void getParentCategories() {
        // The same list instance is cleared and reused, then wrapped in a new adapter.
        if (mParentCategories == null) {
            mParentCategories = new ArrayList<>();
        } else {
            mParentCategories.clear();
        }

        if (mAllCategories != null) {
            for (int i = 0; i < mAllCategories.size(); i++) {
                CategoryObj obj = mAllCategories.get(i);
                // Only entries whose parent is "0" are top level. Example: entries A(id 1, parent
                // 0), B(id 2, parent 0) and C(id 5, parent 1) give the parent list [A, B].
                if (obj.getParent().equals("0")) {
                    mParentCategories.add(obj);
                }

            }
        }
        mCategoryAdapter = new SpnCategoryAdapter(self, mParentCategories);
        mSpnCate.setAdapter(mCategoryAdapter);

        // Fills the subcategory spinner for the first parent right away so it is not empty before
        // any selection event arrives.
        getSubCategories(mParentCategories.get(0).getId());

        // In edit mode, selecting the saved category fires the spinner listener, which reloads
        // subcategories for that parent and reselects the saved subcategory.
        if (mAdsId != null && !mAdsId.equals("")) {
            for (int i = 0; i < mParentCategories.size(); i++) {
                CategoryObj obj = mParentCategories.get(i);
                if (mAdsObj.getCateId().equals(obj.getId())) {
                    mSpnCate.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * Continuing the example, getSubCategories("1") gives [C]. If the saved subcategory is not
     * among the children, the spinner stays at position 0.
     */
    private void getSubCategories(String parentId) {
        if (mSubCategories == null) {
            mSubCategories = new ArrayList<>();
        } else {
            mSubCategories.clear();
        }
        if (mAllCategories != null) {
            for (int i = 0; i < mAllCategories.size(); i++) {
                CategoryObj obj = mAllCategories.get(i);
                if (obj.getParent().equals(parentId)) {
                    mSubCategories.add(obj);
                }
            }
        }
        mSubCategoryAdapter = new SpnCategoryAdapter(self, mSubCategories);
        mSpnSubCate.setAdapter(mSubCategoryAdapter);

        if (mAdsId != null && !mAdsId.equals("")) {
            for (int i = 0; i < mSubCategories.size(); i++) {
                CategoryObj obj = mSubCategories.get(i);
                if (mAdsObj.getSubCateId().equals(obj.getId())) {
                    mSpnSubCate.setSelection(i);
                    break;
                }
            }
        }
    }

    private void getCities() {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            // mCities is created before the request, so a later call takes the else branch and
            // does not request again.
            if (mCities == null) {
                mCities = new ArrayList<>();
                ModelManager.getCities(self, false,
                        new ModelManagerListener() {
                            @Override
                            public void onSuccess(Object object) {
                                String response = (String) object;
                                // Parsed cities are appended to the list created just before the
                                // request, and a new adapter is then set on the city spinner.
                                mCities.addAll(JSONParser
                                        .parseCities(response));

                                mCityAdapter = new CityAdapter(self, mCities);
                                mSpnCity.setAdapter(mCityAdapter);

                                // In edit mode, the spinner moves to the city whose id matches the
                                // ad's saved city id; without a match it stays at position 0.
                                if (mAdsId != null && !mAdsId.equals("")) {
                                    for (int i = 0; i < mCities.size(); i++) {
                                        CityObj obj = mCities.get(i);
                                        if (mAdsObj.getCityId().equals(
                                                obj.getId())) {
                                            mSpnCity.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
            } else {
                mCityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the gallery picker; the request code decides whether the result becomes the main image
     * or an extra gallery image.
     */
    private void chooseImage(int code) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, code);
    }

    /**
     * Checks run in order and the first failure shows a toast and returns false. Example: custom
     * price with an empty price field shows price_value_required and focuses that field.
     */
    private boolean validate() {
        String adsName = mTxtAdsName.getText().toString().trim();

        if (mBmAds == null) {
            Toast.makeText(self, getString(R.string.ads_image_required),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (adsName.isEmpty()) {
            Toast.makeText(self, getString(R.string.ads_name_required),
                    Toast.LENGTH_SHORT).show();
            mTxtAdsName.requestFocus();
            return false;
        } else if (mPriceType.equals("3")
                && mTxtPriceValue.getText().toString().trim().isEmpty()) {
            Toast.makeText(self, getString(R.string.price_value_required),
                    Toast.LENGTH_SHORT).show();
            mTxtPriceValue.requestFocus();
            return false;
        } else if (mParentCategories == null || mCities == null || mCities.isEmpty()) {
            // The categories or cities did not load, so there is nothing to pick them from.
            Toast.makeText(self, getString(R.string.message_have_some_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void addAds() {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            String title = mTxtAdsName.getText().toString().trim();
            String desc = mTxtDesc.getText().toString().trim();
            String priceValue = mTxtPriceValue.getText().toString().trim();
            if (!mPriceType.equals("3")) {
                priceValue = "";
            }
            // Positions index straight into the backing lists; validate() has checked that the
            // categories and cities loaded.
            String cateId = mParentCategories.get(
                    mSpnCate.getSelectedItemPosition()).getId();
            String subCateId = mSubCategories.get(
                    mSpnSubCate.getSelectedItemPosition()).getId();
            String cityId = mCities
                    .get(mSpnCity.getSelectedItemPosition()).getId();
            String mForrent = "0";
            String mForsale = "1";

            // Example: mType "2" sends forRent "1" and forSale "0"; any other value sends forRent
            // "0" and forSale "1".
            if (mType.equals("2")) {
                mForrent = "1";
                mForsale = "0";
            }


            // With no picked point, the ad is saved at 0.0, 0.0, which fillData later shows as
            // "N/A".
            if (GlobalValue.addLatLng != null) {
                mAdsObj.setLatitude(GlobalValue.addLatLng.latitude);
                mAdsObj.setLongitude(GlobalValue.addLatLng.longitude);
            } else {
                mAdsObj.setLatitude(0.0);
                mAdsObj.setLongitude(0.0);
            }
            mAdsObj.setName(title);
            mAdsObj.setDescription(desc);
            mAdsObj.setPriceType(Integer.parseInt(mPriceType));
            mAdsObj.setPriceValue(priceValue);
            mAdsObj.setCate(cateId);
            mAdsObj.setSubCate(subCateId);
            mAdsObj.setCity(cityId);
            mAdsObj.setForRent(mForrent);
            mAdsObj.setForSale(mForsale);

            // The owner id comes from the user info stored in PreferencesManager.
            mAdsObj.setAccountId(PreferencesManager.getInstance(self)
                    .getUserInfo().getUser_id());

            // The main bitmap is passed alongside mAdsObj; extra images travel inside mAdsObj's
            // image list.
            ModelManager.addNewAds(self, mAdsObj, mBmAds, true,
                    new ModelManagerListener() {

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(self,
                                    getString(R.string.message_have_some_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object object) {
                            // JSONParser.getStatus decides success; otherwise the server's own
                            // message is shown.
                            if (JSONParser.getStatus(object.toString())) {
                                showAddSuccessDialog();
                            } else {
                                Toast.makeText(
                                        self,
                                        JSONParser.getMessageStatus(object
                                                .toString()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(self,
                    getResources().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog's single neutral button only closes it, and the activity stays open afterwards.
     */
    private void showAddSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message_add_success)
                .setMessage(R.string.message_add_successe)
                .setNeutralButton(R.string.send_successw, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Follows addAds, except that an existing location is kept when no new point was picked and
     * the availability checkbox is sent as 1 or 0.
     */
    private void updateAds() {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            String title = mTxtAdsName.getText().toString().trim();
            String desc = mTxtDesc.getText().toString().trim();
            String priceValue = mTxtPriceValue.getText().toString().trim();
            if (!mPriceType.equals("3")) {
                priceValue = "";
            }
            String cateId = mParentCategories.get(
                    mSpnCate.getSelectedItemPosition()).getId();
            String subCateId = mSubCategories.get(
                    mSpnSubCate.getSelectedItemPosition()).getId();
            String cityId = mCities
                    .get(mSpnCity.getSelectedItemPosition()).getId();
            String mForrent = "0";
            String mForsale = "1";

            if (mType.equals("2")) {
                mForrent = "1";
                mForsale = "0";
            }


            if (GlobalValue.addLatLng != null) {
                mAdsObj.setLatitude(GlobalValue.addLatLng.latitude);
                mAdsObj.setLongitude(GlobalValue.addLatLng.longitude);
            }
            mAdsObj.setName(title);
            mAdsObj.setDescription(desc);
            mAdsObj.setPriceType(Integer.parseInt(mPriceType));
            mAdsObj.setPriceValue(priceValue);
            mAdsObj.setCate(cateId);
            mAdsObj.setSubCate(subCateId);
            mAdsObj.setCity(cityId);
            mAdsObj.setForRent(mForrent);
            mAdsObj.setForSale(mForsale);
            mAdsObj.setAccountId(PreferencesManager.getInstance(self)
                    .getUserInfo().getUser_id());
            mAdsObj.setIsAvailable(mChkAvailable.isChecked() ? 1 : 0);

            ModelManager.updateAds(self, mAdsObj, mBmAds, true,
                    new ModelManagerListener() {

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(self,
                                    getString(R.string.message_have_some_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object object) {
                            if (JSONParser.getStatus(object.toString())) {
                                Toast.makeText(self, getString(R.string.message_update_success), Toast.LENGTH_SHORT).show();
                                // Sets the static flag in MyAdstFragment after a successful
                                // update; this screen stays open.
                                MyAdstFragment.updateSucces = true;
                            } else {
                                Toast.makeText(
                                        self,
                                        JSONParser.getMessageStatus(object
                                                .toString()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(self,
                    getResources().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void subscribe() {
        Intent intent = new Intent(this, SubscribeAdsActivity.class);
        startActivity(intent);
        // Slides in from the left, the reverse of the back animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Asks for confirmation first. On the positive answer, with a network, the ad is deleted by
     * mAdsId; success records that id in MyAdstFragment.deletedAdsId and closes the screen. The
     * negative answer does nothing.
     */
    private void deleteAds() {
        GlobalFunctions.showConfirmDialog(self, getString(R.string.delete_ads),
                getString(R.string.confirm_delete_ads),
                getString(R.string.cancel), getString(R.string.ok),
                new IConfirmation() {
                    @Override
                    public void onPositive() {
                        if (NetworkUtil.checkNetworkAvailable(self)) {
                            ModelManager.deleteAds(self, mAdsId, true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    MyAdstFragment.deletedAdsId = mAdsId;
                                    onBackPressed();
                                }

                                @Override
                                public void onError(VolleyError error) {

                                }
                            });
                        } else {
                            Toast.makeText(self, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }
}
