/*
 * Shows the ads of one seller, named by the "idAgent" intent extra, in a list that pages and sorts
 * through pull gestures and a sort dialog. Every load goes through getSellerAds, which records the
 * chosen sort, sends the seller id, sort and current page to ModelManager, and appends the parsed
 * ads to arrRes, the list the adapter shows. A top pull and each sort choice first call resetData,
 * so the list is emptied and paging restarts at page 1. A bottom pull raises currentPage and
 * reuses the remembered sort, so mSortBy and the three direction fields are state shared by the
 * refresh listener, the dialog and the request callbacks.
 */
package com.mirenex.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.adapter.AdsBySellerAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class AdsBySeller extends FragmentActivity {
    /**
     * Kept as the context for building the sort dialog, where a plain this would refer to the
     * click listener.
     */
    private AdsBySeller self;
    /**
     * xml
     */
    private ImageView icFilter, btnBack;
    private ListView mListView;
    private SwipyRefreshLayout mSwProperties;
    private Dialog mSortDialog;
    private TextViewOpenSansRegular lblNoData;
    /**
     * adapter
     */
    private AdsBySellerAdapter adapterReal;
    /**
     * array
     */
    private ArrayList<AdsObj> arrRes;
    /**
     * string
     */
    private String agentId;
    /**
     * variable
     */
    private int currentPage = 1;
    /**
     * mSortBy holds the sort key of the last request sent, with "" meaning no sort; keys "1", "2"
     * and "3" each keep their own direction in mSortTypeName, mSortTypeDate and mSortTypeView, all
     * starting at "desc".
     */
    private String mSortBy = "", mSortTypeName = "desc",
            mSortTypeDate = "desc", mSortTypeView = "desc";
    private RelativeLayout mByName, mByDate, mByView;
    private ImageView mImgSortName, mImgSortDate, mImgSortView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realestate_by_agent);
        self = this;
        // Null when the extra is absent; the value is sent unchanged with every request.
        agentId = getIntent().getStringExtra("idAgent");
        initUI();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The status strings passed here and in onResume are sent as they stand; their meaning is
        // defined outside this activity.
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    public void initUI() {
        // #1 id
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
        });


        // #2 id
        icFilter = (ImageView) findViewById(R.id.icLoadMore);
        mListView = (ListView) findViewById(R.id.lsvRealEstate);
        mSwProperties = (SwipyRefreshLayout) findViewById(R.id.sw_properties);
        lblNoData = (TextViewOpenSansRegular) findViewById(R.id.lblNoData);

        mSwProperties
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(
                            SwipyRefreshLayoutDirection direction) {
                        // Without a network the spinner is stopped here, because no request
                        // callback will run to stop it.
                        if (NetworkUtil.checkNetworkAvailable(AdsBySeller.this)) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A top pull reloads page 1 under the remembered sort; passing
                                // false hides the loading dialog, since the swipe spinner already
                                // shows progress.
                                resetData();
                                // Each sort key is sent with its own stored direction; an empty
                                // key sends an empty direction.
                                if (mSortBy.equals("")) {
                                    getSellerAds(false, mSortBy, "");
                                } else if (mSortBy.equals("1")) {
                                    getSellerAds(false, mSortBy, mSortTypeName);
                                } else if (mSortBy.equals("2")) {
                                    getSellerAds(false, mSortBy, mSortTypeDate);
                                } else if (mSortBy.equals("3")) {
                                    getSellerAds(false, mSortBy, mSortTypeView);
                                }
                            } else {
                                // A bottom pull asks for the next page under the current sort, and
                                // the results are appended to arrRes. The page number is raised
                                // before the request, so page 1 is followed by page 2; a failed
                                // request lowers it again.
                                currentPage++;
                                if (mSortBy.equals("")) {
                                    getSellerAds(false, mSortBy, "");
                                } else if (mSortBy.equals("1")) {
                                    getSellerAds(false, mSortBy, mSortTypeName);
                                } else if (mSortBy.equals("2")) {
                                    getSellerAds(false, mSortBy, mSortTypeDate);
                                } else if (mSortBy.equals("3")) {
                                    getSellerAds(false, mSortBy, mSortTypeView);
                                }
                            }
                        } else {
                            mSwProperties.setRefreshing(false);
                            Toast.makeText(
                                    AdsBySeller.this,
                                    getResources().getString(
                                            R.string.no_connection),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        // arrRes is created once and handed to the adapter, so every later add or clear must act
        // on this same list and be followed by notifyDataSetChanged.
        if (arrRes == null) {
            arrRes = new ArrayList<AdsObj>();
        } else {
            arrRes.clear();
        }
        adapterReal = new AdsBySellerAdapter(AdsBySeller.this, arrRes);
        mListView.setAdapter(adapterReal);
        // #3 control
        initControl();

        // #4 data
        getSellerAds(true, "", "");
    }

    /**
     * Sets the page back to 1 and empties the shown list; it runs before the new request, so the
     * list stays empty when that request fails or there is no network.
     */
    private void resetData() {
        currentPage = 1;
        // The adapter is notified only when something was removed.
        if (arrRes.size() > 0) {
            arrRes.clear();
            adapterReal.notifyDataSetChanged();
        }
    }

    public void initControl() {
        icFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
    }

    private void showSortDialog() {
        // The dialog and its views are built on first use only; later calls reuse them with the
        // same listeners.
        if (mSortDialog == null) {
            mSortDialog = new Dialog(self);
            mSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSortDialog.setContentView(R.layout.dialog_sort_list_ads);
            mByName = (RelativeLayout) mSortDialog
                    .findViewById(R.id.rlt_by_name_asc);
            mByDate = (RelativeLayout) mSortDialog
                    .findViewById(R.id.rlt_by_date_asc);
            mByView = (RelativeLayout) mSortDialog
                    .findViewById(R.id.rlt_by_viewed_asc);
            mImgSortName = (ImageView) mSortDialog
                    .findViewById(R.id.ic_sort_name_asc);
            mImgSortDate = (ImageView) mSortDialog
                    .findViewById(R.id.ic_sort_date_asc);
            mImgSortView = (ImageView) mSortDialog
                    .findViewById(R.id.ic_sort_viewed_asc);
            mByName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetData();
                    // Each tap asks for the direction opposite to the one stored: with the
                    // starting "desc" the first tap sends "asc" and shows the down arrow, and the
                    // next tap sends "desc" and shows the up arrow.
                    if (mSortTypeName.equals("asc")) {
                        getSellerAds(true, "1", "desc");
                        mImgSortName.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getSellerAds(true, "1", "asc");
                        mImgSortName.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();

                }
            });
            mByDate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetData();
                    if (mSortTypeDate.equals("asc")) {
                        getSellerAds(true, "2", "desc");
                        mImgSortDate.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getSellerAds(true, "2", "asc");
                        mImgSortDate.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();

                }
            });
            mByView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetData();
                    if (mSortTypeView.equals("asc")) {
                        getSellerAds(true, "3", "desc");
                        mImgSortView.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getSellerAds(true, "3", "asc");
                        mImgSortView.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });
        }
        // Guards against showing the dialog again while it is already open.
        if (!mSortDialog.isShowing()) {
            mSortDialog.show();
        }
    }

    /**
     * Loads one page for the current seller; the result is appended to arrRes, so callers that
     * want a fresh list must call resetData first.
     */
    private void getSellerAds(final boolean isShowLoading, final String sortBy,
                              final String typeSort) {
        try {
            if (NetworkUtil.checkNetworkAvailable(this)) {
                // The sort is stored only when a request is actually sent, so later pulls repeat
                // the last sort that was requested.
                mSortBy = sortBy;
                if (sortBy.equals("1")) {
                    mSortTypeName = typeSort;
                } else if (sortBy.equals("2")) {
                    mSortTypeDate = typeSort;
                } else if (sortBy.equals("3")) {
                    mSortTypeView = typeSort;
                }
                // property type sent with the request
                String property_type = "2";

                String user_id = "";
                // user_id stays empty when no user info is stored, and the request is still sent.
                if (PreferencesManager.getInstance(this).getUserInfo() != null
                        && !PreferencesManager.getInstance(this).getUserInfo()
                        .equals("")) {
                    user_id = PreferencesManager.getInstance(this)
                            .getUserInfo().getUser_id();
                }

                // currentPage is sent as a decimal string, for example "2" after one bottom pull
                // from page 1.
                ModelManager.getRealEstateByAgent(this, agentId, property_type,
                        sortBy, typeSort, currentPage + "", user_id,
                        isShowLoading, new ModelManagerListener() {

                            @Override
                            public void onSuccess(Object object) {
                                ArrayList<AdsObj> pageAds = JSONParser
                                        .getListAds((String) object);
                                // An empty page adds nothing and only shows a toast; the page
                                // number is not lowered, so the next bottom pull asks for the page
                                // after it.
                                if (pageAds.size() > 0) {
                                    arrRes.addAll(pageAds);
                                    adapterReal.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(
                                            AdsBySeller.this,
                                            getResources().getString(
                                                    R.string.no_more_data_to_show),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Visibility follows the whole list rather than this page, so an
                                // empty later page keeps the earlier ads shown.
                                if (arrRes.size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    lblNoData.setVisibility(View.GONE);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    lblNoData.setVisibility(View.VISIBLE);
                                }
                                mSwProperties.setRefreshing(false);

                            }

                            @Override
                            public void onError(VolleyError error) {
                                // Stops the spinner on failure as well, so a pull never leaves it
                                // running.
                                mSwProperties.setRefreshing(false);
                                // A failed next page is asked for again by the next bottom pull.
                                if (currentPage > 1) {
                                    currentPage--;
                                }

                                Toast.makeText(
                                        AdsBySeller.this,
                                        getResources().getString(
                                                R.string.error_loading),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Without a network nothing is stored or sent, so the sort state and page number
                // keep their previous values.
                Toast.makeText(AdsBySeller.this,
                        getResources().getString(R.string.no_connection),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An exception while preparing the request is only printed, leaving the list and the
            // spinner as they were.
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(AdsBySeller.this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation as the back button, so both ways of leaving look alike.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
