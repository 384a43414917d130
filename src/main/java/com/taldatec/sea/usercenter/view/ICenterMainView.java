/*
 * The user center screen only shows a message it is given.
 */
package com.taldatec.sea.usercenter.view;

public interface ICenterMainView {
    void onShowMessage(String message);
}
