/*
 * Shows a web page whose address is read from the app's metadata under the "TaldatecTerms" key,
 * with the WebView's built-in zoom controls turned on. The exit button swaps this fragment for an
 * EmailRegistFragment in the activity's container view.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.common.AppEnviroment;

public class WebFragment extends BaseFragment implements View.OnClickListener {
    private WebView mWebView;
    private ImageButton mExitBtn;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lk_web;
    }

    @Override
    protected void initView(View rootView) {
        mWebView = (WebView) rootView.findViewById(R.id.wb);
        mExitBtn = (ImageButton) rootView.findViewById(R.id.loginmain_exit);
    }

    @Override
    protected void initData() {
        // The page address is whatever value the app's metadata holds under this key.
        String URL = AppEnviroment.getInstance().getMeteDataByKey(mActivity, "TaldatecTerms");
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(URL);

    }

    @Override
    protected void setListener(View rootView) {
        mExitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The replacement is committed without being added to the back stack, so pressing back
        // does not return to this page.
        if (v.getId() == R.id.loginmain_exit){
            EmailRegistFragment emailRegistFragment = new EmailRegistFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, emailRegistFragment);
            transaction.commit();
        }
    }

}
