/*
 * Binds a list of comments to ListView rows. Each row is inflated from item_comment once and keeps
 * a HolderView in its tag, and every call fills the row's avatar, author name, text and date from
 * the comment at its position. The list is shared by reference through the public arrComment
 * field, so the adapter always reads the caller's current contents.
 */
package com.mirenex.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirenex.android.R;
import com.mirenex.android.object.CommentObj;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Activity mAct;
	public ArrayList<CommentObj> arrComment;
	private AQuery mAq;
	private LayoutInflater inflater = null;
	private DecimalFormat dec = new DecimalFormat("#,### ريال");

	public CommentAdapter(Activity act, ArrayList<CommentObj> arrComment) {
		this.arrComment = arrComment;
		this.mAct = act;
		inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mAq = new AQuery(act);
	}

	@Override
	public int getCount() {
		// A null arrComment throws here and is caught, so the list reports zero rows instead of
		// failing.
		try {
			return arrComment.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Rows are keyed only by their index; the same index is used as item and as id.
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CommentObj; callers read arrComment directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holderView = new HolderView();
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The four views are looked up again on every call, even for a recycled row, so the holder
		// always points at the views of the current convertView.
		holderView.imageAvatar = (CircleImageView) convertView.findViewById(R.id.imgAvatar);
		holderView.txtDate = (TextViewOpenSansRegular) convertView.findViewById(R.id.txtDate);
		holderView.txtContent = (TextViewOpenSansRegular) convertView.findViewById(R.id.txtContent);
		holderView.txtNewMsg = (TextViewOpenSansRegular) convertView.findViewById(R.id.txtNewMsg);

		// Binding is skipped when the list is null or empty; the row is then returned with
		// whatever it showed before.
		if (getCount() > 0) {

			CommentObj obj = arrComment.get(position);
			// Glide decodes the avatar URL as a bitmap and loads it asynchronously into the
			// circular view, tied to the activity's lifecycle.
			Glide.with(mAct)
					.load(obj.getAccountImage())
					.asBitmap()
					.into(holderView.imageAvatar);
			// The mapping is crossed from what the ids suggest: txtContent shows the account name
			// and txtNewMsg shows the comment body.
			holderView.txtContent.setText(obj.getAccountName());
			holderView.txtNewMsg.setText(obj.getContent());
			holderView.txtDate.setText(obj.getDateCreatedText());
		}
		return convertView;
	}

	public class HolderView {
		CircleImageView imageAvatar;
		TextViewOpenSansRegular txtNewMsg, txtContent, txtDate;
	}
}
