package com.selvatra.cdb.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming within MIN_CLICK_INTERVAL of the last accepted one,
 * so a double tap does not run the action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
