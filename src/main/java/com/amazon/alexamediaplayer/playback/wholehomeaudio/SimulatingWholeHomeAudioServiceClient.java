/*
 * Lets playback run without binding to the WHA service: bindService does nothing, and
 * onReadyForPlayAt answers each request by posting its callback on a Handler after a delay. That
 * delay is a per-request override set through configureMockOnReadyForPlayAtRequest, or else the
 * constructor's value. initialize must run before onReadyForPlayAt, because the handler is only
 * assigned there.
 */
package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexamediaplayer.Properties;
import com.amazon.whad.api.PlayAtAvailableCallback;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Simulating WHAS client.
 * <p>
 * This allows AMP to run without binding to the WHA Service. It does not mimic a complete
 * WHAS client.
 */
class SimulatingWholeHomeAudioServiceClient extends WholeHomeAudioServiceClient {

    private static final long DEFAULT_PLAY_AT_DELAY = 0;

    public final long mPlayAtDelaySeconds;
    private final Map<String, Long> mMockOnReadyForPlayAtRequests;
    private Handler mHandler;

    SimulatingWholeHomeAudioServiceClient() {
        // The property falls back to 0 seconds, so callbacks are posted with no delay unless it is
        // set.
        this(Properties.getProperty("persist.amp.wha.playAtDelay", DEFAULT_PLAY_AT_DELAY));
    }

    SimulatingWholeHomeAudioServiceClient(final long playAtDelaySeconds) {
        mPlayAtDelaySeconds = playAtDelaySeconds;
        mMockOnReadyForPlayAtRequests = Maps.newHashMap();
    }

    @Override
    public void initialize(final Context context) {
        super.initialize(context);

        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // callbacks run on the thread that called initialize.
        initialize(context, new Handler());
    }

    void initialize(final Context context, final Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void bindService(final Context context) {
        // NO-OP
    }

    /**
     * The map is looked up by the requestId passed to onReadyForPlayAt, and entries are never
     * removed, so every later request with the same id reuses this delay.
     */
    public void configureMockOnReadyForPlayAtRequest(final String trackId, final long playAtDelaySeconds) {
        mMockOnReadyForPlayAtRequests.put(trackId, playAtDelaySeconds);
    }

    @Override
    public void onReadyForPlayAt(final String requestId, final String actionId, final String contentId, final long fromPosition, final PlayAtAvailableCallback callback) {
        // For example, configuring 5 for "r1" posts that callback after 5000 ms; any other id uses
        // mPlayAtDelaySeconds.
        final long playAtDelay = Optional.fromNullable(mMockOnReadyForPlayAtRequests.get(requestId))
            .or(mPlayAtDelaySeconds);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onPlayAtAvailable(requestId, 0);
            }
        }, TimeUnit.SECONDS.toMillis(playAtDelay));
    }
}
