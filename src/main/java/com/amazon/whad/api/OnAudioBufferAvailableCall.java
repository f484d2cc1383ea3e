/*
 * Captures an audio stream, its playback identifiers and a start offset at construction, and
 * forwards them all in one remote call when the invocation runs. The stream is wrapped in
 * ParcelableIAudioStream only at invocation time, not when the call is built; the identifiers and
 * the offset go through exactly as given, with no checks.
 */
package com.amazon.whad.api;

import amazon.speech.audio.IAudioStream;

import android.os.RemoteException;

/**
 * Hands an audio stream to the service, to be played from an offset.
 */
class OnAudioBufferAvailableCall extends WHASAPIInvocation {
    private final IAudioStream mStream;
    private final String mPlaybackSessionId;
    private final String mPlayerClientId;
    private final String mAudioContentId;
    private final String mMediaUri;
    /**
     * The offset is in nanoseconds and is forwarded as is; no unit conversion or range check
     * happens here.
     */
    private final long mOffsetInNano;

    OnAudioBufferAvailableCall(final IAudioStream stream, final String playbackSessionId,
                               final String playerClientId, final String audioContentId,
                               final String mediaUri, final long offsetInNano) {
        mStream = stream;
        mPlaybackSessionId = playbackSessionId;
        mPlayerClientId = playerClientId;
        mAudioContentId = audioContentId;
        mMediaUri = mediaUri;
        mOffsetInNano = offsetInNano;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // A null stream is passed on as null.
        whasAPI.onAudioBufferAvailable(mStream != null ? new ParcelableIAudioStream(mStream) : null, mPlaybackSessionId,
                mPlayerClientId, mAudioContentId, mMediaUri, mOffsetInNano);
    }
}
