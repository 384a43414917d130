/*
 * A dialog with no title, whose layout is looked up by name. Its confirm and cancel buttons report
 * to an OnLeaveListener and then close the dialog. The button ids are resolved once in init and
 * compared in onClick.
 */
package com.taldatec.sea.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldatec.sea.utils.RTools;

public class LeaveDialog extends Dialog implements View.OnClickListener {

	private OnLeaveListener listener;
	private TextView tv;
	private int ok, cancel;
	
	/**
	 * Builds a plain dialog without the layout, ids or listener that the two-argument constructor
	 * sets up.
	 */
	public LeaveDialog(Context context) {
		super(context);
	}
	
	public LeaveDialog(Context context, OnLeaveListener listener) {
		super(context);
		init(context);
		this.listener = listener;
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RTools.getLayout(context, "lksea_widget_leave_dialog"));
		ok = RTools.getId(context, "bt_ok");
		cancel = RTools.getId(context, "bt_cancel");
		tv = findViewById(RTools.getId(context, "tv_quit_title"));
		findViewById(ok).setOnClickListener(this);
		findViewById(cancel).setOnClickListener(this);
	}

	/**
	 * Sets the title text view found in init.
	 */
	public void setTips(String msg) {
		tv.setText(msg);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click that is not on the ok button counts as cancel. The dialog closes either way.
		if (id == ok) listener.onConfirm();
		else listener.onCancel();
		dismiss();
	}

	public interface OnLeaveListener {
		public void onConfirm();
		public void onCancel();
	}

}
