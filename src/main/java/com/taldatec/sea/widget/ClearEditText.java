/*
 * Keeps a clear mark in the right compound-drawable slot while the field holds text. The view
 * listens to its own text changes to show or hide the mark. Lifting a finger over the right
 * padding, where the mark sits, empties the field, which fires the listener again and hides the
 * mark.
 */
package com.taldatec.sea.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taldatec.sea.utils.RTools;

/**
 * An EditText that shows a clear mark at its end while it holds text; tapping the mark empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable mClear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A resource id of 0 means the drawable isn't in the app; mClear then stays null and the
        // mark is never shown.
        int id = RTools.getDrawable(context, "lksea_ic_delete");
        if (id != 0) {
            mClear = context.getResources().getDrawable(id, context.getTheme());
            // The mark is a square 80% of the text size, e.g. 40px text gives a 32px mark; bounds
            // are needed because setCompoundDrawables draws at the bounds it is given.
            int size = (int) (getTextSize() * 0.8f);
            mClear.setBounds(0, 0, size, size);
        }
        addTextChangedListener(this);
        // Starts with the mark hidden.
        showClear(false);
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot (index 2) changes; left, top and bottom are passed back as they are.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClear : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release, only while the mark is shown, and only when x falls inside the
        // right padding, which holds the mark.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Emptying fires onTextChanged, which hides the mark; returning true keeps the tap
            // from the normal cursor handling.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The null check keeps the slot empty when the drawable wasn't found.
        showClear(mClear != null && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
