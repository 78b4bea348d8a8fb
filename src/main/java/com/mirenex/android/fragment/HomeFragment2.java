/*
 * Shows a paged list of ads in one of four feeds chosen by tabs, fetched through ModelManager and
 * parsed by JSONParser into arrAds, which backs the AdsAdapter. Tab changes, pull-down refresh,
 * pull-up load-more, the sort dialog, onResume and a local RELOAD_HOME broadcast all end in
 * getRecent, getPopular, getFollow or getNearBy. Shared state ties them together: wView picks the
 * feed, mSortBy and the per-field directions pick the order, and currentPage with maxpage drive
 * paging. resetData must run before a fresh first page, because every successful fetch appends to
 * the list. The broadcast receiver registered in onCreateView is unregistered in onDestroyView.
 */
package com.mirenex.android.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.adapter.AdsAdapter;
import com.mirenex.android.adapter.FavouriteAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.FavouriteObj;
import com.mirenex.android.uitil.GPSTracker;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class HomeFragment2 extends BaseFragment {

    private ListView mListView;
    /**
     * Backing list shared with adapterReal by reference; fetch callbacks append to it and
     * resetData clears it, so its identity must not change while the adapter is bound.
     */
    private ArrayList<AdsObj> arrAds;
    private AdsAdapter adapterReal;
    private TextViewOpenSansRegular lblNoData;
    /**
     * 1-based page to request next; loadMore increments it and resetData returns it to 1.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last response via JSONParser.getAllPage; it stays 0 until a
     * response arrives, so a load-more before then moves currentPage from 1 to 2, finds 2 > 0 and
     * stops at the page limit.
     */
    private int maxpage = 0;
    private SwipyRefreshLayout mSwProperties;
    private TabLayout tabLayout;
    private TextView lblTitle;
    private ArrayList<FavouriteObj> mArrFavourite;
    private FavouriteAdapter mFavourite;
    private ImageView icFilter;

    private ImageView imgSearchHome;

    private Dialog mSortDialog;
    private ImageView mImgSortName, mImgSortDate, mImgSortView;
    private RelativeLayout mByName, mByDate, mByView;
    /**
     * mSortBy is "" for the server's default order, or "1", "2", "3" for name, date and viewed as
     * labelled in setSortBy; each field keeps its own last direction, "asc" or "desc", which the
     * fetch methods write back only when the network is available.
     */
    private String mSortBy = "", mSortTypeName = "desc", mSortTypeDate = "desc", mSortTypeView = "desc";

    /**
     * Action of the local broadcast that makes this fragment restart its current feed from page 1.
     */
    public static String RELOAD_HOME = "reload_home";

    /**
     * Selected feed, matching tab positions: 0 recent, 1 popular, 2 followed, 3 nearby.
     */
    private int wView = 0;
    /**
     * Created lazily in onResume; getNearBy reads its coordinates, so it must exist before a
     * nearby fetch.
     */
    private GPSTracker gps;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the RELOAD_HOME action triggers a reload, compared case-insensitively.
            if (intent.getAction().equalsIgnoreCase(RELOAD_HOME)) {
                reload();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        initUI(view);
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // each view lifetime holds one registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(RELOAD_HOME));
        return view;
    }

    /**
     * Restarts the current feed at page 1 with the saved sort; when offline it only stops the
     * spinner and leaves the list as it was.
     */
    private void reload() {
        if (NetworkUtil.checkNetworkAvailable(getActivity())) {
            resetData();
            setReLoad();
        } else {
            mSwProperties.setRefreshing(false);
            Toast.makeText(self, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refetches currentPage of the current feed using the saved sort field and that field's saved
     * direction, so pull-to-refresh and load-more keep the user's order. Example: wView 1, mSortBy
     * "2", mSortTypeDate "asc" requests that popular page sorted by date ascending. The nearby
     * feed takes no sort, and an mSortBy outside "", "1", "2", "3" sends no request.
     */
    public void setReLoad() {
        if (wView == 0) {
            if (mSortBy.equals("")) {
                getRecent(true, mSortBy, "", currentPage);
            } else if (mSortBy.equals("1")) {
                getRecent(true, mSortBy, mSortTypeName, currentPage);
            } else if (mSortBy.equals("2")) {
                getRecent(true, mSortBy, mSortTypeDate, currentPage);
            } else if (mSortBy.equals("3")) {
                getRecent(true, mSortBy, mSortTypeView, currentPage);
            }
        } else if (wView == 1) {
            if (mSortBy.equals("")) {
                getPopular(true, mSortBy, "", currentPage);
            } else if (mSortBy.equals("1")) {
                getPopular(true, mSortBy, mSortTypeName, currentPage);
            } else if (mSortBy.equals("2")) {
                getPopular(true, mSortBy, mSortTypeDate, currentPage);
            } else if (mSortBy.equals("3")) {
                getPopular(true, mSortBy, mSortTypeView, currentPage);
            }
        } else if (wView == 3) {
            getNearBy(currentPage);
        } else if (wView == 2) {
            if (mSortBy.equals("")) {
                getFollow(true, mSortBy, "", currentPage);
            } else if (mSortBy.equals("1")) {
                getFollow(true, mSortBy, mSortTypeName, currentPage);
            } else if (mSortBy.equals("2")) {
                getFollow(true, mSortBy, mSortTypeDate, currentPage);
            } else if (mSortBy.equals("3")) {
                getFollow(true, mSortBy, mSortTypeView, currentPage);
            }

        }
    }

    @Override
    public void initUI(final View view) {
        icFilter = (ImageView) view.findViewById(R.id.icFilter);
        lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText(getActivity().getResources().getString(R.string.home));

        imgSearchHome = (ImageView) view.findViewById(R.id.imgSearchHome);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Insertion order fixes positions 0 to 3, which onTabSelected maps straight to wView
        // values.
        tabLayout.addTab(tabLayout.newTab().setText("جديد"));
        tabLayout.addTab(tabLayout.newTab().setText("شائع"));
        tabLayout.addTab(tabLayout.newTab().setText("متابع"));
        tabLayout.addTab(tabLayout.newTab().setText("قريب"));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The sort icon is visible only on tabs 0 and 2; tabs 1 and 3 hide it.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    icFilter.setVisibility(View.VISIBLE);
                    setView(0);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    icFilter.setVisibility(View.GONE);
                    setView(1);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    icFilter.setVisibility(View.VISIBLE);
                    setView(2);
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    icFilter.setVisibility(View.GONE);
                    setView(3);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mListView = (ListView) view.findViewById(R.id.lsvRealEstate);
        mSwProperties = (SwipyRefreshLayout) view.findViewById(R.id.sw_properties);
        lblNoData = (TextViewOpenSansRegular) view.findViewById(R.id.lblNoData);
        // The list may survive from an earlier view of this fragment, so it is cleared in place;
        // the new adapter is then bound to that same instance.
        if (arrAds == null)
            arrAds = new ArrayList<>();
        else
            arrAds.clear();
        adapterReal = new AdsAdapter(self, arrAds);
        mListView.setAdapter(adapterReal);
        initControl();
        initMenuButton(view);
    }

    /**
     * Switches feeds: drops loaded items, clears the sort field and the name direction, and
     * fetches page 1 of the given feed in default order. The wView field is assigned only after
     * the request starts, so during the call it still names the previous feed.
     */
    public void setView(int wView) {
        resetData();
        mSortBy = "";
        mSortTypeName = "";
        if (wView == 0) {
            getRecent(true, mSortBy, "", currentPage);
        } else if (wView == 1) {
            getPopular(true, mSortBy, "", currentPage);
        } else if (wView == 2) {
            getFollow(true, mSortBy, "", currentPage);
        } else if (wView == 3) {
            getNearBy(currentPage);
        }
        this.wView = wView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gps == null) {
            // Built once per fragment and reused on later resumes.
            gps = new GPSTracker(self);
        }
        // Without location the settings prompt is shown and nothing is loaded; otherwise every
        // resume reloads the current feed from page 1.
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
        } else {
            setView(wView);
        }

    }

    /**
     * Flips the direction for the chosen field: if it was "asc" the request uses "desc", and any
     * other value, including the "" left by setView, requests "asc". The fetch method then saves
     * the new direction, so the next tap flips it back. Example: mSortTypeDate "desc", tap date,
     * request "asc", down arrow shown. Any wView other than 0 or 1 goes to the followed feed.
     */
    public void setSortBy(String sortBy) {
        resetData();
        if (sortBy.equals("1")) {// sort by Name
            if (mSortTypeName.equals("asc")) {
                if (wView == 0) {
                    getRecent(true, sortBy, "desc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "desc", currentPage);
                } else {
                    getFollow(true, sortBy, "desc", currentPage);
                }
                // The arrow image shows the direction just requested: up for "desc", down for
                // "asc".
                mImgSortName.setImageResource(R.drawable.ic_arrow_up);
            } else {
                if (wView == 0) {
                    getRecent(true, sortBy, "asc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "asc", currentPage);
                } else {
                    getFollow(true, sortBy, "asc", currentPage);
                }
                mImgSortName.setImageResource(R.drawable.ic_arrow_down);
            }
        } else if (sortBy.equals("2")) {// sort by Date
            if (mSortTypeDate.equals("asc")) {
                if (wView == 0) {
                    getRecent(true, sortBy, "desc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "desc", currentPage);
                } else {
                    getFollow(true, sortBy, "desc", currentPage);
                }
                mImgSortDate.setImageResource(R.drawable.ic_arrow_up);
            } else {
                if (wView == 0) {
                    getRecent(true, sortBy, "asc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "asc", currentPage);
                } else {
                    getFollow(true, sortBy, "asc", currentPage);
                }
                mImgSortDate.setImageResource(R.drawable.ic_arrow_down);
            }
        } else if (sortBy.equals("3")) {// sort by viewed
            if (mSortTypeView.equals("asc")) {
                if (wView == 0) {
                    getRecent(true, sortBy, "desc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "desc", currentPage);
                } else {
                    getFollow(true, sortBy, "desc", currentPage);
                }
                mImgSortView.setImageResource(R.drawable.ic_arrow_up);
            } else {
                if (wView == 0) {
                    getRecent(true, sortBy, "asc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "asc", currentPage);
                } else {
                    getFollow(true, sortBy, "asc", currentPage);
                }
                mImgSortView.setImageResource(R.drawable.ic_arrow_down);
            }
        }
        // Dismissed after the request starts, whatever the sort field.
        mSortDialog.dismiss();
    }

    /**
     * Builds the dialog and its three row listeners once, then reuses them; setSortBy updates the
     * arrow images captured here, and it is reached only through these listeners.
     */
    public void showSortDialog() {
        if (mSortDialog == null) {
            mSortDialog = new Dialog(self);
            mSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSortDialog.setContentView(R.layout.dialog_sort_list_ads);

            mByName = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_name_asc);
            mByDate = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_date_asc);
            mByView = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_viewed_asc);

            mImgSortName = (ImageView) mSortDialog.findViewById(R.id.ic_sort_name_asc);
            mImgSortDate = (ImageView) mSortDialog.findViewById(R.id.ic_sort_date_asc);
            mImgSortView = (ImageView) mSortDialog.findViewById(R.id.ic_sort_viewed_asc);

            mByName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSortBy("1");
                }
            });
            mByDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSortBy("2");
                }
            });
            mByView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSortBy("3");
                }
            });
        }

        // Avoids showing the dialog again while it is already open.
        if (!mSortDialog.isShowing()) {
            mSortDialog.show();
        }
    }

    /**
     * Returns paging to page 1 with no known page count and empties the list; the adapter is not
     * notified here, so the next successful fetch refreshes the display.
     */
    private void resetData() {
        maxpage = 0;
        currentPage = 1;
        arrAds.clear();
    }

    /**
     * Advances to the next page and fetches it unless that passes maxpage. Example: maxpage 3,
     * currentPage 3 becomes 4, which is greater than 3, so the spinner stops and a toast appears;
     * currentPage stays at 4 and keeps rising on later pulls until a reset.
     */
    private void loadMore() {
        currentPage++;
        if (currentPage > maxpage) {
            if (mSwProperties.isRefreshing()) {
                mSwProperties.setRefreshing(false);
            }
            Toast.makeText(self, getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
        } else {
            setReLoad();
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds the adapter from the list before the fragment is torn down.
        mListView.setAdapter(null);
        super.onDestroy();
    }

    public void initControl() {

        icFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }

        });
        mSwProperties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top restarts from page 1; any other direction loads the next
                // page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    reload();
                } else {
                    loadMore();
                }
            }
        });

        // Casts the host to MainActivity to switch it to fragment index 1 and show its content, so
        // the host must be a MainActivity.
        imgSearchHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(1);
                ((MainActivity) getActivity()).menu.showContent(true);
                ((MainActivity) getActivity()).updateUI();
            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Requests one page of the "recent" feed. The sort arguments are saved to the fields before
     * the request so later reloads reuse them. On success the parsed ads are appended, so pages
     * accumulate across load-more, and maxpage is refreshed from the response. Exceptions raised
     * while starting the request are caught and printed.
     */
    private void getRecent(boolean showLoading, String sortBy, String sortType, int page) {
        try {
            if (NetworkUtil.checkNetworkAvailable(getActivity())) {
                this.mSortBy = sortBy;
                if (sortBy.equals("1")) {
                    this.mSortTypeName = sortType;
                } else if (sortBy.equals("2")) {
                    this.mSortTypeDate = sortType;
                } else if (sortBy.equals("3")) {
                    this.mSortTypeView = sortType;
                }

                String userId = "";
                // The user id stays empty when no user info is stored.
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals(""))
                    userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                ModelManager.getAllEstate(self, sortBy, sortType, userId, "recent", page, showLoading, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String response = (String) object;
                        ArrayList<AdsObj> listAds = JSONParser.getListAds(response);
                        maxpage = JSONParser.getAllPage(response);
                        // An empty page keeps the existing items and only shows a toast.
                        if (listAds.size() > 0) {
                            arrAds.addAll(listAds);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        }

                        // Visibility follows the whole list, not this page, so an empty later page
                        // does not hide earlier items; the empty label shows only when nothing has
                        // loaded at all.
                        if (arrAds.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        // Stops the spinner for both a top refresh and a bottom load-more.
                        mSwProperties.setRefreshing(false);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // On failure the list is left unchanged; only the spinner stops and an
                        // error toast appears.
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getRecent, but requests the "popular" feed type.
     */
    private void getPopular(boolean showLoading, String sortBy, String sortType, int page) {
        try {
            if (NetworkUtil.checkNetworkAvailable(getActivity())) {
                this.mSortBy = sortBy;
                if (sortBy.equals("1")) {
                    this.mSortTypeName = sortType;
                } else if (sortBy.equals("2")) {
                    this.mSortTypeDate = sortType;
                } else if (sortBy.equals("3")) {
                    this.mSortTypeView = sortType;
                }
                String userId = "";
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals(""))
                    userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                ModelManager.getAllEstate(self, sortBy, sortType, userId, "popular", page, showLoading, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String response = (String) object;
                        ArrayList<AdsObj> listAds = JSONParser.getListAds(response);
                        // maxpage is overwritten by each response, so the limit always comes from
                        // the latest page fetched.
                        maxpage = JSONParser.getAllPage(response);
                        if (listAds.size() > 0) {
                            arrAds.addAll(listAds);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        }

                        if (arrAds.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        mSwProperties.setRefreshing(false);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getRecent, but requests the "followed" feed type.
     */
    private void getFollow(boolean showLoading, String sortBy, String sortType, int page) {
        try {
            if (NetworkUtil.checkNetworkAvailable(getActivity())) {
                this.mSortBy = sortBy;
                if (sortBy.equals("1")) {
                    this.mSortTypeName = sortType;
                } else if (sortBy.equals("2")) {
                    this.mSortTypeDate = sortType;
                } else if (sortBy.equals("3")) {
                    this.mSortTypeView = sortType;
                }

                String userId = "";
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals(""))
                    userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                ModelManager.getAllEstate(self, sortBy, sortType, userId, "followed", page, showLoading, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String response = (String) object;
                        ArrayList<AdsObj> listAds = JSONParser.getListAds(response);
                        maxpage = JSONParser.getAllPage(response);
                        if (listAds.size() > 0) {
                            arrAds.addAll(listAds);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        }
                        if (arrAds.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        mSwProperties.setRefreshing(false);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of nearby ads from the tracker's current position and appends the results
     * as the other feeds do. It saves no sort state and always passes true for the loading flag.
     * Its success handler catches its own exceptions, and its error handler prints the error and
     * shows a message.
     */
    public void getNearBy(int page) {
        // Concatenating with "" turns the double coordinates into their decimal string form.
        String lat = gps.getLatitude() + "";
        String lng = gps.getLongitude() + "";
        String userId = "";
        if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals(""))
            userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
        if (NetworkUtil.checkNetworkAvailable(getContext())) {
            ModelManager.getListNearby(getContext(),lat,lng,true,userId,page,new ModelManagerListener(){
                @Override
                public void onSuccess(Object object) {
                    try{
                        String response = (String) object;
                        ArrayList<AdsObj> listAds = JSONParser.getListAds(response);
                        maxpage = JSONParser.getAllPage(response);
                        if (listAds.size() > 0) {
                            arrAds.addAll(listAds);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        }
                        if (arrAds.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        mSwProperties.setRefreshing(false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    Toast.makeText(getContext(), getResources().getString(R.string.message_have_some_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same manager and receiver used in onCreateView, before the view is
        // released.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }
}
