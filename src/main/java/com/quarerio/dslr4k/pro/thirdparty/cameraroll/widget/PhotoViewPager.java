/*
 * A ViewPager for photo pages that keeps working when the base class throws while deciding whether
 * to take over a touch gesture.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Ignores exceptions thrown while intercepting touch events
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            // Returning false leaves the event to the child views instead of letting the pager
            // start a swipe.
            return false;
        }
    }
}
