/*
 * Holds the app's custom permission names for GCM messages and map receiving as constants.
 */
package com.mirenex.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mirenex.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.mirenex.android.permission.MAPS_RECEIVE";
    }
}
