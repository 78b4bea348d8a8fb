/*
 * Keeps app settings in one private SharedPreferences file named by KEY_PREFERENCES, reached
 * through a lazily created singleton. The typed put methods commit each write, and the typed
 * getters fall back to 0, false or an empty string when a key is absent. The settings object is
 * stored as Gson JSON under SETTING_APP, and latitude and longitude are stored as decimal text.
 * getInstance must be given a Context before any other call, since every read and write goes
 * through the stored context.
 */
package com.mirenex.android.uitil;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirenex.android.object.SettingAppObj;
import com.google.gson.Gson;

/**
 * Lớp để lưu setting app
 *
 * @{# MySharedPreferences
 */
public class MySharedPreferences {
    /**
     * All keys share one file, so a new key equal to one of these strings would overwrite that
     * value.
     */
    public static final String SETTING_APP = "SETTING_APP";
    public static final String APPLICATION_INSTALL_FIRST_TIME = "APPLICATION_INSTALL_FIRST_TIME";
    public static final String LAT_VALUE = "LAT_VALUE";
    public static final String LONG_VALUE = "LONG_VALUE";

    /**
     * Ten file luu du lieu
     */
    public static final String KEY_PREFERENCES = "SMALL_ADS";
    private String TAG = getClass().getSimpleName();

    private static MySharedPreferences instance;
    private Context context;

    private MySharedPreferences() {
    }

    /**
     * @return instance.
     */
    public static MySharedPreferences getInstance(Context context) {
        // Only the first call stores its context; later calls return the same instance and ignore
        // the context they pass.
        if (instance == null) {
            instance = new MySharedPreferences();
            instance.context = context;
        }
        return instance;
    }

    public void setSettingApp(SettingAppObj settingAppObj) {
        Gson gson = new Gson();
        // Gson writes the whole object as JSON, replacing the previous value; a null object
        // becomes the text null.
        String value = gson.toJson(settingAppObj);
        putStringValue(SETTING_APP, value);
    }

    public SettingAppObj getSettingApp() {
        SettingAppObj settingAppObj = null;
        try {
            Gson gson = new Gson();
            // A missing key reads as an empty string, and Gson returns null for empty input, so
            // the result is null when nothing was saved. Malformed JSON throws, is caught and
            // printed, and also gives null.
            String json = getStringValue(SETTING_APP);
            settingAppObj = gson.fromJson(json, SettingAppObj.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settingAppObj;
    }
    /**
     * is first install app
     */
    public void setIsFirstInstall() {
        // Only true is ever written, and the getter defaults to false, so it reads false until
        // this has run once.
        putBooleanValue(APPLICATION_INSTALL_FIRST_TIME, true);
    }

    /***
     * get is first install app
     * @return boolean
     */
    public boolean getIsFirstInstall() {
        return getBooleanValue(APPLICATION_INSTALL_FIRST_TIME);
    }

    /**
     * set lat value
     */
    public void setLatValue(Double value) {
        // Concatenation turns the Double into its decimal text, so 21.0285 becomes "21.0285" and a
        // null Double becomes "null".
        putStringValue(LAT_VALUE, value + "");
    }

    /**
     * get lat value
     *
     * @return String
     */
    public String getLatValue() {
        // An empty string means no latitude was saved; callers must parse the text to a number
        // themselves.
        return getStringValue(LAT_VALUE);
    }


    /****
     * set lng value
     * @param value
     */
    public void setLngValue(Double value) {
        putStringValue(LONG_VALUE, value + "");

    }

    /****
     * get lng value
     * @return String
     */
    public String getLngValue() {
        return getStringValue(LONG_VALUE);
    }

    /**
     * Set long Value.
     *
     * @param name
     * @param value
     */
    public void putLongValue(String name, long value) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(name, value);
        // commit writes to disk synchronously, so the calling thread waits until the file is
        // saved.
        editor.commit();
    }

    /**
     * @param name
     * @return by name.
     */
    public long getLongValue(String name) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getLong(name, 0);
    }

    /**
     * Save int.
     *
     * @param name
     * @param value
     */
    public void putIntValue(String name, int value) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * Get int.
     *
     * @param name
     * @return
     */
    public int getIntValue(String name) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getInt(name, 0);
    }

    /**
     * Luu String.
     *
     * @param name
     * @param value
     */
    public void putStringValue(String name, String value) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * Get String.
     *
     * @param name
     */
    public String getStringValue(String name) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getString(name, "");
    }

    /**
     * The caller picks the fallback returned when the key is absent.
     */
    public String getStringValue(String name, String defalt) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getString(name, defalt);
    }

    /**
     * Save boolean.
     *
     * @param name
     * @param value
     */
    public void putBooleanValue(String name, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // putBoolean takes a primitive, so the Boolean is unboxed here and a null value throws
        // NullPointerException.
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * Get boolean.
     *
     * @param name
     * @return
     */
    public boolean getBooleanValue(String name) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getBoolean(name, false);
    }

    /**
     * Save float.
     *
     * @param name
     * @param value
     */
    public void putFloatValue(String name, float value) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(name, value);
        editor.commit();
    }


    public float getFloatValue(String name) {
        SharedPreferences settings = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        // An absent key reads as 0.0; a key stored under another type throws ClassCastException.
        return settings.getFloat(name, 0);
    }
}
