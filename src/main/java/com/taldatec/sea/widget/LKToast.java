/*
 * Shows a toast with a custom layout, centred on screen, with an optional success or failure icon.
 * Only one LKToast is kept, in a static field. Each showToast cancels the previous toast, builds a
 * new one through initToast and then sets the icon and duration. The static context and icon view
 * are replaced on every call.
 */
package com.taldatec.sea.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.utils.RTools;

public class LKToast extends Toast {

	private static final int TYPE_TRUE = 0;
	private static final int TYPE_FALSE = 1;
	private static final int TYPE_HIDE = -1;

	private static Context mContext;
	private static LKToast toast;
	private static ImageView toast_img;

	private LKToast(Context context) {
		super(context);
		mContext = context;
	}

	public static void showText(Context context, CharSequence msg) {
		showToast(context, msg, Toast.LENGTH_SHORT, TYPE_HIDE);
	}

	public static void showText(Context context, CharSequence msg,
			boolean enable) {
		showToast(context, msg, Toast.LENGTH_SHORT,
				enable ? TYPE_TRUE : TYPE_FALSE);
	}

	public static void showText(Context context, CharSequence msg, int time) {
		showToast(context, msg, time, TYPE_HIDE);
	}

	public static void showText(Context context, CharSequence msg, int time,
			boolean enable) {
		showToast(context, msg, time, enable ? TYPE_TRUE : TYPE_FALSE);
	}

	private static void showToast(Context context, CharSequence msg, int time,
			int type) {
		// Must run first, because it replaces toast and toast_img, which the following lines use.
		initToast(context, msg, type);
		toast.setDuration(time);
		if (type == TYPE_HIDE) {
			// TYPE_HIDE hides the icon, so only the text shows.
			toast_img.setVisibility(View.GONE);
		} else {
			if (type == TYPE_TRUE)
				toast_img.setBackgroundResource(RTools.getDrawable(mContext,"lksea_widget_success_icon"));
			else if(type == TYPE_FALSE)
				toast_img.setBackgroundResource(RTools.getDrawable(mContext,"lksea_widget_failed_icon"));
			toast_img.setVisibility(View.VISIBLE);
		}
		toast.show();
	}

	private static void initToast(Context context, CharSequence text, int type) {
		mContext=context;
		// Any exception is printed and swallowed, and showToast then goes on with whatever toast
		// and toast_img hold.
		try {
			cancelToast();
			toast = new LKToast(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = null;
			// Only TYPE_TRUE uses the ok layout; TYPE_FALSE and TYPE_HIDE both use the error
			// layout.
			if (type == TYPE_TRUE)
				layout = inflater.inflate(RTools.getLayout(mContext,"lksea_widget_toast_ok"), null);
			else
				layout = inflater.inflate(RTools.getLayout(mContext,"lksea_widget_toast_error"), null);
			toast_img = layout.findViewById(RTools.getId(mContext,"toast_logo"));
			TextView toast_text = layout.findViewById(RTools.getId(mContext,"toast_text"));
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
		super.cancel();
	}

	@Override
	public void show() {
		super.show();
	}

}
