package com.quarerio.dslr4k.pro.ui.click;

import android.view.View;

/**
 * Helps to collapse more click events into single invocation, or distinguish between single- or
 * double-click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * The check runs 300 ms after the first click and reports a double click when the latest click
     * came more than 1 ms after it. Example: clicks at 0 and 120 ms leave 180 ms, below 299, so
     * onDoubleClick fires.
     */
    private static final int TIMEOUT_TIME = 300;
    private static final int MIN_CTA_DISTANCE = 1;

    private boolean clickPending;
    private long firstClickTime;
    private long lastClickTime;

    @Override
    public void onClick(final View v) {

        // Updated on every click, even while a check is pending, so the check measures from the
        // latest click; three quick clicks still give one onDoubleClick.
        lastClickTime = System.currentTimeMillis();

        // Only the first click of a burst posts a check.
        if (!clickPending) {
            // save first click time
            firstClickTime = lastClickTime;
            // mark click pending
            clickPending = true;
            // post delayed runnable which then determines what action is triggered
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    long distanceMs = System.currentTimeMillis() - lastClickTime;
                    if (distanceMs < TIMEOUT_TIME - MIN_CTA_DISTANCE) {
                        onDoubleClick(v);
                    } else {
                        onSingleClick(v);
                    }
                    // mark click done
                    clickPending = false;
                }
            }, TIMEOUT_TIME);
        }
    }

    public abstract void onSingleClick(View view);

    public abstract void onDoubleClick(View view);
}
