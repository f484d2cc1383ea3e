/*
 * Asks the service to register the caller as its audio settings controller when invoked.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

public class RegisterAsAudioSettingsControllerCall extends WHASAPIInvocation {
    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.registerAsAudioSettingsController();
    }
}
