/*
 * Drives the email-and-password login screen. initData loads the last used account on a pool
 * thread and hands it to mHandler, whose callback fills the fields, while the full account history
 * is kept in mUserInfos for the drop-down list opened by the arrow. Clicks are routed by view tag;
 * login validates the input, builds or reuses a UserInfo and passes it to LoginPresenter, which
 * reports back through onLoginSuccess or onLoginFailed. Both outcomes are also forwarded to
 * LKAccount.mAccountListener when it is set, and success or a confirmed close finishes the hosting
 * activity.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.account.adapter.AccountAdapter;
import com.taldatec.sea.account.presenter.ILoginResult;
import com.taldatec.sea.account.presenter.LoginPresenter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SafeHandler;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.taldatec.sea.widget.LKToast;
import com.taldatec.sea.widget.LeaveDialog;
import com.taldatec.sea.widget.LogoView;

import java.util.ArrayList;

/**
 * 用户登录Fragment
 */
public class LKUserLoginFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ILoginResult {

    private LogoView mLogo;
    private EditText mLoginName;
    private EditText mLoginPwd;
    private Button mEnterGame;
    private Button mRegister;
    private TextView mFoundPwd;
    private ImageButton mBack;
    private ImageButton mClose;
    private ImageButton mDown;
    private AccountAdapter mAdapter;
    private FragmentManager mFragmentManager;
    private LoginPresenter mLoginPresenter;
    /**
     * Account history read on the pool thread in initData; it stays null until that query
     * finishes, and showMoreAccount does nothing while it is null or empty.
     */
    private ArrayList<UserInfo> mUserInfos;
    /**
     * Record that login sends: the last used account, a history entry picked in the list, or a new
     * one made by login when the typed account differs.
     */
    private UserInfo mUserInfo;
    private LinearLayout mAccountLayout;
    private String account;
    private String password;
    private SafeHandler mHandler;
    private static final int SUCCESS = 1;
    private PopupWindow pop;

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(mContext,"lksea_account_login_fragment");
    }

    @Override
    protected void initView(View rootView) {
        mBack = (ImageButton) rootView.findViewWithTag("lksea_back");
        mClose = (ImageButton) rootView.findViewWithTag("lksea_close");
        mLogo = (LogoView) rootView.findViewWithTag("lksea_logo");
        mAccountLayout = (LinearLayout) rootView.findViewWithTag("lksea_account_layout");
        mLoginName = (EditText) rootView.findViewWithTag("lksea_account");
        mDown = (ImageButton) rootView.findViewWithTag("lksea_down_arrow");
        mLoginPwd = (EditText) rootView.findViewWithTag("lksea_pwd");
        mFoundPwd = (TextView) rootView.findViewWithTag("lksea_find_pwd");
        mRegister = (Button) rootView.findViewWithTag("lksea_quick_register");
        mEnterGame = (Button) rootView.findViewWithTag("lksea_enter_game");
        mFragmentManager = getActivity().getSupportFragmentManager();
        // mCallback receives the last-used account that initData's background query sends here.
        mHandler = new SafeHandler(mCallback);
    }

    @Override
    protected void setListener(View rootView) {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mFoundPwd.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mLogo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mFoundPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mFoundPwd.getPaint().setAntiAlias(true);
        mLoginPresenter = new LoginPresenter();
        // Both database queries run on ThreadPoolManager.EXECUTOR; the last-used account goes
        // through mHandler instead of setting the EditTexts from the pool thread, while the
        // history list is simply assigned to the field.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = DBUtil.getInstance().queryLastTimeUserByLK();
                if(userInfo != null) {
                    Message message = Message.obtain();
                    message.obj = userInfo;
                    message.what = SUCCESS;
                    mHandler.sendMessage(message);
                }
                mUserInfos = DBUtil
                        .getInstance().queryAllLKUserHistory();
            }
        });
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Each clickable view was found by its tag in initView, and the same tag strings pick the
        // action here.
        String tag = (String) view.getTag();
        if(tag.equals("lksea_back")) {
            onBack();
        }else if(tag.equals("lksea_logo")){
            // The tap shows nothing by itself: it installs mOnClickFastListener on LogoView, which
            // decides when to call onClickfast.
            mLogo.setClickFastListener(mOnClickFastListener);
        }else if(tag.equals("lksea_close")) {
            onClose();
        }else if(tag.equals("lksea_down_arrow")) {
            showMoreAccount();
        }else if(tag.equals("lksea_find_pwd")) {
            findPassword();
        }else if(tag.equals("lksea_quick_register")) {
            EmailRegistFragment registFragment = new EmailRegistFragment();
            mInterface.onReplaceFragment(registFragment,true);
        }else if(tag.equals("lksea_enter_game")) {
            login();
        }
    }

    private void onBack() {
        // With two or more entries a pop alone returns to the previous screen; with one or none,
        // the pop is followed by a fresh LoginMainFragment added to the stack, so back from here
        // always ends on the main login choices.
        if(mFragmentManager.getBackStackEntryCount() > 1) {
            mFragmentManager.popBackStack();
        }else {
            LoginMainFragment loginMainFragment = new LoginMainFragment();
            mFragmentManager.popBackStack();
            mInterface.onReplaceFragment(loginMainFragment,true);
        }

    }

    /**
     * Kept in a field so the listener callbacks below can dismiss the dialog they belong to.
     */
    LeaveDialog dialog = null;

    private void onClose() {
        dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // A confirmed close is reported to the game as a failed login with a cancel
                // message before the activity finishes.
                if (LKAccount.mAccountListener != null) {
                    LKAccount.mAccountListener.onLoginFailed("登录取消！");
                }
                getActivity().finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setTips(getResources().getString(RTools.getString(mContext,"lksea_sure_cancel_login")));
        dialog.show();
    }


    private void showMoreAccount() {
        // No popup while history is still loading or is empty, so the arrow tap is silently
        // ignored then.
        if(mUserInfos == null || mUserInfos.size() == 0) {
            return;
        }
        mAdapter = new AccountAdapter(mContext,mUserInfos);
        ListView listView = new ListView(mContext);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(1);
        listView.setDivider(new ColorDrawable(Color.BLACK));
        listView.setAdapter(mAdapter);
        // Matches the account row's width and sits just below it; the true argument makes the
        // popup focusable, and with outside touch enabled and a background drawable set, taps
        // outside it dismiss it.
        pop = new PopupWindow(listView,
                mAccountLayout.getWidth(),
                mAccountLayout.getHeight() + 60,true);
        pop.setOutsideTouchable(true);
        int color = Color.rgb(0xFF, 0xFA, 0xF0);
        pop.setBackgroundDrawable(new ColorDrawable(color));
        pop.showAsDropDown(mAccountLayout,0,0);
        mAdapter.setListener(new AccountAdapter.OnDeleteListener() {
            @Override
            public void onDeleteItem(int position) {
                // Removes the entry from the in-memory history and, through the presenter, from
                // local storage, then refreshes the list still shown.
                if(mUserInfos != null) {
                    UserInfo userInfo = mUserInfos.get(position);
                    mUserInfos.remove(userInfo);
                    mLoginPresenter.deleteLocalAccount(userInfo);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Remembering the picked record lets login reuse it, with its stored type, when the
        // account field is left unchanged.
        mUserInfo = mUserInfos.get(position);
        if(mUserInfo != null) {
            mLoginName.setText(mUserInfo.getAccount());
            mLoginPwd.setText(mUserInfo.getPassword());
            pop.dismiss();
        }
    }

    private void findPassword() {
        String passport = mLoginName.getText().toString();
        // Checks run on the raw field text; the trimmed text is what goes into the "passportName"
        // argument.
        if(TextUtils.isEmpty(passport)) {
            String emptyTip = getString(RTools.getString(mContext, "lksea_input_account"));
            LKToast.showText(mContext, emptyTip, false);
            return;
        }
        if (!AppUtil.isEmail(passport)) {
            String tipError = getString(RTools.getString(mContext, "lksea_email_error"));
            LKToast.showText(mContext, tipError, false);
            return;
        }
        FindPassWordFragment passWordFragment = new FindPassWordFragment();
        String passportName = mLoginName.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("passportName",passportName);
        passWordFragment.setArguments(bundle);
        // Not stacked, so this login fragment is replaced without a back-stack entry to return to.
        mInterface.onReplaceFragment(passWordFragment,false);
    }

    private void login() {
        // Both fields are trimmed before every check, so a password of only spaces counts as
        // empty.
        account = mLoginName.getText().toString().trim();
        password = mLoginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            String emptyTip = getString(RTools.getString(mContext, "lksea_account_pwd_not_empty"));
            LKToast.showText(mContext, emptyTip, false);
            return;
        }
        if (!AppUtil.isEmail(account)) {
            //邮箱账号错误
            String tipError = getString(RTools.getString(mContext, "lksea_email_incorrect"));
            LKToast.showText(mContext, tipError, false);
            return;
        }
        // AppUtil.isPwd signals rejection by returning anything non-null; null means the password
        // passed.
        if (AppUtil.isPwd(mContext, password) != null) {
            //密码错误
            String tipError = getString(RTools.getString(mContext, "lksea_pwd_incorrect"));
            LKToast.showText(mContext, tipError, false);
            return;
        }
        if(mUserInfo == null || !account.equals(mUserInfo.getAccount())) {
            mUserInfo = new UserInfo();
            mUserInfo.setAccount(account);
            mUserInfo.setType(0);
        }
        mUserInfo.setPassword(password);
        mLoginPresenter.doLogin(mUserInfo,this);
    }

    @Override
    public void onLoginSuccess(AccessUserInfo accessUserInfo) {
        // Marks the session as logged in and stores the access info globally before the game's
        // listener is told and the activity closes.
        AppEnvironment.getInstance().setLogin(true);
        AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);
        SharedPrefUtil.putBoolean(mContext, "autoLogin", true);
        // RTools.getString yields a resource id, so the makeText overload taking a string id is
        // used.
        Toast.makeText(mContext, RTools.getString(mContext, "lksea_login_success"),
                Toast.LENGTH_SHORT)
                .show();
        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginSuccess(accessUserInfo.getAccount(), accessUserInfo.getToken(),accessUserInfo.getThirdId());
        }
        getActivity().finish();
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // Two server codes get specific texts, -1402 the password-error string and -1201 the
        // user-not-found string; any other code shows the generic failure text.
        switch (code) {
            case -1402:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_password_error")), false);
                break;
            case -1201:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_user_not_exist")), false);
                break;
            default:
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_login_failed")), false);
                break;
        }
        // The server's message, not the toast text, is what the listener receives, for every code.
        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginFailed(message);
        }
    }

    /**
     * Runs for messages sent to mHandler; on SUCCESS it stores the loaded record as the current
     * one and fills both fields, and it returns true, which for a Handler.Callback means the
     * handler's own handleMessage is skipped.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    mUserInfo = (UserInfo) msg.obj;
                    mLoginName.setText(mUserInfo.getAccount());
                    mLoginPwd.setText(mUserInfo.getPassword());
                    break;
            }
            return true;
        }
    };

    private LogoView.OnClickFastListener mOnClickFastListener = new LogoView.OnClickFastListener() {
        @Override
        public void onClickfast() {
            Toast.makeText(mContext,AppEnvironment.VERSION,Toast.LENGTH_SHORT).show();
        }
    };

}
