/*
 * Demo screen with three buttons that drive the LKPlatForm calls: initData starts the platform
 * initialisation with this activity and the game id "201", and each button tap goes through
 * onClick to login, user center or logout. setListener attaches this activity to the buttons that
 * initView looked up, so it needs initView to have run first, or the fields are still null. The
 * result callbacks only show a toast or write to the log under the tag "LKSEA". None of them
 * changes the screen's state.
 */
package com.taldatec.sea;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Button mLogin, mUsercenter, mLogout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mLogin = (Button) findViewById(R.id.test_login);
        mUsercenter = (Button) findViewById(R.id.test_usercenter);
        mLogout = (Button) findViewById(R.id.test_logout);
    }

    @Override
    protected void initData() {
        init();
    }

    @Override
    protected void setListener() {
        mLogin.setOnClickListener(this);
        mUsercenter.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    /**
     * 初始化，参数包括activity对象，gameid，初始化结果回调
     */
    private void init(){
        LKPlatForm.LKInit(this, "201", new LKListener.LKInitListener() {
            @Override
            public void onInitFinish() {
                Toast.makeText(MainActivity.this, "init finish", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInitFailed(String errorMsg) {
                // The failure message is only logged; nothing here disables the buttons, so login
                // can still be tapped after a failed init.
                Log.i("LKSEA",errorMsg);
            }
        });
    }

    /**
     * 登录接口，参数包括activity对象，登录的回调
     */
    private void login(){
        LKPlatForm.LKLogin(this, new LKListener.LKLoginListener() {
            @Override
            public void onLoginSuccess(String uid,String token) {
                // The uid and token are only written to the log; nothing here keeps them for later
                // calls.
                Log.i("LKSEA", "接收到登录成功回调。账号：" + uid + "  ,token:" + token);
            }

            @Override
            public void onLoginFailed(String reason) {
                Log.i("LKSEA", "接收到登录失败的回调："+reason);
            }

            @Override
            public void onLoginCancel() {
                Log.i("LKSEA", "接收到登录取消的回调");
            }
        });
    }

    /**
     * 用户中心，参数包括activity对象
     */
    private void userCenter(){
        LKPlatForm.LKUserCenter(this);
    }

    /**
     * 登出接口，参数包括activity对象，登出的回调
     */
    private void logout(){
        LKPlatForm.LKLogout(this, new LKListener.LKLogoutListener() {
            @Override
            public void onLogout() {
                Log.i("LKSEA", "接收到的登出回调");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; a view whose id matches none of the three buttons is ignored.
        int id = v.getId();
        if (id == R.id.test_login) {
            login();
        } else if (id == R.id.test_usercenter) {
            userCenter();
        } else if (id == R.id.test_logout) {
            logout();
        }
    }
}
