/*
 * Decides when and which now-playing activity to launch, keeping the chosen activity class and
 * player name in a static LiveData that every instance shares. Track-state and audio-focus
 * callbacks feed in. Each track change either refreshes the PendingIntent given to the
 * ActivityChangedHandler or, with no class stored, posts SelectDefaultPlayerEvent. A video track
 * going idle while focus is abandoned starts the activity. A launch is skipped in ambient mode or
 * when the activity is already visible; otherwise it records a timing entry when a session id is
 * set, then swaps in a NowPlayingLifecycle that watches the launched class.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.StreamType;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.runtime.activity.ActivityChangedHandler;
import com.amazon.alexamediaplayer.runtime.activity.BaseActivityLifecycleCallbacks;
import com.amazon.alexamediaplayer.runtime.activity.NowPlayingLifecycle;
import com.amazon.alexamediaplayer.runtime.apl.APLActivity;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.events.APLActivityCameToForegroundFromBackgroundEvent;
import com.amazon.alexamediaplayer.runtime.events.APLLifecycleEvent;
import com.amazon.alexamediaplayer.runtime.events.ActivityDestroyedEvent;
import com.amazon.alexamediaplayer.runtime.events.SelectDefaultPlayerEvent;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayBehavior;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.ambient.service.AmbientManager;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NowPlayingLauncher implements TrackStateChangeListener, StateTransitionCallback<AudioFocusState> {
    protected static final String AMBIENT_FEATURE_NAME = "com.fireos.sdk.amazon_ambient_service";
    public static final String SERVICE_NAME_KEY = "MEDIA_BROWSER_SERVICE_COMPONENTNAME";
    public static final String PRESENTATION_ID_KEY = "PRESENTATION_ID";
    public static final long WARM_START_DELAY_MS = 4000;

    static final String TSB_ACTOR_NAME = "AMP.NowPlayingLauncher";
    static final String TSB_INSTANCE_APL_ACTIVITY_CREATION = "APLActivityCreationStarted";

    private static final NiceLogger LOGGER = Logger.forClass(NowPlayingLauncher.class);
    /**
     * Static, so every launcher instance and every LiveData observer share one activity/player
     * pair, and a later instance's constructor overwrites what an earlier one stored. It holds no
     * value until the first constructor runs, and getNowPlayingClass and other methods dereference
     * that value without a check.
     */
    private static MutableLiveData<NowPlayingLauncherData> liveData = new MutableLiveData<>();

    private final EventBus eventBus;
    private final TimeSequenceBuilderClient timeSequenceBuilderClient;
    private final Application application;
    private NowPlayingLifecycle nowPlayingLifecycle;
    /**
     * Starts as ABANDONED, so a video track can launch the activity before any focus transition
     * has arrived.
     */
    private AudioFocusState currentAudioFocusState = AudioFocusState.ABANDONED;

    /**
     * Target of resetActivity; always APLActivity, whatever class the constructor was given.
     */
    private Class<? extends Activity> defaultActivityClass;
    private ActivityChangedHandler activityChangedHandler;
    private ComponentName serviceName;
    private BaseActivityLifecycleCallbacks activityLifecycleCallbacks;
    private AmbientManager ambientManager;
    private BuildModelUtil buildModelUtil = BuildModelUtil.getInstance();
    private String presentationSessionId;
    /**
     * Set by setPlayerInfoDirectiveReceived and used up once by setActivityAndLaunch when that
     * method is called with a null class.
     */
    private boolean playerInfoDirectiveReceived = false;
    // Used to figure out if APL Activity is launched from Alexa notification.
    // This is passed along with the event posted on APL activity launch.
    private boolean mIsActivityLaunchedFromNotification = false;

    public NowPlayingLauncher(
        Application application,
        Class<? extends Activity> nowPlayingDefaultActivity,
        NowPlayingLifecycle nowPlayingLifecycle,
        ActivityChangedHandler activityChangedHandler,
        ComponentName serviceName,
        BaseActivityLifecycleCallbacks activityLifecycleCallbacks,
        TimeSequenceBuilderClient timeSequenceBuilderClient,
        EventBus eventBus
    ) {
        this.application = application;
        // Seeds the shared LiveData before anything reads it, since getNowPlayingClass would
        // otherwise dereference a null value. This goes through MutableLiveData.setValue, so
        // construction must happen on the main thread.
        updateData(nowPlayingDefaultActivity, null);

        // The default activity is hardcoded to the APL activity.
        this.defaultActivityClass = APLActivity.class;
        this.nowPlayingLifecycle = nowPlayingLifecycle;
        // The lifecycle object tracks whether the now-playing activity exists and is visible. It
        // is replaced on each launch, so destroy unregisters whichever one is current at that
        // point.
        this.application.registerActivityLifecycleCallbacks(this.nowPlayingLifecycle);
        this.activityChangedHandler = activityChangedHandler;
        this.serviceName = serviceName;
        this.activityLifecycleCallbacks = activityLifecycleCallbacks;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.eventBus = eventBus;
        // Registers the @Subscribe handlers with the bus. The bus keeps a reference to this
        // instance until destroy unregisters it.
        this.eventBus.register(this);
    }

    public NowPlayingLauncher(
        Application application,
        Class<? extends Activity> nowPlayingDefaultActivity,
        ActivityChangedHandler activityChangedHandler,
        ComponentName serviceName,
        BaseActivityLifecycleCallbacks activityLifecycleCallbacks
    ) {
        // Convenience form: its first lifecycle object has no BaseActivityLifecycleCallbacks, and
        // it uses a new TimeSequenceBuilderClient and the default EventBus.
        this(
            application,
            nowPlayingDefaultActivity,
            new NowPlayingLifecycle(serviceName, null),
            activityChangedHandler,
            serviceName,
            activityLifecycleCallbacks,
            new TimeSequenceBuilderClient(application.getApplicationContext()),
            EventBus.getDefault());
    }

    /**
     * Builds the launch intent for the stored class, carrying the service component name and, when
     * one is set, the presentation session id. NEW_TASK is needed because the activity is started
     * from the Application context rather than from an Activity. CLEAR_TOP reuses an existing
     * instance by clearing the activities above it. Every caller either stores or checks a
     * non-null class first.
     */
    private Intent createNowPlayingIntentWithExtras() {
        Bundle bundle = new Bundle();
        bundle.putString(SERVICE_NAME_KEY, serviceName.toString());
        if (presentationSessionId != null) {
            bundle.putString(PRESENTATION_ID_KEY, presentationSessionId);
        }
        Intent intent = new Intent(application, getNowPlayingClass()).putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * When a class is stored, each track state refreshes the PendingIntent. With no class, for
     * example after an activity was destroyed, it asks for a default player instead. The video
     * check runs in both cases, but the launch it triggers returns early if no class is stored.
     */
    public void onTrackStateChanged(TrackState trackState, StateBag state) {
        LOGGER.i("track state: " + trackState);
        if (getNowPlayingClass() != null) {
            handleActivityChange();
        } else {
            LOGGER.i("Sending SelectDefaultPlayerEvent");
            eventBus.post(new SelectDefaultPlayerEvent());
        }
        if (isStartingVideoTrack(trackState, state)) {
            startNowPlayingActivityImmediately();
        }
    }

    /**
     * True only for a VIDEO track in IDLE state while audio focus is ABANDONED. A null StateBag,
     * or track info of another type, gives false. Example: with focus ACTIVE, a VIDEO track going
     * IDLE gives false, so this path does not launch the activity.
     */
    private boolean isStartingVideoTrack(TrackState trackState, StateBag state) {
        if (currentAudioFocusState != AudioFocusState.ABANDONED) {
            return false;
        }
        Object trackInfo = state != null ? state.getTrackInfo() : null;
        if (trackInfo instanceof MediaPlayerTrackInfo) {
            return ((MediaPlayerTrackInfo)trackInfo).getContentType() == StreamType.VIDEO
                    && trackState == TrackState.IDLE;
        }
        return false;
    }

    public void onAudioFocusStateChanged(FSM.Transition<AudioFocusState> audioFocusState) {
        LOGGER.i("audio focus state: " + audioFocusState);
        // Records the target state of the transition. When focus becomes ACTIVE and a player name
        // is stored, the name is cleared but the class is kept, so (X, "p1") becomes (X, null).
        currentAudioFocusState = audioFocusState.getTo();
        if (currentAudioFocusState == AudioFocusState.ACTIVE && liveData.getValue().getPlayerName() != null) {
            updateData(getNowPlayingClass(), null);
        }
    }

    public void onDisplayBehavior(DisplayBehavior displayBehavior) {
        // Every display behavior marks the next posted foreground event as launched from a
        // notification, even when nothing is launched here. Only FORCE starts the activity, and
        // even then without the forced flag, so ambient mode still blocks it.
        LOGGER.i("display behavior: " + displayBehavior);
        // Mark the next activity launch as coming from a notification
        mIsActivityLaunchedFromNotification = true;

        if (displayBehavior == DisplayBehavior.FORCE) {
            LOGGER.i("Forcing now playing to launch");
            startNowPlayingActivityImmediately();
        }
    }

    public void setPlayerInfoDirectiveReceived() {
        playerInfoDirectiveReceived = true;
    }

    public boolean isPlayerInfoDirectiveReceived() {
        return playerInfoDirectiveReceived;
    }

    public void setActivityAndLaunch(Class<? extends Activity> activityClass, String playerName) {
        // A different non-null class replaces the stored one, keeping the old player name when
        // none is given; the method then refreshes the PendingIntent and launches. With a null or
        // identical class, only a non-null player name is stored. A null class launches the
        // current class only if a PlayerInfo directive was flagged, and that flag is cleared after
        // one use. Classes are compared by name, so when no class is stored, any non-null class
        // takes the first branch.
        LOGGER.i("setActivity [%s] for player [%s] and launch", activityClass, playerName);
        if (activityClass != null && !isSameNowPlayingActivityClass(activityClass.getName())) {
            updateData(activityClass, playerName == null ? liveData.getValue().getPlayerName() : playerName);
            handleActivityChange();
            startNowPlayingActivity();
        } else {
            if (playerName != null) {
                updateData(getNowPlayingClass(), playerName);
            }
            if (activityClass == null && playerInfoDirectiveReceived) {
                LOGGER.i("Activity class is NULL");
                startNowPlayingActivityImmediately();
                playerInfoDirectiveReceived = false;
            }
        }
    }

    public void startNowPlayingActivity(boolean force) {
        // The force flag only bypasses the ambient-mode check; the already-visible check still
        // applies.
        startNowPlayingActivityImmediately(force);
    }

    public void startNowPlayingActivity() {
        startNowPlayingActivity(false);
    }

    private void startNowPlayingActivityImmediately() {
        startNowPlayingActivityImmediately(false);
    }

    private void startNowPlayingActivityImmediately(boolean force) {
        // With no stored class there is nothing to target, so nothing is posted or launched.
        if (getNowPlayingClass() == null) {
            LOGGER.e("Activity class is null returning");
            return;
        }

        LOGGER.i("startNowPlayingActivity %s forced: %b", getNowPlayingClass().toString(), force);
        if (isAmbientActive() && !force) {
            LOGGER.i("In Ambient mode, not launching NPS");
            return;
        }

        LOGGER.i("APLActivityExists: [%s] and visible [%s]", APLActivityExists(), nowPlayingLifecycle.isNowPlayingVisible());
        // Reports true when the APL activity exists but is not visible, and it also resets the
        // notification flag. It is posted before the visibility check, so it goes out even when
        // the launch is then skipped.
        postEvent(APLActivityExists(), nowPlayingLifecycle.isNowPlayingVisible());
        // If the now playing activity is already visible, do nothing.
        if (nowPlayingLifecycle.isNowPlayingVisible() && isSameNowPlayingActivityClass(nowPlayingLifecycle.getNowPlayingActivityComponent().getClassName())) {
            LOGGER.i("Activity is already visible, do nothing");
            return;
        }

        // The timing entry uses the session id as its segment, so launches without a session id
        // are not recorded.
        if (presentationSessionId != null) {
            LOGGER.i("Recording TSB entry for APL activity creation started [presentationSessionId = %s]", presentationSessionId);
            timeSequenceBuilderClient.submitEntry(
                    new TimeSequenceInstanceEntry.Builder()
                            .segmentId(presentationSessionId)
                            .actor(TSB_ACTOR_NAME)
                            .name(TSB_INSTANCE_APL_ACTIVITY_CREATION)
                            .build());
        }

        LOGGER.i("Launching activity");
        // The old callbacks are unregistered before new ones, built for the component being
        // launched, are registered. Only one lifecycle object then tracks visibility, and later
        // visibility checks refer to the launched class.
        application.unregisterActivityLifecycleCallbacks(nowPlayingLifecycle);
        Intent intent = createNowPlayingIntentWithExtras();
        nowPlayingLifecycle = new NowPlayingLifecycle(
                new ComponentName(application, getNowPlayingClass()),
                activityLifecycleCallbacks
        );
        application.registerActivityLifecycleCallbacks(nowPlayingLifecycle);
        application.startActivity(intent);
    }

    void handleActivityChange() {
        LOGGER.i("Handle activity change");
        Intent intent = createNowPlayingIntentWithExtras();
        // Request code 99 with FLAG_UPDATE_CURRENT means a call whose intent matches an already
        // issued PendingIntent updates that PendingIntent's extras in place, for example a new
        // presentation id, instead of keeping the stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 99 /* request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        activityChangedHandler.onActivityChanged(pendingIntent);
    }

    /**
     * Every APLLifecycleEvent is reported as an APL activity that exists and is not visible, so
     * the posted status is always true.
     */
    @Subscribe public void handleAPLActivityFrgndEvent(APLLifecycleEvent aplLifecycleEvent) {
        LOGGER.i("handleAPLActivityFrgndEvent");
        boolean nowPlayingVisible = false;
        boolean APLActivityExists = true;

        postEvent(APLActivityExists, nowPlayingVisible);

    }

    private void postEvent(boolean APLActivityExists, boolean nowPlayingVisible){

        // Status is true only for an existing APL activity that is not visible: (true, false)
        // gives true, while (true, true), (false, false) and (false, true) give false. If posting
        // throws, the error is logged and the notification flag stays set for the next post.
        boolean activityStatus = false;
        if (APLActivityExists && !nowPlayingVisible) {
            activityStatus = true;
        }
        try {
            eventBus.post(new APLActivityCameToForegroundFromBackgroundEvent(activityStatus, mIsActivityLaunchedFromNotification));
            // Resetting to false here so that for each activity creation the client has to call explicitly to mark
            // if it is launched from Alexa Notification or via local card click actions.
            mIsActivityLaunchedFromNotification = false;
        } catch (Exception e) {
            LOGGER.e("Failed to post the event:" + e);
        }
    }

    public void resetActivity() {
        // Restores APLActivity with no player. When another class is stored, the PendingIntent is
        // also refreshed. When APLActivity is already stored, only a set player name is cleared:
        // (APLActivity, "p1") becomes (APLActivity, null), and (APLActivity, null) is left as it
        // is. Neither branch launches anything.
        if(!isSameNowPlayingActivityClass(defaultActivityClass.getName())) {
            LOGGER.i("reset to default activity");
            updateData(defaultActivityClass, null);
            handleActivityChange();
        } else {
            if (liveData.getValue().getPlayerName() != null) {
                LOGGER.i("reset to default player");
                updateData(defaultActivityClass, null);
            }
        }
    }

    private boolean APLActivityExists() {
        // True only when the current lifecycle object reports an existing activity and the stored
        // class is APLActivity. The lifecycle object tracks whatever component it was built for,
        // so both checks are needed.
        if (nowPlayingLifecycle.nowPlayingActivityExists() && isSameNowPlayingActivityClass(APLActivity.class.getName())) {
            LOGGER.d("APL activity already exists");
            return true;
        }
        LOGGER.d("APL activity does not exist");
        return false;
    }

    // Lets apps check if the Activity they have references to is
    // the same as the one we are launching.
    public boolean isSameNowPlayingActivityClass(String activityName) {
        // Compares fully qualified names; a null argument or no stored class both give false.
        if (getNowPlayingClass() == null) {
            LOGGER.i("isSameNowPlayingActivityClass: No activity class was set in cache returning false");
            return false;
        }
        return getNowPlayingClass().getName().equals(activityName);
    }


    public void destroy() {
        // Undoes the bus registration and the registration of the current lifecycle object. The
        // static LiveData keeps its last value for other instances and observers.
        LOGGER.i("cleaning up");
        this.eventBus.unregister(this);
        this.application.unregisterActivityLifecycleCallbacks(nowPlayingLifecycle);
    }

    @Override public void onTrackStateChange(TrackState trackState, TrackState previousTrackState, StateBag stateBag) {
        // Adapter for the listener interface; the previous track state is ignored.
        onTrackStateChanged(trackState, stateBag);
    }

    @Override public void onTransition(FSM.Transition<AudioFocusState> transition) {
        onAudioFocusStateChanged(transition);
    }


    /**
     * Immutable activity-class/player-name pair published through the LiveData; either field may
     * be null.
     */
    public static final class NowPlayingLauncherData {
        private final Class<? extends Activity> activityClass;
        private final String playerName;

        public NowPlayingLauncherData(Class<? extends Activity> activityClass, String playerName) {
            this.activityClass = activityClass;
            this.playerName = playerName;
        }

        public Class<? extends Activity> getActivityClass() {
            return this.activityClass;
        }

        public String getPlayerName() {
            return this.playerName;
        }

        public boolean equals(Object o) {
            // Equal when both fields are equal, with two nulls counting as equal.
            if (o == this) {
                return true;
            } else if (!(o instanceof NowPlayingLauncherData)) {
                return false;
            } else {
                NowPlayingLauncherData other = (NowPlayingLauncherData) o;
                Class<? extends Activity> this$activityClass = this.getActivityClass();
                Class<? extends Activity> other$activityClass = other.getActivityClass();
                if (this$activityClass == null ? other$activityClass != null : !this$activityClass.equals(other$activityClass)) {
                    return false;
                } else {
                    String this$playerName = this.getPlayerName();
                    String other$playerName = other.getPlayerName();
                    if (this$playerName == null ? other$playerName != null : !this$playerName.equals(other$playerName)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }

        public int hashCode() {
            // Starts at 1, and for each field multiplies by 59 and then adds the field's hash, or
            // 43 for null. With both fields null this gives (59 + 43) * 59 + 43 = 6061.
            int total = 1;
            total *= 59;
            Class<? extends Activity> $activityClass = this.getActivityClass();
            total = total + ($activityClass == null ? 43 : $activityClass.hashCode());
            total *= 59;
            String $playerName = this.getPlayerName();
            total = total + ($playerName == null ? 43 : $playerName.hashCode());
            return total;
        }

        public String toString() {
            return "NowPlayingLauncher.NowPlayingLauncherData(activityClass=" + this.getActivityClass() + ", playerName=" + this.getPlayerName() + ")";
        }
    }

    public Class<? extends Activity> getNowPlayingClass() {
        // Reads the shared value without a null check and relies on a constructor having stored
        // one. The class is null after an activity has been destroyed.
        NowPlayingLauncherData nowPlayingLauncherData = liveData.getValue();
        return nowPlayingLauncherData.getActivityClass();
    }

    NowPlayingLauncherData getData() {
        return liveData.getValue();
    }

    void updateData(Class<? extends Activity> activityClass, String player) {
        LOGGER.i("updateData %s %s",activityClass, player);
        // Replaces the whole pair and notifies LiveData observers; setValue must be called on the
        // main thread.
        liveData.setValue(new NowPlayingLauncherData(activityClass, player));
    }

    public static LiveData<NowPlayingLauncherData> getLiveData() {
        return liveData;
    }

    protected void setAmbientManager(AmbientManager ambientManager){
        this.ambientManager = ambientManager;
    }

    public void setPresentationSessionId(String sessionId) {
        this.presentationSessionId = sessionId;
    }

    protected void setBuildModelUtil(BuildModelUtil buildModelUtil) {
        this.buildModelUtil = buildModelUtil;
    }

    @Subscribe
    public void activityDestroyedHandler(ActivityDestroyedEvent event) {
        // Any ActivityDestroyedEvent clears the stored class but keeps the player name. The next
        // track state change therefore posts SelectDefaultPlayerEvent, and launches return early
        // until a class is set again.
        LOGGER.i("activityDestroyedHandler");
        // Selection of player is done when the track state changed event is received
        updateData(null, liveData.getValue().getPlayerName());
    }

    /**
     * The feature check comes first, so AmbientManager is requested only on devices that declare
     * the ambient service.
     */
    private boolean isAmbientActive() {
        // Check for the ambient feature before getting the AmbientManager instance.
        if (!application.getPackageManager().hasSystemFeature(AMBIENT_FEATURE_NAME)) {
            return false;
        }
        // Fetched once and cached, unless one was already supplied through setAmbientManager.
        if(ambientManager == null){
            ambientManager = AmbientManager.getAmbientManager(application);
        }
        // Ambient mode blocks launches only on builds that the model check reports as FTV.
        return (buildModelUtil.isFTV() && ambientManager.isInAmbient());
    }
}
