/*
 * A one-method interface, so a lambda or method reference can implement it.
 */
package com.velmeria.fonb.ui;

/**
 * Single-method callback that receives the number chosen on the transfer screen.
 */
public interface NumberCallback {
    void onResult(String number);
}
