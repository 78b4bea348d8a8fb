/*
 * Shows the subscription durations as single-choice checkboxes, each paired with a price label.
 * The checked state is stored on the SubsTypeObj items in the list shared with the caller. A tap
 * marks exactly one item checked and all others unchecked, then rebinds every row from those
 * flags. Finally it reports the chosen item through ISubsType.onTypeChanged.
 */
package com.mirenex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mirenex.android.R;
import com.mirenex.android.interfaces.ISubsType;
import com.mirenex.android.object.SubsTypeObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;

import java.util.ArrayList;

public class SubsTypeAdapter extends RecyclerView.Adapter<SubsTypeAdapter.ViewHolder> {

    private Context ctx;
    private ArrayList<SubsTypeObj> subsTypeObjs;
    private ISubsType iSubsType;


    public SubsTypeAdapter(Context ctx, ArrayList<SubsTypeObj> subsTypeObjs, ISubsType iSubsType) {
        this.ctx = ctx;
        this.subsTypeObjs = subsTypeObjs;
        this.iSubsType = iSubsType;
    }

    @Override
    public SubsTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_subs_type, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubsTypeAdapter.ViewHolder viewHolder, final int position) {
        if (getItemCount() > 0) {
            final SubsTypeObj subsTypeObj = subsTypeObjs.get(position);
            if (subsTypeObj != null) {
                String duration;
                // Only the exact strings "0" and "1" get the singular label; for example, "1"
                // becomes "1 " plus the day text and "30" becomes "30 " plus the days text, while
                // "01" would take the plural.
                if (!subsTypeObj.getDuration().equals("0") && !subsTypeObj.getDuration().equals("1"))
                    duration = subsTypeObj.getDuration() + " " + ctx.getString(R.string.days);
                else
                    duration = subsTypeObj.getDuration() + " " + ctx.getString(R.string.day);
                viewHolder.chkDuration.setText(duration);
                // The box is set from the model on every bind, so a recycled holder never keeps
                // another row's checked state.
                viewHolder.chkDuration.setChecked(subsTypeObj.isChecked());
                String price = subsTypeObj.getCurrencySymbol() + subsTypeObj.getPrice();
                // Only the exact string "0" becomes the free text; "0.00" would still show the
                // currency symbol followed by the price.
                if (subsTypeObj.getPrice().equals("0")) {
                    price = ctx.getString(R.string.free);
                }
                viewHolder.lblPrice.setText(price);

                viewHolder.chkDuration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time picks the item, so after the loop
                        // exactly one item is checked and all the others are cleared.
                        for (int i = 0; i < subsTypeObjs.size(); i++) {
                            if (i == position)
                                subsTypeObjs.get(i).setChecked(true);
                            else
                                subsTypeObjs.get(i).setChecked(false);
                        }
                        // Rebinds every row so each checkbox redraws from isChecked; without it,
                        // the previously checked box would still look checked.
                        notifyDataSetChanged();
                        // Runs after the flags are updated, so the listener sees the new selection
                        // in the shared list.
                        iSubsType.onTypeChanged(subsTypeObj);
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        try {
            return subsTypeObjs.size();
        } catch (NullPointerException npe) {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox chkDuration;
        private TextViewOpenSansRegular lblPrice;
        public ViewHolder(View itemView) {
            super(itemView);
            chkDuration = (CheckBox) itemView.findViewById(R.id.chk_duration);
            lblPrice = (TextViewOpenSansRegular) itemView.findViewById(R.id.lbl_price);
        }
    }

}
