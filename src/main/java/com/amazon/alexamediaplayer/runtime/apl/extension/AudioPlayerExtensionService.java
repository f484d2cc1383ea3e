/*
 * Connects APL extension clients to media playback. Clients send JSON "Register" and "Command"
 * messages to onMessage. Registering stores a context for the connection and replies with a
 * success response; commands go either to the media controller's transport controls or to the
 * lyrics handler. Playback state and progress arrive through onPlaybackStateChanged and
 * onUpdateProgress, are serialized with Jackson, and are sent to every registered connection.
 * onCreate builds the arbitrator, players, event bus and lyrics handler, and must run before
 * onBind starts observing the Now Playing live data, whose player-name changes are passed on to
 * the arbitrator.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.amazon.alexa.android.extension.discovery.AbstractExtensionService;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService.ConnectionID;
import com.amazon.alexamediaplayer.runtime.BasePlayerController;
import com.amazon.alexamediaplayer.runtime.IPlayerFactory;
import com.amazon.alexamediaplayer.runtime.PlayerArbitrator;
import com.amazon.alexamediaplayer.runtime.apl.APLMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.apl.APLPlayerFactory;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.ExtensionClientContext;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.LiveDataUpdateMessage;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.RegisterResponseSuccess;
import com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageHelper;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayergui.ButtonClickedEvent;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observes Now Playing launcher data so that onChanged runs for each new value while the service
 * is bound.
 */
public class AudioPlayerExtensionService
        extends AbstractExtensionService
        implements Observer<NowPlayingLauncher.NowPlayingLauncherData> {

    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerExtensionService.class);
    /**
     * Used only in setup, where it builds the presentation session with an empty second argument.
     */
    private static final String APP_ID = "Domain:Application:Music";

    /**
     * Not final, so setHelper can replace it; it builds both the registration responses and the
     * live data update messages.
     */
    private ExtensionMessageHelper helper = new ExtensionMessageHelper();

    /**
     * One mapper serializes every outgoing registration response and update message.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();
    /**
     * Assigned only through setMediaController; every transport-control command in handleCommand
     * acts through it.
     */
    private MediaControllerCompat mediaController;
    /**
     * Optional; when it is set, SeekToPosition records the user's seek target on it.
     */
    private APLMediaControllerCallback mediaControllerCallback;
    private LyricsViewedExtensionCommandHandler lyricsViewedExtensionCommandHandler;

    /**
     * Registered client contexts, keyed by connection id.
     */
    private final HashMap<ConnectionID, ExtensionClientContext> mClientMap =
            new HashMap<ConnectionID, ExtensionClientContext>();

    // Required for launching Now Playing
    private LiveData<NowPlayingLauncher.NowPlayingLauncherData> nowPlayingLauncherData;

    /**
     * Built in setup around playerController and eventBus; setupArbitrator adds players to it, and
     * onChanged connects to one by name.
     */
    protected PlayerArbitrator playerArbitrator;
    protected IPlayerFactory playerFactory;
    protected BasePlayerController playerController;
    protected EventBus eventBus;
    private PresentationSession presentationSession;

    /**
     * Holds the last value passed to onPlaybackStateChanged, so a client that registers later is
     * sent the current state at once. It stays null until the first state change.
     */
    private String lastPlayerActivity;

    /**
     * The observer is added on bind and removed on unbind, so player-name changes reach the
     * arbitrator only while bound. observeForever is not tied to a lifecycle owner, so only the
     * removal in onUnbind stops it. It relies on setup having assigned nowPlayingLauncherData
     * during onCreate.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        LOGGER.i("onBind: " + getName());
        nowPlayingLauncherData.observeForever(this);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LOGGER.i("onUnbind: " + getName());
        nowPlayingLauncherData.removeObserver(this);
        return super.onUnbind(intent);
    }

    /**
     * All collaborators are created here through setup, before any bind or message can use them.
     */
    @Override
    public void onCreate() {
        LOGGER.i("onCreate: " + getName());
        setup();
    }

    @Override
    public String getName() {
        return "aplext:audioplayer:10";
    }

    @Override
    public void onConnect(final ConnectionID connectionID, final String params) {
        LOGGER.i("onConnect() connectionID=" + connectionID.connectionID);
        super.onConnect(connectionID, params);
    }

    /**
     * Parses the message as JSON and dispatches on "method"; a missing method becomes an empty
     * string and matches nothing. A Register message without a settings object is dropped without
     * a log. A Command needs a "payload" object, because getJSONObject throws JSONException when
     * it is absent, and that exception is caught and logged below. For example,
     * {"method":"Command","name":"Pause","payload":{}} calls handleCommand("Pause", {}).
     */
    @Override
    public void onMessage(final ConnectionID connectionID, final int clientID, final String message) {
        LOGGER.d("onMessage() connectionID=" + connectionID.connectionID +
                ", clientID=" + clientID + ", message=\"" + message + "\"");

        try {
            final JSONObject obj = new JSONObject(message);
            final String method = obj.optString("method", "");

            if ("Register".equals(method)) {
                final JSONObject settingsObj = obj.optJSONObject("settings");
                if (settingsObj != null) {
                    if (!settingsObj.has("playbackStateName")) {
                        LOGGER.e("playbackStateName value is null, this must be set in the APL document.");
                        return;
                    }
                    // get returns an Object, so a playbackStateName that is not a string fails the
                    // cast with a ClassCastException, which the JSONException handler does not
                    // catch.
                    register(connectionID, clientID, (String)settingsObj.get("playbackStateName"));
                }
            } else if ("Command".equals(method)) {
                handleCommand(obj.optString("name", ""),
                        obj.getJSONObject("payload"));
            }
        } catch (final JSONException ex) {
            LOGGER.e("Unable to parse JSON message from runtime client: %s for connection: %s  ", clientID, connectionID,
                     ex);
        }
    }

    /**
     * The context is put in the map before serialization, so a client stays registered and still
     * gets later updates even if its success response fails to serialize. Registering again on the
     * same connection replaces the earlier context. After the success response, the client is sent
     * lastPlayerActivity, which is null if no state change has happened yet.
     */
    private void register(final ConnectionID connectionID, final int clientID, final String playbackStateName) {
        LOGGER.i("Register extension connectionId =  %d  clientId = %d", connectionID.connectionID, clientID);
        RegisterResponseSuccess regSuccess = helper
                .generateSuccessResponse(Integer.toString(clientID),
                        playbackStateName);

        ExtensionClientContext clientContext = new ExtensionClientContext();
        clientContext.setClientId(clientID);
        clientContext.setPlaybackStateName(playbackStateName);
        mClientMap.put(connectionID, clientContext);
        String successMessage = null;

        try {
            successMessage = mObjectMapper.writeValueAsString(regSuccess);
            LOGGER.d("successMessage: " + successMessage);
            sendMessageWrapper(connectionID, clientID, successMessage);
            sendPlaybackUpdateToClient(lastPlayerActivity);
        } catch (JsonProcessingException e) {
            LOGGER.e("Registration failure", e);
        }
    }

    /**
     * Wrapper for sendMessage.
     */
    public void sendMessageWrapper(
            final ConnectionID connectionID,
            final int clientID,
            final String message) {
        // Every response and update this class sends goes through this single call.
        sendMessage(connectionID, clientID, message);
    }

    /**
     * Exit, connection failure and client failure all just remove the connection's context, so no
     * further updates go to it; clientID and error are not used.
     */
    @Override
    public void onExit(final ConnectionID connectionID, final int clientID) {
        closeClient(connectionID);
    }

    @Override
    public void onConnectionFailure(final ConnectionID connectionID, final int clientID, final String error) {
        closeClient(connectionID);
    }

    @Override
    protected void onClientFail(final ConnectionID connectionID, final int clientID, final String error) {
        closeClient(connectionID);
    }

    /**
     * The map is keyed by connection only, so this removes whichever client last registered on
     * that connection.
     */
    private void closeClient(ConnectionID connectionID) {
        // Remove the client context for the given connection
        LOGGER.i("Client closed connection :" + connectionID.connectionID);
        mClientMap.remove(connectionID);
    }

    /**
     * Order matters: the arbitrator takes the controller and event bus, so both are created first,
     * and setupArbitrator runs last because it adds players to that arbitrator. The lyrics handler
     * is marked as in the foreground from the start.
     */
    private void setup() {
        LOGGER.i("setup");
        // Find LiveData to register for updates
        nowPlayingLauncherData = NowPlayingLauncher.getLiveData();
        lyricsViewedExtensionCommandHandler = new LyricsViewedExtensionCommandHandler(getApplicationContext());
        lyricsViewedExtensionCommandHandler.setPresentationInForeground(true);
        eventBus = EventBus.getDefault();
        playerFactory = new APLPlayerFactory();
        playerController = new AudioPlayerExtensionController(this);
        playerArbitrator = new PlayerArbitrator(playerController, eventBus);
        presentationSession = new PresentationSession(APP_ID, "");

        // Create all players that should be registered.
        setupArbitrator();
    }

    /**
     * Adds three players, each made by the factory for a media browser service component. The
     * first is resolved in this application's own package through the context; the other two name
     * their package explicitly. It is protected, so subclasses can register a different set.
     */
    protected void setupArbitrator() {
        LOGGER.i("setupArbitrator");
        //Add the player to the arbitrator.
        playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(), new ComponentName(
                getApplicationContext(),
                "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService")));
        playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(),
                new ComponentName(
                        "com.amazon.spotify.mediabrowserservice",
                        "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService")));
        playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(),
                new ComponentName(
                        "com.amazon.wha.mediabrowserservice",
                        "com.amazon.wha.mediabrowserservice.WHAMediaBrowserService")));
    }

    /**
     * A null player name is ignored; any other name makes the arbitrator connect to that player.
     * The data object itself is used without a null check.
     */
    @Override
    public void onChanged(NowPlayingLauncher.NowPlayingLauncherData data) {
        String playerName = data.getPlayerName();
        LOGGER.i("onChanged playerName [%s]", playerName);
        if (playerName != null) {
            playerArbitrator.onConnect(playerName);
        }
    }

    /**
     * Method to handle the commands coming in from the client in APL document bound to the
     * transport controls.
     *
     * @param commandName name of command
     * @param payload     content for given command name
     */
    public void handleCommand(String commandName, JSONObject payload) throws JSONException {
        LOGGER.d("handleCommand name =  %s", commandName);
        // Command names are matched exactly; anything else falls to the default case and is only
        // logged.
        switch (commandName) {
            case "Play":
                mediaController.getTransportControls().play();
                break;
            case "Pause":
                mediaController.getTransportControls().pause();
                break;
            case "Previous":
                mediaController.getTransportControls().skipToPrevious();
                break;
            case "Next":
                mediaController.getTransportControls().skipToNext();
                break;
            case "SeekToPosition":
                // Seek the player and tell the callback about the user-initiated seek.
                Long seekTarget = payload.getLong("offset");
                mediaController.getTransportControls().seekTo(seekTarget);
                // The callback gets the same target both as the stored userSeekPosition and
                // through onUserSeek; an offset of 30000 seeks to 30000 and reports 30000.
                if (this.mediaControllerCallback != null) {
                    this.mediaControllerCallback.userSeekPosition = seekTarget;
                    this.mediaControllerCallback.onUserSeek(seekTarget);
                }
                break;
            // Turns a checkbox change into a custom action: {"name":"repeat","checked":true}
            // builds a SELECTED ButtonClickedEvent for "repeat", which is placed in a Bundle under
            // "eventKey" and sent as "buttonClicked". Unlike the other transport commands, it is
            // skipped when no controller is set.
            case "Toggle":
                String toggleName = payload.getString("name");
                boolean newSelectedState = payload.getBoolean("checked");
                ButtonClickedEvent.ButtonEvent eventType = newSelectedState ? ButtonClickedEvent.ButtonEvent.SELECTED :
                        ButtonClickedEvent.ButtonEvent.DESELECTED;
                ButtonClickedEvent event = new ButtonClickedEvent(null, toggleName, eventType);
                Bundle bundle = new Bundle();
                bundle.putParcelable("eventKey", event);
                if (mediaController != null) {
                    mediaController.getTransportControls().sendCustomAction("buttonClicked", bundle);
                }
                break;
            case "AddLyricsViewed":
                JSONArray lyricLines = payload.getJSONArray("lines");
                if (lyricLines == null) {
                    LOGGER.wtf("Lyric lines are null, can't handle adding lyrics viewed");
                    return;
                }
                // A missing token falls back to an empty string, so the handler always receives a
                // non-null token.
                String token = payload.opt("token") != null ? payload.getString("token") : "";
                lyricsViewedExtensionCommandHandler.addLyricsViewed(
                        presentationSession,
                        lyricLines,
                        token);
                break;
            case "AddLyricsDurationInMilliseconds":
                // getLong throws JSONException when the duration is missing; the exception leaves
                // handleCommand and is logged by onMessage.
                long durationInMilliSeconds = payload.getLong("durationInMilliseconds");
                token = payload.opt("token") != null ? payload.getString("token") : "";
                lyricsViewedExtensionCommandHandler.addDurationInMilliseconds(
                        presentationSession,
                        durationInMilliSeconds,
                        token);
                break;
            // Passes the shared presentation session so the handler can flush what it has
            // collected for it.
            case "FlushLyricData":
                lyricsViewedExtensionCommandHandler.flushLyricData(presentationSession);
                break;
            default:
                LOGGER.w("Unknown extension event received: " + commandName);
        }
    }

    /**
     * Sends the playback progress to all registered clients.
     * @param progress current playback progress
     */
    protected void onUpdateProgress(long progress) {
        LOGGER.d("sendPlaybackUpdateToClient %d", progress);
        for (Map.Entry<ConnectionID, ExtensionClientContext> entry : mClientMap.entrySet()) {
            try {
                final LiveDataUpdateMessage liveDataUpdateMessage =
                        helper.getLiveDataUpdateMessage(progress, entry.getValue().getPlaybackStateName());
                final String message = mObjectMapper.writeValueAsString(liveDataUpdateMessage);
                sendMessageWrapper(entry.getKey(), entry.getValue().getClientId(), message);
            } catch (JsonProcessingException e) {
                LOGGER.e("live data update failed");
                e.printStackTrace();
            }
        }
    }

    /**
     * The state is stored before it is sent, so a client that registers afterwards still gets this
     * value from register.
     */
    protected void onPlaybackStateChanged(String currentPlayerActivity) {
        lastPlayerActivity = currentPlayerActivity;
        sendPlaybackUpdateToClient(lastPlayerActivity);
    }

    /**
     * Each client's message is built from that client's own playbackStateName, so clients
     * registered under different names each get an update built for their name.
     */
    private void sendPlaybackUpdateToClient(String currentPlayerActivity) {
        LOGGER.d("sendPlaybackUpdateToClient %s", currentPlayerActivity);
        for (Map.Entry<ConnectionID, ExtensionClientContext> entry : mClientMap.entrySet()) {
            try {
                final LiveDataUpdateMessage liveDataUpdateMessage =
                        helper.getLiveDataUpdateMessage(currentPlayerActivity,
                                entry.getValue().getPlaybackStateName());
                final String message = mObjectMapper.writeValueAsString(liveDataUpdateMessage);
                sendMessageWrapper(entry.getKey(), entry.getValue().getClientId(), message);
            } catch (JsonProcessingException e) {
                LOGGER.e("live data update failed");
                e.printStackTrace();
            }
        }
    }

    /**
     * These setters only swap fields. For example, after onCreate, setPlayerController does not
     * change the controller that the existing arbitrator already holds, and setPlayerFactory has
     * no effect on players that were already added.
     */
    public void setHelper(ExtensionMessageHelper helper) {
        this.helper = helper;
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }

    public void setAPLMediaControllerCallback(APLMediaControllerCallback mediaControllerCallback) {
        this.mediaControllerCallback = mediaControllerCallback;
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
}
