/*
 * Presenter for the user-center main screen that starts a database lookup of the last logged-in
 * user on the shared thread pool.
 */
package com.taldatec.sea.usercenter.presenter.impl;

import android.content.Context;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.usercenter.presenter.ICenterMainPresenter;
import com.taldatec.sea.usercenter.view.ICenterMainView;

public class CenterMainPresenter implements ICenterMainPresenter {

    ICenterMainView mView;

    public CenterMainPresenter(ICenterMainView view) {
        mView = view;
    }

    @Override
    public void queryCurrentUser(final Context appContext) {
        // The query runs on ThreadPoolManager.EXECUTOR, so queryCurrentUser returns at once
        // without waiting for it.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance(appContext).queryLastTimeUser();
            }
        });
    }
}
