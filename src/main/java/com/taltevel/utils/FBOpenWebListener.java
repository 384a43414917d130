package com.taltevel.utils;

/**
 * Told once the web page has been opened.
 */
public interface FBOpenWebListener {
    void onOpenWebFinish();
}
