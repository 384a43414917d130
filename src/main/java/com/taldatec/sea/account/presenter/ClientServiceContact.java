package com.taldatec.sea.account.presenter;

import com.taldatec.sea.account.db.QuestionInfo;

import java.util.List;

/**
 * Customer service: the questions a player asked, with their answers.
 */
public interface ClientServiceContact {

    interface IShowQuestionView {
        void onSuccess(List<QuestionInfo.QuestionsBean> list);

        void onFailed();

        void onNetError(String errorMessage);
    }

    interface IShowQuestionPresenter {
        void getQuestionList();
    }
}
