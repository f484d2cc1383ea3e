/*
 * Wraps another communicator provider so that events and playback states going out through its
 * player communicators carry the current ClusterInfo before they are forwarded. The constructor
 * builds one injecting wrapper per communicator from the wrapped provider, and the getters hand
 * out those wrappers, while the device state communicator passes through unchanged. Cluster info
 * comes from a ClusterInfoExtractor supplied after construction through setClusterInfoExtractor;
 * until then each send carries null cluster info and logs an error. A wrapper whose wrapped
 * communicator is null drops sends with a log message instead of forwarding them.
 */
package com.amazon.alexamediaplayer.wholehomeaudio;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.alexamediaplayer.api.Header;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.ICommunicatorProvider;
import com.amazon.alexamediaplayer.api.communicator.IDeviceStateCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IGetPlayerInfoEventCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IMediaPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IPlaybackControllerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IPlaybackStateChangedCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IPlayerInfoCommunicator;
import com.amazon.alexamediaplayer.api.communicator.ISpotifyCommunicator;
import com.amazon.alexamediaplayer.api.events.IEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.api.events.playerinfo.GetPlayerInfoEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.SystemPropertyLogFilter;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.google.common.base.Function;

/**
 * Decorator for an Alexa communicator provider, adds cluster info to the events and playback states it sends.
 */
public class ClusterEnabledCommunicatorProvider implements ICommunicatorProvider {

    private static final String TAG = AMPLogger.tagForClass(ClusterEnabledCommunicatorProvider.class);
    /**
     * Must be non-null, since the constructor calls its getters right away; only
     * getDeviceStateCommunicator keeps asking it on every call.
     */
    private final ICommunicatorProvider mWrappedProvider;
    /**
     * Not final: it stays null until setClusterInfoExtractor runs, and every send reads it again
     * through getClusterInfo, so a replacement takes effect on the next send.
     */
    private ClusterInfoExtractor mClusterInfoExtractor;
    /**
     * The wrappers below are built once in the constructor; the communicator each one wraps may
     * itself be null, which the wrapper checks before sending.
     */
    private final IAudioPlayerCommunicator mAudioPlayerCommunicator;
    private final IMediaPlayerCommunicator mMediaPlayerCommunicator;
    private final IPlaybackControllerCommunicator mPlaybackControllerCommunicator;
    private final ISpotifyCommunicator mSpotifyCommunicator;
    private final IGetPlayerInfoEventCommunicator mGetPlayerInfoEventCommunicator;

    /**
     * Its messages pass through a SystemPropertyLogFilter keyed on the
     * persist.amp.log.clusterprovider property; the per-send cluster info traces and the skipped
     * player-info send are logged here.
     */
    private LogWritable debugLogger = AMPLogger.loggerForClass(ClusterEnabledCommunicatorProvider.class)
        .withFilter(new SystemPropertyLogFilter("persist.amp.log.clusterprovider"));

    /**
     * Constructor
     *
     * @param wrappedProvider the provider being wrapped
     */
    public ClusterEnabledCommunicatorProvider(ICommunicatorProvider wrappedProvider) {
        mWrappedProvider = wrappedProvider;
        // The wrapped provider's communicators are captured once here, so a communicator it
        // returns later is never seen by these wrappers.
        mAudioPlayerCommunicator = new InjectingAudioPlayerCommunicator(mWrappedProvider.getAudioPlayerCommunicator());
        mMediaPlayerCommunicator = new InjectingMediaPlayerCommunicator(mWrappedProvider.getMediaPlayerCommunicator());
        mPlaybackControllerCommunicator =
                new InjectingPlaybackControllerCommunicator(mWrappedProvider.getPlaybackControllerCommunicator());
        mSpotifyCommunicator = new InjectingSpotifyCommunicator(mWrappedProvider.getSpotifyCommunicator());
        mGetPlayerInfoEventCommunicator = new GetPlayerInfoEventInjectingCommunicator(mWrappedProvider.getGetPlayerInfoEventCommunicator());
    }

    /**
     * Sets a ClusterInfoExtractor from which it will retrieve ClusterInfo prior to any event being sent.
     *
     * @param clusterInfoExtractor the extractor
     */
    public void setClusterInfoExtractor(ClusterInfoExtractor clusterInfoExtractor) {
        // ClusterInfoExtractor's constructor calls this with itself, so building the extractor is
        // enough to wire it in.
        mClusterInfoExtractor = clusterInfoExtractor;
    }

    /**
     * Returns the extractor's current value, which can itself be null (for example after the
     * player went IDLE); only a missing extractor logs an error.
     */
    private ClusterInfo getClusterInfo() {
        if (mClusterInfoExtractor == null) {
            Log.e(TAG, "no ClusterInfoExtractor set in Alexa Communicator: cluster info will not be sent");
            return null;
        }
        return mClusterInfoExtractor.getCurrentClusterInfo();
    }

    @Override
    public IDeviceStateCommunicator getDeviceStateCommunicator() {
        // Device state is not wrapped, so it carries no cluster info, and the communicator is
        // fetched fresh from the wrapped provider on each call.
        return mWrappedProvider.getDeviceStateCommunicator();
    }

    @Override
    public IAudioPlayerCommunicator getAudioPlayerCommunicator() {
        return mAudioPlayerCommunicator;
    }

    @Override
    public IMediaPlayerCommunicator getMediaPlayerCommunicator() {
        return mMediaPlayerCommunicator;
    }

    @Override
    public IPlaybackControllerCommunicator getPlaybackControllerCommunicator() {
        return mPlaybackControllerCommunicator;
    }

    @Override
    public ISpotifyCommunicator getSpotifyCommunicator() {
        return mSpotifyCommunicator;
    }

    @Override
    public IPlayerInfoCommunicator getPlayerInfoCommunicator() {
        // Every call throws; callers must use getGetPlayerInfoEventCommunicator, whose wrapper
        // stamps cluster info on GetPlayerInfoEvent.
        throw new IllegalStateException("Do not use IPlayerInfoCommunicator. Use IGetPlayerInfoEventCommunicator instead.");
    }

    @Override
    public IGetPlayerInfoEventCommunicator getGetPlayerInfoEventCommunicator() {
        return mGetPlayerInfoEventCommunicator;
    }

    /**
     * Shared base for the per-communicator wrappers: TWrapped keeps the wrapped communicator's own
     * interface type, so subclasses can forward its extra methods without casts.
     */
    private abstract class InjectingCommunicator<TEvent extends IEvent, TState extends PlaybackState, TWrapped extends IPlayerCommunicator<TEvent, TState>> implements IPlayerCommunicator<TEvent, TState> {

        protected final TWrapped mWrappedCommunicator;
        /**
         * Used only to name the missing communicator type in the warning logged by
         * withClusterInfo.
         */
        protected final Class<? extends TWrapped> mCommunicatorClass;

        InjectingCommunicator(Class<? extends TWrapped> communicatorClass, TWrapped wrappedCommunicator) {
            mWrappedCommunicator = wrappedCommunicator;
            mCommunicatorClass = communicatorClass;
        }

        @Override
            public void sendEvent(final TEvent event, final TState state) {
            // The same ClusterInfo instance is stamped on both event and state; either may be null
            // and is skipped, and both are still forwarded as given.
            withClusterInfo("sendEvent", new Function<ClusterInfo, Void>() {
                @Override
                public Void apply(ClusterInfo clusterInfo) {
                    if (event != null) {
                        event.setClusterInfo(clusterInfo);
                    }
                    if (state != null) {
                        state.setClusterInfo(clusterInfo);
                    }
                    mWrappedCommunicator.sendEvent(event, state);
                    return null;
                }
            });
        }

        /**
         * Checks the wrapped communicator first, so when there is nothing to send to no cluster
         * info is fetched or logged; otherwise it fetches the info once and hands that single
         * value to the operation, ignoring its Void result.
         */
        protected void withClusterInfo(String operation, Function<ClusterInfo, Void> operationToPerform) {
            if (mWrappedCommunicator == null) {
                Log.w(TAG, String.format(": %s: no configured communicator of type: %s. Event cannot be sent", operation, mCommunicatorClass.getName()));
                return;
            }
            ClusterInfo clusterInfo = getClusterInfo();
            debugLogger.d("%s: clusterInfo: %s", operation, clusterInfo);
            operationToPerform.apply(clusterInfo);
        }

    }

    /**
     * Adds the state-changed callback for communicators whose type implements both
     * IPlayerCommunicator and IPlaybackStateChangedCommunicator.
     */
    private abstract class InjectingStateChangedPlayerCommunicator<TEvent extends IEvent, TState extends PlaybackState, TWrapped extends IPlayerCommunicator<TEvent, TState> & IPlaybackStateChangedCommunicator<TState>> extends InjectingCommunicator<TEvent, TState, TWrapped>
            implements IPlaybackStateChangedCommunicator<TState> {
        public InjectingStateChangedPlayerCommunicator(Class<? extends TWrapped> communicatorClass, TWrapped wrappedCommunicator) {
            super(communicatorClass, wrappedCommunicator);
        }

        @Override
        public void onPlaybackStateChanged(final TState state) {
            // Same path as sendEvent but with only a state: a null state is forwarded without
            // cluster info.
            withClusterInfo("onPlaybackStateChanged", new Function<ClusterInfo, Void>() {
                @Override
                public Void apply(ClusterInfo clusterInfo) {
                  if (state != null) {
                    state.setClusterInfo(clusterInfo);
                  }
                  mWrappedCommunicator.onPlaybackStateChanged(state);
                  return null;
                }
            });
        }
    }

    /**
     * Kept apart from the generic base because this interface sends a lone GetPlayerInfoEvent with
     * no playback state.
     */
    private class GetPlayerInfoEventInjectingCommunicator implements IGetPlayerInfoEventCommunicator {
        private final IGetPlayerInfoEventCommunicator mWrappedCommunicator;

        public GetPlayerInfoEventInjectingCommunicator(IGetPlayerInfoEventCommunicator wrappedCommunicator) {
            mWrappedCommunicator = wrappedCommunicator;
        }

        @Override
        public void sendEvent(GetPlayerInfoEvent event) {
            // A missing communicator here is logged through debugLogger at info level, not with
            // the warning used by withClusterInfo.
            if (mWrappedCommunicator == null) {
                debugLogger.i("no PlayerInfo Communicator Provider, not sending GetPlayerInfoEvent");
                return;
            }

            // The cluster info is fetched on every send and may be null.
            event.setClusterInfo(getClusterInfo());
            mWrappedCommunicator.sendEvent(event);
        }
    }

    /**
     * Only sendEvent and onPlaybackStateChanged inject cluster info; the sync sends, retry count,
     * device context and initialize methods below forward straight to the wrapped communicator.
     */
    private class InjectingAudioPlayerCommunicator
            extends InjectingStateChangedPlayerCommunicator<AudioPlayerEvent, AudioPlayerPlaybackState, IAudioPlayerCommunicator>
            implements IAudioPlayerCommunicator {

        public InjectingAudioPlayerCommunicator(IAudioPlayerCommunicator wrappedCommunicator) {
            super(IAudioPlayerCommunicator.class, wrappedCommunicator);
        }

        @Override
        public void syncSendEvent(String topic, String action, String version, String payload, int priority) {
            mWrappedCommunicator.syncSendEvent(topic, action, version, payload, priority);
        }

        @Override
        public void syncSendEvent(Header header, String payload, int priority) {
            mWrappedCommunicator.syncSendEvent(header, payload, priority);
        }

        @Override
        public int getNumRetries(String eventName) {
            return mWrappedCommunicator.getNumRetries(eventName);
        }

        @Override
        public void addDeviceContext(String namespace, String key, String value) {
            mWrappedCommunicator.addDeviceContext(namespace, key, value);
        }

		@Override
		public void initialize() {
			mWrappedCommunicator.initialize();
		}
    }

    private class InjectingMediaPlayerCommunicator
            extends InjectingStateChangedPlayerCommunicator<MediaPlayerEvent, MediaPlayerPlaybackState, IMediaPlayerCommunicator>
            implements IMediaPlayerCommunicator {

        public InjectingMediaPlayerCommunicator(IMediaPlayerCommunicator wrappedCommunicator) {
            super(IMediaPlayerCommunicator.class, wrappedCommunicator);
        }

        @Override
        public void initialize(Context context, Handler handler, String userAgent) {
            // Skipped when there is no wrapped media player communicator, matching how the sends
            // handle that case.
            if (mWrappedCommunicator != null) {
                mWrappedCommunicator.initialize(context, handler, userAgent);
            }
        }
    }

    /**
     * Works with plain PlaybackState and has no state-changed callback, so only sendEvent injects
     * cluster info.
     */
    private class InjectingPlaybackControllerCommunicator
            extends InjectingCommunicator<PlaybackControllerEvent, PlaybackState, IPlaybackControllerCommunicator>
            implements IPlaybackControllerCommunicator {

        InjectingPlaybackControllerCommunicator(IPlaybackControllerCommunicator wrappedCommunicator) {
            super(IPlaybackControllerCommunicator.class, wrappedCommunicator);
        }
    }

    /**
     * Adds nothing beyond the inherited injection of sendEvent and onPlaybackStateChanged.
     */
    private class InjectingSpotifyCommunicator
            extends InjectingStateChangedPlayerCommunicator<SpotifyEvent, SpotifyPlaybackState, ISpotifyCommunicator>
            implements ISpotifyCommunicator {

        public InjectingSpotifyCommunicator(ISpotifyCommunicator wrappedCommunicator) {
            super(ISpotifyCommunicator.class, wrappedCommunicator);
        }
    }

}
