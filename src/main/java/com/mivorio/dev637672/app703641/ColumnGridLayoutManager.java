package com.mivorio.dev637672.app703641;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager subclass that dynamically sets the number of columns during RecyclerView layout.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef;
    protected int columns;

    public ColumnGridLayoutManager(Context context, int columns) {
        super(context, columns);
        // Starts as an empty reference so computeSpanCount can call get() before attach and fall
        // back to the given count.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Remembers the last span count. Each later computation uses it as the minimum, so the
        // count never drops below it.
        columns = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        recyclerViewRef = new WeakReference<>(recyclerView);
        // Width is often still 0 at attach time. In that case the real count is set later by
        // ColumnLayoutListener.
        setSpanCount(computeSpanCount(columns));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);

        recyclerViewRef = new WeakReference<>(null);
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so it runs once for each deferral and does not
            // repeat on every layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager =
                    (GridLayoutManager) recyclerView.getLayoutManager();

            // Calls back through setSpanCount, which also updates columns.
            layoutManager.setSpanCount(computeSpanCount(columns));
        }
    }

    /**
     * Calculate the number of columns.  If the RecyclerView width is not yet known,
     *  postpone the calculation until that value is assigned and return the current
     *  assigned value;
     *
     * @param minColumns  Minimum number of columns
     * @return            Computed number of columns per row for this RecyclerView width
     */
    protected final int computeSpanCount(int minColumns) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            // No longer exist
            return minColumns;
        }

        // Width is 0 before the first layout pass.
        if (recyclerView.getWidth() == 0) {
            // Not calculated yet.  Post pone computation until actual value known:
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ColumnLayoutListener(recyclerView));
            return minColumns;
        }

        Context context = recyclerView.getContext();
        if (! ScreenUtils.isGridEnabled(context)) {
            return minColumns;
        }

        int smallestDiff = Integer.MAX_VALUE;
        int closestColumns = minColumns;
        // minColumns must be positive, or this divides by zero. Candidates run from minColumns to
        // minColumns + 8. For example, grid width 600 with minColumns 2 gives a target of 300. On
        // a 1000 px view: 2 columns give 500 (diff 200), 3 give 333 (diff 33), 4 give 250 (diff
        // 50, worse than 33, so the loop stops). The result is 3.
        int targetW = ScreenUtils.getGridWidth(context) / minColumns;
        int recyclerWidth = recyclerView.getWidth();
        int previousDiff = Integer.MAX_VALUE;
        for (int extraColumns = 0; extraColumns < 9; extraColumns++) {
            int actualColumns = extraColumns + minColumns;
            int actualColumnW = recyclerWidth / actualColumns;
            int actualDiff = Math.abs(actualColumnW - targetW);
            if (actualDiff < smallestDiff) {
                closestColumns = actualColumns;
                smallestDiff = actualDiff;
            } else if (actualDiff > previousDiff) {
                // This increases the column count, but has made a worse choice.  We are done.
                break;
            }
            previousDiff = actualDiff;
        }
        return closestColumns;
    }
}
