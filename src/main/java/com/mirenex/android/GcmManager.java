package com.mirenex.android;

import android.content.Context;

import com.mirenex.android.uitil.MySharedPreferences;

/**
 * Keeps the GCM registration id that GCMIntentService receives in onRegistered.
 */
public class GcmManager {
    /**
     * Key shared by getRegid and setRegistrationId in MySharedPreferences; both must use the same
     * key or the stored id is never found.
     */
    private static final String PROPERTY_REG_ID = "registration_id";

    private Context context;

    public GcmManager(Context context) {
        this.context = context;
    }

    /**
     * @return the stored registration id, "" until the device is registered.
     */
    public String getRegid() {
        return MySharedPreferences.getInstance(context).getStringValue(PROPERTY_REG_ID);
    }

    /**
     * The preferences come from the context passed in, not the one given to the constructor.
     */
    public void setRegistrationId(Context context, String regId) {
        MySharedPreferences.getInstance(context).putStringValue(PROPERTY_REG_ID, regId);
    }
}
