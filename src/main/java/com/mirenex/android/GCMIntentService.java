/*
 * Handles GCM push callbacks. onMessage dispatches on the actionPush extra: "NEW_ADS" posts a
 * notification and "CHAT" does nothing. onRegistered stores the registration ID through
 * GcmManager, while errors and unregistration are only logged. sendNotification raises the
 * launcher badge count, vibrates for one second, and posts a notification that opens
 * AdsDetailActivity with the pushed objectId as "realId". NOTIFICATION_ID is static and is
 * incremented before each post, so new notifications do not replace earlier ones while the process
 * lives.
 */
package com.mirenex.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mirenex.android.activity.AdsDetailActivity;
import com.mirenex.android.config.Constant;
import com.mirenex.android.uitil.MySharedPreferences;
import com.mirenex.android.uitil.StringUtility;
import com.google.android.gcm.GCMBaseIntentService;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GCMIntentService extends GCMBaseIntentService {
    private final String TAG = "GCMIntentService";
    public static final String ACTION_PUSH = "actionPush";

    public static final String KEY_MSG = "message";
    public static final String OBJECT_ID = "objectId";

    /**
     * Shared by all service instances for the life of the process and reset to 1 when it restarts,
     * so an ID can repeat and replace an old notification that used it.
     */
    private static int NOTIFICATION_ID = 1;
    private MySharedPreferences mySharedPreferences;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String error) {
        Log.e(TAG, "onError: " + error);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        // A push without the actionPush extra switches on "", like any unlisted action, since a
        // switch on a null String would throw NullPointerException.
        String action = intent.getStringExtra(ACTION_PUSH);

        switch (action == null ? "" : action) {
            case "NEW_ADS":
              sendNotification(context, intent);
                break;
            case "CHAT":

                break;
        }

        Log.d(TAG, "onMessage: " + intent.toString());
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.e(TAG, "onRegistered: " + regId);
        GcmManager gcmManager = new GcmManager(context);
        gcmManager.setRegistrationId(context, regId);
        StringUtility.isEmpty(regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.e(TAG, "onUnregistered:  " + regId);
    }


    private int count=1;
    private void sendNotification(Context context, Intent intent) {
        mySharedPreferences=MySharedPreferences.getInstance(context);
        // Pre-increment on the shared static counter makes the badge show the new total, e.g. 0
        // becomes 1 on the first push.
        ShortcutBadger.applyCount(context,++Constant.countMessage);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);
        // Incremented before use, so notify and the PendingIntent request code both get the same
        // fresh value, e.g. 2 for the first push.
        NOTIFICATION_ID++;
        String message = intent.getStringExtra(KEY_MSG);
        String objectId = intent.getStringExtra(OBJECT_ID);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Launches the app when user selects notification
        Intent launchIntent = new Intent(context, AdsDetailActivity.class);
        launchIntent.putExtra("realId", objectId);
        // CLEAR_TOP with SINGLE_TOP reuses an AdsDetailActivity already on top, delivering this
        // intent to it instead of stacking a new instance.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification's own ID as request code gives each one its own PendingIntent, so
        // tapping an older one opens its own objectId.
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // BigTextStyle shows the whole message when expanded, and auto-cancel removes the
        // notification once tapped.
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message).setAutoCancel(true);

        build.setContentIntent(pending);

        Notification notification = build.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
