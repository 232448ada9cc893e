package com.velmeria.fonb.singleton;

/**
 * Delivers three ints together: width, height and framesize.
 */
public interface ThreeIntListener {
    void onValues(int width, int height, int framesize);
}
