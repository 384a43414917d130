/*
 * Adapts the BaseInterface SDK entry points to the channel implementation. Login, logout, exit,
 * pay, user center, web view, state selection, event tracking and activity results are forwarded
 * to the PlatformState singleton, mostly after a debug log. Facebook invite and share go to
 * FBClient and the Share helper instead. Callers reach the class through getInstance, which always
 * returns the one lazily built instance. onStop, onResume, onPause and onDestroy run the
 * BaseInterface version before forwarding, while onStart forwards without it and onCreate runs
 * only the base version.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.lk.facebook.listener.FBShareListener;
import com.lk.facebook.utils.FBClient;
import com.taltevel.channel.PlatformState;
import com.taltevel.helper.base.BaseInterface;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.taltevel.utils.FBOpenWebListener;
import com.taltevel.utils.FBSelectListener;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PluginInterface extends BaseInterface {
    private CallbackManager sCallbackManager;

    public interface BackKeyListener {
        boolean onBackKey();
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialized, which happens
     * on the first getInstance call. The JVM's class initialization guarantees a single instance
     * even when several threads call it at once.
     */
    private static final class PluginInterfaceHolder {
        private static final PluginInterface INSTANCE = new PluginInterface();
    }

    public static final PluginInterface getInstance() {
        return PluginInterfaceHolder.INSTANCE;
    }

    @Override
    protected void onInit(Activity context, InitParams initParams, Listener.InitListener listener) {
        Logger.d("onInit...");
        // The InitParams argument is not passed on; PlatformState receives only the activity and
        // the listener.
        PlatformState.getInstance().init(context, listener);
    }

    @Override
    public void TALTEVELLogin(Activity context, LoginParams loginParams, Listener.LoginListener listener) {
        Logger.d("login...");
        PlatformState.getInstance().login(context, listener);
    }

    @Override
    protected void createRole() {
        super.createRole();
        Logger.d("createRole...");
        // Role creation is reported as a Facebook registration event after the base handling has
        // run.
        PlatformState.getInstance().facebookTrackEventRegister();
    }

    @Override
    protected void enterGame() {
        Logger.d("enterGame...");
    }

    @Override
    public void TALTEVELLogout(Activity activity, String info, Listener.LogoutListener listener) {
        Logger.d("logout...");
        PlatformState.getInstance().logout(activity, listener);
    }

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
        Logger.d("exit...");
        PlatformState.getInstance().exit(activity, listener);
    }

    @Override
    public void TALTEVELPay(Activity context, PayParams payParams, Listener.PayListener listener) {
        // payParams.toString() is evaluated for the log, so a null payParams throws here before
        // anything reaches PlatformState.
        Logger.d("Call TALTEVELPay, payParams=" + payParams.toString());
        PlatformState.getInstance().pay(context, payParams, listener);
    }

    public void TALTEVELFacebookAppInviteWithApplinkURL(Activity context,String appLinkUrl,String previewImageUrl,FBInviteListener fbInviteListener) {
        FBClient.getInstance().appInvite(context, appLinkUrl, previewImageUrl, fbInviteListener);
    }

    public void TALTEVELFacebookShare(final Activity context,String shareInfo,FBShareListener fbShareListener) {
        Logger.d("facebookShare....");
        // A missing Facebook app only triggers a toast, posted to the UI thread because callers
        // may be on another thread. The check does not return, so the share attempt below runs
        // either way.
        if(!checkApp(context, "com.facebook.katana")){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,"Please Install Facebook app",Toast.LENGTH_SHORT).show();
                }
            });
        }
        // A null or empty shareInfo does nothing and leaves the listener uncalled.
        if (!TextUtils.isEmpty(shareInfo)) {
            try {
                // optString yields an empty string when shareType is absent. So {"shareType":"1"}
                // shares a link, while {} or {"shareType":2} shares a picture. Malformed JSON, or
                // an exception from either share call, is reported through onShareFailed.
                String shareType = new JSONObject(shareInfo).optString("shareType");
                if (shareType.equals("1")) {
                    Share.fbShareLink(context, shareInfo,fbShareListener);
                } else {
                    Share.fbSharePicture(context, shareInfo,fbShareListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fbShareListener.onShareFailed(e.toString());
            }
        }
        
    }

    public void TALTEVELFacebookAppEventsWithEventName(Context context, String eventName,Bundle params) {
        PlatformState.getInstance().fbTrackEvent(context, eventName,params);
    }

    @Override
    public void TALTEVELUserCenter(Activity context, String json) {
        // The json argument is ignored; only the activity reaches PlatformState.
        PlatformState.getInstance().userCenter(context);
    }

    @Override
    public void onStart(Activity activity) {
        PlatformState.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        PlatformState.getInstance().onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        PlatformState.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        PlatformState.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        PlatformState.getInstance().onDestory(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

	public void  TALTEVELOpenWebView(Activity context,String url,String type ,FBOpenWebListener listener) {
		 Logger.d("openWebView...");
		 // The current User fields are logged with the request for tracing only; they are not
		 // passed to PlatformState.
		 Logger.d("gameId=" + User.gameId + ",userId=" + User.channelUserId + ",gatewayId=" + User.serverId + ",url=" + url + ",type=" + type);
		 PlatformState.getInstance().openWebView(context, url, type,listener);
	}
    public void  TALTEVELSelectStates(Activity context,FBSelectListener listener) {
        Logger.d("selectStates...");
        Logger.d("gameId=" + User.gameId + ",userId=" + User.channelUserId + ",gatewayId=" + User.serverId);
        PlatformState.getInstance().selectStates(context, listener);
    }
    /**
     * Reports whether the package manager knows packageName. GET_UNINSTALLED_PACKAGES also matches
     * apps that were removed but kept their data. A null or empty name returns false without any
     * lookup.
     */
    public boolean checkApp(Activity context,String packageName){
        if(packageName == null || "".equals(packageName)){
            return false;
        }
        try{
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            Logger.d("checkApp "+packageName+" info="+info);
            return true;
        }catch(PackageManager.NameNotFoundException e){
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code, result code and data intent is handed to PlatformState unfiltered,
        // without calling the base implementation.
        PlatformState.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
