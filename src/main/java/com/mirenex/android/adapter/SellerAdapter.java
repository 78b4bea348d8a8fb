/*
 * Renders one row per agent with an avatar, name, a formatted since value, an
 * individual-or-company label, a verified badge and contact and follow buttons. The follow button
 * is styled from the agent's follow state, and tapping it reports the opposite state to the
 * listener from setonClickFollow. The contact button opens ChatDetailActivity only when stored
 * user info exists and Utils.isLogin passes; tapping elsewhere on the row opens ContactActivity.
 * The stored user info from PreferencesManager also decides whether the buttons appear, since they
 * are hidden on the row of the signed-in user's own agent.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.activity.ChatDetailActivity;
import com.mirenex.android.activity.ContactActivity;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.interfaces.AdapterListener;
import com.mirenex.android.object.AgentObj;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class SellerAdapter extends BaseAdapter {
    private Activity mAct;
    private LayoutInflater mInflate;
    private AQuery aq;
    public ArrayList<AgentObj> arrAgent;
    private AdapterListener.onClickFollow listener;

    public SellerAdapter(Activity mAct, ArrayList<AgentObj> listAgent) {
        this.arrAgent = listAgent;
        this.mAct = mAct;
        this.mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before any follow button is tapped, because the follow click calls this
     * listener without a null check.
     */
    public void setonClickFollow(AdapterListener.onClickFollow click) {
        this.listener = click;
    }

    /**
     * Swaps only the reference; visible rows update after notifyDataSetChanged.
     */
    public void setListAgent(ArrayList<AgentObj> listAgent) {
        arrAgent = listAgent;
    }

    @Override
    public int getCount() {
        return arrAgent.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the AgentObj; callers read arrAgent for the agent.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HolderView holderView = null;
        View view = convertView;
        if (view == null) {
            holderView = new HolderView();
            view = mInflate.inflate(R.layout.item_seller, null);
            holderView.llRow = (LinearLayout) view.findViewById(R.id.ll_seller);
            holderView.llMain = (LinearLayout) view.findViewById(R.id.llMain);
            holderView.lblNameAgent = (TextViewOpenSansSemibold) view.findViewById(R.id.lblNameAgent);
            holderView.lblSince = (TextViewOpenSansRegular) view.findViewById(R.id.lblSince);
            holderView.lblType = (TextViewOpenSansRegular) view.findViewById(R.id.lblType);
            holderView.imgAgent = (ImageView) view.findViewById(R.id.imgAgent);
            holderView.imgIsVerified = (ImageView) view.findViewById(R.id.imgIsverified);
            holderView.lblContact = (TextViewOpenSansRegular) view.findViewById(R.id.btnViewContact);
            holderView.btnFollow = (TextViewOpenSansRegular) view.findViewById(R.id.btnViewProperties);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        final AgentObj item = arrAgent.get(position);
        if (item != null) {
            aq = new AQuery(mAct);
            // An empty image string shows the default avatar in place of a recycled row's photo;
            // a null string would throw here.
            if (item.getmImgAgent().isEmpty()) {
                aq.id(holderView.imgAgent).image(R.drawable.avatar_default);
            } else {
                aq.id(holderView.imgAgent).image(item.getmImgAgent(), false, true);
            }

            holderView.lblNameAgent.setText(item.getmNamAgent());
            // Fills the since_value format string from resources with the agent's since value.
            holderView.lblSince.setText(String.format(mAct.getString(R.string.since_value), item.getSince()));
            // A type of exactly "1" shows the individual label; any other value shows the company
            // label.
            holderView.lblType.setText((item.getType().equals("1")) ? mAct.getString(R.string.individual) : mAct.getString(R.string.company));
            // A follow state of 1 gives a filled accent background with white text; any other
            // value gives an outline with accent-coloured text.
            if (item.getIsFollowed() == 1) {
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                // setBackgroundResource with the same drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holderView.btnFollow.setBackgroundResource(R.drawable.bg_radius_pressed_accent);
                } else {
                    holderView.btnFollow.setBackground(mAct.getResources().getDrawable(R.drawable.bg_radius_pressed_accent));
                }
                holderView.btnFollow.setTextColor(mAct.getResources().getColor(R.color.white));
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holderView.btnFollow.setBackgroundResource(R.drawable.bg_radius_outline_accent);
                } else {
                    holderView.btnFollow.setBackground(mAct.getResources().getDrawable(R.drawable.bg_radius_outline_accent));
                }
                holderView.btnFollow.setTextColor(mAct.getResources().getColor(R.color.colorAccent));

            }

            if (item.getIsVerified() == 1) {
                holderView.imgIsVerified.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so an unverified row leaves no gap where the badge
                // would be.
                holderView.imgIsVerified.setVisibility(View.GONE);
            }
            if(PreferencesManager.getInstance(mAct).getUserInfo() != null){
                // Agent id and user id are compared ignoring case; INVISIBLE hides the buttons
                // while keeping their space, so the row layout does not shift on the user's own
                // agent.
                if(item.getmAgentId().equalsIgnoreCase(PreferencesManager.getInstance(mAct).getUserInfo().getUser_id())){
                    holderView.lblContact.setVisibility(View.INVISIBLE);
                    holderView.btnFollow.setVisibility(View.INVISIBLE);
                }else{
                    holderView.lblContact.setVisibility(View.VISIBLE);
                    holderView.btnFollow.setVisibility(View.VISIBLE);
                }
            }
            // Drops any click listener the inner row layout carried; row taps are handled by the
            // listener set on the whole view further down.
            holderView.llRow.setOnClickListener(null);
            holderView.lblContact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With user info stored but Utils.isLogin false, the tap does nothing; with no
                    // user info, a toast asks the user to sign in again.
                    if(PreferencesManager.getInstance(mAct).getUserInfo() != null){
                        String idAgent = item.getmAgentId();
                        if (Utils.isLogin(mAct)) {
                            Intent intent = new Intent(parent.getContext(), ChatDetailActivity.class);
                            intent.putExtra("idAgent", idAgent);
                            intent.putExtra("title", item.getmNamAgent());
                            intent.putExtra("image", item.getmImgAgent());
                            parent.getContext().startActivity(intent);
                            mAct.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }else{
                        Toast.makeText(mAct,mAct.getString(R.string.please_relogin_to_use_this_function),Toast.LENGTH_SHORT).show();
                    }


                }
            });
            // Like the other listeners, this one captures the item and position of the current
            // bind, so a recycled row acts on the agent it now shows.
            holderView.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "0" to unfollow a followed agent and "1" otherwise, along with the
                    // position so the caller can update that row.
                    if (item.getIsFollowed() == 1) {
                        listener.onclick(item.getmAgentId(), "0", position);
                    } else {
                        listener.onclick(item.getmAgentId(), "1", position);
                    }
                }
            });
            // The row itself opens ContactActivity with the agent id and description, without any
            // login check.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String idAgent = item.getmAgentId();
                    Intent intent = new Intent(parent.getContext(), ContactActivity.class);
                    intent.putExtra("idAgent", idAgent);
                    intent.putExtra("description",item.getMdescription());
                    parent.getContext().startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public class HolderView {
        public TextViewOpenSansSemibold lblNameAgent;
        public TextViewOpenSansRegular lblSince;
        public TextViewOpenSansRegular lblType;
        public ImageView imgAgent;
        public ImageView imgIsVerified;
        public TextViewOpenSansRegular lblContact;
        public TextViewOpenSansRegular btnFollow;
        private LinearLayout llRow, llMain;
    }
}
