/*
 * Stand-in for Adjust's purchase verification add-on (not served): the verification callback.
 */
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {
    void onVerificationFinished(ADJPVerificationInfo info);
}
