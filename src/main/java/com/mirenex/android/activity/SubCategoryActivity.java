package com.mirenex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.adapter.SubCategoryAdapter;
import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

import java.util.ArrayList;

/**
 * Lists the sub-categories of the category chosen in CategoryAdapter.
 * Tapping a row searches the ads of that category (and sub-category) through SubCategoryAdapter.
 */
public class SubCategoryActivity extends RealEstateBaseActivity {
    private ImageView btnBack;
    private TextViewOpenSansSemibold lblTitle;
    private RecyclerView mRclSubCategory;
    private ArrayList<CategoryObj> mSubCategories;
    private SubCategoryAdapter mSubCategoryAdapter;
    private String cateId;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // Must run before initUI: the title and the adapter read category, cateId and
        // mSubCategories.
        getDataFromIntent();
        initUI();
        initControl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        cateId = intent.getStringExtra("cateId");
        category = intent.getStringExtra("category");
        // A missing "categories" extra becomes an empty list, so the adapter never gets null and
        // the screen shows no rows.
        ArrayList<CategoryObj> categories = (ArrayList<CategoryObj>) intent.getSerializableExtra("categories");
        mSubCategories = categories != null ? categories : new ArrayList<CategoryObj>();
    }

    private void initUI() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        lblTitle.setText(category);
        mRclSubCategory = (RecyclerView) findViewById(R.id.rcl_sub_category);
        mRclSubCategory.setLayoutManager(new LinearLayoutManager(self, LinearLayoutManager.VERTICAL, false));
        // cateId goes with the list so that a tapped row searches inside this parent category.
        mSubCategoryAdapter = new SubCategoryAdapter(self, mSubCategories, cateId);
        mRclSubCategory.setAdapter(mSubCategoryAdapter);
    }

    private void initControl() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
