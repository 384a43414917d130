/*
 * Results the password-recovery screen receives: network errors, the outcome of sending the code
 * and of checking it, and a final success dialog.
 */
package com.taldatec.sea.account.view;

public interface IFoundPwdView {
    void onNetError(String message);

    void showSuccessDialog();

    void onSendVerificationSuccess(int code, String message);

    void onSendVerificationFailed(int code, String errorMessage);

    void onSendVerificationError(String reason);

    void onCheckCodeSuccess(int code, String message);

    void onCheckCodeFailed(int code, String errorMessage);
}
