package com.mirenex.android.uitil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gk xử lý các event.
 *
 * @param <L>
 * @{# ListenerList
 */
class ListenerList<L> {
    /**
     * Duplicates are allowed, so a listener added twice is notified twice and remove drops only
     * one entry.
     */
    private List<L> listenerList = new ArrayList<>();

    /***
     * add new listener to listener list
     * @param l
     */
    public void add(L l) {
        listenerList.add(l);
    }

    /***
     * fire a event to listener
     * @param fireHandler
     */
    public void fireEvent(FireHandler<L> fireHandler) {
        // Iterate over a copy so listeners may add or remove themselves while handling
        List<L> snapshot = new ArrayList<L>(listenerList);
        Iterator<L> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            fireHandler.fireEvent(iterator.next());
        }
    }

    /**
     * remove listener
     * @param l
     */
    public void remove(L l) {
        listenerList.remove(l);
    }

    /**
     * get list listener
     * @return List
     */
    public List<L> getListenerList() {
        // Returns the live list, not a copy, so callers that change it alter the registered
        // listeners directly.
        return listenerList;
    }


    public interface FireHandler<L> {
        public void fireEvent(L l);
    }
}
