package com.velmeria.fonb.singleton;

import java.util.ArrayList;

public interface CallListener {
    void onMessage(String message);
    /**
     * Raw ArrayList, so elements arrive untyped and callers must cast them.
     */
    void onCallsUpdated(ArrayList activeCalls);
    void onCallsCleared(ArrayList activeCalls);
    /**
     * Called once by ServerClient's poll when calls exist; shows them as an update unless overridden.
     */
    default void onActiveCalls(ArrayList activeCalls) {
        onCallsUpdated(activeCalls);
    }
}
