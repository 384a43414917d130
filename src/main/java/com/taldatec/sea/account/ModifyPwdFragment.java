/*
 * Lets the logged-in user change their password. initData shows the current account name and, on a
 * ThreadPoolManager thread, loads that account's stored UserInfo into mCurrentUser. onClick reads
 * the three fields, runs local checks in a fixed order and stops at the first one that fails, with
 * a toast. If all pass, it hands the user and both passwords to a ModifyPwdPresenter, which
 * reports back through onModifyFailed or onModifySuccess. mCurrentUser is the only state shared
 * between the background load and the click handler.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.sea.account.presenter.IModifyPwdResult;
import com.taldatec.sea.account.presenter.ModifyPwdPresenter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.widget.LKToast;

public class ModifyPwdFragment extends BaseFragment implements View.OnClickListener, IModifyPwdResult {
    /**
     * Stored record for the logged-in account; written from the executor thread in initData and
     * read on click, so it stays null until that lookup has returned.
     */
    private UserInfo mCurrentUser;
    private ImageButton mBackBtn;
    private Button mConfirmBtn;
    private ClearEditText mNewPwd, mOldPwd, mConfirmNewPwd;
    private TextView mNickName;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(getActivity(), "lksea_usercenter_modify_pwd");
    }

    @Override
    protected void initView(View rootView) {
        // Views are found by tag, and onClick dispatches on the same tag strings, so a tag renamed
        // in the layout has to be renamed in both places.
        mBackBtn = (ImageButton) rootView.findViewWithTag("modify_pwd_back");
        mConfirmBtn = (Button) rootView.findViewWithTag("confirm_modify_pwd");
        mOldPwd = (ClearEditText) rootView.findViewWithTag("modify_old_password");
        mNewPwd = (ClearEditText) rootView.findViewWithTag("modify_new_password");
        mConfirmNewPwd = (ClearEditText) rootView.findViewWithTag("confirm_password");
        mNickName = (TextView) rootView.findViewWithTag("nick_name");
    }

    @Override
    protected void initData() {
        final String currentAccount = AppEnvironment.getInstance().getAccessUserInfo().getAccount();
        mNickName.setText(currentAccount);
        //查询此时正在登录的用户
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the result is only assigned to the field here and no
                // view is touched.
                mCurrentUser = DBUtil.getInstance().queryByPassport(currentAccount);
            }
        });
    }

    @Override
    protected void setListener(View rootView) {
        mBackBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag.equals("modify_pwd_back")) {
            mInterface.onBackFragment();
        } else if (tag.equals("confirm_modify_pwd")) {
            // All three inputs are trimmed, so leading or trailing spaces never become part of a
            // password or of the comparisons below.
            String pwdOld = mOldPwd.getText().toString().trim();
            String pwdNew = mNewPwd.getText().toString().trim();
            String pwdConfirm = mConfirmNewPwd.getText().toString().trim();
            // The old password is compared with the stored one only when the lookup has filled
            // mCurrentUser; while it is null this check is skipped and validation continues with
            // the new password.
            if (mCurrentUser != null) {
                if (!pwdOld.equals(mCurrentUser.getPassword())) {
                    LKToast.showText(mContext, getString(RTools.getString(getActivity(), "lksea_old_password_wrong")), false);
                    return;
                }
            }
            // A non-null result from AppUtil.isPwd is treated as the new password breaking the
            // password rule.
            if (AppUtil.isPwd(mContext, pwdNew) != null) {
                LKToast.showText(mContext, getString(RTools.getString(getActivity(), "lksea_password_rule")), false);
                return;
            }
            if (!pwdNew.equals(pwdConfirm)) {
                LKToast.showText(mContext, getString(RTools.getString(getActivity(), "lksea_twice_pwd_incorrect")), false);
                return;
            }
            // Example: old "abc123" and new "abc123" pass the rule and confirmation checks but are
            // rejected here, so no request is sent.
            if (pwdOld.equals(pwdNew)) {
                LKToast.showText(mContext, getString(RTools.getString(getActivity(), "lksea_old_and_new_pwd_not_same")), false);
                return;
            }
            // A fresh presenter is made per click, and this fragment is passed as the callback
            // that receives the outcome.
            ModifyPwdPresenter presenter = new ModifyPwdPresenter();
            presenter.doModifyPassWord(mCurrentUser, pwdOld, pwdNew, this);
        }
    }

    @Override
    public void onModifyFailed(int code, String errorMsg) {
        // The code and message go only to the log; the user sees one generic failure text.
        LKLog.d("code:" + code + " ," + errorMsg);
        LKToast.showText(mContext, getString(RTools.getString(getActivity(), "lksea_modify_failed")), false);
    }

    @Override
    public void onModifySuccess(UserInfo user) {
        LKToast.showText(mContext, getString(RTools.getString(getActivity(), "lksea_modify_success")), true);
        // After a successful change the fragment leaves itself through the host interface.
        mInterface.onBackFragment();
    }
}
