/*
 * Password-change screen: it collects the old, new and confirmation passwords, checks them
 * locally, and passes valid input to ModifyPwdPresenter while a loading overlay is visible. As the
 * presenter's IModifyView it hides the overlay on each outcome. A successful change triggers
 * modifyLogin, and a successful login reports the account and token to the platform login listener
 * and closes the activity. The user is read from the fragment arguments under "currentUser", so
 * the caller must supply it before initData runs.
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
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.presenter.impl.ModifyPwdPresenter;
import com.taldatec.sea.usercenter.view.IModifyView;

/**
 * 修改密码界面
 */
public class ModifyPwdFragment extends BaseFragment implements View.OnClickListener,IModifyView{
    private static final String TAG = "LKSEA";

    private ImageButton mBackBtn;
    private TextView mNickName;
    private Button mConfirmBtn;
    private ClearEditText mOldPwd;
    private ClearEditText mNewPwd;
    private ClearEditText mConfirmNewPwd;

    private RelativeLayout mLoading;

    /**
     * Comes from the arguments in initData and is passed to every presenter request; the presenter
     * sets its new password after a successful change.
     */
    private UserInfo mCurrentUser;

    private ModifyPwdPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_usercenter_modify_pwd;
    }

    @Override
    protected void initView(View view) {

        mBackBtn = (ImageButton)view.findViewById(R.id.modify_pwd_back);
        mConfirmBtn = (Button) view.findViewById(R.id.confirm_modify_pwd);
        mOldPwd = (ClearEditText)view.findViewById(R.id.modify_oldpwd);
        mNewPwd = (ClearEditText) view.findViewById(R.id.modify_newpwd);
        mConfirmNewPwd = (ClearEditText) view.findViewById(R.id.confirm_pwd);
        mNickName = (TextView) view.findViewById(R.id.nick_name);
        mLoading = (RelativeLayout)view.findViewById(R.id.rl_loading);
    }

    @Override
    protected void initData() {

        mPresenter = new ModifyPwdPresenter(this);
        //获取当前用户信息
        mCurrentUser = (UserInfo)getArguments().getSerializable("currentUser");
        // The user is used straight away, so a missing "currentUser" argument fails here.
        Log.i(TAG, "修改密码界面接收到传递过来的当前对象：" + mCurrentUser.getAccount());
        mNickName.setText(mCurrentUser.getAccount());
    }

    @Override
    protected void setListener(View view) {
        mBackBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.modify_pwd_back) {
                // Back replaces this screen with a new main fragment instead of popping the back
                // stack, and adds no stack entry.
                UserCenterMainFragment mainFragment = new UserCenterMainFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fmTransaction = fm.beginTransaction();
                fmTransaction.replace(R.id.user_container,mainFragment);
                fmTransaction.commit();
        } else if (id == R.id.confirm_modify_pwd) {
                //校验输入内容

                String pwdOld = mOldPwd.getText().toString().trim();
                String pwdNew = mNewPwd.getText().toString().trim();
                String pwdConfirm = mConfirmNewPwd.getText().toString().trim();

                // Checks run in order and only the first failure is shown: emptiness, then format
                // through AppUtil.isPwd, where any non-null return counts as invalid, then old
                // differing from new, then new matching the confirmation; for example, identical
                // old and new values that pass the format check stop at old_new_notsame.
                if(TextUtils.isEmpty(pwdOld)){
                    LKToast.showText(mActivity,getString(R.string.old_pwd_not_null),false);
                }else if(TextUtils.isEmpty(pwdNew)){
                    LKToast.showText(mActivity,getString(R.string.new_pwd_not_null),false);
                }else if(TextUtils.isEmpty(pwdConfirm)){
                    LKToast.showText(mActivity,getString(R.string.lksea_again_input_pwd),false);
                }else if(AppUtil.isPwd(mActivity,pwdOld)!=null){
                    LKToast.showText(mActivity,getString(R.string.oldpwd_format_error),false);
                }else if(AppUtil.isPwd(mActivity,pwdNew)!=null){
                    LKToast.showText(mActivity,getString(R.string.pwd_rule),false);
                }else if(AppUtil.isPwd(mActivity,pwdConfirm)!=null){
                    LKToast.showText(mActivity,getString(R.string.pwd_rule),false);
                }else if(pwdOld.equals(pwdNew)){
                    LKToast.showText(mActivity,getString(R.string.old_new_notsame),false);
                }else if(!(pwdNew.equals(pwdConfirm))){
                    LKToast.showText(mActivity, getString(R.string.twice_pwd_incorrect), false);
                }else{
                    //发起修改密码请求
                    mLoading.setVisibility(View.VISIBLE);
                    // The overlay stays up until one of the view callbacks below hides it.
                    mPresenter.modifyPassWord(mActivity,mCurrentUser,pwdOld,pwdNew);
                }
        }
    }

    /**
     * Asks for confirmation before leaving: OK goes back to a new main fragment the same way the
     * back button does, and Cancel only closes the dialog.
     */
    private void showBackDialog(){
        final CustomDialog dialog = new CustomDialog(mActivity,R.style.customDialog,R.layout.lksea_cancel_modifypwd);
        dialog.show();
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_modify);
        TextView okBtn = (TextView) dialog.findViewById(R.id.ok_modify);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //返回个人中心首页
                UserCenterMainFragment mainFragment = new UserCenterMainFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fmTransaction = fm.beginTransaction();
                fmTransaction.replace(R.id.user_container,mainFragment);
                fmTransaction.commit();
            }
        });
    }

    @Override
    public void onNetError(String msg) {
        // Used for transport and parse failures of the follow-up login, and shows the raw message.
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifyFailed(int code, String msg) {
        Log.e(TAG,"code:" +code+" ,"+msg);
        mLoading.setVisibility(View.GONE);
        // The server code and message are only logged; the user always sees the same generic
        // password-error toast.
        Toast.makeText(mActivity,getString(R.string.lksea_pwderror),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifySuccess(UserInfo user) {
        // The overlay is hidden before the follow-up login starts, so that request runs without
        // it.
        mLoading.setVisibility(View.GONE);
        //先调用登录接口
        LKToast.showText(mActivity,getString(R.string.lksea_modifyok),true);
        // The user here already holds the new password set by the presenter, which modifyLogin
        // encrypts.
        mPresenter.modifyLogin(user);
    }

    @Override
    public void onModifyError(String msg) {
        Log.e(TAG, "Error information:" + msg);
        mLoading.setVisibility(View.GONE);
        LKToast.showText(mActivity,getString(R.string.lksea_modifyfail),false);
    }

    @Override
    public void onMdifyLoginSuccess(String account,String token) {
        mLoading.setVisibility(View.GONE);
        //回调LK登录成功并关闭个人中心
        LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
        // Without a registered login listener the screen stays open after the login succeeds.
        if (listener != null) {
            listener.onLoginSuccess(account,token);
            mActivity.finish();

        }
    }

    @Override
    public void onModifyLoginFailed(int code, String msg) {
        // Only logs and hides the overlay; nothing is shown to the user.
        Log.e(TAG, "code="+code+", "+msg);
        mLoading.setVisibility(View.GONE);
    }
}
