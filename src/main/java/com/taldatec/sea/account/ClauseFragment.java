package com.taldatec.sea.account;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RTools;

public class ClauseFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton mClose;
    private WebView mWebView;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(getActivity(), "lksea_account_clause_webview");
    }

    @Override
    protected void initView(View rootView) {
        mClose = (ImageButton) rootView.findViewWithTag("lksea_close");
        mWebView = (WebView) rootView.findViewWithTag("lksea_webview");
    }

    @Override
    protected void initData() {
        AppEnvironment.Config config = AppEnvironment.getConfig();

        LKLog.d("clause url=" + config.clauseUrl);
        if (config.clauseUrl != null && !"".equals(config.clauseUrl)) {
            mWebView.loadUrl(config.clauseUrl);
        } else {
            LKLog.w("条款地址没有配置.");
            mInterface.onBackFragment();
        }
    }

    @Override
    protected void setListener(View rootView) {
        mClose.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (view.getTag().equals("lksea_close")) {
            mInterface.onBackFragment();
        }
    }
}
