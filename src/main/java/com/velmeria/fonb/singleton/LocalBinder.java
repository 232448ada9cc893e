/*
 * Android Binder subclass holding a private token initialized to null.
 */
package com.velmeria.fonb.singleton;

import android.os.Binder;

public class LocalBinder  extends Binder {

    private String token = null;

    public LocalBinder() {
    }

}
