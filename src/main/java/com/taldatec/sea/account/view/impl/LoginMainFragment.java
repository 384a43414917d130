/*
 * Shows the first login screen, with account login, Facebook, Google and guest entry, and passes
 * results to the game's login listener. initData creates three presenters that all take this
 * fragment as their view, and requests READ_PHONE_STATE if it is not granted.
 * onRequestPermissionsResult then reads the device id into AppEnviroment.IMEI for request 1, or
 * starts Google login for request 2. Guest entry depends on two SharedPrefUtil flags.
 * isTouristFirst chooses registration over login, and isShowTouristTip chooses between logging in
 * the stored guest directly and showing TouristLoginDialog. Each success callback sets autoLogin,
 * gives passport and token to the listener, and closes the activity.
 */
package com.taldatec.sea.account.view.impl;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.FacebookLoginPresenter;
import com.taldatec.sea.account.presenter.impl.GoogleLoginPresenter;
import com.taldatec.sea.account.presenter.impl.LoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * 游客/Facebook/谷歌登陆方式
 */

public class LoginMainFragment extends BaseFragment implements View.OnClickListener
        , ILoginMainView
{
    /**
     * UI资源
     */
    private ImageButton mExitImageBtn;
    private LinearLayout mTouristEnter;
    private RelativeLayout mFbLogin, mGoogleLogin;
    private RelativeLayout mUserLogin;
    private ImageView mLogoImageView;
    private RelativeLayout mLoading;
    private LKUserLoginFragment mFragment;
    /**
     * 版本号
     */
    private String mVersion;
    /**
     * Presenter
     */
    private LoginMainPresenter mPresenter;
    private FacebookLoginPresenter mFbPresenter;
    private GoogleLoginPresenter mGgPresenter;
    /**
     * 点击logo的次数
     */
    private static int logoClickTimes = 0;

    @Override
    protected Dialog showDialog()
    {
        return null;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.lksea_account_login_main;
    }

    @Override
    protected void initView(View view)
    {
        mLogoImageView = (ImageView) view.findViewById(R.id.loginmain_logo);
        mExitImageBtn = (ImageButton) view.findViewById(R.id.loginmain_exit);
        mUserLogin = (RelativeLayout) view.findViewById(R.id.loginmain_userlogin);
        mFbLogin = (RelativeLayout) view.findViewById(R.id.loginmain_fb);
        mGoogleLogin = (RelativeLayout) view.findViewById(R.id.loginmain_google);
        mTouristEnter = (LinearLayout) view.findViewById(R.id.loginmain_tourist_enter);
        mLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
    }

    @Override
    protected void initData()
    {
        //获取版本号
        mVersion = AppEnviroment.getInstance().getMeteDataByKey(mActivity, "sdk_version");
        mFragment = new LKUserLoginFragment();
        mPresenter = new LoginMainPresenter(this);
        // The Facebook and Google presenters also take this fragment as their view, so their
        // outcomes come back through the same callbacks as guest login.
        mFbPresenter = new FacebookLoginPresenter(this);
        mGgPresenter = new GoogleLoginPresenter(this);

        //检查读取电话IMEI的权限
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED)
        {

            // Request code 1 routes the result to the IMEI branch of onRequestPermissionsResult.
            Logger.i("请求读取电话IMEI权限...");
            // Fragment.requestPermissions delivers the answer to this fragment's
            // onRequestPermissionsResult, not to the activity's.
            requestPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE
            }, 1);
        }
    }

    @Override
    protected void setListener(View view)
    {
        mExitImageBtn.setOnClickListener(this);
        mUserLogin.setOnClickListener(this);
        mFbLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mTouristEnter.setOnClickListener(this);
        mLogoImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The cancel callback reaches the listener only if one is registered; the activity
        // finishes in either case.
        if (id == R.id.loginmain_exit)
        {
            //退出上个界面
            LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
            if (loginListener != null)
            {
                loginListener.onLoginCancel();
                Log.i("LKSEA", "SDK logout登出回调");
            }
            mActivity.finish();
        } else if (id == R.id.loginmain_logo)
        {
            // Same five-tap rule as the user-login screen, but with its own static counter that
            // survives new instances of this fragment.
            logoClickTimes++;
            if (logoClickTimes == 5)
            {
                Toast.makeText(mActivity, "version:" + mVersion, Toast.LENGTH_SHORT).show();
                //重置点击次数
                logoClickTimes = 0;
            }
        } else if (id == R.id.loginmain_userlogin)
        {
            // Committed without a back stack entry. The back button on that screen comes back here
            // by building a new LoginMainFragment.
            LKUserLoginFragment fragment = new LKUserLoginFragment();
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        } else if (id == R.id.loginmain_fb)
        {
            mFbPresenter.facebookLogin(mActivity);
        } else if (id == R.id.loginmain_google)
        {
            //检查权限
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.GET_ACCOUNTS) !=
                    PackageManager.PERMISSION_GRANTED)
            {
                // Request code 2 makes onRequestPermissionsResult start Google login once the user
                // answers.
                Logger.i("申请账号权限...");
                requestPermissions(new String[]{
                        Manifest.permission.GET_ACCOUNTS
                }, 2);
            } else
            {
                Logger.i("执行谷歌支付..");
                mGgPresenter.googleLogin(mActivity);
            }
        } else if (id == R.id.loginmain_tourist_enter)
        {
            Log.i("LKSEA", "游客进入");
            // The flag defaults to true when it has never been stored, so the first guest tap on a
            // fresh install takes the registration path.
            boolean isTouristFirst = SharedPrefUtil.getBoolean(mActivity, "isTouristFirst", true);
            if (isTouristFirst)
            {
                Log.i("LKSEA", "是否是游客第一次进入 :" + isTouristFirst);
                // Only the registration path shows the overlay; the direct touristLogin call below
                // does not.
                mLoading.setVisibility(View.VISIBLE);
                mPresenter.touristRegisit(mActivity);
            } else
            {
                Log.i("LKSEA", "是否是游客第一次进入 :" + isTouristFirst);
                // Also defaults to true, so until it is stored as false, guests see
                // TouristLoginDialog instead of logging in directly.
                boolean isShowTouristTip = SharedPrefUtil.getBoolean(mActivity, "isShowTouristTip", true);
                Log.i("LKSEA", "是否显示游客转正提示框 :" + isShowTouristTip);
                if (!isShowTouristTip)
                {
                    //游客登陆
                    UserInfo userInfo = DBUtil.getInstance(mActivity).queryTouristUser();
                    // If no guest user is stored, the tap does nothing.
                    if (userInfo != null)
                    {
                        mPresenter.touristLogin(mActivity, userInfo.getAccount(), userInfo.getPassword());
                    }
                } else
                {

                    // The dialog is swapped into R.id.container like an ordinary screen, not shown
                    // as a separate window.
                    TouristLoginDialog dialog = new TouristLoginDialog();
                    FragmentManager manager = getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.container, dialog);
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public void onLoginSuccess(String passport, String token)
    {
        Log.i("LKSEA", "passport:" + passport);
        mLoading.setVisibility(View.GONE);

        //存放自动登陆的标识
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        // The toast, listener call and finish all require a registered listener. Without one, only
        // the overlay is hidden.
        if (loginListener != null)
        {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            loginListener.onLoginSuccess(passport, token);
            mActivity.finish();
        }
    }

    @Override
    public void onLoginFailed(int code, String message)
    {
        Log.e("LKSEA", "code =" + code + ", 登录失败:" + message);
        mLoading.setVisibility(View.GONE);
        // The user sees a fixed English toast, and the listener gets the login_error string
        // instead of the server's message. The activity finishes only when a listener exists.
        Toast.makeText(mActivity, "Login Failed!", Toast.LENGTH_SHORT).show();
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null)
        {
            loginListener.onLoginFailed(getString(R.string.login_error));
            mActivity.finish();
        }
    }

    @Override
    public void onTouristRegistSuccess(String passport, String token)
    {
        Log.i("LKSEA", "游客账号登录成功：passport=" + passport);
        //自动登陆
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        mLoading.setVisibility(View.GONE);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null)
        {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            loginListener.onLoginSuccess(passport, token);
            mActivity.finish();
        }
    }

    @Override
    public void onTouristRegistFailed(int code, String errorMessage)
    {
        // The listener is not told about this failure, and the screen stays open for another try.
        Log.e("LKSEA", "code=" + code + ", 游客注册账号失败：" + errorMessage);
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onTouristRegistError(String passport, String password)
    {
        // When registration returns no token, the returned credentials are used to log in. The
        // overlay stays up until onLoginSuccess or onLoginFailed hides it.
        Log.e("LKSEA", "游客注册账号token为null,需要调用登录接口获取token");
        mPresenter.touristLogin(mActivity, passport, password);
    }

    @Override
    public void onNetWorkError(String reason)
    {
        // The overlay is hidden and a toast shown, but the listener is not called.
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Logger.i("requestCode ==" + requestCode + ",执行权限回调...");
        // grantResults is empty when the permission request is interrupted, so the length check
        // stops an index error before the IMEI is read.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Logger.i("执行权限回调中读取IMEI的方法");
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            AppEnviroment.IMEI = tm.getDeviceId();
            Log.i("LKSEA", "IMEI:" + AppEnviroment.IMEI);
        }
        // Google login starts after request 2 whether or not GET_ACCOUNTS was granted.
        if (requestCode == 2)
        {
            Logger.i("执行权限回调中的谷歌登录");
            mGgPresenter.googleLogin(mActivity);
        }
    }
}
