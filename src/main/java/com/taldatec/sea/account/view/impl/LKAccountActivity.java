/*
 * Chooses and runs the account login screen. initData reads the "autoLogin" preference and queries
 * the local user database on a background thread, then posts the outcome to mHandler, which runs
 * on the main thread. With auto-login on, the last user's stored credentials are RSA-encrypted
 * according to the account type and posted to the login URL. The server's result is reported to
 * the platform login listener, which then closes the activity. Otherwise the handler records
 * whether any local account exists and shows either the saved-user fragment or the main login
 * fragment. Fragments swap the container's content through onReplaceFragment and onBackFragment.
 */
package com.taldatec.sea.account.view.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.base.BaseInterface;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.lk.facebook.utils.FBClient;
import com.lk.sdk.gp.GPClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LKAccountActivity extends BaseActivity implements BaseInterface {
    /**
     * Message codes sent from the worker threads in initData to mHandler; only their being
     * distinct matters.
     */
    private static final int AUTO_LOGIN = 1;
    private static final int HAVE_LKACCOUNT = 2;
    private static final int HAVE_NO_LKACCOUNT = 3;
    private FragmentManager mFragmentManager;
    /**
     * Holds the most recently begun transaction; each fragment swap begins and commits a new one,
     * so a committed one is never used again.
     */
    private FragmentTransaction mTransaction;
    private LoginMainFragment mLoginFragment;
    private LKUserLoginFragment mUserLoginFragment;

    /**
     * Created during construction on the main thread, so it is bound to that thread's looper;
     * database lookups run elsewhere and hand their results here, so fragment transactions and
     * Toasts happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVE_LKACCOUNT:
                    //如果数据库中已经存在用户数据
                    SharedPrefUtil.putBoolean(mContext, "have_LKAccount", true);//保存记录是否有本地用户

                    // A new fragment instance is built for each message and replaces whatever the
                    // container holds.
                    mUserLoginFragment = new LKUserLoginFragment();
                    showFragment(R.id.container, mUserLoginFragment);
                    break;
                case HAVE_NO_LKACCOUNT:
                    SharedPrefUtil.putBoolean(mContext, "have_LKAccount", false);
                    //如果数据库中没有用户数据
                    mLoginFragment = new LoginMainFragment();
                    showFragment(R.id.container, mLoginFragment);
                    break;
                case AUTO_LOGIN:
                    //获取上次登录的用户调用自动登陆接口
                    mUserInfo = (UserInfo) msg.obj;
                    Log.i("LKSEA", "自动获取登录的对象：" + mUserInfo.toString());
                    autoLoginGame(mUserInfo.getAccount(), mUserInfo.getPassword(), mUserInfo.getType());
                    break;
            }
        }
    };
    /**
     * Set only by the AUTO_LOGIN message and read later by autoLoginGame's response callback, so
     * it is shared between the handler and the network callback.
     */
    private UserInfo mUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // Must be assigned before either worker thread posts, because showFragment and the
        // fragment callbacks all use it.
        mFragmentManager = getSupportFragmentManager();
        //判断是否需要自动登陆提示页面还是登录页面
        if (SharedPrefUtil.getBoolean(mContext, "autoLogin", false)) {//默认不自动登陆
            // The query runs off the UI thread; the user found is passed back as msg.obj rather
            // than through a field.
            new Thread() {
                @Override
                public void run() {
                    DBUtil dbUtil = DBUtil.getInstance(getApplicationContext());
                    UserInfo userInfo = dbUtil.queryLastTimeUser();
                    Message msg = Message.obtain();
                    msg.obj = userInfo;
                    msg.what = AUTO_LOGIN;
                    mHandler.sendMessage(msg);
                }
            }.start();
        } else {//如果没有记录是否自动登陆的记录，查询数据库查看是否有本地的LK账号，有则加载用户登录页面，没有则进入注册/登录页面
            new Thread() {
                @Override
                public void run() {
                    DBUtil dbUtil = DBUtil.getInstance(mContext);
                    List<UserInfo> userInfoList = dbUtil.queryAllLkUser();
                    // A null list and an empty list both count as having no local account.
                    if (userInfoList == null || userInfoList.size() <= 0) {
                        Message msg = Message.obtain();
                        msg.what = HAVE_NO_LKACCOUNT;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = HAVE_LKACCOUNT;
                        mHandler.sendMessage(msg);
                    }

                }
            }.start();
        }

    }

    /**
     * Maps the stored type to the server's type code, encrypts the credentials and posts them. For
     * example, type 1 becomes "2" and its stored password is Base64-decoded before encryption,
     * while type 0 becomes "7" and its password is encrypted as stored. A type outside 0..3 leaves
     * type_api, password and passport empty, and the request is still sent.
     */
    private void autoLoginGame(String account, String pwd, int type) {
        Log.i("LKSEA", "passport:" + account + " ,type:" + type);
        /**
         * 注册使用type=7
         LK自由注册账号type=2
         手机注册type=11
         邮箱注册type=10
         */
        String type_api = "";
        String password = "";
        String passport = "";
        if (type == 0) {
            type_api = "7";
        } else if (type == 1) {
            type_api = "2";
        } else if (type == 2) {
            type_api = "11";
        } else if (type == 3) {
            type_api = "10";
        }
        if ("2".equals(type_api)) {
            // Only this branch decodes Base64; the decoded bytes become text in the platform
            // default charset and are then turned back into bytes for RSAUtil.
            String sPwd = new String(Base64.decode(pwd, Base64.DEFAULT));
            try {
                password = RSAUtil.encryptByPublicKeyForSpilt(sPwd.getBytes());
                passport = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());

            } catch (Exception e) {
                // An encryption failure is only logged; the request still goes out with whatever
                // password and passport hold at that point, possibly empty.
                Logger.i(e.toString());
            }
        } else if ("10".equals(type_api)) {//使用邮箱注册
            try {
                // Email and phone accounts send this fixed password literal instead of the stored
                // password; only the account comes from the user.
                password = RSAUtil.encryptByPublicKeyForSpilt("PLACEHOLDER_DEFAULT_PWD".getBytes());
                passport = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());

            } catch (Exception e) {
                Logger.i(e.toString());
            }
        } else if ("11".equals(type_api)) {//使用手机号注册
            try {
                password = RSAUtil.encryptByPublicKeyForSpilt("PLACEHOLDER_DEFAULT_PWD".getBytes());
                passport = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());

            } catch (Exception e) {
                Logger.i(e.toString());
            }
        } else if ("7".equals(type_api)) {
            try {
                password = RSAUtil.encryptByPublicKeyForSpilt(pwd.getBytes());
                passport = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());

            } catch (Exception e) {
                Logger.i(e.toString());
            }
        }
        Toast.makeText(this, R.string.lksea_auto_login, Toast.LENGTH_SHORT).show();
        try {
            Logger.i("登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // passportName carries the account as plain text, while key carries its encrypted
            // copy.
            OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL).addParams("passportName", account)
                    .addParams("password", password)
                    .addParams("type", type_api)
                    .addParams("key", passport).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The error Toast and finish happen only when a listener is registered; with
                    // none, the failure is dropped and the screen stays open.
                    final LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
                    if (loginListener != null) {
                        Toast.makeText(LKAccountActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                        loginListener.onLoginFailed(e.toString());
                        finish();
                    }
                }

                @Override
                public void onResponse(String data, int id) {
                    /**
                     * 未知错误-200
                     密码解密失败-105
                     key值验证失败-101
                     传入的参数不符合规则-100
                     账号已注销-1100
                     用户密码不正确-1402
                     用户不存在-1201
                     系统错误-222
                     */
                    Log.i("LKSEA", "自动登录获取的数据：" + data);
                    try {
                        JSONObject json = new JSONObject(data);
                        String result = json.optString("result");
                        // optString returns an empty string when "result" is missing, so
                        // Integer.valueOf throws NumberFormatException, which the catch below
                        // reports as -1. A code not listed here matches no case, so nothing is
                        // reported and the activity stays open.
                        switch (Integer.valueOf(result)) {
                            case 1:
                                final String token = json.optString("data");
                                //更新该登录用户的登录时间
                                mUserInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                // The save runs on the shared executor so the database write stays
                                // off the UI thread. The login time set above is in seconds, so
                                // 1700000000123 ms is stored as 1700000000.
                                ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBUtil.getInstance(mContext).saveUser(mUserInfo);

                                    }
                                });
                                // As on failure, the success is reported and the activity closed
                                // only when a listener exists.
                                final LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
                                if (loginListener != null) {
                                    Toast.makeText(LKAccountActivity.this.mContext, R.string.lksea_loginsuccess, Toast.LENGTH_SHORT).show();
                                    loginListener.onLoginSuccess(mUserInfo.getAccount(), token);
                                    finish();
                                }
                                break;
                            case -1402:
                                Log.e("LKSEA", "用户密码不正确");
                                callBackLogin(-1402, "用户密码不正确");
                                break;
                            case -1201:
                                Log.e("LKSEA", "用户不存在");
                                callBackLogin(-1201, "用户不存在");
                                break;
                            case -222:
                                Log.e("LKSEA", "系统错误");
                                callBackLogin(-222, "系统错误");
                                break;
                            case -200:
                                Log.e("LKSEA", "未知错误");
                                callBackLogin(-200, "未知错误");
                                break;
                            case -105:
                                Log.e("LKSEA", "密码解密失败");
                                callBackLogin(-105, "密码解密失败");
                                break;
                            case -101:
                                Log.e("LKSEA", "key值验证失败");
                                callBackLogin(-101, "key值验证失败");
                                break;
                            case -100:
                                Log.e("LKSEA", "传入的参数不符合规则");
                                callBackLogin(-100, "传入的参数不符合规则");
                                break;
                            case -1100:
                                Log.e("LKSEA", "账号已注销");
                                callBackLogin(-1100, "账号已注销");
                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        Logger.i(e.toString());
                        // Malformed JSON and a non-numeric result both end here with code -1 and
                        // the exception text as the message.
                        callBackLogin(-1, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.i(e.toString());
        }
    }

    /**
     * Reports a failed login to the platform listener and closes the activity. The result code is
     * not passed on; only msg reaches onLoginFailed. With no listener registered, nothing happens.
     */
    private void callBackLogin(final int result, final String msg) {
        final LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null) {
            Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
            loginListener.onLoginFailed(msg);
            finish();
        }
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean addStack) {
        // A null fragment is ignored. With addStack the replacement goes on the back stack, so
        // onBackFragment or the back key can restore the previous fragment.
        if (fragment != null) {
            mTransaction = mFragmentManager.beginTransaction();
            mTransaction.replace(R.id.container, fragment);
            if (addStack) {
                mTransaction.addToBackStack(null);
            }
            mTransaction.commit();
        }
    }

    @Override
    public void onBackFragment() {
        // Pops asynchronously; with an empty back stack nothing changes.
        mFragmentManager.popBackStack();
    }

    /**
     * Unlike onReplaceFragment, this never adds to the back stack, so the first screen cannot be
     * popped. The transaction always targets R.id.container; layoutId is only compared with zero.
     */
    private void showFragment(int layoutId, BaseFragment fragment) {
        if (layoutId != 0 || fragment != null) {
            mTransaction = mFragmentManager.beginTransaction();
            mTransaction.replace(R.id.container, fragment);
            mTransaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. It pops the fragment back stack and does nothing
        // when the stack is empty, so back never reaches the default handling that would close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragmentManager.popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("LKAccountActivity  onActivityResult ");
        // Every result is handed to both FBClient and GPClient, whatever the request code, so each
        // must ignore codes it did not start.
        FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
        GPClient.getInstance().onActivityResult(requestCode, resultCode, data);//google
    }

}
