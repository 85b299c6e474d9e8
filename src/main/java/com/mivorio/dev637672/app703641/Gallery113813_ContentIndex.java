/*
 * A process-wide counter: each call returns the current value and then increments it.
 * Synchronization keeps two threads from receiving the same number.
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;

/**
 * Hands out a unique index to each gallery screen of the process: 0, 1, 2 ...
 */
public final class Gallery113813_ContentIndex {
    private static int nextIndex = 0;

    private Gallery113813_ContentIndex() {
    }

    public static synchronized int obtainIndex(Activity activity) {
        return nextIndex++;
    }
}
