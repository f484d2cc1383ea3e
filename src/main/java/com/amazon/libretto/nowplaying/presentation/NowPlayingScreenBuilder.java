/*
 * Assembles a NowPlayingPresenter and its content layout manager from options set through chained
 * with* calls. The public constructor supplies the application context, an accessibility-based
 * VoiceView checker and the default EventBus. The package-level constructor takes these directly.
 * Each build call creates a new layout manager and presenter from the current settings, so one
 * builder can produce several screens.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.FragmentActivity;

import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.libretto.common.BackgroundUrlGenerator;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.VoiceViewChecker;
import com.amazon.libretto.controllers.ZoomLevelCalculator;
import com.amazon.libretto.event.VoiceViewChangedEvent;
import com.amazon.libretto.nowplaying.TemplateManager;
import com.google.common.base.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * NowPlayingScreen builder is meant to provide a consistent way of building a
 * now playing screen instance. Afterwards instance of the initialized builder could be
 * kept and fired when desired - with potentially different build configuration.
 * Note: this builder is not thread safe.
 *
 */
public class NowPlayingScreenBuilder {

    private final Context mContext;
    private final ViewGroup mRootView;

    //optional items
    private boolean mEnableHints = true;
    /**
     * Hints, up-next and go-back default to on and can be switched through their setters.
     */
    private boolean mEnableUpNext = true;
    private boolean mEnableGoBack = true;
    /**
     * No method here changes these three, so build always passes no close button, closed captions
     * enabled and a null background generator.
     */
    private boolean mEnableCloseButton = false;
    private boolean mEnableClosedCaptionsButton = true;
    private BackgroundUrlGenerator mBackgroundUrlGenerator = null;

    /**
     * Stays absent unless withZoomLevelCalculator is given a non-null calculator.
     */
    private Optional<ZoomLevelCalculator> zoomLevelCalculator;
    private final VoiceViewChecker mVoiceViewChecker;
    private EventBus mEventBus;

    private MediaControlsDisplayStrategy mDisplayControlsStrategy;
    private NowPlayingContentLayoutManager mContentLayoutManager;
    private final FragmentActivity mActivity;
    private final ILyricsMetricsReporter mLyricsMetricsReporter;

    private ImageDownloader mImageDownloader;

    /**
     * New instance of builder.
     */
    NowPlayingScreenBuilder(FragmentActivity activity, ViewGroup rootview, ILyricsMetricsReporter lyricMetricsReporter, Context applicationContext, VoiceViewChecker voiceChecker, EventBus eventBus, ImageDownloader imageDownloader) {
        // Controls use DefaultControlsDisplayStrategy unless withMediaControlsDisplayStrategy
        // replaces it.
        mDisplayControlsStrategy = new DefaultControlsDisplayStrategy();
        zoomLevelCalculator = Optional.absent();
        mActivity = activity;
        mRootView = rootview;
        mContext = applicationContext;
        mLyricsMetricsReporter = lyricMetricsReporter;
        mVoiceViewChecker = voiceChecker;
        mEventBus = eventBus;
        mImageDownloader = imageDownloader;
    }

    public NowPlayingScreenBuilder(FragmentActivity activity, ViewGroup rootview, ILyricsMetricsReporter lyricMetricsReporter, ImageDownloader imageDownloader) {
        // Creating the accessibility checker immediately posts a sticky VoiceView event to the
        // default bus, before build is called.
        this(activity, rootview, lyricMetricsReporter, activity.getApplicationContext(), new AccessibilityVoiceViewChecker(activity.getApplicationContext()), EventBus.getDefault(), imageDownloader);
    }

    public NowPlayingScreenBuilder withMediaControlsDisplayStrategy(MediaControlsDisplayStrategy strategy) {
        mDisplayControlsStrategy = strategy;
        return this;
    }

    public NowPlayingScreenBuilder withZoomLevelCalculator(ZoomLevelCalculator zoomLevelCalculator) {
        // fromNullable turns a null argument into absent, so passing null clears a calculator set
        // earlier.
        this.zoomLevelCalculator = Optional.fromNullable(zoomLevelCalculator);
        return this;
    }

    public NowPlayingScreenBuilder withHintsEnabled(boolean enabled) {
        mEnableHints = enabled;
        return this;
    }

    public NowPlayingScreenBuilder withUpNextEnabled(boolean enabled) {
        mEnableUpNext = enabled;
        return this;
    }

    public NowPlayingScreenBuilder withGoBackEnabled(boolean enabled) {
        mEnableGoBack = enabled;
        return this;
    }

    /**
     * Build instance of the presenter object
     * @return the Now Playing presenter
     */
    public NowPlayingPresenter build() {
        // A new layout manager replaces the stored one on every call, so presenters built earlier
        // keep their own instance.
        mContentLayoutManager = new NowPlayingContentLayoutManager(
                mActivity,
                mRootView,
                new TemplateManager(),
                mLyricsMetricsReporter,
                zoomLevelCalculator,
                mEnableHints,
                mEnableUpNext,
                mEnableGoBack,
                mEnableCloseButton,
                mEnableClosedCaptionsButton,
                mBackgroundUrlGenerator,
                mImageDownloader
        );

        return new NowPlayingPresenter(mContext,
                mVoiceViewChecker,
                mEventBus,
                mDisplayControlsStrategy,
                mContentLayoutManager
        );
    }

    /**
     * Treats touch exploration as VoiceView and mirrors its state onto the default EventBus as
     * sticky VoiceViewChangedEvents, so late subscribers still get the latest value.
     */
    private static class AccessibilityVoiceViewChecker implements VoiceViewChecker {

        private final AccessibilityManager am;
        private final EventBus mEventBus;

        public AccessibilityVoiceViewChecker(Context context) {
            // Always uses the default bus, independent of any bus given to the builder.
            mEventBus = EventBus.getDefault();
            am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // publish initial
            mEventBus.postSticky(new VoiceViewChangedEvent(isVoiceViewEnabled()));

            attachStateChangedListeners();
        }

        private void attachStateChangedListeners() {
            // Both listeners ignore their argument and re-read touch exploration, because the
            // accessibility flag differs from touch exploration.
            am.addAccessibilityStateChangeListener(new AccessibilityManager.AccessibilityStateChangeListener() {
                @Override
                public void onAccessibilityStateChanged(boolean enabled) {
                    mEventBus.postSticky(new VoiceViewChangedEvent(isVoiceViewEnabled()));
                }
            });
            am.addTouchExplorationStateChangeListener(new AccessibilityManager.TouchExplorationStateChangeListener() {
                @Override
                public void onTouchExplorationStateChanged(boolean enabled) {
                    mEventBus.postSticky(new VoiceViewChangedEvent(isVoiceViewEnabled()));
                }
            });
        }

        @Override
        public boolean isVoiceViewEnabled() {
            // VoiceView counts as enabled exactly when touch exploration is on.
            return am.isTouchExplorationEnabled();
        }
    }
}
