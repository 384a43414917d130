/*
 * Shows the login choices for the region and login type and runs whichever login is chosen:
 * account login opens LKUserLoginFragment, while the guest, Facebook and Google paths call their
 * presenters with this fragment as the ILoginResult. mLoginType, set before the view is built, can
 * hide some choices or start a login at once with the screen left invisible. The cached guest
 * record in mUserInfo decides whether guest registers a new guest or logs the stored one in.
 * Results are reported to LKAccount.mAccountListener when it is set, and success finishes the
 * activity.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.LKGameInfo;
import com.taldatec.sea.account.presenter.FacebookPresenter;
import com.taldatec.sea.account.presenter.GooglePresenter;
import com.taldatec.sea.account.presenter.ILoginResult;
import com.taldatec.sea.account.presenter.LoginPresenter;
import com.taldatec.sea.account.presenter.RegisterPresenter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.DeviceUtils;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.taldatec.sea.widget.LKToast;
import com.taldatec.sea.widget.LeaveDialog;
import com.taldatec.sea.widget.LogoView;
import com.lk.facebook.utils.FBClient;

/**
 * 用户登录主界面
 */
public class LoginMainFragment extends BaseFragment implements View.OnClickListener, ILoginResult {

    private LogoView mLogo;
    private ImageButton mClose;
    private RelativeLayout mUserLogin;
    private RelativeLayout mFacebookLogin;
    private RelativeLayout mGoogleLogin;
    private RelativeLayout mGuestEnter;
    private UserInfo mUserInfo;
    /**
     * Read only in initView, so setLoginType must be called before the view is created to have any
     * effect; a value matching no case leaves every choice shown.
     */
    private int mLoginType = LKAccount.DEFAULT;

    public void setLoginType(int loginType) {
        this.mLoginType = loginType;
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(getActivity(), "lksea_account_main_fragment");
    }

    @Override
    protected void initView(View rootView) {
        mLogo = (LogoView) rootView.findViewWithTag("lksea_main_logo");
        mClose = (ImageButton) rootView.findViewWithTag("lksea_main_close");
        mUserLogin = (RelativeLayout) rootView.findViewWithTag("lksea_main_account_login");
        mFacebookLogin = (RelativeLayout) rootView.findViewWithTag("lksea_main_facebook");
        mGoogleLogin = (RelativeLayout) rootView.findViewWithTag("lksea_main_google");
        mGuestEnter = (RelativeLayout) rootView.findViewWithTag("lksea_main_guest");
        // Picks the logo image by region; north_america and any other region share the
        // lksea_account_logo_us image.
        LKGameInfo.LKRegion region = AppEnvironment.getInstance().getRegion();
        switch (region) {
            case sea_region:
                mLogo.setImageResource(RTools.getDrawable(mContext,"lksea_account_logo_sea"));
                break;
            case taiwan:
                mLogo.setImageResource(RTools.getDrawable(mContext,"lksea_account_logo_tw"));
                break;
            case korea:
                mLogo.setImageResource(RTools.getDrawable(mContext,"lksea_account_logo_korea"));
                break;
            case north_america:
                mLogo.setImageResource(RTools.getDrawable(mContext,"lksea_account_logo_us"));
                break;
            default:
                mLogo.setImageResource(RTools.getDrawable(mContext,"lksea_account_logo_us"));
                break;
        }

        // GUEST, FACEBOOK and GOOGLE start that login straight away and hide the root view, so
        // only the login flow and its result are seen; the combined types only hide the entries
        // they leave out, for example GUEST_FB keeps just the Facebook and guest entries.
        switch (mLoginType) {
            case LKAccount.GUEST:
                // initData's query comes after this, so a returning guest is read here
                mUserInfo = DBUtil.getInstance().queryTouristUser();
                guest();
                rootView.setVisibility(View.INVISIBLE);
                break;
            case LKAccount.FACEBOOK:
                facebook();
                rootView.setVisibility(View.INVISIBLE);
                break;
            case LKAccount.GOOGLE:
                google();
                rootView.setVisibility(View.INVISIBLE);
                break;
            case LKAccount.GUEST_FB:
                mUserLogin.setVisibility(View.GONE);
                mGoogleLogin.setVisibility(View.GONE);
                break;
            case LKAccount.GUEST_FB_GOOGLE:
                mUserLogin.setVisibility(View.GONE);
                break;
            case LKAccount.FB_GOOGLE:
                mUserLogin.setVisibility(View.GONE);
                mGuestEnter.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener(View rootView) {
        mClose.setOnClickListener(this);
        mUserLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mGuestEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // guest() reads this field to choose between registering a new guest and logging in the
        // stored one.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mUserInfo = DBUtil.getInstance().queryTouristUser();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views are matched by the tags they were found with in initView.
        String tag = (String) view.getTag();
        if(tag.equals("lksea_main_close")) {
            onClose();
        }else if(tag.equals("lksea_main_logo")){
            mLogo.setClickFastListener(mOnClickFastListener);
        }else if(tag.equals("lksea_main_account_login")) {
            LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
            // Stacked, which is what lets LKUserLoginFragment's onBack pop back to a main screen.
            mInterface.onReplaceFragment(userLoginFragment, true);
        }else if(tag.equals("lksea_main_facebook")) {
            facebook();
        }else if(tag.equals("lksea_main_google")) {
            google();
        }else if(tag.equals("lksea_main_guest")) {
            guest();
        }
    }

    /**
     * Field rather than local so the listener callbacks can dismiss the dialog they were created
     * with.
     */
    LeaveDialog dialog = null;

    private void onClose() {
        dialog = new LeaveDialog(getActivity(), new LeaveDialog.OnLeaveListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (LKAccount.mAccountListener != null) {
                    // Cancellation is reported as a failed login with a cancel message, then the
                    // activity closes.
                    LKAccount.mAccountListener.onLoginFailed("登录取消！");
                }
                getActivity().finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setTips(getResources().getString(RTools.getString(getActivity(), "lksea_sure_cancel_login")));
        dialog.show();
    }

    /**
     * Installed by a logo tap; LogoView decides when onClickfast runs, which toasts
     * AppEnvironment.VERSION.
     */
    private LogoView.OnClickFastListener mOnClickFastListener = new LogoView.OnClickFastListener() {
        @Override
        public void onClickfast() {
            Toast.makeText(getActivity(), AppEnvironment.VERSION,Toast.LENGTH_SHORT).show();
        }
    };


    private void guest() {
        // No stored guest: register a new one with the game id and this device's id. A stored
        // guest is logged in with its saved record, so repeated guest entries reuse the record
        // from the database.
        if (mUserInfo == null) {
            LKLog.d("The first use guest.");
            new RegisterPresenter().doRegisterGuest(AppEnvironment.getInstance().getGameId(),
                    DeviceUtils.id(getActivity()),LoginMainFragment.this);
        }else {
            LKLog.d("This's no first use guest.");
            new LoginPresenter().doLogin(mUserInfo,LoginMainFragment.this);
        }
    }

    private void facebook() {
        // FBClient is initialised with the activity before the presenter starts the login, which
        // also sends the device id.
        FBClient.getInstance().init(getActivity());
        new FacebookPresenter().doFacebookLogin(DeviceUtils.id(mContext),LoginMainFragment.this);
    }

    private void google() {
        // The isUseGoogleGame setting chooses doGoogleGameLogin over doGoogleLogin; both get the
        // activity and the device id.
        if (AppEnvironment.getInstance().isUseGoogleGame()) {
            new GooglePresenter().doGoogleGameLogin(getActivity(),DeviceUtils.id(getActivity()),LoginMainFragment.this);
        } else {
            new GooglePresenter().doGoogleLogin(getActivity(), DeviceUtils.id(getActivity()), LoginMainFragment.this);
        }
    }

    @Override
    public void onLoginSuccess(AccessUserInfo accessUserInfo) {
        // Same success path as the account login screen: global login state, autoLogin flag, a
        // toast, the listener, then the activity finishes.
        AppEnvironment.getInstance().setLogin(true);
        AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);
        SharedPrefUtil.putBoolean(getActivity(), "autoLogin", true);
        // RTools.getString gives a resource id, so makeText's string-id overload is used.
        Toast.makeText(getActivity(), RTools.getString(getActivity(), "lksea_login_success"),
                Toast.LENGTH_SHORT)
                .show();
        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginSuccess(accessUserInfo.getAccount(), accessUserInfo.getToken(),accessUserInfo.getThirdId());
        }
        getActivity().finish();
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // -1402 and -1201 get their own texts; every other code shows the generic failure, and the
        // listener always gets the server message.
        switch (code) {
            case -1402:
                LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_password_error")), false);
                break;
            case -1201:
                LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_user_not_exist")), false);
                break;
            default:
                LKToast.showText(getActivity(), getString(RTools.getString(getActivity(), "lksea_login_failed")), false);
                break;
        }
        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginFailed(message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs; string concatenation prints each array's type and identity hash, not its
        // elements.
        LKLog.i("onRequestPermissionsResult requestCode="+requestCode+", permissions="+permissions+", grantResults="+grantResults);
    }
}
