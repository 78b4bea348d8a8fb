package com.mirenex.android.interfaces;

public class AdapterListener {
    /**
     * Callback from list adapters carrying the item type, id and follow status.
     */
    public interface onClickFollow {
        void onclick(String type, String id, int status);
    }

    public interface onLoad {
        void onLoad();
    }
}
