/*
 * Shows a paged, searchable and sortable list of news items loaded from the server through
 * ModelManager and parsed by JSONParser into NewsObj items. All loads go through getListNews,
 * which sends the current search text, sort key, sort direction and page number, then appends the
 * parsed items to arrNews, the list that NewsAdapter displays. Search, a sort choice, pulling down
 * and refresh() first call resetData, so page 1 replaces the list. Pulling up asks for the next
 * page until maxPage is passed. initUI must run before any load, because it creates arrNews and
 * the adapter and finds the views the callbacks use.
 */
package com.mirenex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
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
import com.mirenex.android.adapter.NewsAdapter;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.NewsObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment {
    private NewsAdapter adapterNews;
    private TextViewOpenSansRegular lblNoData;
    private ListView lsvNews;
    private TextViewOpenSansSemibold lblTitle;
    private ArrayList<NewsObj> arrNews;
    /**
     * One-based number of the page asked for next; it is sent as a string and goes back to 1 on
     * every reset.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives.
     */
    private int maxPage = 0;
    private SwipyRefreshLayout mSwNews;
    private EditText mTxtSearch;
    private ImageView mImgSearch;

    private ImageView mImgSortName;
    private ImageView mImgSortPosted;

    // "" = no sorting, "1" = sort by name, "2" = sort by posting date
    private String mSortBy = "";
    /**
     * Each sort key keeps its own last direction, so switching between name and posting date keeps
     * the direction of each one.
     */
    private String mSortTypeName = "desc";
    private String mSortTypePosted = "desc";
    private ImageView icFilter;

    /**
     * Built on first use by showSortDialog and then reused, with its row views and listeners set
     * only once.
     */
    private Dialog mSortDialog;
    private RelativeLayout byName;
    private RelativeLayout byPosted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        initUI(view);
        initMenuButton(view);
        return view;
    }

    public void initControl() {
        icFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before the request means the results replace the list instead of being
                // added to it; the page goes back to 1 as well, or a search after paging asks for
                // a later page of the results.
                resetData();
                adapterNews.notifyDataSetChanged();
                getListNews(true, "", "");

            }
        });
        mTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetData();
                    adapterNews.notifyDataSetChanged();
                    getListNews(true, "", "");
                    return true;
                }
                return false;
            }
        });
        mSwNews.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (NetworkUtil.checkNetworkAvailable(getActivity())) {
                    // A pull from the top reloads page 1 with the active sort key and that key's
                    // stored direction.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {

                        resetData();
                        if (mSortBy.equals("")) {
                            getListNews(false, mSortBy, "");
                        } else if (mSortBy.equals("1")) {
                            getListNews(false, mSortBy, mSortTypeName);
                        } else if (mSortBy.equals("2")) {
                            getListNews(false, mSortBy, mSortTypePosted);

                        }

                    } else {
                        // A pull from the bottom asks for the next page with the same sort as the
                        // current list, so the new items are added after the existing ones.
                        currentPage = currentPage + 1;

                        // With maxPage still 0 because nothing has loaded, the first bottom pull
                        // makes currentPage 2, which is more than 0, so only the toast is shown.
                        if (currentPage > maxPage) {
                            Toast.makeText(self, getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                            mSwNews.setRefreshing(false);

                        } else {

                            if (mSortBy.equals("")) {
                                getListNews(false, mSortBy, "");
                            } else if (mSortBy.equals("1")) {
                                getListNews(false, mSortBy, mSortTypeName);
                            } else if (mSortBy.equals("2")) {
                                getListNews(false, mSortBy, mSortTypePosted);

                            }
                        }
                    }
                } else {
                    // The spinner has to be stopped here, because no request runs to stop it.
                    mSwNews.setRefreshing(false);
                    Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void resetData() {
        currentPage = 1;
        arrNews.clear();
        adapterNews.notifyDataSetChanged();
    }

    private void showSortDialog() {

        if (mSortDialog == null) {
            mSortDialog = new Dialog(getActivity());
            mSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSortDialog.setContentView(R.layout.dialog_sort_news);

            byName = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_name_asc);
            byPosted = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_posted_asc);
            mImgSortName = (ImageView) mSortDialog.findViewById(R.id.ic_sort_name_asc);
            mImgSortPosted = (ImageView) mSortDialog.findViewById(R.id.ic_sort_posted_asc);
            // Tapping a row sends the direction opposite to the stored one, and getListNews saves
            // it, so each tap flips the order; from the default "desc" the first tap asks for
            // "asc" and shows the down arrow.
            byName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetData();
                    if (mSortTypeName.equals("asc")) {
                        getListNews(true, "1", "desc");
                        mImgSortName.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getListNews(true, "1", "asc");
                        mImgSortName.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });
            byPosted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetData();
                    if (mSortTypePosted.equals("asc")) {
                        getListNews(true, "2", "desc");
                        mImgSortPosted.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        getListNews(true, "2", "asc");
                        mImgSortPosted.setImageResource(R.drawable.ic_arrow_down);
                    }
                    mSortDialog.dismiss();
                }
            });
        }

        // Keeps a repeated tap on the filter icon from showing the same dialog twice.
        if (!mSortDialog.isShowing()) {
            mSortDialog.show();
        }
    }

    @Override
    public void initUI(View view) {
        icFilter = (ImageView) view.findViewById(R.id.icFilter);
        lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
        lblTitle.setText(getActivity().getResources().getString(R.string.news));
        mTxtSearch = (EditText) view.findViewById(R.id.txt_search);
        mImgSearch = (ImageView) view.findViewById(R.id.img_search);
        mSwNews = (SwipyRefreshLayout) view.findViewById(R.id.sw_news);
        lsvNews = (ListView) view.findViewById(R.id.lsvNews);
        lblNoData = (TextViewOpenSansRegular) view.findViewById(R.id.lblNoData);
        // The list survives the view being re-created but is emptied, so the new adapter starts
        // with nothing and items are not shown twice.
        if (arrNews == null) {
            arrNews = new ArrayList<NewsObj>();
        } else {
            arrNews.clear();
        }
        adapterNews = new NewsAdapter(getActivity(), arrNews);
        lsvNews.setAdapter(adapterNews);
        // The listeners use the views found above, so initControl has to run after them.
        initControl();
    }

    /**
     * Reloads page 1 with no sort key and the loading indicator; any earlier sort selection is
     * dropped from mSortBy.
     */
    public void refresh() {
        resetData();
        getListNews(true, "", "");
    }

    /**
     * Saves the sort key and its direction into the sort fields, but only when the network is
     * available.
     */
    private void getListNews(boolean showLoading, String sortBy, String sortType) {
        if (NetworkUtil.checkNetworkAvailable(self)) {

            this.mSortBy = sortBy;
            if (sortBy.equals("1")) {
                this.mSortTypeName = sortType;
            } else if (sortBy.equals("2")) {
                mSortTypePosted = sortType;
            }

            // The text is read when each request is sent, so sort, pull and paging requests are
            // also filtered by whatever is in the search box.
            String keyword = mTxtSearch.getText().toString();

            ModelManager.getListNews(getActivity(), keyword, sortBy, sortType, showLoading, currentPage + "", new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    String json = (String) object;
                    // maxPage is updated even when the status check below fails.
                    maxPage = JSONParser.getAllPage(json);
                    if (JSONParser.getStatus(json)) {
                        ArrayList<NewsObj> arrData = JSONParser.getListNews(json);

                        // New items are appended, not swapped in; callers that want a fresh list
                        // must clear it first through resetData.
                        arrNews.addAll(arrData);

                        adapterNews.notifyDataSetChanged();
                        // Visibility depends on the whole list, so an empty later page still
                        // leaves earlier items on screen.
                        if (arrNews.size() > 0) {
                            lsvNews.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            lsvNews.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(self, self.getResources().getString(R.string.message_get_data_failed), Toast.LENGTH_LONG).show();
                    }
                    mSwNews.setRefreshing(false);
                }

                @Override
                public void onError(VolleyError error) {
                    // Undoes the increment from a bottom pull, so the next pull asks for the same
                    // page again; for example, a failed page 3 sets currentPage back to 2.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mSwNews.setRefreshing(false);
                    Toast.makeText(self, self.getResources().getString(R.string.message_have_some_error), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(self, "Not Connection Internet", Toast.LENGTH_SHORT).show();
        }

    }

}
