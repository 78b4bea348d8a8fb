/*
 * Shows followed sellers in a list view backed by a SellerAdapter, with this fragment registered
 * as the adapter's follow-click callback. The agent list is created on the first view creation and
 * cleared on later ones, so each new view starts with an empty list. onCreateView only inflates
 * the layout and runs initUI.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.adapter.SellerAdapter;
import com.mirenex.android.interfaces.AdapterListener;
import com.mirenex.android.object.AgentObj;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

public class FollowedFragment extends BaseFragment implements AdapterListener.onClickFollow {

    private SellerAdapter adapterAgent;
    /**
     * Kept across view recreations; the adapter is built on this same object, so filling it and
     * notifying the adapter updates the list in place.
     */
    private ArrayList<AgentObj> arrAgent;
    private ListView listFollow;
    private SwipyRefreshLayout sw_follow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followed, container, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void initUI(View rootView) {
        sw_follow = (SwipyRefreshLayout) rootView.findViewById(R.id.sw_follow);
        listFollow = (ListView) rootView.findViewById(R.id.listFollow);
        if (arrAgent == null) {
            arrAgent = new ArrayList<>();
        } else
            arrAgent.clear();
        adapterAgent = new SellerAdapter(getActivity(),arrAgent);
        // Follow taps in the rows are delivered to this fragment's onclick callback.
        adapterAgent.setonClickFollow(this);
        listFollow.setAdapter(adapterAgent);
    }

    public void initControl() {

    }



    @Override
    public void onclick(String id, String isFollowed, int position) {

    }
}
