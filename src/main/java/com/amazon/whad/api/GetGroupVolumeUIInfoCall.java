/*
 * Asks the service binder for group volume UI info, with no arguments, and passes the returned
 * object straight to the callback stored at construction.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

class GetGroupVolumeUIInfoCall extends WHASAPIInvocation {

    private final GetGroupVolumeUIInfoCallback mCallback;

    public GetGroupVolumeUIInfoCall(final GetGroupVolumeUIInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI binder) throws RemoteException {
        final GroupVolumeUIInfo groupVolumeUIInfo = binder.getGroupVolumeUIInfo();
        mCallback.onGroupVolumeUIInfo(groupVolumeUIInfo);
    }
}
