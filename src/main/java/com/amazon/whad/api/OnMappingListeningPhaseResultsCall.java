/*
 * Stores a phase number and a results string at construction and passes both unchanged to
 * onMappingListeningPhaseResults when invokeWHAS is given the service interface.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

class OnMappingListeningPhaseResultsCall extends WHASAPIInvocation {
    private final int mPhase;
    private final String mResults;

    public OnMappingListeningPhaseResultsCall(final int phase, final String results) {
        mPhase = phase;
        mResults = results;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.onMappingListeningPhaseResults(mPhase, mResults);
    }
}
