package com.mirenex.android.uitil;

import android.util.Patterns;

import com.mirenex.android.utils.DateTimeUtility;

public class StringUtility {

    public static boolean isEmailValid(String email) {
        // Surrounding spaces are ignored; null is never valid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmpty(String value) {
        // null and whitespace-only text both count as empty.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Turns a server dateCreated (Unix seconds) into the text shown in lists, e.g. "05 Mar, 2017".
     */
    public static String parseDateServer(String dateCreated) {
        return DateTimeUtility.convertTimeStampToDate(dateCreated, "dd MMM, yyyy");
    }
}
