/*
 * Shows search results for ads and lets the user reload, page through and re-sort them. Search
 * criteria come from intent extras once in onCreate, and the list starts as a copy of
 * GlobalValue.listRealEstate. Later loads go through getAds, which calls
 * ModelManager.getListSearch with those criteria plus the current sort field, direction and mPage,
 * and appends the parsed ads to mArrAds, the list the adapter shows. A top pull resets to page 1,
 * a bottom pull asks for the next page, and each sort option resets and reloads.
 */
package com.mirenex.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.adapter.AllAdsAdapter;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * Shows the list of ads returned by a search.
 */
public class ResultSearchActvity extends FragmentActivity 
{
	private ImageView mBtnBack;
	private TextViewOpenSansSemibold lblTitle;

	/**
	 * Can be pulled from the top or the bottom; onRefresh uses the direction to choose between a
	 * reload and the next page.
	 */
	private SwipyRefreshLayout mSwProperties;
	
	// List Ads
	private ArrayList<AdsObj> mArrAds;

	// List View
	private ListView lsvReal;

	// Adapter of ListAds
	private AllAdsAdapter adapterReal;

	// Check show list or no-data
	private TextViewOpenSansRegular lblNoData;

	// Current Self of Activity
	private ResultSearchActvity self;

	// Progress Dialog
	private ProgressDialog pDialog;
	
	// Page of loadmore
	private int mPage = 1;
	
	/**
	 * Reuses the header's icMapHome slot with a category icon; tapping it opens the sort dialog.
	 */
	private ImageView mImgFilter;
	
	// The dialog of show option of sort
	private Dialog mSortDialog;
	
	/**
	 * Sort By
	 * ("" : show normal), ("1" : sort by name), ("2" : sort by time),
	 * ("3" : sort by view)
	 */
	private String mSortBy = "";
	
	// Sort Type Name
	private String mSortTypeName = "desc";
	
	// sort by view
	private String mSortTypeView = "desc";
	
	// sort by date
	private String mSortTypeDate = "desc";
	
	// Layout By Name
	private RelativeLayout mByName;
	
	// Layout By Date
	private RelativeLayout mByDate;
	
	// Layout By View
	private RelativeLayout mByView;
	
	// image check by name
	private ImageView mImgSortName;
	
	// image check by date
	private ImageView mImgSortDate;
	
	// image check by view
	private ImageView mImgSortView;
	
	// time option of the search
	private String mTimeOption;
	
	// date of search
	private String mDate;
	
	// keyword of search
	private String mKeyword;
	
	// role of search
	private String mRole;
	
	// city of search
	private String mCity;
	
	// sub category id of search
	private String mSubCateId;
	
	// category id of search
	private String mCateId;
	
	// type of search property
	private String mType;
	
	// distance/ radius of search location
	private String mDistance;
	
	// latitude
	private String mLat;
	
	// longtitude
	private String mLng;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		self = this;
		
		// Extras are read once; every later request reuses the same criteria and only sort and
		// page change. Without a bundle every criterion stays null and is passed as null.
		getExtraValues();
		initUI();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		FirebaseUtils.changeStatus(ResultSearchActvity.this, "2");
	}


	@Override
	protected void onResume() {
		super.onResume();
		FirebaseUtils.changeStatus(ResultSearchActvity.this, "1");
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	/**
	 * Each key maps to one search field; a key missing from the bundle leaves that field null.
	 */
	private void getExtraValues() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mType = bundle.getString("type");
			mCateId = bundle.getString("cateId");
			mSubCateId = bundle.getString("subCateId");
			mCity = bundle.getString("city");
			mRole = bundle.getString("role");
			mKeyword = bundle.getString("keyword");
			mDate = bundle.getString("date");
			mTimeOption = bundle.getString("timeOption");
			mDistance = bundle.getString("distance");
			mLat = bundle.getString("latitude");
			mLng = bundle.getString("longitude");
		}
	}
	
	/**
	 * Inits the ui.
	 */
	public void initUI()
	{
		// Create header for layout general
		lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
		lblTitle.setText(getString(R.string.search_result));
		
		// Create layout for layout real estate
		lsvReal = (ListView) findViewById(R.id.lsvRealEstate);
		mSwProperties = (SwipyRefreshLayout) findViewById(R.id.sw_properties);
		mBtnBack = (ImageView) findViewById(R.id.btnMenu);
		mBtnBack.setImageResource(R.drawable.ic_action_previous_item);
		
		// Show filter of search option
		mImgFilter = (ImageView) findViewById(R.id.icMapHome);
		mImgFilter.setImageResource(R.drawable.ic_category);

		lblNoData = (TextViewOpenSansRegular) findViewById(R.id.lblNoData);

		// Check mArrAds is null
		if (mArrAds == null) 
		{
			// The first build copies the global list's elements into a new list, so results show
			// without a request and later clearing of mArrAds leaves GlobalValue.listRealEstate as
			// it was.
			mArrAds = new ArrayList<AdsObj>();
			mArrAds.addAll(GlobalValue.listRealEstate);
		}
		else
		{
			// Only reached if initUI runs again on this instance; the list then starts empty.
			mArrAds.clear();
		}

		// The adapter holds this same mArrAds instance, so every change to it must be followed by
		// notifyDataSetChanged.
		adapterReal = new AllAdsAdapter(this, mArrAds);
		lsvReal.setAdapter(adapterReal);
		
		// Init control
		initControl();
	}
	
	/**
	 * Init Control.
	 */
	private void initControl() 
	{
	
		mBtnBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		mImgFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				showSortDialog();
			}
		});
		
		mSwProperties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) 
			{
				if (NetworkUtil.checkNetworkAvailable(self))
				{
					if (direction == SwipyRefreshLayoutDirection.TOP) 
					{
						// A top pull empties the list and asks for page 1 with the stored sort:
						// mSortBy "" sends an empty direction, "1" the name direction, "2" the
						// date direction and "3" the view direction. After choosing name
						// ascending, mSortBy is "1" and mSortTypeName "asc", so a top pull reloads
						// page 1 by name ascending.
						resetData();
						if (mSortBy.equals("")) {
							getAds(mSortBy, "");
						} else if (mSortBy.equals("1")) {
							getAds(mSortBy, mSortTypeName);
						} else if (mSortBy.equals("2")) {
							getAds(mSortBy, mSortTypeDate);
						} else if (mSortBy.equals("3")) {
							getAds(mSortBy, mSortTypeView);
						}
					} else {
						// mPage is increased before the request and rolled back only when the
						// request fails, so an empty bottom pull still skips that page next time.
						mPage++;
						if (mSortBy.equals("")) {
							getAds(mSortBy, "");
						} else if (mSortBy.equals("1")) {
							getAds(mSortBy, mSortTypeName);
						} else if (mSortBy.equals("2")) {
							getAds(mSortBy, mSortTypeDate);
						} else if (mSortBy.equals("3")) {
							getAds(mSortBy, mSortTypeView);
						}
					}
				} else {
					// No request is sent here, so the spinner has to be stopped directly or it
					// keeps spinning.
					mSwProperties.setRefreshing(false);
					Toast.makeText(self, getResources().getString(R.string.no_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * The dialog and its views are built once on first use and then reused; the handlers read the
	 * sort fields when tapped, so they always see the current direction.
	 */
	private void showSortDialog()
	{
		
		if (mSortDialog == null) 
		{
			mSortDialog = new Dialog(self);
			mSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSortDialog.setContentView(R.layout.dialog_sort_list_ads);
			mByName = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_name_asc);
			mByDate = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_date_asc);
			mByView = (RelativeLayout) mSortDialog.findViewById(R.id.rlt_by_viewed_asc);
			mImgSortName = (ImageView) mSortDialog.findViewById(R.id.ic_sort_name_asc);
			mImgSortDate = (ImageView) mSortDialog.findViewById(R.id.ic_sort_date_asc);
			mImgSortView = (ImageView) mSortDialog.findViewById(R.id.ic_sort_viewed_asc);
			
			// sort by Name
			mByName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Each option clears the list and sets page 1 before reloading, so sorted
					// results never mix with earlier rows.
					resetData();
					
					// Toggles the direction: mSortTypeName starts as "desc", so the first tap
					// requests "asc" and shows ic_arrow_down; getAds then stores "asc", so the
					// next tap requests "desc" and shows ic_arrow_up.
					if (mSortTypeName.equals("asc")) {
						getAds("1", "desc");
						mImgSortName.setImageResource(R.drawable.ic_arrow_up);
					} else {
						getAds("1", "asc");
						mImgSortName.setImageResource(R.drawable.ic_arrow_down);
					}

					mSortDialog.dismiss();
				}
			});
			
			// sort by Date
			mByDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					resetData();
					
					if (mSortTypeDate.equals("asc")) {
						getAds("2", "desc");
						mImgSortDate.setImageResource(R.drawable.ic_arrow_up);
					} else {
						getAds("2", "asc");
						mImgSortDate.setImageResource(R.drawable.ic_arrow_down);
					}

					mSortDialog.dismiss();
				}
			});
			
			// sort by Views
			mByView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					resetData();
					
					if (mSortTypeView.equals("asc")) {
						getAds("3", "desc");
						mImgSortView.setImageResource(R.drawable.ic_arrow_up);
					} else {
						getAds("3", "asc");
						mImgSortView.setImageResource(R.drawable.ic_arrow_down);
					}

					mSortDialog.dismiss();
				}
			});
		}

		// Keeps a second tap on the filter icon from showing the dialog twice.
		if(!mSortDialog.isShowing())
		{
			mSortDialog.show();
		}
	}
	
	/**
	 * Sort field and direction are stored only when the device is online, so later pulls repeat
	 * the last sort that was actually requested.
	 */
	private void getAds(String sortBy, String typeSort)
	{
		if (NetworkUtil.checkNetworkAvailable(self)) {
			
			mSortBy = sortBy;
			if (sortBy.equals("1")) {
				mSortTypeName = typeSort;
			} else if (sortBy.equals("2")) {
				mSortTypeDate = typeSort;
			} else if (sortBy.equals("3")) {
				mSortTypeView = typeSort;
			}
			
			String userId = "";
			// userId stays "" unless stored user info is present, in which case its user id is
			// sent.
			if (PreferencesManager.getInstance(this).getUserInfo() != null
					&& !PreferencesManager.getInstance(this).getUserInfo()
							.equals(""))
				userId = PreferencesManager.getInstance(this).getUserInfo()
						.getUser_id();

			ModelManager.getListSearch(self, mDistance, mLat, mLng, mType,
					mCateId, mSubCateId, mCity, mRole, mKeyword, mDate,	mTimeOption, sortBy, typeSort,
					userId, mPage, false, new ModelManagerListener() {

				@Override
				public void onSuccess(Object object) 
				{
					String response = (String) object;
					
					// New ads are appended after the existing ones; on page 1 the list was just
					// emptied by resetData, so it becomes the fresh result.
					ArrayList<AdsObj> listAds = JSONParser.getListAds(response);
					if(listAds.size() > 0)
					{
						mArrAds.addAll(listAds);
						adapterReal.notifyDataSetChanged();
					}
					
					// Visibility follows the total count, so an empty next page keeps the earlier
					// rows shown, while an empty first page shows the no-data label.
					if(mArrAds.size() > 0)
					{
						lsvReal.setVisibility(View.VISIBLE);
						lblNoData.setVisibility(View.GONE);
					}
					else
					{
						lsvReal.setVisibility(View.GONE);
						lblNoData.setVisibility(View.VISIBLE);
					}
					
					mSwProperties.setRefreshing(false);
				}
				
				@Override
				public void onError(VolleyError error)
				{
					mSwProperties.setRefreshing(false);
					// A failed next page is asked for again by the next bottom pull.
					if (mPage > 1) {
						mPage--;
					}
				}
			});
		} else {
			Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Empties the list on screen at once, before any reply arrives, and restarts paging from 1.
	 */
	private void resetData() {
		mPage = 1;
		mArrAds.clear();
		adapterReal.notifyDataSetChanged();
	}
}
