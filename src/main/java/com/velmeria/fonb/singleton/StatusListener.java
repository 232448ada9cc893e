/*
 * Callback pair reporting readiness or failure, each with a message string.
 */
package com.velmeria.fonb.singleton;

public interface StatusListener {
    void onReady(String message);
    void onFailure(String message);
}
