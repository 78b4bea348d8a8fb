/*
 * Declares no methods, so it works only as a marker type.
 */
package com.mirenex.android.interfaces;

public interface IConfirmations {
}
