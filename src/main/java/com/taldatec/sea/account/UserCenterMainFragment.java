/*
 * Main screen of the user center: shows a region-specific logo and routes to email binding,
 * password change or logout. initView picks the logo from the region held by AppEnvironment, and
 * initData caches the AccessUserInfo. onClick uses the cached user type to choose between opening
 * GuestRegularFragment or ModifyPwdFragment and only showing a toast. Logout goes through a
 * LeaveDialog confirmation, after which LKAccount.LKLogout runs and the hosting activity finishes.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.LKGameInfo;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.widget.LKToast;
import com.taldatec.sea.widget.LeaveDialog;

public class UserCenterMainFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton mExitBtn;
    private RelativeLayout mBindEmail, mModifyPwd, mLogout;
    private ImageView mLogo;
    /**
     * Cached once in initData; the bind and change-password branches return without any feedback
     * when it is null.
     */
    private AccessUserInfo mAccessUserInfo;
    /**
     * Held in a field so the listener callbacks, built before the dialog is assigned, can dismiss
     * it.
     */
    LeaveDialog dialog;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(getActivity(), "lksea_usercenter_main");
    }

    @Override
    protected void initView(View rootView) {
        mExitBtn = (ImageButton) rootView.findViewWithTag("lksea_main_close");
        mBindEmail = (RelativeLayout) rootView.findViewWithTag("lksea_user_center_bind");
        mModifyPwd = (RelativeLayout) rootView.findViewWithTag("lksea_change_password");
        mLogout = (RelativeLayout) rootView.findViewWithTag("lksea_user_center_logout");
        mLogo = (ImageView) rootView.findViewWithTag("lksea_main_logo");

        // Four regions have their own logo; any other region value falls back to the same logo
        // used for north_america.
        LKGameInfo.LKRegion region = AppEnvironment.getInstance().getRegion();
        switch (region) {
            case north_america:
                mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_us"));
                break;
            case sea_region:
                mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_sea"));
                break;
            case taiwan:
                mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_tw"));
                break;
            case korea:
                mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_korea"));
                break;
            default:
                mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_us"));
                break;
        }
    }

    @Override
    protected void setListener(View rootView) {
        mExitBtn.setOnClickListener(this);
        mBindEmail.setOnClickListener(this);
        mModifyPwd.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mAccessUserInfo = AppEnvironment.getInstance().getAccessUserInfo();
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag.equals("lksea_main_close")) {
            // Closing finishes the whole activity instead of popping a fragment, so it leaves the
            // user center entirely.
            getActivity().finish();
        } else if (tag.equals("lksea_user_center_bind")) {
            if (mAccessUserInfo == null) {
                return;
            }
            int type = mAccessUserInfo.getType();
            // Only type 1 opens GuestRegularFragment; every other type just shows the
            // lksea_current_not_guest toast.
            if (type == 1) {
                GuestRegularFragment emailFragment = new GuestRegularFragment();
                mInterface.onReplaceFragment(emailFragment, true);
            } else {
                LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_current_not_guest")));
            }
        } else if (tag.equals("lksea_change_password")) {
            if (mAccessUserInfo == null) {
                return;
            }
            int userType = mAccessUserInfo.getType();
            LKLog.i("当前用户的类型：" + userType);
            // Only type 0 reaches ModifyPwdFragment; types 1, 2 and 3 each show a different toast,
            // and any other value does nothing.
            switch (userType) {
                case 0:
                    ModifyPwdFragment pwdFragment = new ModifyPwdFragment();
                    mInterface.onReplaceFragment(pwdFragment, true);
                    break;
                case 1:
                    LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_guest_not_change_pwd")));
                    break;
                case 2:
                    LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_fb_modify_pwd")));
                    break;
                case 3:
                    LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_google_modify_pwd")));
                    break;
                default:
                    break;
            }

        } else if (tag.equals("lksea_user_center_logout")) {
            onLogoutDialog();
        }
    }

    /**
     * 显示退出对话框
     */
    private void onLogoutDialog() {
        dialog = new LeaveDialog(getActivity(), new LeaveDialog.OnLeaveListener() {
            @Override
            public void onConfirm() {
                // Order: log out with the activity as context, dismiss the dialog, then finish the
                // activity so the dialog is gone before its activity closes.
                LKAccount.LKLogout(getActivity());
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // The same LeaveDialog class as on the other screens, here given the logout confirmation
        // text.
        dialog.setTips(getResources().getString(RTools.getString(getActivity(), "lksea_sure_cancel_login")));
        dialog.show();
    }
}
