/*
 * Android activity that hosts an APL layout and connects it to the media player runtime through a
 * presenter, a GUI data handler, a player controller and an audio player extension. onCreate runs
 * the setup in order. It starts singleton initialization, records a TSB entry and waits up to 500
 * ms for that initialization. Only then does it inflate the layout and build the extension, the
 * metrics reporter and the presenter, which uses the extension. Lifecycle callbacks pass pause,
 * stop and destroy notifications to the presenter and track foreground state. They also measure
 * screen time between onStart and notifyOnStop.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.amazon.alexamediaplayer.runtime.BaseActivity;
import com.amazon.alexamediaplayer.runtime.NPSSingleton;
import com.amazon.alexamediaplayer.runtime.apl.extension.AudioPlayerExtension;
import com.amazon.alexamediaplayer.runtime.events.APLLifecycleEvent;
import com.amazon.alexamediaplayer.runtime.events.CanHandleAPLDocumentEvent;
import com.amazon.alexamediaplayer.runtime.images.ImageDownloaderProvider;
import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.ui.R;
import com.amazon.alexamediaplayer.runtime.util.AMPRExecuter;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.RuntimeConfig;
import com.amazon.apl.android.content.LruPackageCache;
import com.amazon.libretto.controllers.wha.WHASkewSliderFragment;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class APLActivity extends BaseActivity {
    /**
     * Default presentation id when the intent has none; an empty id means no TSB entry is
     * recorded.
     */
    static final String EMPTY_STRING = "";
    static final String TSB_ACTOR_NAME = "AMP.APLActivity";
    static final String TSB_INSTANCE_APL_ACTIVITY_CREATED = "APLActivityCreationEnded";
    /**
     * Intent extra key read in onCreate to obtain the presentation session id.
     */
    public static final String PRESENTATION_ID_KEY = "PRESENTATION_ID";

    private static final NiceLogger LOGGER = Logger.forClass(APLActivity.class);

    private APLPresenter aplPresenter;
    private APLLayout aplLayout;
    private AudioPlayerExtension audioPlayerExtension;
    private NPSMetricReporter npsMetricReporter;

    private EventBus eventBus;
    /**
     * Set in onStart and subtracted in notifyOnStop; e.g. onStart at 10,000 ms and notifyOnStop at
     * 70,000 ms reports 60,000 ms of screen usage.
     */
    private Long startTimeInMilliSeconds = 0L;

    //Skew Slider Fragment
    private WHASkewSliderFragment fragment;

    /**
     * Created in onCreate before recordTSBEntryForActivityCreation, which calls it whenever the id
     * is non-empty.
     */
    private TimeSequenceBuilderClient timeSequenceBuilderClient;

    // Flag checking if APL Activity in the background
    private boolean isAPLActivityInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.i("onCreate");
        eventBus = EventBus.getDefault();

        Bundle bundle = getBundle();
        Context context = getApplicationContext();

        // Initialize the APL singleton and return the Future
        Future<?> initioFuture = NPSSingleton.getsInstance().init(context);
        // Must come before the recording call below, which uses the client this creates.
        initializeTSBClient(context);

        // A missing extras bundle and a missing key both yield the empty string, which makes the
        // next call return without recording.
        String presentationSessionId = bundle != null ? bundle.getString(PRESENTATION_ID_KEY, EMPTY_STRING) : EMPTY_STRING;
        recordTSBEntryForActivityCreation(presentationSessionId);

        // Check that initialization is finished before moving on.
        // If it's not finished after 500 ms, throw an exception.
        if (initioFuture != null) {
            try {
                // This wait blocks onCreate; any execution failure or interruption, not only a
                // timeout, is rethrown and aborts creation, while a null future skips the wait
                // entirely.
                initioFuture.get(500, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                LOGGER.e("APLController initialization failed", e);
                throw new RuntimeException(e); // fail
            }
        }

        // The layout must be set before anything looks up R.id.apl through findViewById.
        setContentView(R.layout.activity_apl_core);

        // Must precede initializePresenter, which hands this extension to the presenter and calls
        // setters on it.
        initializeExtensions(context);

        // Used later by notifyOnStop to record screen usage.
        npsMetricReporter = NPSMetricReporter.getNPSMetricReporterInstance(context);

        initializePresenter();

        // Assigns the APL-specific factory into the inherited field before the arbitrator is set
        // up.
        super.playerFactory = new APLPlayerFactory();
        setupPlayerArbitrator();

        postProcess(context, bundle);
    }

    private void postProcess(Context context, Bundle bundle) {
        // The layout lookup is submitted as a task and may complete later; getAplLayout repeats
        // the lookup on demand, so callers do not depend on when this task runs.
        AMPRExecuter.getExecuterInstance().submit(() -> {
            aplLayout = findViewById(R.id.apl);
            return true;
        });
    }

    public APLLayout getAplLayout() {
        // Lazy fallback that looks the layout up directly when the submitted task has not assigned
        // it yet.
        if (aplLayout == null) {
            aplLayout = findViewById(R.id.apl);
        }

        return aplLayout;
    }

    void initializeAPLCache() {
        // Sets up APL with a runtime configuration whose package cache is an LRU cache.
        APLController.initializeAPL(this, RuntimeConfig.builder()
                .packageCache(new LruPackageCache())
                .build());
    }

    void initializeTSBClient(Context context) {
        timeSequenceBuilderClient = new TimeSequenceBuilderClient(context);
    }

    void setupPlayerArbitrator() {
        super.setupArbitrator();
    }

    void initializePresenter() {
        // Needs audioPlayerExtension to be set already; onCreate ensures this by calling
        // initializeExtensions first.
        aplPresenter = new APLPresenter(this, audioPlayerExtension);
        aplPresenter.onCreate();

        super.guiDataHandler = new APLGUIDataHandler(aplPresenter);

        // The cast holds because guiDataHandler was assigned an APLGUIDataHandler on the line
        // above.
        final IAPLPresentationSessionInfoProvider aplPresentationSessionInfoProvider = ((APLGUIDataHandler) super.guiDataHandler).getAPLPresentationSessionInfoProvider();

        // The same session info provider is shared by the send-event callback and the extension,
        // so both see the same presentation session.
        aplPresenter.getAplSendEventCallback().setAPLPresentationSessionInfoProvider(aplPresentationSessionInfoProvider);
        audioPlayerExtension.setAPLPresentationSessionInfoProvider(aplPresentationSessionInfoProvider);
        audioPlayerExtension.setTimeoutController(super.timeoutController);

        // Created last because it needs the presenter along with the inherited wake state
        // controller.
        super.playerController = new APLPlayerController(aplPresenter, super.wakeStateController);
    }

    void initializeExtensions(Context context) {
        audioPlayerExtension = new AudioPlayerExtension(context, getApplication());
    }

    Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    protected void onStart() {
        // Taken before super.onStart so the usage measurement includes base start work.
        startTimeInMilliSeconds = System.currentTimeMillis();

        super.onStart();
        executeOnStart();

        LOGGER.d("onStart");
    }

    protected void executeOnStart() {
        try {
            // Exceptions from posting are logged and swallowed, so a failed post does not
            // interrupt onStart.
            LOGGER.i("sending CanHandleAPLDocumentEvent: true");
            eventBus.post(new CanHandleAPLDocumentEvent());

            // Notify to EventBus about activity coming to foreground from background
            if (isAPLActivityInBackground) {
                // The flag is still true here because onResume clears it only after onStart, so
                // the first start after creation posts no lifecycle event.
                LOGGER.i("sending activity coming to foreground from background event");
                eventBus.post(new APLLifecycleEvent());
            }
        } catch (Exception e) {
            LOGGER.e(e, "failed to send CanHandleAPLDocumentEvent");
        }
    }

    @Override
    public void onResume() {
        // Reset isAPLActivityInBackground flag when activity comes to foreground from background
        isAPLActivityInBackground = false;
        // The extension is marked foreground before the base resume runs; onPause marks it
        // background only after the base pause.
        audioPlayerExtension.updateForegroundState(true);
        super.onResume();
        LOGGER.d("onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOGGER.d("onConfigurationChanged");
        // Uses getAplLayout so a non-null layout is passed even if the submitted lookup task has
        // not run.
        aplPresenter.onConfigurationChanged(newConfig, getAplLayout());
    }

    @Override
    public void onBackPressed() {
        LOGGER.d("GoBack: Moving Activity to the back");

        // The whole task is moved to the back instead of the default back handling, so pressing
        // back does not finish this activity.
        if (!moveTaskToBack(true)) {
            LOGGER.d("GoBack: Could not move the activity to the back of the stack");
        }
    }

    @Override
    protected void onPause() {
        LOGGER.d("onPause");
        super.onPause();
        audioPlayerExtension.updateForegroundState(false);
    }

    @Override
    protected void notifyOnPause() {
        LOGGER.d("notifyOnPause");
        // The presenter is paused before the base class handles its own pause notification.
        aplPresenter.onPause();
        super.notifyOnPause();
    }

    @Override
    protected void onStop() {
        LOGGER.d("onStop");
        super.onStop();
    }

    @Override
    protected void notifyOnStop() {
        // Set isAPLActivityInBackground flag when activity goes to background
        isAPLActivityInBackground = true;
        // Record NPS screen usage
        npsMetricReporter.recordNPSUsage("npsScreenUsage", System.currentTimeMillis() - startTimeInMilliSeconds);
        LOGGER.d("notifyOnStop");
        // This runs after the background flag is set and usage is recorded, and before the base
        // stop notification.
        aplPresenter.onStop();
        super.notifyOnStop();
    }

    @Override
    public void onDestroy() {
        LOGGER.d("onDestroy");
        super.onDestroy();
        // Cleared only after super.onDestroy returns; notifyOnDestroy dereferences aplPresenter,
        // so it must not run after this point.
        npsMetricReporter = null;
        aplPresenter = null;
    }

    @Override
    protected void notifyOnDestroy() {
        LOGGER.d("notifyOnDestroy");
        aplPresenter.onDestroy();
        // Releases image downloader resources held for this activity before the base destroy
        // notification.
        ImageDownloaderProvider.getInstance().teardownResources(APLActivity.this);
        super.notifyOnDestroy();
    }

    public void enableWHASyncSliderFragment() {
        LOGGER.i("enable WHA adjust audio sync slider");
        //initialize fragment class
        if (fragment == null) {
            fragment = new WHASkewSliderFragment();
        }
    }

    public void disableWHASyncSliderFragment() {
        LOGGER.i("disable WHA adjust audio sync slider");
        //set the fragment to null
        fragment = null;
    }

    public boolean isWHASyncSliderEnabled() {
        // Enablement is defined solely by whether a fragment instance is held.
        return fragment != null;
    }

    public void showWHASyncSliderFragment() {
        if(fragment == null){
            LOGGER.d("fragment is null, unable to show WHA adjust audio sync slider");
            return;
        }
        LOGGER.i("show WHA adjust audio sync slider");
        FragmentManager fm = getSupportFragmentManager();
        // The tag names this fragment within the support fragment manager.
        fragment.show(fm,"wha_skew_slider_fragment");
    }

    void recordTSBEntryForActivityCreation(final String presentationSessionId) {
        // Both null and empty ids skip recording, so the client is not called for them.
        if (presentationSessionId == null || presentationSessionId.equals(EMPTY_STRING)) {
            return;
        }

        LOGGER.i("Recording TSB entry for APL activity created [presentationSessionId = %s", presentationSessionId);

        // The entry is keyed by the presentation session id as its segment, with fixed actor and
        // instance names.
        timeSequenceBuilderClient.submitEntry(
                new TimeSequenceInstanceEntry.Builder()
                        .segmentId(presentationSessionId)
                        .actor(TSB_ACTOR_NAME)
                        .name(TSB_INSTANCE_APL_ACTIVITY_CREATED)
                        .build());
    }

    /**
     * Package-private setters let same-package code replace the collaborators that onCreate would
     * otherwise create or look up.
     */
    void setPresenter(APLPresenter presenter) {
        this.aplPresenter = presenter;
    }

    void setFragment(WHASkewSliderFragment fragment) {
        this.fragment = fragment;
    }

    void setNPSMetricReporter(NPSMetricReporter npsMetricReporter) {
        this.npsMetricReporter = npsMetricReporter;
    }

    void setTimeSequenceBuilderClient(TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    void setIsAPLActivityInBackground(boolean isAPLActivityInBackground) {
        this.isAPLActivityInBackground = isAPLActivityInBackground;
    }

    void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    void setAudioPlayerExtension(AudioPlayerExtension audioPlayerExtension) {
        this.audioPlayerExtension = audioPlayerExtension;
    }
}
