package com.taldatec.sea.account.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content is the given layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
