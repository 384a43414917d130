/*
 * Turns a tourist account into a regular one tied to an email address. The user enters the email
 * as passport, a code sent to that email and a password, and can untick the terms. The code button
 * checks the email, starts a MyCountDownTimer given that button and asks TouristRegularPresenter
 * to send the code. Confirm checks the input and calls onTouristRegular. onRegularSuccess then
 * asks the presenter to log in with the returned UserInfo, and onRegularLoginSuccess sets
 * auto-login, notifies the platform listener and finishes the activity. Back asks for confirmation
 * and returns to TouristLoginDialog.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.TouristRegularPresenter;
import com.taldatec.sea.account.view.ITouristView;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class TouristRegularFragment extends BaseFragment implements View.OnClickListener,
        ITouristView {

    private ImageButton mBackBtn;
    private Button mConfirm;
    private ClearEditText mPassport;
    private ClearEditText mVerificationCode;
    private ClearEditText mPassword;
    private ImageButton mCheckClause;
    /**
     * The flag starts true, so the terms count as agreed until the user taps the tick. Each tap
     * flips it together with the drawable level, 0 for agreed and 1 for not.
     */
    private boolean isAgreeClause = true;
    private TextView mClause;
    private TouristRegularPresenter mPresenter;
    /**
     * This button requests the verification code and is handed to MyCountDownTimer when a code is
     * requested.
     */
    private Button mCodeBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_tourist_regular;
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected void initView(View rootView) {
        mBackBtn = (ImageButton) rootView.findViewById(R.id.guide_back);
        mPassport = (ClearEditText) rootView.findViewById(R.id.input_passport);
        mVerificationCode=(ClearEditText) rootView.findViewById(R.id.verificationCode);
        mPassword = (ClearEditText) rootView.findViewById(R.id.input_password);
        mCheckClause = (ImageButton) rootView.findViewById(R.id.checked_ib);
        mConfirm = (Button) rootView.findViewById(R.id.confirm);
        mCodeBtn = (Button) rootView.findViewById(R.id.emailregist_getvaild);
        mClause = (TextView) rootView.findViewById(R.id.clause);
    }

    @Override
    protected void initData() {
        mPresenter=new TouristRegularPresenter(this);
    }

    @Override
    protected void setListener(View rootView) {

        mBackBtn.setOnClickListener(this);
        mCheckClause.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mClause.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // Input is not trimmed here, so surrounding spaces are kept and a field of only spaces
            // passes the emptiness check.
            String passport = mPassport.getText().toString();
            String password = mPassword.getText().toString();
            String verificationCode=mVerificationCode.getText().toString();

            // Checks run in order: terms agreed, all three filled, passport is an email, password
            // accepted by isPwd. The verification code is only checked for being non-empty.
            if (!isAgreeClause) {
                Toast.makeText(mActivity, R.string.lksea_agreeclause, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(passport)||TextUtils.isEmpty(verificationCode)
                    ||TextUtils.isEmpty(password)) {
                Toast.makeText(mActivity, R.string.info_not_null,Toast.LENGTH_SHORT).show();
            } else {
                boolean email = AppUtil.isEmail(passport);
                if (!email) {
                    Toast.makeText(mActivity, R.string.email_format_error, Toast.LENGTH_SHORT)
                            .show();
                } else if (AppUtil.isPwd(mActivity, password) != null) {
                    Toast.makeText(mActivity, R.string.pwd_format_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // This screen has no loading overlay; the outcome arrives through the view
                    // callbacks below.
                    mPresenter.onTouristRegular(mActivity,passport,password,verificationCode);
                }
            }
        } else if (id == R.id.guide_back) {
            showExitDialog();
        } else if (id == R.id.checked_ib) {
            if (isAgreeClause) {
                mCheckClause.getDrawable().setLevel(1);
                isAgreeClause = false;
            } else {
                mCheckClause.getDrawable().setLevel(0);
                isAgreeClause = true;
            }
        } else if (id == R.id.emailregist_getvaild) {
            String email = mPassport.getText().toString();
            // Empty and malformed addresses get the same toast, and neither starts the timer nor
            // sends a request.
            if (TextUtils.isEmpty(email)) {
                LKToast.showText(mActivity, getString(R.string.lksea_email_error),false);
            } else {
                if (!AppUtil.isEmail(email)) {
                    LKToast.showText(mActivity, getString(R.string.lksea_email_error),false);
                } else {
                    String nextinfo = mActivity
                            .getString(R.string.lksea_secondverfication);
                    // The timer is started with 60 * 1000 = 60000 and a step of 1000, before the
                    // send request goes out. None of the callbacks below cancel it, even when
                    // sending fails.
                    MyCountDownTimer countDownTimer = new MyCountDownTimer(mCodeBtn,
                            60 * 1000, 1000, nextinfo);
                    countDownTimer.start();
                    mPresenter.onSendVerificationCode(email);
                }
            }
        }

    }
//    退出转正，返回游客提示页
    private void showExitDialog() {
        // The dialog reuses the exit-bind layout, and touching outside is disabled so only its two
        // buttons close it.
        final CustomDialog dialog = new CustomDialog(mActivity,R.style.customDialog, R.layout.lksea_usercenter_exit_bind);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bind);
        TextView ok = (TextView) dialog.findViewById(R.id.confirm_bind);
        
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TouristLoginDialog mainFragment = new TouristLoginDialog();

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The transaction calls replace() without addToBackStack, so this screen is
                // dropped rather than kept behind the prompt.
                transaction.replace(R.id.container, mainFragment);
                transaction.commit();
            }
        });
    }
    @Override
	public void onNetError(String netErrorMessage) {
		// The presenter's message is shown verbatim.
		Toast.makeText(mActivity, netErrorMessage, Toast.LENGTH_SHORT).show();
	}
    @Override
    public void onRegularSuccess(UserInfo userInfo) {
        // Converting alone does not close the screen; the follow-up login's result decides that
        // through onRegularLoginSuccess or onRegularLoginFailed.
        mPresenter.onTouristRegularLogin(mActivity,userInfo);
    }

    @Override
    public void onRegularFailed(int code,String errorMessage) {
        Log.e("LKSEA",errorMessage);
        // Known codes pick a specific string, and any other code falls back to
        // tourist_regular_fail. For example, -109 shows vaild_failed and -1407 shows
        // lksea_user_registed; errorMessage itself is only logged.
        if(code==-1){
            Toast.makeText(mActivity, R.string.bind_fail, Toast.LENGTH_SHORT).show();
        }else if(code==-109){
            Toast.makeText(mActivity, R.string.vaild_failed, Toast.LENGTH_SHORT).show();
        }else if(code==-1407){
            Toast.makeText(mActivity, R.string.lksea_user_registed, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(mActivity, R.string.tourist_regular_fail, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showErrorMessage(String error) {
        Log.e("LKSEA",error);
        // The error text is only logged; the user sees the generic network_error string.
        Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSendCodeSuccess() {
        Toast.makeText(mActivity, R.string.lksea_vaildsended, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSendCodeFailed(int code, String errorMsg) {
        // A failure is only logged, with no toast, and the countdown started in onClick is left
        // running.
        Log.i("LKSEA","code="+code+","+errorMsg);
        
    }

    @Override
    public void onRegularLoginSuccess(String passport, String token) {

        Log.i("LKSEA","转正成功后并调用登录接口得到的数据： passport:"+passport);
        LKListener.LKLoginListener listener= LKPlatForm.getLoginListener();
        // The toast, the auto-login flag and the finish all sit inside this check, so with no
        // listener registered nothing visible happens.
        if (listener!=null) {
            Toast.makeText(mActivity, R.string.regular_ok, Toast.LENGTH_SHORT).show();
            SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
            listener.onLoginSuccess(passport,token);
            mActivity.finish();
        }
    }

    @Override
    public void onRegularLoginFailed(int code, String errorMsg) {
        // A failure is only logged; the user gets no toast and stays on this screen.
        Log.e("LKSEA","code = "+code+",游客转正后登录失败："+errorMsg);
    }
}
