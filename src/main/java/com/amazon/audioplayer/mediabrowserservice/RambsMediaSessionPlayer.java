/*
 * Connects Alexa audio-player directives to an Android media session and back. Directives arrive
 * through handleDirective and handleUpdateMetadataDirective, where Play payloads are parsed with
 * Gson and cached per audio item as playback state info and metadata maps (each cache keeps five
 * items) before being forwarded to AudioPlayerAdapter. Metadata updates for an item that is not
 * playing here are sent by intent to other services instead. Media-session transport requests
 * become playback-controller events sent through the synchronized SIM client. Player activity
 * callbacks from the adapter drive the current item id, player state, published playback state,
 * metadata and progress polling. onCreate must run first, and after onDestroy the adapter-guarded
 * methods log and drop their input.
 */
package com.amazon.audioplayer.mediabrowserservice;

import amazon.speech.model.Event;
import amazon.speech.model.playbackcontroller.NextCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PlayCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PreviousCommandIssuedEvent;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;
import amazon.test.mozartclient.MozartClient;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;
import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.channelvolume.ChannelVolumeController;
import com.amazon.alexa.mediabrowserservice.events.ToggleCommandIssuedEvent;
import com.amazon.alexa.mediabrowserservice.playbackstate.PlaybackStateRecorder;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.LocalPlaybackHandlerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.audioplayer.AudioPlayerAdapter;
import com.amazon.audioplayer.mediabrowserservice.communication.ProgressPoller;
import com.amazon.audioplayer.mediabrowserservice.communication.model.DirectivePayload;
import com.amazon.audioplayer.mediabrowserservice.communication.model.UpdateMetadataDirectivePayload;
import com.amazon.audioplayer.mediabrowserservice.playbackstate.PlaybackControllerCallback;
import com.amazon.audioplayer.mediabrowserservice.playbackstate.PlaybackStateInfo;
import com.amazon.audioplayer.mediabrowserservice.playbackstate.PlayerActivityUtil;
import com.amazon.audioplayer.mediabrowserservice.util.MediaSessionMetadataPublisherUtil;
import com.amazon.whad.api.ClusterData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts both as an observer of the adapter's player activity and as the volume attenuator that the
 * channel volume controller calls; the constructor registers it with that controller.
 */
public class RambsMediaSessionPlayer extends AudioPlayerObserverInterface
        implements MediaSessionPlayer, ChannelVolumeController.PlaybackVolumeAttenuator {

    private static final NiceLogger LOGGER = Logger.forClass(RambsMediaSessionPlayer.class);
    /**
     * Relative seeking keeps its state in static fields, so it is shared by every instance: the
     * item the seek started on, the running target position, and whether the next relative seek
     * must first read the real offset.
     */
    private static String audioItemId;
    private static long seekPosition;
    private static boolean isFirstSeekCall = true;

    /**
     * Null before onCreate and after onDestroy; most entry points test it and drop the request
     * when it is null.
     */
    private AudioPlayerAdapter audioPlayerAdapter;
    private LocalMediaSession localMediaSession;
    private EventBus eventBus;
    /**
     * Created lazily by whichever directive handler runs first.
     */
    private Gson gson;

    private final MediaSessionManager mediaSessionManager;
    private final android.content.Context context;
    private final MetricRecorderInterface metricRecorder;
    private final Set<AndroidESAudioPlaybackDelegate> playbackDelegates;
    private final Set<MRMMediaPlayer> mrmMediaPlayers;
    private final ChannelVolumeController channelVolumeController;
    private final FocusManagerInterface focusManager;
    private final ISynchronizedSimClient syncSimClient;

    /**
     * Created in onCreate together with the adapter it polls; started and stopped by
     * updateProgressPoller.
     */
    private ProgressPoller progressPoller;
    private final Handler messageHandler;

    private final PlayerActivityUtil playerActivityUtil;
    private final PlaybackStateRecorder playbackStateRecorder;
    /**
     * Keyed by audio item id. The public constructor supplies an insertion-ordered map that drops
     * its oldest entry once a sixth is added.
     */
    private final Map<String, PlaybackStateInfo> audioItemIdToPlaybackStateInfo;
    private final PlaybackStateCompat.Builder stateBuilder;
    /**
     * sendPlaybackEvent drops new events while this flag is true; the same flag object is handed
     * to each PlaybackControllerCallback.
     */
    private final AtomicBoolean playbackControllerEventPending;
    /**
     * Activity, state and item id of the item playing here; they change only in
     * onPlayerActivityChanged, and the id only on PLAYING.
     */
    private PlayerActivity currentPlayerActivity;
    private PlayerState currentPlayerState;
    private String currentAudioItemId;
    /**
     * Caption content and type taken from the stream of the last Play directive; empty strings
     * when it had none.
     */
    private String captionContent;
    private String captionType;
    private String currentDeviceName;
    /**
     * Intent targets: the bishop, ampr and mrm components resolve in this app's package via
     * context, while smbsComponent names a service in another package.
     */
    private final ComponentName bishopComponent;
    private final ComponentName amprComponent;
    private final ComponentName smbsComponent;
    private final ComponentName mrmComponent;

    private MozartClient mozartClient;
    /**
     * Guards every read and update of mozartClient.
     */
    private final Object mozartClientLock;

    /**
     * Media-session metadata per audio item, built on Play and read when the item starts playing;
     * also capped at five entries by insertion order.
     */
    private Map<String, Map<String, String>> audioItemIdToMetadataMap;

    /**
     * Wires default collaborators: empty delegate and MRM player sets, a five-entry state cache,
     * no LocalMediaSession yet (onCreate creates one) and the default EventBus.
     */
    public RambsMediaSessionPlayer(
            MediaSessionManager mediaSessionManager,
            android.content.Context context,
            MetricRecorderInterface metricRecorder,
            ChannelVolumeController volumeController,
            FocusManagerInterface focusManager,
            ISynchronizedSimClient syncSimClient,
            Handler messageHandler,
            PlaybackStateRecorder playbackStateRecorder) {
        this(
                mediaSessionManager,
                context,
                metricRecorder,
                new HashSet<AndroidESAudioPlaybackDelegate>(),
                new HashSet<MRMMediaPlayer>(),
                volumeController,
                focusManager,
                syncSimClient,
                messageHandler,
                playbackStateRecorder,
                PlayerActivityUtil.getInstance(),
                new LinkedHashMap<String, PlaybackStateInfo>() {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, PlaybackStateInfo> eldest) {
                        // Checked after each put: inserting a sixth item makes size 6, so the
                        // oldest entry is removed and five remain.
                        return size() > 5;
                    }
                },
                null,
                EventBus.getDefault());
    }

    /**
     * Takes every collaborator explicitly, so callers can supply their own sets, caches, session
     * and bus.
     */
    RambsMediaSessionPlayer(
            MediaSessionManager mediaSessionManager,
            android.content.Context context,
            MetricRecorderInterface metricRecorder,
            Set<AndroidESAudioPlaybackDelegate> playbackDelegates,
            Set<MRMMediaPlayer> mrmMediaPlayers,
            ChannelVolumeController channelVolumeController,
            FocusManagerInterface focusManager,
            ISynchronizedSimClient syncSimClient,
            Handler messageHandler,
            PlaybackStateRecorder playbackStateRecorder,
            PlayerActivityUtil playerActivityUtil,
            Map<String, PlaybackStateInfo> audioItemIdToPlaybackStateInfo,
            LocalMediaSession localMediaSession,
            EventBus eventBus) {
        this.mediaSessionManager = mediaSessionManager;
        this.context = context;
        this.metricRecorder = metricRecorder;
        this.playbackDelegates = playbackDelegates;
        this.mrmMediaPlayers = mrmMediaPlayers;
        this.channelVolumeController = channelVolumeController;
        this.focusManager = focusManager;
        this.syncSimClient = syncSimClient;
        this.messageHandler = messageHandler;
        this.playerActivityUtil = playerActivityUtil;
        this.playbackStateRecorder = playbackStateRecorder;
        this.audioItemIdToPlaybackStateInfo = audioItemIdToPlaybackStateInfo;
        this.stateBuilder = new PlaybackStateCompat.Builder();
        this.playbackControllerEventPending = new AtomicBoolean(false);
        this.currentPlayerActivity = PlayerActivity.IDLE;
        this.currentPlayerState = PlayerState.IDLE;
        this.mozartClientLock = new Object();

        // Hands this object to the volume controller before the constructor finishes, so
        // setPlaybackVolume can be called at any time and relies on its own adapter check.
        this.channelVolumeController.setPlaybackVolumeAttenuator(this);
        this.localMediaSession = localMediaSession;
        this.eventBus = eventBus;
        this.audioItemIdToMetadataMap = new LinkedHashMap<String, Map<String, String>>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Map<String, String>> eldest) {
                return size() > 5;
            }
        };
        this.bishopComponent = new ComponentName(this.context, "com.amazon.bishop.service.BishopService");
        this.amprComponent = new ComponentName(this.context,
                "com.amazon.alexamediaplayer.runtime.NowPlayingService");
        this.smbsComponent = new ComponentName("com.amazon.spotify.mediabrowserservice",
                "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService");
        this.mrmComponent = new ComponentName(this.context,
                "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService");

    }

    /**
     * Caches state for Play directives, then forwards every directive, Play or not, to the
     * adapter.
     */
    public void handleDirective(final Directive directive, final String segmentId) {
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping handle directive...");
            return;
        }

        if (gson == null) {
            gson = new GsonBuilder().create();
        }

        // If parsing yields null, no caching happens and the directive is still forwarded below.
        DirectivePayload payload = gson.fromJson(directive.getPayload(), DirectivePayload.class);
        if (payload != null) {
            DirectivePayload.AudioItem audioItem = payload.getAudioItem();
            DirectivePayload.PresentationSession presentationSession = payload.getPresentationSession();

            // Only a Play with a non-empty item id updates the caches and notifies the now-playing
            // service.
            if (audioItem != null
                    && !TextUtils.isEmpty(audioItem.getAudioItemId())
                    && "Play".equals(directive.getName())) {

                if (!TextUtils.isEmpty(segmentId)) {
                    playbackStateRecorder.registerSegmentId(audioItem.getAudioItemId(), segmentId);
                }
                // A repeated Play for a cached item keeps its existing info, including its
                // recorded state and position.
                if (!audioItemIdToPlaybackStateInfo.containsKey(audioItem.getAudioItemId())) {
                    audioItemIdToPlaybackStateInfo.put(
                            audioItem.getAudioItemId(),
                            new PlaybackStateInfo(audioItem.getAudioItemId(), audioItem.getNormalizationLevel()));
                }

                // Runs on every Play, so captions from an earlier item never carry over to this
                // one.
                extractCaption(audioItem);

                // A missing session or empty id is sent as an empty string, and the same rule
                // applies to appId.
                String presentationSessionId =
                        presentationSession != null  && !(TextUtils.isEmpty(presentationSession.getPresentationSessionId()))
                        ? presentationSession.getPresentationSessionId() : "";

                String appId =
                        presentationSession != null  && !(TextUtils.isEmpty(presentationSession.getAppId()))
                                ? presentationSession.getAppId() : "";

                LOGGER.i("handleDirective: sessionId [%s] appId[%s] itemId[%s]",
                        presentationSessionId, appId, audioItem.getAudioItemId());
                startServiceWith(audioItem.getAudioItemId(), presentationSessionId, appId);

                // Starts from the cleared defaults so no key from a previous item leaks into this
                // item's map.
                LinkedHashMap<String, String> mediaSessionMetadataMap = new LinkedHashMap<String, String>();
                MediaSessionMetadataPublisherUtil.clearMetadata(mediaSessionManager, mediaSessionMetadataMap);
                mediaSessionMetadataMap.put(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, audioItem.getAudioItemId());
                mediaSessionMetadataMap.put(
                        "com.amazon.alexa.metadata.TASK_SESSION_ID",
                        payload.getTaskSessionId());

                // Duration is taken from the stream's end offset
                mediaSessionMetadataMap.put(MediaMetadataCompat.METADATA_KEY_DURATION, getEndOffsetInMS(audioItem));

                MediaSessionMetadataPublisherUtil.updateMetadataMap(
                        mediaSessionManager,
                        mediaSessionMetadataMap,
                        audioItem.getControls(),
                        audioItem.getMetadata(),
                        false);
                // Stored rather than published; updateMediaSessionMetadata publishes it once this
                // item reports PLAYING.
                audioItemIdToMetadataMap.put(audioItem.getAudioItemId(), mediaSessionMetadataMap);
            }
        }
        // Forwarding comes after caching so that activity callbacks for this item already find its
        // PlaybackStateInfo.
        audioPlayerAdapter.handleDirective(directive, segmentId);
    }

    /**
     * Unlike handleDirective this does not check the adapter, so metadata updates are still routed
     * while it is null.
     */
    public void handleUpdateMetadataDirective(final Directive directive, final String segmentId) {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }

        UpdateMetadataDirectivePayload payload = gson.fromJson(
                directive.getPayload(), UpdateMetadataDirectivePayload.class);
        if (payload != null) {
            String audioItemId = payload.getAudioItemId();
            if (audioItemId == null || audioItemId.isEmpty()) {
                LOGGER.i("handleUpdateMetadataDirective: Empty audioItemId");
                return;
            }
            DirectivePayload.AudioItem.Controls controls = payload.getControls();
            DirectivePayload.AudioItem.Metadata metadata = payload.getMetadata();

            Map<String, String> updateMetadaMap = new LinkedHashMap<>();
            updateMetadaMap.put(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, audioItemId);
            String playbackSessionId = "";
            // Example: "abc#playbackSessionId#xyz" splits into two tokens and gives "xyz".
            // Otherwise the last '#'-separated part is cut at its first ':', so "a#b#c:d" gives
            // "c" and "item:42" gives "item".
            String[] audioItemIdTokens = audioItemId.split("#playbackSessionId#");
            MediaSessionMetadataPublisherUtil.updateMetadataMap(mediaSessionManager, updateMetadaMap, controls, metadata, true);

            if(audioItemIdTokens.length == 2) { // the session id follows the "#playbackSessionId#" marker
                playbackSessionId = audioItemIdTokens[1];
            } else {
                String[] params = audioItemId.split("#");
                int lastParam = params.length;
                playbackSessionId = params[lastParam - 1].split(":")[0];
            }
            updateMetadaMap.put("com.amazon.alexa.externalmediaplayer.playbackSessionId", playbackSessionId);

            // currentPlayerState becomes PLAYING only once currentAudioItemId is set, so contains
            // never sees null here. The match is by substring, so an update id that extends the
            // current id still counts as current.
            if (currentPlayerState == PlayerState.PLAYING && audioItemId.contains(currentAudioItemId)) {
                // The map cache holds at most five entries. If the current item has been evicted,
                // or was never cached, a cleared default map is cached for it and used instead.
                Map<String, String> mediaSessionMetadataMap = audioItemIdToMetadataMap.get(currentAudioItemId);
                if (mediaSessionMetadataMap == null) {
                    mediaSessionMetadataMap = new LinkedHashMap<>();
                    MediaSessionMetadataPublisherUtil.clearMetadata(mediaSessionManager, mediaSessionMetadataMap);
                    audioItemIdToMetadataMap.put(currentAudioItemId, mediaSessionMetadataMap);
                }
                for(Map.Entry<String, String> item : updateMetadaMap.entrySet()) {
                    String key = item.getKey();
                    String outerValue = item.getValue();
                    // add/overwrite keys in present media metadata map
                    mediaSessionMetadataMap.put(item.getKey(), item.getValue());
                }
                // The merge copied the update's own id into MEDIA_ID, so it is set back to the
                // current id that the session knows.
                mediaSessionMetadataMap.put(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentAudioItemId);
                MediaSessionMetadataPublisherUtil.publishMetadataFromMap(
                        mediaSessionManager, mediaSessionMetadataMap);
                LOGGER.i("handleUpdateMetadataDirective: Apply metadata to RAMBS");
            } else { // this item is not the one currently playing here
                LOGGER.i("handleUpdateMetadataDirective: Send metadata to other players audioItemId: "
                    + audioItemId + " currentAudioItemId: " + currentAudioItemId + " state: "
                    + currentPlayerState);
                // The mrm service gets only the update's keys, while the smbs service gets the
                // full cleared default set with the update's values laid over it.
                Bundle mrmBundle = metadataToBundle(updateMetadaMap);
                startServiceWith(mrmBundle, mrmComponent);
                Map<String, String> smbsMediaMetaData = new LinkedHashMap<>();
                MediaSessionMetadataPublisherUtil.clearMetadata(mediaSessionManager, smbsMediaMetaData);
                for(Map.Entry<String, String> item : updateMetadaMap.entrySet()) {
                    // Overwrite the cleared defaults with the updated values
                    smbsMediaMetaData.put(item.getKey(), item.getValue());
                }
                Bundle metaDataBundle = metadataToBundle(smbsMediaMetaData);
                startServiceWith(metaDataBundle, smbsComponent);
            }
        }
    }

    /**
     * Copies each entry as a string extra; an empty map gives an empty Bundle.
     */
    Bundle metadataToBundle(Map <String, String> metaData) {
        Bundle metaDataBundle = new Bundle();
        for (Map.Entry<String, String> item : metaData.entrySet()) {
            metaDataBundle.putString(item.getKey(), item.getValue());
        }
        return metaDataBundle;
    }

    /**
     * Forwards only; unlike handleDirective, nothing is cached here.
     */
    public void preHandleDirective(final Directive directive, final String segmentId) {
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping prepare directive...");
            return;
        }
        audioPlayerAdapter.preHandleDirective(directive, segmentId);
    }

    /**
     * Builds the adapter, registers as its observer and gives it the local media session so
     * metadata callbacks reach onMetadata; this must happen before any directive or transport call
     * can take effect.
     */
    @Override
    public void onCreate() {
        LOGGER.i("onCreate");
        audioPlayerAdapter = new AudioPlayerAdapter.Builder()
                .setContext(context)
                .setMetricRecorder(metricRecorder)
                .setPlaybackDelegates(playbackDelegates)
                .setMrmMediaPlayers(mrmMediaPlayers)
                .setChannelVolumeController(channelVolumeController)
                .setFocusManager(focusManager)
                .setSynchronizedSimClient(syncSimClient)
                .setMessageHandler(messageHandler)
                .setPlaybackStateRecorder(playbackStateRecorder)
                .build();
        audioPlayerAdapter.addObserver(this);

        if (localMediaSession == null) {
            localMediaSession = new LocalMediaSession();
        }
        audioPlayerAdapter.setMediaSession(localMediaSession);
        progressPoller = new ProgressPoller(messageHandler, audioPlayerAdapter);
    }

    /**
     * Setting the adapter to null is what makes the guarded methods drop later calls.
     */
    @Override
    public void onDestroy() {
        LOGGER.i("onDestroy");
        if (audioPlayerAdapter != null) {
            audioPlayerAdapter.removeObserver(this);
            audioPlayerAdapter.teardown();
            audioPlayerAdapter = null;
        }
    }

    /**
     * Play is not applied locally; it is sent as a playback-controller event and the cloud side
     * decides what to play.
     */
    @Override
    public void play() {
        LOGGER.i("Handling play action");
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping play request...");
            return;
        }
        sendPlaybackEvent(new PlayCommandIssuedEvent());
    }

    @Override
    public void pause(boolean shouldYieldFocus) {
        LOGGER.i("Handling pause action and isTransient = %b", shouldYieldFocus);
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping pause request...");
            return;
        }
        // A focus-yielding pause looks to the adapter like losing focus to the background with
        // MUST_PAUSE; otherwise the adapter stops playback locally.
        if (shouldYieldFocus) {
            audioPlayerAdapter.onFocusChanged(FocusState.BACKGROUND, MixingBehavior.MUST_PAUSE);
        } else {
            audioPlayerAdapter.localOperation(LocalPlaybackHandlerInterface.PlaybackOperation.STOP_PLAYBACK);
        }
    }

    @Override
    public void seekTo(long offsetMillis) {
        LOGGER.i("Handling seek action to position %d", offsetMillis);
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping seek request...");
            return;
        }
        audioPlayerAdapter.localSeekTo(offsetMillis, true);
    }

    /**
     * Adds up relative seek deltas and posts each running target to the event bus; a later call
     * with isSeekPosition true commits the total with seekTo. Example: offset 30000 and two deltas
     * of 10000 post 40000 and then 50000, and the commit seeks to 50000.
     */
    @Override
    public void seekFromCurrentPosition(long seekPositionDelta, boolean isSeekPosition) {
        LOGGER.i("Handling seek from current position");
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping seek request...");
            return;
        }

        if (isSeekPosition) {
            isFirstSeekCall = true; // reset to true
            // The commit is skipped if another item has become current since the first delta, and
            // a negative total is clamped to 0.
            if (audioItemId != null && audioItemId.equals(getAudioItemId())) {
                seekTo(seekPosition >= 0 ? seekPosition : 0);
            }
            return;
        }

        // Only the first delta reads the adapter's real offset and item id; later deltas build on
        // the stored total.
        if (isFirstSeekCall) {
            isFirstSeekCall = false;
            seekPosition = audioPlayerAdapter.getAudioItemOffsetMillis();
            audioItemId = getAudioItemId();
        }
        seekPosition += seekPositionDelta;
        try {
            eventBus.post(new Long(seekPosition));
        }
        catch (Exception ex) {
            // A failed post resets the sequence so the next delta starts again from the real
            // offset.
            isFirstSeekCall = true;
            LOGGER.e("Failed to post the Event", ex);
        }
    }

    @Override
    public void next() {
        LOGGER.i("Handling next action");
        // Reset before the adapter check, so a pending relative seek is abandoned even when the
        // request itself is dropped.
        isFirstSeekCall = true; //reset to true
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping next track request...");
            return;
        }
        sendPlaybackEvent(new NextCommandIssuedEvent());
    }

    @Override
    public void previous() {
        LOGGER.i("Handling previous action");
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping previous track request...");
            return;
        }
        sendPlaybackEvent(new PreviousCommandIssuedEvent());
    }

    /**
     * Drops the event while an earlier one is still pending; otherwise sends it with a message id
     * of event name plus current milliseconds.
     */
    private void sendPlaybackEvent(final Event event) {
        if (playbackControllerEventPending.get()) {
            LOGGER.w("A playback controller event is already pending. "
                    + "Dropping event with namespace: [%s], name: [%s], and payload: [%s]",
                    event.getNamespace(),
                    event.getName(),
                    event.getPayload());
            return;
        }
        LOGGER.i("Sending event with namespace: [%s], name: [%s], and payload: [%s]",
                event.getNamespace(),
                event.getName(),
                event.getPayload());
        Header header = new Header(event.getNamespace(), event.getName());
        String messageId = event.getName() + "_" + System.currentTimeMillis();
        syncSimClient.sendEvent(
                messageId,
                header,
                event.getPayload(),
                new PlaybackControllerCallback(playbackControllerEventPending),
                false,
                true,
                0);
    }

    @Override
    public void prepareUri(Uri url, Bundle extras) {
        LOGGER.w("Attempted to prepare URI [%s], but action is not supported. Dropping request...", url);
    }

    @Override
    public void playUri(Uri url, Bundle extras) {
        LOGGER.w("Attempted to play URI [%s], but action is not supported. Dropping request...", url);
    }

    @Override
    public void playMediaId(String mediaId, Bundle extras) {
        LOGGER.w("Attempted to play media ID [%s], but action is not supported. Dropping request...", mediaId);
    }

    @Override
    public void whaStop(Intent intent) {
        LOGGER.w("Attempted to stop WHA playback, but WHA is not supported. Dropping request...");
    }

    /**
     * Maps session repeat modes to toggles: NONE is REPEAT/DESELECT, ALL is LOOP/SELECT, ONE and
     * any unknown value are REPEAT/SELECT, and INVALID or GROUP send nothing.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
        String repeatType = "REPEAT";
        String actionType = "SELECT";
        switch (repeatMode)
        {
            case PlaybackStateCompat.REPEAT_MODE_NONE:
                actionType = "DESELECT";
                break;
            case PlaybackStateCompat.REPEAT_MODE_ALL:
                repeatType = "LOOP";
                break;
            case PlaybackStateCompat.REPEAT_MODE_INVALID:
            case PlaybackStateCompat.REPEAT_MODE_GROUP:
                return;
            case PlaybackStateCompat.REPEAT_MODE_ONE:
            default:
                break;
        }

        sendPlaybackEvent(new ToggleCommandIssuedEvent(repeatType, actionType));
    }

    @Override
    public void setShuffleMode(int shuffleMode) {
        // Only SHUFFLE_MODE_NONE deselects; ALL, GROUP or any other value selects shuffle.
        String actionType = shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE ? "DESELECT" : "SELECT";
        sendPlaybackEvent(new ToggleCommandIssuedEvent("SHUFFLE", actionType));
    }

    @Override
    public void setRating(RatingCompat rating) {
        // Only a thumb up/down rating that has actually been set becomes an event; every other
        // rating is ignored.
        if (rating.getRatingStyle() != RatingCompat.RATING_THUMB_UP_DOWN || !rating.isRated()) {
            return;
        }

        String ratingType = rating.isThumbUp() ? "THUMBSUP" : "THUMBSDOWN";
        String actionType = "SELECT";
        sendPlaybackEvent(new ToggleCommandIssuedEvent(ratingType, actionType));
    }

    /**
     * Turns seek progress into activity updates through onPlayerActivityChanged; once playback is
     * STOPPED, seek reports are ignored so they cannot restart the published state.
     */
    @Override
    public void onSeekActivity(SeekStatus seekStatus, Context context) {
        LOGGER.i("Handling seek activity with seek status %s, offset %d ms and current player activity %s",
                seekStatus,
                context.offset,
                currentPlayerActivity);
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping seek update...");
            return;
        }

        if (currentPlayerActivity != PlayerActivity.STOPPED) {
            // A starting seek is reported as buffering, any other seek status as playing
            onPlayerActivityChanged(
                    seekStatus == SeekStatus.SEEK_START ? PlayerActivity.BUFFER_UNDERRUN : PlayerActivity.PLAYING,
                    context);
        }
    }

    @Override
    public void onDeviceNameChange(String deviceName) {
        LOGGER.i("Device name changed to %s", LogUtil.redact(deviceName));
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping device name update...");
            return;
        }
        // An unchanged name, including null to null, is not published again.
        if (TextUtils.equals(currentDeviceName, deviceName)) {
            LOGGER.i("New device name %s is the same as current device name %s",
                    LogUtil.redact(deviceName),
                    LogUtil.redact(currentDeviceName));
            return;
        }
        currentDeviceName = deviceName;
        mediaSessionManager.setPlaybackStateExtraKey("deviceName", currentDeviceName);
    }

    @Override
    public void handleAlexaConnectivity(boolean isAlexaConnected) {
        LOGGER.i("Alexa connectivity changed -- isConnected = %b", isAlexaConnected);
    }

    // Custom actions are not supported

    @Override
    public void doCustomAction(String action, Bundle extras) {
        LOGGER.w("Attempted to handle custom action [%s], but action is not supported. Dropping request...", action);
    }

    @Override
    public ClusterData getActiveClusterData() {
        LOGGER.w("Attempted to get active cluster data, but MRM playback is not supported. Returning null...");
        return null;
    }

    // util methods

    public String getAudioItemId() {
        LOGGER.i("getAudioItemId: %s", currentAudioItemId);
        return currentAudioItemId;
    }

    /**
     * The update order matters: the current item id is set first because the state, normalization
     * and metadata updates apply only when the callback's item equals the current item.
     */
    @Override
    public void onPlayerActivityChanged(PlayerActivity playerActivity, Context context) {
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping player activity update...");
            return;
        }

        if (playerActivity != null) {
            // The recorder gets every non-null activity, for any item, not only the current one.
            playbackStateRecorder.handleStateUpdate(context.audioItemId, playerActivity.toString());
        }

        // if player activity is PLAYING, publish captionContent and captionType as metadata (or clear them if unset)
        if (playerActivity == PlayerActivity.PLAYING) {
            setAudioCaptions();

            // On FTV, remember this service as the last played one
            if(mediaSessionManager.isFTV()) {
                mediaSessionManager.setSharedPrefsData("LastPlayedService",
                        "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService");
            }
        }
        updateCurrentAudioItemId(playerActivity, context);
        updatePlaybackStateInfo(playerActivity, context);
        updatePlayerActivityAndState(playerActivity, context);
        setNormalizationLevel(context);
        updateMediaSessionMetadata(context);
        updateProgressPoller();

        // The published state always uses the incoming activity, offset and speed, even when the
        // callback is for an item other than the current one; the allowed actions come from the
        // current item's cached metadata.
        PlaybackStateCompat playbackState = stateBuilder
            .setState(
                playerActivityUtil.getPlaybackStateCompat(playerActivity),
                context.offset,
                context.speedMultiplier)
            .setActions(playerActivityUtil.getCapabilities(
                playerActivity, audioItemIdToMetadataMap.get(currentAudioItemId)))
            .build();
        // Sets the item-id extra before the state itself so the published playback state carries
        // it.
        mediaSessionManager.setPlaybackStateExtraKey("mediaExtraItemId", currentAudioItemId);
        mediaSessionManager.setPlaybackStateCompat(playbackState);
        LOGGER.i("PlayerActivity changed to %s. "
                + "Setting current player state to %s. "
                + "Commanded playback speed %f item[%s] available[%s], PlaybackStateCompat to %s",
                playerActivity,
                currentPlayerState,
                context.speedMultiplier,
                currentAudioItemId,
                audioItemIdToMetadataMap.containsKey(currentAudioItemId),
                playbackState);
    }

    /**
     * The ES delegates' results are ignored; the result is the AND of all MRM players, so it is
     * true when there are none and false if any one fails.
     */
    @Override
    public boolean setPlaybackVolume(float linearVolume) {
        if (audioPlayerAdapter == null) {
            LOGGER.wtf("Media session player has not been created yet or has already been destroyed. "
                    + "Dropping playback volume update...");
            return false;
        }

        boolean volumeUpdateSucceeded = true;
        for (AndroidESAudioPlaybackDelegate androidESAudioPlaybackDelegate : playbackDelegates) {
            androidESAudioPlaybackDelegate.setVolume(linearVolume);
        }
        for (MRMMediaPlayer mrmMediaPlayer : mrmMediaPlayers) {
            volumeUpdateSucceeded &= mrmMediaPlayer.setVolume(linearVolume);
        }
        return volumeUpdateSucceeded;
    }

    /**
     * Refreshes the cached position from the adapter's live offset before returning the current
     * item's info; returns null when no item is current or its info has been evicted.
     */
    public PlaybackStateInfo updatePositionAndGetCurrentPlaybackStateInfo() {
        if (currentAudioItemId == null) {
            LOGGER.w("Tried to get current playback state info but no audio item ID is set");
            return null;
        }
        PlaybackStateInfo playbackStateInfo = audioItemIdToPlaybackStateInfo.get(currentAudioItemId);
        if (playbackStateInfo == null) {
            LOGGER.w("Tried to get current playback state info but no playback state info found for [%s]", currentAudioItemId);
            return null;
        }

        playbackStateInfo.setPosition(audioPlayerAdapter.getAudioItemOffsetMillis());
        return audioItemIdToPlaybackStateInfo.get(currentAudioItemId);
    }

    /**
     * Runs for any cached item, current or not, recording its mapped state, track protection name
     * and offset.
     */
    private void updatePlaybackStateInfo(PlayerActivity playerActivity, Context context) {
        String audioItemId = context.audioItemId;
        PlaybackStateInfo info = audioItemIdToPlaybackStateInfo.get(audioItemId);
        if (info == null) {
            LOGGER.w("No playback state info found for audio item [%s]", audioItemId);
            return;
        }
        if (playerActivity != null) {
            info.setState(playerActivityUtil.getPlayerState(playerActivity));
        }
        info.setTrackProtectionName(context.trackProtectionName);
        info.setPosition(context.offset);
        LOGGER.i("Updated playback state info for audio item [%s]", audioItemId);
    }

    /**
     * Only PLAYING switches the current item; other activities never clear or change it.
     */
    private void updateCurrentAudioItemId(PlayerActivity playerActivity, Context context) {
        if (playerActivity == PlayerActivity.PLAYING) {
            LOGGER.i("Updating current audio item ID from [%s] to [%s]", currentAudioItemId, context.audioItemId);
            currentAudioItemId = context.audioItemId;
        }
    }

    /**
     * Activity from a non-current item is ignored here, so a late STOPPED from a previous item
     * cannot overwrite the state of the new one.
     */
    private void updatePlayerActivityAndState(PlayerActivity playerActivity, Context context) {
        if (currentAudioItemId != null && currentAudioItemId.equals(context.audioItemId)) {
            LOGGER.i("Updating to PlayerActivity from [%s] to [%s]", currentPlayerState, playerActivity);
            currentPlayerActivity = playerActivity;
            currentPlayerState = playerActivityUtil.getPlayerState(playerActivity);
            updateMozartClient();
        }
    }

    private void updateProgressPoller() {
        if (progressPoller == null) {
            LOGGER.i("Progress poller is null.");
            return;
        }
        // Polling runs only while the current item is PLAYING; any other state stops it.
        if (currentPlayerState == PlayerState.PLAYING) {
            progressPoller.start();
        } else {
            progressPoller.stop();
        }
    }

    private void updateMozartClient() {
        synchronized (mozartClientLock) {
            // Pushes nothing until a client, a state and a current item all exist; failures are
            // logged and do not reach the activity callback.
            if (mozartClient != null && currentPlayerState != null && currentAudioItemId != null) {
                try {
                    mozartClient.update("PLAYER_STATE", currentPlayerState.name());
                    mozartClient.update("PLAYER_URI", currentAudioItemId);
                    LOGGER.i("Updated mozart client with PlayerState [%s] and audio ID [%s]",
                            currentPlayerState.name(),
                            currentAudioItemId);
                } catch(Exception e) {
                    LOGGER.e("Update of player state and URI failed!", e);
                }
            }
        }
    }

    private void setNormalizationLevel(Context context) {
        if (currentAudioItemId != null && currentAudioItemId.equals(context.audioItemId)) {
            String normalizationLevel;
            PlaybackStateInfo info = audioItemIdToPlaybackStateInfo.get(context.audioItemId);
            // A missing info or empty level publishes OFF, so the session always holds some value
            // for the current item.
            if (info == null || TextUtils.isEmpty(info.getNormalizationLevel())) {
                normalizationLevel = NormalizationLevel.OFF.name();
            } else {
                normalizationLevel = info.getNormalizationLevel();
            }
            LOGGER.d("Set normalizationLevel: %s", normalizationLevel);
            mediaSessionManager.setMediaMetadataProperty("com.amazon.alexa.asp.normalizationlevel", normalizationLevel);
        }
    }

    private void updateMediaSessionMetadata(Context context) {
        if (currentAudioItemId != null && currentAudioItemId.equals(context.audioItemId)) {
            PlaybackStateInfo info = audioItemIdToPlaybackStateInfo.get(context.audioItemId);
            if (info == null) {
                LOGGER.w("No playback state info found for audio item [%s]. Skipping metadata update...", context.audioItemId);
                return;
            }
            // PLAYING publishes the item's cached map, IDLE clears the media id, and other states
            // such as paused leave the metadata as it is.
            if (currentPlayerState == PlayerState.PLAYING) {
                MediaSessionMetadataPublisherUtil.publishMetadataFromMap(
                        mediaSessionManager, audioItemIdToMetadataMap.get(currentAudioItemId));
            } else if (currentPlayerState == PlayerState.IDLE) {
                mediaSessionManager.setMediaMetadataProperty(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "");
            }
        }
    }

    /**
     * Reads endOffsetInMilliseconds from the stream JSON as a string; for example a stream value
     * of 215000 becomes "215000".
     */
    private String getEndOffsetInMS(DirectivePayload.AudioItem audioItem) {
        final String defaultDuration = "0"; // used when the stream has no end offset
        final String endOffset = "endOffsetInMilliseconds";
        JsonObject jsonObject = audioItem.getStream();
        return (jsonObject != null && jsonObject.has(endOffset)) ? jsonObject.get(endOffset).getAsString() : defaultDuration;
    }

    private void setAudioCaptions() {
        // Both caption content and type must be non-empty; otherwise both are cleared so the
        // previous item's captions do not stay visible.
        if (captionContent != null && !captionContent.isEmpty() && captionType != null && !captionType.isEmpty()) {
            // Mark captions as supported and pass the caption content and type
            mediaSessionManager.setMediaMetadataProperty("CaptionsSupported", "true");
            LOGGER.d("setMediaMetadataProperty captionContent %s captionType %s", captionContent, captionType);
            mediaSessionManager.setMediaMetadataProperty("CaptionsData", captionContent);
            mediaSessionManager.setMediaMetadataProperty("CaptionsType", captionType);
        } else {
            // Clear the caption content and type
            LOGGER.d("setMediaMetadataProperty captionContent null captionType null");
            mediaSessionManager.setMediaMetadataProperty("CaptionsData", (String) null);
            mediaSessionManager.setMediaMetadataProperty("CaptionsType", (String) null);
        }
    }

    /**
     * Reads stream.caption.content and stream.caption.type; any missing part leaves that field as
     * the empty string set above.
     */
    private void extractCaption(final DirectivePayload.AudioItem audioItem) {
        // Reset the caption content
        captionContent = "";
        captionType = "";

        // Captions are read from stream.caption
        if (audioItem != null) {
            JsonObject jsonObject = audioItem.getStream();
            if (jsonObject != null && jsonObject.has("caption")) {
                JsonObject captionObject = jsonObject.get("caption").getAsJsonObject();
                if (captionObject.has("content")) {
                    captionContent = captionObject.get("content").getAsString();
                }
                if (captionObject.has("type")) {
                    captionType = captionObject.get("type").getAsString();
                }
            }
        }
    }

    void startServiceWith(final String audioItemId, final String presentationSessionId, final String appId) {
        LOGGER.i("audioItemId: %s, presentationSessionId: %s, appId: %s", audioItemId, presentationSessionId, appId);
        Intent intent = new Intent();
        // The bishop package sends the track info to its own service, and every other package
        // sends it to the ampr component.
        if ("com.amazon.bishop".equals(context.getPackageName())) {
            intent.setComponent(bishopComponent);
        } else {
            intent.setComponent(amprComponent);
        }
        intent.setAction("com.amazon.alexamediaplayer.runtime.CURRENT_TRACK_INFO");
        intent.putExtra("presentationSession", presentationSessionId);
        intent.putExtra("audioItemId", audioItemId);
        intent.putExtra("appId", appId);
        // startService can throw IllegalStateException, for example when background service starts
        // are not allowed; it is logged and the notification is dropped.
        try {
            context.startService(intent);
        } catch (IllegalStateException ex) {
            LOGGER.w("startServiceWith: ", ex);
        }
    }

    /**
     * Sends a metadata update bundle to the given component; a rejected start is logged and
     * dropped as in the other overload.
     */
    void startServiceWith(final Bundle metaDataBundle, final ComponentName removeComponent) {
        Intent intent = new Intent();

        intent.setComponent(removeComponent);
        intent.setAction("com.amazon.alexamediaplayer.runtime.UPDATE_METADATA_INFO");
        intent.putExtras(metaDataBundle); // add in intent

        try {
            context.startService(intent);
        } catch (IllegalStateException ex) {
            LOGGER.w("startServiceWith: ", ex);
        }
    }


    /**
     * Given to the adapter in onCreate so that its metadata callbacks reach the outer onMetadata.
     */
    class LocalMediaSession extends MediaSessionInterface {

        @Override
        public void onMetadata(Map map) {
            RambsMediaSessionPlayer.this.onMetadata(map);
        }
    }

    /**
     * Uses only the "date" entry, which is cast to String, and publishes it as a playback-state
     * extra; when that entry is missing, nothing is published.
     */
    public void onMetadata(Map map) {
        LOGGER.v("onMetadata: " + map.entrySet());
        String mediaMetadataExtraDate = (String) map.get("date");
        if (mediaMetadataExtraDate != null && mediaSessionManager != null) {
            mediaSessionManager.setPlaybackStateExtraKey("mediaMetadataExtraDate", mediaMetadataExtraDate);
        }
    }

}
