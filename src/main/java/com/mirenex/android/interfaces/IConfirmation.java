/*
 * Receives the button choice from GlobalFunctions confirmation dialogs; the single-button dialog
 * only ever calls onPositive.
 */
package com.mirenex.android.interfaces;

public interface IConfirmation {
    void onPositive();
    void onNegative();
}
