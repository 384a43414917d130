/*
 * Connects a game to an account SDK (LKAccount), Google Play billing, a MOL payment activity and
 * Facebook app events through one shared singleton. init must run first: it stores the activity
 * and reads is_release from assets/property.cfg. On the UI thread it then sets up Google Play, the
 * event logger and LKAccount with mAccountListener. That listener forwards SDK account events to
 * the listeners stored by init, login and logout and to PluginInterface. pay picks MOL or Google
 * from property.cfg on every call; MOL results return through handleActivityResult and Google
 * results through an LKPayListener. selectStates and submitData post a signed, Base64-encoded JSON
 * form on background threads.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sdk.googleplay.pay.LKPayListener;
import com.taldatec.sea.LKAccount;
import com.taldatec.sea.LKAccountListener;
import com.taldatec.sea.LKGameInfo;
import com.lk.facebook.utils.FBClient;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PlayMainActivity;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.taltevel.utils.FBOpenWebListener;
import com.taltevel.utils.FBSelectListener;
import com.taltevel.utils.WebMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 平台SDK接入状态.
 *
 * 在对接平台SDK后，调用平台SDK初始化等方法的统一入口
 *
 */
public class PlatformState {

	/** 请求返回码：成功 */
	private static final int MOL_PAY_SUCCESS_RESULTCODE = 11;
	/** 请求返回码：失败 */
	private static final int MOL_PAY_FAILED_RESULTCODE =  22;
	/** 请求返回码：取消 */
	private static final int MOL_PAY_CANCEL_RESULTCODE = 33;
	/** 请求返回码 */
	protected static final int requestCode = 101;
	 /* owner instance */
	private static final PlatformState _instance = new PlatformState();
	 /* game activity */
	private Activity mActivity;
	/**
	 * Set by init; besides the init result, it also receives logouts the SDK reports before any
	 * logout listener has been stored.
	 */
	private Listener.InitListener mInitListener;
	/**
	 * Stored by login and used without a null check by the login callbacks, so login must have run
	 * before the SDK reports a login result.
	 */
	private Listener.LoginListener mLoginListener;
	private Listener.LogoutListener mLogoutListener;
	/**
	 * Replaced on every pay call; both the Google callbacks and the MOL branch of
	 * handleActivityResult report to whichever listener the latest pay stored.
	 */
	private Listener.PayListener payListener;
	private String TAG = "LK_Platform";
	/**
	 * Re-read from property.cfg on each pay; handleActivityResult checks it to decide whether to
	 * forward results to GooglePayMain, so it is null until the first pay.
	 */
	private String payWay;
	/**
	 * Loaded on each pay but only written to the log in this class.
	 */
	private String rsaKey;
	/**
	 * Overwritten by init: only an exact "true" for is_release keeps it true, so a missing file,
	 * missing key or any other text turns it false.
	 */
	private boolean isReleaseEnvir = true;	// 默认是正式环境
	/**
	 * Created inside init's UI-thread runnable; until that runs it is null, and each Facebook
	 * tracking method then ends in its catch block without logging an event.
	 */
	private AppEventsLogger logger;
	
	/**
	 * Handed to LKAccount.LKInit; each callback that carries a result turns an SDK account event
	 * into a call on the game's listener and a PluginInterface notification.
	 */
	LKAccountListener  mAccountListener  = new LKAccountListener() {
		
		@Override
		public void onQuitFinish() {
			
		}
		
		// A logout started through logout() goes to that call's listener; otherwise init's
		// listener receives it. The plugin is notified in both cases.
		@Override
		public void onLogoutFinsih() {//注销notifyLogout
			Logger.i(TAG,"logout!");
			if (mLogoutListener != null){
				mLogoutListener.onLogoutSuccess();
			}else{
				mInitListener.onLogoutSuccess();
			}
			
			PluginInterface.getInstance().notifyLogout();
			
		}
		
		@Override/** 登录成功  调用notifyLoginSuccess**/
		public void onLoginSuccess(String uid, String token, String channelUserId) {
			Log.i("LK登录返回：", "-------uid:"+uid +"--channelUserId:" + channelUserId);
			// One AuthInfo, carrying uid, token and the channel user id, goes to both the game
			// listener and the plugin. A fb_login_success event with an empty bundle follows.
			AuthInfo authInfo = new AuthInfo(uid, token);
			authInfo.setThirdUserId(channelUserId);
			mLoginListener.onLoginSuccess(authInfo);
			
			Logger.i("authInfo:" + authInfo.toString());
			
			PluginInterface.getInstance().notifyLoginSuccess(authInfo);

			Logger.i("login success");
			//统计登录
			fbTrackEvent(mActivity, "fb_login_success", new Bundle());

		}
		
		// The game's listener sees a failure as a cancel; only the plugin receives the cause text.
		@Override   /** 登录失败  调用onLoginCancel和notifyLoginFailed**/
		public void onLoginFailed(String cause) {
			mLoginListener.onLoginCancel();
			PluginInterface.getInstance().notifyLoginFailed(cause);
			Logger.d(cause);
		}
		
		// The plugin gets the cancel as a login failure with a fixed message.
		@Override
		public void onLoginCancel() { //调用onLoginCancel和notifyLoginFailed
			mLoginListener.onLoginCancel();
			PluginInterface.getInstance().notifyLoginFailed("Login cancle!");
			Logger.d("onLoginCancel");
		}
		
		@Override
		public void onInitFinish() {
			// Without an init listener the SDK's init result is dropped.
			if (mInitListener != null) {
				InitInfo initinfo = new InitInfo(false,false);
				mInitListener.onInitSuccess(initinfo);
			}
		}
		
		@Override
		public void onBindFailed(int bindType, String msg) {
			
			
		}
		
		@Override
		public void onBindSuccess(int bindType) {
			
			
		}
	};

	/**
	 * Eagerly created single instance; every listener, the activity and the pay state live on it.
	 */
	public static PlatformState getInstance() {
		return _instance;
	}

	/** 平台SDK初始化 **/
	public void init(final Activity activity, Listener.InitListener initListener) {
		Log.i(TAG, "lk_sdk_init");
		mInitListener = initListener;
		mActivity = activity;
		// Has to follow the mActivity assignment, because getPropertyParam opens assets through
		// mActivity.
		isReleaseEnvir = "true".equals(getPropertyParam("is_release"));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The logger is created before LKInit within the same runnable, so account
				// callbacks that track Facebook events find it already set.
				GooglePayMain.getInstance().initGooglePlay(mActivity);
				logger = AppEventsLogger.newLogger(mActivity);
				LKGameInfo gameInfo = new LKGameInfo();
				// The game id comes from manifest metadata, not from property.cfg.
				gameInfo.gameId = Helper.getMeteDataByKey(mActivity, "TALDATEC_GAME_ID");
				gameInfo.language = LKGameInfo.Language.english;
				gameInfo.region = LKGameInfo.LKRegion.north_america;
				//LKInit方法进入初始化界面 @parma  activity 传入主Activity
				//@parma  gameInfo 初始化方法需要的参数
				//@parma accountListenner  LKAccountListenner的实例化对象
				LKAccount.LKInit(mActivity, gameInfo, mAccountListener);
			}
		});

    }

	/** 登录 **/
    public void login(final Activity activity, Listener.LoginListener loginListener) {
    	mLoginListener = loginListener;
		// The SDK call runs on the UI thread; its result arrives later through mAccountListener,
		// not through this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG,"begin_login!");
				LKAccount.LKLogin(activity, 7);
			}
		});
	}

	/*
	 * 读取配置文件里的的参数
	 */
    private String getPropertyParam(String paramName){

		// Reloads the file on every call. It returns the value, null when the key is absent, or ""
		// when the file can't be opened or loading fails; try-with-resources closes the stream in
		// every case.
		Properties prop = new Properties();
		try (InputStream in = mActivity.getAssets().open("property.cfg")) {
			prop.load(in);
			return prop.getProperty(paramName);
		}
		catch (IOException e) {
			Log.e(TAG, "not find property.cfg file on assets dir !");
			e.printStackTrace();
		}
		catch (Exception e) {
			Log.e(TAG, "Exception: not find publicKey or  on property.cfg file !");
		}
		return "";
	}
	/** 支付 **/
	public void pay(final Activity activity, final PayParams payParams, Listener.PayListener pl) {
		payListener = pl;
		// The add-to-cart event is logged before the method is chosen, so it is recorded even when
		// payWay matches neither branch.
		facebookTrackEventAddPay(payParams.getAmount(),payParams.getProductName(),payParams.getProductId());
		payWay = (String) getPropertyParam("lk_America_pay_method");
		rsaKey = (String) getPropertyParam("publicKey");
		Logger.i("支付方式："+payWay + "，公钥："+rsaKey);
		// Any other payWay, including null or "", starts no payment and calls no listener method.
		if ("mol".equals(payWay)) {  // mol
			// MOL runs on init's activity, while the Google branch uses the activity passed to
			// pay.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					payByMol(payParams);
				}
			});
		} else if ("google".equals(payWay)) {  //google 支付
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					payByGoogle(activity,payParams);
				}
			});
		}
	}
	
	/** mol支付 **/
	private void payByMol(PayParams payParams){
		// productDesc is filled with the product name. The outcome returns through the host
		// activity's onActivityResult, which must pass it on to handleActivityResult.
		Intent intent = new Intent(mActivity, PlayMainActivity.class);
		intent.putExtra("amount", payParams.getAmount());
		intent.putExtra("productId", payParams.getProductId());
		intent.putExtra("productName", payParams.getProductName());
		intent.putExtra("productDesc", payParams.getProductName());
		intent.putExtra("goodsNum", payParams.getGoodsNum());
		intent.putExtra("gameCustomInfo", payParams.getAttach());
		intent.putExtra("isReleaseEnvir", isReleaseEnvir);
		
		//统计
		facebookTrackEventAddPay(payParams.getAmount(),payParams.getProductName(),payParams.getProductId());

		// handleActivityResult matches MOL outcomes by resultCode only and never compares this
		// request code.
		mActivity.startActivityForResult(intent, requestCode);
	}
	
	/** google支付 **/
	private void payByGoogle(final Activity activity, final PayParams payParams){
		// Relies on the static User fields having been filled before paying; they are read here,
		// not set.
		GooglePayMain.getInstance().pay(payParams.getProductId(), User.channelUserId, User.serverId, User.gameId,
				User.roleId, payParams.getProductName(), "", payParams.getAttach(), payParams.getProductDesc(),
				new LKPayListener() {
					
					@Override
					public void onSuccess(String msg) { 
						Logger.d("pay Success...");
						//统计
						PlatformState.getInstance().facebookTrackEventPay(payParams.getAmount(),payParams.getProductName(),payParams.getProductId());

						// PayInfo is built from the original request parameters; the SDK's success
						// message is only ignored.
						PayInfo payInfo = new PayInfo(payParams.getAmount(), payParams.getAttach(), payParams.getProductId(),
								payParams.getProductName(), "", payParams.getGoodsNum());
						payListener.onPaySuccess(payInfo);//成功回调

						PluginInterface.getInstance().notifyPaySuccess(payInfo);
					}
					
					@Override
					public void onFailed(int msg) {
						Logger.d("pay Failed...");
						// The integer code becomes text for both receivers; for example 3 becomes
						// "code:3".
						payListener.onPayFailed("code:"+msg);
						PluginInterface.getInstance().notifyPayFailed("code:" + msg);

						fbTrackEvent(activity,"fb_pay_fail",new Bundle());
					}

					@Override
					public void onCancel(String msg) {
						Logger.d("pay onCancel...");
						// The plugin hears a cancel as a failure carrying the SDK's message.
						payListener.onPayCancel();
						PluginInterface.getInstance().notifyPayFailed(msg);

					}
				});
		
	}
	
	public void logout(final Activity activity, Listener.LogoutListener logoutListener) {
		// The result comes back through mAccountListener.onLogoutFinsih, which prefers this
		// listener.
		mLogoutListener = logoutListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LKAccount.LKLogout(activity);
			}
		});
	}
	
	/**
	 * 用户中心
	 * @param activity
	 */
	public void userCenter(Activity activity){
		// Called on the caller's thread, unlike login and logout, which switch to the UI thread.
		LKAccount.LKUserCenter(activity);
	}
	
	/** 退出游戏 **/
	public void exit(Activity activity, Listener.ExitListener exitListener) {
		// Reports success at once, without calling any SDK.
		Logger.d("exit...");
		// 游戏自己的退出逻辑
		exitListener.onExitSuccess();
	}
	
    /**
     * 打开网页
     * @param activity
     * @param url
     * @param type 上报类型
     * @param fbOpenWebListener
     */
    public void openWebView(final Activity activity, final String url, final String type, final FBOpenWebListener fbOpenWebListener){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, WebMainActivity.class);
				intent.putExtra("url", url);  // WebMainActivity 里面  加载url
				activity.startActivity(intent);
				// The listener fires as soon as startActivity returns, not when the page is
				// closed; submitData then reports the type on its own thread.
				fbOpenWebListener.onOpenWebFinish();

				//数据上报
				PlatformState.this.submitData(activity, type);
			}
		});
    }
    
    /**
	 * 查询状态，结果通过fbSelectListener返回
	 */
	public void selectStates(final Activity activity,final FBSelectListener fbSelectListener) {

		// Network work runs on a new plain thread, so fbSelectListener is called on that thread,
		// not on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					InputStream is = null;
					String select_url = Helper.getPrePayUrl(activity,"select_url");

					Logger.i("selectStates URL : " + select_url);
					URL url = new URL(select_url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Read timeout 10 s, connect timeout 15 s; either one throws into the outer
					// catch, which reports an empty result.
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(15000 /* milliseconds */);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

					// 设置是否向httpUrlConnection输出，因为这个是post请求，参数要放在http正文内，因此需要设为true，默认情况下是false;
					conn.setDoOutput(true);
					// 设置是否从httpUrlConnection读入，默认情况下是true;
					conn.setDoInput(true);
					// Starts the query
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					/**
					 * 读取签名密钥
					 * */
					Properties prop = new Properties();
					// A missing ok_config.cfg is only logged, leaving prop empty; getProperty then
					// returns null.
					String signKey = "";
					try {
						prop.load(activity.getAssets().open("ok_config.cfg"));
					}
					catch (IOException e) {
						Logger.e("not find ok_config.cfg file on assets dir !");
						e.printStackTrace();
					}
					try {
						// If sign.key is absent, signKey becomes null and string concatenation
						// appends the text "null" to the signed string.
						signKey = prop.getProperty("sign.key");
					}
					catch (Exception e) {
						Logger.e("Exception: not find sign.key  on ok_config.cfg file !");
					}
					// The order is uid, server, game, key: with uid "u1", server "s2" and game
					// "g3" the MD5 input is "u1s2g3" followed by the key.
					String temp = User.channelUserId + User.serverId + User.gameId + signKey;
					String md5Sign = Helper.MD5.getMD5(temp);
					// 构造请求数据
					JSONObject subJson = new JSONObject();
					subJson.put("gameid", User.gameId);
					subJson.put("uid", User.channelUserId);
					subJson.put("gatewayId", User.serverId);
					subJson.put("sign", md5Sign);
					byte[] tmp = null;
					try {
						tmp = subJson.toString().getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Flag 0 is Base64.DEFAULT, which wraps lines every 76 characters and ends
					// with a newline; that output is sent as is.
					String baseSubJson = Base64.encodeToString(tmp, 0);
					Logger.d("subJson=" + subJson);
					// The body is one form field, data, holding the Base64 of the JSON object.
					String data = "data=" + baseSubJson;
					// 数据写入
					dos.write(data.getBytes("utf-8"));
					dos.flush();
					// It's also a good idea to check the response code first, as the data stream for a bad URL will contain the
					// content of the site that explains the http error to the human looking at the browser.
					int responseCode = conn.getResponseCode();
					Logger.i("The responseCode is: " + responseCode);
					// Only HTTP 200 has its body read; any other code gives the listener an empty
					// string.
					if (responseCode == 200) {
						is = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int len = 0;
						// read returns -1 at end of stream, which ends the loop; the bytes are
						// collected in full before decoding as UTF-8.
						while ((len = is.read(buf)) > 0) {
							bos.write(buf, 0, len);
						}
						byte[] bytes = bos.toByteArray();
						String result = new String(bytes, "utf-8");
						Logger.d("result=" + result);
						fbSelectListener.onSelect(result);
					} else {
						fbSelectListener.onSelect("");
					}

					conn.disconnect();
					if (is != null) {
						is.close();
					}
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions anywhere above also reach the listener as an empty string, so
					// callers can't tell a failure from an empty body.
					fbSelectListener.onSelect("");
				}
			}
		}).start();
	}
	
	/**
	 * 上报信息
	 * @param type 上报类型
	 */
	public void submitData(final Activity activity,final String type) {

			// Uses the same request shape as selectStates, adding a type field; the response is
			// only logged and nothing is reported back to the caller.
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						InputStream is = null;
						String sub_url = Helper.getPrePayUrl(activity,"sub_url");
						Logger.i("submitData URL : " + sub_url);
						URL url = new URL(sub_url);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(10000 /* milliseconds */);
						conn.setConnectTimeout(15000 /* milliseconds */);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

						// 设置是否向httpUrlConnection输出，因为这个是post请求，参数要放在http正文内，因此需要设为true，默认情况下是false;
						conn.setDoOutput(true);
						// 设置是否从httpUrlConnection读入，默认情况下是true;
						conn.setDoInput(true);
						// Starts the query
						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
						/**
						 * 读取签名密钥
						 * */
						Properties prop = new Properties();
						String signKey = "";
						try {
							prop.load(activity.getAssets().open("ok_config.cfg"));
						}
						catch (IOException e) {
							Logger.e("not find ok_config.cfg file on assets dir !");
							e.printStackTrace();
						}
						try {
							signKey = prop.getProperty("sign.key");
						}
						catch (Exception e) {
							Logger.e("Exception: not find sign.key  on ok_config.cfg file !");
						}
						// Here type comes right after the uid: with uid "u1", type "t", server
						// "s2" and game "g3" the MD5 input is "u1ts2g3" followed by the key.
						String temp = User.channelUserId  +  type + User.serverId + User.gameId + signKey;
						String md5Sign = Helper.MD5.getMD5(temp);
						// 构造上报数据
						JSONObject subJson = new JSONObject();
						subJson.put("gameid", User.gameId);
						subJson.put("uid", User.channelUserId);
						subJson.put("type", type);
						subJson.put("gatewayId", User.serverId);
						subJson.put("sign", md5Sign);
						byte[] tmp = null;
						try {
							tmp = subJson.toString().getBytes("utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String baseSubJson = Base64.encodeToString(tmp, 0);
						Logger.d("subJson=" + subJson);
						String data = "data=" + baseSubJson;
						// 数据写入
						dos.write(data.getBytes("utf-8"));
						dos.flush();
						// It's also a good idea to check the response code first, as the data stream for a bad URL will contain the
						// content of the site that explains the http error to the human looking at the browser.
						int responseCode = conn.getResponseCode();
						Logger.i("The responseCode is: " + responseCode);
						// A 200 body is read only to be logged; other codes are dropped silently.
						if (responseCode == 200) {
							is = conn.getInputStream();
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int len = 0;
							while ((len = is.read(buf)) > 0) {
								bos.write(buf, 0, len);
							}
							byte[] bytes = bos.toByteArray();
							String result = new String(bytes, "utf-8");
							Logger.d("result=" + result);
						}

						conn.disconnect();
						if (is != null) {
							is.close();
						}
						dos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	
	
	//facebook 统计
		public void fbTrackEvent(Context context,String eventName,Bundle eventValues){
			// eventValues is read before the try, so a null bundle throws out of this method
			// rather than being caught.
			Logger.d("fbTrackEvent:eventName=" + eventName +",eventValues=" + eventValues.getString("a"));
			try {
				logger.logEvent(eventName,eventValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**facebook 统计付款途中事件  @param amount  付款金额 @param prodect  商品名   @param productId  商品id **/
		public void facebookTrackEventPay(String amount, String product, String productId){
			Logger.d("facebookTrackEventPay:amount=" + amount +",product=" + product);
			try {
				Bundle parameters = new Bundle();
				parameters.putString("fb_content_type", productId);
				// The amount text is parsed with Double.valueOf, so "4.99" logs 4.99; text that
				// won't parse throws into the catch and the event is dropped.
				logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, Double.valueOf(amount),parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**facebook 统计 加入购物车事件  @param price  付款金额 @param productName  商品名  @param productId  商品id **/
		private void facebookTrackEventAddPay(String price, String productName, String productId){
			Logger.d("facebookTrackEventAddPay:amount=" + price +",productId=" + productId);
			try {
				Bundle parameters = new Bundle();
				parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productId);
				// Logged from pay and payByMol, with the product id as content type and the price
				// as value.
				logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, Double.valueOf(price),parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		//facebook 统计 注册
		public void facebookTrackEventRegister(){
			try {
				logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		public void onStart(Activity activity){
			Logger.d("onStart...");
		}
		
		public void onStop(Activity activity){
			Logger.d("onStop...");
		}
		
		public void onResume(Activity activity){
			Logger.d("onResume...");
			
			// The guard tests mActivity, which is set only by init, while the SDK calls get the
			// activity passed in.
			if (mActivity != null){
				try {
////////////////FB///////////
					FBClient.getInstance().onResume(activity);
//////////////////////////////
					LKAccount.onResume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public void onPause(Activity activity){
			Logger.d("onPause...");
			if (activity != null){
				try {
                    /////////FB/////////////////////                    
					FBClient.getInstance().onPause(activity);
					///////////////////////////
					LKAccount.onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public void onDestory(Activity activity){
			Logger.d("onDestory...");
			// All three releases share one try, so if an earlier call throws, the later ones are
			// skipped.
			try {
                /////////FB/////////////////////                    
				FBClient.getInstance().release();
				///////////////////////////
				LKAccount.onDestroy();
				GooglePayMain.getInstance().dispose(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public  void handleActivityResult(int requestCode, int resultCode, Intent data) {

			Logger.i("handleActivityResult");
			// Google Play sees activity results only when the latest pay chose Google; FBClient
			// receives every result.
			if ("google".equals(payWay)) {
				try {
					GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			/////////FB/////////////////////                    
				try {
					FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			///////////////////////////

			//mol
			if(data != null){
				// MOL outcomes are matched by resultCode alone and only when data is non-null.
				// Success sends an all-empty PayInfo to the game and null to the plugin.
				if (resultCode == MOL_PAY_SUCCESS_RESULTCODE) {
					if (payListener != null) {
						Logger.i("pay success callback game");
						PayInfo payInfo = new PayInfo("", "", "", "", "", "");
						payListener.onPaySuccess(payInfo);//成功回调
						//通知插件
						PluginInterface.getInstance().notifyPaySuccess(null);
					}
				}else if(resultCode == MOL_PAY_FAILED_RESULTCODE){
					// Failure text comes from the molData1 extra and is passed unchanged to the
					// game and the plugin; it can be null.
					String molData = data.getStringExtra("molData1");
					if (payListener != null) {
						Logger.i("pay failed callback game");
						payListener.onPayFailed(molData);//失败回调
						//通知插件
						PluginInterface.getInstance().notifyPayFailed(molData);
					}
				}else if(resultCode == MOL_PAY_CANCEL_RESULTCODE){
					Logger.i("MOL_PAY_CANCEL_RESULTCODE:"+ MOL_PAY_CANCEL_RESULTCODE);
					if (payListener != null) {
						Logger.i("pay cancel callback game");
						payListener.onPayCancel();//取消回调
						//通知插件
						PluginInterface.getInstance().notifyPayFailed("pay cancel");
					}
				}
			}
			
		}
		
		public interface BackKeyListener {
			/**
			 * onBackKey是否调用平台退出逻辑
			 * @return
			 */
			public boolean onBackKey();
		}
}
