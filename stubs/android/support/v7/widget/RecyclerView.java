package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Replacement for the Android support library's RecyclerView: written on the platform. It shows
 * every item of its Adapter in a LinearLayout laid out in the LayoutManager's orientation, inside
 * a ScrollView or HorizontalScrollView, and binds them all again on setAdapter and
 * notifyDataSetChanged. Views are not recycled; the lists here are short.
 */
public class RecyclerView extends FrameLayout {
	private Adapter mAdapter;
	private FrameLayout mScroller;
	private LinearLayout mItems;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout) {
		removeAllViews();
		// Any manager other than LinearLayoutManager throws a ClassCastException here; the library
		// accepts any LayoutManager.
		LinearLayoutManager linear = (LinearLayoutManager) layout;
		if (linear.mOrientation == LinearLayoutManager.HORIZONTAL) {
			mScroller = new HorizontalScrollView(getContext());
		} else {
			mScroller = new ScrollView(getContext());
		}
		mItems = new LinearLayout(getContext());
		mItems.setOrientation(linear.mOrientation);
		mScroller.addView(mItems);
		addView(mScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bindItems();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.mRecyclerView = null;
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.mRecyclerView = this;
		}
		bindItems();
	}

	@SuppressWarnings("unchecked")
	void bindItems() {
		if (mItems == null) {
			return;
		}
		mItems.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int position = 0; position < mAdapter.getItemCount(); position++) {
			// The view type is always 0 because this Adapter has no getItemViewType.
			ViewHolder holder = mAdapter.onCreateViewHolder(mItems, 0);
			mAdapter.onBindViewHolder(holder, position);
			mItems.addView(holder.itemView);
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView mRecyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null) {
				mRecyclerView.bindItems();
			}
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class LayoutManager {
	}
}
