package com.taltevel.utils;

/**
 * Receives the body of the state query's answer.
 */
public interface FBSelectListener {
    void onSelect(String result);
}
