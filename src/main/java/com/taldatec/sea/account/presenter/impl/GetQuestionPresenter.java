/*
 * Fetches the current player's list of submitted questions from a remote service and reports the
 * outcome to the view passed to the constructor. The request parameters come from the static
 * GameInfo fields, plus an MD5 signature of the player id. The callback separates the results: a
 * transport error goes to onNetError, code 1 with a non-empty question list goes to onSuccess, and
 * any other parsed reply goes to onFailed.
 */
package com.taldatec.sea.account.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.QuestionInfo;
import com.taldatec.sea.account.presenter.ClientServiceContact;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionPresenter implements ClientServiceContact.IShowQuestionPresenter {

  /**
   * The view that receives every outcome; it is set once, in the constructor.
   */
  ClientServiceContact.IShowQuestionView mView;

    public GetQuestionPresenter(ClientServiceContact.IShowQuestionView view){
        mView = view;
    }

    //获取我的问题列表
    @Override
    public void getQuestionList() {

        String playerId = GameInfo.playerId;
        String gameId = GameInfo.gameId;
        String gameRole = GameInfo.gameRole;
        String gameServer = GameInfo.gameServer;
        // The signature is the MD5 of the player id joined to a fixed suffix and is sent as the
        // MD5String parameter.
        String MD5String = MD5.getMD5(playerId+"MD5_SALT_PLACEHOLDER");
        String url = "http://appi.service.example/union_myz2/customer/listQueryGameQuestions.php?";
        // Sends a GET with gameId, playerId, gameRole, gameServer and the signature appended as
        // query parameters.
        OkHttpUtils.get().url(url)
                .addParams("gameId",gameId)
                .addParams("playerId",playerId)
                .addParams("gameRole",gameRole)
                .addParams("gameServer",gameServer)
                .addParams("MD5String",MD5String).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e.toString());
                mView.onNetError(e.toString());
            }

            @Override
            public void onResponse(final String response, int id) {
                Logger.i("网络数据 :" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 when "code" is missing or not a number, so such replies take
                    // the onFailed branch.
                    int code = object.optInt("code");
                    if (code == 1){
                        // The reply is parsed twice: org.json reads only the code, then fastjson
                        // maps the whole body onto QuestionInfo.
                        QuestionInfo questionInfo = JSON.parseObject(response, QuestionInfo.class);
                        List<QuestionInfo.QuestionsBean> questions = questionInfo.getQuestions();
                        // A missing or empty list is reported as a failure, so the view shows its
                        // empty tip rather than an empty list.
                        if (questions!= null && questions.size() > 0) {
                            mView.onSuccess(questions);
                        }else{
                            mView.onFailed();
                        }
                    }else{
                        mView.onFailed();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the view gets no callback
                    // at all.
                    Logger.e(e.toString());
                }
            }
        });

}
}
