/*
 * Base activity for the now-playing screen, built on BaseActivity's lifecycle hooks. onCreate
 * inflates the subclass layout, registers on the event bus, builds the presenter from the abstract
 * hooks and creates the playback handlers. It also registers the timeout controller with the audio
 * focus controller. The notify* hooks forward each stage to the presenter, bind a surface-holder
 * binder from the media service, and manage the go-back receiver. A sticky SurfaceEvent is passed
 * to the binder, or replayed once the binder connects. Back is turned into a GoBackEvent, which
 * moves the task to the background.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.alexamediaplayer.runtime.AudioFocusController;
import com.amazon.alexamediaplayer.runtime.BaseActivity;
import com.amazon.alexamediaplayer.runtime.ISurfaceHolderConsumerBinder;
import com.amazon.alexamediaplayer.runtime.SimClientHelper;
import com.amazon.alexamediaplayer.runtime.images.ImageDownloaderProvider;
import com.amazon.alexamediaplayer.runtime.metrics.SimLyricsViewedMetricsReporter;
import com.amazon.alexamediaplayer.runtime.ui.R;
import com.amazon.alexamediaplayer.runtime.util.GoBackBroadcastReceiver;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.controllers.ZoomLevelCalculator;
import com.amazon.libretto.event.GoBackEvent;
import com.amazon.libretto.event.NowPlayingActivityDestroyedEvent;
import com.amazon.libretto.event.SurfaceEvent;
import com.amazon.libretto.nowplaying.presentation.MediaControlsDisplayStrategy;
import com.amazon.libretto.nowplaying.presentation.NowPlayingPresenter;
import com.amazon.libretto.nowplaying.presentation.NowPlayingScreenBuilder;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractNowPlayingActivity extends BaseActivity {
    public static final String SERVICE_NAME_KEY = "MEDIA_BROWSER_SERVICE_COMPONENTNAME";

    private static final NiceLogger LOGGER = Logger.forClass(AbstractNowPlayingActivity.class);

    /**
     * Set only by the service connection or the injection setter. While it is null, surface events
     * are skipped here, but the sticky event stays on the bus for a later replay.
     */
    private ISurfaceHolderConsumerBinder binder;
    private GoBackBroadcastReceiver goBackBroadcastReceiver;
    protected PlaybackControlEventsHandler playbackControlHandler;
    protected NowPlayingPresenter presenter;

    /**
     * Evaluated once, when the instance is constructed.
     */
    protected DeviceTypeUtil.DeviceType deviceType = DeviceTypeUtil.getDeviceType();

    /**
     * Connects the binding made in notifyOnStart. On connect it stores the binder and then replays
     * the latest sticky SurfaceEvent, so a surface posted before the bind completed still reaches
     * the service.
     */
    private ServiceConnection surfaceHolderConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (ISurfaceHolderConsumerBinder) service;
            postPendingSurfaceCall();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onSurfaceEvent stops calling the lost binder; the next
            // onServiceConnected replays the surface.
            binder = null;
        }
    };

    /**
     * Anything an app chooses to do that must occur before super.onCreate() should be done here.
     */
    protected abstract void onPreCreate();

    /**
     * These abstract hooks are read only while the presenter builder runs in onCreate, so changing
     * their result later has no effect on the built presenter.
     */
    protected abstract MediaControlsDisplayStrategy getDisplayStrategy();

    protected abstract ZoomLevelCalculator getZoomLevelCalculator();

    protected abstract String getMediaServiceComponentName();

    protected abstract boolean hintsEnabled();

    protected abstract boolean upNextEnabled();

    protected abstract boolean goBackEnabled();


    protected abstract int getNowPlayingLayoutRes();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        onPreCreate();

        super.onCreate(savedInstanceState);

        // Inflated without a parent; setContentView attaches it as the window content.
        final ViewGroup rootView_ = (ViewGroup) View.inflate(this, getNowPlayingLayoutRes(), null);

        // The inflated layout is also handed to the presenter below
        setContentView(rootView_);

        // Registering here delivers any sticky SurfaceEvent at once, but binder is still null, so
        // it is skipped until postPendingSurfaceCall runs on connect.
        eventBus.register(this);

        goBackBroadcastReceiver = new GoBackBroadcastReceiver();

        SimLyricsViewedMetricsReporter lyricsUtil = new SimLyricsViewedMetricsReporter(
                eventBus, SimClientHelper.getInstance().getSynchronizedSimClient());

        presenter = new NowPlayingScreenBuilder(this, rootView_, lyricsUtil,
                ImageDownloaderProvider.getInstance().getImageDownloader())
                .withMediaControlsDisplayStrategy(getDisplayStrategy())
                .withZoomLevelCalculator(getZoomLevelCalculator())
                .withHintsEnabled(hintsEnabled())
                .withUpNextEnabled(upNextEnabled())
                .withGoBackEnabled(goBackEnabled())
                .build();

        presenter.onCreate();
        guiDataHandler = new PlayerInfoGUIDataHandler(eventBus);
        playbackControlHandler = new PlaybackControlEventsHandler();
        // The controller and the factory share one PlaybackControlEventsHandler, whose onResume
        // and onPause are driven from notifyOnResume and notifyOnPause.
        playerController = new PlayerInfoPlayerController(
                playbackControlHandler, wakeStateController, this);
        playerFactory = new PlayerInfoPlayerFactory(playbackControlHandler);

        // Obtain the AudioFocusController and add a transition callback listener
        ListenableFuture<AudioFocusController> future = AudioFocusController.getFutureInstance();
        // The timeout controller registered here is removed in notifyOnDestroy. A null controller
        // or a failed future is only logged, so the timeout then gets no transition callbacks.
        FutureCallback<AudioFocusController> callback = new FutureCallback<AudioFocusController>() {
            @Override
            public void onSuccess(AudioFocusController audioFocusController) {
                if (audioFocusController == null) {
                    LOGGER.d("AudioFocusController is set to null");
                } else {
                    audioFocusController.registerTransitionCallback(timeoutController);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOGGER.i("Failed to obtain AudioFocusController instance.");
            }
        };
        // With the direct executor the callback runs on the thread that completes the future, or
        // right away on this thread if the future is already done.
        Futures.addCallback(future, callback, MoreExecutors.directExecutor());
        setupArbitrator();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOGGER.d("onStart");
    }

    @Override
    protected void notifyOnStart() {
        super.notifyOnStart();
        LOGGER.d("notifyOnStart");

        presenter.onStart();

        // ComponentName(Context, String) uses the application's package with the subclass's class
        // name. BIND_AUTO_CREATE starts the service if needed; the binding is released in
        // notifyOnStop.
        Intent intent =
                new Intent("com.amazon.alexamediaplayer.action.SURFACE_HOLDER_BINDER");
        intent.setComponent(new ComponentName(
                getApplicationContext(), getMediaServiceComponentName()));
        bindService(intent, surfaceHolderConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOGGER.d("onResume");
    }

    @Override
    protected void notifyOnResume() {
        super.notifyOnResume();
        LOGGER.d("notifyOnResume");

        presenter.onResume();
        playbackControlHandler.onResume();
        // Registered on resume and unregistered in notifyOnPause, so the receiver is active only
        // while the screen is resumed.
        goBackBroadcastReceiver.registerReceiver(this);

        // Runs after presenter.onResume, so the play/pause view is in place when focus is
        // requested.
        maybeSelectDefaultButton();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events reset the timeout; onKeyUp does not.
        timeoutController.resetOnKeyEvent(event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The presenter gets the first chance; when it consumes the key, the default handling is
        // skipped.
        return presenter.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event, including moves, reaches the presenter and resets the timeout before
        // normal dispatch.
        presenter.onPlayerTouched(event);

        // Reset the timeout
        timeoutController.reset(TimeoutResetReason.TOUCH_INTERACTION);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        LOGGER.d("onPause called");
        super.onPause();
    }

    @Override
    protected void notifyOnPause() {
        LOGGER.d("notifyOnPause");
        // Pause tears down in the reverse order of notifyOnResume and calls super last.
        presenter.onPause();
        playbackControlHandler.onPause();
        goBackBroadcastReceiver.unregisterReceiver(this);
        super.notifyOnPause();
    }

    @Override
    protected void onStop() {
        LOGGER.d("onStop called");
        super.onStop();
    }

    @Override
    protected void notifyOnStop() {
        LOGGER.d("notifyOnStop");
        presenter.onStop();
        // Pairs with the bindService in notifyOnStart.
        unbindService(surfaceHolderConnection);
        super.notifyOnStop();
    }

    @Override
    public void onDestroy() {
        LOGGER.d("onDestroy called");
        super.onDestroy();
    }

    @Override
    protected void notifyOnDestroy() {
        LOGGER.d("notifyOnDestroy");
        // Posted first, while the presenter and this registration are still live.
        eventBus.post(new NowPlayingActivityDestroyedEvent());
        presenter.onDestroy();
        eventBus.unregister(this);
        // getInstance may return null here, for example when the future never produced a
        // controller; the callback is removed only when an instance exists.
        AudioFocusController audioFocusController = AudioFocusController.getInstance();
        if (audioFocusController != null) {
            audioFocusController.removeTransitionCallback(timeoutController);
        }
        ImageDownloaderProvider.getInstance().teardownResources(this);
        super.notifyOnDestroy();
    }

    /**
     * Focuses the default button if there is no currently focused view. The default button is the
     * play/pause button.
     */
    private void maybeSelectDefaultButton() {
        // Returning early keeps whatever view the user had focused when the screen resumes.
        if (getCurrentFocus() != null) {
            return;
        }

        View p = findViewById(R.id.media_player_play_pause);
        if (p != null) {
            p.requestFocus();
        }
    }

    /**
     * Moves the task to the back when a GoBackEvent is received.
     */
    @Subscribe
    public void onGoBackEvent(GoBackEvent goBackEvent) {
        LOGGER.d("GoBack: Moving Activity to the back");
        // moveTaskToBack(true) moves the whole task even when this activity is not its root; a
        // false result is only logged.
        if (!moveTaskToBack(true)) {
            LOGGER.d("GoBack: Could not move the activity to the back of the stack");
        }
    }

    /**
     * Passes the posted surface to the bound binder, if there is one. The subscription is sticky,
     * so the latest event is replayed by {@link #postPendingSurfaceCall()} once the binder
     * connects.
     *
     * @param event The {@link SurfaceEvent} to process
     */
    @Subscribe(sticky = true)
    public void onSurfaceEvent(SurfaceEvent event) {
        LOGGER.d("Received SurfaceEvent");
        // With no binder the event is dropped here but stays sticky, so postPendingSurfaceCall can
        // resend it.
        if (binder != null) {
            binder.setSurfaceHolder(event.getSurface());
        }
    }

    /**
     * super is not called, so the activity is not finished. The posted GoBackEvent reaches
     * onGoBackEvent through the bus registered in onCreate, which sends the task to the
     * background.
     */
    @Override
    public void onBackPressed() {
        // Back is turned into a GoBackEvent instead of the default back navigation.
        eventBus.post(new GoBackEvent());
    }

    /**
     * Posts a pending surface call to the {@link ISurfaceHolderConsumerBinder}
     */
    public void postPendingSurfaceCall() {
        // Does nothing until a binder is present and a SurfaceEvent has been posted.
        // getStickyEvent returns only the most recent one, so older surfaces are never replayed.
        if (binder != null) {
            SurfaceEvent pendingSurfaceEvent = eventBus.getStickyEvent(SurfaceEvent.class);
            if (pendingSurfaceEvent != null) {
                LOGGER.d("Posting pending surface call to the service");
                onSurfaceEvent(pendingSurfaceEvent);
            }
        }
    }

    /**
     * Package-private setters replace collaborators directly and do no binding, registering or
     * unregistering of their own.
     */
    void setSurfaceHolderBinder(final ISurfaceHolderConsumerBinder surfaceHolderBinder) {
        this.binder = surfaceHolderBinder;
    }

    void setPresenter(final NowPlayingPresenter presenter) {
        this.presenter = presenter;
    }

    void setEventBus(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Unlike the other setters, this one is public.
     */
    public void setPlaybackControlEventsHandler(final PlaybackControlEventsHandler playbackControlHandler) {
        this.playbackControlHandler = playbackControlHandler;
    }

    void setGoBackBroadcastReceiver(final GoBackBroadcastReceiver goBackBroadcastReceiver) {
        this.goBackBroadcastReceiver = goBackBroadcastReceiver;
    }
}
