/*
 * RecyclerView that drops its adapter once it leaves the window, so it no longer holds that
 * adapter after detaching.
 */
package com.mivorio.dev637672.app703641;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// Detaches the adapter when the recycler view gets detached from the window.
//
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true also removes and recycles the views currently shown.
        swapAdapter(null, true);
    }
}
