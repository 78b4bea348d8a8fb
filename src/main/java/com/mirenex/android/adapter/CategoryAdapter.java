/*
 * Lists parent categories in a RecyclerView, with the chevron hidden on the first row. Tapping a
 * category with an empty id runs a search over all categories. If it returns ads, the parsed list
 * goes into a shared static field and the result screen opens; if not, a short message is shown.
 * Tapping any other category opens SubCategoryActivity with that category's children, filtered
 * from the full list by parent id.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.activity.ResultSearchActvity;
import com.mirenex.android.activity.SubCategoryActivity;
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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Activity ctx;
    /**
     * Rows shown by the adapter; mAllCate is the full set that children are filtered from.
     */
    private ArrayList<CategoryObj> parentCategories;
    private ArrayList<CategoryObj> mAllCate;
    public CategoryAdapter(Activity context, ArrayList<CategoryObj> parentCate,ArrayList<CategoryObj> mAllCate) {
        ctx = context;
        this.parentCategories = parentCate;
        this.mAllCate = mAllCate;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so layout params come from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemCount() > 0) {
            final CategoryObj categoryObj = parentCategories.get(position);
            if (categoryObj != null) {
                holder.lblName.setText(categoryObj.getName());
                // Both branches set visibility because holders are recycled between positions.
                if (position == 0) {
                    holder.imgChev.setVisibility(View.GONE);
                } else {
                    holder.imgChev.setVisibility(View.VISIBLE);
                }

                holder.rltCate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty id marks the entry that searches across every category instead
                        // of opening a subcategory screen.
                        if (categoryObj.getId().equals("")) {
                            getAdsByAllCate();
                        } else {
                            final Intent in = new Intent(ctx, SubCategoryActivity.class);
                            in.putExtra("cateId", parentCategories.get(position).getId());
                            in.putExtra("category", parentCategories.get(position).getName());
                            // The list goes in through the Serializable overload of putExtra, so
                            // its items must be serializable for the intent to deliver.
                            in.putExtra("categories", getSubCategories(mAllCate, categoryObj.getId()));
                            ctx.startActivity(in);
                            ctx.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list throws on size() and is reported as zero items.
        try {
            return parentCategories.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Looks up the item's views once per inflated view; onBindViewHolder only fills them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rltCate;
        private TextViewOpenSansRegular lblName;
        private ImageView imgChev;

        public ViewHolder(View itemView) {
            super(itemView);
            rltCate = (RelativeLayout) itemView.findViewById(R.id.rlt_cate);
            lblName = (TextViewOpenSansRegular) itemView.findViewById(R.id.lbl_name);
            imgChev = (ImageView) itemView.findViewById(R.id.img_chev);
        }
    }

    /**
     * A linear scan that keeps the original order. For idParent "3" it returns every entry whose
     * getParent() equals "3", and a null list gives an empty result.
     */
    private ArrayList<CategoryObj> getSubCategories(ArrayList<CategoryObj> categories, String idParent) {
        ArrayList<CategoryObj> subCate = new ArrayList<>();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getParent().equals(idParent)) {
                    subCate.add(categories.get(i));
                }
            }
        }
        return subCate;
    }
    private void getAdsByAllCate() {
        // Stays empty when no user info is stored, so the search runs without a user.
        String userId = "";
        if (PreferencesManager.getInstance(ctx).getUserInfo() != null && !PreferencesManager.getInstance(ctx).getUserInfo().equals("")) {
            userId = PreferencesManager.getInstance(ctx).getUserInfo().getUser_id();
        }
        if (NetworkUtil.checkNetworkAvailable(ctx)) {
            // Empty category and subcategory ids, the user id, page 1 and a true flag.
            ModelManager.searchAdsByCate(ctx, "", "", userId, 1, true, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    // The parsed ads go into a shared static list instead of the intent. The
                    // result screen is then started with every filter extra set to an empty
                    // string.
                    GlobalValue.listRealEstate = JSONParser.getListAds((String) object);
                    if (GlobalValue.listRealEstate.size() > 0) {
                        Intent intent = new Intent(ctx, ResultSearchActvity.class);
                        intent.putExtra("type", "");
                        intent.putExtra("cateId", "");
                        intent.putExtra("subCateId", "");
                        intent.putExtra("city", "");
                        intent.putExtra("role", "");
                        intent.putExtra("keyword", "");
                        intent.putExtra("date", "");
                        intent.putExtra("timeOption", "");
                        ctx.startActivity(intent);
                    } else {
                        Toast.makeText(ctx, "لايوجد نتائج", Toast.LENGTH_SHORT).show();
                    }
                }

                // A failed request shows the error message instead of the result screen.
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(ctx, ctx.getString(R.string.message_have_some_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // When no network is available, a fixed message is shown and no request is made.
            Toast.makeText(ctx, "لايوجد إتصال بالأنترنت", Toast.LENGTH_SHORT).show();
        }
    }
}
