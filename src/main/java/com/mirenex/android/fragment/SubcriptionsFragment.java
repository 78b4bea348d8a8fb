/*
 * Shows the stored user's subscriptions as a paged list. The list reloads from page 1 each time
 * the fragment is shown again and on a top swipe, and a bottom swipe fetches the next page.
 * refresh and loadMore only adjust currentPage and the shared arrSubcriptions list;
 * getListSubscription then requests that page for myProfile's user id and appends the parsed rows.
 * maxPage comes from each successful response and bounds loadMore. myProfile is set only by
 * initData, which must run before any load.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.adapter.SubcriptionsAdapter;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.SubscriptionObj;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class SubcriptionsFragment extends BaseFragment {

    private TextViewOpenSansSemibold lblTitle;
    private TextViewOpenSansRegular lblNoData;
    private ArrayList<SubscriptionObj> arrSubcriptions;
    private ImageView icRefresh, icMapHome;
    private SwipyRefreshLayout swSubcription;
    private SubcriptionsAdapter subcriptionsAdapter;
    private ListView lsvSubcriptions;
    private UserObj myProfile;
    /**
     * currentPage is the last page requested. maxPage stays 0 until a response reports it, so a
     * bottom swipe before any load only shows the no-more-data toast.
     */
    private int currentPage = 0, maxPage = 0;

    public SubcriptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_subcriptions, container, false);

        initUI(view);
        initMenuButton(view);
        initControl();

        return view;
    }

    public void initData() {
        currentPage = 0;
        myProfile = getMainActivity().preferenceManager.getUserInfo();
    }

    @Override
    public void initUI(View view) {
        icMapHome = (ImageView) view.findViewById(R.id.icMapHome);
        icMapHome.setVisibility(View.GONE);
        icRefresh = (ImageView) view.findViewById(R.id.icLoadMore);
        icRefresh.setVisibility(View.GONE);
        swSubcription = (SwipyRefreshLayout) view.findViewById(R.id.sw_agent);

        lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
        lblTitle.setText(getActivity().getResources().getString(R.string.my_subscription));

        lblNoData = (TextViewOpenSansRegular) view.findViewById(R.id.lblNoData);

        // The adapter wraps this same list, so later code changes it in place and only calls
        // notifyDataSetChanged.
        arrSubcriptions = new ArrayList<>();
        subcriptionsAdapter = new SubcriptionsAdapter(getActivity(), arrSubcriptions);
        lsvSubcriptions = (ListView) view.findViewById(R.id.lsvSubcriptions);
        lsvSubcriptions.setAdapter(subcriptionsAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh(true);
        }
    }

    public void initControl() {
        // A top pull reloads from page 1 and any other direction loads the next page; both pass
        // false, so no progress dialog is requested.
        swSubcription.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    refresh(false);
                } else {
                    loadMore(false);
                }
            }
        });

    }

    /**
     * Clears the list and resets the page before the request, so a failed reload leaves the list
     * empty. Without network it stops the swipe indicator, because no callback will do it.
     */
    private void refresh(boolean showProgess) {
        if (NetworkUtil.checkNetworkAvailable(getContext())) {
            currentPage = 1;
            arrSubcriptions.clear();
            subcriptionsAdapter.notifyDataSetChanged();
            getListSubscription(showProgess);
        } else {
            showToast(getResources().getString(R.string.no_connection));
            swSubcription.setRefreshing(false);
        }
    }

    /**
     * Increments first, then checks the bound. Example: with maxPage 3 and currentPage 3 it
     * becomes 4, shows no-more-data and sends nothing; currentPage stays 4 until refresh sets it
     * back to 1.
     */
    private void loadMore(boolean showProgess) {
        if (NetworkUtil.checkNetworkAvailable(getContext())) {
            currentPage++;
            if (currentPage > maxPage) {
                showToast(getResources().getString(R.string.no_more_data_to_show));
                if (swSubcription.isRefreshing()) {
                    swSubcription.setRefreshing(false);
                }
            } else {
                getListSubscription(showProgess);
            }
        } else {
            showToast(getResources().getString(R.string.no_connection));
            swSubcription.setRefreshing(false);
        }
    }

    private void getListSubscription(boolean showProgess) {
        ModelManager.getListSubscription(getActivity(), myProfile.getUser_id(), "" + currentPage, showProgess, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                String response = (String) object;
                if (JSONParser.getStatus(response)) {
                    lsvSubcriptions.setVisibility(View.VISIBLE);
                    lblNoData.setVisibility(View.GONE);
                    // Rows are appended, so each page follows the pages already shown.
                    arrSubcriptions.addAll(JSONParser.parseListSubscription(response));
                    subcriptionsAdapter.notifyDataSetChanged();
                    // maxPage is updated from every successful page.
                    maxPage = JSONParser.getPage(response);

                    // An empty list after appending means the whole result is empty, not just this
                    // page.
                    if (arrSubcriptions.size() == 0) {
                        lsvSubcriptions.setVisibility(View.GONE);
                        lblNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A false status hides the list even when earlier pages are loaded.
                    lsvSubcriptions.setVisibility(View.GONE);
                    lblNoData.setVisibility(View.VISIBLE);
                }
                if (swSubcription.isRefreshing()) {
                    swSubcription.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Steps back so the failed page is requested again on the next bottom swipe; for
                // example, if page 3 fails, currentPage becomes 2 and the next loadMore asks for 3
                // again. Page 1 stays 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                showToast(getResources().getString(R.string.message_have_some_error));
                if (swSubcription.isRefreshing()) {
                    swSubcription.setRefreshing(false);
                }
            }
        });
    }

}
