/*
 * Holds the ad sizes that callers pass to AdManager.loadAd; CONTENT is the only one.
 */
package com.mivorio.dev637672.app703641;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdSize {
        CONTENT
    }
}
