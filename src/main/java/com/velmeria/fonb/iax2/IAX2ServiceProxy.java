/*
 * Client side of the IAX2ServiceAPI across processes: each method packs the interface token and
 * any argument into a parcel, sends it with a numeric code through the held IBinder, and unpacks
 * the reply. The codes 1 to 5 and the parcel layout match the switch in
 * IAX2ServiceAPIStub.onTransact. isRegistered and dial hide RemoteException from their callers by
 * rethrowing it unchecked. register, hangUp and unregister let it propagate. Every call obtains
 * two parcels and recycles both in a finally block, whatever the outcome.
 */
package com.velmeria.fonb.iax2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The proxy class for the API of the IAX2Service. For more details about this, check out
 * the {@link com.velmeria.fonb.iax2.IAX2ServiceAPIStub} documentation.
 */
class IAX2ServiceProxy implements IAX2Api {
    /**
     * Remote binder handed over by asInterface; all transactions go through it.
     */
    private IBinder mRemote;

    IAX2ServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder asBinder() {
        return mRemote;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRegistered() {
        // The outer try exists only to catch RemoteException from transact or readException and
        // pass it through rethrow, so callers see no checked exception.
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean _result = false;
            try {
                _data.writeInterfaceToken("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                mRemote.transact(0x1, _data, _reply, 0);
                // readException rethrows any exception the service wrote into the reply; the stub
                // writes writeNoException before its result, so on success the next read is the
                // result.
                _reply.readException();
                // The stub writes 1 for true and 0 for false, so for example a reply of 1 yields
                // true.
                _result = 0 != _reply.readInt();
            } finally {
                // Both parcels go back to the pool even when transact throws, which is why
                // recycling sits in finally rather than after the read.
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        } catch (RemoteException e) {
            throw IAX2ServiceProxy.<RuntimeException>rethrow(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void register() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.velmeria.fonb.iax2.IAX2ServiceAPI");
            // No result is read back: the stub's case 2 writes only the no-exception marker.
            mRemote.transact(0x2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean dial(String uri) {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean _result = false;
            try {
                _data.writeInterfaceToken("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                // Written after the token because the stub's case 3 calls readString immediately
                // after enforceInterface.
                _data.writeString(uri);
                mRemote.transact(0x3, _data, _reply, 0);
                _reply.readException();
                _result = 0 != _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        } catch (RemoteException e) {
            throw IAX2ServiceProxy.<RuntimeException>rethrow(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hangUp() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
            _data.writeInterfaceToken("com.velmeria.fonb.iax2.IAX2ServiceAPI");
            mRemote.transact(0x4, _data, _reply, 0);
            _reply.readException();
            _result = 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregister() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.velmeria.fonb.iax2.IAX2ServiceAPI");
            mRemote.transact(0x5, _data, _reply, 0);
            // Only the exception marker is checked; the stub's case 5 writes no result.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic type erasure makes the cast unchecked at runtime, so the original
        // RemoteException is thrown as is while the compiler treats T as RuntimeException at the
        // call sites. The declared return type lets callers write throw rethrow(e), which
        // satisfies the compiler that the method ends there.
        throw (T) thrown;
    }

}
