/*
 * Shows the comments for one ad, identified by the "adsId" extra, in a list that loads more pages
 * with a bottom pull and reloads page 1 with a top pull. onCreate binds views and listeners, then
 * reads the extra, then requests page 1 through initData, which creates listComments and the
 * adapter. loadMore appends later pages to that same list, and refreshData rebuilds both after a
 * comment is posted. currentPage is the shared cursor: bottom pulls advance it, an error or an
 * empty page steps it back, and top pulls and refreshData reset it to 1.
 */
package com.mirenex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.adapter.CommentAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.CommentObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.utils.FirebaseUtils;
import com.android.volley.VolleyError;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends FragmentActivity {
    private ImageView btnBack, imgSend;
    private EditText edComment;
    private CommentAdapter adapter;
    private ListView lsvComments;
    /**
     * Replaced in getDataFromIntent by the "adsId" extra, which is null if the intent does not
     * carry it.
     */
    private String adsId = "";
    /**
     * Stays null until a first-page response arrives; the bottom-pull and refresh paths test for
     * that.
     */
    private ArrayList<CommentObj> listComments;
    private SwipyRefreshLayout sw_properties;
    /**
     * One-based number of the last page requested.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initUI();
        initControl();
        // getDataFromIntent must run before initData so that the first request carries the ad id.
        // The listeners set just before read adsId only when they fire.
        getDataFromIntent();
        initData();
    }

    public void getDataFromIntent() {
        Intent intent = getIntent();
        adsId = intent.getStringExtra("adsId");
    }

    private void initUI() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        lsvComments = (ListView) findViewById(R.id.lsvProperties);
        imgSend = (ImageView) findViewById(R.id.imgSend);
        edComment = (EditText) findViewById(R.id.edComment);
        sw_properties = (SwipyRefreshLayout) findViewById(R.id.sw_properties);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause reports "2" and resume reports "1", so the status follows the screen's visibility.
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    private void initControl() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored user with a non-empty id is required; the null check comes first so
                // getUser_id is never called on a missing user.
                if (PreferencesManager.getInstance(CommentActivity.this).getUserInfo() != null && !PreferencesManager.getInstance(CommentActivity.this).getUserInfo().getUser_id().equals("")) {
                    // Only the exact empty string is refused; the text is not trimmed, so a
                    // comment of spaces is still posted.
                    if (!edComment.getText().toString().equals("")) {
                        ModelManager.postComments(CommentActivity.this, PreferencesManager.getInstance(CommentActivity.this).getUserInfo().getUser_id(), adsId, edComment.getText().toString(), true, new ModelManagerListener() {
                            @Override
                            public void onError(VolleyError error) {

                            }

                            @Override
                            public void onSuccess(Object object) {
                                // After a post the server's status message is shown, the box is
                                // cleared and page 1 is fetched again so the new comment appears.
                                Toast.makeText(CommentActivity.this, JSONParser.getMessageStatus(object.toString()), Toast.LENGTH_SHORT).show();
                                edComment.setText("");
                                refreshData();
                            }
                        });
                    } else {
                        Toast.makeText(CommentActivity.this, "ادخل تعليقك", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CommentActivity.this, "فضلاً قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sw_properties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    currentPage = 1;
                    // The spinner is hidden at once, not when the request returns.
                    sw_properties.setRefreshing(false);
                    initData();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && listComments == null) {
                    // The first page has not arrived (or failed): there is no list to append to.
                    sw_properties.setRefreshing(false);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // The page is advanced before the request; loadMore steps it back if that page
                    // comes back empty or the request fails.
                    currentPage = currentPage + 1;
                    sw_properties.setRefreshing(false);
                    loadMore();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Builds a fresh list and adapter for currentPage on each success; on error nothing changes.
     */
    public void initData() {
        ModelManager.getListComments(this, adsId, currentPage, true, new ModelManagerListener() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(Object object) {
                listComments = new ArrayList<>();
                listComments.addAll(JSONParser.getListComments(object.toString()));
                adapter = new CommentAdapter(CommentActivity.this, listComments);
                lsvComments.setAdapter(adapter);
            }
        });
    }

    public void loadMore() {
        ModelManager.getListComments(this, adsId, currentPage, true, new ModelManagerListener() {
            @Override
            public void onError(VolleyError error) {
                // The page did not load, so the next bottom pull asks for it again.
                currentPage--;
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // The status field is compared, ignoring case, with a fixed marker string. On
                    // a match the "no more data" toast is shown and currentPage is not stepped
                    // back.
                    if (!jsonObject.get("status").toString().equalsIgnoreCase("خطأ")) {
                        // Example: at page 3 a bottom pull asks for page 4; if it is empty
                        // currentPage returns to 3, so the next pull asks for 4 again.
                        if (JSONParser.getListComments(object.toString()).size() > 0) {
                            listComments.addAll(JSONParser.getListComments(object.toString()));
                            adapter.notifyDataSetChanged();
                        } else {
                            currentPage--;
                        }
                    } else {
                        Toast.makeText(CommentActivity.this, getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches page 1 again, so currentPage goes back to it, and rebuilds the adapter.
     */
    public void refreshData() {
        currentPage = 1;
        // Page 1 is passed directly, matching the reset just above.
        ModelManager.getListComments(this, adsId, 1, true, new ModelManagerListener() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(Object object) {
                // The list is null when the first page never arrived.
                if (listComments == null) {
                    listComments = new ArrayList<>();
                } else if (listComments.size() > 0) {
                    listComments.clear();
                }
                listComments.addAll(JSONParser.getListComments(object.toString()));
                // A new adapter is set rather than notifying the old one, so a refresh works
                // whether or not initData's adapter exists.
                adapter = new CommentAdapter(CommentActivity.this, listComments);
                lsvComments.setAdapter(adapter);
            }
        });
    }
}
