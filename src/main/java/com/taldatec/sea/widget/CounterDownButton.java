/*
 * A button that counts down for 60 seconds after start, is disabled meanwhile and shows the
 * seconds left. When the timer finishes, or cancle is called, it shows the "send again" text and
 * is enabled again. Button texts come from string resources looked up by name through RTools.
 */
package com.taldatec.sea.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.taldatec.sea.utils.RTools;

/**
 * 计时Button
 */
public class CounterDownButton extends Button {

    private Context     mContext;
    private CounterDown counterDown;
    /**
     * True between start and either onFinish or cancle, so callers can see whether a countdown is
     * in progress.
     */
    public  boolean     isRunning = false;
    
    public CounterDownButton(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public CounterDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CounterDownButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    private void init() {
        // A 60000 ms countdown that ticks every 1000 ms; the same timer object is restarted on
        // each start.
        counterDown = new CounterDown(60 * 1000, 1000);
    }

    public void start() {
        if (null != counterDown) {
            counterDown.start();
            isRunning = true;
        }
        setEnabled(false);
    }
    
    public void cancle() {
        if (null != counterDown) {
            counterDown.cancel();
            isRunning = false;
        }
        setText(mContext.getResources().getString(RTools.getString(mContext,"lksea_send_again")));
        setEnabled(true);
    }
    
    private class CounterDown extends CountDownTimer {

        public CounterDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setText(mContext.getResources().getString(RTools.getString(mContext,"lksea_send_again")));
            setEnabled(true);
            isRunning = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String format = mContext.getResources().getString(RTools.getString(mContext,"lksea_second_after_send_again"));
            // Integer division drops the fraction: 59400 ms left gives 59, which is put into the
            // resource's format string.
            setText(String.format(format, millisUntilFinished / 1000));
        }
        
    }
}
