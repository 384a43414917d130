/*
 * Subclasses supply a layout id and three setup steps. onCreate calls them once in a fixed order,
 * so initData can rely on views found in initView and on listeners set in setListener.
 */
package com.taldatec.sea.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The SDK's screens: the layout is set, then initView, setListener and initData run in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Both fields hold this activity and are set in onCreate before any subclass step runs.
     */
    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Must come before initView; otherwise obtainView finds nothing and returns null.
        setContentView(getLayoutId());
        initView();
        setListener();
        initData();
    }

    public View obtainView(int id) {
        return findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();
}
