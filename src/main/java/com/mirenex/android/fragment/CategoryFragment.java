/*
 * Shows the category list: it fetches all categories, keeps the full list plus the top-level ones,
 * and hands both to CategoryAdapter with a leading "all" entry. initUI sets up the list and menu
 * button and loads data at once, and onHiddenChanged reloads each time the fragment is shown
 * again. mAllCategory and mParentCate are reused across loads and cleared before refilling, and a
 * new adapter is attached after each successful load.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.adapter.CategoryAdapter;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {

    private ImageView btnMenu;

    private RecyclerView mRclCategory;
    private ArrayList<CategoryObj> mParentCate;
    private ArrayList<CategoryObj> mAllCategory;
    private CategoryAdapter mCategoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        initUI(rootView);
        initMenuButton(rootView);
        return rootView;
    }

    @Override
    public void initUI(View rootView) {
        btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);
        mRclCategory = (RecyclerView) rootView.findViewById(R.id.rcl_category);
        // The vertical linear layout manager must be in place before the adapter can lay out rows.
        mRclCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initControl();
        initData();
    }

    private void initControl() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).menu.showMenu();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads every time the fragment becomes visible again, so returning to it picks up the
        // server's current categories.
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        // Any exception thrown while starting the request is printed and swallowed.
        try {
            // Without a network only a toast is shown and the current list stays.
            if (NetworkUtil.checkNetworkAvailable(getContext())) {
                ModelManager.getCategory(getActivity(), true, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        ArrayList<CategoryObj> list = JSONParser.parseCategories((String) object);
                        // An empty reply leaves the previous lists and adapter untouched.
                        if (list.size() > 0) {
                            if (mAllCategory == null) {
                                mAllCategory = new ArrayList<>();
                            } else {
                                mAllCategory.clear();
                            }
                            mAllCategory.addAll(list);
                            if (mParentCate == null) {
                                mParentCate = new ArrayList<>();
                            } else {
                                mParentCate.clear();
                            }
                            // The first row is a synthetic entry with empty id and parent,
                            // standing for all categories, placed ahead of the top-level ones.
                            mParentCate.add(new CategoryObj("", getActivity().getString(R.string.all), ""));
                            mParentCate.addAll(getParentCategories(mAllCategory));
                            // A new adapter is built on each load, over the lists just refilled.
                            mCategoryAdapter = new CategoryAdapter(getActivity(), mParentCate, mAllCategory);
                            mRclCategory.setAdapter(mCategoryAdapter);
                        }
                    }

                    // Request errors are ignored, so the list keeps whatever it last showed.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            } else {
                showToast(getResources().getString(R.string.no_connection));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps categories whose parent is "0", in their original order; for parents "0", "4", "0" the
     * first and third are returned. A null input yields an empty list.
     */
    private ArrayList<CategoryObj> getParentCategories(ArrayList<CategoryObj> categoryObjs) {
        ArrayList<CategoryObj> list = new ArrayList<>();
        if (categoryObjs != null) {
            for (int i = 0; i < categoryObjs.size(); i++) {
                if (categoryObjs.get(i).getParent().equals("0")) {
                    list.add(categoryObjs.get(i));
                }
            }
        }
        return list;
    }
}
