package com.velmeria.fonb.singleton;

/**
 * Delivers a width and height pair in one call.
 */
public interface TwoIntListener {
    void onPair(int width, int height);
}
