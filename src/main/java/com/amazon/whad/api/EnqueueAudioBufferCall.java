/*
 * Captures a stream and its playback identifiers when built, and sends them to the whole-home
 * audio service only when invokeWHAS runs. The stream is wrapped in ParcelableIAudioStream for the
 * call, and the four strings are passed unchanged. A RemoteException goes back to whoever runs the
 * invocation.
 */
package com.amazon.whad.api;

import amazon.speech.audio.IAudioStream;

import android.os.RemoteException;

/**
 * Queues an audio stream behind the one the service is playing.
 */
class EnqueueAudioBufferCall extends WHASAPIInvocation {
    private final IAudioStream mStream;
    private final String mPlaybackSessionId;
    private final String mPlayerClientId;
    private final String mAudioContentId;
    private final String mMediaUri;

    EnqueueAudioBufferCall(final IAudioStream stream, final String playbackSessionId,
                           final String playerClientId, final String audioContentId,
                           final String mediaUri) {
        mStream = stream;
        mPlaybackSessionId = playbackSessionId;
        mPlayerClientId = playerClientId;
        mAudioContentId = audioContentId;
        mMediaUri = mediaUri;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // A new wrapper is made on every invocation around the stream captured at construction.
        whasAPI.enqueueAudioBuffer(new ParcelableIAudioStream(mStream), mPlaybackSessionId,
                mPlayerClientId, mAudioContentId, mMediaUri);
    }
}
