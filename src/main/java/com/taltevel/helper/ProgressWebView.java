/*
 * Wraps a JavaScript-enabled web view with a thin progress bar and four optional listeners. The
 * chrome client drives the bar and the title. The view client checks each page start's address for
 * a pay outcome and reports load errors of the page itself. Listeners are plain fields read when
 * each event comes, so they can be set or replaced after construction; a null listener drops its
 * event.
 */
package com.taltevel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A web view with a loading bar along its top. It tells its listeners the page title, a page that
 * failed to load, and a pay page's outcome: the pay server returns to an address with
 * "status=success" or "status=failed" in it.
 */
public class ProgressWebView extends WebView {

    public interface TitleListener {
        void getTitle(String title);
    }

    public interface ErrorListener {
        void onError();
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface FailedListener {
        void onFailed();
    }

    private final ProgressBar progressBar;
    private TitleListener titleListener;
    private ErrorListener errorListener;
    private SuccessListener succListener;
    private FailedListener failedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's own layout params take width, height, x and y, placing the bar at 0,0, full
        // width and 8px high.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100, shown again as soon as a new load reports less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.getTitle(title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked when a page starts, so the outcome fires as the return address arrives,
                // before its content loads; success is tested first, so an address with both
                // markers counts as success when a success listener is set.
                if (url.contains("status=success") && succListener != null) {
                    succListener.onSuccess();
                } else if (url.contains("status=failed") && failedListener != null) {
                    failedListener.onFailed();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from images, scripts and other sub-resources are ignored; only a failed
                // main page reaches the listener.
                if (request.isForMainFrame() && errorListener != null) {
                    errorListener.onError();
                }
            }
        });
    }

    public void setOnTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSuccListener(SuccessListener listener) {
        succListener = listener;
    }

    public void setOnFailedListener(FailedListener listener) {
        failedListener = listener;
    }
}
