/*
 * Bridges a media-session player interface onto an MRM receiver playback handler and republishes
 * that handler's state to a session manager. onCreate builds the handler from a factory made by
 * the factory creator and attaches a local media session, whose only active callback,
 * reportPlaybackState, feeds onPlayerActivityChanged. playUri, prepareUri, pause and seekTo go
 * straight to the handler, while play, next, previous, repeat, shuffle and rating become events
 * wrapped with the handler's active cluster data and sent through the synchronized client, dropped
 * while a shared pending flag is set. Metadata parsed from the media description JSON is cached
 * per audio item id in a five-entry map and published when that item reports PLAYING or gets a
 * metadata update. Handler-dependent calls need a successful onCreate first, and onDestroy closes
 * the handler, factory creator, speaker manager and volume controller.
 */
package com.amazon.wha.mediabrowserservice;

import amazon.speech.model.Event;
import amazon.speech.model.playbackcontroller.NextCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PlayCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PreviousCommandIssuedEvent;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;
import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.channelvolume.ChannelVolumeController;
import com.amazon.alexa.mediabrowserservice.events.ToggleCommandIssuedEvent;
import com.amazon.alexa.mediabrowserservice.servicecontroller.ServiceController;
import com.amazon.alexa.mediabrowserservice.speakermanager.SpeakerManager;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MediaSessionObserverInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.PlayerContext;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.PlayerQueueContext;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.SupportedMediaOperations;
import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.avscommon.utils.logger.LoggerSinkManager;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.mrm.mrmreceiverplaybackhandler.MRMReceiverPlaybackHandler;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.audioplayer.mediabrowserservice.communication.model.DirectivePayload;
import com.amazon.audioplayer.mediabrowserservice.playbackstate.PlaybackControllerCallback;
import com.amazon.audioplayer.mediabrowserservice.playbackstate.PlayerActivityUtil;
import com.amazon.audioplayer.mediabrowserservice.util.MediaSessionMetadataPublisherUtil;
import com.amazon.wha.event.WHAInfo;
import com.amazon.wha.event.WHAWrappedEvent;
import com.amazon.whad.api.ClusterData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the volume controller's playback attenuator, so the controller calls
 * setPlaybackVolume on this object once the constructor registers it.
 */
public class MRMMediaSessionPlayer implements MediaSessionPlayer, ChannelVolumeController.PlaybackVolumeAttenuator {
    private static final String TAG = MRMMediaSessionPlayer.class.getSimpleName();
    private static final NiceLogger LOGGER = Logger.forClass(MRMMediaSessionPlayer.class);
    private Context context;
    private MediaSessionManager sessionManager;
    private FocusManagerInterface focusManager;
    private MetricRecorderInterface metricsRecorder;
    private final ISynchronizedSimClient syncSimClient;
    private ChannelVolumeController volumeController;
    private SpeakerManagerInterface speakerManager;
    /**
     * Shared with every PlaybackControllerCallback built in sendPlaybackEvent; this class only
     * reads it, and while it is true new playback events are dropped. Starts false.
     */
    private final AtomicBoolean playbackControllerEventPending;

    /**
     * Assigned only when a PLAYING report arrives, so after a pause it still holds PLAYING;
     * updateMetadata relies on it only while the player state is PLAYING.
     */
    private PlayerActivity currentPlayerActivity;
    private final PlayerActivityUtil playerActivityUtil;
    private static final ChannelVolumeInterface.Type CHANNEL_TYPE = ChannelVolumeInterface.Type.AVS_SPEAKER_VOLUME;
    /**
     * Null until onCreate succeeds and null again after onDestroy; most commands check it and drop
     * the request with a log when it is null.
     */
    private MRMReceiverPlaybackHandler mrmRxPlaybackHandler;
    /**
     * Taken from the mediaItemId of every player-activity report, including IDLE ones, and used as
     * the key for metadata lookups.
     */
    private String currentAudioItemId;
    private MediaSessionPlayer.PlayerState currentPlayerState;
    /**
     * Offset of the last PLAYING report; together with the timestamp field below it lets
     * updateMetadata extrapolate the current position.
     */
    private long lastPlayingOffsetMs;
    private long lastPlayingOffsetTimeStamp;
    /**
     * Speed from the last report, reset to 1.0 when the reported multiplier is not positive.
     */
    private float currentPlaybackSpeed;
    private LocalMediaSession localMediaSession;
    /**
     * Reused for every published state; each build overwrites both state and actions, so no value
     * leaks between updates.
     */
    private final PlaybackStateCompat.Builder stateBuilder;
    private final MRMMediaPlayerFactoryCreator factoryCreator;
    private final Gson gson;
    /**
     * Insertion-ordered and capped at five entries by the override in the constructor; it is not
     * synchronized.
     */
    private Map<String, Map<String, String>> audioItemIdToMetadataMap;

    private ServiceController serviceController;

    /**
     * Every report except reportPlaybackState is ignored; onCreate hands this session to the
     * handler so playback reports reach onPlayerActivityChanged.
     */
    class LocalMediaSession extends MediaSessionInterface {
        @Override
        public void addObserver(MediaSessionObserverInterface observer) {}

        @Override
        public void removeObserver(MediaSessionObserverInterface observer) {}

        @Override
        public void reportMediaFocus(FocusState focusState, ContentType contentType) {}

        @Override
        public void reportMediaMetadata(final Map<String, String> extractedMetadata) {}

        @Override
        public void reportPlaybackState(PlayerActivity playerActivity, PlayerContext playerContext) {
            onPlayerActivityChanged(playerActivity, playerContext);
        }

        @Override
        public void reportPlayQueueContext(PlayerQueueContext playerQueueContext) {}

        @Override
        public void reportSessionEvent(String eventType, String eventPayload) {}

        @Override
        public void reportSupportedMediaOperations(SupportedMediaOperations supportedOperations) {}
    }

    /**
     * Applies the same volume to every MRM media player held by the factory creator. The
     * non-short-circuit &= still calls setVolume on every player after one fails; for players
     * returning true, false, true the result is false, and with no players the result stays true.
     */
    @Override
    public boolean setPlaybackVolume(float volume) {
        if (factoryCreator == null) {
            LOGGER.e("Setting playback volume failed factory creator null");
            return false;
        }
        LOGGER.d("Setting playback volume to: " + volume);

        boolean result = true;
        for(MRMMediaPlayer sendProxy: factoryCreator.getMRMMediaPlayers()) {
            result &= sendProxy.setVolume(volume);
        }

        return result;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * volumeController and speakerManager have no setters here, so unless assigned directly within
     * the package they reach the constructor as null and it creates its own defaults.
     */
    public static class Builder {
        Context context;
        FocusManagerInterface focusManager;
        /**
         * Defaults to false, so the logger sink is initialized only when requested.
         */
        boolean initializeLogger;
        MediaSessionManager mediaSessionManager;
        MetricRecorderInterface metricsRecorder;
        ServiceController serviceController;
        SpeakerManager speakerManager;
        ISynchronizedSimClient syncSimClient;
        ChannelVolumeController volumeController;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFocusManager(FocusManagerInterface focusManager) {
            this.focusManager = focusManager;
            return this;
        }

        public Builder setInitializeLogger(boolean initializeLogger) {
            this.initializeLogger = initializeLogger;
            return this;
        }

        public Builder setMediaSessionManager(MediaSessionManager mediaSessionManager) {
            this.mediaSessionManager = mediaSessionManager;
            return this;
        }

        public Builder setMetricsRecorder(MetricRecorderInterface metricsRecorder) {
            this.metricsRecorder = metricsRecorder;
            return this;
        }

        public Builder setServiceController(ServiceController serviceController) {
            this.serviceController = serviceController;
            return this;
        }

        public Builder setSyncSimClient(ISynchronizedSimClient syncSimClient) {
            this.syncSimClient = syncSimClient;
            return this;
        }

        /**
         * Any collaborator left unset is passed as null; context must be set, because the public
         * constructor dereferences it immediately.
         */
        public MRMMediaSessionPlayer build() {
            return new MRMMediaSessionPlayer(context, mediaSessionManager, focusManager, metricsRecorder,
                    volumeController, speakerManager, serviceController, syncSimClient, initializeLogger);
        }
    }

    /**
     * Builds the factory creator from the context's package name, the secure Android ID, the cache
     * and files directories, an empty set, the metrics recorder and a property fetcher, and passes
     * a null media session so a LocalMediaSession is created. A null context throws here, before
     * onCreate's null check could run.
     */
    public MRMMediaSessionPlayer(Context context, MediaSessionManager mediaSessionManager, FocusManagerInterface focusManager, MetricRecorderInterface metricsRecorder, ChannelVolumeController volumeController, SpeakerManager speakerManager, ServiceController serviceController, ISynchronizedSimClient syncSimClient, boolean initializeLogger) {
        this(context, mediaSessionManager, focusManager, metricsRecorder, volumeController, speakerManager, serviceController, null,
                new MRMMediaPlayerFactoryCreator(
                        context,
                        context.getPackageName(),
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                        context.getCacheDir().getAbsolutePath(),
                        context.getFilesDir().getAbsolutePath(),
                        null,
                        new HashSet<>(),
                        metricsRecorder,
                        null,
                        new PropertyFetcher()),
                syncSimClient,
                initializeLogger
        );
    }

    /**
     * Lets callers inject the media session and factory creator. The volume controller has to be
     * resolved before it is registered as attenuator and added to the speaker manager, which is
     * why those steps follow its assignment.
     */
    MRMMediaSessionPlayer(Context context, MediaSessionManager mediaSessionManager, FocusManagerInterface focusManager, MetricRecorderInterface metricsRecorder, ChannelVolumeController volumeController, SpeakerManager speakerManager, ServiceController serviceController, LocalMediaSession mediaSession, MRMMediaPlayerFactoryCreator factoryCreator, ISynchronizedSimClient syncSimClient, boolean initializeLogger) {
        this.context = context;
        this.focusManager = focusManager;
        this.metricsRecorder = metricsRecorder;
        playerActivityUtil = PlayerActivityUtil.getInstance();

        // With no injected controller, a new one is created for the AVS speaker volume channel.
        if (volumeController == null) {
            this.volumeController = new ChannelVolumeController(context, CHANNEL_TYPE);
        } else {
            this.volumeController = volumeController;
        }
        playbackControllerEventPending = new AtomicBoolean(false);

        // Wire up volume attenuator
        this.volumeController.setPlaybackVolumeAttenuator(this);

        this.syncSimClient = syncSimClient;

        if (speakerManager == null) {
            this.speakerManager = new SpeakerManager(context);
        } else {
            this.speakerManager = speakerManager;
        }
        // Registers whichever volume controller was resolved above with whichever speaker manager
        // was resolved, so speaker-level changes reach the attenuator.
        this.speakerManager.addChannelVolumeInterface(this.volumeController);

        this.sessionManager = mediaSessionManager;
        this.serviceController = serviceController;

        // Starts IDLE with zero offsets and normal speed until the first player-activity report.
        currentPlayerState = MediaSessionPlayer.PlayerState.IDLE;
        lastPlayingOffsetMs = 0;
        lastPlayingOffsetTimeStamp = 0;
        currentPlaybackSpeed = 1.0f;

        LOGGER.d("Creating MediaSessionInterface");
        if (mediaSession == null) {
            this.localMediaSession = new LocalMediaSession();
        } else {
            this.localMediaSession = mediaSession;
        }

        stateBuilder = new PlaybackStateCompat.Builder();

        // May be null only through this constructor; onCreate and setPlaybackVolume check for that
        // and bail out.
        this.factoryCreator = factoryCreator;

        if (initializeLogger) {
            LoggerSinkManager.initialize(new AndroidLogger(TAG, Level.DEBUG9));
        }
        gson = new Gson();
        // Keeps metadata for the five most recently added audio items
        audioItemIdToMetadataMap = new LinkedHashMap<String, Map<String, String>>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Map<String, String>> eldest) {
                // Called after each put; once the map holds a sixth entry the oldest inserted one
                // is dropped. Re-putting an existing id keeps its original position, because
                // ordering is by insertion, not access.
                return size() > 5;
            }
        };
    }

    /**
     * Returns early without a handler when the context or factory creator is null. The factory is
     * created on every call, but the handler only on the first successful one; later calls reuse
     * it and just reattach the media session.
     */
    @Override
    public void onCreate() {
        if (context == null) {
            LOGGER.e("FATAL: CANNOT INITIALIZE WHAMEDIASESSIONPLAYER. REASON: NULL CONTEXT!!!");
            return;
        }

        if (factoryCreator == null) {
            LOGGER.e("\"FATAL: CANNOT INITIALIZE WHAMEDIASESSIONPLAYER.\" +\n" +
                    "                    \" REASON: NULL factory!!!\"");
            return;
        }

        MediaPlayerFactoryInterface mediaPlayerFactory;
            mediaPlayerFactory = factoryCreator.createMRMMediaPlayerFactory();

        if (mrmRxPlaybackHandler == null) {
            mrmRxPlaybackHandler = MRMReceiverPlaybackHandler.create(
                    mediaPlayerFactory,
                    volumeController,
                    speakerManager,
                    focusManager
            );     
            // A null result leaves the handler field null, so every handler-checked command is
            // dropped afterwards.
            if (mrmRxPlaybackHandler == null) {
                LOGGER.e("FATAL: CANNOT INITIALIZE MRMRXPLAYBACKHANDLER. REASON: NULL CONTEXT!!!");
                return;
            }
        }

        // From this point the handler's playback reports flow through LocalMediaSession into
        // onPlayerActivityChanged.
        mrmRxPlaybackHandler.setMediaSession(localMediaSession);
        LOGGER.i("MRMReceiverPlaybackHandler SUCCESS!!!");
    }
    
    @Override
    public void onDeviceNameChange(String value) {
        // Only logs the redacted name; nothing else reacts to the change.
        LOGGER.i("onDeviceNameChange: " + LogUtil.redact(value));
    }
    
    /**
     * Play is not passed to the handler directly but sent as a PlayCommandIssued event; the null
     * check matters because sendPlaybackEvent reads cluster data from the handler without
     * checking.
     */
    @Override
    public void play() {
        LOGGER.i("play");
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping play track request...");
            return;
        }
        sendPlaybackEvent(new PlayCommandIssuedEvent());
    }

    /**
     * The media description comes from the extras under the MDI JSON key; an empty or missing one
     * aborts before the handler check. Metadata is parsed after the URI is handed off, and the
     * cached entry is used by a later PLAYING report for the same item id.
     */
    @Override
    public void playUri(Uri uri, Bundle extras) {
        LOGGER.i("playUri: uri = " + LogUtil.redact(uri.toString()));
        String mediaDescriptionString = extras.getString("com.amazon.whad.MDI_JSON_EXTRA");
        if (TextUtils.isEmpty(mediaDescriptionString)) {
            LOGGER.wtf("recieved empty/null mediadescription. aborting playUri");
            return;
        }

        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping play track request...");
            return;
        }
        mrmRxPlaybackHandler.onPlayMediaSessionFromUri(uri, mediaDescriptionString);
        updateAudioItem(mediaDescriptionString);
    }

    /**
     * Walks a nested description such as
     * {"cookie":"{\"directive\":{\"payload\":{\"directiveVersions\":[...]}}}"}; the cookie is a
     * JSON string that is parsed again. A missing or wrongly typed level returns silently, and any
     * exception, including malformed JSON or a non-numeric version, is swallowed, leaving the
     * cache unchanged.
     */
    private void updateAudioItem(String mediaDescription) {
        if (mediaDescription == null || mediaDescription.isEmpty()) {
            return;
        }

        try {
            JsonObject mediaDescriptionJson = gson.fromJson(mediaDescription, JsonObject.class);
            if (!mediaDescriptionJson.has("cookie") || !mediaDescriptionJson.get("cookie").isJsonPrimitive()) {
                return;
            }
            String cookie = mediaDescriptionJson.get("cookie").getAsString();
            JsonObject cookieJson = gson.fromJson(cookie, JsonObject.class);
            if (cookieJson == null) {
                return;
            }
            if (!cookieJson.has("directive") || !cookieJson.get("directive").isJsonObject()) {
                return;
            }
            JsonObject directiveJson = cookieJson.getAsJsonObject("directive");

            if (!directiveJson.has("payload") || !directiveJson.get("payload").isJsonObject()) {
                return;
            }

            JsonObject payloadJson = directiveJson.getAsJsonObject("payload");

            if (!payloadJson.has("directiveVersions") || !payloadJson.get("directiveVersions").isJsonArray()) {
                return;
            }
            JsonArray directivesJson = payloadJson.getAsJsonArray("directiveVersions");
            boolean found = false;
            // The first entry that updateDirectiveMap accepts wins; later entries are never
            // examined.
            for (int i = 0; i < directivesJson.size(); i++) {
                found = updateDirectiveMap(directivesJson.get(i));
                if (found) {
                    break;
                }
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Accepts an entry only when target.interface has namespace "AudioPlayer" and a version of at
     * least 2.5, so 2.4 is rejected and 3.0 accepted. It then deserializes
     * message.directive.payload and needs an audio item in it before caching anything.
     */
    private boolean updateDirectiveMap(JsonElement directiveVersionsElement) {
        if (!directiveVersionsElement.isJsonObject()) {
            return false;
        }
        JsonObject directiveVersions = directiveVersionsElement.getAsJsonObject();
        if (!directiveVersions.has("target") || !directiveVersions.get("target").isJsonObject()) {
            return false;
        }
        JsonObject targetJson = directiveVersions.getAsJsonObject("target");

        if (!targetJson.has("interface") || !targetJson.get("interface").isJsonObject()) {
            return false;
        }
        JsonObject interfaceJson = targetJson.getAsJsonObject("interface");
        if (!interfaceJson.has("namespace") || !interfaceJson.get("namespace").isJsonPrimitive()
                || !interfaceJson.has("version") || !interfaceJson.get("version").isJsonPrimitive()) {
            return false;
        }
        String namespace = interfaceJson.get("namespace").getAsString();
        double version = interfaceJson.get("version").getAsDouble();

        if (!namespace.equals("AudioPlayer") || version < 2.5) {
            return false;
        }

        if (!directiveVersions.has("message") || !directiveVersions.get("message").isJsonObject()) {
            return false;
        }
        JsonObject messageJson = directiveVersions.getAsJsonObject("message");

        if (!messageJson.has("directive") || !messageJson.get("directive").isJsonObject()) {
            return false;
        }
        JsonObject msgDirective = messageJson.getAsJsonObject("directive");

        if (!msgDirective.has("payload") || !msgDirective.get("payload").isJsonObject()) {
            return false;
        }

        JsonObject payload = msgDirective.getAsJsonObject("payload");
        DirectivePayload directivePayload = gson.fromJson(payload, DirectivePayload.class);

        if (directivePayload == null) {
            return false;
        }

        DirectivePayload.AudioItem audioItem = directivePayload.getAudioItem();

        if (audioItem == null) {
            return false;
        }

        // Starts from whatever clearMetadata places into the new map for this session manager,
        // then adds the id, task session id, duration, and finally the item's controls and
        // metadata.
        Map<String, String> metadata = new LinkedHashMap<>();
        MediaSessionMetadataPublisherUtil.clearMetadata(sessionManager, metadata);

        metadata.put("android.media.metadata.MEDIA_ID", audioItem.getAudioItemId());
        metadata.put("com.amazon.alexa.metadata.TASK_SESSION_ID", directivePayload.getTaskSessionId());
        // A duration string from the stream's end offset, or "0" when that is absent.
        metadata.put("android.media.metadata.DURATION", getEndOffsetInMS(audioItem));
        MediaSessionMetadataPublisherUtil.updateMetadataMap(sessionManager, metadata, audioItem.getControls(),
                audioItem.getMetadata(), false);
        // Stored under the audio item id, which is the key onPlayerActivityChanged and
        // updateMetadata look up later; inserting may evict the oldest of the five entries.
        audioItemIdToMetadataMap.put(audioItem.getAudioItemId(), metadata);
        return true;
    }

    @Override
    public void playMediaId(String mediaId, Bundle extras) {
//intentionally empty
    }

    @Override
    public void prepareUri(Uri uri, Bundle extras) {
        // Same validation as playUri, but nothing is parsed or cached for metadata.
        LOGGER.i("prepareUri: uri = " + LogUtil.redact(uri.toString()));
        String mediaDescriptionString = extras.getString("com.amazon.whad.MDI_JSON_EXTRA");
        if (TextUtils.isEmpty(mediaDescriptionString)) {
            LOGGER.wtf("recieved empty/null mediadescription. aborting pepapareUri");
            return;
        }

        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping prepare track request...");
            return;
        }
        mrmRxPlaybackHandler.onPrepareMediaSessionFromUri(uri, mediaDescriptionString);
    }

    @Override
    public void pause(boolean isTransient) {
        // isTransient is only logged; transient and non-transient pauses make the same handler
        // call.
        LOGGER.i("pause : isTransient = " + isTransient);
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping pause track request...");
            return;
        }
        mrmRxPlaybackHandler.onPauseMediaSession();
    }

    @Override
    public void seekTo(long position) {
        LOGGER.i("seekTo : position = " + position);
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping seek track request...");
            return;
        }
        mrmRxPlaybackHandler.onSeekToMediaSession(position);
    }

    @Override
    public void whaStop(Intent intent) {
        // Only logs; the intent is not used.
        LOGGER.i("whaStop");

    }

    @Override
    public void next() {
        LOGGER.i("next");
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping next track request...");
            return;
        }
        // Like play, this is turned into an event rather than a handler call.
        sendPlaybackEvent(new NextCommandIssuedEvent());
    }

    @Override
    public void previous() {
        LOGGER.i("previous");
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping previous track request...");
            return;
        }
        sendPlaybackEvent(new PreviousCommandIssuedEvent());
    }

    @Override
    public void handleAlexaConnectivity(boolean isConnected) {
        // Connectivity changes are only logged.
        LOGGER.i("handleAlexaConnectivity : isConnected = " + isConnected);

    }

    @Override
    public void doCustomAction(String action, Bundle extras) {
//intentionally empty
    }

    /**
     * Maps Android repeat modes to toggle events: NONE sends REPEAT/DESELECT, ALL sends
     * LOOP/SELECT, INVALID and GROUP send nothing, and any other value such as ONE sends
     * REPEAT/SELECT. There is no handler check here, so onCreate must have set the handler first.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
        String repeatEvent = "REPEAT";
        String repeatEventAction = "SELECT";
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_NONE) {
            repeatEventAction = "DESELECT";
        } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
            repeatEvent = "LOOP";
        } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_INVALID ||
                   repeatMode == PlaybackStateCompat.REPEAT_MODE_GROUP) {
            return;
        }
        sendPlaybackEvent(new ToggleCommandIssuedEvent(repeatEvent, repeatEventAction));
    }

    /**
     * Only SHUFFLE_MODE_NONE deselects; every other value, including ALL and GROUP, sends
     * SHUFFLE/SELECT. Like repeat, it needs the handler to exist.
     */
    @Override
    public void setShuffleMode(int shuffleMode) {
        String shuffleEventAction = "SELECT";
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            shuffleEventAction = "DESELECT";
        }
        sendPlaybackEvent(new ToggleCommandIssuedEvent("SHUFFLE", shuffleEventAction));
    }

    /**
     * Only a thumbs rating that is actually rated sends an event; other styles and unrated values,
     * which would clear a rating, are ignored.
     */
    @Override
    public void setRating(RatingCompat rating) {
        if (rating.getRatingStyle() == RatingCompat.RATING_THUMB_UP_DOWN &&
            rating.isRated()) {
            String ratingEvent = rating.isThumbUp() ? "THUMBSUP" : "THUMBSDOWN";
            sendPlaybackEvent(new ToggleCommandIssuedEvent(ratingEvent, "SELECT"));
        }
    }

    /**
     * Converts the handler's cluster data, treating the device as eventing for both flags when
     * eventingRole equals "master", and passes an empty string as the second field. Returns null
     * before onCreate or after onDestroy.
     */
    @Override
    public ClusterData getActiveClusterData() {
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. " +
                            "Dropping get active cluster data request...");
            return null;
        }
        MRMReceiverPlaybackHandler.ClusterData clusterData = mrmRxPlaybackHandler.getActiveClusterData();
        boolean isEventingDevice = clusterData.eventingRole.equals("master");
        return new ClusterData(clusterData.clusterId, "",
        isEventingDevice, isEventingDevice,
                clusterData.clusterType);
    }

    /**
     * Main sink for playback reports. PLAYING marks the service active, publishes cached metadata
     * or just the media id, starts the now-playing service and records the position anchor.
     * PAUSED, STOPPED and FINISHED mark it inactive, and IDLE clears the published id. Every
     * accepted report then updates the state and speed and publishes a new PlaybackStateCompat.
     */
    public void onPlayerActivityChanged(PlayerActivity playerActivity, PlayerContext context) {
        if (mrmRxPlaybackHandler == null) {
            LOGGER.wtf(
                    "Media session player has not been created yet or has already been destroyed. Dropping player activity update...");
            return;
        }

        // Updated before branching, so even IDLE reports replace the current id.
        currentAudioItemId = context.mediaItemId;
        long offsetMs = context.offsetMs;

        // Set player in foreground/background
        if (playerActivity == PlayerActivity.PLAYING) {
            if (serviceController != null) {
                serviceController.setActive(true);
            }
            Map<String, String> metadata = audioItemIdToMetadataMap.get(currentAudioItemId);
            if (metadata != null) {
                MediaSessionMetadataPublisherUtil.publishMetadataFromMap(sessionManager, metadata);
            } else {
                // Without a cached entry, for example when the item was not found in a parsed
                // description or was evicted, only the id is published.
                sessionManager.setMediaMetadataProperty("android.media.metadata.MEDIA_ID", currentAudioItemId);
            }
            // The presentation session and app id are sent empty.
            startServiceWith(currentAudioItemId, "", "");

            // Only on FTV devices is this browser service recorded as the last played service.
            if (sessionManager.isFTV()) {
                sessionManager.setSharedPrefsData("LastPlayedService",
                        "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService");
            }
            currentPlayerActivity = playerActivity;
            lastPlayingOffsetMs = context.offsetMs;
            // Wall-clock anchor paired with the offset above; updateMetadata adds the time elapsed
            // since then.
            lastPlayingOffsetTimeStamp = System.currentTimeMillis();
        } else if (playerActivity == PlayerActivity.PAUSED ||
                   playerActivity == PlayerActivity.STOPPED ||
                   playerActivity == PlayerActivity.FINISHED) {
            if (serviceController != null) {
                serviceController.setActive(false);
            }
        } else if (playerActivity == PlayerActivity.IDLE) {
            sessionManager.setMediaMetadataProperty("android.media.metadata.MEDIA_ID", "");
        }

        // The player state is recomputed for every activity, including ones none of the branches
        // above handle.
        currentPlayerState = playerActivityUtil.getPlayerState(playerActivity);
        currentPlaybackSpeed = 1.0f;
        // Example: a multiplier of 0 or -1 keeps 1.0 and logs a warning, while 1.5 is used as is.
        if (context.speedMultiplier > 0.f) {
            currentPlaybackSpeed = context.speedMultiplier;
        } else {
            LOGGER.w("context playback speed multiplier invalid=%s, defaulting to 1.0", context.speedMultiplier);
        }
        LOGGER.i("PlayerActivity changed to %s. Setting current player state to %s. Playback speed %f",
                playerActivity, currentPlayerState, currentPlaybackSpeed);

        // Uses the offset from this report, not an extrapolated one; actions come from the cached
        // metadata for the current item, which may be null.
        PlaybackStateCompat pbs = stateBuilder
                .setState(playerActivityUtil.getPlaybackStateCompat(playerActivity), offsetMs, currentPlaybackSpeed)
                .setActions(playerActivityUtil.getCapabilities(playerActivity,
                        audioItemIdToMetadataMap.get(currentAudioItemId)))
                .build();

        // The item id is set as a playback-state extra before the new state is published.
        sessionManager.setPlaybackStateExtraKey("mediaExtraItemId", currentAudioItemId);
        sessionManager.setPlaybackStateCompat(pbs);

        LOGGER.i("Set PlaybackStateCompat to %s", pbs);
    }


    /**
     * Returns the stream's endOffsetInMilliseconds as a string, or "0" when the stream or the key
     * is missing.
     */
    private String getEndOffsetInMS(DirectivePayload.AudioItem audioItem) {
        JsonObject streamJson = audioItem.getStream();
        if (streamJson != null && streamJson.has("endOffsetInMilliseconds")) {
            return streamJson.get("endOffsetInMilliseconds").getAsString();
        }
        return "0";
    }


    /**
     * Applies only while PLAYING, and only when the incoming MEDIA_ID contains the current id as a
     * substring, so "queue:xyz-123" matches a current id of "xyz-123". Non-null values are merged
     * into the cached map, creating one if needed, which can evict the oldest entry. The map is
     * then republished together with a refreshed playback state.
     */
    public void updateMetadata(Bundle metadata) {
        String metadataMediaId = metadata.getString("android.media.metadata.MEDIA_ID");

        // Check to see if metadata update should be ignored.
        if (currentPlayerState != MediaSessionPlayer.PlayerState.PLAYING ||
            metadataMediaId == null ||
            currentAudioItemId == null ||
            !metadataMediaId.contains(currentAudioItemId)) {
            LOGGER.i("updateMetadata: skipping, playing_state: [%s], currentMediaId[%s], " +
                            "metadataMediaId[%s]",
                    currentPlayerState, currentAudioItemId, metadataMediaId);
            return;
        }

        Map<String, String> metadataMap = audioItemIdToMetadataMap.get(currentAudioItemId);
        if (metadataMap == null) {
            metadataMap = new LinkedHashMap<>();
            MediaSessionMetadataPublisherUtil.clearMetadata(sessionManager, metadataMap);
            audioItemIdToMetadataMap.put(currentAudioItemId, metadataMap);
        }
        for (String metaDataKey : metadata.keySet()) {
            // Every value in the bundle must be a String; any other type throws a
            // ClassCastException.
            String metaDataValue = (String)metadata.get(metaDataKey);
            if (metaDataValue == null) continue;

            metadataMap.put(metaDataKey, metaDataValue);
        }
        // Forces the id back to the bare current id, since the incoming one may only contain it.
        metadataMap.put("android.media.metadata.MEDIA_ID", currentAudioItemId);
        MediaSessionMetadataPublisherUtil.publishMetadataFromMap(sessionManager, metadataMap);

        // Extrapolates the position from the last PLAYING report, ignoring speed: an offset of
        // 10000 ms recorded 2500 ms ago gives 12500 ms.
        long offsetMs = lastPlayingOffsetMs + (System.currentTimeMillis() - lastPlayingOffsetTimeStamp);
        PlaybackStateCompat pbs = stateBuilder
                .setState(playerActivityUtil.getPlaybackStateCompat(currentPlayerActivity),
                        offsetMs,
                        currentPlaybackSpeed)
                .setActions(playerActivityUtil.getCapabilities(currentPlayerActivity,
                        audioItemIdToMetadataMap.get(currentAudioItemId)))
                .build();
        sessionManager.setPlaybackStateCompat(pbs);

        LOGGER.i("updateMetadata: Publishing metadata for currentMediaId[%s] state[%s]",
                currentAudioItemId, pbs);
    }

    /**
     * Chooses the target service from the host package name, one specific package getting its own
     * service class and every other package the now-playing runtime service. It then starts that
     * service with the current-track action and the three values as extras.
     */
    void startServiceWith(String audioPlayerId, String presentationSessionId, String appId) {
        LOGGER.i("audioItemId: %s, presentationSessionId: %s", audioPlayerId, presentationSessionId);

        Intent intent = new Intent();
        if("com.amazon.bishop".equals(context.getPackageName())) {
            intent.setComponent(new ComponentName(context, "com.amazon.bishop.service.BishopService"));
        } else {
            intent.setComponent(new ComponentName(context, "com.amazon.alexamediaplayer.runtime.NowPlayingService"));
        }
        intent.setAction("com.amazon.alexamediaplayer.runtime.CURRENT_TRACK_INFO");
        intent.putExtra("presentationSession", presentationSessionId);
        intent.putExtra("audioItemId", audioPlayerId);
        intent.putExtra("appId", appId);
        context.startService(intent);
    }

    /**
     * Closes the handler first and nulls it, so later commands are dropped, then tears down and
     * closes the factory creator, then the speaker manager and volume controller. The factory
     * creator is final and is not nulled.
     */
    @Override
    public void onDestroy() {
        LOGGER.i("onDestroy");
        if (mrmRxPlaybackHandler != null) {
            mrmRxPlaybackHandler.close();
            mrmRxPlaybackHandler = null;
        }
        // Tear down the MRMMediaPlayerFactoryCreator object.
        if (factoryCreator != null) {
            factoryCreator.teardown();
            factoryCreator.close();
        }
        if (speakerManager != null) {
            speakerManager.close();
            speakerManager = null;
        }
        if (volumeController != null) {
            volumeController.close();
            volumeController = null;
        }
    }

    /**
     * Reads cluster data from the handler without a null check, so callers must ensure the handler
     * exists. The event is wrapped before the pending check, so even dropped events cost that
     * lookup.
     */
    private void sendPlaybackEvent(Event event) {
        // Wrap the event with the cluster info from the MRM receiver handler
        MRMReceiverPlaybackHandler.ClusterData clusterData = mrmRxPlaybackHandler.getActiveClusterData();
        Event eventWithClusterInfo = new WHAWrappedEvent(event,
                new WHAInfo(clusterData.clusterId, clusterData.eventingRole, clusterData.clusterType));
        if (playbackControllerEventPending.get()) {
            LOGGER.w("A playback controller event is already pending. Dropping event with " +
                            "namespace: [%s], name: [%s], and " + "payload: [%s]",
                    eventWithClusterInfo.getNamespace(), eventWithClusterInfo.getName(),
                    eventWithClusterInfo.getPayload());
            return;
        }

        LOGGER.i("Sending event with namespace: [%s], name: [%s], and payload: [%s]",
                eventWithClusterInfo.getNamespace(), eventWithClusterInfo.getName(),
                eventWithClusterInfo.getPayload());
        Header header = new Header(eventWithClusterInfo.getNamespace(), eventWithClusterInfo.getName());
        // generate a messageId from the event name and the current time
        String messageId = eventWithClusterInfo.getName() + "_" + System.currentTimeMillis();
        // The pending flag goes to the callback; this method never sets it itself, it only reads
        // it before sending.
        syncSimClient.sendEvent(
                messageId,
                header,
                eventWithClusterInfo.getPayload(),
                new PlaybackControllerCallback(playbackControllerEventPending),
                false,
                true,
                0);
    }
}
