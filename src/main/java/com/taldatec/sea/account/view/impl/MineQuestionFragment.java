/*
 * Shows the player's submitted questions and reloads them each time the page becomes visible. On
 * becoming visible, the fragment hides the empty tip, shows a loading panel and asks a
 * GetQuestionPresenter for the list. The presenter answers through onSuccess, onFailed or
 * onNetError, and each of these hides the loading panel before filling the list, showing the empty
 * tip, or showing a network-error toast.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.adapter.QuestionAdapter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.QuestionInfo;
import com.taldatec.sea.account.presenter.ClientServiceContact;
import com.taldatec.sea.account.presenter.impl.GetQuestionPresenter;

import java.util.List;

/**
 *      我的问题 fragment
 */
public class MineQuestionFragment extends BaseFragment implements ClientServiceContact.IShowQuestionView {
    private TextView mEmptyTip;
    private ListView mListView;
    private QuestionAdapter mAdapter;
    private RelativeLayout mLoading;
    private List<QuestionInfo.QuestionsBean> mList;
    private GetQuestionPresenter mPresenter;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // A new presenter is created each time the page becomes visible, so every switch to
            // this page sends a fresh request.
            mPresenter = new GetQuestionPresenter(this);
            // Hides the empty tip left by an earlier failed load while the new request runs.
            mEmptyTip.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mPresenter.getQuestionList();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.lksea_service_minequestion;
    }

    @Override
    protected void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.list);
        mLoading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        mEmptyTip = (TextView) rootView.findViewById(R.id.question_tip);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void setListener(View rootView) {

    }

    @Override
    public void onSuccess(List<QuestionInfo.QuestionsBean> list) {
        mLoading.setVisibility(View.GONE);
        // A new adapter replaces whatever rows an earlier load showed.
        mAdapter = new QuestionAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onFailed() {
        mLoading.setVisibility(View.GONE);
        mEmptyTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetError(String errorMessage) {
        // A network error leaves the list or tip from the previous load on screen and only shows a
        // toast.
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity,R.string.lksdk_net_exception,Toast.LENGTH_SHORT).show();
    }

}
