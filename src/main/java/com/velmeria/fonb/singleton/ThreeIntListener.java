package com.velmeria.fonb.singleton;

/**
 * Delivers a picked date: year, month (1 to 12) and day.
 */
public interface ThreeIntListener {
    void onValues(int year, int month, int day);
}
