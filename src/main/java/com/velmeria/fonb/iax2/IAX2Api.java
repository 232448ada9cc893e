/*
 * Calls a client can make on the IAX2 service: checking and changing registration, placing a call
 * and hanging it up.
 */
package com.velmeria.fonb.iax2;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * IAX2 Service API, using AIDL
 */
public interface IAX2Api extends IInterface {

    public boolean isRegistered();

    public void register() throws RemoteException;

    /**
     * Returns whether a new call was started.
     */
    public boolean dial(String number);

    public boolean hangUp() throws RemoteException;

    public void unregister() throws RemoteException;

}
