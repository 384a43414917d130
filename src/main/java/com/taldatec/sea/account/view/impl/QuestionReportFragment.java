/*
 * Lets the player type a question and send it to the service. initData disables the submit button
 * and reads the last logged-in user from the local database on a worker thread; the result comes
 * back through mHandler and is stored in mUserInfo. A text watcher enables or disables the button
 * as the text becomes non-empty or empty. A click trims the text and either sends it through
 * reportQuestion or resets the form. reportQuestion signs the request with an MD5 of the account
 * and decides success from the reply's "result" field.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈
 */
public class QuestionReportFragment extends BaseFragment implements View.OnClickListener,TextWatcher {
    private Button mSubmit;
    private EditText mContent;
    private LinearLayout mSubmitArea;
    /**
     * Message code used by the worker thread to deliver the queried user to mHandler.
     */
    private static final int QUERY_SUCCESS = 1;
    private UserInfo mUserInfo;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, here the
     * UI thread, so mUserInfo is written on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS: //最后一次账户查询成功
                    // Until this message is handled, mUserInfo is null, and reportQuestion reads
                    // the account from it.
                    mUserInfo = (UserInfo) msg.obj;
                    Logger.i("查询到最后一次账户对象 :" + mUserInfo);
                    break;
            }
        }
    };

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_service_question;
    }

    @Override
    protected void initView(View rootView) {
        mSubmitArea = (LinearLayout) rootView.findViewById(R.id.submit_area);
        mSubmit = (Button) rootView.findViewById(R.id.lksea_service_submit);
        mContent = (EditText) rootView.findViewById(R.id.lksea_service_question_et);
    }

    @Override
    protected void initData() {
        // The button starts disabled; afterTextChanged enables it once text is entered.
        mSubmit.setEnabled(false);
        queryLastLoginAccount();
    }

    private void queryLastLoginAccount() {
        // The database query runs off the UI thread, and its result is posted back as a
        // QUERY_SUCCESS message rather than assigned here.
        new Thread() {
            public void run() {
                DBUtil util = DBUtil.getInstance(mActivity);
                UserInfo userInfo = util.queryLastTimeUser();
                Message message = Message.obtain();
                message.what = QUERY_SUCCESS;
                message.obj = userInfo;
                mHandler.sendMessage(message);
            }
        }.start();
    }


    @Override
    protected void setListener(View rootView) {
        mSubmitArea.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mContent.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lksea_service_submit) {
            // Text made only of spaces passes the watcher, since its length is above 0, but trims
            // to empty. For example, "   " enables the button, trims to "", and so takes the reset
            // branch.
            if (mSubmit.isEnabled()){
                String question = mContent.getText().toString().trim();
                if (!TextUtils.isEmpty(question)){
                    reportQuestion();
                }else{
                    Toast.makeText(mActivity,R.string.lksdk_fill_problem, Toast.LENGTH_SHORT).show();
                    // Clearing the field also fires afterTextChanged, which disables the button as
                    // well; the calls below repeat that result.
                    mContent.setText("");
                    mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                    mSubmit.setTextColor(0xFFFFFFFF);
                    mSubmit.setEnabled(false);
                }
            }

        }else if (v.getId() == R.id.submit_area){
            // Tapping the surrounding area focuses the input and toggles the soft keyboard.
            mContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void reportQuestion() {
        String playerId = GameInfo.playerId;
        String playerAccount = mUserInfo.getAccount();
        String gameRole = GameInfo.gameRole;
        String gameId = GameInfo.gameId;
        String gameServer = GameInfo.gameServer;
        String contentText = mContent.getText().toString().trim();
        // This request is signed with the MD5 of the account, not of the player id as in the list
        // request, joined to the same kind of fixed suffix.
        String md5 = MD5.getMD5(playerAccount + "MD5_SALT_PLACEHOLDER");
        Logger.i("playerId:" + playerId);
        Logger.i("playerAccount:" + playerAccount);
        Logger.i("gameRole:" + gameRole);
        Logger.i("gameId:" + gameId);
        Logger.i("gameServer:" + gameServer);
        Logger.i("questionText:" + contentText);
        Logger.i("MD5String :" + md5);

        String url = "http://appi.service.example/union_myz2/customer/insertQuestionFromClient.php?";
        Logger.i("提交地址："+url);
        // Every field, the question text included, is sent as a query parameter of a GET request.
        OkHttpUtils.get().url(url).addParams("playerId",playerId)
                .addParams("playerAccount", playerAccount)
                .addParams("gameRole", gameRole)
                .addParams("gameId",gameId)
                .addParams("gameServer",gameServer)
                .addParams("questionText",contentText)
                .addParams("MD5String",md5).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e.toString());
                // On a network error the button turns grey but stays enabled and the text is kept,
                // so the player can tap again to retry.
                Toast.makeText(mActivity,R.string.lksdk_net_exception,Toast.LENGTH_SHORT).show();
                mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("网络数据："+response);
                try {
                    // optString yields "" when "result" is missing, which falls through to the
                    // failure branch.
                    String result = new JSONObject(response).optString("result");
                    Logger.i("result :" +result);
                    if ("1".equals(result)){
                        Toast.makeText(mActivity,R.string.lksdk_has_reported,Toast.LENGTH_SHORT).show();
                        // On success the field is cleared and the button is greyed and disabled
                        // until new text is typed.
                        mContent.setText("");
                        mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                        mSubmit.setEnabled(false);
                    }else{
                        // A rejected submission keeps the text and leaves the button enabled, so
                        // it can be sent again.
                        Toast.makeText(mActivity,R.string.lksdk_report_failed,Toast.LENGTH_SHORT).show();
                        mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the button and the text
                    // stay as they were.
                    Logger.e(e.toString());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button state follows the untrimmed length, so any character, including a space,
        // enables it.
        if (s.length() > 0){
            mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_bg));
            mSubmit.setTextColor(0xFFFFFFFF);
            mSubmit.setEnabled(true);
        }else if (s.length() <= 0){
            mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
            mSubmit.setTextColor(0xFFFFFFFF);
            mSubmit.setEnabled(false);
        }
    }
}
