/*
 * Shows a paged, pull-to-refresh list of sellers in two tabs: all sellers (wView 0) and those the
 * signed-in user follows (wView 1). Both lists are fetched through ModelManager, parsed by
 * JSONParser and appended to the one arrAgent list behind a SellerAdapter. Tab changes and
 * onResume go through setView or refresh, which reset paging and fetch page 1. A top pull reloads
 * from page 1, while a bottom pull steps currentPage toward maxpage and resends the stored sort
 * key and direction. Name search and the sort dialog store their choices in fields so later page
 * loads repeat them, and follow taps come back from the adapter through onclick to followAgent.
 */
package com.mirenex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.adapter.SellerAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.interfaces.AdapterListener;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AgentObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * Implements the adapter's follow callback; every SellerAdapter built here registers this fragment
 * again through setonClickFollow, so taps keep arriving after each rebuild.
 */
public class FragmentListAgent extends BaseFragment implements AdapterListener.onClickFollow {

    private EditText mTxtSearch;
    private ImageView mImgSearch;

    private ListView mListView;
    private SwipyRefreshLayout mSwAgent;
    private SellerAdapter adapterAgent;
    /**
     * The one list shared by every adapter instance and every fetch callback. It is created once
     * and later only cleared or appended to, so fetch callbacks and resetData always work on the
     * same object the adapter shows.
     */
    private ArrayList<AgentObj> arrAgent;

    /**
     * One-based page number sent with each list request. A bottom pull raises it before
     * requesting, and the error callbacks lower it again (never below 1) so the same page can be
     * pulled again.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response. A bottom pull that pushes currentPage past it
     * shows a toast and sends nothing; after setView sets it to 0, a bottom pull makes currentPage
     * 2, which is greater than 0, so nothing loads until a response sets it again.
     */
    private int maxpage = 0;
    /** Name of the last search, sent as filter when its further pages are loaded; "" for none. */
    private String mSellerName = "";
    /**
     * Built on the first showSortDialog call and reused after that, along with the row and icon
     * fields it fills.
     */
    private Dialog mSortDialog;

    /**
     * Sort key of the last request: "" for none, or one of the codes the sort dialog rows send
     * ("1", "8", "10", "11", "12", "13"). The swipe handler branches on it to resend the same key.
     */
    private String mSortBy = "";
    /**
     * Last direction sent for key "1". This field and the three below are each overwritten only
     * when a request uses their key, so every key keeps its own direction. The dialog flips from
     * the stored value: "asc" gives "desc", and any other value gives "asc".
     */
    private String mSortTypeName = "desc";
    private String mSortTypeRegistered = "desc";
    private String mSortTypeVerified = "desc";
    private String mSortTypeNumberOfAds = "desc";

    /**
     * Arrow icons in the sort dialog; each one changes only when its own row is clicked.
     */
    private ImageView mImgSortName;
    private ImageView mImgSortRegistered;
    private ImageView mImgSortVerified;
    private ImageView mImgSortNumberOfAds;

    /**
     * Clickable rows of the sort dialog. Each has one listener that clears the list and requests
     * page 1 of the seller list.
     */
    private RelativeLayout byNameAsc;
    private RelativeLayout byRegisteredAsc;
    private RelativeLayout byVerifiedAsc;
    private RelativeLayout byAdsAsc;
    private RelativeLayout byIndividual;
    private RelativeLayout byCompany;
    /**
     * Shown instead of the list whenever arrAgent is empty after a load.
     */
    private TextViewOpenSansRegular lblNoData;

    /**
     * Active tab, 0 for sellers and 1 for followed sellers. setView sets it, and the swipe
     * handler, onResume and followAgent read it to choose a request or a row update.
     */
    private int wView = 0;
    private TabLayout tabLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; initUI must run before the view is
        // returned, because the listeners and adapter it sets up are needed as soon as onResume
        // fetches.
        View rootView = inflater.inflate(R.layout.fragment_list_agent, container, false);
        initUI(rootView);
        // onCreateView sets the page to 1 again after initUI.
        currentPage = 1;
        return rootView;
    }

    @Override
    public void initUI(View rootView) {
        mTxtSearch = (EditText) rootView.findViewById(R.id.txt_search);
        mImgSearch = (ImageView) rootView.findViewById(R.id.img_search);
        mListView = (ListView) rootView.findViewById(R.id.lsvAgent);
        mSwAgent = (SwipyRefreshLayout) rootView.findViewById(R.id.sw_agent);
        lblNoData = (TextViewOpenSansRegular) rootView.findViewById(R.id.lblNoData);
        tabLayout  = (TabLayout) rootView.findViewById(R.id.tabs);
        // Tabs are added in this order so that position 0 and position 1 match the wView values
        // setView uses.
        tabLayout.addTab(tabLayout.newTab().setText("المعلنين"));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.follow)));

        tabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(final TabLayout.Tab tab) {
                        // Branches on the selected position rather than the tab argument. Either
                        // branch resets paging and sort state and fetches page 1 of that tab.
                        if(tabLayout.getSelectedTabPosition() == 0) {
                            setView(0);

                        }else if (tabLayout.getSelectedTabPosition() == 1) {
                            setView(1);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                }
        );
        // The fragment instance can outlive its view, so an existing list is cleared rather than
        // replaced; any reference to it stays valid.
        if (arrAgent == null) {
            arrAgent = new ArrayList<>();
        } else {
            arrAgent.clear();
        }
        adapterAgent = new SellerAdapter(getActivity(), arrAgent);
        adapterAgent.setonClickFollow(this);
        mListView.setAdapter(adapterAgent);

        // initControl attaches listeners to mTxtSearch, mImgSearch and mSwAgent, so it must run
        // after those views are found above.
        initControl();
        initMenuButton(rootView);

        // The first page is loaded by refresh() in onResume.
    }

    /**
     * Only the page, the items and the searched name are reset, and the adapter is told. maxpage
     * and the sort fields stay as they are, and callers decide whether to clear them.
     */
    private void resetData() {
        currentPage = 1;
        arrAgent.clear();
        adapterAgent.notifyDataSetChanged();
        mSellerName = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the active tab, unsorted, from page 1, whatever sort was active
        // before.
        if (wView == 0) {
            refresh();
        } else {
            setView(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }



    public void setView(int view) {
        // Clears items, page and name filter, then the sort key and page count. The name direction
        // is set to "", so the next name sort sends "asc"; the other three directions keep their
        // values.
        resetData();
        mSortBy = "";
        mSortTypeName = "";
        maxpage = 0;
        currentPage = 1;
        if (view == 0) {
            getListAgent(true, mSortBy,"");
            mTxtSearch.setText("");
        } else if (view == 1) {

            // The follow list needs a signed-in user. Without one, no request is sent: the list is
            // emptied, the adapter rebuilt, the no-data label shown and a toast raised.
            if( PreferencesManager.getInstance(self).getUserInfo()!=null){
                mTxtSearch.setText("");
                getListFollow(true, mSortBy,"");

            }else{
                resetData();
                adapterAgent = new SellerAdapter(getActivity(), arrAgent);
                adapterAgent.setonClickFollow(this);
                mListView.setAdapter(adapterAgent);
                // arrAgent was just cleared by resetData, so this branch always shows the no-data
                // label.
                if (arrAgent.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    lblNoData.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    lblNoData.setVisibility(View.VISIBLE);
                }
                Toast.makeText(self, getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
            }
            }

        // Set even when the follow tab shows empty for a signed-out user, so later pulls and
        // resumes target the follow tab.
        wView = view;
    }
 public void initControl() {

        // Both the search button and the keyboard search action call searchAgent with the same
        // arguments.
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Search always sends the current sort key with an empty direction, from page 1.
                searchAgent(true,mSortBy,"");
            }
        });

        mTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchAgent(true,mSortBy,"");
                    return true;
                }
                return false;
            }
        });

        mSwAgent.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Offline pulls stop the spinner and show a toast, leaving page and list
                // untouched.
                if (NetworkUtil.checkNetworkAvailable(getActivity())) {
                    // Top pull: resetData clears items, page and name filter, so a reload after a
                    // search loses the filter. The stored key is resent with its own direction and
                    // no loading dialog; keys "", "12" and "13" send an empty direction.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        resetData();

                            // Chooses the seller request for tab 0 and the follow request
                            // otherwise, with the same key-to-direction mapping in both branches.
                            if (wView == 0){
                                if (mSortBy.equals("")) {
                                    getListAgent(false, mSortBy, "");
                                } else if (mSortBy.equals("1")) {
                                    getListAgent(false, mSortBy, mSortTypeName);
                                } else if (mSortBy.equals("8")) {
                                    getListAgent(false, mSortBy, mSortTypeRegistered);
                                } else if (mSortBy.equals("10")) {
                                    getListAgent(false, mSortBy, mSortTypeVerified);
                                } else if (mSortBy.equals("11")) {
                                    getListAgent(false, mSortBy, mSortTypeNumberOfAds);
                                } else if (mSortBy.equals("12")) {
                                    getListAgent(false, mSortBy, "");
                                } else if (mSortBy.equals("13")) {
                                    getListAgent(false, mSortBy, "");
                                }
                            }else {
                                if (mSortBy.equals("")) {
                                    getListFollow(false, mSortBy, "");
                                } else if (mSortBy.equals("1")) {
                                    getListFollow(false, mSortBy, mSortTypeName);
                                } else if (mSortBy.equals("8")) {
                                    getListFollow(false, mSortBy, mSortTypeRegistered);
                                } else if (mSortBy.equals("10")) {
                                    getListFollow(false, mSortBy, mSortTypeVerified);
                                } else if (mSortBy.equals("11")) {
                                    getListFollow(false, mSortBy, mSortTypeNumberOfAds);
                                } else if (mSortBy.equals("12")) {
                                    getListFollow(false, mSortBy, "");
                                } else if (mSortBy.equals("13")) {
                                    getListFollow(false, mSortBy, "");
                                }

                            }

                    } else {
                        // Bottom pull: the page is raised before the check. For example, with
                        // maxpage 3 and currentPage 3, currentPage becomes 4, which is greater
                        // than 3, so only the toast shows and currentPage stays at 4 until a
                        // reset.
                        currentPage = currentPage + 1;
                        if (currentPage > maxpage) {
                            if (mSwAgent.isRefreshing()) {
                                mSwAgent.setRefreshing(false);
                            }
                            Toast.makeText(self, getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        } else {
                            // Loads the next page with the stored key and direction; the callbacks
                            // append it to the items already shown.
                            if (wView == 0){
                                if (mSortBy.equals("")) {
                                    getListAgent(false, mSortBy, "");
                                } else if (mSortBy.equals("1")) {
                                    getListAgent(false, mSortBy, mSortTypeName);
                                } else if (mSortBy.equals("8")) {
                                    getListAgent(false, mSortBy, mSortTypeRegistered);
                                } else if (mSortBy.equals("10")) {
                                    getListAgent(false, mSortBy, mSortTypeVerified);
                                } else if (mSortBy.equals("11")) {
                                    getListAgent(false, mSortBy, mSortTypeNumberOfAds);
                                } else if (mSortBy.equals("12")) {
                                    getListAgent(false, mSortBy, "");
                                } else if (mSortBy.equals("13")) {
                                    getListAgent(false, mSortBy, "");
                                }
                            }else {
                                if (mSortBy.equals("")) {
                                    getListFollow(false, mSortBy, "");
                                } else if (mSortBy.equals("1")) {
                                    getListFollow(false, mSortBy, mSortTypeName);
                                } else if (mSortBy.equals("8")) {
                                    getListFollow(false, mSortBy, mSortTypeRegistered);
                                } else if (mSortBy.equals("10")) {
                                    getListFollow(false, mSortBy, mSortTypeVerified);
                                } else if (mSortBy.equals("11")) {
                                    getListFollow(false, mSortBy, mSortTypeNumberOfAds);
                                } else if (mSortBy.equals("12")) {
                                    getListFollow(false, mSortBy, "");
                                } else if (mSortBy.equals("13")) {
                                    getListFollow(false, mSortBy, "");
                                }
                            }

                        }
                    }
                } else {
                    // Stops the spinner the pull started, since no request will end it.
                    mSwAgent.setRefreshing(false);
                    Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Builds the dialog and its listeners once. Every row clears the list, calls getListAgent for
     * page 1 with the loading dialog, whichever tab is shown, then dismisses the dialog.
     */
    private void showSortDialog() {
        if (mSortDialog == null) {
            mSortDialog = new Dialog(getActivity());
            mSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSortDialog.setContentView(R.layout.dialog_sort_agent);

            byNameAsc = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_name_asc);
            byRegisteredAsc = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_registered_asc);
            byVerifiedAsc = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_verified_asc);
            byAdsAsc = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_number_ads_asc);
            byIndividual = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_individual);
            byCompany = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_company);

            mImgSortName = (ImageView) mSortDialog.findViewById(R.id.ic_sort_name_asc);
            mImgSortRegistered = (ImageView) mSortDialog.findViewById(R.id.ic_sort_registered_asc);
            mImgSortVerified = (ImageView) mSortDialog.findViewById(R.id.ic_sort_verified_asc);
            mImgSortNumberOfAds = (ImageView) mSortDialog.findViewById(R.id.ic_sort_number_ads_asc);

            byNameAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // resetData also drops the name filter, so the chosen sort applies to the
                    // unfiltered seller list.
                    resetData();
                    // Flips the stored direction: "asc" sends "desc" with the up arrow; "desc" or
                    // "" sends "asc" with the down arrow. getListAgent stores the sent value
                    // before requesting, so the next click flips it back.
                    if (mSortTypeName.equals("asc")) {
                        getListAgent(true, "1", "desc");
                        mImgSortName.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getListAgent(true, "1", "asc");
                        mImgSortName.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });

            byRegisteredAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetData();
                    if (mSortTypeRegistered.equals("asc")) {
                        getListAgent(true, "8", "desc");
                        mImgSortRegistered.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getListAgent(true, "8", "asc");
                        mImgSortRegistered.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });

            byVerifiedAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetData();
                    if (mSortTypeVerified.equals("asc")) {
                        getListAgent(true, "10", "desc");
                        mImgSortVerified.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getListAgent(true, "10", "asc");
                        mImgSortVerified.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });

            byAdsAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetData();
                    if (mSortTypeNumberOfAds.equals("asc")) {
                        getListAgent(true, "11", "desc");
                        mImgSortNumberOfAds.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getListAgent(true, "11", "asc");
                        mImgSortNumberOfAds.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });

            // Keys "12" and "13" carry no direction, so these rows don't toggle and change no
            // arrow.
            byIndividual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetData();
                    getListAgent(true, "12","");
                    mSortDialog.dismiss();
                }
            });

            byCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetData();
                    getListAgent(true, "13", "");
                    mSortDialog.dismiss();
                }
            });
        }

        // Prevents a second show call while the dialog is already open.
        if (!mSortDialog.isShowing()) mSortDialog.show();

    }

    /**
     * Requests the current page of followed sellers when online. The key and direction are stored
     * before the request, so swipe handlers replay them even if it fails. A successful response
     * must pass JSONParser.isSuccess before it is parsed and appended; otherwise the server's
     * error message is shown.
     */
    public void getListFollow(boolean showDialog, String sortBy, String sortType) {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            mSortBy = sortBy;
            if (sortBy.equals("1")) {
                mSortTypeName = sortType;
            } else if (sortBy.equals("8")) {
                mSortTypeRegistered = sortType;
            } else if (sortBy.equals("10")) {
                mSortTypeVerified = sortType;
            } else if (sortBy.equals("11")) {
                mSortTypeNumberOfAds = sortType;
            }

            // Sends an empty user id when no user info is stored.
            String userId = PreferencesManager.getInstance(getActivity()).getUserInfo() != null ? PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id() : "";

            ModelManager.getListFollow(getActivity(), sortBy, sortType, userId, currentPage, showDialog, new ModelManagerListener() {
                @Override
                public void onError(VolleyError error) {
                    // Undoes the page step of a failed bottom pull, so the same page is requested
                    // on the next pull; page 1 stays 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    showToast(getString(R.string.message_have_some_error));
                }

                @Override
                public void onSuccess(Object object) {
                    String json = (String) object;
                    if (JSONParser.isSuccess(json)) {
                        ArrayList<AgentObj> arrFollow = JSONParser.getListAgent(json);
                        maxpage = JSONParser.getAllPage(json);
                        // An empty page leaves the current items in place and shows a toast; list
                        // and label visibility then follow the total item count, not this page.
                        if (arrFollow.size() > 0) {
                            arrAgent.addAll(arrFollow);
                            // The adapter is rebuilt over the same list rather than notified, and
                            // the new instance must be given this fragment as its follow listener
                            // again.
                            adapterAgent = new SellerAdapter(getActivity(), arrAgent);
                            adapterAgent.setonClickFollow(FragmentListAgent.this);
                            mListView.setAdapter(adapterAgent);
                        } else {
                            mSwAgent.setRefreshing(false);
                            Toast.makeText(getActivity(), getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        }
                        if (arrAgent.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        mSwAgent.setRefreshing(false);
                    } else {
                        showToast(JSONParser.getMessageError(json));
                        mSwAgent.setRefreshing(false);
                    }

                }
            });
        } else {
            mSwAgent.setRefreshing(false);
            Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches sellers by the trimmed text of the search box, always from page 1. The sort key and
     * direction are stored before the text is checked, so they change even when no request is
     * sent.
     */
    private void searchAgent(boolean showDialog,String sortBy, String sortType) {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            String sellerName = mTxtSearch.getText().toString().trim();
            mSortBy = sortBy;
            if (sortBy.equals("1")) {
                mSortTypeName = sortType;
            } else if (sortBy.equals("8")) {
                mSortTypeRegistered = sortType;
            } else if (sortBy.equals("10")) {
                mSortTypeVerified = sortType;
            } else if (sortBy.equals("11")) {
                mSortTypeNumberOfAds = sortType;
            }

            String userId = PreferencesManager.getInstance(getActivity()).getUserInfo() != null ? PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id() : "";

            // An empty search text sends nothing; it only shows a toast and the list keeps its
            // content.
            if (!sellerName.isEmpty()) {
                currentPage = 1;
                ModelManager.getListAgent(getActivity(), sortBy, sortType, userId, sellerName, currentPage, showDialog, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {

                        String json = (String) object;
                        ArrayList<AgentObj> lstAgent = JSONParser.getListAgent(json);
                        // Search results replace the list rather than being appended; a pull from
                        // the bottom then loads their next page.
                        resetData();
                        // Must follow resetData, which sets mSellerName to "". In this order the
                        // name survives and later bottom pulls send it as the filter.
                        mSellerName = sellerName;
                        maxpage = JSONParser.getAllPage(json);
                        arrAgent.addAll(lstAgent);
                        adapterAgent = new SellerAdapter(getActivity(), arrAgent);
                        adapterAgent.setonClickFollow(FragmentListAgent.this);
                        mListView.setAdapter(adapterAgent);
                        if (arrAgent.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    // On error nothing is shown and the list keeps its previous content.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_enter_seller_name), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads page 1 of the unsorted, unfiltered seller list with the loading dialog; wView is not
     * changed.
     */
    public void refresh() {
        resetData();
        getListAgent(true, "","");
    }

    /**
     * Same flow as getListFollow, but for the seller list, filtered by the name of the last search
     * if any. The response is not success-checked before parsing.
     */
    private void getListAgent(boolean showDialog, String sortBy, String sortType) {
        if (NetworkUtil.checkNetworkAvailable(self)) {
            mSortBy = sortBy;
            if (sortBy.equals("1")) {
                mSortTypeName = sortType;
            } else if (sortBy.equals("8")) {
                mSortTypeRegistered = sortType;
            } else if (sortBy.equals("10")) {
                mSortTypeVerified = sortType;
            } else if (sortBy.equals("11")) {
                mSortTypeNumberOfAds = sortType;
            }

            String userId = PreferencesManager.getInstance(getActivity()).getUserInfo() != null ? PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id() : "";

            // mSellerName is "" unless a search succeeded and no reset happened since, so pages
            // after a search stay filtered by its name.
            ModelManager.getListAgent(getActivity(), sortBy, sortType, userId, mSellerName, currentPage, showDialog, new ModelManagerListener() {
                @Override
                public void onError(VolleyError error) {
                    // Same page rollback as getListFollow; the spinner is also stopped here before
                    // the toast.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mSwAgent.setRefreshing(false);
                    showToast(getResources().getString(R.string.message_have_some_error));
                }

                @Override
                public void onSuccess(Object object) {

                    String json = (String) object;
                    ArrayList<AgentObj> lstAgent = JSONParser.getListAgent(json);
                    maxpage = JSONParser.getAllPage(json);
                    // An empty page leaves the shown items unchanged; visibility below depends on
                    // the whole list.
                    if (lstAgent.size() > 0) {
                        arrAgent.addAll(lstAgent);
                        adapterAgent = new SellerAdapter(getActivity(), arrAgent);
                        adapterAgent.setonClickFollow(FragmentListAgent.this);
                        mListView.setAdapter(adapterAgent);
                    } else {
                        mSwAgent.setRefreshing(false);
                        Toast.makeText(getActivity(), getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                    }
                    if (arrAgent.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        lblNoData.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        lblNoData.setVisibility(View.VISIBLE);
                    }
                    mSwAgent.setRefreshing(false);
                }
            });
        } else {
            Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a follow change for one seller when a user is signed in; otherwise only asks the user
     * to log in again. On success, index must still point into arrAgent, because the row there is
     * updated or removed.
     */
    public void followAgent(String agentId, final String isFollowed, final int index) {
        if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null) {
            String user_id = PreferencesManager.getInstance(getActivity()).getUserInfo().getUser_id();
            ModelManager.followAgent(getActivity(), user_id, agentId, isFollowed, true, new ModelManagerListener() {
                @Override
                public void onError(VolleyError error) {
                    showToast(getString(R.string.message_have_some_error));
                }

                @Override
                public void onSuccess(Object object) {
                    String json = (String) object;
                    if (JSONParser.isSuccess(json)) {
                        if (wView == 0) {
                            // A flag of "1" sets the row's followed value to 1, and any other
                            // string sets it to 0.
                            if (isFollowed.equals("1")) {
                                arrAgent.get(index).setIsFollowed(1);
                            } else {
                                arrAgent.get(index).setIsFollowed(0);
                            }
                        } else {
                            // In the follow tab the row is removed instead, so the rows after it
                            // shift up one place.
                            arrAgent.remove(index);
                        }
                        // Rebuilt like the fetch callbacks, so the new adapter sees the changed
                        // row and keeps this fragment as its listener.
                        adapterAgent = new SellerAdapter(getActivity(), arrAgent);
                        adapterAgent.setonClickFollow(FragmentListAgent.this);
                        mListView.setAdapter(adapterAgent);

                        // Index 1 keeps selection on row 1; other indexes select the row above,
                        // for example index 5 selects row 4.
                        if(index == 1){
                            mListView.setSelection(index);
                        }else{
                            mListView.setSelection(index-1);
                        }
                    } else {
                        showToast(JSONParser.getMessageError(json));
                    }
                }
            });
        } else {
            showToast(getString(R.string.please_relogin_to_use_this_follow));
        }
    }


    /**
     * Forwards the adapter's tap; position is used directly as the index into arrAgent.
     */
    @Override
    public void onclick(String memberId, String isFollowed, int position) {
        followAgent(memberId, isFollowed, position);
    }
}
