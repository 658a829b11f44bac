/*
 * Binder interface with a single callback that delivers a CallbackResult and may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    void onResult(CallbackResult result) throws RemoteException;
}
