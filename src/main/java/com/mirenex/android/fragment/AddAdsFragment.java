/*
 * Collects the fields of a new property ad, two kinds of photos and a map location, then uploads
 * them and resets the form on success. onCreateView binds the views in initUI, and initControl
 * then registers this fragment as the click listener for the controls; onClick routes each tap to
 * a picker dialog, the photo picker or the upload. The form state lives in adsObj, whose image
 * list is shared with imageAdapter, while the main photo is kept apart in bmpImage. Picker results
 * come back through onActivityResult, steered by the selectImage and selectGallery flags. On
 * upload, validate gates getValueFromViewToObject, which copies the views into adsObj before
 * ModelManager.addNewAds sends it with bmpImage.
 */
package com.mirenex.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.ActivityMapGetLocation;
import com.mirenex.android.adapter.ImageAdapter;
import com.mirenex.android.adapter.NumberAdapter;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.ImageObj;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.utils.ImageUtil;
import com.mirenex.android.widget.TwoWayView;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

import java.io.IOException;

public class AddAdsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code shared by both photo pickers; the flags, not this code, tell onActivityResult
     * which slot the image fills.
     */
    private final static int SELECT_PHOTO = 100;
    private ImageView btnMenu;
    private TextViewOpenSansSemibold lblTitle;
    private EditText txtName, txtDescription, txtPrice, txtAddress, txtCity, txtArea;
    private TextViewOpenSansRegular btnAddImage, txtType, selectFromMap, txtBedRooms, txtGarages, txtBathRooms, txtCondition,
            txtFurriture, txtKitchen, txtGarden, txtPool, btnAdd;
    private RadioGroup rdoGroup;
    private RadioButton rdoRent, rdoSale;
    private CheckBox chkIsAvailable;
    private LinearLayout layoutType, layoutBedRooms, layoutBathRooms, layoutGarages, layoutKitchen, layoutCondition, layoutFurriture, layoutGarden, layoutPool;
    private TwoWayView twAddPhoto;
    /**
     * Holds the ad being built and is replaced by clearScreen after a successful upload, so
     * anything still holding its old image list no longer sees the form's images.
     */
    private AdsObj adsObj = new AdsObj();
    private ImageAdapter imageAdapter;
    private ScrollView scrollView;
    /**
     * Main photo picked through btnImage; it is sent apart from the gallery list, and validate
     * refuses the upload while it is null.
     */
    private Bitmap bmpImage;
    private ImageView btnImage;
    /**
     * Logged-in user read in initData; getValueFromViewToObject takes the account id from it, so
     * initData must run before an upload.
     */
    private UserObj myProfile;
    /**
     * Set just before the picker opens and cleared once its result is handled or the gallery
     * picker opens, so the returned image goes to the main photo slot.
     */
    private boolean selectImage = false;
    /**
     * Same role as selectImage for the gallery strip; opening one picker clears the other's flag.
     */
    private boolean selectGallery = false;
    /**
     * "1" stands for the home choice and "2" for the apartment choice in clickOnType, and is sent
     * as the ad's category. It starts as "1" to match the home label restored by clearScreen.
     */
    private String mType = "1";
    /**
     * Created lazily by showDialog and reused for every later upload.
     */
    private ProgressDialog dialog;
    private int isAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_property, container, false);
        // initUI must run first so the view fields exist before initControl attaches listeners to
        // them.
        initUI(rootView);
        initMenuButton(rootView);
        initControl();
        return rootView;
    }

    @Override
    public void initUI(View rootView) {
        lblTitle = (TextViewOpenSansSemibold) rootView.findViewById(R.id.lblTitle);

        btnImage = (ImageView) rootView.findViewById(R.id.btnImage);

        txtName = (EditText) rootView.findViewById(R.id.txtName);
        txtDescription = (EditText) rootView.findViewById(R.id.txtDescription);
        layoutType = (LinearLayout) rootView.findViewById(R.id.layoutType);
        txtType = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtType);
        rdoGroup = (RadioGroup) rootView.findViewById(R.id.rdoGroup);
        rdoSale = (RadioButton) rootView.findViewById(R.id.rdoSale);
        rdoRent = (RadioButton) rootView.findViewById(R.id.rdoRent);
        txtPrice = (EditText) rootView.findViewById(R.id.txtPrice);
        txtCity = (EditText) rootView.findViewById(R.id.txtCity);
        txtAddress = (EditText) rootView.findViewById(R.id.txtAddress);
        selectFromMap = (TextViewOpenSansRegular) rootView.findViewById(R.id.selectFromMap);
        layoutBedRooms = (LinearLayout) rootView.findViewById(R.id.layoutBedRooms);
        txtBedRooms = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtBedRooms);
        layoutBathRooms = (LinearLayout) rootView.findViewById(R.id.layoutBathRooms);
        txtBathRooms = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtBathRooms);
        layoutGarages = (LinearLayout) rootView.findViewById(R.id.layoutGarages);
        txtGarages = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtGarages);
        layoutKitchen = (LinearLayout) rootView.findViewById(R.id.layoutKitchen);
        txtKitchen = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtKitchen);
        layoutPool = (LinearLayout) rootView.findViewById(R.id.layoutPool);
        txtPool = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtPool);
        layoutCondition = (LinearLayout) rootView.findViewById(R.id.layoutCondition);
        txtCondition = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtCondition);
        layoutGarden = (LinearLayout) rootView.findViewById(R.id.layoutGarden);
        txtGarden = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtGarden);
        layoutFurriture = (LinearLayout) rootView.findViewById(R.id.layoutFurriture);
        txtFurriture = (TextViewOpenSansRegular) rootView.findViewById(R.id.txtFurriture);
        twAddPhoto = (TwoWayView) rootView.findViewById(R.id.tw_add_photo);
        btnAddImage = (TextViewOpenSansRegular) rootView.findViewById(R.id.btnAddImage);
        btnAdd = (TextViewOpenSansRegular) rootView.findViewById(R.id.btnAdd);
        txtArea = (EditText) rootView.findViewById(R.id.txtArea);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        chkIsAvailable = (CheckBox) rootView.findViewById(R.id.chkIsAvailable);

    }

    private void initControl() {
        rdoSale.setOnClickListener(this);
        rdoRent.setOnClickListener(this);
        selectFromMap.setOnClickListener(this);
        btnAddImage.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        layoutType.setOnClickListener(this);
        layoutBedRooms.setOnClickListener(this);
        layoutBathRooms.setOnClickListener(this);
        layoutGarages.setOnClickListener(this);
        layoutKitchen.setOnClickListener(this);
        layoutPool.setOnClickListener(this);
        layoutFurriture.setOnClickListener(this);
        layoutGarden.setOnClickListener(this);
        layoutCondition.setOnClickListener(this);
    }

    /**
     * Reads the stored user and attaches the gallery strip; tapping an image in the strip asks
     * whether to remove it.
     */
    public void initData() {
        myProfile = getMainActivity().preferenceManager.getUserInfo();

        // The adapter is given the list held by the current adsObj. clearScreen, which replaces
        // adsObj, builds a new adapter on the new list.
        imageAdapter = new ImageAdapter(getActivity(), adsObj.getListImage());
        twAddPhoto.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        twAddPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRemoveDialog(position);
            }
        });
    }

    /**
     * position is captured when the dialog opens; on OK the item at that index is removed from
     * adsObj's list, which is the same list the adapter shows, so notifying the adapter is enough
     * to redraw the strip. Cancel changes nothing.
     */
    private void showRemoveDialog(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.msgRemoveImage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adsObj.getListImage().remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Each of the two choices sets mType and copies its label into the type row; dismissing the
     * dialog without a choice keeps the previous type.
     */
    private void clickOnType() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_type_add);
        dialog.setTitle("Types");
        final TextView lblHome = (TextView) dialog.findViewById(R.id.lbl_type_home);

        final TextView lblApartment = (TextView) dialog.findViewById(R.id.lbl_type_apartment);

        lblHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "1";
                txtType.setText(lblHome.getText().toString());
                dialog.dismiss();
            }
        });
        lblApartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "2";
                txtType.setText(lblApartment.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * type selects the dialog title and the row that shows the pick, and decides whether the pick
     * is stored. The accepted keys are "bed", "bath", "garage", "kitchen", "pool", "furriture",
     * "garden" and "condition". Any other key leaves the title blank.
     */
    private void clickOnNumber(final String type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_number);
        switch (type) {
            case "bed":
                dialog.setTitle(getActivity().getResources().getString(R.string.bed_rooms));
                break;
            case "bath":
                dialog.setTitle(getActivity().getResources().getString(R.string.bath_rooms));
                break;
            case "garage":
                dialog.setTitle(getActivity().getResources().getString(R.string.garages));
                break;
            case "kitchen":
                dialog.setTitle(getActivity().getResources().getString(R.string.kitchen));
                break;
            case "pool":
                dialog.setTitle(getActivity().getResources().getString(R.string.pool));
                break;
            case "furriture":
                dialog.setTitle(getActivity().getResources().getString(R.string.furriture));
                break;
            case "garden":
                dialog.setTitle(getActivity().getResources().getString(R.string.garden));
                break;
            case "condition":
                dialog.setTitle(getActivity().getResources().getString(R.string.condition));
                break;
        }

        // The tapped row's list position becomes the value, so the first row yields "0", the
        // second "1" and so on.
        ListView lsvNumber = (ListView) dialog.findViewById(R.id.lsvNumber);
        NumberAdapter adapter = new NumberAdapter(getActivity());
        lsvNumber.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lsvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each count is shown in its row; only the condition value is also stored, as the
                // ad has no field for the others.
                switch (type) {
                    case "bed":
                        txtBedRooms.setText("" + position);
                        break;
                    case "bath":
                        txtBathRooms.setText("" + position);
                        break;
                    case "garage":
                        txtGarages.setText("" + position);
                        break;
                    case "kitchen":
                        txtKitchen.setText("" + position);
                        break;
                    case "pool":
                        txtPool.setText("" + position);
                        break;
                    case "furriture":
                        txtFurriture.setText("" + position);
                        break;
                    case "garden":
                        txtGarden.setText("" + position);
                        break;
                    case "condition":
                        txtCondition.setText("" + position);
                        adsObj.setCondition("" + position);
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Single dispatcher for the controls registered in initControl, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                onClickAddButton();
                break;
            case R.id.btnImage:
                // Both photo taps use the same request code, so the flags set here tell
                // onActivityResult which slot the returned image fills; setting one clears the
                // other so only the latest tap counts.
                selectImage = true;
                selectGallery = false;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                break;
            case R.id.btnAddImage:
                selectGallery = true;
                selectImage = false;
                Intent photoPickerIntent2 = new Intent(Intent.ACTION_PICK);
                photoPickerIntent2.setType("image/*");
                startActivityForResult(photoPickerIntent2, SELECT_PHOTO);
                break;
            case R.id.layoutType:
                clickOnType();
                break;
            case R.id.selectFromMap:
                // The map screen reports its choice through GlobalValue.addLatLng, which
                // setLatLong and getValueFromViewToObject read.
                startActivity(new Intent(getActivity(), ActivityMapGetLocation.class));
                break;
            case R.id.layoutBedRooms:
                clickOnNumber("bed");
                break;
            case R.id.layoutBathRooms:
                clickOnNumber("bath");
                break;
            case R.id.layoutGarages:
                clickOnNumber("garage");
                break;
            case R.id.layoutKitchen:
                clickOnNumber("kitchen");
                break;
            case R.id.layoutPool:
                clickOnNumber("pool");
                break;
            case R.id.layoutFurriture:
                clickOnNumber("furriture");
                break;
            case R.id.layoutGarden:
                clickOnNumber("garden");
                break;
            case R.id.layoutCondition:
                clickOnNumber("condition");
                break;
        }


    }

    private void onClickAddButton() {
        if (validate()) {
            // The progress dialog cannot be cancelled by the user, so both callbacks below close
            // it before anything else.
            showDialog();
            // This runs only after validate(), so the required fields are filled.
            getValueFromViewToObject();
            ModelManager.addNewAds(self, adsObj, bmpImage, false, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    closeDialog();
                    // A reply can arrive with a failure status; then the server's message is shown
                    // and the form keeps its content for another try.
                    if (JSONParser.getStatus(object.toString())) {
                        showToast(getResources().getString(R.string.message_add_success));
                        clearScreen();
                    } else {
                        String message = JSONParser.getMessageStatus(object.toString());
                        showToast(message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    closeDialog();
                    showToast(getResources().getString(R.string.message_have_some_error));
                }
            });
        }
    }

    /**
     * Shows the chosen coordinates in the map row, each cut to its first seven characters; a
     * latitude printing as 30.0444196 shows as 30.0444. Once this text no longer ends with the
     * placeholder, validate accepts the location.
     */
    public void setLatLong() {
        String latitude = GlobalValue.addLatLng.latitude + "";
        String longitude = GlobalValue.addLatLng.longitude + "";
        selectFromMap.setText("عرض:(" + latitude.substring(0, 7) + ") طول:(" + longitude.substring(0, 7) + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick leaves both flags as they were and changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri selectedImage = imageReturnedIntent.getData();
                        // Only one branch runs; with neither flag set the returned image is
                        // ignored.
                        if (selectImage) {
                            bmpImage = ImageUtil.getCorrectlyOrientedImage(getActivity(), selectedImage);
                            btnImage.setImageBitmap(bmpImage);
                            selectImage = false;
                        } else if (selectGallery) {
                            // This local bitmap shadows the field, so adding a gallery image never
                            // replaces the main photo.
                            Bitmap bmpImage = ImageUtil.getCorrectlyOrientedImage(getActivity(), selectedImage);
                            ImageObj imageObj = new ImageObj();
                            imageObj.setBitmap(bmpImage);
                            adsObj.getListImage().add(imageObj);
                            imageAdapter.notifyDataSetChanged();
                            selectGallery = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Copies the view values into adsObj; the rent and sale flags are written as complementary
     * strings, so with rent checked forRent is "1" and forSale is "0".
     */
    public void getValueFromViewToObject() {
        adsObj.setName(txtName.getText().toString().trim());
        adsObj.setDescription(txtDescription.getText().toString());
        int selectedRadio = rdoGroup.getCheckedRadioButtonId();
        if (R.id.rdoRent == selectedRadio) {
            adsObj.setForRent("1");
            adsObj.setForSale("0");
        } else if (R.id.rdoSale == selectedRadio) {
            adsObj.setForRent("0");
            adsObj.setForSale("1");
        }
        // The typed price goes out as the value of price type 3 (a set price), as AddAdsActivity
        // sends it.
        adsObj.setPriceType(3);
        adsObj.setPriceValue(txtPrice.getText().toString().trim());
        adsObj.setAddress(txtAddress.getText().toString());
        adsObj.setCity(txtCity.getText().toString().trim());
        adsObj.setCate(mType);
        adsObj.setAccountId(myProfile.getUser_id());
        adsObj.setLatitude(GlobalValue.addLatLng.latitude);
        adsObj.setLongitude(GlobalValue.addLatLng.longitude);
        // This overwrites the condition stored by the number dialog with the row text, which after
        // a pick carries the same value.
        adsObj.setCondition(txtCondition.getText().toString());
        if (chkIsAvailable.isChecked()) {
            adsObj.setIsAvailable(1);
        } else {
            adsObj.setIsAvailable(0);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap, showing its message; a blank
     * title with no photo reports only the title. Returns true only when every check passes.
     */
    public Boolean validate() {
        if (txtName.getText().toString().isEmpty()) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_title));
            return false;
        }
        if (txtDescription.getText().toString().isEmpty()) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_description));
            return false;
        }
        int selectedRadio = rdoGroup.getCheckedRadioButtonId();
        if (!(R.id.rdoRent == selectedRadio || R.id.rdoSale == selectedRadio)) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_type));
            return false;
        }
        if (txtPrice.getText().toString().isEmpty()) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_price));
            return false;
        }
        if (txtAddress.getText().toString().isEmpty()) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_address));
            return false;
        }
        if (txtCity.getText().toString().isEmpty()) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_city));
            return false;
        }
        if (bmpImage == null) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_image));
            return false;
        }
        if (txtArea.getText().toString().isEmpty()) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_area));
            return false;
        }
        // The map row ends with its placeholder text until setLatLong replaces it, so that suffix
        // means no location was chosen.
        if (selectFromMap.getText().toString().endsWith(getActivity().getResources().getString(R.string.select_from_map))) {
            showToast(getActivity().getResources().getString(R.string.msg_enter_location));
            return false;
        }
        return true;
    }

    private void showDialog() {
        // One dialog is kept and shown again, so repeated uploads do not stack dialogs.
        if (dialog == null) {
            dialog = new ProgressDialog(self);
        }

        dialog.setMessage("الرجاء الإنتظار");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void closeDialog() {
        // Covers the case where no upload has shown the dialog yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Posting defers the scroll until after the pending layout pass, so it reaches the real bottom
     * of content that was just changed.
     */
    public void setBottomScreen() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
    public void clearScreen(){
        // A fresh AdsObj clears the data, and the gallery strip gets a new adapter on its empty
        // image list.
        adsObj = new AdsObj();
        imageAdapter = new ImageAdapter(getActivity(), adsObj.getListImage());
        twAddPhoto.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        bmpImage = null;
        // Restores the placeholder so the main photo area looks empty again, matching bmpImage
        // being null.
        btnImage.setImageDrawable(getResources().getDrawable(R.drawable.temp_img_menu_head_2));
        txtName.setText("");
        txtDescription.setText("");
        txtType.setText(getResources().getString(R.string.home));
        rdoRent.setSelected(false);
        rdoSale.setSelected(false);
        txtPrice.setText("");
        txtArea.setText("");
        txtCity.setText("");
        txtAddress.setText("");
        // Putting the placeholder back makes validate require a new map pick for the next ad.
        selectFromMap.setText(getString(R.string.select_from_map));
        // Each count row goes back to "1".
        txtBedRooms.setText("1");
        txtBathRooms.setText("1");
        txtGarages.setText("1");
        txtKitchen.setText("1");
        txtPool.setText("1");
        txtCondition.setText("1");
        txtGarden.setText("1");
        txtFurriture.setText("1");
    }
}
