/*
 * Forwards update calls to a remote service held in mService, tracing each call and reporting the
 * outcome as an int status code.
 */
package amazon.test.mozartclient;

import android.os.RemoteException;
import android.os.Trace;
import android.util.Log;

public
class MozartClient {
    protected
    IMozartClientManager
        mService;
    private static final String TAG;

    static {
        TAG = "MozartClient";
    }

    /**
     * Returns 0 on success, 1101 when no service is set and 1102 when the remote call throws; the
     * null check runs before beginSection, so endSection always closes a section that was opened.
     */
    public int update(final String message, final String data) {
        if ( mService == null ) {
            return 1101;
        }
        else {
            try {
                Trace.beginSection("update");
                mService.update(message, data);
                return 0;
            }
            catch ( RemoteException e ) {
                Log.e(MozartClient.TAG, "RemoteException on update", e);
                return 1102;
            }
            finally {
                Trace.endSection();
            }
        }
    }
}
