/*
 * Lists the subcategories of one parent category and, on a tap, searches for ads in that parent
 * and subcategory pair. The search result decides the next screen. The parsed ads are stored in
 * the static GlobalValue.listRealEstate before the results activity is started. A non-empty list
 * opens the results activity with the category and subcategory ids as extras. An empty list or a
 * failed request shows a toast instead.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.activity.ResultSearchActvity;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
    private Activity ctx;
    private ArrayList<CategoryObj> categories;
    /**
     * Parent category id fixed for the adapter's life; each row supplies only the subcategory id,
     * and both go into every search and into the results intent.
     */
    private String cateId;

    public SubCategoryAdapter(Activity ctx, ArrayList<CategoryObj> categories, String cateId) {
        this.ctx = ctx;
        this.categories = categories;
        this.cateId = cateId;
    }

    @Override
    public SubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_sub_category, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubCategoryAdapter.ViewHolder viewHolder, int i) {
        // getItemCount reports 0 for a null list, so this guard keeps categories.get from running
        // on a null list.
        if (getItemCount() > 0) {
            final CategoryObj categoryObj = categories.get(i);
            if (categoryObj != null) {
                viewHolder.lblName.setText(categoryObj.getName());
                // The listener is replaced on every bind, so a recycled holder always searches for
                // the row it currently shows, not the row it was created for.
                viewHolder.rltCate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAdsBySubCate(categoryObj.getId());
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of throwing, so a null list simply shows no
        // rows.
        try {
            return categories.size();
        } catch (NullPointerException npe) {
            return 0;
        }
    }

    private void getAdsBySubCate(final String subCateId) {
        // Stays empty when no user info is stored, so the search is sent with an empty user id
        // rather than skipped.
        String userId = "";
        try {
            if (PreferencesManager.getInstance(ctx).getUserInfo() != null && !PreferencesManager.getInstance(ctx).getUserInfo().equals("")) {
                userId = PreferencesManager.getInstance(ctx).getUserInfo().getUser_id();
            }
            // When offline, no request is made and only the no_connection toast appears.
            if (NetworkUtil.checkNetworkAvailable(ctx)) {
                ModelManager.searchAdsByCate(ctx, cateId, subCateId, userId, 1, true, new ModelManagerListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The response is cast to String and parsed, and the result overwrites the
                        // shared static list, replacing the ads from any earlier search.
                        GlobalValue.listRealEstate = JSONParser.getListAds((String) object);
                        if (GlobalValue.listRealEstate.size() > 0) {
                            Intent intent = new Intent(ctx, ResultSearchActvity.class);
                            // Every other search key is sent as an empty string, so cateId and
                            // subCateId are the only non-empty values in the intent.
                            intent.putExtra("type", "");
                            intent.putExtra("cateId", cateId);
                            intent.putExtra("subCateId", subCateId);
                            intent.putExtra("city", "");
                            intent.putExtra("role", "");
                            intent.putExtra("keyword", "");
                            intent.putExtra("date", "");
                            intent.putExtra("timeOption", "");
                            ctx.startActivity(intent);
                        } else {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.no_result), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed request shows the error message instead of the results screen.
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.message_have_some_error), Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rltCate;
        private TextViewOpenSansRegular lblName;
        public ViewHolder(View itemView) {
            super(itemView);
            rltCate = (RelativeLayout) itemView.findViewById(R.id.rlt_cate);
            lblName = (TextViewOpenSansRegular) itemView.findViewById(R.id.lbl_name);

        }
    }

}
