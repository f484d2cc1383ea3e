/*
 * Watches application activity lifecycle callbacks and reacts only to the activity whose
 * ComponentName matches the configured one. It turns that activity's transitions into two flags
 * and sticky EventBus events. Start, stop and destroy post NowPlayingActivityVisibilityEvent,
 * while resume and pause post NowPlayingActivityForegroundEvent. Each matching callback is then
 * forwarded to an optional delegate, after the flags change and the event is posted. Callbacks for
 * other activities are ignored entirely and never reach the delegate.
 */
package com.amazon.alexamediaplayer.runtime.activity;

import android.app.Activity;
import android.content.ComponentName;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.NowPlayingActivityForegroundEvent;
import com.amazon.libretto.event.NowPlayingActivityVisibilityEvent;

import org.greenrobot.eventbus.EventBus;

public class NowPlayingLifecycle extends BaseActivityLifecycleCallbacks {
    private static final NiceLogger LOGGER = Logger.forClass(NowPlayingLifecycle.class);

    /**
     * Optional; when null, matching callbacks only update the flags and post events.
     */
    private final BaseActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private final ComponentName mNowPlayingActivityComponent;
    private final EventBus mEventBus;
    private boolean mNowPlayingVisible = false;
    /**
     * Set on start and cleared only on destroy, so it stays true while the activity is stopped in
     * the background.
     */
    private boolean nowPlayingActivityExists = false;

    /* package */ NowPlayingLifecycle(EventBus eventBus,
            ComponentName nowPlayingActivityComponent,
            BaseActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // Stores a caller-supplied bus that receives every event; the public constructor passes
        // EventBus.getDefault().
        mNowPlayingActivityComponent = nowPlayingActivityComponent;
        mActivityLifecycleCallbacks = activityLifecycleCallbacks;
        mEventBus = eventBus;
    }

    public NowPlayingLifecycle(ComponentName nowPlayingActivityComponent,
                               BaseActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this(EventBus.getDefault(), nowPlayingActivityComponent, activityLifecycleCallbacks);
    }

    /**
     * True between start or resume and the next pause, stop or destroy of the Now Playing activity.
     */
    public boolean isNowPlayingVisible() {
        return mNowPlayingVisible;
    }

    /**
     * Use this method to check if Now Playing Activity exists
     */
    public boolean nowPlayingActivityExists() {
        return nowPlayingActivityExists;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isNowPlayingActivity(activity)) {
            mNowPlayingVisible = true;
            nowPlayingActivityExists = true;
            LOGGER.i("Raising now playing activity visibility event = true");
            // Sticky posting keeps the latest event of this type on the bus, so subscribers that
            // register later still receive the current visibility.
            mEventBus.postSticky(new NowPlayingActivityVisibilityEvent(mNowPlayingVisible));

            if (mActivityLifecycleCallbacks != null) {
                mActivityLifecycleCallbacks.onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isNowPlayingActivity(activity)) {
            // Resume also sets the visible flag, so it reads true even if this object never saw
            // the start callback.
            mNowPlayingVisible = true;
            LOGGER.i("raising now playing activity running event = true");
            mEventBus.postSticky(new NowPlayingActivityForegroundEvent(true));

            if (mActivityLifecycleCallbacks != null) {
                mActivityLifecycleCallbacks.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isNowPlayingActivity(activity)) {
            // Pause clears the visible flag but posts only a foreground event. For example, after
            // start, resume and pause, isNowPlayingVisible returns false while the last sticky
            // visibility event still says true until stop.
            mNowPlayingVisible = false;
            LOGGER.i("raising now playing activity running event = false");
            mEventBus.postSticky(new NowPlayingActivityForegroundEvent(mNowPlayingVisible));

            if (mActivityLifecycleCallbacks != null) {
                mActivityLifecycleCallbacks.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isNowPlayingActivity(activity)) {
            mNowPlayingVisible = false;
            LOGGER.i("Raising now playing activity visibility event = false");
            mEventBus.postSticky(new NowPlayingActivityVisibilityEvent(mNowPlayingVisible));

            if (mActivityLifecycleCallbacks != null) {
                mActivityLifecycleCallbacks.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isNowPlayingActivity(activity)) {
            mNowPlayingVisible = false;
            // Only destroy resets existence, so a stop followed by a restart keeps it true
            // throughout.
            nowPlayingActivityExists = false;
            LOGGER.i("Raising now playing activity visibility event = false");
            mEventBus.postSticky(new NowPlayingActivityVisibilityEvent(mNowPlayingVisible));

            if (mActivityLifecycleCallbacks != null) {
                mActivityLifecycleCallbacks.onActivityDestroyed(activity);
            }
        }
    }

    private boolean isNowPlayingActivity(Activity activity) {
        // ComponentName.equals compares package and class name, so other activities from the same
        // app never affect the flags.
        return mNowPlayingActivityComponent.equals(activity.getComponentName());
    }

    public ComponentName getNowPlayingActivityComponent() {
        return mNowPlayingActivityComponent;
    }
}
