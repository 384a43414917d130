/*
 * Stand-in for Adjust's purchase verification add-on (not served): its settings.
 */
package com.adjust.sdk.purchase;

public class ADJPConfig {

    public ADJPConfig(String appToken, String environment) {
    }

    public void setLogLevel(ADJPLogLevel logLevel) {
    }
}
