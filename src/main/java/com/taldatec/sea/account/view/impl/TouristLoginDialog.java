/*
 * Tourist prompt with three actions. Continuing as a tourist reads the stored tourist account from
 * the local database on a worker thread, hands it to mHandler and asks TouristTipPresenter to log
 * in. Becoming regular swaps the container to TouristRegularFragment, and the tick toggles a
 * stored preference flag. Login results hide the loading overlay and, on success, set auto-login,
 * notify the platform listener and finish the activity.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.TouristTipPresenter;
import com.taldatec.sea.account.view.ITouristTipView;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class TouristLoginDialog extends BaseFragment implements View.OnClickListener,
        ITouristTipView {
    /**
     * This tag marks the message that carries the database result from the worker thread; it is
     * the only value handleMessage acts on.
     */
    private static final int SUCCESS = 1;
    private TextView mTvCancel;
    private TextView mTvOk;
    private ImageButton mChecked;
    private TouristTipPresenter mPresenter;
    private UserInfo mInfo;
    private RelativeLayout mLoading;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_tourist_tips_dialog;
    }

    @Override
    protected void initView(View rootView) {
        mTvCancel = (TextView) rootView.findViewById(R.id.btn_next_do);
        mTvOk = (TextView) rootView.findViewById(R.id.btn_become);
        mChecked = (ImageButton) rootView.findViewById(R.id.checked_tip);
        mLoading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
    }

    @Override
    protected void initData() {
        mPresenter = new TouristTipPresenter(this);
    }

    @Override
    protected void setListener(View rootView) {

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mChecked.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next_do) {
            // The overlay stays visible through the database read and the login request until
            // onLoginSuccess or onLoginFailed hides it.
            mLoading.setVisibility(View.VISIBLE);
            // 在子线程中查询游客账号，结果交给mHandler登录
            new Thread(){
                @Override
                public void run() {
                    UserInfo info = DBUtil.getInstance(mActivity)
                            .queryTouristUser();
                    // Message.obtain() takes a message from the shared pool instead of allocating
                    // one; the UserInfo rides in obj.
                    Message message = Message.obtain();
                    message.what = SUCCESS;
                    message.obj = info;
                    mHandler.sendMessage(message);
                }
            }.start();
        } else if (id == R.id.btn_become) {
            TouristRegularFragment mainFragment = new TouristRegularFragment();

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The transaction has no addToBackStack, so back from the regular-account screen does
            // not return to this prompt.
            transaction.replace(R.id.container, mainFragment);
            transaction.commit();
        } else if (id == R.id.checked_tip) {
            // An absent key reads as false, and the stored value flips on every tap. A stored
            // false sets drawable level 0 and stores true; a stored true sets level 1 and stores
            // false.
            boolean isShowTouristTip = SharedPrefUtil.getBoolean(mActivity, "isShowTouristTip", false);
            if (!isShowTouristTip) {
                mChecked.getDrawable().setLevel(0);
                SharedPrefUtil.putBoolean(mActivity, "isShowTouristTip", true);
            } else {
                mChecked.getDrawable().setLevel(1);
                SharedPrefUtil.putBoolean(mActivity, "isShowTouristTip", false);
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so the
     * presenter call runs there rather than on the worker thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    mInfo=(UserInfo) msg.obj;
                    mPresenter.TouristLogin(mActivity,mInfo);
                    break;
            }
        }
    };

    @Override
    public void onLoginSuccess(String passport,String token) {
        Log.i("LKSEA","passport:"+passport);
        mLoading.setVisibility(View.GONE);
        // The flag is set before the listener check, so it is stored even when no listener is
        // registered.
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);   // 是否要自动登录，true：自动登录，false：不自动登录
        LKListener.LKLoginListener listener= LKPlatForm.getLoginListener();
        // Without a listener there is no toast and the activity stays open.
        if (listener!=null) {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            listener.onLoginSuccess(passport,token);
            mActivity.finish();
        }
    }

    @Override
    public void onLoginFailed(int code, String errorMessage) {
        mLoading.setVisibility(View.GONE);
        // The code and server message go only to the log; the user sees the generic login_error
        // text.
        Log.e("LKSEA", "code=" + code + ",游客登录失败：" + errorMessage);
        Toast.makeText(mActivity, getString(R.string.login_error),
                Toast.LENGTH_SHORT).show();

    }

}
