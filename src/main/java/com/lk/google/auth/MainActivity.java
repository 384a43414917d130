/*
 * Demo screen with four buttons that drive the GoogleGame singleton. The login button runs init
 * and then, from init's callback, login, keeping the client init returns for the logout button.
 * Activity results are forwarded to the singleton so the sign-in started from here can complete
 * and reach the login listener.
 */
package com.lk.google.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.dbm.na.google.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * auth
     */
    private GoogleSignInClient mGoogleSignInClient ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button login = findViewById(R.id.login);
        Button logout = findViewById(R.id.logout);
        Button unlock = findViewById(R.id.unlock);
        Button show = findViewById(R.id.show);

        login.setOnClickListener(this);
        logout.setOnClickListener(this);
        unlock.setOnClickListener(this);
        show.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding every result lets the singleton pick out RC_SIGN_IN and finish the sign-in.
        GoogleGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.login){

            // Init runs first on every click and the sign-in screen is always launched afterwards,
            // even when init found a cached account.
            GoogleGame.getInstance().gooleAuthInit( this, new GoogleInitListener() {
                @Override
                public void initFinish(GoogleSignInAccount account, GoogleSignInClient client) {
                    // Stored so the logout button later revokes through this same client.
                    MainActivity.this.mGoogleSignInClient=client;
                    GoogleGame.getInstance().gooleAuthLogin( MainActivity.this, MainActivity.this.mGoogleSignInClient, new GoogleLoginListener() {
                        @Override
                        public void loginSuccess(GoogleSignInAccount account) {
                            Log.d( GoogleGame.TAG+"=","登录成功");
                            // The token may be null; only its presence is logged.
                            String idToken=account.getIdToken();
                            String id=account.getId();
                            Log.d( GoogleGame.TAG+"=","idToken present="+(idToken!=null)+",id="+id);
                        }

                        @Override
                        public void LoginFailed(String reason) {
                            Log.d( GoogleGame.TAG+"=","登录失败");
                        }
                    });
                }
            });
        }else if(v.getId()==R.id.logout){

            // Before any login there is no client, and no one to sign out.
            if(mGoogleSignInClient!=null){
                GoogleGame.getInstance().gooleAuthLogout(this, mGoogleSignInClient, new GoogleLogoutListener() {
                    @Override
                    public void logoutSuccess() {
                        Log.d( GoogleGame.TAG+"=","登出成功");
                    }
                });
            }

        }else if(v.getId()==R.id.unlock){
            Log.d( GoogleGame.TAG, " unlock...");
            // Only logs unless the singleton holds both a client and an account from init or
            // sign-in.
            GoogleGame.getInstance().googleAchievement(this,"YOUR_ACHIEVEMENT_ID");
        }else if(v.getId()==R.id.show){
            Log.d( GoogleGame.TAG, " show...");
            // Returns without showing anything when no account is stored.
            GoogleGame.getInstance().googleAchievementsShow(this);
        }


    }
}
