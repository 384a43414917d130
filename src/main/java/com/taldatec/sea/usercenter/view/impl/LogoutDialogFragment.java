/*
 * Shows a logout confirmation built from a CustomDialog rather than from a fragment layout, which
 * is why getLayoutId returns 0 and the view hooks are empty. Confirming dismisses the dialog,
 * shows a logout toast, notifies the platform logout listener when one is registered and finishes
 * the hosting activity, while cancelling only dismisses the dialog.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 *退出登录警告 对话框
 */

public class LogoutDialogFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener(View view) {

    }

    @Override
    protected Dialog showDialog() {
        final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog,
                R.layout.lksea_usercenter_logout_dialog);
        dialog.show();
        TextView cancel = (TextView)dialog.findViewById(R.id.logout_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.logout_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The listener is read at click time, so one registered after the dialog opened is
                // still used.
                final LKListener.LKLogoutListener logoutLisener = LKPlatForm.getLogoutLisener();
                Toast.makeText(mActivity, getString(R.string.lksea_logout), Toast.LENGTH_SHORT).show();
                if(logoutLisener != null ){
                    Log.i("LKSEA", "SDK 登出回调");
                    logoutLisener.onLogout();
                }
                // The activity is finished whether or not a listener exists, which closes the user
                // center after logout.
                mActivity.finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
