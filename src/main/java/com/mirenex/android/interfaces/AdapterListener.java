package com.mirenex.android.interfaces;

public class AdapterListener {
    /**
     * Callback from list adapters carrying the agent id, the follow flag and the row position.
     */
    public interface onClickFollow {
        void onclick(String agentId, String isFollowed, int position);
    }

    public interface onLoad {
        void onLoad();
    }
}
