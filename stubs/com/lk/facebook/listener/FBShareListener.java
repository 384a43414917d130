/*
 * Stand-in for the maker's Facebook glue library (not served): the share callback.
 */
package com.lk.facebook.listener;

public interface FBShareListener {
    void onShareSuccess(String postId);

    void onShareFailed(String error);
}
