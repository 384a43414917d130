/*
 * Wraps Google Sign-In and Play Games achievements behind one shared instance. Init builds a
 * sign-in client with the games default options, requesting an ID token for the manifest's
 * google_app_id meta-data and the email, records any cached account, and hands both to a listener.
 * Login launches the sign-in screen; the host activity must forward its results to
 * onActivityResult here, which turns the RC_SIGN_IN result into an account and reports it to the
 * listener stored at login. Unlocking an achievement and showing the achievements screen both
 * build an achievements client from the stored account, so they do nothing until init found a
 * cached account or a sign-in succeeded.
 */
package com.lk.google.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Process-wide singleton. Every caller of getInstance shares the client, listener and account, and
 * the account is overwritten by each init (the cached one) and each sign-in result.
 */
public class GoogleGame {

    public static final String TAG             = "googleAuth";
    /**
     * Request code for the achievements screen; onActivityResult here only matches RC_SIGN_IN, so
     * that screen's result is ignored.
     */
    private static final int   RC_ACHIEVEMENT_UI = 9003;

    /**
     * Set by init and replaced by each login call with the client it is given; googleAchievement
     * needs it to be non-null.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mGoogleSignInAccount;
    /**
     * Listener from the latest login call; the sign-in result arrives later, so login must run
     * before the result is forwarded.
     */
    private GoogleLoginListener mGoogleAuthListener;
    private AchievementsClient mAchievementsClient;

    public static final int RC_SIGN_IN                 = 10086;

    /**
     * 单例实现
     */
    private static final class GoogleGameHolder {
        /**
         * The JVM initializes this holder class lazily and only once, on the first getInstance
         * call, so creation is thread-safe without locking.
         */
        private static final GoogleGame INSTANCE = new GoogleGame();
    }

    private GoogleGame() {
    }

    public static final GoogleGame getInstance() {
        return GoogleGameHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void gooleAuthInit( Activity mActivity, GoogleInitListener googleInitListener){
        Log.w(TAG, "GoogleAuth init");

        // getMeteDataByKey returns "" when the key or the meta-data bundle is absent.
        String google_app_id=getMeteDataByKey(mActivity,"google_app_id");

        Log.d(TAG, "google_app_id="+google_app_id);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(google_app_id)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

        // Null unless an earlier sign-in is cached; storing it lets achievement calls work without
        // a new login.
        GoogleSignInAccount account= GoogleSignIn.getLastSignedInAccount(mActivity);
        mGoogleSignInAccount = account;

        // Both branches pass the account through, so the listener receives null when nothing is
        // cached.
        if(account==null){
            googleInitListener.initFinish(null,mGoogleSignInClient);
        }else{
            googleInitListener.initFinish(account,mGoogleSignInClient);
        }
    }

    /**
     *登录
     */
    public void gooleAuthLogin(Activity mActivity,  GoogleSignInClient mGoogleSignInClient, GoogleLoginListener mGoogleAuthListener){
        Log.w(TAG, "GoogleAuth login");
        // Kept in fields because the outcome arrives through onActivityResult, not as a return
        // from this call.
        this.mGoogleAuthListener=mGoogleAuthListener;
        this.mGoogleSignInClient= mGoogleSignInClient;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result goes to the activity's own onActivityResult, which must call this instance's
        // onActivityResult to finish the sign-in.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     *登陆回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "GoogleAuth onActivityResult:"+requestCode+","+resultCode+","+data);
        // Other request codes fall through untouched, so the host can forward every result here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    /**
     * google登录结果回调
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            //获取登录用户信息
            mGoogleSignInAccount = completedTask.getResult(ApiException.class);
            mGoogleAuthListener.loginSuccess(mGoogleSignInAccount);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            Log.d(TAG,e.getMessage());
            e.printStackTrace();
            // The reason is sent as "statusCode,message".
            mGoogleAuthListener.LoginFailed(e.getStatusCode()+","+e.getMessage());
        }
    }

    /**
     * 登出
     */
    public void gooleAuthLogout( Context mContext,GoogleSignInClient mGoogleSignInClient, GoogleLogoutListener googleLogoutListener){
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.w(TAG, "GoogleAuth logoutSuccess");
                        googleLogoutListener.logoutSuccess();
                    }
                });
    }

    /**
     * 获取metadata里的属性值方法
     **/
    public static String getMeteDataByKey(Context mContext, String key) {
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled from the manifest.
            ApplicationInfo appInfo = mContext.getApplicationContext().getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object obj = appInfo.metaData.get(key);
                if (obj != null) {
                    String str = obj.toString();
                    // A value starting with "<a>" loses those three characters, e.g. "<a>123"
                    // becomes "123".
                    if (str.startsWith("<a>")) {
                        str = str.substring(3);
                    }
                    return str;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Not find " + key + "in manifest.");
        }
        // Reached when the key or bundle is missing or the package lookup fails.
        return "";
    }


    /**
     * 解锁成就
     */
    public void googleAchievement(Activity mActivity,String achievementId) {

        Log.d(TAG, "googleAchievement achievementId = "+achievementId);
        // Uses the account init found cached or the last sign-in result in this process; with
        // none, there is no client.
        mAchievementsClient = mGoogleSignInAccount == null ? null : Games.getAchievementsClient(mActivity, mGoogleSignInAccount);

        // The sign-in client is also required, and only init or login set it; unlock gives no
        // result back to the caller.
        if (mGoogleSignInClient != null && mAchievementsClient != null) {
            mAchievementsClient.unlock(achievementId);
        } else {
            Log.d(TAG, "mGoogleSignInClient or mAchievementsClient is null");
        }

    }

    /**
     * 成就页面
     */
    public void googleAchievementsShow(final Activity mActivity) {
        Log.d(TAG, "googleAchievementsShow ...");
        // Without an account no achievements client can be built, so the call returns silently.
        if (mGoogleSignInAccount == null) {
            Log.d(TAG, "mGoogleSignInAccount is null");
            return;
        }

        // Rebuilt on each call so it uses the current account and activity.
        mAchievementsClient = Games.getAchievementsClient(mActivity, mGoogleSignInAccount);

        mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
            }
        });
    }


}
