/*
 * A test screen that drives the LKAccount SDK through its buttons and shows each SDK callback's
 * result in a text field. onCreate inflates the layout by resource name, and initView finds each
 * button by its view tag and sends all clicks to onClick. onClick matches the tag string to pick
 * an SDK call. initView calls initSDK last, and LKInit receives mAccountListener, which handles
 * every later callback. The activity forwards its results and lifecycle events (resume, pause,
 * destroy) to LKAccount, so the SDK sees the same sequence the activity does.
 */
package com.taldatec.sea.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.LKAccountListener;
import com.taldatec.sea.LKGameInfo;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button mUserCenter, mLogin, mLogout, mExit, mEnterGame, mBuy;
	private Button mBindFB, mBindGoogle;
	private EditText mReponse;
	
	protected static final String TAG = "LK_Platform";

	/**
	 * Receives every SDK result after LKInit and writes it into mReponse, so mReponse must be
	 * assigned before initSDK runs.
	 */
	LKAccountListener mAccountListener = new LKAccountListener() {
		
		@Override
		public void onInitFinish() {
			Log.d(TAG, "onInitFinish");
			mReponse.setText("inti finish.");
		}

		@Override
		public void onLoginSuccess(String account, String token, String thirdId) {
			Log.d(TAG,"onLoginSuccess account=" + account);
			mReponse.setText("account=" +account+", token=" +token + ", thirdId=" + thirdId);
			
		}

		@Override
		public void onLoginFailed(String message) {
			Log.d(TAG,"onLoginFailed message=" + message);
			mReponse.setText(message);
		}

		@Override
		public void onLoginCancel() {
			Log.d(TAG, "onLoginCancel");
			mReponse.setText("onLoginCancel");
		}

		@Override
		public void onLogoutFinsih() {
			Log.d(TAG, "onLogoutFinsih");
			mReponse.setText("onLogoutFinsih");
		}

		@Override
		public void onQuitFinish() {
			Log.d(TAG, "onQuitFinish");
			mReponse.setText("onQuitFinish");
			
			// A finished quit ends the whole process by killing this app's own pid, so nothing
			// after this line runs.
			android.os.Process.killProcess(android.os.Process.myPid());
			
		}

		@Override
		public void onBindSuccess(int accountType) {
			Log.d(TAG, "onBindSuccess");
			mReponse.setText("onBindSuccess accountType=" + accountType );
		}

		@Override
		public void onBindFailed(int code, String message) {
			Log.d(TAG, "onBindFailed code=" + code + ", message=" + message);
			mReponse.setText("onBindFailed code=" + code + ", message=" + message );
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id is looked up by name at runtime, so the layout is found by its name rather
		// than through a generated R constant.
		View view = LayoutInflater.from(this).inflate(
				getResources().getIdentifier("activity_main", "layout", getPackageName()), null);
		setContentView(view);
		initView(view);
	}

	/**
	 * Each lookup matches the tag strings that onClick later compares against, so a tag changed in
	 * the layout must also be changed in onClick.
	 */
	private void initView(View view) {
		mLogin = (Button) view.findViewWithTag("loginButton");
		mBuy = (Button) view.findViewWithTag("buyButton");
		mUserCenter = (Button) view.findViewWithTag("userCenterButton");
		mLogout = (Button) view.findViewWithTag("logoutButton");
		mExit = (Button) view.findViewWithTag("exitButton");
		mEnterGame = (Button) view.findViewWithTag("enterGame");
		mBindFB = (Button) view.findViewWithTag("bindFBButton");
		mBindGoogle = (Button) view.findViewWithTag("bindGoogleButton");
		mReponse = (EditText) view.findViewWithTag("responseText");
		
		mLogin.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mUserCenter.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mEnterGame.setOnClickListener(this);
		mBindFB.setOnClickListener(this);
		mBindGoogle.setOnClickListener(this);
		
		// Runs after mReponse is set, because the listener's callbacks write to it.
		initSDK();
	}

	/**
	 * Sends the game id, language and region to LKInit along with this activity and the listener
	 * that receives all later callbacks.
	 */
	private void initSDK() {
		LKGameInfo gameInfo = new LKGameInfo();
		gameInfo.gameId = "234";
		gameInfo.language = LKGameInfo.Language.english;	
		gameInfo.region = LKGameInfo.LKRegion.korea;
		LKAccount.LKInit(this, gameInfo, mAccountListener);
	}

	private void login() {
		LKAccount.LKLogin(this, LKAccount.DEFAULT);
	}

	private void pay() {
		// The SDK offers accounts only, so the buy button shows a toast saying payment is not
		// provided.
		Toast.makeText(this.getApplicationContext(), "次SDK为账号SDK，不提供支付功能", Toast.LENGTH_SHORT).show();
	}

	private void logout() {
		LKAccount.LKLogout(this);
	}

	private void exit() {
		LKAccount.LKQuit(this);
	}

	private void enterGame() {
		// Only shows a toast reporting that the game was entered; no SDK call is made.
		Toast.makeText(this.getApplicationContext(), "进入游戏成功", Toast.LENGTH_SHORT).show();
	}

	private void userCenter() {
		LKAccount.LKUserCenter(this);
	}
	
	private void bindGoogle() {
		LKAccount.LKBind(this, LKAccount.GOOGLE);
	}

	private void bindFacebook() {
		LKAccount.LKBind(this, LKAccount.FACEBOOK);
	}
	
	/**
	 * Every button's tag is a string, and equals() compares it with each known tag in turn. A view
	 * whose tag matches none of them does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag().equals("loginButton")) {
			login();
		} else if (v.getTag().equals("buyButton")) {
			pay();
		} else if (v.getTag().equals("userCenterButton")) {
			userCenter();
		} else if (v.getTag().equals("logoutButton")) {
			logout();
		} else if (v.getTag().equals("exitButton")) {
			exit();
		} else if (v.getTag().equals("enterGame")) {
			enterGame();
		} else if (v.getTag().equals("bindFBButton")) {
			bindFacebook();
		} else if (v.getTag().equals("bindGoogleButton")) {
			bindGoogle();
		}
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		// Passes the result on so that login and bind flows the SDK starts from this activity can
		// finish.
		LKAccount.handleActivityResult(requestCode, resultCode, data);  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat-count check means holding Back sends one quit request, not one per key
		// repeat. Back is taken here, so the screen stays unless the quit is confirmed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Log.i(TAG," click back key");
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    Log.d(TAG, "onResume");
	    // Each lifecycle hook calls super first, then tells LKAccount about the same event.
	    LKAccount.onResume();
	 }

	 @Override
	 protected void onPause() {
	    super.onPause();
	    Log.d(TAG, "onPause");
	    LKAccount.onPause();
	 }
	 
	 @Override
	 protected void onDestroy() {
	    super.onDestroy();
	    Log.d(TAG, "onDestroy");
	    LKAccount.onDestroy();
	 }
}
