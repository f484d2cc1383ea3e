package com.amazon.alexa.mediabrowserservice;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.amazon.alexa.mediabrowserservice.audiofocus.AudioFocusState;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.FSM;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.StateTransitionCallback;
import com.amazon.alexa.mediabrowserservice.broadcastreceiver.AlexaMediaButtonReceiver;
import com.amazon.alexa.mediabrowserservice.metadata.MediaMetadataPopulator;
import com.amazon.alexa.mediabrowserservice.util.BuildModelUtil;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexa.mediabrowserservice.util.WifiLockController;
import com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.wha.event.WHAInfo;
import com.amazon.wha.event.WHAWrappedEvent;
import com.amazon.whad.api.ClusterData;
import com.google.common.collect.ImmutableSet;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MediaSessionManager extends MediaSessionCompat.Callback implements
        StateTransitionCallback<AudioFocusState>, IMusicAlarmStateListener {
    private static final NiceLogger LOGGER = Logger.forClass(MediaSessionManager.class);

    /**
     * Each updater tick moves 5000 ms and ticks repeat every 100 ms. A one-second hold therefore
     * asks for about 10 steps, roughly 50 s of media, not counting the time each seek takes.
     */
    private static long FAST_FORWARD_OFFSET = 5 * 1000;
    private static long REWIND_OFFSET = -5 * 1000;
    /**
     * This is static and shared by all instances. It holds the repeat count of the last FF or
     * rewind down; -1 means no press is in progress.
     */
    private static int repeatCount = -1;

    static String lastUsedMediaBrowserService = "";

    private final MediaSessionCompat mMediaSession;
    private final MediaMetadataCompat.Builder mMetadataBuilder;
    private final PlaybackStateCompat.Builder mStateBuilder = new PlaybackStateCompat.Builder();
    private final Object mMetadataBuilderLock = new Object();
    private final MediaMetadataPopulator mediaMetadataPopulator;
    private Handler transportControlUpdateHandler;

    private MediaSessionPlayer mPlayer;
    private WeakReference<Context> mContext;
    private PlaybackStateCompat lastPlaybackStateCompat;
    private final EventBus eventBus;
    private ISynchronizedSimClient synchronizedSimClient;
    private Bundle playbackStateExtras;
    private boolean isSeekAllowed = false;
    private boolean isFTV = false;
    private WifiLockController wifiLockController;

    String mediaBrowserServiceName = "";
    private MusicAlarmMediaSessionUtil musicAlarmUtil;
    private Handler mainHandler;



    HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private AtomicBoolean mPlayingSilentTrack = new AtomicBoolean(false);
    private long lastMetadataUpdateId = 0;

    // When a key is held, a cascade of key events is generated (key "downs" with a growing
    // repeat count, followed by a key "up"). KEYCODE_SET_WITHOUT_LONG_PRESS
    // defines a set of key events that will ignore all but the first key "down".
    private static final Set<Integer> KEYCODE_SET_WITHOUT_LONG_PRESS = ImmutableSet.of(
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

    MediaSessionManager(
            Context context,
            MediaSessionCompat mediaSession,
            WifiLockController wifiLockController,
            MediaMetadataCompat.Builder metadataBuilder,
            MediaMetadataPopulator mediaMetadataPopulator) {
        mContext = new WeakReference<>(context);
        mMediaSession = mediaSession;
        this.wifiLockController = wifiLockController;
        mMetadataBuilder = metadataBuilder;
        this.mediaMetadataPopulator = mediaMetadataPopulator;
        playbackStateExtras = new Bundle();
        mainHandler = new Handler(Looper.getMainLooper());
        // The thread must be started before getLooper() can return a looper. The seek updaters run
        // on this thread, not on the main thread.
        handlerThread.start();
        transportControlUpdateHandler = new Handler(handlerThread.getLooper());
        eventBus = EventBus.getDefault();
    }

    public MediaSessionManager(Context context) {
        this(context,
                new MediaSessionCompat(context, "AlexaMediaBrowserService"),
                new WifiLockController(context),
                new MediaMetadataCompat.Builder(),
                new MediaMetadataPopulator());
        // This is set after delegation, so an instance built with the package-private constructor
        // always has isFTV false.
        isFTV = BuildModelUtil.isFTV(context);
    }


    /**
     * Implementation of {@link MediaSessionCompat.Callback} is registered to the concrete instance
     * of {@link MediaSessionCompat} inside {@link MediaSessionManager#initialize()}, together with
     * an initial playback state allowing play and pause.
     */
    public void initialize() {
        // The first state carries no extras. onTransition and sendAlarmEvent copy
        // lastPlaybackStateCompat, so this must run before either of them is called.
        lastPlaybackStateCompat = mStateBuilder
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE)
                .build();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initializeMediaSession();
            }
        });
    }

    private void initializeMediaSession() {
        mMediaSession.setPlaybackState(lastPlaybackStateCompat);

        mMediaSession.setCallback(this);

        mMediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    /**
     * Call this function to clean up everything needed by the session. It's expected that this is
     * called once a long lived class that constructed a session terminates and should no longer
     * be in use.
     */
    public void release() {
        // mMediaSession is final, so this is null only when the package-private constructor
        // received null.
        if (mMediaSession == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                releaseMediaSession();
            }
        });
    }

    private void releaseMediaSession () {
        // The session is deactivated and its callback detached before release, so no callback
        // fires on a released session.
        setActive(false);
        mMediaSession.setCallback(null);
        mMediaSession.release();
    }

    public void setSimClient(ISynchronizedSimClient synchronizedSimClient) {
        this.synchronizedSimClient = synchronizedSimClient;
    }

    /**
     * Sets the name of the media browser service that uses this session.
     * @param mediaBrowserServiceName name of the service
     */
    public void setMediaBrowserServiceName(String mediaBrowserServiceName) {
        this.mediaBrowserServiceName = mediaBrowserServiceName;
    }

    /**
     * Override to handle pause. In our case we pause the player.
     */
    @Override
    public void onPause() {
        if (null != mPlayer) {
            mPlayer.pause(false);
        }
    }

    /**
     * Override to handle when the user presses stop. In our case we just pause the player.
     */
    @Override
    public void onStop() {
        if (null != mPlayer) {
            mPlayer.pause(false);
        }
    }

    /**
     * Adds a uri to the item which will be played, this also allows a Bundle as additional
     * metadata.
     * @param uri Uri to the audio item
     * @param extras Bundle representing the additional metadata
     */
    @Override
    public void onPrepareFromUri(Uri uri, Bundle extras) {
        if (null != mPlayer) {
            LOGGER.d("onPrepareFromUri: uri = " + uri.toString());
            mPlayer.prepareUri(uri, extras);
        }
    }

    /**
     * Adds a uri to the item which will be played, this also allows a Bundle as additional
     * metadata.
     * @param uri Uri to the audio item
     * @param extras Bundle representing the additional metadata
     */
    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        if (null != mPlayer) {
            LOGGER.d("onPlayFromUri: uri = " + uri.toString());
            mPlayer.playUri(uri, extras);
        }
    }

    /**
     * Override to handle the user clicking the Play transport control.
     * In our case we just want to start playing.
     */
    @Override
    public void onPlay() {
        mPlayer.play();
    }

    /**
     * Override to handle requests to play a specific media item represented by a mediaId.
     * @param mediaId Contains an id to the audio item that needs to be played
     * @param extras Bundle representing the additional metadata
     */
    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        if (null != mPlayer) {
            mPlayer.playMediaId(mediaId, extras);
        }
    }

    /**
     * Override to handle the user clicking the Next transport control. In our case we just
     * want to notify our player.
     */
    @Override
    public void onSkipToNext() {
        // Pending seek updates are cleared first, so a running fast-forward loop does not keep
        // seeking into the next item.
        transportControlUpdateHandler.removeCallbacksAndMessages(null);
        mPlayer.next();
    }

    /**
     * Override to handle the user clicking the Previous transport control. In our case we just
     * want to notify our player.
     */
    @Override
    public void onSkipToPrevious() {
        mPlayer.previous();
    }

    /**
     * Override to handle requests to seek to a specified position in ms.
     *
     * @param position New position to move to, in milliseconds.
     */
    @Override
    public void onSeekTo(long position) {
        mPlayer.seekTo(position);
    }

    public void onSeekFromCurrentPosition(long position, boolean absolute) {
        LOGGER.i("onSeekFromCurrentPosition");
        if (null != mPlayer) {
            mPlayer.seekFromCurrentPosition(position, absolute);
        }
    }

    /**
     * Override to handle the system's request to send a rating to the app.
     *
     * @param rating The rating being set.
     */
    @Override
    public void onSetRating(RatingCompat rating) {
        if (null != mPlayer) {
            mPlayer.setRating(rating);
        }
    }

    /**
     * Override to handle "fast forward" button clicks.
     */
    @Override
    public void onFastForward() {
        // A short press of the fast-forward key ends up here and skips to the next item rather
        // than seeking. Rewind maps to previous the same way.
        mPlayer.next();
    }

    /**
     * Override to handle "rewind" button clicks.
     */
    @Override
    public void onRewind() {
        mPlayer.previous();
    }

    /**
     * Override to handle setting closed captioning to enabled or disabled. We
     * broadcast the change to the settings app.
     *
     * @param enabled True if captioning is enabled, false otherwise.
     */
    @Override
    public void onSetCaptioningEnabled(boolean enabled) {
        // The context is held weakly. Once it is collected, the captions change is logged and
        // dropped.
        if (mContext.get() == null) {
            LOGGER.e("Context unavailable, cant broadcast Captions Setting");
            return;
        }

        sendCaptionsBroadcastToSettings(mContext.get(), enabled);
    }


    /**
     * Override to deal with the action.
     * @param repeatMode to determine the current repeat mode
     */
    @Override
    public void onSetRepeatMode(int repeatMode) {
        mPlayer.setRepeatMode(repeatMode);
    }

    /**
     * Override to deal with setting the Shuffle mode
     * @param shuffleMode to determine the shuffle mode
     */
    @Override
    public void onSetShuffleMode(int shuffleMode) {
        mPlayer.setShuffleMode(shuffleMode);
    }

    /**
     * Override to handle a custom action: sets the boolean for seek allowed, updates metadata,
     * sends user action events, or hands the action to the music alarm util or the player.
     * @param action the custom action name
     * @param extras optional bundle for custom action
     */
    @Override
    public void onCustomAction(String action, Bundle extras) {
        LOGGER.i("onCustomAction: " + action);

        if ("seekAllowedAction".equals(action)) {
            // A missing "seekAllowed" key reads as false, which disables continuous seeking.
            isSeekAllowed = extras.getBoolean("seekAllowed");
        }
        else if ("com.amazon.alexa.metadata.UPDATE_METADATA".equals(action)) {
            handleMetadataUpdate(extras);
        }
        else if ("buttonClicked".equals(action) ||
                "aplUserEvent".equals(action) ||
                "aplLoadListEvent".equals(action)) {

            // The parcelable Event must be unmarshalled with this app's class loader. The default
            // loader of a Bundle received over IPC may not find the Event class.
            extras.setClassLoader(getClass().getClassLoader());
            Event event = (Event) extras.getParcelable("eventKey");
            // Only "buttonClicked" counts as user-initiated and gets cluster info. The APL events
            // are sent unwrapped.
            sendUserActionEvent(event, "buttonClicked".equals(action));
        }
        else if (musicAlarmUtil != null && musicAlarmUtil.isMusicAlarmAction(action)) {
            musicAlarmUtil.tryHandleCustomAction(action, extras);
        }
        else {
            mPlayer.doCustomAction(action, extras);
        }
    }

    private void handleMetadataUpdate(Bundle extras){
        if(extras == null){
            return;
        }

        try{
            String presenterName = extras.getString("com.amazon.alexa.metadata.PRESENTER_NAME");
            if (presenterName != null && !presenterName.isEmpty()) {
                setMediaMetadataProperty("com.amazon.alexa.metadata.PRESENTER_NAME", presenterName);
            }

            // getBoolean returns false for a missing key, so the foreground state is always
            // written as "true" or "false". The presenter name is written only when non-empty, and
            // the pqid is written even when null.
            boolean presenterState = extras.getBoolean("com.amazon.alexa.metadata.PRESENTER_STATE_FOREGROUND");
            setMediaMetadataProperty("com.amazon.alexa.metadata.PRESENTER_STATE_FOREGROUND",
                    Boolean.toString(presenterState));

            String pqid = extras.getString("com.amazon.alexa.metadata.PRESENTER_PQID");
            setMediaMetadataProperty("com.amazon.alexa.metadata.PRESENTER_PQID", pqid);

            LOGGER.d("handleMetadataUpdate: presenter: " + presenterName +
                    " state: " + presenterState + " pqid: " + pqid);
        }
        catch(Exception e){
            LOGGER.e("Error handling metadata update" + e);
        }
    }


    public void sendUserActionEvent(Event event, boolean isUserInitiatedButton) {
        if (event == null) {
            LOGGER.w("Event is null, do not send event.");
            return;
        }

        if (isUserInitiatedButton) {
            if (mPlayer == null) {
                LOGGER.w("Player is null, cannot get active cluster data");
                return;
            }

            ClusterData data = mPlayer.getActiveClusterData();
            if (data != null) {
                // The event is wrapped only when the player reports active cluster data. Without
                // cluster data it is sent as is.
                event = new WHAWrappedEvent(event, new WHAInfo(data.clusterId,
                        "master", data.clusterType));
            }
        }
        Header head = new Header(event.getNamespace(), event.getName());
        // setSimClient must have been called before any event reaches this point.
        synchronizedSimClient.sendEvent(head, event.getPayload(), false, false);
    }

    /**
     * Builds and redirects the intent received to last active media browser service
     * @param intent media button intent thats received
     * @param mediaBrowserServiceName name of the last used service
     */
    private void redirectButtonIntent(Intent intent, String mediaBrowserServiceName){
        Intent serviceRedirectIntent = new Intent(intent);
        Context c = mContext.get();
        serviceRedirectIntent.setComponent(new ComponentName
                (c, mediaBrowserServiceName));
        c.startService(serviceRedirectIntent);
        LOGGER.i("Intent [%s] forwarded to [%s]",
                serviceRedirectIntent.getAction(),
                mediaBrowserServiceName);
    }

    /**
     * Listens for media button intents. Upon receiving a media button intent
     * this callback is invoked and the intent is redirected if needed to the last media browser
     * service to be used.
     * 1. Check if MediaBrowserService to intercept the current intent is the last used one
     *    and forward the intent otherwise
     * 2. When a key is held, repeated key "downs" are generated, followed by a key "up".
     *    KEYCODE_SET_WITHOUT_LONG_PRESS defines a set of key events that will
     *    ignore all but the first key "down"
     * 3. Handles fast forward and rewind
     * @param mediaButtonIntent   an {@link Intent} that contains information about a media button
     *                            event
     * @return {@code true} if the event was handled, {@code false} otherwise
     */
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {

        LOGGER.i("onMediaButtonEvent received by [%s]", mediaBrowserServiceName);

        // step 1: check if the current mediaBrowserService is the last service that was used,
        // otherwise redirect the incoming intent to that service.
        if (!isFTV()) {
            // A redirect happens only when both names are known and differ. An empty name on
            // either side means the event is handled here. Returning true keeps super from
            // dispatching it a second time.
            if (!mediaBrowserServiceName.isEmpty() &&
                    !lastUsedMediaBrowserService.isEmpty() &&
                    !mediaBrowserServiceName.equals(lastUsedMediaBrowserService)) {
                LOGGER.i(
                        "onMediaButtonEvent received by [%s], but the last used service was [%s]",
                        mediaBrowserServiceName, lastUsedMediaBrowserService);
                redirectButtonIntent(mediaButtonIntent, lastUsedMediaBrowserService);
                return true;
            }
        } else {
            // On FTV the last played service comes from the content provider instead of the static
            // field. An empty result means there is no redirect.
            String lastPlayedService = getSharedPrefsData("LastPlayedService");
            if (!mediaBrowserServiceName.isEmpty() &&
                    !lastPlayedService.isEmpty() &&
                    !mediaBrowserServiceName.equals(lastPlayedService)) {
                LOGGER.i(
                        "onMediaButtonEvent received by [%s], but the last used service was [%s]",
                        mediaBrowserServiceName, lastPlayedService);
                redirectButtonIntent(mediaButtonIntent, lastPlayedService);
                return true;
            }
        }

        // step 2 : 'shouldIgnore' is used to skip a key event when the repeat count is greater
        // than 0 for keys in KEYCODE_SET_WITHOUT_LONG_PRESS
        KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // This check runs after the redirect, so held keys are still forwarded to the last used
        // service. FAST_FORWARD and REWIND are not in the set, so their repeated downs get
        // through; handleFFRewindButtonClick needs them to detect a hold.
        if (shouldIgnore(keyEvent)) {
            LOGGER.d("onMediaButtonEvent: button still down, skipping event");
            return true;
        }

        // step 3: this is the click behaviour when a fast forward or rewind is clicked
        LOGGER.i("keyEvent: " + keyEvent);
        // FF and rewind are handled here for both down and up. Every other key goes to the default
        // MediaSessionCompat dispatch, which calls the transport callbacks above.
        switch(keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                handleRewindButtonClick(keyEvent);
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                handleFastForwardButtonClick(keyEvent);
                return true;
            default:
                return super.onMediaButtonEvent(mediaButtonIntent);
        }
    }
    public boolean isFTV() {
        return isFTV;
    }

    /**
     * Reads a value saved through the shared preferences content provider
     * @param key key of the value, e.g. the last played service
     * @return the stored value, or an empty string if none was found
     */
    public String getSharedPrefsData(String key){
        Context c = mContext.get();
        String lastPlayedService = "";
        // The key is passed as a selection argument to the "/key" path. A null cursor or an empty
        // result returns "".
        Uri uri = Uri.parse("content://" + (SharedPrefsProvider.getAuthority(c)) +"/key");
        Cursor cursor = c.getContentResolver().query(uri,null,null,new String[]{key},null);
        try {
            if(cursor != null && cursor.moveToFirst()) {
                lastPlayedService = cursor.getString(cursor.getColumnIndex("value"));
                LOGGER.i("getSharedPrefsData last played service " + lastPlayedService);
            } else {
                LOGGER.i("getSharedPrefsData no last played service found");
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastPlayedService;
    }

    /**
     * Saves a value through the shared preferences content provider
     * @param key key of the value
     * @param value value to store
     */
    public void setSharedPrefsData(String key, String value){
        Context c = mContext.get();
        Uri uri = Uri.parse("content://" + (SharedPrefsProvider.getAuthority(c)) +"/key");
        ContentValues values = new ContentValues();
        values.put(key, value);
        c.getContentResolver().insert(uri,values);
        LOGGER.i("setSharedPrefsData key: "+ key + " value: "+ value);
    }

    /**
     * Click to handle fast forward and initiate repeated "seeking" event
     * isSeekAllowed is false by default and is set through onCustomAction.
     * repeatCount helps to stop seeking
     */
    public void handleFastForwardButtonClick(KeyEvent keyEvent) {
        LOGGER.i("handleFastForwardButtonClick");
        handleFFRewindButtonClick(keyEvent);
    }

    /**
     * Click to handle rewind and initiate repeated "seeking" event
     * isSeekAllowed is false by default and is set through onCustomAction.
     * repeatCount helps to stop seeking
     */
    public void handleRewindButtonClick(KeyEvent keyEvent) {
        LOGGER.i("handleRewindButtonClick");
        handleFFRewindButtonClick(keyEvent);
    }

    /**
     * Logic implementation for fast forward and rewind button action
     */
    void handleFFRewindButtonClick(KeyEvent keyEvent){

        int keyCode = keyEvent.getKeyCode();
        LOGGER.i("handleFFRewindClick: " + keyCode);
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // Start continuous seeking on the first repeated key "down"
                repeatCount = keyEvent.getRepeatCount();

                // Continuous seeking starts on the first auto-repeated down (repeat count 1), so
                // it is posted once per hold. Later downs with counts 2, 3 and so on only update
                // repeatCount. When seeking is not allowed, a hold posts nothing, and its up still
                // clears repeatCount.
                if (isSeekAllowed && repeatCount == 1) {
                    if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
                        transportControlUpdateHandler.post(new ContinueFastForwardUpdater());
                    } else {
                        transportControlUpdateHandler.post(new ContinueRewindUpdater());
                    }
                }
                break;
            case KeyEvent.ACTION_UP:
                // event called when both short and long button clicks are triggered
                // LongPress : RepeatCount > 0
                if (repeatCount == 0) {
                    if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
                        onFastForward();
                    } else {
                        onRewind();
                    }
                    break;
                } else if (repeatCount > 0) {
                    // Stopping the ongoing seeking
                    transportControlUpdateHandler.removeCallbacksAndMessages(null);
                    if (isSeekAllowed) {
                        // After the repeating seek stops, one last call is made with offset 0 and
                        // absolute true, and only when seeking is allowed.
                        onSeekFromCurrentPosition(0, true);
                    }
                    // Resetting to -1 makes an up with no matching down fall through both branches
                    // and do nothing.
                    repeatCount = -1;
                }
                break;
            default:
                LOGGER.e("Incorrect button action");
        }
    }

    /**
     * Callback method called from
     * {@link MediaControllerCompat#sendCommand(String, Bundle, ResultReceiver)}.
     *
     * @param command  Command to perform.
     * @param extras   Optional parameters for the command.
     * @param cb       Result receiver for the command.
     */
    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver cb) {

        if (command.equalsIgnoreCase("NOWPLAYING_ACTIVITY_STARTED")) {
        } else if (command.equalsIgnoreCase("NOWPLAYING_ACTIVITY_STOPPED")) {
        }
    }

    /**
     * Called whenever an {@link FSM} encounters a {@link FSM.Transition}.
     *
     * @param transition Contains information about the current, previous and next states.
     */
    @Override
    public void onTransition(final FSM.Transition<AudioFocusState> transition) {
        LOGGER.i(String.format("On AudioFocusState transition: %s -> %s",
                transition.getFrom(), transition.getTo()));

        AudioFocusState audioFocusState = transition.getTo();
        if (null != audioFocusState) {
            playbackStateExtras.putCharSequence("AUDIO_FOCUS_STATE", audioFocusState.toString());
        }
        // The Wi-Fi lock is held only while focus is ACTIVE or DUCKED. Any other state, including
        // a null target, releases it.
        if (audioFocusState == AudioFocusState.ACTIVE || audioFocusState == AudioFocusState.DUCKED) {
            wifiLockController.acquireWifiLock();
        } else  {
            wifiLockController.releaseWifiLock();
        }
        // The last state is republished so the new AUDIO_FOCUS_STATE extra reaches controllers
        // even though playback itself did not change.
        setPlaybackStateCompat(lastPlaybackStateCompat);
    }

    boolean shouldIgnore(KeyEvent keyEvent) {
        // Ignored events are only those with a repeat count above 0 for the listed keys. The first
        // down and the final up always pass.
        return ((keyEvent.getRepeatCount() > 0) && (KEYCODE_SET_WITHOUT_LONG_PRESS.contains(keyEvent.getKeyCode())));
    }

    /**
     * Helper function that updates extras of {@link MediaSessionCompat}. A call to this method will
     * pass the supplied extras to anybody that needs to consume them using {@link MediaSessionCompat.Callback}.
     *
     * @param extras Bundle of extra's to mediaSession.
     */
    public void addExtras(final Bundle extras) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMediaSession.setExtras(extras);
            }
        });
    }

    /**
     * Called with the PlayerInfoDirective by the directive handler to add its metadata to media
     * session.
     *
     * @param playerInfoDirective {@link PlayerInfoDirective} that contains metadata for the
     *                            player.
     * @param isMediaPlayerInfo Tells if its {@link PlayerInfoDirective} or
     *                          {@link com.amazon.alexamediaplayer.speechmodel.cardrenderer.MediaPlayerInfoDirective}
     */
    public void handlePlayerInfo(PlayerInfoDirective playerInfoDirective, boolean isMediaPlayerInfo) {
        MediaMetadataCompat mediaMetadataCompat;
        // Putting the payload, the flag and the populated fields and then building all happen
        // under one lock. Because of that, a concurrent setMediaMetadataProperty cannot slip a
        // partial update into this snapshot.
        synchronized (mMetadataBuilderLock) {
            // Set the playerInfo payload in the mediaMetadataBuilder.
            mMetadataBuilder.putText("playerInfoDirective", playerInfoDirective.getPayload());
            mMetadataBuilder.putString("isMediaPlayerInfo",
                    (isMediaPlayerInfo) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
            // Populate metadata from audioItem.
            mediaMetadataPopulator.populateMediaMetadata(mMetadataBuilder, playerInfoDirective);
            mediaMetadataCompat = mMetadataBuilder.build();
        }

        LOGGER.i("Adding PlayerInfo to media session metadata.");
        // Set the mediaSession metadata.
        setMediaMetadata(mediaMetadataCompat);
    }

    /**
     * Called with the SetAudioItemMetadataDirective by the directive handler to add its metadata
     * to media session.
     *
     * @param setAudioItemMetadataDirective {@link SetAudioItemMetadataDirective} that contains metadata for
     *                           {@link com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioItem}'s.
     */
    public void handleSetAudioItemMetadata(SetAudioItemMetadataDirective setAudioItemMetadataDirective) {
        MediaMetadataCompat mediaMetadataCompat;
        synchronized (mMetadataBuilderLock) {
            // Populate metadata from audioItem.
            mediaMetadataPopulator.populateMediaMetadata(mMetadataBuilder, setAudioItemMetadataDirective);
            mediaMetadataCompat = mMetadataBuilder.build();
        }

        LOGGER.i("Adding AudioItemMetadata to media session metadata.");
        // Set the mediaSession metadata.
        setMediaMetadata(mediaMetadataCompat);
    }

    /**
     * Helper function to send a {@link MediaSessionCompat} event on the main thread. A
     * call to this will update event and extra payloads in {@link MediaControllerCompat.Callback}.
     * @param event Event that needs to be sent
     * @param extras Extra bundle that needs to be sent to event client
     */
    public void sendSessionEvent(final String event, final Bundle extras) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMediaSession.sendSessionEvent(event, extras);
            }
        });
    }

    /**
     * Helper function to set key value pairs in internal bundle representing playback state
     * extras.
     * @param key Key to be added for playback state
     * @param value Value corresponding to the playback state key
     */
    public void setPlaybackStateExtraKey(String key, String value) {
        playbackStateExtras.putString(key, value);
    }
    /**
     * Updates the {@link PlaybackStateCompat} of the MediaSession, adding the playback state
     * extras.
     *
     * @param playbackStateCompat State to set for the media session.
     */
    public void setPlaybackStateCompat(final PlaybackStateCompat playbackStateCompat) {
        //The lastPlaybackStateCompat has to be non-null when setPlaybackStateCompat() is called
        lastPlaybackStateCompat = new PlaybackStateCompat.Builder(playbackStateCompat)
                .setExtras(playbackStateExtras)
                .build();
        updatePlaybackStateCompat(lastPlaybackStateCompat);
    }

    private void updatePlaybackStateCompat(final PlaybackStateCompat state) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LOGGER.d("setting playbackstate on mediasession compat to " + state);
                mMediaSession.setPlaybackState(state);
                switch(state.getState()) {
                    // Only ERROR and NONE deactivate the session. Every other state, including
                    // paused and stopped, keeps it active so it still receives media buttons.
                    case PlaybackStateCompat.STATE_ERROR:
                    case PlaybackStateCompat.STATE_NONE:
                        setActive(false);
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:

                        // Stop any ongoing seek updates
                        transportControlUpdateHandler.removeCallbacksAndMessages(null);
                        // set the mediasession to be active when in playing state
                        setActive(true);
                        //The last service that started playing
                        lastUsedMediaBrowserService = mediaBrowserServiceName;
                        // play the silent track unless it is already playing
                        if(!mPlayingSilentTrack.get()){
                            mPlayingSilentTrack.set(true);
                            Runnable silentTrack = new Runnable() {
                                @Override
                                public void run() {
                                    playSilentAudioTrack();
                                }
                            };
                            mExecutorService.submit(silentTrack);
                        } else {
                            LOGGER.w("updatePlaybackStateCompat currently playing silent track " +
                                    "so ignoring request");
                        }
                        break;
                    default:
                        // keep the session active for all other states
                        setActive(true);
                        break;
                }
            }
        });
    }

    // 0x1F00 masks the major device class bits (BluetoothClass.Device.Major.BITMASK, hidden from apps)
    static boolean isAudioDevice(final int major){
        return (major & 0x1F00) == BluetoothClass.Device.Major.AUDIO_VIDEO;
    }

    static boolean isRemoteControlDevice(final int deviceClass){
        // minor class bits of a peripheral that identify a remote control
        boolean remoteControlButtons = (deviceClass & 0xfc) == 12;
        boolean remoteControlDeviceClass = (deviceClass & 0x1F00) == BluetoothClass.Device.Major.PERIPHERAL;
        return remoteControlButtons && remoteControlDeviceClass;
    }

    static boolean isRemoteControlOrAudioSpeakerConnected(){
        if (BluetoothAdapter.getDefaultAdapter() != null
                && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null) {
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter()
                    .getBondedDevices()) {
                int deviceClass = device.getBluetoothClass().getDeviceClass();
                if (isRemoteControlDevice(deviceClass) || isAudioDevice(deviceClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setActive(boolean isActive){
        LOGGER.i("Setting MediaSession active=%b", isActive);
        mMediaSession.setActive(isActive);
    }

    /**
     * Plays a short silent audio track when a bonded Bluetooth remote control or audio device
     * is present.
     */
    private void playSilentAudioTrack(){
        try{
            if(isRemoteControlOrAudioSpeakerConnected()){
                LOGGER.i("playSilentAudioTrack");
                int sampleRateInHz = 44100;
                int duration = 100; // milliseconds
                // The track is 100 ms at 44100 Hz, so numSamples is 100 / 1000.0 * 44100 = 4410
                // samples.
                int numSamples = (int) (duration / 1000.0 * sampleRateInHz);
                short[] samples = new short[numSamples];
                Arrays.fill(samples, (short) 0);
                // The buffer size is given in bytes. Mono 16-bit PCM uses 2 bytes per sample, so
                // 4410 samples need 8820 bytes. In MODE_STATIC the whole buffer must be written
                // before play() is called.
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRateInHz,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        samples.length * 2,
                        AudioTrack.MODE_STATIC);
                audioTrack.write(samples, 0, samples.length);
                audioTrack.play();
                // The sleep matches the 100 ms track length, so stop and release only happen after
                // the samples have had time to play.
                Thread.sleep(100);
                audioTrack.stop();
                audioTrack.release();
            }
        } catch(Exception e) {
            LOGGER.e("SilentAudioTrack failure" + e);
        }
        // This flag is cleared outside the try, so it resets even when no device is bonded or the
        // track throws. If it stayed true, every later PLAYING state would skip the silent track.
        mPlayingSilentTrack.set(false);
    }

    /**
     * Adds a piece of string metadata and updates {@link MediaSessionCompat}. It's okay to call
     * this method from multiple threads concurrently.
     *
     * @param key   Property to update.
     * @param value Value to update property with
     * */
    public void setMediaMetadataProperty(final String key, final String value) {
        MediaMetadataCompat mediaMetadataCompat;
        synchronized (mMetadataBuilderLock) {
            // The builder keeps every key put so far, so each build carries all earlier properties
            // as well as this one.
            mediaMetadataCompat = mMetadataBuilder.putText(key, value).build();
        }
        setMediaMetadata(mediaMetadataCompat);
    }

    /**
     * Adds a piece of rating metadata and updates {@link MediaSessionCompat}. It's okay to call
     * this method from multiple threads concurrently.
     *
     * @param key   Property to update.
     * @param value Value to update property with
     * */
    public void setMediaMetadataProperty(final String key, final RatingCompat value) {
        MediaMetadataCompat mediaMetadataCompat;
        synchronized (mMetadataBuilderLock) {
            mediaMetadataCompat = mMetadataBuilder.putRating(key, value).build();
        }
        setMediaMetadata(mediaMetadataCompat);
    }

    /**
     * This returns the MetadataBuilder object used for the session metadata.
     * This method never returns null.
     *
     * @return builder object used for the session metadata.
     */
    public MediaMetadataCompat.Builder getMediaMetadataBuilder() {
        synchronized (mMetadataBuilderLock) {
            return mMetadataBuilder;
        }
    }

    /**
     * Sets the metadata on the media session on the main thread, dropping updates that were
     * superseded by a newer call.
     *
     * @param mediaMetadataCompat to set
     */
    public void setMediaMetadata(final MediaMetadataCompat mediaMetadataCompat) {
        final long metadataUpdateId;
        // The update counter is guarded by the session object rather than mMetadataBuilderLock.
        // Both the increment here and the compare inside the runnable must use this same monitor.
        synchronized (mMediaSession) {
            lastMetadataUpdateId++;
            metadataUpdateId = lastMetadataUpdateId;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skip this update if a newer one has been requested in the meantime.
                synchronized (mMediaSession) {
                    // Each call takes a new id under the lock, and only the runnable holding the
                    // newest id applies its metadata. For example, if calls 1, 2 and 3 are all
                    // posted before the main thread runs them, 1 and 2 see lastMetadataUpdateId at
                    // 3 and return, so only 3 is set. A call made on the main thread runs inline
                    // and always holds the newest id.
                    if (metadataUpdateId < lastMetadataUpdateId) {
                        LOGGER.i("got stale metadata, ignoring");
                        return;
                    }
                }

                mMediaSession.setMetadata(mediaMetadataCompat);
            }
        });
    }

    /**
     * Sets the rating type of the MediaSession.
     *
     * @param ratingType to set. The value of this is one of
     *        {@link RatingCompat#RATING_NONE},
     *        {@link RatingCompat#RATING_3_STARS},
     *        {@link RatingCompat#RATING_4_STARS},
     *        {@link RatingCompat#RATING_5_STARS},
     *        {@link RatingCompat#RATING_HEART},
     *        {@link RatingCompat#RATING_PERCENTAGE},
     *        {@link RatingCompat#RATING_THUMB_UP_DOWN}.
     */
    public void setRatingType(final int ratingType) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMediaSession.setRatingType(ratingType);
            }
        });
    }

    /**
     * Sets the repeat mode to the MediaSession.
     *
     * @param repeatMode to set
     */
    public void setRepeatMode(final int repeatMode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMediaSession.setRepeatMode(repeatMode);
            }
        });
    }

    /**
     * Sets the shuffle mode to the MediaSession.
     *
     * @param shuffleMode to set
     */
    public void setShuffleMode(final int shuffleMode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMediaSession.setShuffleMode(shuffleMode);
            }
        });
    }

    /**
     * Returns a token associated with this session.
     *
     * @return A token that can be used to create a MediaController for this session.
     * Can be {@code null} if there is no token
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mMediaSession.getSessionToken();
    }

    /**
     * Get a controller for this session. This is a convenience method to avoid
     * having to cache your own controller in the common case.
     *
     * @return A controller for this session.
     */
    public MediaControllerCompat getController() {
        return mMediaSession.getController();
    }

    public void setMediaSessionPlayer(MediaSessionPlayer player) {
        mPlayer = player;
    }

    /**
     * Handles any media button intent that gets sent to this session.
     *
     * @param mediaButtonIntent Intent for the media button click action
     */
    public void handleMediaIntent(Intent mediaButtonIntent) {
        KeyEvent keyEvent = AlexaMediaButtonReceiver.handleIntent(mMediaSession, mediaButtonIntent);
        LOGGER.d(String.format("Handle key event = %s", keyEvent));
    }

    /**
     * Set the session activity PendingIntent associated with this {@link MediaSessionManager}
     *
     * @param pendingIntent gets attached to the session
     */
    public void setSessionActivity(final PendingIntent pendingIntent) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMediaSession.setSessionActivity(pendingIntent);
            }
        });
    }

    /**
     * Broadcast an intent to Settings to set the CC.
     *
     * @param context Context for sending broadcast.
     * @param enabled True if captioning is enabled, false otherwise.
     */
    void sendCaptionsBroadcastToSettings(Context context, boolean enabled) {
        Intent intent = new Intent();

        if (enabled) {
            intent.setAction("com.amazon.settings.accessibility.action.SET_CLOSED_CAPTIONING_MODE_ON");
        } else {
            intent.setAction("com.amazon.settings.accessibility.action.SET_CLOSED_CAPTIONING_MODE_OFF");
        }

        LOGGER.d("Sending captions broadcast to Settings with action: " + intent.getAction());
        // Only receivers holding this permission get the captions broadcast.
        context.sendBroadcast(intent, "com.amazon.settings.permission.UPDATE_CLOSED_CAPTIONING_SETTING_SENDER");
    }

    public void setMusicAlarmMediaSessionUtil(MusicAlarmMediaSessionUtil musicAlarmUtil){
        this.musicAlarmUtil = musicAlarmUtil;
    }

    /**
     * This is a listener method that is called when an alarm begins sounding.
     */
    @Override
    public void onAlarmStarted(String id) {
        LOGGER.i("Sending ALARM_START_EVENT: " + id);
        sendAlarmEvent("ALARM_START", id, null);
    }

    /**
     * This is a listener method that is called when an alarm is snoozed.
     */
    @Override
    public void onAlarmSnoozed(String id) {
        LOGGER.i("Sending ALARM_SNOOZE_EVENT: " + id);
        sendAlarmEvent("ALARM_SNOOZE", id, null);
    }

    /**
     * This is a listener method that is called when an alarm is dismissed.
     */
    @Override
    public void onAlarmDismissed(String id, IMusicAlarmStateListener.InteractionType interactionType) {
        LOGGER.i("Sending ALARM_DISMISS_EVENT: " + id + ", Interaction Type = " + interactionType);
        sendAlarmEvent("ALARM_DISMISS", id, interactionType);
    }

    private void sendAlarmEvent(String action, String id, IMusicAlarmStateListener.InteractionType interactionType) {
        // Bundle PlaybackState Extras and Alarm specific extras, send custom playback state
        Bundle bundle = new Bundle(playbackStateExtras);
        bundle.putString("ALARM_EVENT_KEY", action);
        bundle.putString("ALARM_ID_KEY", id);
        // A null interaction type omits the key rather than storing a null string.
        if (interactionType != null) {
            bundle.putString("ALARM_INTERACTION_TYPE_KEY", interactionType.toString());
        }

        PlaybackStateCompat newState = new PlaybackStateCompat.Builder(lastPlaybackStateCompat)
                .setExtras(bundle)
                .build();
        updatePlaybackStateCompat(newState);
    }


    /**
     * Runs the runnable immediately when called on the main thread, otherwise posts it to the
     * main thread.
     * @param runnable for thread's run method
     */
    private void runOnMainThread(Runnable runnable) {
        // On the main thread the work runs synchronously before this returns. From any other
        // thread it runs later, in the order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private final class ContinueFastForwardUpdater implements Runnable {
        @Override
        public void run() {
            onSeekFromCurrentPosition(FAST_FORWARD_OFFSET, false);
            // A fresh instance reposts itself with no end condition. Only
            // removeCallbacksAndMessages(null) on transportControlUpdateHandler stops the chain.
            transportControlUpdateHandler.postDelayed(new ContinueFastForwardUpdater(), 100);
        }
    }


    private final class ContinueRewindUpdater implements Runnable {
        @Override
        public void run() {
            onSeekFromCurrentPosition(REWIND_OFFSET, false);
            // Same self-reposting loop as fast forward, with a negative offset.
            transportControlUpdateHandler.postDelayed(new ContinueRewindUpdater(), 100);
        }
    }

}
