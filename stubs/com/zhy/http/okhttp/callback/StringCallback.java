/*
 * Replacement for okhttp-utils' StringCallback (see com.zhy.http.okhttp.OkHttpUtils): both methods
 * run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** the request failed, or the server answered with a code outside 200-299 */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
