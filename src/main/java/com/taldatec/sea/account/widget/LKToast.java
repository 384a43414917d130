/*
 * Shows a centered custom toast with a message and an optional success or failure icon, keeping
 * one toast at a time. The showText overloads turn their arguments into a duration and an icon
 * type and pass them to showToast. showToast calls initToast to cancel the previous toast and
 * build a new one, then sets the duration and icon and shows it. The current toast and its icon
 * view live in static fields shared by all callers, so each call replaces the last toast.
 */
package com.taldatec.sea.account.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;

public class LKToast extends Toast {
    private static LKToast toast;
    private static ImageView toast_img;

    private static final int TYPE_TRUE = 0;
    private static final int TYPE_FALSE = 1;
    /**
     * Means no icon is shown; initToast still inflates the error layout for this type, because
     * only TYPE_TRUE selects the ok layout.
     */
    private static final int TYPE_HIDE = -1;

    public LKToast(Context context) {
        super(context);
    }

    public static void showText(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT, TYPE_HIDE);
    }

    public static void showText(Context context, CharSequence text, boolean isSucceed) {
        showToast(context, text, Toast.LENGTH_SHORT, isSucceed ? TYPE_TRUE : TYPE_FALSE);
    }

    public static void showText(Context context, CharSequence text, int time) {
        showToast(context, text, time, TYPE_HIDE);
    }

    public static void showText(Context context, CharSequence text, int time, boolean isSucceed) {
        showToast(context, text, time, isSucceed ? TYPE_TRUE : TYPE_FALSE);
    }

    private static void showToast(Context context, CharSequence text, int time, int imgType) {
        initToast(context, text, imgType);
        // Any other value, such as a raw millisecond count, falls back to the short duration.
        if (time == Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        if (imgType == TYPE_HIDE) {
            toast_img.setVisibility(View.GONE);
        } else {
            if (imgType == TYPE_TRUE) {
                toast_img.setBackgroundResource(R.mipmap.lksea_account_success_logo);
            } else if (imgType == TYPE_FALSE) {
                toast_img.setBackgroundResource(R.mipmap.lksea_account_failed_logo);
            }
            toast_img.setVisibility(View.VISIBLE);
        }
        toast.show();
    }

    public static void initToast(Context context, CharSequence text, int imgType) {
        try {
            cancelToast();
            // Uses the application context so the static field keeps no reference to the calling
            // activity.
            toast = new LKToast(context.getApplicationContext());
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout;
            if (imgType == TYPE_TRUE) {
                layout = inflater.inflate(R.layout.lksea_ok_toast, null);
            } else {
                layout = inflater.inflate(R.layout.lksea_error_toast, null);
            }
            toast_img = layout.findViewById(R.id.toast_logo);
            TextView toast_text = layout.findViewById(R.id.toast_text);
            toast_text.setText(text);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        try {
            // Exceptions from the platform cancel and show are caught and dropped, so callers
            // never see them.
            super.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
