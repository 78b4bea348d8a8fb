/*
 * Shows one conversation as a scrolling list of messages. The constructor calls getData, which
 * attaches a live Firebase listener on the newest mPageLimit children under message/keyMessage.
 * Each child whose sender or receiver is the signed-in user is appended to arrMessage, which
 * getCount and getView read. Older history arrives on demand: getMoreData guards getMore with
 * isLoadmore, and getMore prepends a page ending at lastKey, then moves lastKey back to the oldest
 * message it kept. getView draws the user's own messages in a left bubble and the partner's in a
 * right bubble, as an image, a file link or text, and cleanup detaches the live listener.
 */
package com.mirenex.android.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.activity.ChatDetailActivity;
import com.mirenex.android.activity.FullImageActivity;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.config.WebServiceConfig;
import com.mirenex.android.interfaces.AdapterListener;
import com.mirenex.android.object.MessengerFirebase;
import com.mirenex.android.uitil.ImageUtil;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.utils.DateTimeUtility;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import me.himanshusoni.chatmessageview.ChatMessageView;

/**
 * Row positions map directly to indexes in arrMessage; every row is built from the same layout
 * holding both bubbles.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * The chat screen, used as the Context for inflating, image loading, toasts and starting
     * activities, and as the target of listener.onLoad.
     */
    private ChatDetailActivity mAct;
    private LayoutInflater inflater = null;
    /**
     * Key of the conversation node under message; when it is empty, getData attaches no listener
     * and the list stays empty.
     */
    private String keyMessage = "";
    /**
     * Every query in this class is built from ref.child("message").child(keyMessage).
     */
    Firebase ref;
    /**
     * Messages in display order, oldest first: getData appends at the end and getMore inserts at
     * index 0, so getView can index it by position.
     */
    private ArrayList<MessengerFirebase> arrMessage;
    private String idAgent;
    private AdapterListener.onLoad listener;
    /**
     * Avatar URL drawn in the right-hand avatar, beside the partner's messages.
     */
    private String image = "";
    private AQuery mAq;
    /**
     * Page size shared by the live query, getMore and cleanup; cleanup rebuilds the query with the
     * current value, so it should still match what getData used.
     */
    public int mPageLimit = 20;
    /**
     * Sender id of the row above, written by getView while it decides whether to hide the avatars.
     */
    private String lastSended = "";
    /**
     * Set to the size of arrMessage only when getMore receives a short page, that is, once the
     * start of the history has been loaded.
     */
    private int countMessage = 0;
    /**
     * Key of the oldest message held; getMore uses it as the inclusive endAt anchor and replaces
     * it with the oldest key of each page it loads. It stays empty until the first live message is
     * kept.
     */
    private String lastKey = "";
    /**
     * Acts as an in-flight guard. getMoreData only starts a fetch while this is false, and getMore
     * clears it when a page comes back full or empty.
     */
    public boolean isLoadmore = false;
    /**
     * The live listener getData attaches; cleanup removes it.
     */
    private ChildEventListener childListener;

    public ChatAdapter(ChatDetailActivity activity,
                       String keyMessage,
                       String image,
                       String idAgent) {
        mAct = activity;
        this.keyMessage = keyMessage;
        this.image = image;
        inflater = (LayoutInflater) mAct
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ref = new Firebase("https://app-database.example/");
        arrMessage = new ArrayList<MessengerFirebase>();
        this.idAgent = idAgent;
        // The assignment compiles only because the activity implements AdapterListener.onLoad, so
        // the screen that owns the adapter is also told of each live message.
        listener = activity;
        // The live listener is attached during construction, so no separate start call is needed;
        // cleanup is its counterpart.
        getData();
    }

    /**
     * Loads, once, the page of older messages ending at lastKey. endAt is inclusive, so the first
     * child returned is the message already held and must be dropped.
     */
    public void getMore(){
        // Collects the page in reverse: each kept child is inserted at index 0, so after the loop
        // index 0 holds the last child iterated, the one at the old lastKey.
        final ArrayList<MessengerFirebase> arrTemp = new ArrayList<>();
        // Ordered by key, ending at lastKey inclusive and limited to the last mPageLimit children,
        // so the page overlaps the current list by one message.
        ref.child("message")
                .child(keyMessage).orderByKey().endAt(lastKey)
                .limitToLast(mPageLimit).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A page with children is merged; an empty result only shows a toast and clears
                // the guard.
                if (dataSnapshot.hasChildren()) {
                    for(DataSnapshot child: dataSnapshot.getChildren()){
                        MessengerFirebase messengerFirebase = new MessengerFirebase();
                        Map messageValues = (Map) child.getValue();
                        // The signed-in user's id as a string, compared with the stored ids so
                        // that only messages this user sent or received are kept.
                        String myId = PreferencesManager.getInstance(mAct).getUserInfo().getUser_id() + "";
                        if(messageValues != null) {
                            // Each field is concatenated with "" so a missing key becomes the text
                            // "null" rather than a null reference.
                            messengerFirebase.setDatePost(messageValues.get("datePost")
                                    + "");
                            messengerFirebase.setMessage(messageValues.get("message")
                                    + "");
                            messengerFirebase.setReceiverId(messageValues.get("receiverId")
                                    + "");
                            messengerFirebase.setSenderId(messageValues.get("senderId")
                                    + "");
                            messengerFirebase.setUrlFile(messageValues.get("urlFile")
                                    + "");
                            messengerFirebase.setImageH(messageValues.get("imageH")
                                    + "");
                            messengerFirebase.setImageW(messageValues.get("imageW")
                                    + "");

                            if (messengerFirebase.getReceiverId().equals(myId) ||
                                    messengerFirebase.getSenderId().equals(myId)) {
                                // Inserting at index 0 reverses iteration order, and the reversal
                                // below restores oldest-first order.
                                arrTemp.add(0, messengerFirebase);

                                // The first kept child is the oldest of the page, so its key
                                // becomes the next anchor; with children k1..k19 followed by the
                                // old anchor K, lastKey moves from K to k1.
                                if(arrTemp.size() == 1){
                                    lastKey = child.getKey();
                                }
                            }
                        }
                    }
                    // Drops index 0, the child at the old anchor that arrMessage already holds.
                    // Trace: arrTemp [K, k19, …, k1] loses K, is reversed to [k1, …, k19], and
                    // those 19 messages are prepended.
                    arrTemp.remove(0);
                    Collections.reverse(arrTemp);
                    arrMessage.addAll(0,arrTemp);
                    // A page shorter than mPageLimit means no older history is left, so
                    // isLoadmore stays true and later pulls are told there is no more; a full page
                    // may have more behind it.
                    if(dataSnapshot.getChildrenCount() < mPageLimit){
                        isLoadmore  = true;
                        // With mPageLimit 20, a page of 7 children ends the history, and
                        // countMessage records the final size of the list.
                        countMessage = arrMessage.size();
                    }else{
                        isLoadmore  = false;
                    }
                    // Refreshes the list after the prepend; each earlier position grows by the
                    // number of messages inserted.
                    notifyDataSetChanged();
                }else{
                    // Empty result: a short toast is shown and isLoadmore is cleared, so the next
                    // getMoreData call queries again.
                    Toast.makeText(mAct,
                            "لايوجد رسالة",
                            Toast.LENGTH_SHORT
                    ).show();
                    isLoadmore  = false;
                }
            }

            // A failed query leaves isLoadmore as getMoreData set it (true), so getMoreData starts
            // no further fetch.
            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    public void getMoreData(){
        // The guard is set before the asynchronous query, so repeated calls while a page is in
        // flight start nothing.
        if(!isLoadmore){
            isLoadmore  = true;
            getMore();
        }
    }

    public static <T> T getLast(ArrayList<T> list) {
        // Returns null for a null or empty list, otherwise the element at size() - 1.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Attaches a live listener for the newest mPageLimit messages. Each child added afterwards is
     * appended at the end, and listener.onLoad fires for every matching one, until cleanup.
     */
    public void getData() {
        // With no conversation key there is nothing to listen to, and childListener stays null.
        if (!keyMessage.equals("")) {
            // Keeps the returned listener so cleanup can detach this same instance.
            childListener = ref.child("message")
                    .child(keyMessage)
                    .limitToLast(mPageLimit)
                    .addChildEventListener(new ChildEventListener() {
                @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Only a node with fields is read as a message; a childless value shows
                        // the toast and refreshes instead.
                        if (dataSnapshot.hasChildren()) {
                            // The message is skipped while no user info is stored, because the
                            // owner filter needs the user id.
                            if (PreferencesManager.getInstance(mAct).getUserInfo() != null) {
                                // Maps the node straight onto MessengerFirebase, unlike getMore,
                                // which reads each field from a Map.
                                MessengerFirebase messengerFirebase = dataSnapshot.getValue(MessengerFirebase.class);
                                String myId = PreferencesManager.getInstance(mAct).getUserInfo().getUser_id() + "";
                                if (messengerFirebase != null) {
                                    if (messengerFirebase.getReceiverId().equals(myId) ||
                                            messengerFirebase.getSenderId().equals(myId)) {
                                        // Live messages go to the end, keeping oldest-first order
                                        // alongside the pages that getMore prepends.
                                        arrMessage.add(messengerFirebase);
                                        notifyDataSetChanged();
                                        listener.onLoad();
                                        // The first message kept becomes the anchor for the first
                                        // getMore call.
                                        if(arrMessage.size() == 1){
                                            lastKey = dataSnapshot.getKey();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mAct,
                                    "لايوجد رسالة",
                                    Toast.LENGTH_SHORT
                            ).show();
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // A changed message passes the same checks and is appended at the end like
                        // a newly added one, after which onLoad fires.
                        if (dataSnapshot.hasChildren()) {
                            MessengerFirebase messengerFirebase = dataSnapshot.getValue(MessengerFirebase.class);
                            if (PreferencesManager.getInstance(mAct).getUserInfo() != null) {
                                String myId = PreferencesManager.getInstance(mAct).getUserInfo().getUser_id() + "";
                                if (messengerFirebase != null) {
                                    if (messengerFirebase.getReceiverId().equals(myId) ||
                                            messengerFirebase.getSenderId().equals(myId)) {
                                        arrMessage.add(messengerFirebase);
                                        notifyDataSetChanged();
                                        listener.onLoad();
                                        if(arrMessage.size() == 1){
                                            lastKey = dataSnapshot.getKey();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mAct,
                                    "لايوجد رسالة",
                                    Toast.LENGTH_SHORT
                            ).show();
                            notifyDataSetChanged();
                        }
                    }

                    // Removals and moves are not reflected in arrMessage.
                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
            });
        }
    }

    /**
     * Removes the listener getData attached, so a closed chat screen is no longer updated.
     */
    public void cleanup() {
        // Detaches only when getData attached a listener, that is, when keyMessage was non-empty;
        // the query is rebuilt from the same path and mPageLimit that getData used.
        if (childListener != null) {
            ref.child("message").child(keyMessage).limitToLast(mPageLimit).removeEventListener(childListener);
        }
    }

    @Override
    public int getCount() {
        // Returns 0 while arrMessage is null.
        try {
            return arrMessage.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Returns the position, not the message. Callers must index arrMessage themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so the id of a message changes whenever getMore prepends a
        // page.
        return position;
    }

    /**
     * Walks the iterator to its end and returns the final element; an empty iterable makes the
     * first next() throw NoSuchElementException.
     */
    public static <T> T getLastElement(final Iterable<T> elements) {
        final Iterator<T> itr = elements.iterator();
        T lastElement = itr.next();

        while (itr.hasNext()) {
            lastElement = itr.next();
        }

        return lastElement;
    }

    /**
     * Holds the row's views; getView looks each of them up again on every call.
     */
    public class HolderView {
        TextView txtMessage, txtDateLeft, txtDateRight;
        TextView txtMessageRight;
        ChatMessageView chatLeft, chatRight;
        ImageView imgAvatarLeft, imgLeft;
        ImageView imgAvatarRight, imgRight;
        RelativeLayout chatRightContainer, chatLeftContainer;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        HolderView holder;
        // nếu view convert chưa có
        if (mView == null) {
            // item_chat_sender contains both the left and the right bubble, and getView hides one
            // of them for each message.
            mView = inflater.inflate(R.layout.item_chat_sender, null);
            // gán holder
            holder = new HolderView();
            // set tag cho view
            mView.setTag(holder);
        } else {
            // Nếu view chuyển đổi không rỗng, hãy gán giá trị trực tiếp
            holder = (HolderView) mView.getTag();
        }
        // Lookups run for new and recycled rows alike, so the holder always points at this row's
        // views.
        holder.txtMessage = (TextView) mView.findViewById(R.id.txtMessage);
        holder.txtMessageRight = (TextView) mView.findViewById(R.id.txtMessageRight);
        holder.chatLeft = (ChatMessageView) mView.findViewById(R.id.chatLeft);
        holder.chatRight = (ChatMessageView) mView.findViewById(R.id.chatRight);
        holder.chatRightContainer = (RelativeLayout) mView.findViewById(R.id.chatRightContainer);
        holder.chatLeftContainer = (RelativeLayout) mView.findViewById(R.id.chatLeftContainer);
        holder.imgAvatarLeft = (ImageView) mView.findViewById(R.id.imgAvatarLeft);
        holder.imgAvatarRight = (ImageView) mView.findViewById(R.id.imgAvatarRigt);
        holder.txtDateRight = (TextView) mView.findViewById(R.id.txtDateRight);
        holder.txtDateLeft = (TextView) mView.findViewById(R.id.txtDateLeft);
        holder.imgLeft = (ImageView) mView.findViewById(R.id.imgLeft);
        holder.imgRight = (ImageView) mView.findViewById(R.id.imgRight);
        // With no messages the row is returned unfilled.
        if (getCount() > 0) {
            final MessengerFirebase message = arrMessage.get(position);

            // The left avatar always shows the signed-in user's image and the right avatar the
            // partner's image passed to the constructor.
            Glide.with(mAct)
                    .load(PreferencesManager.getInstance(mAct).getUserInfo().getImage())
                    .asBitmap()
                    .into(holder.imgAvatarLeft);

            Glide.with(mAct)
                    .load(image)
                    .asBitmap()
                    .into(holder.imgAvatarRight);

            //Xac dinh la nguoi gui hay nguoi nhan
            if (message.getSenderId().equals(
                    PreferencesManager.getInstance(mAct).getUserInfo().getUser_id())) {
                // Own messages use the left bubble and avatar, and everything else uses the right;
                // each branch sets all four views because rows are recycled.
                holder.chatLeftContainer.setVisibility(View.VISIBLE);
                holder.chatRightContainer.setVisibility(View.GONE);
                holder.imgAvatarLeft.setVisibility(View.VISIBLE);
                holder.imgAvatarRight.setVisibility(View.GONE);
            } else {
                holder.imgAvatarRight.setVisibility(View.VISIBLE);
                holder.imgAvatarLeft.setVisibility(View.GONE);
                holder.chatLeftContainer.setVisibility(View.GONE);
                holder.chatRightContainer.setVisibility(View.VISIBLE);
            }

            // There are three cases: an image attachment, another file shown as underlined text,
            // and a plain message.
            if(!message.getUrlFile().equals("")){
                // Decided by suffix alone, so "a.JPG" counts as another file, not an image.
                if(isImageFile(message.getUrlFile())){
                    holder.txtMessage.setVisibility(View.GONE);
                    holder.txtMessageRight.setVisibility(View.GONE);
                    holder.imgLeft.setVisibility(View.VISIBLE);
                    holder.imgRight.setVisibility(View.VISIBLE);

                    Log.d("ANH", "getView: :" + message.getUrlFile());

                    // The image is loaded into both bubbles because only one of them is visible;
                    // once it is shown, it is fetched again as a Target to read its pixel size.
                    Picasso.with(mAct)
                            .load(WebServiceConfig.FILES_API + message.getUrlFile())
                            .into(holder.imgLeft, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Picasso.with(mAct)
                                            .load(WebServiceConfig.FILES_API + message.getUrlFile())
                                            .into(new Target() {
                                                @Override
                                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    int bitmapWidth = bitmap.getWidth();
                                                    int bitmapHeight = bitmap.getHeight();
                                                    // The larger dimension is passed first: 800x600 and
                                                    // 600x800 both reach mycalViewRatio as (800, 600).
                                                    if (bitmapWidth > bitmapHeight) {
                                                        ImageUtil.getResizedBitmap(bitmap,
                                                                500, 500);
                                                        com.mirenex.android.utils.ImageUtil.mycalViewRatio(mAct,
                                                                holder.imgLeft,
                                                                bitmapWidth, bitmapHeight);

                                                    } else {
                                                        ImageUtil.getResizedBitmap(bitmap,
                                                                500, 500);
                                                        com.mirenex.android.utils.ImageUtil.mycalViewRatio(mAct,
                                                                holder.imgLeft,
                                                                bitmapHeight, bitmapWidth);
                                                    }
                                                }

                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {

                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                }
                                            });
                                }

                                @Override
                                public void onError() {

                                }
                            });
                    // Same as the left bubble: the same file is loaded into imgRight, and its
                    // larger dimension is passed first to mycalViewRatio.
                    Picasso.with(mAct)
                            .load(WebServiceConfig.FILES_API + message.getUrlFile())
                            .into(holder.imgRight, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Picasso.with(mAct)
                                            .load(WebServiceConfig.FILES_API + message.getUrlFile())
                                            .into(new Target() {
                                                @Override
                                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    int bitmapWidth = bitmap.getWidth();
                                                    int bitmapHeight = bitmap.getHeight();
                                                    if (bitmapWidth > bitmapHeight) {
                                                        ImageUtil.getResizedBitmap(bitmap,
                                                                500, 500);
                                                        com.mirenex.android.utils.ImageUtil.mycalViewRatio(mAct,
                                                                holder.imgRight,
                                                                bitmapWidth, bitmapHeight);

                                                    } else {
                                                        ImageUtil.getResizedBitmap(bitmap,
                                                                500, 500);
                                                        com.mirenex.android.utils.ImageUtil.mycalViewRatio(mAct,
                                                                holder.imgRight,
                                                                bitmapHeight, bitmapWidth);
                                                    }
                                                }

                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {

                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                }
                                            });
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }else{
                    // For a non-image file, the message text is passed through Utils.underLine in
                    // both text views, and tapping the bubble opens the file URL.
                    holder.imgLeft.setVisibility(View.GONE);
                    holder.imgRight.setVisibility(View.GONE);
                    holder.txtMessage.setVisibility(View.VISIBLE);
                    holder.txtMessageRight.setVisibility(View.VISIBLE);
                    holder.txtMessage.setText(Utils.underLine(message.getMessage()));
                    holder.txtMessageRight.setText(Utils.underLine(message.getMessage()));
                }
            }else{
                holder.imgLeft.setVisibility(View.GONE);
                holder.imgRight.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.VISIBLE);
                holder.txtMessageRight.setVisibility(View.VISIBLE);
                holder.txtMessage.setText(message.getMessage());
                holder.txtMessageRight.setText(message.getMessage());
            }
            // The pattern gives hours and minutes without zero padding, for example 9:5 for 09:05.
            holder.txtDateRight.setText(DateTimeUtility.convertTimeStampToDate(
                    message.getDatePost(),
                    "yyyy/MM/dd H:m"));
            holder.txtDateLeft.setText(DateTimeUtility.convertTimeStampToDate(
                    message.getDatePost(),
                    "yyyy/MM/dd H:m"));

            // message and holder are captured at bind time, so rebinding a recycled row replaces
            // this listener with one for the new message.
            holder.chatLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!message.getUrlFile().equals("")) {
                        if (isImageFile(message.getUrlFile())) {
                            // The full-screen viewer opens only once the thumbnail has a drawable,
                            // and otherwise a toast asks the user to wait; the viewer gets the
                            // relative urlFile under "url" in a Bundle passed as the extra
                            // "Image".
                            if(holder.imgLeft.getDrawable() != null){
                                Intent intent = new Intent(
                                        mAct,
                                        FullImageActivity.class);
                                Bundle b = new Bundle();
                                b.putString("url", message.getUrlFile());
                                intent.putExtra("Image", b);
                                mAct.startActivity(intent);
                                mAct.overridePendingTransition(R.anim.fadein,
                                        R.anim.fadeout);
                            }else{
                                Toast.makeText(
                                        mAct,
                                        "انتظر لتحميل الصورة",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Other files are opened with ACTION_VIEW on FILES_API plus urlFile;
                            // when no app can handle the intent, ActivityNotFoundException shows
                            // the install_chrome message.
                            String fileUrl = WebServiceConfig.FILES_API + message.getUrlFile();
                            Uri uri = Uri.parse(fileUrl);
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mAct.startActivity(i);
                            }catch (ActivityNotFoundException e){
                                Toast.makeText(mAct, mAct.getString(R.string.install_chrome), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // Tapping a text bubble toggles its timestamp between VISIBLE and GONE;
                        // any other visibility is left unchanged.
                        if(holder.txtDateLeft.getVisibility() == View.VISIBLE){
                            holder.txtDateLeft.setVisibility(View.GONE);
                        }else if(holder.txtDateLeft.getVisibility() == View.GONE){
                            holder.txtDateLeft.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Mirrors the left listener for the partner's bubble, using imgRight and txtDateRight.
            holder.chatRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!message.getUrlFile().equals("")) {
                        if (isImageFile(message.getUrlFile())) {
                            if(holder.imgRight.getDrawable() != null){
                                Intent intent = new Intent(
                                        mAct,
                                        FullImageActivity.class);
                                Bundle b = new Bundle();
                                b.putString("url", message.getUrlFile());
                                intent.putExtra("Image", b);
                                mAct.startActivity(intent);
                                mAct.overridePendingTransition(R.anim.fadein,
                                        R.anim.fadeout);
                            }else{
                                Toast.makeText(
                                        mAct,
                                        "انتظر لتحميل الصورة",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String fileUrl = WebServiceConfig.FILES_API + message.getUrlFile();
                            Uri uri = Uri.parse(fileUrl);
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mAct.startActivity(i);
                            }catch (ActivityNotFoundException e){
                                Toast.makeText(mAct, mAct.getString(R.string.install_chrome), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        if(holder.txtDateRight.getVisibility() == View.VISIBLE){
                            holder.txtDateRight.setVisibility(View.GONE);
                        }else if(holder.txtDateRight.getVisibility() == View.GONE){
                            holder.txtDateRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // In a run from one sender, only the first message shows an avatar: if the row at
            // position - 1 has the same senderId, both avatars are hidden, and position 0 always
            // keeps its avatar.
            if (position != 0) {
                lastSended = arrMessage.get(position - 1).getSenderId();
                if (lastSended.equals(message.getSenderId())) {
                    holder.imgAvatarLeft.setVisibility(View.GONE);
                    holder.imgAvatarRight.setVisibility(View.GONE);
                }
            }
        }
        return mView;
    }

    public boolean isImageFile(String path) {
        // Only these three lowercase suffixes match; any other path, including an empty one,
        // returns false.
        if (path.endsWith(".jpg")) {
            return true;
        } else if (path.endsWith(".png")) {
            return true;
        } else if (path.endsWith(".jpeg")) {
            return true;
        }
            return false;
    }
}
