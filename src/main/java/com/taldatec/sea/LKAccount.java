package com.taldatec.sea;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.taldatec.sea.account.LKAccountActivity;
import com.taldatec.sea.account.LKUserCenterActivity;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.widget.LeaveDialog;
import com.lk.facebook.utils.FBClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 账号配置
 */
public class LKAccount {
    public static final int DEFAULT = 7;
    public static final int GUEST = 1;
    public static final int FACEBOOK = 2;
    public static final int GOOGLE = 3;
    public static final int GUEST_FB = 4;
    public static final int GUEST_FB_GOOGLE = 5;
    public static final int FB_GOOGLE = 6;
    public static final int LK_ACCOUNT = 8;

    public static LKAccountListener mAccountListener;

    /**
     * 初始化
     */
    public static void LKInit(Activity activity, LKGameInfo gameInfo, LKAccountListener listener) {
        mAccountListener = listener;

        //初始化环境变量
        AppEnvironment.getInstance().initEnvironment(activity, gameInfo);
        
        //初始化数据库
        DBUtil.initDataBase(activity);

        //加载公钥
        RSAUtil.loadPublicKey("" +
                "" +
                "");

        if (mAccountListener != null) {
            mAccountListener.onInitFinish();
        }
    }

    /**
     * 登录
     */
    public static void LKLogin(Activity activity, @LoginType int loginType) {
        Intent intent = new Intent();
        intent.setClass(activity, LKAccountActivity.class);

        intent.putExtra("loginType", loginType);
        activity.startActivity(intent);
    }

    /**
     * 绑定
     */
    public static void LKBind(Activity activity, @AccountType int accountType) {
        if (AppEnvironment.getInstance().isLogin()) {
            if (AppEnvironment.getInstance().getAccessUserInfo().getType() == 1) {
                Intent intent = new Intent();
                intent.setClass(activity, LKAccountActivity.class);
                intent.putExtra("accountType", accountType);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, RTools.getString(activity, "lksea_current_not_guest"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, RTools.getString(activity, "lksea_guest_not_login"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用户中心
     */
    public static void LKUserCenter(Activity activity) {
        if (AppEnvironment.getInstance().isLogin()) {
            //判断是否登录,是则进入用户中心，否者提示不在登录状态
            activity.startActivity(new Intent(activity, LKUserCenterActivity.class));
        } else {
            //提示
            Toast.makeText(activity, RTools.getString(activity, "lksea_guest_not_login"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注销
     */
    public static void LKLogout(final Activity activity) {
        //执行注销
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //标记注销
                SharedPrefUtil.putBoolean(activity, "autoLogin", false);

                //注销FB
                FBClient.getInstance().release();

                Toast.makeText(activity, RTools.getString(activity, "lksea_logout"), Toast.LENGTH_SHORT).show();

                AppEnvironment.getInstance().setLogin(false);
                if (mAccountListener != null) {
                    mAccountListener.onLogoutFinsih();
                }
            }
        });
    }

    private static LeaveDialog dialog = null;

    /**
     * 退出
     */
    public static void LKQuit(final Activity activity) {
        dialog = new LeaveDialog(activity, new LeaveDialog.OnLeaveListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (mAccountListener != null) {
                    mAccountListener.onQuitFinish();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setTips(activity.getResources().getString(RTools.getString(activity, "lksea_confirm_exit")));
        dialog.show();
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType {}

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LKLog.d("handleActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
    }

}
