package com.mirenex.android.uitil;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import com.mirenex.android.config.Constant;
import com.mirenex.android.config.PreferencesManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class Utils {

    /**
     * @return true when a user is stored; otherwise asks the user to log in and returns false.
     */
    public static boolean isLogin(Activity act) {
        // Only checks that a user is stored; nothing is asked of the server.
        if (PreferencesManager.getInstance(act).getUserInfo() != null) {
            return true;
        }
        Toast.makeText(act, "فضلاً قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Sets the launcher badge and the message counter GCMIntentService counts from.
     */
    public static void setBagde(Context context, int count) {
        // The counter is set before the badge, so both hold the same count.
        Constant.countMessage = count;
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * The text underlined, as for a file name that opens on tap.
     */
    public static CharSequence underLine(String text) {
        SpannableString content = new SpannableString(text);
        // The span covers the whole text; empty text gets a span over zero characters.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }
}
