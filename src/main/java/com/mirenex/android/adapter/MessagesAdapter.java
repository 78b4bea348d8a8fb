/*
 * Feeds a list view with one row per message, showing an image loaded through AQuery, the name, a
 * "title: content" line, the email and the created-date text. Rows follow the view-holder pattern:
 * getView inflates the row layout only when no recycled view is offered, caches the child views in
 * a HolderView stored as the view's tag, and then binds the message at the requested position.
 * getCount and getView both read whichever list was last handed over, either by the constructor or
 * by setListMyMessages.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.object.MyMessagesObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter {
    Activity mAct;
    AQuery aq;
    private LayoutInflater mInflate;
    private ArrayList<View> arrViews;
    public ArrayList<MyMessagesObj> arrMyMessagesObj = new ArrayList<MyMessagesObj>();

    public MessagesAdapter(Activity mAct,ArrayList<MyMessagesObj> arrMyMessages){
        this.mAct = mAct;
        this.arrViews = new ArrayList<View>();
        this.mInflate = (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrMyMessagesObj = arrMyMessages;

    }

    /**
     * Only swaps the list reference; the list view shows the new data once the caller invokes
     * notifyDataSetChanged, which this method does not do.
     */
    public void setListMyMessages(ArrayList<MyMessagesObj> listMessages){
        this.arrMyMessagesObj = listMessages;
    }
    @Override
    public int getCount() {
        return arrMyMessagesObj.size();
    }

    /**
     * Returns the position index rather than the message object, so getItem(3) yields 3.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderView holderView = null;
        View view = convertView;
        if(view == null){
            holderView = new HolderView();
            view = mInflate.inflate(R.layout.layout_item_message,null);
            holderView.imgMessage =(ImageView) view.findViewById(R.id.imgMessage);
            holderView.lblTitleMessage = (TextViewOpenSansSemibold)view.findViewById(R.id.lblTitleMessage);
            holderView.lblName= (TextViewOpenSansRegular) view.findViewById(R.id.lblName);
            // Marks the name label selected, which a TextView needs before it will run a marquee
            // when its layout sets that ellipsize mode.
            holderView.lblName.setSelected(true);
            holderView.lblEmail = (TextViewOpenSansRegular) view.findViewById(R.id.lblEmail);
            holderView.lblDate = (TextViewOpenSansRegular) view.findViewById(R.id.lblDate);
            view.setTag(holderView);
        }else {
            holderView = (HolderView)view.getTag();
        }
        MyMessagesObj myMessages = arrMyMessagesObj.get(i);
        if (myMessages != null){
            aq = new AQuery(mAct);
            // AQuery's image(url, false, true) skips the memory cache but uses the file cache; a
            // new AQuery is built on every bind.
            aq.id(holderView.imgMessage).image(myMessages.getImage(),false,true);
            holderView.lblTitleMessage.setText(myMessages.getName());
            // Joins title and content, so title "Offer" with content "Still available?" shows
            // "Offer: Still available?".
            holderView.lblName.setText(myMessages.getTitle()+": "+ myMessages.getContent());
            holderView.lblEmail.setText(myMessages.getEmail());
            holderView.lblDate.setText(myMessages.getDateCreatedText());
        }
        return view;
    }
    public class HolderView{
        ImageView imgMessage;
        private TextViewOpenSansSemibold lblTitleMessage;
        TextViewOpenSansRegular lblName;
        TextViewOpenSansRegular lblEmail;
        TextViewOpenSansRegular lblDate;
    }
}
