/*
 * Stand-in for the maker's Google Play billing glue (not served): the purchase callback.
 */
package com.taldatec.sdk.googleplay.pay;

public interface LKPayListener {
    void onSuccess(String msg);

    void onFailed(int code);

    void onCancel(String msg);
}
