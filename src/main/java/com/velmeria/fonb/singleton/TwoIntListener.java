package com.velmeria.fonb.singleton;

/**
 * Delivers a picked time: hour of day and minute.
 */
public interface TwoIntListener {
    void onPair(int hourOfDay, int minute);
}
