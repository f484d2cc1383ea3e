/*
 * Base activity that ties a media screen's lifecycle to a PlayerArbitrator holding several
 * media-browser players, plus wake-state and timeout controllers. onCreate builds the controllers
 * and observes launcher LiveData. A subclass must fill playerController, playerFactory and
 * guiDataHandler and call setupArbitrator before onStart, since the start, resume, pause and stop
 * paths use the arbitrator without a null check. Each lifecycle callback forwards to a protected
 * notify method that subclasses can override. Launcher data picks which player to connect and
 * start and decides whether leaving the screen stops playback; onDestroy tears everything down and
 * posts ActivityDestroyedEvent.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.ComponentName;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.amazon.alexamediaplayer.runtime.events.ActivityDestroyedEvent;
import com.amazon.alexamediaplayer.runtime.events.StopMediaServiceEvent;
import com.amazon.alexamediaplayer.runtime.guidata.EventBusGUIDataReceiver;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataReceiver;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.timeout.AbstractTimeoutController;
import com.amazon.alexamediaplayer.runtime.timeout.TimeoutController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends FragmentActivity
        implements Observer<NowPlayingLauncher.NowPlayingLauncherData> {
    private static final NiceLogger LOGGER = Logger.forClass(BaseActivity.class);
    /**
     * Name of an optional boolean resource looked up at stop time; when it is absent, leaving the
     * screen never stops playback.
     */
    static final String STOP_WHEN_OFFSCREEN_NAME = "com.amazon.alexamediaplayer.runtime"
            + ".stop_when_offscreen";
    protected PlayerArbitrator playerArbitrator;
    protected WakeStateController wakeStateController;
    protected AbstractTimeoutController timeoutController;
    protected IPlayerFactory playerFactory;
    protected BasePlayerController playerController;
    protected IGUIDataReceiver guiDataReceiver;
    protected EventBusGUIDataReceiver dataReceiver;
    protected EventBus eventBus;
    protected IGUIDataReceiver.Listener guiDataHandler;
    protected boolean isTabMode;
    LiveData<NowPlayingLauncher.NowPlayingLauncherData> nowPlayingLauncherData;
    private BuildModelUtil buildModelUtil = BuildModelUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Because this activity is the lifecycle owner, onChanged runs only while the activity is
        // at least started and stops after destroy.
        nowPlayingLauncherData = NowPlayingLauncher.getLiveData();
        nowPlayingLauncherData.observe(this, this);
        super.onCreate(savedInstanceState);
        this.eventBus = EventBus.getDefault();
        this.wakeStateController = new WakeStateController(this);
        this.wakeStateController.onCreate();
        this.timeoutController = new TimeoutController(this);
        this.timeoutController.onCreate();
    }

    /**
     * Players are added in a fixed order: the audio player service first, then the Ralph, the
     * model-dependent and the MRM media browser services.
     */
    protected void setupArbitrator() {
        guiDataReceiver = new EventBusGUIDataReceiver(guiDataHandler);
        playerArbitrator = new PlayerArbitrator(playerController, eventBus);
        playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(), Player.getAudioPlayerServiceComponentName(this)));
        playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(), new ComponentName(getApplicationContext(), "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService")));
        if (buildModelUtil.isFTV() && !buildModelUtil.isMultimodalFTV()) {
            // Non-multimodal FTV devices use the Spotify service from the FTV runtime package
            playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(), new ComponentName("com.amazon.alexamediaplayer.runtime.ftv", "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService")));
        } else {
            playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(), new ComponentName("com.amazon.spotify.mediabrowserservice", "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService")));
        }
        playerArbitrator.addPlayer(playerFactory.createPlayer(getApplicationContext(), new ComponentName(getApplicationContext(), "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOGGER.d("onStart");
        // Make sure guiDataReceiver (EventBus) is properly registered; if it is not,
        // create a new EventBusGUIDataReceiver.
        if (guiDataReceiver != null) {
            // The cast requires guiDataReceiver to be an EventBusGUIDataReceiver; a receiver whose
            // bus exists but no longer holds it is replaced so GUI events flow again.
            dataReceiver = (EventBusGUIDataReceiver) guiDataReceiver;
            LOGGER.i("checking if GuiDataReceiver is registered.");
            if (dataReceiver.getEventBus() != null && !dataReceiver.getEventBus().isRegistered(guiDataReceiver)) {
                guiDataReceiver = new EventBusGUIDataReceiver(guiDataHandler);
            }
        }
        notifyOnStart();
    }

    protected void notifyOnStart() {
        LOGGER.d("notifyOnStart");
        // Null is passed when no launcher data has arrived yet.
        String playerName = null;
        if (nowPlayingLauncherData != null && nowPlayingLauncherData.getValue() != null) {
            playerName = nowPlayingLauncherData.getValue().getPlayerName();
        }
        playerArbitrator.onStart(playerName);
    }


    @Override
    protected void onResume() {
        super.onResume();
        LOGGER.d("onResume");
        notifyOnResume();
    }

    protected void notifyOnResume() {
        LOGGER.d("notifyOnResume");

        playerArbitrator.onResume();
        timeoutController.onResume();
    }


    @Override
    protected void onPause() {
        // Pause and stop notify before the framework callback, the reverse of start and resume.
        LOGGER.d("onPause");
        notifyOnPause();
        super.onPause();
    }

    protected void notifyOnPause() {
        LOGGER.d("notifyOnPause");
        playerArbitrator.onPause();
        timeoutController.onPause();
    }

    @Override
    protected void onStop() {
        LOGGER.d("onStop");
        notifyOnStop();
        super.onStop();
    }

    protected void notifyOnStop() {
        LOGGER.d("notifyOnStop");
        // Example: with the resource set to true and launcher data naming this activity's class,
        // onStop(true) is sent; another class, or no launcher data, gives a different or null name
        // and onStop(false).
        boolean stopPlaying = false;
        final Resources resources = getApplicationContext().getResources();
        final int resId = resources.getIdentifier(
                STOP_WHEN_OFFSCREEN_NAME,
                "bool",
                getApplicationContext().getPackageName());
        // getIdentifier returns 0 when the resource is not defined.
        if (resId != 0) {
            stopPlaying = resources.getBoolean(resId);
        }
        if (stopPlaying) {
            String className = null;
            if (nowPlayingLauncherData != null && nowPlayingLauncherData.getValue() != null) {
                className = nowPlayingLauncherData.getValue().getActivityClass().getName();
            }
            stopPlaying = getClass().getName().equals(className);
        }
        playerArbitrator.onStop(stopPlaying);
        timeoutController.onStop();
    }

    protected void stopMediaService() {
        eventBus.post(new StopMediaServiceEvent());
    }

    @Override
    protected void onDestroy() {
        LOGGER.d("onDestroy");
        notifyOnDestroy();
        super.onDestroy();
    }

    protected void notifyOnDestroy() {
        LOGGER.d("notifyOnDestroy");
        // Null checks on these three let teardown skip pieces that were never created; the timeout
        // and wake controllers are always created in onCreate and are called directly.
        if (playerArbitrator != null) {
            playerArbitrator.onDestroy();
            playerArbitrator = null;
        }
        if (guiDataReceiver != null) {
            guiDataReceiver.onDestroy();
            guiDataReceiver = null;
        }
        if (guiDataHandler != null) {
            guiDataHandler.onDestroy();
            guiDataHandler = null;
        }
        timeoutController.onDestroy();
        wakeStateController.onDestroy();

        // Posted last, after the arbitrator and receivers are torn down.
        if (eventBus != null) {
            eventBus.post(new ActivityDestroyedEvent());
        }
    }


    /**
     * onCreate assigns a new controller, so a replacement set before onCreate is overwritten.
     */
    public void setWakeStateController(WakeStateController wakeStateController) {
        this.wakeStateController = wakeStateController;
    }

    public void setTimeoutController(AbstractTimeoutController timeoutController) {
        this.timeoutController = timeoutController;
    }

    /**
     * Use this method only if overriding default behavior on player arbitrator
     *
     * @param playerArbitrator the player arbitrator to use
     */
    public void setPlayerArbitrator(PlayerArbitrator playerArbitrator) {
        // setupArbitrator assigns a new arbitrator, so an override must be set after that call.
        this.playerArbitrator = playerArbitrator;
    }

    /**
     * Handles Launcher's LiveData change
     *
     * @param nowPlayingLauncherData the new launcher data
     */
    @Override
    public void onChanged(NowPlayingLauncher.NowPlayingLauncherData nowPlayingLauncherData) {
        // A null player name leaves the current connection as it is.
        String playerName = nowPlayingLauncherData.getPlayerName();
        LOGGER.i("onChanged playerName [%s]", playerName);
        // Connect the player based on playerName
        if (playerName != null) {
            playerArbitrator.onConnect(playerName);
        }
    }

    /**
     * Package-level setters let collaborators be replaced before the lifecycle methods use them.
     */
    void setGuiDataHandler(final IGUIDataReceiver.Listener guiDataHandler) {
        this.guiDataHandler = guiDataHandler;
    }

    void setGuiDataReceiver(final IGUIDataReceiver guiDataReceiver) {
        this.guiDataReceiver = guiDataReceiver;
    }

    void setEventBusDataReceiver(final EventBusGUIDataReceiver dataReceiver) {
        this.dataReceiver = dataReceiver;
    }
}
