/*
 * An ImageView that calls OnClickFastListener when it is clicked five times within 1.5 seconds. It
 * keeps a sliding window of the last five click times and compares the newest with the oldest.
 */
package com.taldatec.sea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 连续点击Logo响应事件
 * 
 */
public class LogoView extends ImageView implements View.OnClickListener {

	private OnClickFastListener mClickFastListener;
	
	private int size = 5;
	private long clicks[];
	private Context cxt;
	
	public LogoView(Context context) {
		super(context);
		cxt = context;
		setOnClickListener(this);
		clicks = new long[size];
	}

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
		setOnClickListener(this);
		clicks = new long[size];
	}

	public LogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cxt = context;
		setOnClickListener(this);
		clicks = new long[size];
	}

	@Override
	public void onClick(View v) {
		// Shifts the window left so the newest time can go in the last slot.
		for (int i = 0; i < size - 1; i++) {
			clicks[i] = clicks[i + 1];
		}
		clicks[size - 1] = System.currentTimeMillis();
		// Example: clicks at 0, 300, 600, 900 and 1200 ms give 1200 - 0 < 1500, so the listener
		// fires. Slots start at zero, so at least five real clicks are needed.
		if (clicks[size - 1] - clicks[0] < 1500) {
			if(null!=mClickFastListener){
				mClickFastListener.onClickfast();
			}
			// Clearing the window means the next trigger needs five new clicks.
			for (int i = 0; i < size; i++) {
				clicks[i] = 0;
			}
			return;
		}
	}

	public void setClickFastListener(OnClickFastListener listener) {
		mClickFastListener = listener;
	}

	public interface OnClickFastListener {
		public void onClickfast();
	}
}
