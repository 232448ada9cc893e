/*
 * Binder service side of the IAX2ServiceAPI: registers itself under the interface descriptor,
 * turns incoming transaction codes 1 to 5 into calls on the abstract IAX2Api methods, and writes
 * their results back into the reply parcel. Clients go through asInterface, which hands back this
 * object directly inside the same process and otherwise wraps the binder in IAX2ServiceProxy. The
 * numeric codes and the order in which each case reads and writes the parcels must stay in step
 * with the proxy.
 */
package com.velmeria.fonb.iax2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the IAX2ServiceAPI interface. The service side extends this class;
 * clients turn the IBinder they receive into an {@link IAX2Api} with {@link #asInterface(IBinder)}.
 */
public abstract class IAX2ServiceAPIStub extends Binder implements IAX2Api {

    public IAX2ServiceAPIStub() {
        // Attaching under the descriptor is what lets queryLocalInterface in asInterface find this
        // object when the caller shares the process.
        this.attachInterface(this, "com.velmeria.fonb.iax2.IAX2ServiceAPI");
    }

    /**
     * Wraps an IBinder as an IAX2Api. Note that this method does _not_ perform any sort of binding.
     *
     * @param obj The IBinder object passed to ServiceConnection#onServiceConnected(ComponentName, IBinder) by the service connecting.
     * @return The local IAX2Api if the binder lives in this process, otherwise a proxy to it. null if you pass null.
     */
    public static IAX2Api asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns an object only if attachInterface was called with this same
        // descriptor in this process; otherwise the result is null and the proxy path is taken.
        IInterface iin = obj.queryLocalInterface("com.velmeria.fonb.iax2.IAX2ServiceAPI");
        if (iin != null && iin instanceof IAX2Api) {
            return (IAX2Api) iin;
        } else {
            return new IAX2ServiceProxy(obj);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        switch (code) {
            // INTERFACE_TRANSACTION is the Binder request for the interface descriptor; it carries
            // no interface token, so no enforceInterface check is made here.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                break;
            }
            case 1: {
                // enforceInterface checks the token the proxy wrote with writeInterfaceToken and
                // throws if it names another interface, so a mismatched caller never reaches the
                // method.
                data.enforceInterface("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                boolean result = isRegistered();
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false; the proxy reads any
                // nonzero value as true.
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 2: {
                data.enforceInterface("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                register();
                reply.writeNoException();
                break;
            }
            case 3: {
                data.enforceInterface("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                // The single string argument is read in the same position the proxy wrote it,
                // right after the interface token.
                boolean result = dial(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 4: {
                data.enforceInterface("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                boolean result = hangUp();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 5: {
                data.enforceInterface("com.velmeria.fonb.iax2.IAX2ServiceAPI");
                unregister();
                reply.writeNoException();
                break;
            }
            default:
                // Unknown codes go to Binder's default handling, which returns false for codes it
                // does not recognise.
                handled = super.onTransact(code, data, reply, flags);
        }
        return handled;
    }
}
