/*
 * Binds news items into list rows, each showing an image loaded through AQuery, the title and the
 * posted-date text, and opens ActivityNewsDetail when the card layout is tapped. getView reuses a
 * recycled row when one is offered, recovering its cached child views from the HolderView tag, and
 * otherwise inflates item_news and caches them. The click listener is attached on every bind and
 * captures the item being shown, so a recycled card opens the news it now displays. The detail
 * screen receives the item's url and title as extras, and a slide animation replaces the default
 * transition.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirenex.android.R;
import com.mirenex.android.activity.ActivityNewsDetail;
import com.mirenex.android.object.NewsObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    private Activity mAct;
    public ArrayList<NewsObj> arrNews;
    private LayoutInflater mInflate;
    private AQuery aq;
    public NewsAdapter(Activity activity,ArrayList<NewsObj> arrNews){
        this.arrNews = arrNews;
        mAct = activity;
        mInflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Replaces only the list reference; rows change after the caller triggers
     * notifyDataSetChanged.
     */
    public void setListNews(ArrayList<NewsObj> listNews){
        this.arrNews = listNews;
    }
    @Override
    public int getCount() {
        return arrNews.size();
    }

    /**
     * Returns the position index, not the NewsObj; the item itself comes from arrNews.
     */
    @Override
    public Object getItem(int position) {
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
        if(view == null){
            holderView = new HolderView();
            view = mInflate.inflate(R.layout.item_news,null);
            holderView.imgNews = (ImageView)view.findViewById(R.id.imgNews);
            holderView.lblTitleNews = (TextViewOpenSansSemibold)view.findViewById(R.id.lblTitleNew);
            holderView.lblPosted = (TextViewOpenSansRegular)view.findViewById(R.id.lblPostedDate);
            // A TextView must be selected to run a marquee when its layout sets that ellipsize
            // mode.
            holderView.lblPosted.setSelected(true);
            holderView.crdNews = (LinearLayout)view.findViewById(R.id.crd_news);
            view.setTag(holderView);
        }else{
            holderView =(HolderView)view.getTag();
        }
        final NewsObj news = arrNews.get(position);
        if (news!= null){
            aq = new AQuery(mAct);
            aq.id(holderView.imgNews).image(news.getImage(),false,true);
            holderView.lblTitleNews.setText(news.getTitle());
            holderView.lblPosted.setText(news.getDateCreatedText());
            // Setting a new listener on each bind replaces the one left from the row's previous
            // item.
            holderView.crdNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), ActivityNewsDetail.class);
                    intent.putExtra("url",news.getUrl());
                    intent.putExtra("title",news.getTitle());
                    parent.getContext().startActivity(intent);
                    // Called right after startActivity so the slide animation applies to this
                    // transition.
                    mAct.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }
            });
        }
        return view;
    }

    public class HolderView{
        ImageView imgNews ;
        private TextViewOpenSansSemibold lblTitleNews ;
        TextViewOpenSansRegular lblPosted ;
        private LinearLayout crdNews;
    }
}
