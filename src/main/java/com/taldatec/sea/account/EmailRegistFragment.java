package com.taldatec.sea.account;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.account.presenter.ILoginResult;
import com.taldatec.sea.account.presenter.RegisterPresenter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.DeviceUtils;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.widget.LKToast;
import com.taldatec.sea.widget.LeaveDialog;

/**
 * 邮箱注册
 */
public class EmailRegistFragment extends BaseFragment implements View.OnClickListener, ILoginResult {

    private boolean isAgreeClause = true;
    private ImageButton mBack;
    private ClearEditText mAccount;
    private ClearEditText mPassword;
    private ImageButton mChecked;
    private TextView mClause;
    private Button mConfirm;
    private FragmentManager mFragmentManager;

    private RegisterPresenter mRegisterPresenter;


    @Override
    protected int getLayoutId() {
        return RTools.getLayout(mContext, "lksea_account_email_register_fragment");
    }

    @Override
    protected void initView(View rootView) {

        mBack = (ImageButton) rootView.findViewWithTag("lksea_register_back");
        mAccount = (ClearEditText) rootView.findViewWithTag("lksea_register_account");
        mPassword = (ClearEditText) rootView.findViewWithTag("lksea_register_password");
        mChecked = (ImageButton) rootView.findViewWithTag("lksea_register_checked");
        mClause = (TextView) rootView.findViewWithTag("lksea_register_clause");
        mConfirm = (Button) rootView.findViewWithTag("lksea_register_confirm");

        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        mRegisterPresenter = new RegisterPresenter();
    }

    @Override
    protected void setListener(View rootView) {
        mBack.setOnClickListener(this);
        mChecked.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mClause.setOnClickListener(this);

    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();

        if (tag.equals("lksea_register_back")) {
            showConfirmDialog();
        } else if (tag.equals("lksea_register_checked")) {
            if (isAgreeClause) {
                mChecked.getDrawable().setLevel(1);
                isAgreeClause = false;
            } else {
                mChecked.getDrawable().setLevel(0);
                isAgreeClause = true;
            }
        } else if (tag.equals("lksea_register_clause")) {
            showClause();
        } else if (tag.equals("lksea_register_confirm")) {
            register();
        }
    }

    LeaveDialog dialog = null;

    private void showConfirmDialog() {
        dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (mFragmentManager.getBackStackEntryCount() > 1) {
                    mFragmentManager.popBackStack();
                } else {
                    LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
                    mFragmentManager.popBackStack();
                    mInterface.onReplaceFragment(userLoginFragment, true);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.setTips(getResources().getString(RTools.getString(mContext, "lksea_confirm_register")));
        dialog.show();

    }

    /**
     * 条款
     */
    private void showClause() {
        mInterface.onReplaceFragment(new ClauseFragment(), true);
    }

    /**
     * 注册
     */
    private void register() {
        //检查条款
        if (!isAgreeClause) {
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_agree_clause"), Toast.LENGTH_SHORT).show();
            return;
        }

        String loginName = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AppUtil.isEmail(loginName)) {
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_register"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppUtil.isPwd(mContext, password) != null) {
            Toast.makeText(mContext, RTools.getString(mContext, "lksea_format_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        mRegisterPresenter.doRegisterEmail(loginName, password, DeviceUtils.id(mContext), this);
    }

    @Override
    public void onLoginSuccess(AccessUserInfo accessUserInfo) {
        AppEnvironment.getInstance().setLogin(true);
        AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);

        //标记自动登录
        SharedPrefUtil.putBoolean(mContext, "autoLogin", true);

        Toast.makeText(mContext, RTools.getString(mContext, "lksea_login_success"), Toast.LENGTH_SHORT).show();

        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginSuccess(accessUserInfo.getAccount(), accessUserInfo.getToken(), accessUserInfo.getThirdId());
        }

        getActivity().finish();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        switch (code) {
            case -1407:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_account_registered")),false);
                break;
            case -109:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_auth_code_invalid")),false);
                break;
            case -108:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_auth_code_expired")),false);
                break;
            default:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_login_failed")),false);
                break;
        }

        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginFailed(msg);
        }
    }
}
