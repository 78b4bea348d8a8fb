package com.mirenex.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mirenex.android.R;
import com.mirenex.android.adapter.SubsTypeAdapter;
import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.config.GlobalValue;
import com.mirenex.android.interfaces.ISubsType;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.SubsTypeObj;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.utils.DateTimeUtility;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;

/**
 * Subscribes the ad being edited (GlobalValue.currentAdsObj, set when AddAdsActivity opened in
 * edit mode): lists the subscription types, shows the bank details for the transfer and sends the
 * chosen type with ModelManager.payment.
 */
public class SubscribeAdsActivity extends RealEstateBaseActivity implements ISubsType {
    /**
     * The app offers no other way to pay than the bank transfer shown on this screen.
     */
    private static final String PAY_METHOD_BANK = "bank";

    private ImageView btnBack;
    private TextViewOpenSansSemibold lblTitle;
    private RecyclerView mRclSubsType;
    private TextViewOpenSansRegular lblBankInfo;
    private TextViewOpenSansRegular btnSubscribe;
    private ArrayList<SubsTypeObj> mSubsTypes;
    private SubsTypeObj mSelectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_ads);
        // initUI must come before initData: the response callback fills mRclSubsType and
        // lblBankInfo. The subscribe button is live before the types arrive, and subscribe()
        // returns quietly until a type is selected.
        initUI();
        initControl();
        initData();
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
        btnBack = (ImageView) findViewById(R.id.btnBack);
        lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        lblTitle.setText("الاشتراك");
        mRclSubsType = (RecyclerView) findViewById(R.id.rcl_subs_type);
        mRclSubsType.setLayoutManager(new LinearLayoutManager(self, LinearLayoutManager.VERTICAL, false));
        lblBankInfo = (TextViewOpenSansRegular) findViewById(R.id.lblBankInfo);
        btnSubscribe = (TextViewOpenSansRegular) findViewById(R.id.btnSubscribe);
    }

    private void initControl() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });
    }

    private void initData() {
        // Without a connection the list stays empty, and the user must reopen the screen to retry.
        if (NetworkUtil.checkNetworkAvailable(self)) {
            ModelManager.getSubscriptionTypes(self, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    String response = object.toString();
                    mSubsTypes = JSONParser.parseSubsTypes(response);
                    // parseSubsTypes checks the first type, so it is the choice until the user
                    // taps another.
                    mSelectedType = mSubsTypes.isEmpty() ? null : mSubsTypes.get(0);
                    mRclSubsType.setAdapter(new SubsTypeAdapter(self, mSubsTypes, SubscribeAdsActivity.this));
                    String bankInfo = JSONParser.getBankInfor(response);
                    // An empty bank text hides the label instead of showing an empty box.
                    if (bankInfo.equals("")) {
                        lblBankInfo.setVisibility(View.GONE);
                    } else {
                        lblBankInfo.setVisibility(View.VISIBLE);
                        lblBankInfo.setText(bankInfo);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        } else {
            showToast(getString(R.string.no_connection));
        }
    }

    @Override
    public void onTypeChanged(SubsTypeObj subTypeObj) {
        mSelectedType = subTypeObj;
    }

    private void subscribe() {
        // Nothing is sent until at least one type has loaded and an ad is open for editing.
        if (mSelectedType == null || GlobalValue.currentAdsObj == null) {
            return;
        }
        if (NetworkUtil.checkNetworkAvailable(self)) {
            // The subscription runs from now for the chosen number of days, both in Unix seconds.
            String paidDate = DateTimeUtility.convertDatetoTimeStampInSecon(new Date());
            // Duration is in days. For "30" the end is 30 × 86400 = 2592000 seconds after
            // paidDate. The product is a long, so it cannot overflow int. A duration that is not a
            // whole number throws NumberFormatException.
            String endDate = String.valueOf(Long.parseLong(paidDate)
                    + Long.parseLong(mSelectedType.getDuration()) * 24 * 60 * 60);
            // payment's parameter names differ from createPaymentParams; the values are passed
            // in the factory's order (paidDate, endDate, duration, value, adsId, payMethod), which
            // sets the keys sent on the wire.
            ModelManager.payment(self, paidDate, endDate, mSelectedType.getDuration(),
                    mSelectedType.getPrice(), GlobalValue.currentAdsObj.getId(), PAY_METHOD_BANK,
                    true, new ModelManagerListener() {
                        @Override
                        public void onSuccess(Object object) {
                            showToast(JSONParser.getMessageStatus(object.toString()));
                            // The server message shows either way; only a success response closes
                            // the screen.
                            if (JSONParser.isSuccess(object.toString())) {
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            showToast(getString(R.string.message_have_some_error));
                        }
                    });
        } else {
            showToast(getString(R.string.no_connection));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
