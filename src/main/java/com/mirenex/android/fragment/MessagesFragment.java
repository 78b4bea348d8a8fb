/*
 * Shows the signed-in user's messages in pages, in a ListView whose MessagesAdapter wraps the same
 * ArrayList that each load fills in place. Each time the fragment is shown, and on a top swipe,
 * the list is emptied and page 1 is fetched. A bottom swipe raises currentPage and appends the
 * next page until currentPage passes the server-reported maxPage. Any page that fails to load
 * lowers currentPage again. getListMessage reads myProfile, which only initData assigns, so
 * initData must run before the first load.
 */
package com.mirenex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.MessageDetailActivity;
import com.mirenex.android.adapter.MessagesAdapter;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.MyMessagesObj;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class MessagesFragment extends BaseFragment {

	private ListView lsvMyMessages;
	private TextViewOpenSansSemibold lblTitle;
	private TextViewOpenSansRegular lblNoData;

	private MessagesAdapter messagesAdapter;
	/**
	 * The adapter holds this same list object, so loads change it in place and then call
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<MyMessagesObj> arrMyMessagesObj;
	private UserObj myProfile;
	private SwipyRefreshLayout sw_message;
	private ImageView icMapHome, icRefresh;

	/**
	 * Pages are counted from 1, and refresh sets currentPage to 1. maxPage comes from each
	 * successful response.
	 */
	private int currentPage = 0, maxPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFragment = inflater.inflate(R.layout.fragment_message, container, false);
		initUI(viewFragment);
		initMenuButton(viewFragment);
		initControl();
		return viewFragment;
	}

	/**
	 * Resets the page and reads the stored profile. The list and adapter are created only if
	 * missing, so an adapter already bound to the ListView is kept.
	 */
	public void initData() {
		currentPage = 0;
		myProfile = getMainActivity().preferenceManager.getUserInfo();
		if (arrMyMessagesObj == null) {
			arrMyMessagesObj = new ArrayList<>();
		}
		if (messagesAdapter == null) {
			messagesAdapter = new MessagesAdapter(getActivity(), arrMyMessagesObj);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown, the old rows are dropped and page 1 is reloaded with
		// the loading indicator.
		if (!hidden) {
			if (arrMyMessagesObj == null) {
				arrMyMessagesObj = new ArrayList<>();
			}
			if (messagesAdapter == null) {
				messagesAdapter = new MessagesAdapter(getActivity(), arrMyMessagesObj);
			}
			arrMyMessagesObj.clear();
			messagesAdapter.notifyDataSetChanged();
			refresh(true);
		}
	}

	public void initControl() {

		sw_message.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (NetworkUtil.checkNetworkAvailable(getActivity())) {
					if (direction == SwipyRefreshLayoutDirection.TOP) {
						refresh(false);
					} else {
						// Worked case: with maxPage 3 and currentPage 3, a bottom swipe makes it
						// 4, which is greater than 3, so no request is sent and the no-more-data
						// toast shows.
						currentPage++;
						if (currentPage > maxPage) {
							if (sw_message.isRefreshing())
								sw_message.setRefreshing(false);
							Toast.makeText(self, getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
						} else
							loadMore();
					}
				} else {
					// No request will end the spinner here, so it is stopped directly.
					sw_message.setRefreshing(false);
					Toast.makeText(self, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void initUI(View view) {
		icMapHome = (ImageView) view.findViewById(R.id.icMapHome);
		icMapHome.setVisibility(View.GONE);
		icRefresh = (ImageView) view.findViewById(R.id.icLoadMore);
		icRefresh.setVisibility(View.GONE);
		lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
		sw_message = (SwipyRefreshLayout) view.findViewById(R.id.sw_message);
		lblTitle.setText(getActivity().getResources().getString(R.string.my_message));
		lblNoData = (TextViewOpenSansRegular) view.findViewById(R.id.lblNoData);
		// A new list and adapter are made each time the view is created and bound to the ListView
		// below.
		arrMyMessagesObj = new ArrayList<>();
		messagesAdapter = new MessagesAdapter(getActivity(), arrMyMessagesObj);
		lsvMyMessages = (ListView) view.findViewById(R.id.lsvMyMessages);
		lsvMyMessages.setAdapter(messagesAdapter);
		lsvMyMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the same list the adapter shows, and the chosen message
				// is handed over through GlobalValue.
				GlobalValue.currentMessage = arrMyMessagesObj.get(position);
				Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void refresh(boolean showLoading) {
		if (NetworkUtil.checkNetworkAvailable(getContext())) {
			// The list is cleared before page 1 is requested, so the results replace the rows
			// instead of being appended to them.
			currentPage = 1;
			arrMyMessagesObj.clear();
			messagesAdapter.notifyDataSetChanged();
			getListMessage(showLoading);
		} else {
			showToast(getResources().getString(R.string.no_connection));
			sw_message.setRefreshing(false);
		}
	}

	private void loadMore() {
		if (NetworkUtil.checkNetworkAvailable(getContext())) {
			getListMessage(false);
		} else {
			// The page raised for this swipe was not loaded, so the next swipe asks for it again.
			currentPage--;
			showToast(getResources().getString(R.string.no_connection));
			sw_message.setRefreshing(false);
		}
	}

	private void getListMessage(boolean showLoading) {
		ModelManager.getListMessage(getActivity(), myProfile.getUser_id(), "" + currentPage, showLoading, new ModelManagerListener() {
			@Override
			public void onSuccess(Object object) {
				String response = (String) object;
				if (JSONParser.getStatus(response)) {
					// maxPage is refreshed from every successful response, so later bottom swipes
					// compare against the newest count.
					maxPage = JSONParser.getAllPage(response);
					lsvMyMessages.setVisibility(View.VISIBLE);
					lblNoData.setVisibility(View.GONE);
					arrMyMessagesObj.addAll(JSONParser.parseListMyMessages(response));
					messagesAdapter.notifyDataSetChanged();
					// Checked after appending, so the no-data label appears only when the whole
					// list is empty, as when page 1 returns no messages.
					if (arrMyMessagesObj.size() == 0) {
						lsvMyMessages.setVisibility(View.GONE);
						lblNoData.setVisibility(View.VISIBLE);
					}
				} else {
					// A false status hides the list even if earlier pages had already filled it.
					lsvMyMessages.setVisibility(View.GONE);
					lblNoData.setVisibility(View.VISIBLE);
				}
				// Both outcomes stop the spinner that either a swipe or a refresh left running.
				if (sw_message.isRefreshing())
					sw_message.setRefreshing(false);
			}

			@Override
			public void onError(VolleyError error) {
				// The page that failed was not loaded, so the next bottom swipe asks for it again.
				currentPage--;
				showToast(getResources().getString(R.string.message_have_some_error));
				if (sw_message.isRefreshing())
					sw_message.setRefreshing(false);
			}
		});
	}

}
