/*
 * Drives a countdown on a verification-code button. While it runs, the button is unclickable and
 * shows the remaining seconds followed by a caller-given message; when it finishes, the button
 * becomes clickable again with a retry label and its normal background.
 */
package com.taldatec.sea.account.widget;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.taldatec.sea.R;

public class MyCountDownTimer extends CountDownTimer {
    private Button btn;
    private String content;

    public MyCountDownTimer(Button btn, long millisInFuture, long countDownInterval, String msg) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        content = msg;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59500 ms left shows "59" followed by content.
        btn.setText(millisUntilFinished / 1000 + content);
        SpannableString spannableString = new SpannableString(btn.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // Colors only the seconds digits white, because the span length equals their digit count,
        // for example 2 for 59.
        spannableString.setSpan(span, 0,String.valueOf(millisUntilFinished / 1000).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(spannableString);
        btn.setBackgroundResource(R.drawable.lksea_shape_btn_grey_bg);
        btn.setAllCaps(false);
    }

    @Override
    public void onFinish() {
        btn.setText(R.string.lksea_againverfication);
        btn.setClickable(true);
        btn.setBackgroundResource(R.drawable.lksea_shape_btn_bg);
    }

}
