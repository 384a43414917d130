/*
 * Runs the screen where a guest account is converted to an email account. The guest account name
 * comes in through the "passport" argument, and the user requests a verification code, agrees to
 * the clause, then submits email, code and password. Clicks are checked here and passed to
 * CenterBindEmailPresenter, whose results come back through the ICenterBindEmailView callbacks
 * further down. A successful bind starts a second presenter step, onBindLogin, and only its
 * success or failure callbacks finish the hosting activity. Clause agreement lives in the shared
 * preference flag tourist_regular_clause, which the bind button reads and the check button
 * toggles.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.presenter.impl.CenterBindEmailPresenter;
import com.taldatec.sea.usercenter.view.ICenterBindEmailView;

public class UserCenerBindEmailFragment extends BaseFragment implements View.OnClickListener,ICenterBindEmailView{
    private ImageButton mBackBtn;//返回按钮
    private ClearEditText mPassport;//邮箱账号
    private ClearEditText mVerificationCode;//验证码
    private Button mCodeBtn;//获取验证码按钮
    private ClearEditText mPassword;//输入密码
    private Button mBindBtn;//绑定按钮
    private ImageButton mChecked;//按钮
    private TextView mClause;//条款
    private RelativeLayout mLoading;
    private CenterBindEmailPresenter mPresenter;
    /**
     * Guest account name read from the "passport" argument in initData; it is sent as the account
     * to convert, while mPassport holds the new email.
     */
    private String mPassportName;//游客账号

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_usercenter_bindemail;
    }

    @Override
    protected void initView(View rootView) {
        mBackBtn = (ImageButton)rootView.findViewById(R.id.bind_email_back);
        mPassport = (ClearEditText)rootView.findViewById(R.id.passport_bindemail);
        mVerificationCode = (ClearEditText)rootView.findViewById(R.id.verification_bindemail);
        mCodeBtn = (Button)rootView.findViewById(R.id.btn_email_vaild);
        mPassword = (ClearEditText)rootView.findViewById(R.id.input_password);
        mBindBtn = (Button)rootView.findViewById(R.id.btn_bind_email);
        mChecked = (ImageButton)rootView.findViewById(R.id.checked_ib);
        mClause = (TextView)rootView.findViewById(R.id.clause);
        mLoading = (RelativeLayout)rootView.findViewById(R.id.rl_loading);
    }

    @Override
    protected void initData() {
        mPresenter = new CenterBindEmailPresenter(this);

        // getArguments() must have been set before the fragment starts, otherwise this line throws
        // a NullPointerException; UserCenterMainFragment supplies "passport" from the current
        // user's account.
        mPassportName = getArguments().getString("passport");
        Log.i("LKSEA", "接收到了游客账号:"+mPassportName);
    }

    @Override
    protected void setListener(View rootView) {
        mBackBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        mChecked.setOnClickListener(this);
        mClause.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bind_email_back) { //返回
            showExitDialog();
        } else if (id == R.id.btn_email_vaild) {//发送验证码
            // The email is trimmed before it is checked and sent; the empty case and the malformed
            // case both show the same lksea_email_error toast.
            String passport = mPassport.getText().toString().trim();
            Log.i("LKSEA", "passport:" + passport);
            if (TextUtils.isEmpty(passport)) {
                Toast.makeText(mActivity,R.string.lksea_email_error,Toast.LENGTH_SHORT).show();
            } else if(!AppUtil.isEmail(passport)){
                Toast.makeText(mActivity,R.string.lksea_email_error,Toast.LENGTH_SHORT).show();
            } else {
            	 String msg = mActivity.getString(R.string.lksea_secondverfication);
                 // The countdown is given mCodeBtn, 60000 ms in 1000 ms steps (60 ticks), and the
                 // lksea_secondverfication text; it starts before the request is sent, so it runs
                 // even when sending fails.
                 MyCountDownTimer countDownTimer = new MyCountDownTimer(mCodeBtn, 60000, 1000,msg);
                 countDownTimer.start();
                 
                 // The saved language (default "en") becomes the language type passed to the
                 // presenter: en gives "3", th "4", in "6", zh "1"; any other value keeps the
                 // default "3".
                 String languageType = "3";
                 String language = SharedPrefUtil.getString(mActivity, "language", "en");
                 if ("en".equals(language))//英文
                     languageType = "3";
                 else if ("th".equals(language))//泰语
                     languageType = "4";
                 else if ("in".equals(language)) //印尼语
                     languageType = "6";
                 else if ("zh".equals(language))//中文
                     languageType = "1";
                 
                 // The clause link stays disabled while the code request is pending; onNetError,
                 // sendCodeSuccess and sendCodeFailed each enable it again.
                 mClause.setEnabled(false);
                 mPresenter.sendVerificationCode(languageType , passport);
            }
        } else if (id == R.id.btn_bind_email) { //绑定邮箱
            // A missing tourist_regular_clause preference counts as agreed (default true), so
            // binding is allowed until the check button has been toggled off.
            boolean isRead = SharedPrefUtil.getBoolean(mActivity, "tourist_regular_clause", true);
            if (!isRead){
                Toast.makeText(mActivity, R.string.lksea_agreeclause,Toast.LENGTH_SHORT).show();
            }else {
                // Unlike the send-code branch these values are not trimmed, so a field holding
                // only spaces passes the emptiness check.
                String passportName = mPassport.getText().toString();
                String code = mVerificationCode.getText().toString();
                String password = mPassword.getText().toString();

                if (TextUtils.isEmpty(passportName) || TextUtils.isEmpty(code) ||
                        TextUtils.isEmpty(password)){
                    Toast.makeText(mActivity, R.string.not_empty,Toast.LENGTH_SHORT).show();
                } else {
                    // AppUtil.isPwd returns null for an acceptable password and a non-null value
                    // otherwise; that value is not displayed, only the fixed lksea_format_error
                    // text.
                    String result = AppUtil.isPwd(mActivity , password);
                    if (result != null){ //密码不合法
                        Toast.makeText(mActivity, R.string.lksea_format_error,Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading overlay shown here is hidden again by bindSuccess,
                        // bindFailed or onNetError.
                        mLoading.setVisibility(View.VISIBLE);
                        // Both accounts go to the presenter: mPassportName is the guest account,
                        // passportName the email typed in.
                        mPresenter.onBindEmail(mActivity ,mPassportName, passportName ,password, code);
                    }
                }
            }
        } else if (id == R.id.checked_ib) { //请阅读并同意
            // Each press flips the preference and the drawable level together: from true (agreed)
            // to false with level 1, and back to true with level 0.
            boolean isReadClaus = SharedPrefUtil.getBoolean(mActivity, "tourist_regular_clause", true);
            if (isReadClaus){
                mChecked.getDrawable().setLevel(1);
                SharedPrefUtil.putBoolean(mActivity , "tourist_regular_clause",false);
            }else {
                mChecked.getDrawable().setLevel(0);
                SharedPrefUtil.putBoolean(mActivity, "tourist_regular_clause", true);
            }
        } else if (id == R.id.clause) { //条款
            Log.i("LKSEA", "open clauseFragment!");
            UserCenterClauseFragment clauseFragment = new UserCenterClauseFragment();
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The swap and its back stack entry are one transaction. UserCenterClauseFragment leaves
            // by popping the back stack.
            transaction.replace(R.id.user_container, clauseFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Asks for confirmation before leaving; only the confirm button calls
     * mInterface.onBackFragment(), while cancel just closes the dialog.
     */
    private void showExitDialog() {
        final CustomDialog dialog =
                new CustomDialog(mActivity, R.style.customDialog , R.layout.lksea_usercenter_exit_bind);
        dialog.show();

        TextView cancel = (TextView)dialog.findViewById(R.id.cancel_bind);
        TextView ok = (TextView)dialog.findViewById(R.id.confirm_bind);
        cancel.setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mInterface.onBackFragment();
            }
        });
    }

    /**
     * A network failure can hit either request, so this resets both the loading overlay and the
     * clause link, then shows the message as given.
     */
    @Override
    public void onNetError(String message) {
        Log.i("LKSEA", "message"+message);
        mLoading.setVisibility(View.GONE);
        mClause.setEnabled(true);
        Toast.makeText(mActivity ,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCodeSuccess(int code , String message) {
        Log.i("LKSEA", "code ="+code+", message:"+message);
        Toast.makeText(mActivity, R.string.send_success,Toast.LENGTH_SHORT).show();
        mClause.setEnabled(true);
    }

    @Override
    public void sendCodeFailed(int code, String errorMessage) {
        Log.e("LKSEA", "Error infromation:" + errorMessage);
        Toast.makeText(mActivity, R.string.send_fail,Toast.LENGTH_SHORT).show();
        mClause.setEnabled(true);
    }

    @Override
    public void bindSuccess(UserInfo userInfo) {
        LKToast.showText(mActivity, getString(R.string.lksea_bindsuccess), true);
        mLoading.setVisibility(View.GONE);
        // A successful bind is followed by a login with the returned user; its outcome arrives in
        // bindLoginSuccess or bindLoginFailed.
        mPresenter.onBindLogin(mActivity , userInfo);
    }

    @Override
    public void bindFailed(int code, String errorMsg) {
        Log.e("LKSEA", "code=" +code+", errorMsg:"+errorMsg);
        mLoading.setVisibility(View.GONE);
        // Codes -1, -109, -1100, -1402 and -1407 show the errorMsg received; any other code shows
        // the generic bind_fail text. For example, code -1402 displays errorMsg, and code -5
        // displays bind_fail.
        if (code == -1){
            Toast.makeText(mActivity, errorMsg,Toast.LENGTH_SHORT).show();
        }else if (code == -109){
            Toast.makeText(mActivity, errorMsg,Toast.LENGTH_SHORT).show();
        }else if (code == -1100){
            Toast.makeText(mActivity, errorMsg,Toast.LENGTH_SHORT).show();
        }else if (code == -1402){
            Toast.makeText(mActivity, errorMsg,Toast.LENGTH_SHORT).show();
        }else if(code == -1407){
            Toast.makeText(mActivity, errorMsg,Toast.LENGTH_SHORT).show();
        }else {
            LKToast.showText(mActivity, getString(R.string.bind_fail), false);
        }
    }

    @Override
    public void bindLoginSuccess(String loginId ,String token) {
        mLoading.setVisibility(View.GONE);
        // autoLogin is stored before the listener check, so it is saved even when no switch
        // listener is registered.
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);

        LKListener.LKSwitchListener listener = LKPlatForm.getSwitchListener();
        // Without a registered switch listener nothing more happens: no toast is shown and the
        // activity stays open.
        if (listener != null){
            Toast.makeText(mActivity, R.string.regular_ok,Toast.LENGTH_SHORT).show();
            listener.onSwitchAccountSuccess(loginId ,token);
            mActivity.finish();
        }
    }

    @Override
    public void bindLoginFailed(int code, String errorMsg) {
        Log.e("LKSEA", "code="+code+"," + "游客转正登录失败："+errorMsg);
        mLoading.setVisibility(View.GONE);
        // On failure the login listener, not the switch listener, is told; when it is null the
        // activity likewise stays open.
        LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
        if (listener != null){
            Toast.makeText(mActivity, R.string.tourist_regular_fail,Toast.LENGTH_SHORT).show();
            listener.onLoginFailed(getString(R.string.tourist_regular_fail));
            mActivity.finish();
        }
    }
}
