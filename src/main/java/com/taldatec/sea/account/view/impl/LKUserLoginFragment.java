/*
 * Runs the email-and-password login screen inside the SDK's login container. initData reads the
 * SDK version from app metadata and creates a UserLoginPresenter that calls back into this
 * fragment. It also loads the last LK user on a background thread and posts the result to
 * mHandler, which fills the name and password fields on the main thread. onClick dispatches by
 * view id: it swaps another fragment into R.id.container, opens a dropdown of stored accounts, or
 * validates the input and calls mPresenter.lkLogin. The presenter's result callbacks hide the
 * loading overlay and pass the outcome to the listener held by LKPlatForm.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.adapter.HistoryAccountAdapter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.UserLoginPresenter;
import com.taldatec.sea.account.view.IUserLoginView;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for all seven views wired in setListener, as the view the presenter
 * reports to, and as the item listener of the history dropdown's ListView.
 */
public class LKUserLoginFragment extends BaseFragment implements View.OnClickListener
        , IUserLoginView, AdapterView.OnItemClickListener
{
    /**
     * UI
     */
    private ImageButton mBack, mExit, mDown;
    private ImageView mLoginLogo;
    private LinearLayout mPassport;
    private LinearLayout mfoundPwd;
    private Button mRegist;
    private Button mEnterGame;
    private EditText mLoginName;
    private EditText mLoginPwd;
    private RelativeLayout mLoading;
    /**
     * 设置一个Map存放输入的参数
     */
    private Map<String, String> mMap = new HashMap();
    /**
     * Set only by mHandler when the background query finds a last-used account.
     */
    private UserInfo mUserInfo;
    private String mVersion;
    /**
     * Reloaded from the database on every arrow tap. The dropdown adapter, the delete callback and
     * onItemClick all read this same list, so their positions line up.
     */
    private ArrayList<UserInfo> mUserInfos;
    private HistoryAccountAdapter mAdapter;
    /**
     * A new popup is built on each arrow tap that finds history; onItemClick dismisses it.
     */
    private PopupWindow pop;

    /**
     * P
     */
    private UserLoginPresenter mPresenter;

    /**
     * The what value the background query sends so that mHandler knows msg.obj holds a UserInfo.
     */
    private static final int SUCCESS = 1;

    /**
     * 点击logo的次数
     */
    private static int clickTimes = 0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.lksea_account_login_fragment;
    }

    @Override
    protected void initView(View parent)
    {
        // Each cast assumes the layout declares that view type; a different type throws
        // ClassCastException here.
        mBack = (ImageButton) parent.findViewById(R.id.login_btn_back);
        mExit = (ImageButton) parent.findViewById(R.id.login_btn_exit);
        mDown = (ImageButton) parent.findViewById(R.id.imgbtn_login_arrow);
        mPassport = (LinearLayout) parent.findViewById(R.id.userlogin_inputid);
        mfoundPwd = (LinearLayout) parent.findViewById(R.id.userlogin_find_pwd);
        mRegist = (Button) parent.findViewById(R.id.userlogin_quick_regist);
        mEnterGame = (Button) parent.findViewById(R.id.userlogin_enter_game);
        mLoginName = (EditText) parent.findViewById(R.id.inputid);
        mLoginPwd = (EditText) parent.findViewById(R.id.inputpwd);
        mLoading = (RelativeLayout) parent.findViewById(R.id.rl_loading);
        mLoginLogo = (ImageView) parent.findViewById(R.id.logo);
    }

    @Override
    protected void initData()
    {
        //获取版本号
        mVersion = AppEnviroment.getInstance().getMeteDataByKey(mActivity, "sdk_version");
        // The presenter takes this fragment as its view and reports login results through the
        // IUserLoginView methods below.
        mPresenter = new UserLoginPresenter(this);
        // The database query runs off the main thread. Views may only be touched on the main
        // thread, so the result goes through mHandler instead of being written to the fields here.
        new Thread()
        {
            @Override
            public void run()
            {
                UserInfo userInfo = DBUtil.getInstance(mActivity).queryLastTimeUserByLK();
                // If no previous LK user is stored, no message is sent and both fields stay as
                // they are.
                if (userInfo != null)
                {
                    // Message.obtain takes a message from the shared pool. obj carries the user,
                    // and what selects the SUCCESS case in handleMessage.
                    Message message = Message.obtain();
                    message.obj = userInfo;
                    message.what = LKUserLoginFragment.SUCCESS;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    @Override
    protected void setListener(View parent)
    {
        mBack.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mfoundPwd.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mLoginLogo.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog()
    {
        return null;
    }

    @Override
    public void onClick(View view)
    {
        // Every clickable view registered in setListener arrives here and is told apart only by
        // its id.
        int id = view.getId();
        if (id == R.id.login_btn_back)
        {
            //返回登陆主页
            LoginMainFragment fragment = new LoginMainFragment();
            // replace is committed without addToBackStack, so the system back key does not return
            // to this screen.
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        } else if (id == R.id.logo)
        {
            // clickTimes is static, so taps count across instances of this fragment, separately
            // from LoginMainFragment's counter. Taps 1 to 4 do nothing; tap 5 shows "version:"
            // plus mVersion and resets the count, so tap 10 shows it again.
            clickTimes++;
            if (clickTimes == 5)
            {
                Toast.makeText(mActivity, "version:" + mVersion, Toast.LENGTH_SHORT).show();
                //重置点击次数
                clickTimes = 0;
            }
        } else if (id == R.id.login_btn_exit)
        {
            // The presenter builds the exit dialog; this fragment only supplies the activity.
            mPresenter.showExitDialog(mActivity);
        } else if (id == R.id.imgbtn_login_arrow)
        {
            //历史账号下拉列表不为空时显示
            mUserInfos = DBUtil.getInstance(mActivity).queryAllLKUserHistory();
            // With a null or empty history, tapping the arrow does nothing.
            if (mUserInfos != null && mUserInfos.size() != 0)
            {
                ListView listView = new ListView(mActivity);
                listView.setOnItemClickListener(this);
                listView.setDividerHeight(1);
                listView.setDivider(new ColorDrawable(Color.BLACK));
                mAdapter = new HistoryAccountAdapter(mActivity, mUserInfos);
                listView.setAdapter(mAdapter);
                // The popup is as wide as the input row and 60 px taller; for a 600×100 px row it
                // is 600×160. The last argument makes it focusable.
                pop = new PopupWindow(listView, mPassport.getWidth(), mPassport.getHeight() + 60, true);
                //点击外部，popuWindow消失
                pop.setOutsideTouchable(true);
                //设置PopupWindow的背景
                int color = Color.rgb(255, 250, 240);
                // A background drawable is set because, on older Android versions, a PopupWindow
                // without one ignores outside touches despite setOutsideTouchable.
                pop.setBackgroundDrawable(new ColorDrawable(color));
                // Anchored directly under the input row, with no x or y offset.
                pop.showAsDropDown(mPassport, 0, 0);

                //点击删除数据库的数据
                mAdapter.setListener(new HistoryAccountAdapter.OnDeleteListener()
                {
                    @Override
                    public void onDeleteItem(int pos)
                    {
                        // The item is removed from the same list the adapter shows, its row is
                        // deleted by account, and then the adapter is refreshed, so list and table
                        // stay in step. Deleting position 1 of [a, b, c] leaves [a, c].
                        if (mUserInfos != null)
                        {
                            UserInfo userInfo = mUserInfos.get(pos);
                            mUserInfos.remove(userInfo);
                            DBUtil.getInstance(mActivity).deleteByPassport(userInfo.getAccount());
                            //刷新ListView
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (id == R.id.userlogin_find_pwd)
        {
            //通过登录名称查找密码
            String passport = mLoginName.getText().toString();
            // Checks run in order, and the first failure shows one toast and stops: an empty name,
            // then a name that AppUtil.isEmail rejects.
            if (TextUtils.isEmpty(passport))
            {
                LKToast.showText(mActivity, getString(R.string.input_passport), false);
            } else
            {
                if (!AppUtil.isEmail(passport))
                {
                    LKToast.showText(mActivity, getString(R.string.lksea_email_error), false);
                } else
                {
                    FoundPassWordFragment passWordFragment = new FoundPassWordFragment();
                    // The typed name goes under the key passportName, the same key that
                    // onCheckInfo uses for this fragment.
                    String passportName = mLoginName.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("passportName", passportName);
                    passWordFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, passWordFragment);
                    fragmentTransaction.commit();
                }
            }
        } else if (id == R.id.userlogin_quick_regist)
        {
            //快速注册
            EmailRegistFragment registFragment = new EmailRegistFragment();
            // Also committed without a back stack entry, like the other screen swaps here.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, registFragment);
            fragmentTransaction.commit();
        } else if (id == R.id.userlogin_enter_game)
        {
            //进入游戏
            String loginName = mLoginName.getText().toString().trim();
            // Both fields are trimmed, so input made only of spaces counts as empty and fails the
            // first check.
            String passWord = mLoginPwd.getText().toString().trim();
            // Validation order: both fields non-empty, then the name passes isEmail, then the
            // password passes isPwd. Only input that passes all three reaches the presenter.
            if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(passWord))
            {
                LKToast.showText(mActivity, getString(R.string.passport_pwd_notempty), false);
            } else
            {
                if (!AppUtil.isEmail(loginName))
                {
                    LKToast.showText(mActivity, getString(R.string.email_format_error), false);
                } else
                {
                    //检测密码
                    if (AppUtil.isPwd(mActivity, passWord) != null)
                    {
                        // isPwd returns non-null when the password fails its check. That returned
                        // value is not shown; the fixed pwd_format_error string is shown instead.
                        LKToast.showText(mActivity, getString(R.string.pwd_format_error), false);
                    } else
                    {
                        // The overlay is shown before the request; onLoginSuccess, onLoginFailed
                        // and onLoginError each hide it again.
                        mLoading.setVisibility(View.VISIBLE);
                        mPresenter.lkLogin(mActivity, loginName, passWord);
                    }
                }
            }
        }
    }

    /**
     * 登陆成功的回调
     *
     * @param passport
     * @param token
     */
    @Override
    public void onLoginSuccess(String passport, String token)
    {
        // The autoLogin flag below is stored even when no listener is registered.
        Log.i("LKSEA", "uid:" + passport);
        mLoading.setVisibility(View.GONE);

        //存放自动登陆的标识
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        // The toast and finish happen only when a listener exists. Without one, the overlay is
        // hidden and the screen stays open.
        if (loginListener != null)
        {
            loginListener.onLoginSuccess(passport, token);
            Toast.makeText(mActivity, R.string.lksea_loginsuccess, Toast.LENGTH_SHORT).show();
            mActivity.finish();
        }
    }

    /**
     * 登录失败
     *
     * @param code
     * @param message
     */
    @Override
    public void onLoginFailed(int code, String message)
    {
        Log.e("LKSEA", "code =" + code + "," + message);
        mLoading.setVisibility(View.GONE);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        // -1402 selects the lksea_pwderror toast, -1201 selects user_not_exsist, and any other
        // code selects login_error. Every branch forwards the same message to the listener. The
        // activity is not finished, so the user can try again.
        if (code == -1402)
        {
            LKToast.showText(mActivity, getString(R.string.lksea_pwderror), false);
            if (loginListener != null)
            {
                loginListener.onLoginFailed(message);
            }
        } else if (code == -1201)
        {
            LKToast.showText(mActivity, getString(R.string.user_not_exsist), false);
            if (loginListener != null)
            {
                loginListener.onLoginFailed(message);
            }
        } else
        {
            LKToast.showText(mActivity, getString(R.string.login_error), false);
            if (loginListener != null)
            {
                loginListener.onLoginFailed(message);
            }
        }
    }

    /**
     * 登陆中发生了错误
     *
     * @param message
     */
    @Override
    public void onLoginError(String message)
    {
        // Whatever the message, the user sees the generic lksea_net_error toast. The listener
        // receives the raw message through onLoginFailed, the same callback used for rejected
        // logins.
        Log.i("LKSEA", message);
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null)
        {
            loginListener.onLoginFailed(message);
        }
    }

    /**
     * 输入的信息格式错误！
     *
     * @param errorMsg
     */
    @Override
    public void onFormatError(String errorMsg)
    {
        // The presenter's text is shown as is, with no string resource lookup.
        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 取消退出登陆界面
     */
    @Override
    public void onExitLogin()
    {
        //SDK退出到登陆界面
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        // The listener hears onLoginCancel only if one is registered, but the activity finishes
        // either way.
        if (loginListener != null)
        {
            loginListener.onLoginCancel();
            Log.i("LKSEA", "SDK logout登出回调");
        }
        mActivity.finish();
    }

    @Override
    public void onShowAccount(UserInfo accountInfo)
    {

    }

    @Override
    public void onShowToast(String message)
    {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据绑定信息跳转
     *
     * @param type
     */
    @Override
    public void onCheckInfo(final int type)
    {
        // Wrapped in runOnUiThread so the fragment swap and toasts run on the main thread,
        // whichever thread the presenter calls from.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Type 0 swaps in FoundPassWordFragment through mInterface with the typed name as
                // its argument. Types 1 to 3 show one toast each. Any other value does nothing.
                switch (type)
                {
                    //邮箱绑定成功
                    case 0:
                        FoundPassWordFragment passWordFragment = new FoundPassWordFragment();
                        String passportName = mLoginName.getText().toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("passportName", passportName);
                        passWordFragment.setArguments(bundle);
                        mInterface.onReplaceFragment(passWordFragment, false);
                        break;
                    //邮箱绑定失败
                    case 1:
                        LKToast.showText(mActivity, getString(R.string.lksea_nobindEmail), false);
                        break;
                    //Facebook绑定成功
                    case 2:
                        Toast.makeText(mActivity, R.string.lksea_please_fb, Toast.LENGTH_SHORT).show();
                        break;
                    //谷歌绑定成功
                    case 3:
                        Toast.makeText(mActivity, R.string.lksea_please_google, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, and
     * handleMessage runs there. The background query in initData relies on that being the main
     * thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SUCCESS:
                    // Overwrites whatever the user has already typed in both fields with the
                    // stored account and password.
                    mUserInfo = (UserInfo) msg.obj;
                    mLoginName.setText(mUserInfo.getAccount());
                    mLoginPwd.setText(mUserInfo.getPassword());
                    break;
            }
        }
    };

    /**
     * 点击下拉列表的item，填入账号和密码
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mUserInfos directly, which matches the adapter's order. A null entry
        // leaves the fields unchanged and the popup open.
        UserInfo userInfo = mUserInfos.get(position);
        if (userInfo != null)
        {
            mLoginName.setText(userInfo.getAccount());
            mLoginPwd.setText(userInfo.getPassword());
            pop.dismiss();
        }
    }
}
