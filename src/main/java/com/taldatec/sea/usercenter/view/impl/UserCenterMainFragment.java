/*
 * Builds the user center's main menu, whose rows depend on the type of the most recently used
 * account. initData reads that account from the database on a worker thread and posts it to
 * mHandler, which stores it in mUserInfo and hides the rows that do not apply. Clicks then branch
 * on the same type: a guest (type 1) can open the bind-email screen, a normal account (type 0) can
 * open the password screen, and types 2 and 3 get toasts. Until the database result arrives,
 * mUserInfo is null and those two rows do nothing.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.usercenter.view.ICenterMainView;

public class UserCenterMainFragment extends BaseFragment implements View.OnClickListener,ICenterMainView{

    private ImageButton mExitBtn;//退出账号中心
    private RelativeLayout mBindEmail;//绑定邮箱
    private RelativeLayout mModifyPwd;//修改密码
    private RelativeLayout mLogout;//退出账号
    /**
     * Message.what for the database result; it is the only case the handler acts on.
     */
    private static final int SUCCESS = 1;

    private UserInfo userInfo;
    private RelativeLayout mRlBindEmail;
    private RelativeLayout mRlModifyPwd;
    private UserInfo mUserInfo;

    /**
     * Created with the fragment, this Handler runs handleMessage on the creating thread's looper,
     * so the view changes below happen there rather than on the database thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    userInfo=(UserInfo) msg.obj;
                    // A null result (no stored account) leaves both rows visible and mUserInfo
                    // unchanged.
                    if(userInfo!=null){
                        mUserInfo = userInfo;
                        // Type 1 hides the password row, type 0 the bind-email row, and types 2
                        // and 3 hide both; any other type hides nothing.
                        if(mUserInfo.getType()==1){
                            mRlModifyPwd.setVisibility(View.GONE);
                        }
                        else if(mUserInfo.getType()==0){
                            mRlBindEmail.setVisibility(View.GONE);
                        }
                        //=====================FB=============================
                        else if(mUserInfo.getType()==2){
                            mRlBindEmail.setVisibility(View.GONE);
                            mRlModifyPwd.setVisibility(View.GONE);
                        }
                        //=====================google===============================
                        else if(mUserInfo.getType()==3){
                            mRlBindEmail.setVisibility(View.GONE);
                            mRlModifyPwd.setVisibility(View.GONE);
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_usercenter_main;
    }

    @Override
    protected void initView(View rootView) {
        mExitBtn = (ImageButton)rootView.findViewById(R.id.usercenter_exit);
        mBindEmail = (RelativeLayout)rootView.findViewById(R.id.rl_bind_email);
        mModifyPwd = (RelativeLayout)rootView.findViewById(R.id.btn_modify_pwd);
        mLogout = (RelativeLayout)rootView.findViewById(R.id.btn_exit_login);
        // These two fields refer to the same views as mBindEmail and mModifyPwd, looked up from
        // the same ids.
        mRlBindEmail = (RelativeLayout)rootView.findViewById(R.id.rl_bind_email);
        mRlModifyPwd = (RelativeLayout)rootView.findViewById(R.id.btn_modify_pwd);
    }

    @Override
    protected void initData() {
        new Thread(){
            @Override
            public void run() {
                // The query runs off the main thread; its result, possibly null, travels in
                // message.obj.
                UserInfo lastTimeAllUser = DBUtil.getInstance(mActivity).queryLastTimeAllUser();
                Message message = Message.obtain();

                message.what = SUCCESS;
                message.obj = lastTimeAllUser;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    protected void setListener(View rootView) {
        mExitBtn.setOnClickListener(this);
        mBindEmail.setOnClickListener(this);
        mModifyPwd.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.usercenter_exit) { //退出账号中心
            mActivity.finish();
        } else if (id == R.id.rl_bind_email) { //绑定邮箱
            if (mUserInfo != null) {
                int type = mUserInfo.getType(); //0 表示普通账号，1表示游客账号
                Log.i("LKSEA", "当前账号类型：" + type);
                Log.i("LKSEA", mUserInfo.toString());
                // The guest's account is passed as "passport", which UserCenerBindEmailFragment
                // reads in initData as the account to convert.
                if (type == 1){
                    UserCenerBindEmailFragment emailFragment = new UserCenerBindEmailFragment();
                	Bundle bundle = new Bundle();
                    bundle.putString("passport",mUserInfo.getAccount());
                    emailFragment.setArguments(bundle);
                    mInterface.onReplaceFragment(emailFragment ,true);
                } else if (type == 0){
                    // For a normal account no screen opens; the toast appends the account, as
                    // formatted by AppUtil.showAccount, to the passport_bindemail text.
                    String encodePassport = AppUtil.showAccount(mUserInfo.getAccount());
                    String msg = getString(R.string.passport_bindemail)+encodePassport;
                    LKToast.showText(mActivity, msg, false);
                }
            }
        } else if (id == R.id.btn_modify_pwd) { //修改密码
            if (mUserInfo != null) {
                int userType = mUserInfo.getType();
                Log.i("LKSEA", "当前用户的类型：" + userType);
                if (userType == 1){
                    LKToast.showText(mActivity, getString(R.string.guest_not_updatepwd), false);
                }else if (userType == 0){//普通账号
                    ModifyPwdFragment pwdFragment = new ModifyPwdFragment();
                    Bundle data = new Bundle();
                    // The whole UserInfo is passed as a Serializable under "currentUser".
                    data.putSerializable("currentUser" , mUserInfo);
                    pwdFragment.setArguments(data);
                    mInterface.onReplaceFragment(pwdFragment ,true);
                }
                //=======================Facebook login==============================
                else if(userType==2){
                	LKToast.showText(mActivity, getString(R.string.lksea_fb_modifypwd), false);
                }
                //=======================google plus==============================
                else if(userType==3){
                	LKToast.showText(mActivity, getString(R.string.lksea_google_modifypwd), false);
                }
            }
        } else if (id == R.id.btn_exit_login){ //退出账号
            // autoLogin is cleared as soon as the logout dialog is opened, before the user answers
            // it.
            SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
            LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
            logoutDialogFragment.show(getFragmentManager(), "logoutDialogFragment");
        }
    }

    /**
     * Messages reported through ICenterMainView are ignored here.
     */
    @Override
    public void onShowMessage(String error) {

    }
}
