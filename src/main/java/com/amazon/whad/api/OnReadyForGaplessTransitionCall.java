/*
 * Holds request, message and audio content identifiers and forwards them to
 * onReadyForGaplessTransition when invokeWHAS runs against the service interface.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

public class OnReadyForGaplessTransitionCall extends WHASAPIInvocation {
    private final String mMessageId;
    private final String mRequestId;
    private final String mAudioContentId;

    /**
     * The constructor takes requestId before messageId, which is the order the service call uses,
     * not the order the fields are declared.
     */
    public OnReadyForGaplessTransitionCall(final String requestId, final String messageId,
                                           final String audioContentId) {
        mMessageId = messageId;
        mRequestId = requestId;
        mAudioContentId = audioContentId;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.onReadyForGaplessTransition(mRequestId, mMessageId, mAudioContentId);
    }
}
