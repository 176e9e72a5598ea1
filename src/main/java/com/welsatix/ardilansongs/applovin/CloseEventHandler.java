package com.welsatix.ardilansongs.applovin;

/**
 * Told when an interstitial is over (closed, failed to show, or none was ready), so the screen
 * can go on with what the user asked for.
 */
public interface CloseEventHandler {
    void onAdClose();
}
