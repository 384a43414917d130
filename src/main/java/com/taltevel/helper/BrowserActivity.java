/*
 * Loads the URL from the launching intent's "url" extra into a ProgressWebView and reports the
 * outcome to the caller through the activity result. The web view's listeners drive the screen:
 * the title listener fills the title text, the error listener shows a failure message, and the
 * success and failed listeners set result code 1001 or 1002 and close the activity. The back key
 * and the doBack handler both step back through the web history first and close the activity only
 * when there is no page to return to.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taldatec.dbm.na.google.R;

public class BrowserActivity extends Activity {
	protected ProgressWebView mWebView;
	private TextView mTitleText;
	private TextView mNoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		mTitleText = findViewById(com.taldatec.molpay.R.dimen.mol_select_wallet_height);
		mNoneText = findViewById(com.taldatec.molpay.R.dimen.mol_info_height);
		mWebView = findViewById(com.taldatec.molpay.R.dimen.mol_pagtogo_info);
		String url = getIntent().getStringExtra("url");
		Log.i("LK", "psc支付页面：" + url);
		mWebView.setOnTitleListener(new ProgressWebView.TitleListener() {
			@Override
			public void getTitle(String title) {
				mTitleText.setText(title);
			}
		});
		mWebView.setOnErrorListener(new ProgressWebView.ErrorListener() {

			@Override
			public void onError() {
				mNoneText.setText("URL loading failure");
			}
		});
		mWebView.setOnSuccListener(new ProgressWebView.SuccessListener() {

			@Override
			public void onSuccess() {
				BrowserActivity.this.setResult(1001);
				BrowserActivity.this.finish();
			}
		});
		mWebView.setOnFailedListener(new ProgressWebView.FailedListener() {

			@Override
			public void onFailed() {
				BrowserActivity.this.setResult(1002);
				BrowserActivity.this.finish();
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true after goBack consumes the key, so the activity stays open. With no
		// history, the activity is finished and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void doBack(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			this.finish();
		}
	}
}
