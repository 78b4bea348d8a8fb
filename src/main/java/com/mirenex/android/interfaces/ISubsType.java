/*
 * Callback that is handed a SubsTypeObj through onTypeChanged.
 */
package com.mirenex.android.interfaces;

import com.mirenex.android.object.SubsTypeObj;

public interface ISubsType {
    void onTypeChanged(SubsTypeObj subTypeObj);
}
