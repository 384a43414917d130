/*
 * Sets a new password for an account after a verification code has been obtained. initData reads
 * the account name and code from the fragment arguments. reset validates the two typed passwords
 * and passes them, with those values, to a ResetPasswordPresenter. Success replaces this screen
 * with LKUserLoginFragment, and failure shows a toast. The close button asks for confirmation
 * through a LeaveDialog before going to the login screen.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taldatec.sea.account.presenter.IResetPasswordResult;
import com.taldatec.sea.account.presenter.ResetPasswordPresenter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.widget.LeaveDialog;

/**
 * 重置密码
 */
public class ResetPassWordFragment extends BaseFragment implements View.OnClickListener,IResetPasswordResult {
    private ImageButton mBack;
    private ClearEditText mNewPassword,mConfirmPassword;
    private Button mConfirm;
    /**
     * Account name from the "passportName" argument, sent with the new password.
     */
    private String mAccount;
    /**
     * Verification code from the "verificationCode" argument; the fragment only forwards it to the
     * presenter.
     */
    private String mAuthCode;
    /**
     * Kept in a field so the listener callbacks, created before the dialog itself exists, can
     * reach the dialog to dismiss it.
     */
    LeaveDialog dialog = null;

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(mContext, "lksea_account_reset_pwd_fragment");
    }

    @Override
    protected void initView(View rootView) {
        mBack = (ImageButton) rootView.findViewWithTag("lksea_close");
        mNewPassword = (ClearEditText) rootView.findViewWithTag("lksea_new_pwd");
        mConfirmPassword = (ClearEditText) rootView.findViewWithTag("lksea_confirm_newpwd");
        mConfirm = (Button) rootView.findViewWithTag("lksea_confirm");
    }

    @Override
    protected void setListener(View rootView) {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both keys are read without a default, so an argument Bundle missing either key leaves
        // the matching field null.
        Bundle arguments = getArguments();
        mAuthCode = arguments.getString("verificationCode");
        mAccount = arguments.getString("passportName");
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag.equals("lksea_close")) {
            showLeaveDialog();
        }else if (tag.equals("lksea_confirm")) {
            reset();
        }
    }

    /**
     * 显示退出对话框
     */
    private void showLeaveDialog() {
        dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Confirming abandons the reset and replaces this fragment with a new login
                // screen.
                LKUserLoginFragment loginFragment = new LKUserLoginFragment();
                mInterface.onReplaceFragment(loginFragment, true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setTips(getResources().getString(RTools.getString(mContext, "lksea_cancel_change_password")));
        dialog.show();
    }

    private void reset(){
        String newPassWord = mNewPassword.getText().toString().trim();
        String confirmPassWord = mConfirmPassword.getText().toString().trim();
        //判空
        if (TextUtils.isEmpty(newPassWord) || TextUtils.isEmpty(confirmPassWord)){
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_password_notnull"),Toast.LENGTH_SHORT).show();
            return;
        }
        //验证输入密码的格式
        if(AppUtil.isPwd(mContext,newPassWord)!=null||AppUtil.isPwd(mContext,confirmPassWord)!=null){
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_format_error"),Toast.LENGTH_SHORT).show();
            return;
        }
        //两次密码输入不一致
        if (!newPassWord.equals(confirmPassWord)){
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_pwd_not_same"),Toast.LENGTH_SHORT).show();
            return;
        }
        //开始重置密码
        ResetPasswordPresenter presenter = new ResetPasswordPresenter();
        presenter.resetPassword(mAccount, newPassWord, mAuthCode, this);
    }

    @Override
    public void onResetPasswordSuccess() {
        LKUserLoginFragment loginFragment = new LKUserLoginFragment();
        mInterface.onReplaceFragment(loginFragment, true);
    }

    @Override
    public void onResetPasswordFaield(int code, String message) {
        Toast.makeText(mContext, RTools.getString(mContext, "lksea_reset_pwd_failed"),Toast.LENGTH_SHORT).show();
    }

}
