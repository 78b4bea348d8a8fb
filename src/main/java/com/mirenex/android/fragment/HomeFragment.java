/*
 * Shows a paged, pull-to-refresh list of ads in four tabs, fetched through ModelManager and
 * appended into one shared list shown by an AdsAdapter. Tab selection, onResume when location is
 * available, a local RELOAD_HOME broadcast and a top swipe while online all clear the list and
 * paging state through resetData and then fetch page 1; a bottom swipe goes through loadMore to
 * ask for the next page. The tab index wView, the sort key mSortBy with its per-key directions,
 * and the counters currentPage and maxpage are shared by the four fetch methods. Their callbacks
 * update maxpage, append rows, switch between the list and the empty label, and stop the refresh
 * spinner.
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

/**
 * Uses the inherited self as the context for toasts, the sort dialog and the adapter, and the
 * inherited initMenuButton for the header menu.
 */
public class HomeFragment extends BaseFragment {
    private ListView mListView;
    private AdsAdapter adapterReal;
    /**
     * Created once and reused when the view is rebuilt, so the adapter always wraps this same
     * list; fetch callbacks only append to it, so callers clear it first through resetData.
     */
    private ArrayList<AdsObj> arrAds;
    private ArrayList<FavouriteObj> mArrFavourite;
    private FavouriteAdapter mFavourite;
    private ImageView imgSearchHome, mImgSortName, mImgSortDate, mImgSortView, icFilter;
    private Dialog mSortDialog;
    private RelativeLayout mByName, mByDate, mByView;
    /**
     * currentPage is the page last requested, starting at 1; maxpage is the total page count from
     * the last successful response and stays 0 until one arrives, which blocks loadMore until
     * then.
     */
    private int currentPage = 1, maxpage = 0;

    /**
     * mSortBy is "" for no sort, or "1", "2" or "3" for the name, date and view rows of the sort
     * dialog; each key keeps its own last direction so a reload can repeat it.
     */
    private String mSortBy = "", mSortTypeName = "desc", mSortTypeDate = "desc", mSortTypeView = "desc";
    private TextView lblTitle;
    private TextViewOpenSansRegular lblNoData;
    private TabLayout tabLayout;
    /**
     * Action of the local broadcast that makes this fragment refetch from page 1; any sender using
     * LocalBroadcastManager with this action triggers it.
     */
    public static String RELOAD_HOME = "reload_home";
    private GPSTracker gps;

    private SwipyRefreshLayout mSwProperties;
    /**
     * Active tab: 0 recent, 1 popular, 2 followed, 3 nearby, matching the list type each fetch
     * method sends.
     */
    private int wView = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        initUI(view);
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as this fragment's view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(RELOAD_HOME));
        return view;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits RELOAD_HOME, but the action is still compared without regard
            // to case before reloading.
            if (intent.getAction().equalsIgnoreCase(RELOAD_HOME)) {
                reload();
            }
        }
    };

    /**
     * Offline, nothing is reset: the current rows and page stay, and the spinner that started this
     * call is stopped.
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
     * Repeats the request for the active tab with the stored sort key and that key's stored
     * direction. For example wView 1, mSortBy "2" and mSortTypeDate "asc" lead to getPopular(true,
     * "2", "asc", currentPage). The nearby tab ignores sorting, and a mSortBy outside "", "1", "2"
     * and "3" sends nothing.
     */
    public void setReLoad() {
        if (wView == 0) {
            if (mSortBy.equals("")) {
                // With no sort key the direction is sent as an empty string.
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
    public void initUI(View view) {
        icFilter = (ImageView) view.findViewById(R.id.icFilter);
        lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText(getActivity().getResources().getString(R.string.home));
        imgSearchHome = (ImageView) view.findViewById(R.id.imgSearchHome);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Four tabs whose positions 0 to 3 match the wView values used by setView and setReLoad.
        tabLayout.addTab(tabLayout.newTab().setText("\u062c\u062f\u064a\u062f"));
        tabLayout.addTab(tabLayout.newTab().setText("\u0634\u0627\u0626\u0639"));
        tabLayout.addTab(tabLayout.newTab().setText("\u0645\u062a\u0627\u0628\u0639"));
        tabLayout.addTab(tabLayout.newTab().setText("\u0642\u0631\u064a\u0628"));
        // The listener is attached after the tabs are added, so the first tab being selected
        // during setup fires no fetch; the first load comes from onResume.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // The filter icon that opens the sort dialog is shown only on tabs 0 and 2;
                    // tabs 1 and 3 hide it.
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
        // On a rebuilt view the old rows are dropped, and onResume then loads them again.
        if (arrAds == null) {
            arrAds = new ArrayList<>();
        } else {
            arrAds.clear();
        }
        adapterReal = new AdsAdapter(self, arrAds);
        mListView.setAdapter(adapterReal);
        initControl();
        initMenuButton(view);
    }

    /**
     * Fetches with the parameter before storing it in this.wView, so the request uses the new tab
     * even though the field still holds the old one during the call. The sort key is cleared and
     * the stored name direction set to "", so the next name sort in setSortBy starts with "asc".
     */
    public void setView(final int wView) {
        resetData();
        this.mSortBy = "";
        this.mSortTypeName = "";
        if (wView == 0) {
            // Page is always 1 here because resetData has just run.
            getRecent(true, this.mSortBy, "", currentPage);
        } else if (wView == 1) {
            getPopular(true, this.mSortBy, "", currentPage);
        } else if (wView == 2) {
            getFollow(true, this.mSortBy, "", currentPage);
        } else if (wView == 3) {
            getNearBy(currentPage);
        }
        this.wView = wView;
    }

    @Override
    public void onResume() {
        // The tracker is made once and kept, and getNearBy reads it, so the nearby tab needs
        // onResume to have run first.
        super.onResume();
        if (gps == null)
            gps = new GPSTracker(self);
        // When the tracker reports that location is unavailable, only its settings alert is shown
        // and no list is fetched on this resume.
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
        } else {
            // Refetches the current tab from page 1 on every resume, dropping any pages already
            // loaded and any active sort.
            setView(wView);
        }
    }


    /**
     * Toggles the chosen key's direction from its stored value: "asc" becomes "desc" with an up
     * arrow, and anything else, including "" or "desc", becomes "asc" with a down arrow. For
     * example, from mSortTypeName "desc" the first tap on name sends "asc", and a second tap sends
     * "desc". The fetch methods save the new direction only when the network is available. Any
     * wView other than 0 or 1 goes to getFollow.
     */
    public void setSortBy(final String sortBy) {
        resetData();
        if (sortBy.equals("1")) {
            if (mSortTypeName.equals("asc")) {
                if (wView == 0) {
                    getRecent(true, sortBy, "desc", currentPage);
                } else if (wView == 1) {
                    getPopular(true, sortBy, "desc", currentPage);
                } else {
                    getFollow(true, sortBy, "desc", currentPage);
                }
                // The arrow images exist only after showSortDialog has built the dialog, and this
                // method runs only from that dialog's rows.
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
        } else if (sortBy.equals("2")) {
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
        } else if (sortBy.equals("3")) {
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
        // Closes the dialog whatever key was chosen, even if the request was not sent because the
        // device is offline.
        mSortDialog.dismiss();
    }

    /**
     * Builds the dialog and binds its three rows to sort keys "1", "2" and "3" only on first use;
     * later calls reuse the same dialog and arrow views, so the arrows keep the last direction
     * chosen.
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
                public void onClick(View v) {
                    setSortBy("1");
                }
            });
            mByDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSortBy("2");
                }
            });
            mByView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSortBy("3");
                }
            });
        }
        if (!mSortDialog.isShowing()) {
            mSortDialog.show();
        }
    }


    /**
     * Must run before any page-1 fetch because success callbacks append to arrAds instead of
     * replacing it; resetting maxpage to 0 also blocks loadMore until the new first page reports
     * its count.
     */
    private void resetData() {
        this.maxpage = 0;
        this.currentPage = 1;
        arrAds.clear();
    }

    /**
     * Advances the page before checking it against maxpage. With maxpage 3 and currentPage 3, the
     * page becomes 4, the end-of-data toast shows, and no request is sent. While maxpage is still
     * 0, every pull-up stops here. currentPage stays advanced after this check; a failed request
     * rolls it back, and offline it is not advanced at all.
     */
    private void loadMore() {
        if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
            mSwProperties.setRefreshing(false);
            Toast.makeText(self, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            return;
        }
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
        // Detaches the adapter from the list before the fragment is destroyed.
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
        // A top swipe starts again from page 1; any other direction, the bottom swipe, asks for
        // the next page.
        mSwProperties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    reload();
                } else {
                    loadMore();
                }
            }
        });
        // Casts the host to MainActivity, so this fragment must be hosted by that activity for the
        // search icon to work.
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
     * Sends the "recent" list request. The sort key and direction are stored first so setReLoad
     * and later loadMore calls repeat them, but only when online; offline only a toast is shown.
     * Any exception raised while building the request is printed and ignored.
     */
    private void getRecent(final boolean showLoading, final String sortBy, final String sortType, int page) {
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
                // userId stays an empty string when no user info is stored and is passed on that
                // way.
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals("")) {
                    userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                }
                ModelManager.getAllEstate(self, sortBy, sortType, userId, "recent", page, showLoading, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String json = (String) object;
                        ArrayList<AdsObj> arrAdsTemp = JSONParser.getListAds(json);
                        // maxpage is overwritten by every successful response, so it always
                        // reflects the latest page count the server sent.
                        maxpage = JSONParser.getAllPage(json);
                        // An empty page shows the end-of-data toast but keeps earlier rows; the
                        // list or the empty label is chosen from the total row count, not from
                        // this page alone.
                        if (arrAdsTemp.size() > 0) {
                            arrAds.addAll(arrAdsTemp);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(self, self.getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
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
                    public void onError(VolleyError error) {
                        // Undoes the advance made by loadMore so the same page is asked for on the
                        // next pull-up; page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(self, self.getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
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
     * Same flow as getRecent but asks for the "popular" list; it is called from tab 1 and from
     * setSortBy when wView is 1.
     */
    private void getPopular(final boolean showLoading, final String sortBy, final String sortType, int page) {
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
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals("")) {
                    userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                }
                ModelManager.getAllEstate(self, sortBy, sortType, userId, "popular", page, showLoading, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String json = (String) object;
                        ArrayList<AdsObj> arrAdsTemp = JSONParser.getListAds(json);
                        maxpage = JSONParser.getAllPage(json);
                        if (arrAdsTemp.size() > 0) {
                            arrAds.addAll(arrAdsTemp);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(self, self.getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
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
                    public void onError(VolleyError error) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(self, self.getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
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
     * Same flow as getRecent but asks for the "followed" list; setSortBy also routes every wView
     * other than 0 or 1 here.
     */
    private void getFollow(final boolean showLoading, final String sortBy, final String sortType, int page) {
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
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals("")) {
                    userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
                }
                ModelManager.getAllEstate(self, sortBy, sortType, userId, "followed", page, showLoading, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String json = (String) object;
                        ArrayList<AdsObj> arrAdsTemp = JSONParser.getListAds(json);
                        maxpage = JSONParser.getAllPage(json);
                        if (arrAdsTemp.size() > 0) {
                            arrAds.addAll(arrAdsTemp);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(self, self.getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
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
                    public void onError(VolleyError error) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(self, self.getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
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
     * Sends the tracker's current latitude and longitude as strings together with the page, always
     * with loading shown and without any sort parameters. It reads gps directly, so onResume must
     * have created the tracker first. Unlike the other fetch methods, exceptions are caught only
     * inside the success callback.
     */
    public void getNearBy(int page) {
        String latitude = gps.getLatitude() + "";
        String longitude = gps.getLongitude() + "";
        String userId = "";
        if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null && !PreferencesManager.getInstance(getActivity()).getUserInfo().equals("")) {
            userId = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
        }
        if (NetworkUtil.checkNetworkAvailable(getContext())) {
            // Passes getContext rather than self, while the callbacks still use self for their
            // toasts.
            ModelManager.getListNearby(getContext(), latitude, longitude, true, userId, page, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        String json = (String) object;
                        ArrayList<AdsObj> arrAdsTemp = JSONParser.getListAds(json);
                        maxpage = JSONParser.getAllPage(json);
                        if (arrAdsTemp.size() > 0) {
                            arrAds.addAll(arrAdsTemp);
                            adapterReal.notifyDataSetChanged();
                        } else {
                            Toast.makeText(self, self.getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        }
                        if (arrAds.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        mSwProperties.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On error a different message is shown from the other tabs.
                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mSwProperties.setRefreshing(false);
                    Toast.makeText(self, self.getResources().getString(R.string.message_have_some_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so broadcasts no longer reach this fragment
        // once its view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }
}
