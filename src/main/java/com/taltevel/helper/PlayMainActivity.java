/*
 * Runs one payment as a short-lived activity. onCreate copies the player and role from User into
 * the pay library's params, posts the order to the pre-pay address, and on a good answer opens the
 * returned pay page in BrowserActivity. onActivityResult turns the page's result codes into this
 * activity's own and finishes. Each failure goes through failed, which sets the failure result
 * with its reason and finishes. The cancel result is set first, so finishing without a later
 * result reports cancel.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.taldatec.molpay.utils.MoLParams;
import com.taldatec.molpay.utils.PrePayInfoWithMoL;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.Call;

/**
 * MOL pay: sends the order to the MOL pre-pay server, shows the pay page it answers with in
 * BrowserActivity, and returns the outcome to the caller: 11 paid, 22 failed (the reason in
 * "molData1"), 33 cancelled.
 */
public class PlayMainActivity extends Activity {
	private static final int PAY_SUCCESS = 11;
	private static final int PAY_FAILED = 22;
	private static final int PAY_CANCEL = 33;
	/**
	 * Request code the pay page is started with.
	 */
	private static final int PAY_PAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		// leaving before the pay page answers cancels
		setResult(PAY_CANCEL, new Intent());
		// Copies the current player and role into the pay library's static params before the order
		// is built.
		MoLParams.channelUserId = User.channelUserId;
		MoLParams.channelId = User.channelId;
		MoLParams.gameId = User.gameId;
		MoLParams.serverId = User.serverId;
		MoLParams.roleId = User.roleId;
		MoLParams.channelVersion = User.channelVersion;
		Intent intent = getIntent();
		String amount = intent.getStringExtra("amount");
		// The same amount string fills both amount arguments.
		PrePayInfoWithMoL prePayInfo = new PrePayInfoWithMoL(this, intent.getStringExtra("productId"),
				intent.getStringExtra("productName"), intent.getStringExtra("productDesc"), amount, amount, "RSA",
				intent.getStringExtra("gameCustomInfo"), intent.getStringExtra("goodsNum"));
		String url = prePayInfo.getPrePayUrl();
		// A null or empty address fails at once, before any request.
		if (TextUtils.isEmpty(url)) {
			failed("no MOL pre-pay address");
			return;
		}
		OkHttpUtils.Builder request = OkHttpUtils.post().url(url);
		// Each pre-pay field goes out as a form parameter of the POST.
		for (Map.Entry<String, String> param : prePayInfo.getPrePayInfo().entrySet()) {
			request.addParams(param.getKey(), param.getValue());
		}
		// The answer arrives after onCreate has returned; the spinner stays until a callback fails
		// or opens the page.
		request.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				failed("MOL pre-pay failed: " + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				Logger.i("MOL pre-pay: " + response);
				JSONObject answer;
				try {
					answer = new JSONObject(response);
				} catch (Exception e) {
					failed("MOL pre-pay answer unreadable");
					return;
				}
				// A missing or non-numeric code reads as -1; any code but 0 fails, with msg as the
				// reason, or "" when msg is absent.
				if (answer.optInt("code", -1) != 0) {
					failed(answer.optString("msg"));
					return;
				}
				Intent page = new Intent(PlayMainActivity.this, BrowserActivity.class);
				// A missing payUrl gives the page an empty address.
				page.putExtra("url", answer.optString("payUrl"));
				startActivityForResult(page, PAY_PAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 and 1002 are the page's success and failure codes; any other code keeps the cancel
		// result set in onCreate.
		if (resultCode == 1001) {
			setResult(PAY_SUCCESS, new Intent());
		} else if (resultCode == 1002) {
			setResult(PAY_FAILED, new Intent().putExtra("molData1", "MOL payment failed"));
		}
		finish();
	}

	/**
	 * Callers return right after this.
	 */
	private void failed(String reason) {
		Logger.e(reason);
		setResult(PAY_FAILED, new Intent().putExtra("molData1", reason));
		finish();
	}
}
