/*
 * A RemoteException for status codes that have no other mapping in throwParcelException;
 * toRuntimeException defers to rethrowFromSystemServer for an unchecked form.
 */
package rikka.appops;

import android.os.RemoteException;

public class ParcelRemoteException extends RemoteException {

    public ParcelRemoteException() {
        super();
    }

    public ParcelRemoteException(String message) {
        super(message);
    }

    public RuntimeException toRuntimeException() {
        return super.rethrowFromSystemServer();
    }
}
