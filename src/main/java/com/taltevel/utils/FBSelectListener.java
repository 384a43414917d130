package com.taltevel.utils;

/**
 * Receives the body of the state query's answer, or "" when the query fails (no network, or
 * an answer other than 200).
 */
public interface FBSelectListener {
    void onSelect(String result);
}
