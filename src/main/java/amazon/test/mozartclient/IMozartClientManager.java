/*
 * Declares a remote interface whose one declared call, update, may throw RemoteException.
 */
package amazon.test.mozartclient;

import android.os.IInterface;
import android.os.RemoteException;

public
interface IMozartClientManager
    extends
        IInterface {

    void
    update(final String p0, final String p1) throws RemoteException;
}
