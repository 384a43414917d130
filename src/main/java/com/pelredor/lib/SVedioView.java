/*
 * A VideoView with nothing added, usable from XML layouts through its two-argument constructor.
 */
package com.pelredor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The cut-scene's video.
 */
public class SVedioView extends VideoView {

    public SVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
