package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirenex.android.R;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.Conversation;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One row per conversation of ListChatFragment, showing the other participant: when the current
 * user is the receiver the sender is shown, otherwise the receiver.
 */
public class ListChatAdapter extends BaseAdapter {
    private Activity mAct;
    private LayoutInflater mInflate;
    private ArrayList<Conversation> arrConversation;

    public ListChatAdapter(Activity mAct, ArrayList<Conversation> arrConversation) {
        this.mAct = mAct;
        this.mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrConversation = arrConversation;
    }

    @Override
    public int getCount() {
        return arrConversation.size();
    }

    @Override
    public Object getItem(int i) {
        return arrConversation.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderView holderView;
        View view = convertView;
        // Views are looked up once per inflated row and kept in its tag through HolderView.
        if (view == null) {
            holderView = new HolderView();
            view = mInflate.inflate(R.layout.item_list_chat, viewGroup, false);
            holderView.imgAvatar = (CircleImageView) view.findViewById(R.id.imgAvatar);
            holderView.lblName = (TextViewOpenSansSemibold) view.findViewById(R.id.lblName);
            holderView.lblLastMessage = (TextViewOpenSansRegular) view.findViewById(R.id.lblLastMessage);
            holderView.lblDate = (TextViewOpenSansRegular) view.findViewById(R.id.lblDate);
            holderView.lblUnread = (TextViewOpenSansRegular) view.findViewById(R.id.lblUnread);
            holderView.viewOnline = view.findViewById(R.id.viewOnline);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        Conversation conversation = arrConversation.get(i);
        // A null entry leaves a recycled row showing the previous conversation.
        if (conversation != null) {
            String name;
            String image;
            // The user is read for every row. When logged out, the receiver's name and image are
            // shown.
            UserObj user = PreferencesManager.getInstance(mAct).getUserInfo();
            if (user != null && user.getUser_id().equals(conversation.getReceiverId())) {
                name = conversation.getSenderName();
                image = conversation.getImageSender();
            } else {
                name = conversation.getReceiverName();
                image = conversation.getImageReceiver();
            }
            holderView.lblName.setText(name);
            // Glide drops the earlier request on a recycled avatar view, so a late image does not
            // land on the wrong row.
            Glide.with(mAct)
                    .load(image)
                    .asBitmap()
                    .placeholder(R.drawable.avatar_default)
                    .into(holderView.imgAvatar);
            holderView.lblLastMessage.setText(conversation.getLastMessage());
            // datePost already holds the relative time built by ListChatFragment.
            holderView.lblDate.setText(conversation.getDatePost());
            // unread is a count kept in Firebase as text; "null" or "0" hides the badge.
            int unread;
            // Integer.parseInt throws NumberFormatException for null too, so a missing count is
            // zero.
            try {
                unread = Integer.parseInt(conversation.getUnread());
            } catch (NumberFormatException e) {
                unread = 0;
            }
            // Negative counts also hide the badge. Both branches set visibility because a recycled
            // row may still show the previous row's badge.
            if (unread > 0) {
                holderView.lblUnread.setText(String.valueOf(unread));
                holderView.lblUnread.setVisibility(View.VISIBLE);
            } else {
                holderView.lblUnread.setVisibility(View.GONE);
            }
            // Status "1" is written while the other participant has the app in front.
            if ("1".equals(conversation.getStatusOnline())) {
                holderView.viewOnline.setVisibility(View.VISIBLE);
            } else {
                holderView.viewOnline.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Holds the row's child views in the row tag so findViewById runs only when a row is inflated.
     */
    public class HolderView {
        CircleImageView imgAvatar;
        TextViewOpenSansSemibold lblName;
        TextViewOpenSansRegular lblLastMessage;
        TextViewOpenSansRegular lblDate;
        TextViewOpenSansRegular lblUnread;
        View viewOnline;
    }
}
