/*
 * Animates a 40 by 40 square across the loading layout. Prepare must run first to add the square.
 * Start then posts a main-thread loop that moves it every 50 ms.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * What the loading screen shows while the game loads: a square that runs to and fro across the
 * loading area until the screen goes.
 */
class STinyGame {
    public Handler hMainHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout area;
    private View runner;
    /**
     * Pixels moved per frame. The sign gives the direction and flips at either edge.
     */
    private int step = 8;

    public void Prepare(Context context, Window window, RelativeLayout layout, TextView commentView) {
        area = layout;
        runner = new View(context);
        runner.setBackgroundColor(Color.rgb(255, 200, 0));
        area.addView(runner, new RelativeLayout.LayoutParams(40, 40));
    }

    public void Start() {
        hMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the loop for good once the square has left the window, for example when the
                // loading screen closes.
                if (!runner.isAttachedToWindow()) {
                    return;
                }
                RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) runner.getLayoutParams();
                // Reverses before a move that would leave the area. With width 400 and margin 360,
                // a step of 8 gives 368 + 40 > 400, so the square turns back.
                if (at.leftMargin + step < 0 || at.leftMargin + step + at.width > area.getWidth()) {
                    step = -step;
                }
                at.leftMargin += step;
                // Recentres the square vertically every frame, so it follows changes in the area's
                // height.
                at.topMargin = (area.getHeight() - at.height) / 2;
                runner.setLayoutParams(at);
                hMainHandler.postDelayed(this, 50);
            }
        });
    }
}
