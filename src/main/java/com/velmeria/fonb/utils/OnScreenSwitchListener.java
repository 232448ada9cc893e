package com.velmeria.fonb.utils;

/*
 * Receives notifications about screen switches in a RealViewSwitcher.
 */
public interface OnScreenSwitchListener {

    /**
     * Notifies listeners about the new screen. Runs on UI thread.
     */
    void onScreenSwitched(final int screen);

}
