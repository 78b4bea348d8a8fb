/*
 * Builds a search form whose filters come partly from the server (categories and cities) and
 * partly from fixed lists (roles and the date mode). It sends one search request with the device
 * location and opens a result screen when anything matches. onCreateView calls initUI, which wires
 * the listeners and ends with getAllData; getAllData runs again each time the fragment is shown
 * again. The category spinner feeds the sub-category spinner, and both are filtered out of one
 * downloaded list, mAllCategories, by parent id. The button, spinner, seek bar and date picker
 * handlers only write fields such as mType, mTimeOption and date, which clickOnSearch reads when
 * the search button is tapped.
 */
package com.mirenex.android.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.ResultSearchActvity;
import com.mirenex.android.adapter.CityAdapter;
import com.mirenex.android.adapter.RoleAdapter;
import com.mirenex.android.adapter.SpnCategoryAdapter;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.object.CityObj;
import com.mirenex.android.object.RoleObj;
import com.mirenex.android.uitil.GPSTracker;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.DateTimeUtility;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mImgRight;
    private TextViewOpenSansSemibold lblTitle;
    private Button mBtnBuy, mBtnRent;
    private Spinner mSpnCate, mSpnSubCate, mSpnCity, mSpnRole, mSpnDate;
    /**
     * City choices with a placeholder at index 0. Null until a load starts, and set back to null
     * when the city request fails.
     */
    private ArrayList<CityObj> mCities;
    private CityAdapter mCityAdapter;
    private SeekBar sbDistance;
    /**
     * Children of the selected parent category, behind a placeholder. Cleared and refilled in
     * place on every parent change, and read by spinner position in clickOnSearch.
     */
    private ArrayList<CategoryObj> mSubCategories;
    /**
     * Every category from the server in one flat list. It stays null until a category response
     * parses, and getAllCategories uses that null check to decide whether to send a request.
     */
    private ArrayList<CategoryObj> mAllCategories;
    /**
     * The placeholder, then the items whose parent is "0" in server order; its indices match the
     * mSpnCate positions.
     */
    private ArrayList<CategoryObj> mParentCategories;
    private SpnCategoryAdapter mCategoryAdapter;
    private SpnCategoryAdapter mSubCategoryAdapter;
    private TextViewOpenSansRegular mBtnSearch, mLblDate;
    /**
     * "1" after the buy button and "2" after the rent button; it starts at "1", the value
     * clickOnBuy sets.
     */
    private String mType = "1";
    private GPSTracker gpsTracker;
    private EditText mTxtSearch;
    private ArrayList<RoleObj> mRoles;
    private RoleAdapter mRoleAdapter;
    TextViewOpenSansRegular txtDistance;
    private RelativeLayout mRltDate;
    /**
     * Shared by setDate and showDatePicker, and each of them replaces it with a new Calendar set
     * to now before using it.
     */
    private Calendar mCal;
    /**
     * "" for no date mode, or "1" or "2" for the second and third date spinner entries; it is sent
     * together with date.
     */
    private String mTimeOption = "";
    /**
     * The picked day as a seconds timestamp string, or "" when no day is picked or when the date
     * spinner goes back to its first entry.
     */
    private String date = "";

    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Created from the hosting activity before initUI runs; clickOnSearch replaces it with a
        // new tracker on each search.
        gpsTracker = new GPSTracker(getActivity());
        initUI(view);
        initMenuButton(view);
        initMapButton(view);
        return view;
    }

    @Override
    public void initUI(View view) {
        lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
        txtDistance = (TextViewOpenSansRegular) view.findViewById(R.id.txtDistance);
        lblTitle.setText(getActivity().getString(R.string.search));
        mImgRight = (ImageView) view.findViewById(R.id.icMapHome);
        mImgRight.setVisibility(View.GONE);
        mBtnBuy = (Button) view.findViewById(R.id.btnBuy);
        sbDistance = (SeekBar) view.findViewById(R.id.sbDistance);
        // Distance steps run from 0 to 10, and the raw progress value is what gets sent as the
        // distance.
        sbDistance.setMax(10);
        sbDistance.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        sbDistance.getThumb().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        mBtnRent = (Button) view.findViewById(R.id.btnRent);
        mBtnSearch = (TextViewOpenSansRegular) view.findViewById(R.id.btnSearchBuy);
        mTxtSearch = (EditText) view.findViewById(R.id.txtSeachName);
        mSpnCate = (Spinner) view.findViewById(R.id.spn_cate);
        mSpnSubCate = (Spinner) view.findViewById(R.id.spn_subcate);
        mSpnCity = (Spinner) view.findViewById(R.id.spn_city);
        mSpnRole = (Spinner) view.findViewById(R.id.spn_role);
        mSpnDate = (Spinner) view.findViewById(R.id.spn_date);
        mRltDate = (RelativeLayout) view.findViewById(R.id.rlt_date);
        mLblDate = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_date);
        mLblDate.setText(getResources().getString(R.string.all));

        mBtnBuy.setOnClickListener(this);
        mBtnRent.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mRltDate.setOnClickListener(this);

        mSpnCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Positions index mParentCategories directly because getParentCategories builds
                // the adapter from that list. Picking a parent rebuilds the sub-category spinner
                // with a new adapter, which resets its selection.
                getSubCategories(mParentCategories.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Positions follow the three entries added by setDate. Only position 0 clears the
                // picked date and the label; positions 1 and 2 keep any picked day and only switch
                // the mode.
                if (position == 0) {
                    mTimeOption = "";
                    mLblDate.setText(getResources().getString(R.string.all));
                    date = "";
                } else if (position == 1) {
                    mTimeOption = "1";
                } else if (position == 2) {
                    mTimeOption = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        sbDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 4 shows the number 4 followed by a fixed suffix. Progress 0
                // shows a fixed text instead, but clickOnSearch still sends "0".
                if (progress != 0) {
                    txtDistance.setText(progress + " " + "كم");
                } else {
                    txtDistance.setText("الكل");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Initial load; onHiddenChanged repeats it.
        getAllData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads whenever the fragment becomes visible again; categories and cities are
            // fetched until one load succeeds because of their null checks, while roles and the
            // date spinner are rebuilt every time.
            getAllData();
        }

    }

    /**
     * Category and city loads are asynchronous and fill their spinners later, while roles and the
     * date spinner are filled synchronously here.
     */
    private void getAllData() {
        getAllCategories();
        getCities();
        getRoles();
        setDate();
    }

    @Override
    public void onClick(View v) {
        // Compares against the references stored in initUI; any other clicked view is ignored.
        if (v == mBtnBuy) {
            clickOnBuy();
        } else if (v == mBtnRent) {
            clickOnRent();
        } else if (v == mRltDate) {
            showDatePicker();
        } else if (v == mBtnSearch) {
            clickOnSearch();
        }
    }

    /**
     * Sets the search type to "1" and swaps the selected backgrounds and text colors of the two
     * buttons. The SDK check uses setBackground on API 16 and above and setBackgroundDrawable
     * below it, which is why the NewApi lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private void clickOnBuy() {
        mType = "1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBtnBuy.setBackground(getActivity().getResources().getDrawable(
                    R.drawable.bg_button_left_selected));
            mBtnRent.setBackground(getActivity().getResources().getDrawable(
                    R.drawable.bg_button_right_unselected));
        } else {
            mBtnBuy.setBackgroundDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.bg_button_left_selected));
            mBtnRent.setBackgroundDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.bg_button_right_unselected));
        }

        mBtnBuy.setTextColor(getActivity().getResources().getColor(
                R.color.white));
        mBtnRent.setTextColor(getActivity().getResources().getColor(
                R.color.colorMale));
    }

    /**
     * Mirror of clickOnBuy that sets the type to "2" and marks the rent button as selected.
     */
    @SuppressLint("NewApi")
    private void clickOnRent() {
        mType = "2";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBtnBuy.setBackground(getActivity().getResources().getDrawable(
                    R.drawable.bg_button_left_unselected));
            mBtnRent.setBackground(getActivity().getResources().getDrawable(
                    R.drawable.bg_button_right_selected));
        } else {
            mBtnBuy.setBackgroundDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.bg_button_left_unselected));
            mBtnRent.setBackgroundDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.bg_button_right_selected));
        }

        mBtnBuy.setTextColor(getActivity().getResources().getColor(
                R.color.colorMale));
        mBtnRent.setTextColor(getActivity().getResources().getColor(
                R.color.white));

    }

    private void clickOnSearch() {
        // Requires a network connection and a location fix before reading any filter; without a
        // fix it opens the location settings alert and sends nothing.
        if (NetworkUtil.checkNetworkAvailable(getContext())) {
            // A new tracker is built for every search so that the coordinates are read at tap
            // time.
            gpsTracker = new GPSTracker(getActivity());
            if (gpsTracker.canGetLocation()) {
                final String lat = gpsTracker.getLatitude() + "";
                final String lng = gpsTracker.getLongitude() + "";
                // Each spinner lookup indexes its list by the selected position. If a list is
                // still null, or its spinner has no adapter yet (position -1), the lookup throws
                // and the catch shows the generic error toast instead of searching.
                try {
                    final String keyword = mTxtSearch.getText().toString().trim();
                    final String cate = mParentCategories.get(mSpnCate.getSelectedItemPosition()).getId();
                    final String subCate = mSubCategories.get(mSpnSubCate.getSelectedItemPosition()).getId();
                    final String city = mCities.get(mSpnCity.getSelectedItemPosition()).getId();
                    final String role = mRoles.get(mSpnRole.getSelectedItemPosition()).getId();

                    // Stays empty when no stored user info is found.
                    String userId = "";
                    if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals("")) {
                        userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                    }
                    // The seek bar value goes out as a string, so progress 7 becomes "7", and page
                    // 1 is requested.
                    ModelManager.getListSearch(getActivity(), sbDistance.getProgress() + "", lat, lng,
                            mType, cate, subCate, city, role, keyword,
                            date, mTimeOption, "", "", userId, 1, true, new ModelManagerListener() {

                        @Override
                        public void onSuccess(Object object) {
                            String response = (String) object;
                            // The parsed list replaces the shared static
                            // GlobalValue.listRealEstate before any screen starts; an empty result
                            // only shows a toast.
                            GlobalValue.listRealEstate = JSONParser.getListAdsForSearch(response);
                            if (GlobalValue.listRealEstate.size() > 0) {
                                Intent intent = new Intent(getActivity(), ResultSearchActvity.class);
                                // The captured locals hold their values from tap time. mType,
                                // date, mTimeOption and the seek bar are read from the fields now,
                                // when the response arrives.
                                intent.putExtra("type", mType);
                                intent.putExtra("cateId", cate);
                                intent.putExtra("subCateId", subCate);
                                intent.putExtra("city", city);
                                intent.putExtra("role", role);
                                intent.putExtra("keyword", keyword);
                                intent.putExtra("date", date);
                                intent.putExtra("timeOption", mTimeOption);
                                intent.putExtra("distance", sbDistance.getProgress() + "");
                                intent.putExtra("latitude", lat);
                                intent.putExtra("longitude", lng);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_search_result), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.message_have_some_error));
                    e.printStackTrace();
                }
            } else {
                gpsTracker.showSettingsAlert();
            }
        } else {
            showToast(getResources().getString(R.string.no_connection));
        }
    }

    /**
     * A request is sent only while mAllCategories is null, and its response builds both category
     * spinners through getParentCategories. Without network this shows a toast, unlike getCities,
     * which shows nothing.
     */
    private void getAllCategories() {
        if (NetworkUtil.checkNetworkAvailable(getActivity())) {
            if (mAllCategories == null) {
                ModelManager.getCategory(getActivity(), false, new ModelManagerListener() {

                    @Override
                    public void onSuccess(Object object) {
                        String response = (String) object;
                        mAllCategories = JSONParser.parseCategories(response);
                        getParentCategories();
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the top-level list in place: a placeholder first, then each item whose parent is
     * "0". Example: items A (parent "0"), B (parent equal to A's id) and C (parent "0") give
     * [placeholder, A, C]. It then fills the sub-category spinner for the placeholder, so the
     * second spinner always has an adapter.
     */
    private void getParentCategories() {
        if (mParentCategories == null) {
            mParentCategories = new ArrayList<CategoryObj>();
        } else {
            mParentCategories.clear();
        }
        mParentCategories.add(new CategoryObj("", getActivity().getString(
                R.string.categories), "0"));

        if (mAllCategories != null) {
            for (int i = 0; i < mAllCategories.size(); i++) {
                CategoryObj item = mAllCategories.get(i);
                if ((item.getParent()).equals("0")) {
                    mParentCategories.add(item);
                }
            }
        }
        mCategoryAdapter = new SpnCategoryAdapter(getActivity(), mParentCategories);
        // A new adapter resets mSpnCate to position 0, and the selection listener may then call
        // getSubCategories again for the same placeholder.
        mSpnCate.setAdapter(mCategoryAdapter);
        getSubCategories(mParentCategories.get(0).getId());
    }

    /**
     * Keeps the items whose parent exactly equals parentId, in server order, behind a placeholder.
     * Continuing the example, choosing A gives [placeholder, B]; a parent with no children gives
     * only the placeholder, so index 0 is always valid.
     */
    private void getSubCategories(String parentId) {
        if (mSubCategories == null) {
            mSubCategories = new ArrayList<CategoryObj>();
        } else {
            mSubCategories.clear();
        }
        mSubCategories.add(new CategoryObj("", getActivity().getString(
                R.string.sub_categories), "0"));
        if (mAllCategories != null) {
            for (int i = 0; i < mAllCategories.size(); i++) {
                CategoryObj item = mAllCategories.get(i);
                if ((item.getParent()).equals(parentId)) {
                    mSubCategories.add(item);
                }
            }
        }

        mSubCategoryAdapter = new SpnCategoryAdapter(getActivity(), mSubCategories);
        mSpnSubCate.setAdapter(mSubCategoryAdapter);
    }

    private void getCities() {
        if (NetworkUtil.checkNetworkAvailable(getActivity())) {
            // The placeholder is added before the request, so the list is never empty; the spinner
            // adapter is only set once the response arrives, and a failed request drops the list.
            if (mCities == null) {
                mCities = new ArrayList<CityObj>();
                mCities.add(new CityObj("", getActivity().getString(R.string.cities)));
                ModelManager.getCities(getActivity(), false, new ModelManagerListener() {

                    @Override
                    public void onSuccess(Object object) {
                        String response = (String) object;
                        // Server cities are appended after the placeholder, so spinner positions
                        // equal indices into mCities.
                        mCities.addAll(JSONParser.parseCities(response));
                        mCityAdapter = new CityAdapter(getActivity(), mCities);
                        mSpnCity.setAdapter(mCityAdapter);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Dropped so that the next showing of the form asks again.
                        mCities = null;
                    }
                });
            } else if (mCityAdapter != null) {
                // Once the cities have loaded, later calls only refresh the existing adapter and
                // send no request.
                mCityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Three fixed entries are rebuilt on every call, and the new adapter resets the role selection
     * to the first entry.
     */
    private void getRoles() {
        if (mRoles == null) {
            mRoles = new ArrayList<RoleObj>();
        } else {
            mRoles.clear();
        }
        mRoles.add(new RoleObj("", getActivity().getString(R.string.all_type_role)));
        mRoles.add(new RoleObj("1", getActivity().getString(R.string.by_individual)));
        mRoles.add(new RoleObj("2", getActivity().getString(R.string.by_company)));
        mRoleAdapter = new RoleAdapter(getActivity(), mRoles);
        mSpnRole.setAdapter(mRoleAdapter);
    }

    /**
     * Opens a picker, writes the chosen day into mCal and turns it into both the label text and
     * the date filter. Picking a day does not change mTimeOption.
     */
    private void showDatePicker() {
        mCal = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month is zero-based as in Calendar, and the time of day keeps the current
                // time from Calendar.getInstance.
                mCal.set(year, monthOfYear, dayOfMonth);
                // Khi người dùng chọn ngày
                if (view.isShown()) {
                    // This label uses a month-first pattern, while setDate uses a day-first one.
                    mLblDate.setText(DateTimeUtility.convertTimeStampToDate(
                            mCal.getTimeInMillis() / 1000 + "", "MMM dd, yyyy"));
                    // The Calendar's Date, set from the picked day, is converted to seconds for
                    // the filter.
                    date = DateTimeUtility.convertDatetoTimeStampInSecon(mCal.getTime());
                }
            }
        };

        // The initial fields come from a new Calendar, so the dialog always opens on today and not
        // on a previously picked day.
        new DatePickerDialog(self, dateSetListener, mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                mCal.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Puts today's date on the label and rebuilds the three-entry date spinner, whose positions 0,
     * 1 and 2 are mapped by the selection listener. The label shows today, but date keeps its
     * value and is cleared only when the spinner reports position 0.
     */
    private void setDate() {
        mCal = Calendar.getInstance();
        // Milliseconds are divided by 1000 and passed as a string; for example, 1500 ms becomes
        // "1".
        mLblDate.setText(DateTimeUtility.convertTimeStampToDate(mCal.getTimeInMillis() / 1000 + "", "dd MMM, yyyy"));

        ArrayList<String> listFillter = new ArrayList<>();
        listFillter.add(getResources().getString(R.string.all));
        listFillter.add(getActivity().getString(R.string.before));
        listFillter.add(getActivity().getString(R.string.after));
        ArrayAdapter<String> filterAdapter;

        filterAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_date, R.id.lbl_category_date, listFillter);
        mSpnDate.setAdapter(filterAdapter);
    }
}
