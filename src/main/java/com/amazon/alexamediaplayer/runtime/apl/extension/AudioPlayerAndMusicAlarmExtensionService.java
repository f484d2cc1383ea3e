package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.amazon.alexa.android.extension.discovery.AbstractExtensionService;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService.ConnectionID;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.runtime.BasePlayerController;
import com.amazon.alexamediaplayer.runtime.IPlayerFactory;
import com.amazon.alexamediaplayer.runtime.Player;
import com.amazon.alexamediaplayer.runtime.PlayerArbitrator;
import com.amazon.alexamediaplayer.runtime.apl.APLMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.apl.APLPlayerFactory;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.EventMessage;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.ExtensionClientContext;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.LiveDataUpdateMessage;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.RegisterResponseSuccess;
import com.amazon.alexamediaplayer.runtime.apl.extension.utils.AudioPlayerExtensionMessageHelper;
import com.amazon.alexamediaplayer.runtime.apl.extension.utils.MusicAlarmExtensionMessageHelper;
import com.amazon.alexamediaplayer.runtime.events.SelectDefaultPlayerEvent;
import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.util.ConvergenceUtils;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.PlaybackStateToString;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayergui.ButtonClickedEvent;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle AudioPlayer and MusicAlarm Extension Commands and Events from APL Client.
 */
public class AudioPlayerAndMusicAlarmExtensionService extends AbstractExtensionService implements Observer<NowPlayingLauncher.NowPlayingLauncherData> {
    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerAndMusicAlarmExtensionService.class);
    private static final String TSB_INSTANCE_RECEIVE_COMMAND = "ReceiveCommand";
    private static final String TSB_ACTOR_NAME = "AMP.AudioPlayerAndMusicAlarmExtensionService";
    private static final String TSB_METADATA_KEY_COMMAND_STRING = "command";
    private static final String TSB_KEY_BUTTON_NAME = "buttonName";
    private static final String TSB_KEY_BUTTON_EVENT = "buttonEvent";
    private static final String APP_ID = "Domain:Application:Music";
    private static final String EMPTY = "";
    private static final String PRESENTER_STATE_FOREGROUND = "com.amazon.alexa.metadata.PRESENTER_STATE_FOREGROUND";
    private static final String PRESENTER_NAME = "com.amazon.alexa.metadata.PRESENTER_NAME";
    private static final String UPDATE_METADATA = "com.amazon.alexa.metadata.UPDATE_METADATA";
    private static final String PRESENTER_ARIA = "ARIA";
    // The duration of ALARM_SNOOZED condition in seconds
    private static final int ALARM_SNOOZED_TIMEOUT_SECONDS = 5;
    // The duration of ALARM_DISMISSED condition in seconds
    private static final int ALARM_DISMISSED_TIMEOUT_SECONDS = 2;
    // Convert seconds to milliseconds
    private static final int CONVERT_TO_MS = 1000;
    //The timeout broadcast while playing.
    private static final int TIMEOUT_PLAYING = -1;
    //The timeout broadcast for PAUSED or STOPPED state.
    private static final int TIMEOUT_STOPPED = 55;
    //The timeout broadcast for NONE state.
    private static final int TIMEOUT_NONE = 1;
    protected EventBus eventBus;
    protected IPlayerFactory playerFactory;
    protected PlayerArbitrator playerArbitrator;
    protected BasePlayerController playerController;
    private LiveData<NowPlayingLauncher.NowPlayingLauncherData> nowPlayingLauncherData;
    private PresentationSession presentationSession;
    private NPSMetricReporter npsMetricReporter;
    private TimeSequenceBuilderClient timeSequenceBuilderClient;
    /**
     * This starts out as the empty string, which is the value sent to clients that register before
     * any playback update.
     */
    private String lastPlayerActivity = "";
    private boolean isSeekCommandRecording = false;
    /**
     * This is false only during the music alarm window after a snooze or dismiss, and it is reset
     * by a delayed runnable or by a Register message.
     */
    private boolean allowedToSendTimeout = true;
    private MediaControllerCompat mediaController;
    private APLMediaControllerCallback mediaControllerCallback;
    private BuildModelUtil buildModelUtil = BuildModelUtil.getInstance();
    private LyricsViewedExtensionCommandHandler lyricsViewedExtensionCommandHandler;
    private Handler handler;
    /**
     * These delays are in milliseconds and can be replaced through the protected setters.
     */
    private int noneStateBroadcastDelayMs = 3000;
    private int pauseStateBroadcastDelayMs = 5000;
    /**
     * This holds the last foreground state sent or pending. It is re-sent whenever a new media
     * controller is set.
     */
    private boolean mForeGroundState = false;

    /**
     * This map keeps track of AudioPlayer client descriptor based on connection ID
     */
    private final Map<ConnectionID, ExtensionClientContext> audioPlayerExtClientMap;
    /**
     * This map keeps track of MusicAlarm client descriptor based on connection ID
     */
    private final Map<ConnectionID, ExtensionClientContext> musicAlarmClientMap;

    /**
     * Tracks pill focus states for a client. If value is True, it's holding the pill
     */
    private final Map<ConnectionContext, Boolean> pillFocusMap;

    /**
     * One mapper is reused for every outgoing message.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    private AudioPlayerExtensionMessageHelper audioPlayerExtensionMessageHelper = new AudioPlayerExtensionMessageHelper();
    private MusicAlarmExtensionMessageHelper musicAlarmExtensionMessageHelper = new MusicAlarmExtensionMessageHelper();

    /**
     * Wrapper class to manage connection and client ID as a single object
     */
    private class ConnectionContext {
        public ConnectionID connectionID;
        public int clientID;

        public ConnectionContext(ConnectionID _connectionID, int _clientID) {
            connectionID = _connectionID;
            clientID = _clientID;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ConnectionContext)) {
                return false;
            }
            ConnectionContext that = (ConnectionContext) other;
            // Keys match only when both the connection and the client ID match. One connection can
            // therefore hold separate focus states for several clients.
            return clientID == that.clientID && Objects.equals(connectionID, that.connectionID);
        }

        @Override
        public int hashCode() {
            // This hash uses the same two fields as equals, so the class works as a map key.
            return Objects.hash(connectionID, clientID);
        }
    }

    public AudioPlayerAndMusicAlarmExtensionService() {
        audioPlayerExtClientMap = new ConcurrentHashMap<>();
        musicAlarmClientMap = new ConcurrentHashMap<>();
        pillFocusMap = new ConcurrentHashMap<>();
        // The handler runs on the main looper, so the delayed broadcasts and flag resets run on
        // the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LOGGER.i("onBind: " + getName());
        // The observer is attached on bind and removed on unbind. Player name changes are
        // therefore followed only while a client is bound.
        nowPlayingLauncherData.observeForever(this);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOGGER.i("onUnbind: " + getName());
        nowPlayingLauncherData.removeObserver(this);
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        LOGGER.i("onCreate: " + getName());
        setup();
    }

    @Override
    public void onDestroy() {
        LOGGER.i("onDestroy: " + getName());
        // Pending timeout broadcasts and flag resets are cancelled so that none of them fire after
        // the service is gone.
        handler.removeCallbacksAndMessages(null);
        eventBus.unregister(this);
        playerArbitrator.onDestroy();
        lyricsViewedExtensionCommandHandler.onDestroy();
    }

    /**
     * Invoked when a new connection from an APL client is established.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param identifier   identifier that specifies how to interpret {@code fullMessage}
     */
    @Override
    public void onConnect(ConnectionID connectionID, String identifier) {
        LOGGER.i("onConnect() connectionID=" + connectionID.connectionID);
        super.onConnect(connectionID, identifier);
    }

    /**
     * Invoked when connection gains focus.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param clientID     the identifier for the client.
     */
    @Override
    public void onFocusGained(ConnectionID connectionID, int clientID) {
        LOGGER.i("onFocusGained, connection id:" + connectionID.connectionID + ", client ID:" + clientID);
        // The entry is stored as true so that a later onFocusLost for the same pair is processed
        // once.
        pillFocusMap.put(new ConnectionContext(connectionID, clientID), true);
        //update foreground state
        mForeGroundState = true;
        updateForegroundState();
    }

    /**
     * Invoked when connection loses focus.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param clientID     the identifier for the client.
     */
    @Override
    public void onFocusLost(ConnectionID connectionID, int clientID) {
        ConnectionContext connectionContext = new ConnectionContext(connectionID, clientID);
        //If the map has the key, check the value and return if it's lost already
        if (pillFocusMap.containsKey(connectionContext) && !pillFocusMap.get(connectionContext))  {
            LOGGER.i("onFocusLost, drop...duplicate show request: connection id:" + connectionID.connectionID + ", client ID:" + clientID);
        }
        else {
            LOGGER.i("onFocusLost, connection id:" + connectionID.connectionID + ", client ID:" + clientID);
            pillFocusMap.put(connectionContext, false);
            //update foreground state
            mForeGroundState = false;
            updateForegroundState();
        }
    }

    /**
     * Update the MediaSession foreground state and let ARIA know of the changes
     */
    private void updateForegroundState() {
        // Both the controller and its transport controls are needed to send the custom action.
        // Until setMediaController supplies them, the update is only logged and the state is
        // re-sent on the next set.
        if (mediaController == null || mediaController.getTransportControls() == null) {
            LOGGER.w("updateForegroundState: MediaController is null or not ready");
        } else {
            Bundle customMetadata = new Bundle();
            customMetadata.putString(PRESENTER_NAME, PRESENTER_ARIA);
            customMetadata.putBoolean(PRESENTER_STATE_FOREGROUND, mForeGroundState);
            mediaController.getTransportControls().sendCustomAction(UPDATE_METADATA, customMetadata);
        }
    }

    /**
     * Invoked when a message is received from the runtime.
     *
     * @param connectionID connection ID of the connection from which the message occurred.
     * @param clientID     ID, unique on a per-Connection basis, that identifies the client that sent the
     *                     command
     * @param fullMessage  client command as string.
     */
    @Override
    public void onMessage(ConnectionID connectionID, int clientID, String fullMessage) {
        LOGGER.d("onMessage() connectionID=" + connectionID.connectionID + ", clientID=" + clientID + ", message=\"" + fullMessage +"\"");
        try {
            final JSONObject message = new JSONObject(fullMessage);
            final String method = message.optString("method", EMPTY);
            if ("Register".equals(method)) {
                final String uri = message.optString("uri", EMPTY);
                if ("aplext:audioplayer:10".equals(uri)) {
                    JSONObject settings = message.optJSONObject("settings");
                    // An audioplayer Register with no settings object registers nothing and sends
                    // no response.
                    if (settings != null) {
                        if (settings.has("playbackStateName")) {
                            registerAudioPlayerExtension(connectionID, clientID, (String) settings.get("playbackStateName"));
                        } else {
                            // Without playbackStateName the client is never stored. The method
                            // also returns before allowedToSendTimeout is reset.
                            LOGGER.e("playbackStateName value is null, this must be set in the APL document.");
                            return;
                        }
                    }
                } else if ("aplext:musicalarm:10".equals(uri)) {
                    registerMusicAlarmExtension(connectionID, clientID);
                }
                // The timeout gate is reopened on every Register message, even for an unknown uri
                // or a rejected audioplayer registration.
                allowedToSendTimeout = true;
            } else if ("Command".equals(method)) {
                final String commandInvoked = message.optString("name", EMPTY);
                final String target = message.optString("target", EMPTY);
                if ("aplext:audioplayer:10".equals(target)) {
                    // getJSONObject throws JSONException when "payload" is missing, and that
                    // exception is caught below and logged.
                    handleAudioPlayerExtensionCommand(commandInvoked, message.getJSONObject("payload"), Integer.toString(clientID));
                } else if ("aplext:musicalarm:10".equals(target)) {
                    handleMusicAlarmExtensionCommand(commandInvoked);
                }
            }
        } catch (JSONException e) {
            LOGGER.e("Unable to parse JSON message from runtime client: %s for connection: %s  ", clientID, connectionID, e);
        }
    }

    /**
     * Creates a new extension client context for AudioPlayer for specified clientID and
     * sends success response to APL client if registration is successful.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param extClientID  ID, unique on a per-Connection basis, that identifies the Extension to
     *                     register with
     */
    private void registerAudioPlayerExtension(ConnectionID connectionID, int extClientID, String playbackStateName) {
        LOGGER.i("registerAudioPlayerExtension connectionId =  %d  clientId = %d", connectionID.connectionID, extClientID);
        RegisterResponseSuccess successMessage = audioPlayerExtensionMessageHelper.generateSuccessResponse(Integer.toString(extClientID), playbackStateName);
        ExtensionClientContext extClientContext = new ExtensionClientContext();
        extClientContext.setClientId(extClientID);
        extClientContext.setPlaybackStateName(playbackStateName);
        // Only one context is kept per connection, so a second registration on the same connection
        // replaces the first.
        audioPlayerExtClientMap.put(connectionID, extClientContext);
        try {
            String message = mObjectMapper.writeValueAsString(successMessage);
            LOGGER.d("successMessage: %s", message);
            sendMessageWrapper(connectionID, extClientID, message);
            //after creating the client, update the client with the current playback status.
            sendPlaybackUpdateToClient(lastPlayerActivity);
        } catch (JsonProcessingException ex) {
            LOGGER.e("Registration failure", ex);
        }
    }

    /**
     * Creates a new extension client context for MusicAlarm for specified clientID and
     * sends success response to APL client if registration is successful.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param extClientID  ID, unique on a per-Connection basis, that identifies the Extension to
     *                     register with
     */
    private void registerMusicAlarmExtension(ConnectionID connectionID, int extClientID) {
        LOGGER.i("registerMusicAlarmExtension connectionId =  %d  clientId = %d", connectionID.connectionID, extClientID);
        RegisterResponseSuccess successMessage = musicAlarmExtensionMessageHelper.generateSuccessResponse(Integer.toString(extClientID));
        ExtensionClientContext extClientContext = new ExtensionClientContext();
        extClientContext.setClientId(extClientID);
        musicAlarmClientMap.put(connectionID, extClientContext);
        try {
            String message = mObjectMapper.writeValueAsString(successMessage);
            LOGGER.d("successMessage: %s", message);
            sendMessageWrapper(connectionID, extClientID, message);
            //after creating the client, update the client with the current playback status.
            sendPlaybackUpdateToClient(lastPlayerActivity);
        } catch (JsonProcessingException ex) {
            LOGGER.e("Registration failure", ex);
        }
    }

    /**
     * Every outgoing message goes through this single method.
     */
    public void sendMessageWrapper(ConnectionID connectionID, int extClientID, String message) {
        sendMessage(connectionID, extClientID, message);
    }

    /**
     * Destroys the client context when an APL client exits.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param clientID     ID, unique on a per-Connection basis, that identifies the client that sent the
     *                     command
     */
    @Override
    public void onExit(ConnectionID connectionID, int clientID) {
        LOGGER.i("onExit connectionId = %d  clientId = %d", connectionID.connectionID, clientID);
        closeClient(connectionID);
    }

    /**
     * Destroys the client context when it receives OnConnectionFailure callback from APL client.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param errorCode    a valid error code as documented for the specific implementation
     * @param message      an error message that may be logged or rendered visibly.
     */
    @Override
    public void onConnectionFailure(ConnectionID connectionID, int errorCode, String message) {
        LOGGER.i("Connection failure encountered for %d, errorCode: %d, message: %s",
                connectionID.connectionID, errorCode, message);
        // The media session is told the presenter is no longer in the foreground only when the
        // failed connection had a registered AudioPlayer client.
        if (audioPlayerExtClientMap.containsKey(connectionID)) {
            //if APL audio player client is killed, set the pill state to hidden and send show pill event
            mForeGroundState = false;
            //update foreground state
            updateForegroundState();
            LOGGER.i("Sending show pill for failed connectionId:" + connectionID.connectionID);
        }
        closeClient(connectionID);
    }

    @Override
    public String getName() {
        return AudioPlayerAndMusicAlarmExtensionService.class.getName();
    }

    /**
     * Destroys the client context when an APL client fails.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     * @param clientID     ID, unique on a per-Connection basis, that identifies the client that sent the
     *                     command
     * @param errorCode    a valid error code as documented for the ExtensionMessgae interface.
     */
    @Override
    protected void onClientFail(ConnectionID connectionID, int clientID, String errorCode) {
        closeClient(connectionID);
    }

    /**
     * Closes the client and removes the connection from the client descriptor maps.
     *
     * @param connectionID connection ID of the connection from which the event occurred.
     */
    private void closeClient(ConnectionID connectionID) {
        LOGGER.i("Client closed connection :" + connectionID.connectionID);
        // Both maps are keyed by connection only, so closing one client removes every registration
        // on that connection.
        if (audioPlayerExtClientMap.containsKey(connectionID)) {
            audioPlayerExtClientMap.remove(connectionID);
        }
        if (musicAlarmClientMap.containsKey(connectionID)) {
            musicAlarmClientMap.remove(connectionID);
        }
        //remove any pill hold and release associated with the connectionID
        for (Map.Entry<ConnectionContext, Boolean> entry : pillFocusMap.entrySet()) {
            if (entry.getKey().connectionID.equals(connectionID)) {
                pillFocusMap.remove(entry.getKey());
            }
        }
    }

    /**
     * Initilize PlayerController, NowPlayingLauncher and Convergence Architecure classes.
     */
    private void setup() {
        LOGGER.i("setup");
        nowPlayingLauncherData = NowPlayingLauncher.getLiveData();
        lyricsViewedExtensionCommandHandler = new LyricsViewedExtensionCommandHandler(this.getApplicationContext());
        // Lyrics handling starts out treating the presentation as in the foreground.
        lyricsViewedExtensionCommandHandler.setPresentationInForeground(true);
        // The default bus is used so that @Subscribe handlers such as onSelectDefaultPlayerEvent
        // receive posts. Registration is the last step, after every collaborator exists.
        eventBus = EventBus.getDefault();
        playerFactory = new APLPlayerFactory();
        playerController = new AudioPlayerExtensionController(this);
        // The arbitrator is built with the controller created above, so the controller must come
        // first.
        playerArbitrator = new PlayerArbitrator(playerController, eventBus);
        presentationSession = new PresentationSession(APP_ID, EMPTY);
        npsMetricReporter = NPSMetricReporter.getNPSMetricReporterInstance(this.getApplicationContext());
        timeSequenceBuilderClient = new TimeSequenceBuilderClient(this.getApplicationContext());
        // Players can only be added once the factory and arbitrator are set up.
        setupArbitrator();
        getApplication();
        eventBus.register(this);
    }

    /**
     * Creates Player Objects for supported Music Providers to add configured Music Providers to choosing list on Pill
     */
    protected void setupArbitrator() {
        LOGGER.i("setupArbitrator");
        playerArbitrator.addPlayer(playerFactory.createPlayer(this.getApplicationContext(), Player.getAudioPlayerServiceComponentName(this)));
        playerArbitrator.addPlayer(playerFactory.createPlayer(this.getApplicationContext(), new ComponentName(
                this.getApplicationContext(), "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService")));
        // Fire TV builds that are not multimodal use a different package for the Spotify media
        // browser service. All other builds use its own package.
        if (buildModelUtil.isFTV() && !buildModelUtil.isMultimodalFTV()) {
            playerArbitrator.addPlayer(playerFactory.createPlayer(this.getApplicationContext(), new ComponentName(
                    "com.amazon.alexamediaplayer.runtime.ftv", "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService")));
        } else {
            playerArbitrator.addPlayer(playerFactory.createPlayer(this.getApplicationContext(), new ComponentName(
                    "com.amazon.spotify.mediabrowserservice", "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService")));

        }
        playerArbitrator.addPlayer(playerFactory.createPlayer(this.getApplicationContext(), new ComponentName(this.getApplicationContext(),
                "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService")));
    }

    @Override
    public void onChanged(NowPlayingLauncher.NowPlayingLauncherData nowPlayingLauncherData) {
        // A null player name leaves the current player connection unchanged.
        String playerName = nowPlayingLauncherData.getPlayerName();
        LOGGER.i("onChanged playerName [%s]", playerName);
        if (playerName != null) {
            playerArbitrator.onConnect(playerName);
        }
    }

    /**
     * Connects the default player when requested.
     *
     * @param selectDefaultPlayerEvent : Event requesting the default player
     */
    @Subscribe
    public void onSelectDefaultPlayerEvent(SelectDefaultPlayerEvent selectDefaultPlayerEvent) {
        LOGGER.i("onSelectDefaultPlayerEvent");
        // With no name given, the arbitrator picks its default player.
        playerArbitrator.onConnect();
    }

    /**
     * Handles Commands sent by Audio Player extension to the services
     *
     * @param command  : Name of the command
     * @param payload  : Payload of the command
     * @param clientId : ID of the client that sent the command
     */
    public void handleAudioPlayerExtensionCommand(String command, JSONObject payload, String clientId) throws JSONException {
        try {
            String presentationSessionId = presentationSession.getPresentationSessionId();
            if (!command.equals("AddLyricsViewed")) {
                // Lyrics data is only logged at debug level.
                LOGGER.i("handleAudioPlayerExtensionCommand: [%s], presentationSessionId [%s]", command, presentationSessionId);
            } else {
                LOGGER.d("handleAudioPlayerExtensionCommand: [%s], presentationSessionId [%s]", command, presentationSessionId);
            }
            TimeSequenceInstanceEntry.Builder entryBuilder = new TimeSequenceInstanceEntry.Builder()
                    .segmentId(presentationSessionId)
                    .actor(TSB_ACTOR_NAME)
                    .name(TSB_INSTANCE_RECEIVE_COMMAND)
                    .withMetadata(TSB_METADATA_KEY_COMMAND_STRING, command);
            // Without a controller, no command is run and no time-sequence entry is submitted.
            if (mediaController == null || mediaController.getTransportControls() == null) {
                LOGGER.e("MediaController is null!");
                return;
            }
            // The action stays -1 for any unknown command name, which reaches the default branch.
            // Note that Previous maps to 2 and Next maps to 3.
            int action = -1;
            switch (command) {
                case "Play": action = 0; break;
                case "Pause": action = 1;  break;
                case "Next": action = 3;  break;
                case "Previous": action = 2; break;
                case "SeekToPosition": action = 4; break;
                case "Toggle": action = 5; break;
                case "AddLyricsViewed": action = 6; break;
                case "AddLyricsDurationInMilliseconds": action = 7; break;
                case "FlushLyricData": action = 8; break;
            }
            switch (action) {
                case 0: {
                    npsMetricReporter.initLatencyMetric("trackPlayed", presentationSessionId);
                    mediaController.getTransportControls().play();
                    break;
                }
                case 1: {
                    npsMetricReporter.initLatencyMetric("trackPaused", presentationSessionId);
                    mediaController.getTransportControls().pause();
                    break;
                }
                case 2: {
                    npsMetricReporter.initLatencyMetric("PreviousButtonToDocumentDisplayed", presentationSessionId);
                    mediaController.getTransportControls().skipToPrevious();
                    break;
                }
                case 3: {
                    npsMetricReporter.initLatencyMetric("NextButtonToDocumentDisplayed", presentationSessionId);
                    mediaController.getTransportControls().skipToNext();
                    break;
                }
                case 4: {
                    // The seek latency metric is recorded on the next PLAYING or PAUSED update.
                    npsMetricReporter.initLatencyMetric("SeekToPosition", presentationSessionId);
                    // This flag makes the next PLAYING or PAUSED update record the seek metric
                    // instead of the state metric.
                    isSeekCommandRecording = true;
                    Long offset = payload.getLong("offset");
                    mediaController.getTransportControls().seekTo(offset);
                    if (mediaControllerCallback != null) {
                        // The static userSeekPosition is set before onUserSeek so the callback
                        // sees the new offset.
                        APLMediaControllerCallback.userSeekPosition = offset;
                        mediaControllerCallback.onUserSeek(offset);
                    }
                    entryBuilder.withMetadata("offset", offset.longValue());
                    break;
                }

                case 5: {
                    String buttonName = payload.getString("name");
                    // getBoolean throws JSONException when "checked" is missing or is not a
                    // boolean, which ends the command before any action is sent.
                    ButtonClickedEvent.ButtonEvent event = payload.getBoolean("checked")
                            ? ButtonClickedEvent.ButtonEvent.SELECTED
                            : ButtonClickedEvent.ButtonEvent.DESELECTED;
                    ButtonClickedEvent buttonClickedEvent = new ButtonClickedEvent(null, buttonName, event);
                    Bundle extra = new Bundle();
                    extra.putParcelable("eventKey", buttonClickedEvent);
                    if (mediaController != null) {
                        mediaController.getTransportControls().sendCustomAction("buttonClicked", extra);
                    }

                    entryBuilder.withMetadata(TSB_KEY_BUTTON_NAME, buttonClickedEvent.getButtonName());
                    entryBuilder.withMetadata(TSB_KEY_BUTTON_EVENT, buttonClickedEvent.getEvent().toString());
                    break;
                }

                case 6: {
                    // getJSONArray throws when "lines" is absent, so the null branch is reached
                    // only if it returns null.
                    JSONArray lyricLines = payload.getJSONArray("lines");
                    if (lyricLines == null) {
                        LOGGER.wtf("Lyric lines are null, can't handle adding lyrics viewed");
                        break;
                    }
                    // When "token" is missing, get throws JSONException instead of returning null,
                    // and that is caught below.
                    String lyricParentRef = payload.get("token") != null ?
                            payload.getString("token") : EMPTY;
                    lyricsViewedExtensionCommandHandler.addLyricsViewed(presentationSession, lyricLines, lyricParentRef);
                    break;
                }

                case 7: {
                    long duration = payload.getLong("durationInMilliseconds");
                    String durationMathId = payload.get("token") != null ?
                            payload.getString("token") : EMPTY;
                    lyricsViewedExtensionCommandHandler.addDurationInMilliseconds(presentationSession, duration, durationMathId);
                    break;
                }

                case 8: {
                    lyricsViewedExtensionCommandHandler.flushLyricData(presentationSession);
                    break;
                }

                default: {
                    LOGGER.w("Unknown extension event received: " + command);
                    break;
                }
            }
            // Avoid logging 'AddLyricsViewed' and anything without a bound presentation session.
            if (!command.equals("AddLyricsViewed") && !presentationSessionId.isEmpty()) {
                timeSequenceBuilderClient.submitEntry(entryBuilder.build());
            }
        } catch (JSONException | ClassCastException e) {
            LOGGER.e(e, "Exception trying to handle extension command");
        }
    }

    public void handleMusicAlarmExtensionCommand(String command) throws JSONException {
        LOGGER.d("handleCommand name =  %s", command);
        if (mediaController == null) {
            LOGGER.e("MediaController is null!");
            return;
        }
        switch (command) {
            // The static helper receives the controller as it is, once the null check above has
            // passed.
            case "SnoozeAlarm": MusicAlarmMediaSessionUtil.sendSnoozeAction(mediaController); break;
            case "DismissAlarm": MusicAlarmMediaSessionUtil.sendDismissAction(mediaController); break;
            default: LOGGER.w("Unknown extension event received: " + command); break;
        }
        // The transport pause is sent after every music alarm command, including unknown ones. It
        // relies on mediaController not being null.
        mediaController.getTransportControls().pause();
    }

    /**
     * Sends live data update message to AudioPlayer APL client with current track playback progress.
     *
     * @param offset current playback progress in milliseconds.
     */
    protected void onUpdateProgress(long offset) {
        LOGGER.d("onUpdateProgress %d", offset);
        // Each AudioPlayer client gets its own message built with its own playbackStateName. A
        // serialization failure skips only that client.
        for (Map.Entry<ConnectionID, ExtensionClientContext> entry : audioPlayerExtClientMap.entrySet()) {
            try {
                LiveDataUpdateMessage dataMessage = audioPlayerExtensionMessageHelper.getLiveDataUpdateMessage(this.getApplicationContext(),
                        offset, entry.getValue().getPlaybackStateName());
                String message = mObjectMapper.writeValueAsString(dataMessage);
                sendMessageWrapper(entry.getKey(), entry.getValue().getClientId(), message);
            } catch (JsonProcessingException ex) {
                LOGGER.e("live data update failed");
                ex.printStackTrace();
            }
        }
    }

    private void handleMusicAlarmPlaybackStateUpdate(Bundle extras) {
        final String alarmEvent = extras.getString("ALARM_EVENT_KEY");
        final String alarmBehaviorId = extras.getString("ALARM_INTERACTION_TYPE_KEY");
        LOGGER.i("Music alarm event received: %s, Interaction type = %s", alarmEvent, alarmBehaviorId);
        int timeout;
        // Only snooze and dismiss open the no-timeout window. Other alarm events are logged and
        // ignored.
        switch (alarmEvent) {
            case "ALARM_SNOOZE":
                timeout = ALARM_SNOOZED_TIMEOUT_SECONDS;
                break;
            case "ALARM_DISMISS":
                timeout = ALARM_DISMISSED_TIMEOUT_SECONDS;
                break;
            default:
                LOGGER.i("Unknown music alarm playback state [%s] ignoring", alarmEvent);
                return;
        }
        /*
         * Set a waiting period to indicate we should not send timeouts to ARIA while in this state.
         */
        LOGGER.i("Changing allowedToSendTimeout to [%s]", false);
        allowedToSendTimeout = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LOGGER.i("Resetting allowedToSendTimeout to [%s]", true);
                allowedToSendTimeout = true;
            }
        }, timeout * CONVERT_TO_MS + 100);
        LOGGER.i("Sending broadcast for MusicAlarms timeout [%s]", timeout);
        // The alarm timeout is broadcast immediately, while ordinary state timeouts may be
        // delayed.
        ConvergenceUtils.sendTimeoutUpdateBroadcast(timeout, getApplicationContext());
    }

    /**
     * Sends playback update event to APL client containing current playback state
     *
     * @param playbackState current playback state. One of PLAYING, STOPPED, PAUSED, NONE.
     */
    protected void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        String playerActivity = PlaybackStateToString.getPlaybackState(playbackState.getState());
        LOGGER.i("onPlaybackStateChanged [%s]", playerActivity);
        // An empty string means the state had no name mapping. Such updates are dropped before
        // they change anything.
        if ("".equals(playerActivity)) {
            LOGGER.i("Got empty playback state for [%s] ignoring update", playerActivity);
            return;
        }

        Bundle extras = playbackState.getExtras();
        if (extras != null) {
            String alarmEvent = extras.getString("ALARM_EVENT_KEY");
            // Alarm updates return before lastPlayerActivity is touched and before clients are
            // updated. The stored state therefore stays at whatever the last non-alarm update set.
            if (alarmEvent != null) {
                LOGGER.i("Music alarm playback state update received");
                handleMusicAlarmPlaybackStateUpdate(extras);
                return;
            }
        }

        // A timeout broadcast is wanted only when the state actually changes. Repeated updates
        // with the same state still reach clients but do not re-arm the timeout.
        final boolean needsTimeoutUpdate = !playerActivity.equals(lastPlayerActivity);
        if (needsTimeoutUpdate) {
            LOGGER.d("Need to send timeout broadcast, lastPlayerActivity=%s, playerActivity=%s, allowedToSendTimeout=%s", lastPlayerActivity, playerActivity, allowedToSendTimeout);
        }
        // lastPlayerActivity must be updated before sendPlaybackUpdateToClient runs. That method
        // reads lastPlayerActivity, not its argument, to decide whether to record a latency
        // metric.
        lastPlayerActivity = playerActivity;
        sendPlaybackUpdateToClient(playerActivity);
        // While a music alarm snooze or dismiss window is active, state changes are sent to
        // clients but produce no timeout broadcast.
        if (needsTimeoutUpdate && allowedToSendTimeout)  {
            updateTimeout();
        }
    }

    /**
     * Sends playback state update to AudioPlayer extension clients
     * @param playerActivity current playback state. One of PLAYING, STOPPED, PAUSED, NONE.
     */
    private void sendPlaybackUpdateToClient(String playerActivity) {
        LOGGER.d("sendPlaybackUpdateToClient %s", playerActivity);
        for (Map.Entry<ConnectionID, ExtensionClientContext> entry : audioPlayerExtClientMap.entrySet()) {
            try {
                LiveDataUpdateMessage dataMessage = audioPlayerExtensionMessageHelper.getLiveDataUpdateMessage(this.getApplicationContext(),
                        playerActivity, entry.getValue().getPlaybackStateName());
                String message = mObjectMapper.writeValueAsString(dataMessage);
                sendMessageWrapper(entry.getKey(), entry.getValue().getClientId(), message);
                // The metric is recorded once per registered AudioPlayer client. Only PAUSED and
                // PLAYING end a latency measurement.
                if (lastPlayerActivity.equals("PAUSED") || lastPlayerActivity.equals("PLAYING")) {
                    String playerStateCopy = AudioPlayerExtension.getMetricName(lastPlayerActivity);
                    // The seek flag is cleared on the first client that reaches this point. Only
                    // that client records "SeekToPosition", and any later clients record the plain
                    // state metric.
                    if (isSeekCommandRecording) {
                        isSeekCommandRecording = false;
                        playerStateCopy = "SeekToPosition";
                    }
                    NPSMetricReporter.getNPSMetricReporterInstance(this.getApplicationContext()).
                            recordLatencyMetric(playerStateCopy, Integer.toString(entry.getValue().getClientId()));
                }
            } catch (JsonProcessingException ex) {
                LOGGER.e("live data update failed", ex);
            }
        }
    }

    /**
     * Removes runnable from the handler's message queue
     */
    private void removeAriaBroadcastRunnable() {
        LOGGER.d("Removing ariaBroadcastRunnable if any");
        // Passing null clears every pending callback and message on this handler. That includes
        // delayed timeout broadcasts and any pending reset of allowedToSendTimeout posted by the
        // music alarm path.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates runnable that displays timeout and broadcasts to convergence service after delay
     * @param timeout timeout duration
     * @return Runnable
     */
    private Runnable createAriaBroadcastRunnable(final int timeout) {
        return new Runnable() {
            @Override
                public void run() {
                LOGGER.i("Sending broadcast for timeout [%s]", timeout);
                ConvergenceUtils.sendTimeoutUpdateBroadcast(timeout, getApplicationContext());
            }
        };
    }

    /**
     * Sends timeout broadcast to convergence service to indicate how long to show visual feedback to user
     */
    private void updateTimeout() {
        // Any earlier delayed broadcast is cancelled first, so only the broadcast for the latest
        // state can fire.
        removeAriaBroadcastRunnable();
        // PLAYING broadcasts -1 immediately. PAUSED and STOPPED broadcast 55 after
        // pauseStateBroadcastDelayMs, which defaults to 5000 ms. NONE broadcasts 1 after
        // noneStateBroadcastDelayMs, which defaults to 3000 ms. Any other state cancels the
        // pending broadcast and posts nothing.
        if (lastPlayerActivity.equals("PLAYING")) {
            LOGGER.i("Sending broadcast for timeout [%s]", TIMEOUT_PLAYING);
            ConvergenceUtils.sendTimeoutUpdateBroadcast(TIMEOUT_PLAYING, getApplicationContext());
        } else if (lastPlayerActivity.equals("PAUSED") || lastPlayerActivity.equals("STOPPED")) {
            LOGGER.d("Adding ariaBroadcastRunnable, pauseStateBroadcastDelayMs = [%s]", pauseStateBroadcastDelayMs);
            handler.postDelayed(createAriaBroadcastRunnable(TIMEOUT_STOPPED), pauseStateBroadcastDelayMs);
        } else if (lastPlayerActivity.equals("NONE")) {
            LOGGER.d("Adding ariaBroadcastRunnable");
            handler.postDelayed(createAriaBroadcastRunnable(TIMEOUT_NONE), noneStateBroadcastDelayMs);
        }
    }

    /**
     * Sends snooze event to Music Alarm APL client
     */
    public void sendMusicAlarmOnSnoozedEvent() {
        LOGGER.d("sendMusicAlarmOnSnoozedEvent");
        // The snoozed event goes to every MusicAlarm client, one client at a time, and a failure
        // for one client does not stop the rest.
        for (Map.Entry<ConnectionID, ExtensionClientContext> entry : musicAlarmClientMap.entrySet()) {
            try {
                EventMessage snoozedEvent = musicAlarmExtensionMessageHelper.getMusicAlarmOnSnoozedExtensionEvent();
                String message = mObjectMapper.writeValueAsString(snoozedEvent);
                LOGGER.d("MusicAlarmSnoozed %s", message);
                sendMessageWrapper(entry.getKey(), entry.getValue().getClientId(), message);
            } catch (JsonProcessingException ex) {
                LOGGER.e("sendMusicAlarmSnoozedEvent failed", ex);
            }
        }
    }

    /**
     * Set MediaController object to be used while sending control commands to MediaSession Service
     */
    public void setMediaController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
        //send current foreground state to ARIA
        updateForegroundState();
    }

    /**
     * Set APLMediaControllerCallback to be used while handling user seek action command
     */
    public void setAPLMediaControllerCallback(APLMediaControllerCallback mediaControllerCallback) {
        this.mediaControllerCallback = mediaControllerCallback;
    }

    public void setAudioPlayerExtensionMessageHelper(AudioPlayerExtensionMessageHelper audioPlayerExtensionMessageHelper) {
        this.audioPlayerExtensionMessageHelper = audioPlayerExtensionMessageHelper;
    }

    public void setMusicAlarmExtensionMessageHelper(MusicAlarmExtensionMessageHelper musicAlarmExtensionMessageHelper) {
        this.musicAlarmExtensionMessageHelper = musicAlarmExtensionMessageHelper;
    }

    public void setLyricsViewedExtensionCommandHandler(LyricsViewedExtensionCommandHandler lyricsViewedExtensionCommandHandler) {
        this.lyricsViewedExtensionCommandHandler = lyricsViewedExtensionCommandHandler;
    }

    public void setPlayerController(BasePlayerController playerController) {
        this.playerController = playerController;
    }

    public void setPlayerArbitrator(PlayerArbitrator playerArbitrator) {
        this.playerArbitrator = playerArbitrator;
    }

    public void setPlayerFactory(IPlayerFactory playerFactory) {
        this.playerFactory = playerFactory;
    }

    public void setPresentationSession(PresentationSession presentationSession) {
        this.presentationSession = presentationSession;
    }

    public void setNpsMetricReporter(NPSMetricReporter npsMetricReporter) {
        this.npsMetricReporter = npsMetricReporter;
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected void setNoneStateBroadcastDelayMs(int noneStateBroadcastDelayMs) {
        this.noneStateBroadcastDelayMs = noneStateBroadcastDelayMs;
    }

    protected void setPauseStateBroadcastDelayMs(int pauseStateBroadcastDelayMs) {
        this.pauseStateBroadcastDelayMs = pauseStateBroadcastDelayMs;
    }
}
