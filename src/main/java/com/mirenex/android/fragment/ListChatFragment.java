/*
 * Shows the signed-in user's chat conversations in a list, fed by a realtime Firebase listener on
 * that user's chatWith node, and opens a chat screen for the tapped row. Each chat snapshot
 * rebuilds the shared conversation list and adapter, then installs a second listener on all user
 * nodes that copies the other participant's status into each row. Both listeners are kept in
 * fields so that initData, which runs on view creation and again each time the page becomes
 * visible, can replace them, and onDestroyView can remove them. A placeholder text view is shown
 * whenever the list is missing or empty.
 */
package com.mirenex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.ChatDetailActivity;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.adapter.ListChatAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.Conversation;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class ListChatFragment extends BaseFragment {
    private ListView lsvAgent;
    /**
     * Rebuilt from scratch on every chat snapshot. Row positions from the list view index into it,
     * and the user-status listener changes its entries in place.
     */
    private ArrayList<Conversation> listConversation;
    private ListChatAdapter adapter;
    private ImageView btnMenu;
    private TextViewOpenSansSemibold lblTitle;
    private TextViewOpenSansRegular lblAbout, btnShareApp, btnRateApp;
    private int iCountMessage = 0;
    private TextView tvNoData;

    /**
     * ref is the database root. chatRef points at the current user's chatWith node and is assigned
     * together with chatListener, so chatRef is set whenever chatListener is.
     */
    private Firebase ref, chatRef;
    /**
     * Kept so that initData and onDestroyView can unregister these exact listener instances.
     */
    private ValueEventListener chatListener, userListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_chat, container,
                false);
        // The root reference must exist before initData, which builds every child path from it.
        ref = new Firebase("https://app-database.example/");
        // initUI must run before initData, because initData uses the list view and, through
        // checkNoData, the placeholder.
        initUI(view);
        initData();
        initMenuButton(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching both listeners stops snapshot callbacks from touching the list view and
        // adapter after the view is gone.
        if (chatListener != null) chatRef.removeEventListener(chatListener);
        if (userListener != null) ref.child("user").removeEventListener(userListener);
    }

    /**
     * Reloads each time this page is shown to the user, for example when swiping back to it in a
     * pager. A pager can mark the page visible before its view exists; onCreateView loads it then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            initData();
        }
    }


    private void initControl() {
        btnMenu.setOnClickListener(new View.OnClickListener() {

            // The cast assumes the host activity is MainActivity; its menu field opens the side
            // menu.
            @Override
            public void onClick(View arg0) {
                ((MainActivity) getActivity()).menu.showMenu();
            }
        });
    }

    @Override
    public void initUI(View view) {
        lsvAgent = (ListView) view.findViewById(R.id.lsvAgent);
        btnMenu = (ImageView) view.findViewById(R.id.btnMenu);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);

        initControl();
    }

    /**
     * Loads conversations for the user stored in preferences. With a user, it listens on that
     * user's chatWith node; without one, it empties any earlier list. Each call also rebinds the
     * row click handler.
     */
    public void initData() {
        final UserObj user = PreferencesManager.getInstance(
                self).getUserInfo();
        // On the first call listConversation is still null, so the placeholder stays visible until
        // the first snapshot arrives.
        checkNoData();
        // initData runs from onCreateView and again every time the page becomes visible, so the
        // listener of the previous call is removed before a new one is added.
        if (chatListener != null) chatRef.removeEventListener(chatListener);
        if (user != null) {
            chatRef = ref.child("user").child(user.getUser_id()).child("chatWith");
            chatListener = chatRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    listConversation = new ArrayList<Conversation>();
                    // chatWith holds two levels: each child is a group whose own children are the
                    // chat entries, so both levels are walked to reach every entry.
                    for (DataSnapshot group : snapshot.getChildren()) {
                        for (DataSnapshot chat : group.getChildren()) {
                            Map<String, Object> map = (Map<String, Object>) chat.getValue();
                            Conversation conversation = new Conversation();
                            // An entry needs a datePost to be listed. Entries that also have a
                            // status get it copied; entries without one are listed with no status
                            // set. Entries lacking datePost are dropped.
                            if (map.get("status") != null && map.get("datePost") != null) {
                                // datePost is stored in seconds and is multiplied by 1000 to give
                                // milliseconds for DateUtils, which formats it relative to now. A
                                // value 300 seconds before the current time gives text such as 5
                                // minutes ago. String concatenation turns any missing field into
                                // the text "null".
                                conversation.setDatePost("" + DateUtils.getRelativeTimeSpanString(Long.parseLong(String.valueOf(map.get("datePost"))) * 1000));
                                conversation.setLastMessage("" + map.get("lastMessage"));
                                conversation.setImageReceiver("" + map.get("imageReceiver"));
                                conversation.setImageSender("" + map.get("imageSender"));
                                conversation.setReceiverName("" + map.get("receiverName"));
                                conversation.setSenderName("" + map.get("senderName"));
                                conversation.setSenderId("" + map.get("senderId"));
                                conversation.setReceiverId("" + map.get("receiverId"));
                                conversation.setStatus("" + map.get("status"));
                                // Every row starts with "0" until the user-status listener finds
                                // the other participant's node.
                                conversation.setStatusOnline("0");
                                conversation.setUnread("" + map.get("unread"));

                                listConversation.add(conversation);
                                Log.e("data frag", "data frag:" + group.getChildrenCount());
                            } else {
                                if (map.get("datePost") != null) {
                                    conversation.setDatePost("" + DateUtils.getRelativeTimeSpanString(Long.parseLong(String.valueOf(map.get("datePost"))) * 1000));
                                    conversation.setLastMessage("" + map.get("lastMessage"));
                                    conversation.setImageReceiver("" + map.get("imageReceiver"));
                                    conversation.setImageSender("" + map.get("imageSender"));
                                    conversation.setReceiverName("" + map.get("receiverName"));
                                    conversation.setSenderName("" + map.get("senderName"));
                                    conversation.setSenderId("" + map.get("senderId"));
                                    conversation.setReceiverId("" + map.get("receiverId"));
                                    conversation.setStatusOnline("0");
                                    conversation.setUnread("" + map.get("unread"));

                                    listConversation.add(conversation);
                                    Log.e("data frag", "data frag:" + group.getChildrenCount());
                                }

                            }

                        }
                    }
                    // A fresh adapter is set on each snapshot, so the list view always shows the
                    // newly built list.
                    adapter = new ListChatAdapter(
                            self, listConversation);
                    lsvAgent.setAdapter(adapter);
                    checkNoData();

                    // Keep each conversation's online status in sync with the other participant's user
                    // node; the listener added for the previous snapshot is replaced.
                    if (userListener != null) ref.child("user").removeEventListener(userListener);
                    userListener = ref.child("user").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // For every user node and every conversation, it picks the other
                            // participant. That is the receiver when the signed-in user is not the
                            // receiver, and the sender otherwise. When the node's key matches that
                            // id, the node's status, if present, replaces the row's statusOnline.
                            for (DataSnapshot userNode : dataSnapshot.getChildren()) {
                                Map<String, Object> map;
                                for (int i = 0; i < listConversation.size(); i++) {
                                    // Preferences are read again on every pass, so once the user
                                    // signs out, no statuses are changed.
                                    if (PreferencesManager.getInstance(self).getUserInfo() != null){
                                        if (!PreferencesManager.getInstance(self).getUserInfo().getUser_id().equals(listConversation.get(i).getReceiverId())) {
                                            if (userNode.getKey().equals(listConversation.get(i).getReceiverId())) {
                                                map = (Map) userNode.getValue();
                                                Log.e("data", "data user:" + map.toString());
                                                if (map.get("status") != null) {
                                                    listConversation.get(i).setStatusOnline(map.get("status").toString());
                                                }
                                                // The adapter is refreshed once per matching user
                                                // and conversation pair, not once per snapshot.
                                                adapter.notifyDataSetChanged();
                                                checkNoData();
                                            }

                                        } else {
                                            if (userNode.getKey().equals(listConversation.get(i).getSenderId())) {
                                                map = (Map) userNode.getValue();
                                                Log.e("data", "data user:" + map.toString());
                                                if (map.get("status") != null) {
                                                    listConversation.get(i).setStatusOnline(map.get("status").toString());
                                                }
                                                adapter.notifyDataSetChanged();
                                                checkNoData();
                                            }

                                        }

                                    }
                                }

                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {

                        }
                    });
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

        } else {
            // With no signed-in user, rows from an earlier session are cleared. If no list was
            // ever built, there is nothing to clear, and the placeholder shown by the earlier
            // check stays.
            if (listConversation != null) {
                listConversation.clear();
                adapter.notifyDataSetChanged();
                checkNoData();
            }
        }
        // The click handler is set on every call regardless of login state; it checks the login
        // itself at tap time.
        lsvAgent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (PreferencesManager.getInstance(getActivity()).getUserInfo() != null) {
                    Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                    // The chat opens with the other participant. When the signed-in user is the
                    // receiver, the sender's id, name and image are passed as idAgent, title and
                    // image; otherwise the receiver's are passed.
                    if (listConversation.get(position).getReceiverId().equals(PreferencesManager.getInstance(self).getUserInfo().getUser_id())) {
                        intent.putExtra("idAgent", listConversation.get(position).getSenderId());
                        intent.putExtra("title", listConversation.get(position).getSenderName());
                        intent.putExtra("image", listConversation.get(position).getImageSender());
                    } else {
                        intent.putExtra("idAgent", listConversation.get(position).getReceiverId());
                        intent.putExtra("title", listConversation.get(position).getReceiverName());
                        intent.putExtra("image", listConversation.get(position).getImageReceiver());
                    }

                    getActivity().startActivity(intent);
                    // Must follow startActivity so that the slide animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left);
                } else {
                    // Without a stored user, no screen opens; a short toast asks the user to log
                    // in again.
                    Toast.makeText(getActivity(), getString(R.string.please_relogin_to_use_this_function), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the placeholder when the list is null, meaning no snapshot has arrived yet, or when it
     * is empty, and hides it otherwise. It is called after every change to the list.
     */
    private void checkNoData() {
        if (listConversation == null || listConversation.size() == 0){
            tvNoData.setVisibility(View.VISIBLE);
        } else{
            tvNoData.setVisibility(View.GONE);
        }
    }

}
