/*
 * Stand-in for Adjust's purchase verification add-on (not served): a verification's outcome.
 */
package com.adjust.sdk.purchase;

public enum ADJPVerificationState {
    ADJPVerificationStatePassed, ADJPVerificationStateFailed, ADJPVerificationStateUnknown
}
