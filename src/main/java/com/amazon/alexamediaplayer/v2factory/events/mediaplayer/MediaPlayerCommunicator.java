/*
 * Sends MediaPlayer events through a synchronized speech client and keeps the MediaPlayer
 * playback-state device context in step with playback. sendEvent first rewrites the device context
 * from the playback state. It then looks up a converter in MediaPlayerEventsMap by namespace plus
 * name, lets ClusterInfoHelper decorate the converted event, and sends that event's payload under
 * a header built from the original event. onPlaybackStateChanged updates the context without
 * sending anything. initialize runs on the given Handler and clears the stored context whenever
 * the app version code differs from the one last recorded in shared preferences, which may live in
 * device-protected storage.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.amazon.alexamediaplayer.api.communicator.IMediaPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerPlaybackStateContext;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlayerActivity;
import com.amazon.alexamediaplayer.v2factory.FactoryLogger;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;
import com.amazon.alexamediaplayer.v2factory.events.PlaybackStatePositionSanitizer;
import com.amazon.alexamediaplayer.v2factory.events.wholehomeaudio.ClusterInfoHelper;
import com.amazon.alexamediaplayer.v2factory.util.BuildModelUtil;
import com.amazon.alexamediaplayer.v2factory.util.Properties;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Strings;

import java.util.Map;
import java.util.Objects;

/**
 * Media Player Communicator. Sends MediaPlayer events and keeps the MediaPlayer playback state
 * device context up to date.
 */
public class MediaPlayerCommunicator implements IMediaPlayerCommunicator {
    private static final NiceLogger LOGGER = FactoryLogger.forClass(MediaPlayerCommunicator.class);

    /**
     * Header under which the playback-state context is added and removed, shared by
     * updateDeviceContext and clearDeviceContext so that both touch the same entry.
     */
    private static final Header MEDIA_PLAYER_PLAYBACK_STATE_HEADER = new Header(
            MediaPlayerPlaybackStateContext.getNamespace(),
            MediaPlayerPlaybackStateContext.getName());

    /**
     * Preferences file and key that record the version code for which the context was last
     * cleared.
     */
    private static final String SHARED_PREFERENCES_FILE = "com.amazon.alexamediaplayer:MediaPlayer:1";
    private static final String LAST_INITIALIZED_VERSION_KEY = "lastInitializedVersion";
    private static final long SHARED_PREFERENCES_VERSION = 1;

    /**
     * SDK level from which createDeviceProtectedStorageContext exists, and the threshold compared
     * with the build's SDK property in getProtectedContext.
     */
    private static final int PROTECTED_CONTEXT_TARGET_API = 24;

    /**
     * These are static, so all instances share them, and each getProtectedContext call overwrites
     * them with freshly read system property values.
     */
    private static int buildVersion = 0;
    private static String cryptoState = "none";
    private static String cryptoType = "none";

    private final ISynchronizedSimClient syncSimClient;
    private final ClusterInfoHelper clusterInfoHelper;
    private final PlaybackStatePositionSanitizer positionSanitizer;

    public MediaPlayerCommunicator(ISynchronizedSimClient syncSimClient) {
        this(syncSimClient, new ClusterInfoHelper());
    }

    public MediaPlayerCommunicator(ISynchronizedSimClient syncSimClient,
            ClusterInfoHelper clusterInfoHelper) {
        this(syncSimClient, clusterInfoHelper, new PlaybackStatePositionSanitizer());
    }

    /**
     * Package-private constructor that the public constructors chain into, passing new
     * ClusterInfoHelper and PlaybackStatePositionSanitizer instances.
     */
    MediaPlayerCommunicator(ISynchronizedSimClient syncSimClient,
                            ClusterInfoHelper clusterInfoHelper,
                            PlaybackStatePositionSanitizer positionSanitizer) {
        this.syncSimClient = syncSimClient;
        this.clusterInfoHelper = clusterInfoHelper;
        this.positionSanitizer = positionSanitizer;
    }

    @Override
    public void initialize(final Context context, Handler handler, final String versionCode) {
        // The preferences read and any clearing run later on the handler's thread, so initialize
        // returns before the context is cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getProtectedContext(context)
                        .getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);

                // The null default makes a first run, or a wiped preferences file, count as a
                // version change, and Objects.equals also lets a null versionCode match a missing
                // key.
                String lastInitializedVersion = preferences.getString(LAST_INITIALIZED_VERSION_KEY, null);

                // If versions are different we are running a different version of the application
                if (!Objects.equals(versionCode, lastInitializedVersion)) {
                    LOGGER.i(
                            "MediaPlayer has not been initialized by this version of AMP. Clearing device context");

                    // The context is cleared before the new version is saved, so if the process
                    // stops in between, the next initialize clears it again.
                    clearDeviceContext();
                    // We can now forget the old version and update our
                    // current version tracker to the current version
                    preferences.edit().putString(LAST_INITIALIZED_VERSION_KEY, versionCode).apply();
                }
            }
        });
    }

    /**
     * Updates the device context and sends the given event.
     *
     * @param event
     *            The {@link MediaPlayerEvent} to be sent.
     * @param playbackState
     *            The {@link MediaPlayerPlaybackState} used to update the device context.
     */
    @Override
    public void sendEvent(MediaPlayerEvent event, MediaPlayerPlaybackState playbackState) {
        LOGGER.d("Sending MediaPlayer event '%s'", event.getName());
        // The context is updated before the event is built. If the state is null or yields no
        // player activity, this call clears the context and throws, and no event is sent.
        updateDeviceContext(playbackState);
        // An unsupported event comes back as null from create and is only logged.
        Event discoverySpeechModelEvent = create(event, MediaPlayerEventsMap.getSupportedMediaPlayerEventsMap());

        if (discoverySpeechModelEvent != null) {
            Header eventHeader = new Header(event.getNamespace(), event.getName());
            syncSimClient.sendEvent(eventHeader, discoverySpeechModelEvent.getPayload(), true, true);
        } else {
            LOGGER.d("factory event is null");
        }
    }

    /**
     * When playback state changed update device context out of band.
     *
     * @param playbackState
     *            The {@link MediaPlayerPlaybackState}.
     */
    @Override
    public void onPlaybackStateChanged(MediaPlayerPlaybackState playbackState) {
        updateDeviceContext(playbackState);
    }

    /**
     * Maps the track state to a player activity and publishes the sanitized offset as a string,
     * the sequence, media item and page tokens, and the activity. For example, a BUFFERING track
     * yields BUFFER_UNDERRUN. Every path that cannot build the context removes the old entry
     * before throwing IllegalArgumentException, so no stale state is left published.
     */
    private void updateDeviceContext(MediaPlayerPlaybackState playbackState) {
        if (null != playbackState) {
            PlayerActivity playerActivity = MediaPlayerTrackStateMap
                    .convertTrackStateToPlayerActivity(playbackState.getTrackState());
            // A track state with no mapping gives a null activity, which falls through to the
            // clear-and-throw below.
            if (null != playerActivity && !Strings.isNullOrEmpty(playerActivity.toString())) {
                MediaPlayerPlaybackStateContext stateEverywhereContext = new MediaPlayerPlaybackStateContext(
                        String.valueOf(positionSanitizer.sanitize(playbackState.getOffsetMilliseconds())),
                        playbackState.getSequenceToken(),
                        playbackState.getMediaItemToken(),
                        playbackState.getPageToken(),
                        playerActivity.toString());
                syncSimClient.addDeviceContext(MEDIA_PLAYER_PLAYBACK_STATE_HEADER,
                        stateEverywhereContext.getKeyValueDeviceContext().getPayload(), true, true);
                // Returning here skips the failure path below, which is reached only when the
                // activity was null or printed as an empty string.
                return;
            }
        } else {
            clearDeviceContext();
            throw new IllegalArgumentException("updateDeviceContext called with null playbackState");
        }
        clearDeviceContext();
        throw new IllegalArgumentException("updateDeviceContext called with no playerActivity");
    }

    private void clearDeviceContext() {
        syncSimClient.removeDeviceContext(MEDIA_PLAYER_PLAYBACK_STATE_HEADER, true);
    }

    /**
     * Looks up the converter by the concatenated namespace and name, and returns null for a pair
     * that is not in the table. Otherwise the source event and its converted form both go to
     * ClusterInfoHelper, whose result is returned.
     */
    private Event create(MediaPlayerEvent event,
            Map<String, ConvertibleEvent> events) {
        ConvertibleEvent converter = events.get(MediaPlayerEventsMap.toKey(
                event.getNamespace(), event.getName()));
        if (converter != null) {
            return clusterInfoHelper.decorateClusterEvent(event, converter.convert(event));
        } else {
            LOGGER.i("V2 factory does not support the provided event %s.%s",
                    event.getNamespace(),
                    event.getName());
            return null;
        }
    }

    /**
     * Chooses where the preferences live. Device-protected storage is used only when
     * BuildModelUtil reports MMSDK, the SDK level is at least 24, and the crypto properties are
     * "encrypted" and "file"; otherwise the given context is returned. For example, SDK 28 with
     * crypto type "block" returns the plain context.
     */
    @TargetApi(PROTECTED_CONTEXT_TARGET_API)
    private Context getProtectedContext(Context context) {
        // Initialize BuildModelUtil Singleton
        BuildModelUtil.getInstance().initialize(context);
        // System properties are read on every call, even when isMMSDK turns out false.
        buildVersion = Properties.getProperty("ro.build.version.sdk", 0);
        cryptoState = Properties.getProperty("ro.crypto.state", "none");
        cryptoType = Properties.getProperty("ro.crypto.type", "none");
        if (BuildModelUtil.getInstance().isMMSDK() &&
                buildVersion >= PROTECTED_CONTEXT_TARGET_API &&
                cryptoState.equals("encrypted") &&
                cryptoType.equals("file")) {
                LOGGER.i("v2Factory: Creating device-protected storage context");
                return context.createDeviceProtectedStorageContext();
        }
        return context;
    }
}
