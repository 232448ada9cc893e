/*
 * Callback that receives a phone number and a name as one result.
 */
package com.velmeria.fonb.ui;

public interface ResultCallback {
    void onResult(String phone, String name);
}
