package com.velmeria.fonb.ui;

/**
 * Single-method callback that receives one string result.
 */
public interface ResultCallback2 {
    void onResult(String str);
}
