/*
 * Lists the logged-in user's bookmarked ads, fetched page by page through
 * ModelManager.getMyBooknark and appended into one list shared with an AdsAdapter. The sort dialog
 * and the swipe layout both call setData, which records the chosen sort key and direction in
 * fields so later pulls repeat the same order. Pulling from the top restarts at page 1 with an
 * empty list, pulling from the bottom asks for the next page, and a failed load steps the page
 * back. Controls and loading are set up only when stored user info exists, both at creation and
 * whenever the fragment is shown again.
 */
package com.mirenex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.adapter.AdsAdapter;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment {

    private TextViewOpenSansRegular lblMessageLogin;
    /**
     * Backing list shared by reference with adapterReal, so it is cleared and filled in place
     * rather than replaced.
     */
    private ArrayList<AdsObj> arrBookmark;
    private AdsAdapter adapterReal;
    private ListView mListView;
    private SwipyRefreshLayout mSwProperties;
    private TextViewOpenSansRegular lblNoData;
    private ImageView icFilter;

    private RelativeLayout mByName;
    private RelativeLayout mByDate;
    private RelativeLayout mByView;
    private ImageView mImgSortName;
    private ImageView mImgSortDate;
    private ImageView mImgSortView;
    /**
     * Built on first use and then reused, so the sort row listeners are attached only once.
     */
    private Dialog mSortDialog;

    /**
     * Page number sent with each request, starting at 1; bottom pulls raise it and every reset
     * returns it to 1.
     */
    private int currentPage = 1;
    /**
     * Last sort key sent: empty for the default order, or 1, 2 or 3 from the name, date or view
     * rows of the sort dialog.
     */
    private String mSortBy = "";
    /**
     * Each sort key keeps its own last direction, and all start at desc, so the first tap on any
     * row asks for asc.
     */
    private String mSortTypeName = "desc";
    private String mSortTypeDate = "desc";
    private String mSortTypeView = "desc";

    public FavoriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        initUI(rootView);
        // Without stored user info nothing is wired or loaded, because setData reads the user id
        // from it.
        if (preferenceManager.getUserInfo() != null) {
            initMapButton(rootView);
            initControl();
            setData(true, "", "");
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initUI(View rootView) {

        initMenuButton(rootView);

        mListView = (ListView) rootView.findViewById(R.id.lsvRealEstate);
        mSwProperties = (SwipyRefreshLayout) rootView.findViewById(R.id.sw_properties);

        lblNoData = (TextViewOpenSansRegular) rootView.findViewById(R.id.lblNoData);
        lblMessageLogin = (TextViewOpenSansRegular) rootView.findViewById(R.id.lblMessageLogin);
        icFilter = (ImageView) rootView.findViewById(R.id.icLoadMore);

        // Reusing the existing list keeps it the same object the new adapter is built on, and
        // clearing it makes a recreated view start empty.
        if (arrBookmark == null) {
            arrBookmark = new ArrayList<>();
        } else {
            arrBookmark.clear();
        }
        adapterReal = new AdsAdapter(self, arrBookmark);
        mListView.setAdapter(adapterReal);
    }

    private void showSortDialog() {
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
                    resetData();
                    // Each tap flips that key's direction. With mSortTypeName at its starting
                    // desc, the tap sends 1 with asc and setData stores asc, so the next tap sends
                    // desc. resetData runs first, so the results start again from page 1 in an
                    // empty list.
                    if (mSortTypeName.equals("asc")) {
                        setData(true, "1", "desc");
                        // The arrow points up for desc and down for asc.
                        mImgSortName.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        setData(true, "1", "asc");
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
                        setData(true, "2", "desc");
                        mImgSortDate.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        setData(true, "2", "asc");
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
                        setData(true, "3", "desc");
                        mImgSortView.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        setData(true, "3", "asc");
                        mImgSortView.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });
        }
        // Keeps the reused dialog from being shown again while it is already open.
        if (!mSortDialog.isShowing()) {
            mSortDialog.show();
        }
    }


    private void initControl() {
        icFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        mSwProperties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Without a connection, the spinner is stopped here and no request is made.
                if (NetworkUtil.checkNetworkAvailable(getActivity())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        resetData();
                        // The stored key picks which direction field is sent again, so a refresh
                        // keeps the current order.
                        if (mSortBy.equals("")) {
                            setData(false, mSortBy, "");
                        } else if (mSortBy.equals("1")) {
                            setData(false, mSortBy, mSortTypeName);
                        } else if (mSortBy.equals("2")) {
                            setData(false, mSortBy, mSortTypeDate);
                        } else if (mSortBy.equals("3")) {
                            setData(false, mSortBy, mSortTypeView);
                        }
                    } else {
                        // The page advances before the request; a failed load rolls it back, so
                        // the next pull asks for the same page again.
                        currentPage += 1;
                        if (mSortBy.equals("")) {
                            setData(false, mSortBy, "");
                        } else if (mSortBy.equals("1")) {
                            setData(false, mSortBy, mSortTypeName);
                        } else if (mSortBy.equals("2")) {
                            setData(false, mSortBy, mSortTypeDate);
                        } else if (mSortBy.equals("3")) {
                            setData(false, mSortBy, mSortTypeView);
                        }
                    }
                } else {
                    mSwProperties.setRefreshing(false);
                    Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void resetData() {
        // Returns paging to page 1 and empties the shared list, notifying the adapter so the old
        // rows disappear before the new request answers.
        currentPage = 1;
        arrBookmark.clear();
        adapterReal.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it reloads from page 1 with the default order, so
        // an earlier sort choice is not reused.
        if (!hidden) {
            if (arrBookmark == null) {
                arrBookmark = new ArrayList<>();
            }
            if (adapterReal == null) {
                adapterReal = new AdsAdapter(getActivity(), arrBookmark);
            }
            resetData();
            if (preferenceManager.getUserInfo() != null) {
                // Wired here too, for a user who logged in after this fragment was created.
                initMapButton(getView());
                initControl();
                setData(true, "", "");
            }
        }
    }

    /**
     * Stores the sort key, and the direction in that key's field, before the request, so swipe
     * refreshes built from these fields repeat the same order. Example: setData(true, "2", "asc")
     * sets mSortBy to 2 and mSortTypeDate to asc, then requests page currentPage. Taps pass
     * showDialog as true and pulls pass false.
     */
    private void setData(boolean showDialog, String sortBy, String sortType) {
        if (NetworkUtil.checkNetworkAvailable(getActivity())) {
            mSortBy = sortBy;
            // Reads the user id with no null check, so every caller first confirms that user info
            // is stored.
            String userId = preferenceManager.getUserInfo().getUser_id();

            if (sortBy.equals("1")) {
                mSortTypeName = sortType;
            } else if (sortBy.equals("2")) {
                mSortTypeDate = sortType;
            } else if (sortBy.equals("3")) {
                mSortTypeView = sortType;
            }
            ModelManager.getMyBooknark(self, userId, sortType, sortBy, currentPage, showDialog, new ModelManagerListener() {
                @Override
                public void onError(VolleyError error) {
                    // The rollback never goes below 1. Example: a bottom pull raises page 2 to 3;
                    // if that load fails, the page returns to 2.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mSwProperties.setRefreshing(false);
                    Toast.makeText(self, self.getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object json) {
                    String response = (String) json;
                    ArrayList<AdsObj> listBookmark = JSONParser.getListAds(response);

                    // An empty page keeps the rows already shown and only reports that there is no
                    // more data. The page counter is not rolled back, so the next bottom pull asks
                    // for the page after it.
                    if (listBookmark.size() > 0) {
                        arrBookmark.addAll(listBookmark);
                        adapterReal.notifyDataSetChanged();
                    } else {
                        Toast.makeText(self, self.getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                    }
                    // Visibility follows the whole list rather than the latest page, so the
                    // no-data label appears only when nothing at all is loaded.
                    if (arrBookmark.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        lblNoData.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        lblNoData.setVisibility(View.VISIBLE);
                    }
                    mSwProperties.setRefreshing(false);
                }
            });
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }


    }

}
