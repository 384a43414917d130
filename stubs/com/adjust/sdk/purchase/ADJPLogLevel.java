/*
 * Stand-in for Adjust's purchase verification add-on (not served): its log levels.
 */
package com.adjust.sdk.purchase;

public enum ADJPLogLevel {
    VERBOSE
}
