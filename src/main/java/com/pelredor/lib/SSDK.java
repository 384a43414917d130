/*
 * Connects the game's script layer to a channel plugin reached through PluginInterface, to Adjust
 * tracking and purchase verification, to Helpshift support screens and to a translation library.
 * The host activity calls the static lifecycle methods, and script calls init, login, pay, logout,
 * deinit and the JSON command dispatcher feedback. Results go back as script source strings passed
 * to SUtility.excFromUIThread, for example OnSdkEvent.Notify(...), with text arguments quoted by
 * luaString. Several static fields are shared across calls: the login id and token, the gSDKInited
 * gate, the one-shot LKLogoutBUG flag, the CreateRole/EnterGame pairing flag and the cached
 * language string. init must run before onResume and onPause forward anything to the plugin.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.eshel.translalib.Translation;
import com.eshel.translalib.TranslationCallback;
import com.helpshift.support.Support;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.utils.FBOpenWebListener;
import com.taltevel.utils.FBSelectListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static facade with no instances; every plugin call uses SUtility.gCurActivity rather than the
 * activity arguments, so that field must be set before any method here runs.
 */
public class SSDK {
	
	public static final String LOADING_STARTED = "LoadingStarted";
	public static final String LOADING_ENDED = "LoadingEnded";
	public static final String TUTORIAL_STARTED = "TutorialStarted";
	
	/**
	 * Plugin singleton fetched once when the class loads; every channel operation below goes
	 * through it.
	 */
	private static PluginInterface	mPluginInterface=PluginInterface.getInstance();
	/**
	 * Starts true and is cleared at the end of init; the logout listener uses it to ignore one
	 * logout success, namely the one that arrives while it is still true.
	 */
	private static boolean LKLogoutBUG = true;
	/**
	 * Language cache: getSystemLanguage fills it on its first call and returns it afterwards; the
	 * "cleanSystemLanguageCache" command resets it to empty.
	 */
	public static String			systemLanguage="";
	public static String			Language="GBK";
	public static String			TAG = "DBM";
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that loads this class, so
	 * that thread must have one.
	 */
	public static Handler			gSDKHandler = new Handler();
	/**
	 * Set by init; until then onResume and onPause do not forward to the plugin.
	 */
	public static boolean			gSDKInited = false;
	/**
	 * gUserId and gToken are filled by a login success and set back to null by logout and by
	 * switch-account success.
	 */
	public static String			gUserId = null;
	public static String			gToken = null;
	/**
	 * The last login request's parameters and activity, kept after login returns.
	 */
	public static LoginParams  	mTmpSParam = null;
	public static Activity 		mTmpAParam = null;
	/**
	 * The same token is used for the Adjust config, the purchase-verification config and each
	 * verifyPurchase call.
	 */
	private static String 			mAdjustApptoken = "YOUR_ADJUST_APP_TOKEN";
	/**
	 * Five values passed in this order to AdjustConfig.setAppSecret.
	 */
	private static int [] 			mAppSecret = {0,0,0,0,0};
	/**
	 * Read only when initAdjustSDK runs, so changing it later affects only a later call to that
	 * method.
	 */
	public static boolean 			isSandBoxMode = false;
	/**
	 * Set by CreateRole so the EnterGame that follows skips its loginTrack; that EnterGame then
	 * clears it.
	 */
	private static boolean			createRoleAndEntergame = false;
	
	/**
	 * Returns true only when the plugin's onCreate returned normally; savedInstanceState is not
	 * passed on. Catching Error as well keeps linkage errors out of the activity callback.
	 */
	public static boolean onCreate(Bundle savedInstanceState)
	{
		boolean bRet = false;		
		try{
			mPluginInterface.onCreate(SUtility.gCurActivity);
			bRet = true;
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	    return bRet;
	}
	
	/**
	 * Adjust is resumed by hand only below API 14; from API 14 on, initAdjustSDK registers
	 * lifecycle callbacks that do it, so calling it here too would report each resume twice.
	 */
	public static void onResume()
	{
		try{
			if ( gSDKInited )
			{
				mPluginInterface.onResume(SUtility.gCurActivity);
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Adjust.onResume();
            }
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}

	}
	/**
	 * Mirrors onResume: the plugin pause waits for init, and the manual Adjust pause applies only
	 * below API 14.
	 */
	public static void onPause()
	{
		try{
			if ( gSDKInited )
			{
				mPluginInterface.onPause(SUtility.gCurActivity);
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Adjust.onPause();	
            }
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	/**
	 * The tracking logout hook runs before the plugin is told about the stop; onStart runs the
	 * login hook in the same order.
	 */
	public static void onStop()
	{
		try{
			TrackUtil.logoutTrack();
			mPluginInterface.onStop(SUtility.gCurActivity);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	public static void onStart()
	{
		try{
			TrackUtil.loginTrack();
			mPluginInterface.onStart(SUtility.gCurActivity);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	/**
	 * Passes activity results to the plugin whether or not init has run.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try{
			mPluginInterface.onActivityResult(requestCode, resultCode, data);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	public static void onConfigChged(Configuration newConfig)
	{
	} 
	public static void onSaveInstanceState(Bundle outState)
	{
	}
	public static void onNewIntent(Intent intent)
	{
		try{
			mPluginInterface.onNewIntent(intent);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	public static void onDestroy()
	{
		try{
			mPluginInterface.onDestroy(SUtility.gCurActivity);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs in this order: schedule the background cache wipe, log out, mark the SDK as
	 * initialised, register the plugin listeners, attach the device id to Adjust sessions, then
	 * clear LKLogoutBUG. The activtiy and gameId arguments are not read. If a step throws before
	 * the last one, LKLogoutBUG stays true, and the next logout success is ignored.
	 */
	public static void init(final Activity activtiy, final String gameId) {
		try{
			TranslationUtil.clearTranslateFileCache();

			// This logout runs while LKLogoutBUG is still true, so if its success callback arrives
			// before init finishes, that callback only clears the flag and the script gets no
			// Leave event.
			logout("");
			// Set before the plugin is initialised, so lifecycle forwarding starts even when
			// initTALTEVEL fails, because initTALTEVEL catches its own exceptions.
			gSDKInited = true;
			initTALTEVEL();
			Log.d(TAG, "SDK Initing...");
			AdjustUtil.setPushTokenAndImei(SUtility.gCurActivity);
			LKLogoutBUG = false;
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Both switch-account success and logout success clear the stored credentials and call
	 * OnSdkEvent.Leave() so the script returns to its logged-out state; init success and failure
	 * and switch-account failure are only logged.
	 */
	private static void initTALTEVEL(){
		try{
			mPluginInterface.TALTEVELInit(SUtility.gCurActivity, new InitParams(), new Listener.InitListener() {

			@Override
			public void onSwitchAccountSuccess(AuthInfo authInfo) {
				Log.i(TAG, "onSwitchAccountSuccess:" + authInfo.toString());
				gUserId = null;
				gToken = null;
				SUtility.excFromUIThread("OnSdkEvent.Leave()");
			}
			
			@Override
			public void onSwitchAccountFailed(String reason) {
				Log.i(TAG, "onSwitchAccountFailed:" + reason);
			}
			
			@Override
			public void onLogoutSuccess() {
				Log.i(TAG, "onLogoutSuccess");
				gUserId = null;
				gToken = null;
				SUtility.excFromUIThread("OnSdkEvent.Leave()");
			}
			
			@Override
			public void onInitSuccess(InitInfo result) {
				Log.i(TAG, "onInitSuccess:" + result.toString());
			}
			
			@Override
			public void onInitFailed(String reason) {
				Log.i(TAG, "onInitFailed:" + reason);
			}
			});
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	} 

	/**
	 * Shared login listener. On success it stores the channel user id, token and user type, then
	 * sends them to the script as one quoted string joined by '='. For example, id 42 and token
	 * abc give OnSdkEvent.Notify("42=abc").
	 */
	public static Listener.LoginListener mLoginCallback = new Listener.LoginListener() {
		@Override
		public void onloginFailed( String szErrorMsg )
		{
			Log.i("LK_Platform","onloginFailed:" + szErrorMsg);
			// The error text goes through luaString, so quotes or newlines in it cannot break the
			// script call.
			String szScript = String.format( "OnSdkEvent.LoginFailedResult(%s)" , luaString(szErrorMsg) );
			SUtility.excFromUIThread(szScript);
		}

		@Override
		public void onLoginCancel()
		{
			Log.i(TAG, "onLoginCancel:");
			String szScript = String.format( "OnSdkEvent.LoginCancel()" );
			SUtility.excFromUIThread(szScript);
		}

		@Override
		public void onLoginSuccess(AuthInfo login) {
			Log.d(TAG, "Login sucess");
			SUtility.nativeLog("SDKLog: LoginFinish");
			try{
				gUserId = login.getChannelUserId();
				gToken = login.getToken(); 
				mUserType = login.getUserType();
				// Start Login logic
				String szScript;
				// String concatenation turns a null id or token into the text null, so a missing
				// value still produces a valid call, such as "null=abc".
				szScript = String.format( "OnSdkEvent.Notify(%s)" , luaString(gUserId + "=" + gToken));
				SUtility.excFromUIThread(szScript);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * ext selects the login type: "QQ" or "WX" pick those types and any other string gives COMMON.
	 * A null ext throws and is caught, so no login is started. The Adjust login event is tracked
	 * for each request before the plugin is called, whatever the outcome.
	 */
	public static void login( Activity activtiy , String ext )
	{
		try{
			Log.d(TAG, "login....");
			SUtility.nativeLog("SDKLog: Request login");
			mTmpAParam = activtiy;
			mTmpSParam = new LoginParams(LoginParams.LoginType.COMMON);
			if(ext.equals("QQ")){
				mTmpSParam = new LoginParams(LoginParams.LoginType.QQ);
			}else if(ext.equals("WX")){
				mTmpSParam = new LoginParams(LoginParams.LoginType.WX);
			}
			
			AdjustUtil.trackEvent(AdjustUtil.EVENT_LOGIN);
			
			mPluginInterface.TALTEVELLogin(SUtility.gCurActivity, mTmpSParam, mLoginCallback);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The argument goes to the plugin unchanged. On success the listener clears the credentials,
	 * calls OnSdkEvent.Leave() and runs the logout tracking hook, except for the one success
	 * swallowed while LKLogoutBUG is true.
	 */
	public static void logout(String useless) {
		try{
			mPluginInterface.TALTEVELLogout(SUtility.gCurActivity, useless,new Listener.LogoutListener() {
				@Override
				public void onLogoutSuccess() {
					if( LKLogoutBUG )
					{
						LKLogoutBUG = false;
						Log.i(TAG, "appdev Fix LK bug");
						return;
					}
					Log.i(TAG, "onLogoutSuccess");
					gUserId = null;
					gToken = null;
					SUtility.excFromUIThread("OnSdkEvent.Leave()");
					TrackUtil.logoutTrack();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}

	
	public static void setAuth( String token , String userName )
	{
	}

	/**
	 * ext must be a JSON object whose "goodsNum" parses as an int. For example, {"goodsNum":"3"}
	 * gives a count of "3". A missing key yields "", Integer.valueOf throws, and the catch below
	 * returns without calling the plugin, although the pay event has already been tracked. orderId
	 * is used only as a fallback in the success callback, and rate and notifyURL are not read.
	 */
	public static void pay(String orderId, String amount, String customInfo, String productName, String productDesc,
			String productId, String rate, String notifyURL, String ext) {
		try{
			AdjustUtil.trackEvent(AdjustUtil.EVENT_PAY);

			JSONObject json;

			json = new JSONObject( ext );
			int nGoodCount = Integer.valueOf(safeOpString(json,"goodsNum"));
			// The constructor takes, in order, the amount, the custom info, the product name, the
			// product id, the description and the count as a decimal string.
			final PayParams params = new PayParams(
			amount,
			customInfo,
			productName,//商品名称
			productId,//商品ID
			productDesc, String.format("%d", nGoodCount));

			// Only success is reported onward, to Adjust; failure and cancel are logged and the
			// script is not notified.
			mPluginInterface.TALTEVELPay(SUtility.gCurActivity, params, new Listener.PayListener() {
				@Override
				public void onPaySuccess(PayInfo result) {
					try{
						if( result != null)
						{
							SUtility.nativeLog("onPaySuccess:" + result.toString() );
							Log.i(TAG, "onPaySuccess:" + result.toString());
						}
						// When the plugin result is null or gives empty strings, the order id and
						// amount from the pay call are used instead. For example, an empty result
						// amount with amount "4.99" tracks "4.99".
						String szAmount = "";
						String orderid = "";
						if( result != null)
						{
							szAmount = result.getAmount();
							orderid = result.getOrderId();
						}
						if (orderid.equals("")){
							orderid = orderId;
						}
						if (szAmount.equals("")){
							szAmount = amount;
						}

						String eventToken = "";
						// Maps the product id to its Adjust event token; any id not listed is
						// tracked under the literal token "unkown".
						switch(productId){
							case "lmzg.us_60":eventToken = AdjustUtil.EVENT_US_60;break;
							case "lmzg.us_360":eventToken = AdjustUtil.EVENT_US_360;break;
							case "lmzg.us_1200":eventToken = AdjustUtil.EVENT_US_1200;break;
							case "lmzg.us_1800":eventToken = AdjustUtil.EVENT_US_1800;break;
							case "lmzg.us_3000":eventToken = AdjustUtil.EVENT_US_3000;break;
							case "lmzg.us_6000":eventToken = AdjustUtil.EVENT_US_6000;break;
							case "lmzg.us_week":eventToken = AdjustUtil.EVENT_US_WEEK;break;
							case "lmzg.us_month":eventToken = AdjustUtil.EVENT_US_MONTH;break;
							case "lmzg.us_growth":eventToken = AdjustUtil.EVENT_US_GROWTH;break;
							case "lmzg.us_package120":eventToken = AdjustUtil.EVENT_US_PACKAGE120;break;
							case "lmzg.us_package180":eventToken = AdjustUtil.EVENT_US_PACKAGE180;break;
							case "lmzg.us_package240":eventToken = AdjustUtil.EVENT_US_PACKAGE240;break;
							default: eventToken = "unkown";break;
						}
						// Tracks the per-product event with the chosen amount as a partner
						// parameter before verification starts.
						AdjustUtil.adjustPay(eventToken, szAmount, orderid);

						final String finalAmount = szAmount;
						// The verification result picks one of four events. Only the passed state
						// carries revenue, parsed from the amount as USD. A non-numeric amount
						// makes Double.valueOf throw, the catch below takes it, and no
						// verification event is tracked.
						AdjustPurchase.verifyPurchase(orderid, mAdjustApptoken, szAmount, new OnADJPVerificationFinished() {
							@Override
							public void onVerificationFinished(ADJPVerificationInfo answer) {
								try{
									if (answer != null) {
										Log.i("DBM", "answer: " + answer.toString());
									}
									AdjustEvent event = null;
									if (answer.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) {
										event = new AdjustEvent(AdjustUtil.EVENT_ADJP_VERIFICATION_STATE_PASSED);
										event.setRevenue(Double.valueOf(finalAmount),"USD");
									} else if (answer.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) {
										event = new AdjustEvent(AdjustUtil.EVENT_ADJP_VERIFICATION_STATE_FAILED);
									} else if (answer.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) {
										event = new AdjustEvent(AdjustUtil.EVENT_ADJP_VERIFICATION_STATE_UNKNOWN);
									} else {
										event = new AdjustEvent(AdjustUtil.EVENT_ADJP_VERIFICATION_STATE_OTHER);
									}
									Adjust.trackEvent(event);
								}catch(Exception e){
									e.printStackTrace();
								}catch(Error e){
									e.printStackTrace();
								}
							}
						});

						// Writes a diagnostic line to the native log; it reads the amount from the
						// plugin result itself, not from the fallback value.
						SUtility.nativeLog(String.format("submit adjust over , adjustToken: "
								+AdjustUtil.EVENT_ADJP_VERIFICATION_STATE_PASSED + ", adjust code:"
								+"\n\t\t\t"
								+"AdjustEvent event = new AdjustEvent(eventToken);"
								+"\n\t\t\t"
								+ "event.setRevenue(Double.valueOf(%s),\"USD\");"
								+ "\n\t\t\t"
								+"event.setOrderId(orderid);"
								+"\n\t\t\t"
								+ "Adjust.trackEvent(event);" , result.getAmount()
								)
							);
					}catch(Exception e){
						e.printStackTrace();
					}catch(Error e){
						e.printStackTrace();
					}
				}

				@Override
				public void onPayFailed(String reason) {
					Log.i(TAG, "onPayFailed:" + reason);
				}

				@Override
				public void onPayCancel() {
					Log.i(TAG, "onPayCancel:");
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the plugin's user center; the argument is passed through unchanged.
	 */
	public static void userCenter(String useless) {
		try{
			mPluginInterface.TALTEVELUserCenter(SUtility.gCurActivity, useless);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}

	public static void enterBBS(String useless) {
	}
	
	public static void onRestart()
	{
		try{
			mPluginInterface.onRestart(SUtility.gCurActivity);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the text in double quotes, puts a backslash before each backslash or quote, and writes
	 * control characters and DEL as three-digit decimal escapes. The fixed width keeps a following
	 * digit out of the escape: a newline then '5' becomes \0105, which reads as \010 followed by
	 * 5. A null input becomes the quoted text "null".
	 */
	private static String luaString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x7f) {
				sb.append(String.format(Locale.US, "\\%03d", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 * optString gives "" for a missing key and the string form of a non-string value; a null json
	 * throws inside the try, so the result is still "".
	 */
	public static String safeOpString(JSONObject json, String szKey) {
		String szTmp = "";
		try {
			szTmp = json.optString(szKey);
			if (szTmp == null)
				szTmp = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return szTmp;
	}
	
	/**
	 * optInt yields 0 when the key is missing or its value is not numeric; a null json is also
	 * caught and gives 0.
	 */
	public static int safeOptInteger( JSONObject json , String szKey )
	{
		int nTmp = 0;  
		try{
			nTmp = json.optInt( szKey );
		}catch( Exception e ){

		}
		return nTmp;
	}

	/**
	 * Same rules as safeOptInteger, but for a long value such as a creation time.
	 */
	public static long safeOptLong( JSONObject json , String szKey )
	{
		long nTmp = 0;  
		try{
			nTmp = json.optLong( szKey );
		}catch( Exception e ){

		}
		return nTmp;
	}


	/**
	 * mUserId holds the game user id from the latest EnterGame or CreateRole command; the
	 * "adjust1" command attaches it to create-role events.
	 */
	private static String mUserId;
	private static String mUserType;

	/**
	 * Dispatches on the "Cmd" field of a JSON message; unknown commands do nothing. Any exception
	 * that reaches the outer catch, from malformed JSON or from any command's branch, makes the
	 * script receive OnPlayerEvent.LocationFailed(), not only errors from the location commands.
	 */
	public static void feedback( String message )
	{
		try{
			JSONObject jsonMessage = new JSONObject( message );
			
			String sCmd = jsonMessage.optString("Cmd");
			Log.d(TAG,sCmd);
			Log.i(TAG,message);
			
			// Opens the URL with a VIEW intent; if no app can handle it, startActivity throws and
			// the outer catch handles it.
			if( sCmd.equals("TriggerWeb"))
			{
				Log.d(TAG,"TriggerWeb");
				String sParam = jsonMessage.optString("URL");
				Intent intent=new Intent(); 
				intent.setAction("android.intent.action.VIEW"); 
				Uri content_url = Uri.parse(sParam); 
				intent.setData(content_url); 
				SUtility.gCurActivity.startActivity(intent);
			}else if( sCmd.equals("ScreenOn"))
			{
				String sParam = jsonMessage.optString("On");
				// "On" must parse as an integer: 1 turns the wake lock on, any other integer turns
				// it off, and non-numeric text throws.
				if( Integer.parseInt(sParam) == 1 )
				{
					Log.d(TAG,"ScreenOn");
					SUtility.screenWakeOn( true );
				}else
				{
					Log.d(TAG,"ScreenOff");
					SUtility.screenWakeOn( false );
				}
			}else if( sCmd.equals("AccSensorOn"))
			{
				String sParam = jsonMessage.optString("On");
				if( Integer.parseInt(sParam) == 1 )
				{
					Log.d(TAG,"AccSensorOn");
					// The cast requires the current activity to be an SNativeActivity; any other
					// activity throws ClassCastException.
					SNativeActivity activity = (SNativeActivity)SUtility.gCurActivity;
					activity.reqAccSensor(true);
				}else
				{
					Log.d(TAG,"AccSensorOff");
					SNativeActivity activity = (SNativeActivity)SUtility.gCurActivity;
					activity.reqAccSensor(false);
				}
			}else if( sCmd.equals("ClearBackground"))
			{
				SUtility.clearBackground();
			}else if( sCmd.equals("BackGroundUpload"))
			{
				String sFilePath = jsonMessage.optString("FilePath");
				String sURLPath = jsonMessage.optString("URLPath");
				SUtility.backgroundUploadTo(sFilePath, sURLPath, false);
			}
			else if( sCmd.equals("ReportByType"))
			{
				String szType = jsonMessage.optString("Type");
				SUtility.UploadReportByType( szType , true );
			}else if( sCmd.equals("EnterGame"))
			{
				Log.d(TAG,"EnterGame");
				String userId = safeOpString(jsonMessage, "userId");
				mUserId = userId;
				String channelUserId = safeOpString(jsonMessage, "channelUserId");
				
				AdjustEvent adjustEvent = new AdjustEvent(AdjustUtil.EVENT_STATISTICS_USERID);
				adjustEvent.addCallbackParameter("userId",mUserId);
				adjustEvent.addCallbackParameter("userAccount",channelUserId);
				Adjust.trackEvent(adjustEvent);

				// Pairs with CreateRole. CreateRole sets the flag and calls loginTrack itself, so
				// the next EnterGame only clears the flag; any EnterGame after that calls
				// loginTrack again.
				if (createRoleAndEntergame){
					createRoleAndEntergame = false;
				}else {
					TrackUtil.loginTrack();
				}

				String serverId = safeOpString(jsonMessage, "serverId");
				String serverName = safeOpString(jsonMessage, "serverName");
				String roleId = safeOpString(jsonMessage, "roleId");
				String roleName = safeOpString(jsonMessage, "roleName");
				int roleLevel = safeOptInteger(jsonMessage, "roleLevel");
				long createRoleTime = safeOptLong(jsonMessage, "createRoleTime");
				int vipLevel = safeOptInteger(jsonMessage, "vipLevel");
				String roleUnion = safeOpString(jsonMessage, "roleUnion");
				String roleBalance = safeOpString(jsonMessage, "roleBalance");
				String roleCareer = safeOpString(jsonMessage, "roleCareer");
				String roleGender = safeOpString(jsonMessage, "roleGender");
				String roleFaction = safeOpString(jsonMessage, "roleFaction");
				
				// Missing string fields are passed as "" and missing numeric fields as 0,
				// following the safeOpt helpers.
				EnterGameParams p = new EnterGameParams(mUserId, channelUserId, serverId, serverName, roleId, roleName, roleLevel, createRoleTime, vipLevel, roleUnion, roleBalance, roleCareer, roleGender, roleFaction);
				mPluginInterface.TALTEVELEnterGame(p);
			}else if( sCmd.equals("CreateRole"))
			{
				Log.d(TAG,"CreateRole");
				String userId = safeOpString(jsonMessage, "userId");
				mUserId = userId;
				String channelUserId = safeOpString(jsonMessage, "channelUserId");
				// Tracks role creation with the ids before the plugin call, and sets the pairing
				// flag that the next EnterGame reads.
				AdjustEvent adjustEvent = new AdjustEvent(AdjustUtil.EVENT_CREATE_ROLE);
				adjustEvent.addCallbackParameter("userId",userId);
				adjustEvent.addCallbackParameter("userAccount",channelUserId);
				Adjust.trackEvent(adjustEvent);

				createRoleAndEntergame = true;
				TrackUtil.loginTrack();

				String serverId = safeOpString(jsonMessage, "serverId");
				String serverName = safeOpString(jsonMessage, "serverName");
				String roleId = safeOpString(jsonMessage, "roleId");
				String roleName = safeOpString(jsonMessage, "roleName");
				long createRoleTime = safeOptLong(jsonMessage, "createRoleTime");
				String roleCareer = safeOpString(jsonMessage, "roleCareer");
				String roleGender = safeOpString(jsonMessage, "roleGender");
				
				// The constructor takes user id, channel id, server id and name, role id and name,
				// creation time and career, in that order.
				CreateRoleParams p = new CreateRoleParams(userId, channelUserId, serverId, serverName, roleId, roleName, createRoleTime, roleCareer);
				mPluginInterface.TALTEVELCreateRole(p);
			}else if( sCmd.equals("UpdateLevel"))
			{
				Log.d(TAG,"UpdateLevel");
				int roleLevel = safeOptInteger(jsonMessage, "roleLevel");
				String roleUnion = safeOpString(jsonMessage, "roleUnion");
				String roleBalance = safeOpString(jsonMessage, "roleBalance");
				String roleFaction = safeOpString(jsonMessage, "roleFaction");				
				
				// The arguments are, in order, role id, role name, level, VIP level, union and
				// balance.
				RoleUpdateParams p = new RoleUpdateParams(
						safeOpString(jsonMessage, "roleId"), 
						safeOpString(jsonMessage, "roleName"), 
						roleLevel, 
						safeOptInteger(jsonMessage, "vipLevel"),
						roleUnion, 
						roleBalance
						); 
				
				mPluginInterface.TALTEVELUpdateLevel(p);
				
			}else if( sCmd.equals("EnableLocation")){
				String sEnable = jsonMessage.optString("Enable");
				String sType = jsonMessage.optString("Type");
				String sInterval =  jsonMessage.optString("Interval");
				String sOffset = jsonMessage.optString("Offset");
				
				// Only "1" enables updates; any other value disables them.
				if(sEnable.equals("1")){
					Log.d(TAG,"EnableLocation");
					// Updates are registered only when no manager is held. A second enable before
					// a disable is ignored, along with its provider, interval and offset.
					if( SUtility.gLocationManager == null )
					{
						SUtility.gLocationManager = (LocationManager) SUtility.gCurActivity.getSystemService(Context.LOCATION_SERVICE);
                                                
                                                // When the requested GPS or network provider is
                                                // disabled, the other one is used. Any other
                                                // provider name is passed through unchanged.
                                                if(sType.equals(LocationManager.GPS_PROVIDER) && !SUtility.gLocationManager.isProviderEnabled(sType) ){
                                                    sType = LocationManager.NETWORK_PROVIDER;
                                                }else if(sType.equals(LocationManager.NETWORK_PROVIDER) && !SUtility.gLocationManager.isProviderEnabled(sType) ){
                                                    sType = LocationManager.GPS_PROVIDER;
                                                }
                                                
						// Interval and Offset must be integer text, used as the minimum time in
						// milliseconds and the minimum distance in meters; non-numeric text
						// throws. The listener is kept in SUtility.gLocationListener so that
						// disabling can remove it, and its callbacks run on the main looper.
						SUtility.gLocationManager.requestLocationUpdates(sType,Integer.parseInt(sInterval), Integer.parseInt(sOffset), SUtility.gLocationListener = new LocationListener(){
							@Override
							public void onLocationChanged(Location location) {
								// Locale.US keeps the decimal point a '.', so a device locale that
								// uses commas cannot split the coordinates into extra script
								// arguments.
								SUtility.excFromUIThread(String.format(Locale.US, "OnPlayerEvent.LocationChged(%f,%f,%f)",(float)location.getLatitude() , (float)location.getLongitude() ,(float)location.getAltitude()));		
							}
							@Override
							public void onProviderDisabled(String provider) {
								SUtility.excFromUIThread("OnPlayerEvent.LocationEnabled(0)");
							}
							@Override
							public void onProviderEnabled(String provider) {
								SUtility.excFromUIThread("OnPlayerEvent.LocationEnabled(1)");		
							}
							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
								SUtility.excFromUIThread(String.format( "OnPlayerEvent.LocationStatusChged( '%s' , %d )",provider , status));
							}},Looper.getMainLooper());
					}
				}else {
					Log.d(TAG,"DisableLocation");
					// Removing the listener and dropping the manager lets the next enable register
					// again.
					if( SUtility.gLocationManager != null )
					{
						SUtility.gLocationManager.removeUpdates(SUtility.gLocationListener);
						SUtility.gLocationManager = null;
					}
				}
			}else if( sCmd.equals("AppFlyerTrackEvent")){
			}else if( sCmd.equals("FacebookAppEvent"))
			{
				Log.i(TAG,message);
				// The bundle stays null when "event" is empty, and the plugin is then called with
				// a null bundle.
				Bundle parm = null;
				String event = safeOpString(jsonMessage,"event");
				Log.i(TAG,event);
				if(!"".equals(event)){
					parm = new Bundle();
					String value = safeOpString(jsonMessage,"value");
					// "value" must hold a JSON object; an empty or malformed value throws before
					// the plugin call and ends in the outer catch.
					JSONObject paramJson = new JSONObject(value);
					Iterator itKeys = paramJson.keys();
					while (itKeys.hasNext()) {
						try {
							String key = (String) itKeys.next();
							Object valueO = paramJson.get(key);
							// Only values that are Serializable are copied. Strings and boxed
							// numbers or booleans qualify, while nested JSON objects and arrays do
							// not and are dropped. A failure on one key is caught on its own, so
							// the other keys are still copied.
							if (valueO instanceof Serializable) {
								parm.putSerializable(key, (Serializable) valueO);
							}
						}catch(Throwable e){
							e.printStackTrace();
						}
						
					}
					
					Set<String> keySet = parm.keySet();
					Iterator<String> iterator = keySet.iterator();
					while(iterator.hasNext()){
						String key = iterator.next();
						Log.i(TAG, key+" -- "+ parm.get(key)); 
					}
				}
				mPluginInterface.TALTEVELFacebookAppEventsWithEventName(SUtility.gCurActivity,event,parm);
			}else if( sCmd.equals("FBShareURL"))
			{
			}else if( sCmd.equals("FBSharePhoto"))
			{
			}else if( sCmd.equals("FacebookAppInvite") )
			{
			}else if( sCmd.equals("OpenWebView") )
			{
				// Opens a web view from the plugin; when it closes, the script is told through
				// OnSdkEvent.OnOpenWebViewFinish().
				String url = safeOpString(jsonMessage, "url");
				String type = safeOpString(jsonMessage, "type");
				mPluginInterface.TALTEVELOpenWebView(SUtility.gCurActivity,url, type, new FBOpenWebListener() {
					@Override
					public void onOpenWebFinish() {
						Log.i(TAG, "onOpenWebFinish");
						SUtility.excFromUIThread("OnSdkEvent.OnOpenWebViewFinish()");
					}
				});
			}else if (sCmd.equals("SelectStates")){
				mPluginInterface.TALTEVELSelectStates(SUtility.gCurActivity,new FBSelectListener() {

					@Override
					public void onSelect(String result) {
						// The selection result is quoted with luaString before it is passed to the
						// script.
						SUtility.excFromUIThread(String.format("OnSdkEvent.getSelectStatesResult(%s)",luaString(result)));
					}
				});
			} else if(sCmd.equals("track")){
				Log.i(TAG,message);
				String eventName = safeOpString(jsonMessage,"event");
				// Parse errors here are caught locally, so a bad "value" does not trigger the
				// LocationFailed call; the collected map is only logged.
				try {
					Log.i(TAG,eventName);
					if(!"".equals(eventName)){
						Map<String, Object> parm = new HashMap<>();
						String value = safeOpString(jsonMessage,"value");
						JSONObject paramJson = new JSONObject(value);
						Iterator itKeys = paramJson.keys();
						while (itKeys.hasNext()) {
							String key = (String) itKeys.next();
							Object valueO = paramJson.get(key);
							parm.put(key,valueO);
						}

						Log.i(TAG,parm.toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}catch(Error e){
					e.printStackTrace();
				}
			}else if( sCmd.equals("adjust1")){
				Log.i(TAG,message);
				// The event token comes from the message as is. Only the create-role token also
				// carries the stored mUserId as a callback parameter.
				String token = safeOpString(jsonMessage,"event");
				AdjustEvent event = new AdjustEvent(token);
				if (token.equals(AdjustUtil.EVENT_CREATE_ROLE)){
					event.addCallbackParameter("userId",mUserId);
				}
				Adjust.trackEvent(event);
			}else if (sCmd.equals("showCustomerService")){
				Support.showConversation(SUtility.gCurActivity);
			}else if(sCmd.equals("showFAQs")){
				// Missing fields become "", and they are still sent as metadata.
				String vipLevel = safeOpString(jsonMessage, "vipLevel");
				String userName = safeOpString(jsonMessage,"userName");
				String roleName = safeOpString(jsonMessage, "roleName");
				String lastLoginTime = safeOpString(jsonMessage, "lastLoginTime");
				String serverId = safeOpString(jsonMessage, "serverId");

				// The hs-tags entry lists the names of the five metadata keys.
				String tags[] = {"vipLevel","roleName","userName","lastLoginTime","serverId"};
				HashMap customMetadata = new HashMap();
				//用户等级
				customMetadata.put("vipLevel", vipLevel);
				//玩家角色
				customMetadata.put("roleName", roleName);
				//玩家昵称
				customMetadata.put("userName", userName);
				//上次游戏时间
				customMetadata.put("lastLoginTime", lastLoginTime);
				//当前UID所在区服
				customMetadata.put("serverId", serverId);
				//Tags
				customMetadata.put("hs-tags", tags);

				Map<String,Object> config = new HashMap<>();
				// Only a VIP level of exactly "0" limits contact to after an answer is marked
				// unhelpful; any other text, including "", allows contact always.
				if(vipLevel.equals("0")){
					Log.i(TAG,"enableContactUs "+ vipLevel);
					config.put("enableContactUs", Support.EnableContactUs.AFTER_MARKING_ANSWER_UNHELPFUL);
				}else {
					Log.i(TAG,"enableContactUs "+ vipLevel);
					config.put("enableContactUs", Support.EnableContactUs.ALWAYS);//ALWAYS
				}

				config.put("hs-custom-metadata", customMetadata);

				Support.showFAQs(SUtility.gCurActivity, config);
			}else  if(sCmd.equals("translate")){
				String requestId = safeOpString(jsonMessage,"requestId");
				String targetLanguage = safeOpString(jsonMessage,"targetLanguage");
				// "texts" must be a JSON array, otherwise getJSONArray throws; the result comes
				// back later through translateResult.
				JSONArray texts = jsonMessage.getJSONArray("texts");
				TranslationUtil.translate(requestId,targetLanguage,texts);
			}else if(sCmd.equals("getSystemLanguage")){
				// The language code is wrapped in the script's [[ ]] long-bracket string, so it
				// needs no quote escaping.
				SUtility.excFromUIThread(String.format("OnSdkEvent.systemLanguageResult([[%s]])",TranslationUtil.getSystemLanguage(SUtility.gCurActivity, TranslationUtil.LANGUAHE_TYPE_SYSTEM)));
			}else if (sCmd.equals("cleanSystemLanguageCache")){
				SSDK.systemLanguage = "";
			}else if (sCmd.equals("delTranCacheFile")){
				// Deletes only an existing regular file whose parent path contains "DBTranCache".
				// Directories and missing paths are skipped silently, and a path without a parent
				// throws and reaches the outer catch.
				String filePath = safeOpString(jsonMessage,"filePath");
				File file = new File(filePath);
				if (file.exists() && file.isFile()){
					if (file.getParent().contains("DBTranCache")) {
						file.delete();
						Log.i(TAG, "del file success!!!   " + filePath);
					}else {
						Log.i(TAG, "del file failed!!!   " + filePath);
					}
				}
			}else if(sCmd.equals("closeAdjustSanbox")){
				// Changes only the flag; Adjust stays in whatever mode it was configured with
				// until initAdjustSDK runs again.
				SSDK.isSandBoxMode = false;
			}
		}catch(Exception e){
			SUtility.excFromUIThread("OnPlayerEvent.LocationFailed()");
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 when the plugin accepted the exit request and 0 when that call threw. The result
	 * of the exit request comes later: success runs the logout tracking hook and then
	 * OnSdkEvent.UserExit(), and cancel is only logged.
	 */
	public static int deinit() {
		try{
			mPluginInterface.TALTEVELExit(SUtility.gCurActivity, new Listener.ExitListener() {		
			@Override
			public void onExitSuccess() {
				Log.i(TAG, "onExitSuccess:");
				TrackUtil.logoutTrack();
				SUtility.excFromUIThread("OnSdkEvent.UserExit()");	
			}
			@Override
			public void onExitCancel() {
				Log.i("LK_Platform", "onExitCancel:");
			}
		});
			return 1;
		}catch(Exception e){
			e.printStackTrace();
			
		}catch(Error e){
			e.printStackTrace();
			
		}
		return 0;
	}

	/**
	 * Tracking hooks called at login, logout, start, stop, role creation and exit points; track
	 * logs an error when given a null event name.
	 */
	public static class TrackUtil{
		public static void loginTrack() {
		}

		public static void logoutTrack() {
		}

		public static void loadingStartedTrack() {
		}

		public static void track(String eventName,Map<String, Object> properties){
			if (eventName == null){
				Log.e(TAG,"track failed!!! eventName is null");
			}
		}
	}

	/**
	 * Adjust event tokens and helpers; the per-product tokens are selected in pay's success
	 * callback.
	 */
	public static class AdjustUtil{
		public static final String EVENT_LOGIN = "wvn2bo";
		public static final String EVENT_STATISTICS_USERID = "77cy9l";     //统计userId  account的event
		public static final String EVENT_CREATE_ROLE = "ps0e72";     //创角色的event
		public static final String EVENT_PAY = "zhdt13";
		public static final String EVENT_PAY_FAILED = "doapmc";
		public static final String EVENT_US_60 = "u7rn2f";          //美服60点
		public static final String EVENT_US_360 = "ennpyd";         //美服360点
		public static final String EVENT_US_1200 = "8s454z";        //美服1200点
		public static final String EVENT_US_1800 = "la31l4";        //美服1800点
		public static final String EVENT_US_3000 = "oxpi3x";        //美服3000点
		public static final String EVENT_US_6000 = "z379sz";        //美服6000点
		public static final String EVENT_US_WEEK = "mbcqgk";        //美服 周卡
		public static final String EVENT_US_MONTH = "vkxc81";       //美服月卡
		public static final String EVENT_US_GROWTH = "nc5bfm";       //美服成长基金
		public static final String EVENT_US_PACKAGE120 = "rmtob5";    //美服120礼包
		public static final String EVENT_US_PACKAGE180 = "ojx7g6";    //美服180礼包
		public static final String EVENT_US_PACKAGE240 = "j25719";    //美服240礼包
		public static final String EVENT_ADJP_VERIFICATION_STATE_PASSED = "6zon5m"; //订单合法
		public static final String EVENT_ADJP_VERIFICATION_STATE_FAILED = "rp1yvd"; //订单不合法
		public static final String EVENT_ADJP_VERIFICATION_STATE_UNKNOWN = "kd2cxc"; //订单合法性未知
		public static final String EVENT_ADJP_VERIFICATION_STATE_OTHER = "ym8cli"; //订单状态未验证

		/**
		 * Reads the telephony device id and attaches it as the "imei" session callback parameter,
		 * so it goes with later Adjust session callbacks. Without phone-state permission
		 * getDeviceId throws SecurityException, and init's catch takes it.
		 */
		public static void setPushTokenAndImei(Activity activity)
		{
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			Adjust.addSessionCallbackParameter("imei", imei);
		}
		
		/**
		 * Attaches the amount string and the currency "usd" as partner parameters; errors are
		 * logged and not rethrown.
		 */
		private static void adjustPay( String eventToken , String amount , String orderid )
		{
			try {
				AdjustEvent event = new AdjustEvent(eventToken);
				event.addPartnerParameter("amount",amount);
				event.addPartnerParameter("currency", "usd");
				Adjust.trackEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}

		/**
		 * Has no catch of its own; every caller shown wraps it in a try block.
		 */
		public static void trackEvent(String eventToken){
			Adjust.trackEvent(new AdjustEvent(eventToken));

		}

		public static void initAdjustSDK(Application application){
			try {
				// The mode is fixed at this call from isSandBoxMode, and the same token and mode
				// configure both the tracking SDK and the purchase SDK.
				String mode = isSandBoxMode?AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
				final AdjustConfig config = new AdjustConfig(application, mAdjustApptoken, mode );
				config.setLogLevel(LogLevel.VERBOSE);
				config.setSendInBackground(true);
				config.setAppSecret(mAppSecret[0], mAppSecret[1], mAppSecret[2], mAppSecret[3], mAppSecret[4]);
				Adjust.onCreate(config);

				final ADJPConfig adjpConfig = new ADJPConfig(mAdjustApptoken, mode);
				adjpConfig.setLogLevel(ADJPLogLevel.VERBOSE);
				AdjustPurchase.init(adjpConfig);

				// From API 14 on, resume and pause reach Adjust through these activity callbacks,
				// which is why SSDK.onResume and onPause forward to it only below that level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
						@Override
						public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

						}

						@Override
						public void onActivityStarted(Activity activity) {

						}

						@Override
						public void onActivityResumed(Activity activity) {
							Adjust.onResume();
						}

						@Override
						public void onActivityPaused(Activity activity) {
							Adjust.onPause();
						}

						@Override
						public void onActivityStopped(Activity activity) {

						}

						@Override
						public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

						}

						@Override
						public void onActivityDestroyed(Activity activity) {

						}
					});
				}
			}catch (Exception e){
				e.printStackTrace();
			}catch (Error e){
				e.printStackTrace();
			}
		}
	}

	public static class TranslationUtil{

		/**
		 * Selects where getSystemLanguage reads the locale from: the app's resource configuration
		 * or the JVM default locale.
		 */
		public static final int LANGUAHE_TYPE_SYSTEM = 1;
		public static final int LANGUAHE_TYPE_APP = 2;

		/**
		 * Both outcomes are passed to translateResult, with 1 for success and 0 for failure,
		 * tagged with the caller's requestId.
		 */
		private static void translate(final String requestId, String targetLanguage,final JSONArray texts){
			try {
				Translation.translate(SUtility.gCurActivity, texts,targetLanguage, new TranslationCallback() {
					@Override
					public void onTranslationSuccess(String translationResult) {
						Log.i(TAG, translationResult);
						translateResult(1,requestId,translationResult);
					}

					@Override
					public void onTranslationFailed(String s) {
						translateResult(0,requestId,s);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}catch (Error e){
				e.printStackTrace();
			}
		}

		/**
		 * The content is written to a file rather than passed inline, and the script receives the
		 * file's absolute path. For example, requestId r7 written at millisecond 12345 gives
		 * DBTranCache/DB_r7_12345. The script is notified only if writing succeeds.
		 */
		private static void translateResult(int result,String requestId, String content){

			try{
				if (result == 1){
					// On success, only the "data" object of the reply is kept. A reply without it
					// throws, nothing is written, and the script is never notified for that
					// request.
					JSONObject jsonObject = new JSONObject(content);
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					content = jsonObject2.toString();
				}

				File fileRoot = Environment.getExternalStorageDirectory();
				File fileDir = new File(fileRoot,"DBTranCache");
				if (!fileDir.exists() || !fileDir.isDirectory()){
					fileDir.mkdir();
				}
				// The millisecond suffix keeps repeated replies for the same requestId in separate
				// files.
				final File file = new File(fileDir,("DB_"+requestId+"_"+(System.currentTimeMillis())));
				FileOutputStream fos = new FileOutputStream(file);
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos,"utf-8"));
				writer.write(content);
				// close flushes the buffered text; if write throws first, close is skipped and the
				// script is not notified.
				writer.close();

				content = file.getAbsolutePath();
				// On failure, the file holds the library's failure text and the script gets
				// translateSuccess(0, id, path).
				if (result == 0){
					final String szScript = String.format("OnSdkEvent.translateSuccess(0,%s,%s)",luaString(requestId),luaString(content));
					SUtility.excFromUIThread(szScript);
				}else {
					final String szScript = String.format("OnSdkEvent.translateSuccess(1,%s,%s)",luaString(requestId),luaString(content));
					try {
						Log.i(TAG, "szScript: " + szScript);
						SUtility.nativeLog("szScript: " + szScript);
					}catch (Exception e){
						e.printStackTrace();
					}catch (Error e){
						e.printStackTrace();
					}
					SUtility.excFromUIThread(szScript);
				}
			}catch(Exception e){
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}

		}

		/**
		 * Runs on a new thread so init does not block on file I/O. It deletes regular files
		 * directly in DBTranCache and leaves subdirectories. An unreadable directory makes
		 * listFiles return null, which throws and is caught.
		 */
		public static void clearTranslateFileCache(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						File fileRoot = Environment.getExternalStorageDirectory();
						final File fileDir = new File(fileRoot, "DBTranCache");
						if (fileDir.exists() && fileDir.isDirectory()) {
							for (File tempFile : fileDir.listFiles()) {
								if (tempFile.exists() && tempFile.isFile()) {
									tempFile.delete();
									Log.i(TAG, "del tran cache success!!! " + tempFile.getAbsolutePath());
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}catch (Error e){
						e.printStackTrace();
					}
				}
			}).start();

		}

		/**
		 * type must be LANGUAHE_TYPE_APP or LANGUAHE_TYPE_SYSTEM; any other value leaves locale
		 * null and getLanguage throws.
		 */
		public static String getSystemLanguage(Context context, int type){

			Locale locale = null;
			switch (type){
				case LANGUAHE_TYPE_APP:
					locale = context.getResources().getConfiguration().locale;
					break;
				case LANGUAHE_TYPE_SYSTEM:
					locale = Locale.getDefault();
					break;
			}

			String result = "";
			String language = locale.getLanguage();
			String country = locale.getCountry();
			result = language;

			// Only Chinese keeps a region. TW and CN give zh-TW and zh-CN, any other region is
			// appended, so zh_HK gives zh-HK, and an empty country gives "zh-". Other languages
			// return only the code, so en_US gives "en".
			if(language.equalsIgnoreCase("zh")){
				if(country.equalsIgnoreCase("TW")){
					result = "zh-TW";
				}else if (country.equalsIgnoreCase("CN")){
					result = "zh-CN";
				}else {
					result = (language + "-" + country);
				}
			}

			try{
				Log.i("DBM", "print getSystemLanguage type:" + type + "resultLanguage:" + result);
				Log.i("DBM", "print cache system language: " + SSDK.systemLanguage);
				if (SUtility.gCurActivity != null && SUtility.gCurActivity instanceof SNativeActivity){
					SUtility.nativeLog("print systemlanguage type:" + type + "result language:" + result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}catch (Error e){
				e.printStackTrace();
			}

			// The first computed value is cached and returned on later calls whatever their type.
			// For example, a first SYSTEM call giving "en" makes a later APP call return "en" even
			// under a French resource locale, until the cache is cleared.
			if (SSDK.systemLanguage != null && !SSDK.systemLanguage.equals("")){
				result = SSDK.systemLanguage;
			}else {
				SSDK.systemLanguage = result;
			}

			return result;


		}

	}

}
