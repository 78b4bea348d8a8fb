/*
 * Static helpers shared by screens: confirmation dialogs that report the chosen button through
 * IConfirmation, activity launches with a fixed pair of slide animations, and screen-size and
 * dimension conversions. Every launch helper sets SINGLE_TOP and CLEAR_TOP, so a target already in
 * the task is brought forward with the activities above it removed. The animation is chosen by
 * which helper is called.
 */
package com.mirenex.android.globals;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;

import com.mirenex.android.R;
import com.mirenex.android.interfaces.IConfirmation;
import com.mirenex.android.widget.dialog.MaterialDialog;

import java.util.Locale;

public class GlobalFunctions {

    /**
     * Single-button variant: only onPositive is ever called, and touching outside the dialog does
     * not close it.
     */
    public static void showConfirmDialog(Context context, String strtitle, String strMessage, String strButton,
                                   final IConfirmation listener) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(strtitle);
        dialog.setMessage(strMessage);

        // Upper-casing with Locale.US keeps the label's case conversion independent of the device
        // language, for example of the dotted i rules in Turkish.
        dialog.setPositiveButton(strButton.toUpperCase(Locale.US), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed.
                dialog.dismiss();
                listener.onPositive();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Two-button variant; each button dismisses the dialog and then calls its matching callback. A
     * null label throws NullPointerException at toUpperCase, before the dialog is shown.
     */
    public static void showConfirmDialog(Context context, String strtitle, String strMessage, String strNegative,
                                   String strPositive, final IConfirmation listener) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(strtitle);
        dialog.setMessage(strMessage);
        dialog.setNegativeButton(strNegative.toUpperCase(Locale.US), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNegative();
            }
        });
        dialog.setPositiveButton(strPositive.toUpperCase(Locale.US), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onPositive();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits everything, so disk
     * and network access on that thread is no longer flagged.
     */
    public static void enableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * overridePendingTransition must run right after startActivity for the left-slide pair to
     * apply to this launch.
     */
    public static void startActivityLTR(Activity activity, Class<?> cls, Bundle extras){
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public static void startActivityLTR(Activity activity, Class<?> cls){
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Same as startActivityLTR except that it uses the right-slide animation pair.
     */
    public static void startActivityRTL(Activity activity, Class<?> cls, Bundle extras){
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public static void startActivityRTL(Activity activity, Class<?> cls){
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * No transition override, so the system default animation plays.
     */
    public static void startActivityWithoutAnimation(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startActivityWithoutAnimation(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Closing uses the right-slide pair, the same pair as the RTL launches.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Returns the diagonal in inches by Pythagoras, using densityDpi for both axes. For example,
     * 1080 by 1920 pixels at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about
     * 4.59.
     */
    public static double getScreenWidthAsInch(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        double wi = (double) width / (double) metrics.densityDpi;
        double hi = (double) height / (double) metrics.densityDpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y); // Screen size in inches
        return screenInches;
    }

    /**
     * Sums the given dimension resources, each divided by the display density
     * and truncated to an int.
     *
     * @param context Context to get resources and display metrics
     * @param dp Dimension resource ids
     * @return The summed value
     */
    public static int convertDpToPixel(Context context, int... dp) {
        int dpCurrent = 0;
        for (int aDp : dp) {
            // With density 2.0, two 24dp resources each give 48 px from getDimension, and 48 / 2 =
            // 24, so the result is 48. Each term is truncated before it is added, and passing no
            // ids returns 0.
            dpCurrent += (int) (context.getResources().getDimension(aDp) / context.getResources().getDisplayMetrics().density);
        }
        return dpCurrent;
    }
}
