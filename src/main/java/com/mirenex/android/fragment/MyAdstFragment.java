/*
 * Lists the logged-in user's own property ads page by page, with an optional status filter. initUI
 * wraps the shared list arrMyAds in the adapter. initData, the sort dialog, resume and swipe
 * gestures reset or advance currentPage and call getListProperty, which appends each returned page
 * and switches between the list and the empty label. Two public static fields let other classes
 * signal this screen before it resumes: deletedAdsId removes one ad locally, and updateSucces
 * forces a reload from page 1 with the current filter.
 */
package com.mirenex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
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
import com.mirenex.android.adapter.AdsManagementAdapter;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class MyAdstFragment extends BaseFragment {
	
	private ListView mListView;

	private ArrayList<AdsObj> arrMyAds;

	private UserObj myProfile;

	private AdsManagementAdapter myAdsAdapter;
	
	/**
	 * 1-based page that the next request asks for; every reset puts it back to 1 and clears the
	 * list.
	 */
	private int currentPage = 1;

	private ImageView icMapHome;

	/**
	 * An empty string means no removal is pending.
	 */
	public static String deletedAdsId = "";

	private SwipyRefreshLayout mSwProperties;

	/**
	 * Being public and static, this can be set by other classes; onResume clears it after starting
	 * the reload.
	 */
	public static boolean updateSucces = false;
	
	private ImageView icFilter;

	/**
	 * Filter last sent by getListProperty: "" for all, or "4", "5" and "7" from the current,
	 * expired and pending rows of the sort dialog.
	 */
	private String mSortBy = "";

	private TextViewOpenSansRegular lblNoData;

	private TextViewOpenSansSemibold lblTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_ads, container, false);

		// The profile is read here as well, so getListProperty has a user id even before initData
		// runs.
		myProfile = getMainActivity().preferenceManager.getUserInfo();

		initUI(view);
		initMenuButton(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pending id is cleared only when a matching ad is found, so an id that is not in the
		// list stays pending for later resumes.
		if (!deletedAdsId.equals("")) {
			for (int i = 0; i < arrMyAds.size(); i++) {
				if (deletedAdsId.equals(arrMyAds.get(i).getId())) {
					arrMyAds.remove(i);
					myAdsAdapter.notifyDataSetChanged();
					deletedAdsId = "";
				}
			}
		}
		
		// The reload reuses mSortBy so the chosen filter survives; it passes true for showLoading.
		if(updateSucces){
			resetData();
			getListProperty(true, mSortBy);
			updateSucces = false;	
		}
			
	}

	public void initData() {
		// Always restarts at page 1 with no filter, discarding any earlier sort choice.
		currentPage = 1;
		if (arrMyAds == null) {
			arrMyAds = new ArrayList<>();
		}else{
			arrMyAds.clear();
		}
		myProfile = getMainActivity().preferenceManager.getUserInfo();
		getListProperty(true, "");
	}

	@Override
	public void initUI(View view) {
		icMapHome = (ImageView) view.findViewById(R.id.icMapHome);
		icMapHome.setVisibility(View.GONE);
		
		//Sort button
		icFilter = (ImageView) view.findViewById(R.id.icLoadMore);
		icFilter.setVisibility(View.VISIBLE);
		icFilter.setImageResource(R.drawable.ic_category);
		
		//Title
		lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
		lblTitle.setText(getActivity().getString(R.string.my_property));

		lblNoData = (TextViewOpenSansRegular) view.findViewById(R.id.lblNoData);

		mListView = (ListView) view.findViewById(R.id.lsvProperties);

		mSwProperties = (SwipyRefreshLayout) view.findViewById(R.id.sw_properties);

		// The list instance survives view recreation and is handed to the new adapter, so later
		// clear and addAll calls show up once notifyDataSetChanged runs.
		if (arrMyAds == null) {
			arrMyAds = new ArrayList<>();
		}else{
			arrMyAds.clear();
		}

		myAdsAdapter = new AdsManagementAdapter(getActivity(), arrMyAds);
		mListView.setAdapter(myAdsAdapter);

		initControl();
	}

	private void resetData() {
		currentPage = 1;
		arrMyAds.clear();
	}

	public void initControl() {
		icFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showSortDialog();
			}
		});

		mSwProperties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh(SwipyRefreshLayoutDirection direction) {
					// A pull from the top reloads from page 1; a pull from the bottom asks for the
					// next page. Both pass false for showLoading, since the swipe shows its own
					// indicator.
					if (direction == SwipyRefreshLayoutDirection.TOP) {
						if (NetworkUtil.checkNetworkAvailable(getActivity())) {
							resetData();
							getListProperty(false, mSortBy);
						} else {
							// No request is made offline, so no callback would stop the spinner;
							// it is stopped here instead.
							mSwProperties.setRefreshing(false);
							Toast.makeText(self, getResources().getString(R.string.no_connection),
								   Toast.LENGTH_SHORT).show();
						}
					} else {
						if (NetworkUtil.checkNetworkAvailable(getActivity())) {
							// The page is increased before the request. A failed request lowers it
							// back, so the next pull asks for the same page again; one that returns
							// nothing does not, so the next pull asks for the page after that.
							currentPage = currentPage + 1;
							getListProperty(false, mSortBy);
						} else {
							mSwProperties.setRefreshing(false);
							Toast.makeText(self, getResources().getString(R.string.no_connection),
								   Toast.LENGTH_SHORT).show();
						}
					}
				}
		});
	}
	
	private void showSortDialog() {
	    final Dialog dialog = new Dialog(self);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_sort_my_ads);
	       
	    RelativeLayout rltByAll = (RelativeLayout) dialog.findViewById(R.id.rlt_by_all);
	    RelativeLayout rltByCurrent = (RelativeLayout) dialog.findViewById(R.id.rlt_by_current);
	    RelativeLayout rltByExpired = (RelativeLayout) dialog.findViewById(R.id.rlt_by_expired);
	    RelativeLayout rltByPending = (RelativeLayout) dialog.findViewById(R.id.rlt_by_pending);
	    
	    // Each row clears the list, loads page 1 with its own filter and then closes the dialog.
	    rltByAll.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    	    	resetData();
	    	    	getListProperty(true, "");
	    	    	dialog.dismiss();
	    		}
	    });
	    
	    rltByCurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	resetData();
		    	getListProperty(true, "4");
		    	dialog.dismiss();
			}
		    
	    });
	    
	    rltByExpired.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetData();
				getListProperty(true, "5");
				dialog.dismiss();
			}
		});
	    
	    rltByPending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetData();
				getListProperty(true, "7");
				dialog.dismiss();
			}
		});
	    
	    if(!dialog.isShowing()) {
	    		dialog.show();
	    }
	}

	/**
	 * sortBy is saved into mSortBy before the request, so later pulls and resume reloads keep the
	 * same filter. A null profile sends nothing and only logs.
	 */
	private void getListProperty(boolean showLoading, String sortBy) {
		if (myProfile != null) {
			mSortBy = sortBy;
			ModelManager.getListProperty(getActivity(), myProfile.getUser_id(), sortBy, currentPage,
				 showLoading, new ModelManagerListener() {
					
					@Override
					public void onSuccess(Object object) {
						// Each page is appended to the list; an empty or unparsable page adds
						// nothing and shows the no-more-data toast.
						ArrayList<AdsObj> arr = JSONParser.parseListProperties((String)object);
						if(arr != null && arr.size() > 0){
							arrMyAds.addAll(arr);
							myAdsAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(self, self.getResources().getString(R.string.no_more_data_to_show),
									   Toast.LENGTH_SHORT).show();
						}
						
						// Visibility depends on the whole list, not this page. For example, if
						// page 3 comes back empty after 20 ads are shown, the list stays visible.
						if(arrMyAds.size() > 0){
							mListView.setVisibility(View.VISIBLE);
							lblNoData.setVisibility(View.GONE);
						}else{
							mListView.setVisibility(View.GONE);
							lblNoData.setVisibility(View.VISIBLE);
						}
						mSwProperties.setRefreshing(false);
					}
					
					@Override
					public void onError(VolleyError e) {
						// Never drops below 1, so a failed first-page load keeps asking for page
						// 1.
						if (currentPage > 1) {
							currentPage--;
						}
						mSwProperties.setRefreshing(false);
						Toast.makeText(self, self.getResources().getString(R.string.error_loading),
								   Toast.LENGTH_SHORT).show();
					}
				});
		} else {
			Log.e("Properti", "NUll");
		}
	}
	
}
