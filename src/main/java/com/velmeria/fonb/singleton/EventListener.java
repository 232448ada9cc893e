/*
 * Callbacks for status text, readiness, failures and warnings, each with a message.
 */
package com.velmeria.fonb.singleton;

public interface EventListener {
    void onStatus(String message);
    void onReady(String message);
    void onFailure(String message);
    void onWarning(String message);
}
