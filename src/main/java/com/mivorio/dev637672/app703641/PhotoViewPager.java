/*
 * Adds one public hook to ViewPager's touch-interception step and leaves the rest of the pager
 * unchanged.
 */
package com.mivorio.dev637672.app703641;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that lets interceptListener see each touch first: while it returns true, the pager
 * does not take the touch from its page.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Public and nullable: null restores plain ViewPager behaviour. The listener receives the
     * pager itself as its view.
     */
    public View.OnTouchListener interceptListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptListener != null && interceptListener.onTouch(this, event)) {
            // Returning false from interception leaves the event with the page. The listener sees
            // every intercept call, ACTION_DOWN included.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
