/*
 * Shows a seller's profile, given the "idAgent" and "description" extras, with a paged list of
 * that seller's ads and buttons to chat, message, report and follow. onCreate reads the extras,
 * initUI binds views and puts an empty adapter over arrRes, initControl wires the buttons and
 * requests page 1 of ads, and getAgentInfo fetches the details that fill agentObj. The two
 * requests run independently, so ads can appear before the profile. The chat, report, message and
 * follow actions do nothing until agentObj is set. currentPage is shared: bottom pulls raise it,
 * top pulls reset it through resetData, and a failed request for a page above 1 steps it back.
 */
package com.mirenex.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.adapter.AdsBySellerAdapter;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.AgentObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class ContactActivity extends FragmentActivity {
    private TextViewOpenSansSemibold lblNamAgent;
    private TextViewOpenSansRegular lblEmail, lblPhone, lblNoData, lblDes;
    private TextViewOpenSansRegular btnChat, btnFollow, btnMessage;
    private ImageView imgAgent, btnBack, btnReport, imgIsVerified;
    /**
     * Null until the agent details response has been parsed in getAgentInfo.
     */
    private AgentObj agentObj;
    private String agentId, description;
    private AQuery aq;
    private SwipyRefreshLayout mSwProperties;
    private Dialog mSortDialog;
    /**
     * One-based page of the seller's ads last requested.
     */
    private int currentPage = 1;
    /**
     * Set in onCreate to the newest instance and used as the context for AQuery, the agent request
     * and the report and message intents.
     */
    private static ContactActivity self;
    private ListView mListView;
    /**
     * Owned by this screen and shared with adapterReal; fetches change it in place and then notify
     * the adapter.
     */
    private ArrayList<AdsObj> arrRes;
    private AdsBySellerAdapter adapterReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        self = this;
        Intent intent = getIntent();
        // Both extras are read before initControl, which calls trim() on description, so the
        // caller must supply it.
        agentId = intent.getStringExtra("idAgent");
        description = intent.getStringExtra("description");
        initUI();
        initControl();
        // Runs after initControl, so the first ads request is already queued before the agent
        // request.
        getAgentInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseUtils.changeStatus(this, "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.changeStatus(this, "1");
    }

    private void initUI() {
        lblNamAgent = (TextViewOpenSansSemibold) findViewById(R.id.lblNameAgent);
        lblEmail = (TextViewOpenSansRegular) findViewById(R.id.lblEmail);
        lblEmail.setSelected(true);
        imgAgent = (ImageView) findViewById(R.id.imgAgent);
        imgIsVerified = (ImageView) findViewById(R.id.imgIsverified);
        lblPhone = (TextViewOpenSansRegular) findViewById(R.id.lblPhone);
        lblDes = (TextViewOpenSansRegular) findViewById(R.id.lblDes);
        btnChat = (TextViewOpenSansRegular) findViewById(R.id.btnCallNow);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnReport = (ImageView) findViewById(R.id.btnReport);
        btnFollow = (TextViewOpenSansRegular) findViewById(R.id.btnFollow);
        btnMessage = (TextViewOpenSansRegular) findViewById(R.id.btnMessage);
        lblPhone.setSelected(true);
        lblNoData = (TextViewOpenSansRegular) findViewById(R.id.lblNoData);
        mListView = (ListView) findViewById(R.id.lsvRealEstate);
        mSwProperties = (SwipyRefreshLayout) findViewById(R.id.sw_properties);
        mSwProperties.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The network is checked for both directions; without it the spinner is stopped
                // here and no page counter changes.
                if (NetworkUtil.checkNetworkAvailable(getApplicationContext())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // Top pull: page goes back to 1 and the rows are cleared before the fetch
                        // adds the new first page.
                        resetData();
                        getSellerAds(false, "", "");
                    } else {
                        // Any direction other than top counts as a bottom pull. An error steps the
                        // page back, but an empty page does not: if page 2 comes back empty
                        // currentPage stays 2 and the next pull asks for 3.
                        currentPage++;
                        getSellerAds(false, "", "");
                    }
                } else {
                    mSwProperties.setRefreshing(false);
                    showToast(getResources().getString(R.string.no_connection));
                }
            }
        });

        // On the first call arrRes is null and is created; otherwise it is emptied, so the adapter
        // always starts from an empty list.
        if (arrRes == null) {
            arrRes = new ArrayList<>();
        } else {
            arrRes.clear();
        }
        adapterReal = new AdsBySellerAdapter(this, arrRes);
        mListView.setAdapter(adapterReal);
    }

    private void initControl() {
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored user is checked first, and Utils.isLogin must also pass before the chat
                // screen opens, once the agent details have arrived.
                if (PreferencesManager.getInstance(ContactActivity.this).getUserInfo() != null) {
                    // If Utils.isLogin fails or the details have not arrived, the tap does nothing
                    // and no toast is shown.
                    if (Utils.isLogin(ContactActivity.this) && agentObj != null) {
                        Intent intent = new Intent(ContactActivity.this, ChatDetailActivity.class);
                        intent.putExtra("idAgent", agentObj.getmAgentId());
                        intent.putExtra("title", agentObj.getmNamAgent());
                        intent.putExtra("image", agentObj.getmImgAgent());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ContactActivity.this, getString(R.string.please_relogin_to_use_this_function), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        // An empty or blank description hides the label instead of showing empty space.
        if (description.trim().length() > 0) {
            lblDes.setVisibility(View.VISIBLE);
            lblDes.setText(description);
        } else lblDes.setVisibility(View.GONE);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report and message both depend on agentObj, which comes from the agent details
                // request; until it has arrived a tap does nothing.
                if (agentObj == null) return;
                Intent intent = new Intent(self, ReportSellerActivity.class);
                intent.putExtra("AgentID", agentObj.getmAgentId());
                intent.putExtra("nameAgent", agentObj.getmNamAgent());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser();
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agentObj == null) return;
                Intent intent = new Intent(self, CreateMessageActivity.class);
                intent.putExtra("AgentID", agentObj.getmAgentId());
                intent.putExtra("nameAgent", agentObj.getmNamAgent());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        // The first page is requested with isShowLoading true; pull refreshes pass false.
        getSellerAds(true, "", "");
    }

    /**
     * Toggles the follow state: sends "0" to unfollow when getIsFollowed() is 1, otherwise "1" to
     * follow. Following your own id is refused before any request; until the agent details have
     * arrived a tap does nothing.
     */
    public void followUser() {
        if (agentObj == null) return;
        if (PreferencesManager.getInstance(getBaseContext()).getUserInfo() != null) {
            String user_id = PreferencesManager.getInstance(getBaseContext()).getUserInfo().getUser_id();
            // The stored user id is compared with the agentId extra, so following yourself is
            // refused before any request.
            if (!user_id.equals(agentId)) {
                String isFollowed;
                // Any value other than 1 counts as not followed and sends "1".
                if (agentObj.getIsFollowed() == 1) {
                    isFollowed = "0";
                } else {
                    isFollowed = "1";
                }
                // Copied to a final local so the callback knows which way the toggle went.
                final String finalType = isFollowed;
                ModelManager.followAgent(this, user_id, agentObj.getmAgentId(), isFollowed, true, new ModelManagerListener() {
                    @Override
                    public void onError(VolleyError error) {
                        showToast(error.toString());
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // agentObj and the button change only when the response status is true;
                        // otherwise the button keeps its old look.
                        if (JSONParser.getStatus(object.toString())) {
                            if (finalType.equals("0")) {
                                agentObj.setIsFollowed( 0);
                                // View.setBackground exists only from API 16 (Jelly Bean), so
                                // older devices use setBackgroundResource with the same drawable.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    btnFollow.setBackgroundResource( R.drawable.bg_radius_outline_accent);
                                } else {
                                    btnFollow.setBackground(getResources().getDrawable(R.drawable.bg_radius_outline_accent));
                                }
                                btnFollow.setTextColor(getResources().getColor(R.color.colorAccent));
                                btnFollow.setText(getString(R.string.follow));
                            } else {
                                agentObj.setIsFollowed(1);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    btnFollow.setBackgroundResource(R.drawable.bg_radius_pressed_accent);
                                } else {
                                    btnFollow.setBackground(getResources().getDrawable(R.drawable.bg_radius_pressed_accent));
                                }
                                btnFollow.setText(getString(R.string.following));
                                btnFollow.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                });

            } else {
                showToast(getString(R.string.you_cannot_follow_yourself));
            }
        } else {
            showToast(getString(R.string.please_relogin_to_use_this_function));
        }

    }

    private void getAgentInfo() {
        // Stays empty when no user is stored; it is sent along with agentId either way.
        String userId = "";
        if (PreferencesManager.getInstance(getBaseContext()).getUserInfo() != null) {
            userId = PreferencesManager.getInstance(getBaseContext()).getUserInfo().getUser_id();
        }
        ModelManager.getAgentById(self, agentId, userId, true, new ModelManagerListener() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(Object object) {
                // The response is cast to String, so the listener is expected to deliver the raw
                // body.
                agentObj = JSONParser.getDetailAgent((String) object);
                setData(agentObj);
            }
        });
    }

    private void setData(AgentObj obj) {
        // A NullPointerException is caught and printed, so a missing field stops the fill at that
        // point. For example, a null image string leaves the name, email and phone unset.
        try {
            aq = new AQuery(self);
            if (obj.getmImgAgent().isEmpty()) {
                imgAgent.setBackgroundResource(R.drawable.img_not_found);
            } else {
                aq.id(imgAgent).image(obj.getmImgAgent(), false, true);
            }
            lblNamAgent.setText(obj.getmNamAgent());
            lblEmail.setText(obj.getmEmail());
            lblPhone.setText(obj.getmPhone());
            if (obj.getIsVerified() == 1) {
                imgIsVerified.setVisibility(View.VISIBLE);
            } else imgIsVerified.setVisibility(View.GONE);
            PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
            if (preferencesManager.getUserInfo() != null) {
                // When the profile is the user's own, the follow button is hidden; its style below
                // is still set.
                if (preferencesManager.getUserInfo().getUser_id().equals(obj.getmAgentId())) {
                    btnFollow.setVisibility(View.GONE);
                }
            }
            // Uses the same drawables, text and colours as the two branches in followUser, so the
            // first display matches later toggles.
            if (obj.getIsFollowed() == 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    btnFollow.setBackgroundResource(R.drawable.bg_radius_pressed_accent);
                } else {
                    btnFollow.setBackground(getResources().getDrawable(R.drawable.bg_radius_pressed_accent));
                }
                btnFollow.setTextColor(getResources().getColor(R.color.white));
                btnFollow.setText(getString(R.string.following));
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    btnFollow.setBackgroundResource(R.drawable.bg_radius_outline_accent);
                } else {
                    btnFollow.setBackground(getResources().getDrawable(R.drawable.bg_radius_outline_accent));
                }
                btnFollow.setTextColor(getResources().getColor(R.color.colorAccent));
                btnFollow.setText(getString(R.string.follow));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used by the top pull; it clears the data and tells the list, before the following fetch
     * adds the new rows.
     */
    private void resetData() {
        currentPage = 1;
        arrRes.clear();
        adapterReal.notifyDataSetChanged();
    }

    /**
     * Fetches currentPage of the agent's ads and appends it. The sortBy and typeSort arguments are
     * passed through to the request, and every caller here passes empty strings.
     */
    private void getSellerAds(boolean isShowLoading, String sortBy, String typeSort) {
        try {
            if (NetworkUtil.checkNetworkAvailable(ContactActivity.this)) {
                String user_id = "";
                if (PreferencesManager.getInstance(this).getUserInfo() != null && !PreferencesManager.getInstance(this).getUserInfo().equals("")) {
                    user_id = PreferencesManager.getInstance(this).getUserInfo().getUser_id();
                }
                // The page number is sent as a string. The empty sortBy and typeSort are passed
                // straight through.
                ModelManager.getRealEstateByAgent(getApplicationContext(), agentId, "2", sortBy, typeSort, currentPage + "", user_id, isShowLoading, new ModelManagerListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Page 1 is never stepped back, so currentPage stays at 1 or above.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mSwProperties.setRefreshing(false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        ArrayList<AdsObj> result = JSONParser.getListAds((String) object);
                        // An empty page leaves the rows as they are and only shows the toast.
                        if (result.size() > 0) {
                            arrRes.addAll(result);
                            adapterReal.notifyDataSetChanged();
                        } else
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_more_data_to_show), Toast.LENGTH_SHORT).show();
                        // Visibility depends on the whole list, so an empty later page keeps
                        // earlier rows visible; only an empty list shows the no-data label.
                        if (arrRes.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            lblNoData.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            lblNoData.setVisibility(View.VISIBLE);
                        }
                        mSwProperties.setRefreshing(false);
                    }
                });
            } else {
                // Without a network only the toast is shown; the pull listener stops the spinner
                // for its own calls.
                Toast.makeText(this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the same right-slide transition as the back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
