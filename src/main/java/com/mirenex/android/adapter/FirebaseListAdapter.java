package com.mirenex.android.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a Firebase Query: a ChildEventListener keeps the children as objects of
 * modelClass (through DataSnapshot.getValue) in the order of the query, and each row is bound by
 * populateView.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private Class<T> mModelClass;
    private int mLayout;
    private LayoutInflater mInflater;
    /**
     * mModels and mKeys are parallel: index i of one always matches index i of the other. Every
     * change must touch both at the same position.
     */
    private List<T> mModels;
    private List<String> mKeys;

    public FirebaseListAdapter(Query mRef, Class<T> mModelClass, int mLayout, Activity activity) {
        this.mModelClass = mModelClass;
        this.mLayout = mLayout;
        mInflater = activity.getLayoutInflater();
        mModels = new ArrayList<T>();
        mKeys = new ArrayList<String>();
        mRef.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                T model = dataSnapshot.getValue(FirebaseListAdapter.this.mModelClass);
                String key = dataSnapshot.getKey();
                // A null previous name means the child comes first in the query's order.
                if (previousChildName == null) {
                    mModels.add(0, model);
                    mKeys.add(0, key);
                } else {
                    // A previous name missing from mKeys gives indexOf -1, so the child goes to
                    // the front.
                    int nextIndex = mKeys.indexOf(previousChildName) + 1;
                    // An index one past the last key appends at the end.
                    if (nextIndex == mModels.size()) {
                        mModels.add(model);
                        mKeys.add(key);
                    } else {
                        mModels.add(nextIndex, model);
                        mKeys.add(nextIndex, key);
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                // The key must already be listed. An unknown key gives -1, and set throws
                // IndexOutOfBoundsException.
                int index = mKeys.indexOf(dataSnapshot.getKey());
                mModels.set(index, dataSnapshot.getValue(FirebaseListAdapter.this.mModelClass));
                notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                int index = mKeys.indexOf(dataSnapshot.getKey());
                mKeys.remove(index);
                mModels.remove(index);
                notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                String key = dataSnapshot.getKey();
                T newModel = dataSnapshot.getValue(FirebaseListAdapter.this.mModelClass);
                // The moved child is removed first, so the lookup of previousChildName below sees
                // the list without the child's old slot. Otherwise the target index could be off
                // by one.
                int index = mKeys.indexOf(key);
                mModels.remove(index);
                mKeys.remove(index);
                if (previousChildName == null) {
                    mModels.add(0, newModel);
                    mKeys.add(0, key);
                } else {
                    int nextIndex = mKeys.indexOf(previousChildName) + 1;
                    if (nextIndex == mModels.size()) {
                        mModels.add(newModel);
                        mKeys.add(key);
                    } else {
                        mModels.add(nextIndex, newModel);
                        mKeys.add(nextIndex, key);
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // After a cancel the list keeps its last contents and no longer changes.
                Log.e("FirebaseListAdapter", "Listen was cancelled, no more updates will occur");
            }

        });
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int i) {
        return mModels.get(i);
    }

    /**
     * Ids are positions, so an item's id changes when a child is inserted above it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Rows are recycled. populateView must set every part of the row, or it keeps the previous
     * model's values.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(mLayout, viewGroup, false);
        }
        T model = mModels.get(i);
        populateView(view, model);
        return view;
    }

    /**
     * Binds one model to its row view, which was inflated from the layout given to the
     * constructor.
     */
    protected abstract void populateView(View v, T model);
}
