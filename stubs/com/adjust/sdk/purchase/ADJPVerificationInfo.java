/*
 * Stand-in for Adjust's purchase verification add-on (not served): what a verification answers.
 */
package com.adjust.sdk.purchase;

public class ADJPVerificationInfo {
    private final ADJPVerificationState state;
    private final String message;

    ADJPVerificationInfo(ADJPVerificationState state, String message) {
        this.state = state;
        this.message = message;
    }

    public ADJPVerificationState getVerificationState() {
        return state;
    }

    @Override
    public String toString() {
        return state + ": " + message;
    }
}
