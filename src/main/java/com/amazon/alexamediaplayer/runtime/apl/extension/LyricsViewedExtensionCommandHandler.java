/*
 * Accumulates per-session lyrics-viewing data, keyed by the presentation session's app ID, and
 * reports it as a LyricsViewedEvent through the synchronized SIM client. Callers add viewing
 * duration and viewed lyric lines. Each call first flushes any stored payload whose token differs
 * from the new one, so one payload never mixes tokens. Activity lifecycle callbacks track whether
 * the APL presentation is on screen, which decides whether duration and further lyric lines count.
 * flushLyricData sends the pending payload and drops it from the map.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.runtime.SimClientHelper;
import com.amazon.alexamediaplayer.runtime.activity.BaseActivityLifecycleCallbacks;
import com.amazon.alexamediaplayer.runtime.apl.APLActivity;
import com.amazon.alexamediaplayer.runtime.metrics.MediaMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.presentation.LyricsViewedEvent;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LyricsViewedExtensionCommandHandler extends BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final NiceLogger LOGGER = Logger.forClass(LyricsViewedExtensionCommandHandler.class);
    private final ISynchronizedSimClient synchronizedSimClient;
    private final Context context;

    /**
     * Set by the APL activity's start and stop callbacks, which only arrive between onCreate and
     * onDestroy, since those register and unregister this object.
     */
    private boolean presentationInForeground;

    /**
     * Holds at most one pending payload per app ID; entries are created by the add methods and
     * removed after a successful flush.
     */
    private Map<String, LyricsViewedEvent.LyricsViewedEventPayload> lyricsViewedMap = new HashMap<>();
    private final IMetricsRecorder metricsRecorder;
    private static final long INITIAL_DURATION = 0;

    protected static final IMetric LYRICS_VIEWED_EVENT_FAILURE
            = () -> "LyricsViewedEventException";


    public LyricsViewedExtensionCommandHandler(Context context) {
        this(SimClientHelper.getInstance().getSynchronizedSimClient(), context, MediaMetricsRecorderUtil.getMetricsRecorder());
    }

    public LyricsViewedExtensionCommandHandler(final ISynchronizedSimClient synchronizedSimClient, final Context context, final IMetricsRecorder metricsRecorder) {
        this.synchronizedSimClient = synchronizedSimClient;
        this.context = context;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Must be paired with onDestroy, or the application keeps holding this handler as a lifecycle
     * callback.
     */
    public void onCreate() {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void onDestroy() {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
    }

    public void addDurationInMilliseconds(PresentationSession presentationSession, long durationInMilliseconds, String token) {
        handlePotentiallyMismatchedTokens(presentationSession, token);
        final String session = presentationSession.getAppId();
        LyricsViewedEvent.LyricsViewedEventPayload payload = lyricsViewedMap.get(session);
        long milliseconds;
        // While the presentation is in the background, the call still records the token and
        // creates an entry, but adds 0 ms. Example: with 1500 ms stored, the same token and the
        // presentation in the foreground, adding 500 gives 2000; in the background it stays 1500.
        if(!presentationInForeground) {
            milliseconds = INITIAL_DURATION;
        } else {
            milliseconds = durationInMilliseconds;
        }

        if (payload == null) {
            // Lyric data starts as null here; addLyricsViewed fills it in later.
            lyricsViewedMap.put(session, new LyricsViewedEvent.LyricsViewedEventPayload(null, milliseconds, token, presentationSession));
            LOGGER.d("payload was null, just added a lyric duration");
            return;
        }
        payload.setDurationInMilliseconds(payload.getDurationInMilliseconds() + milliseconds);
        payload.setToken(token);
        lyricsViewedMap.put(session, payload);
    }

    public void addLyricsViewed(PresentationSession presentationSession, JSONArray data, String token) throws JSONException {
        handlePotentiallyMismatchedTokens(presentationSession, token);
        final String session = presentationSession.getAppId();
        LyricsViewedEvent.LyricsViewedEventPayload payload = lyricsViewedMap.get(session);
        // A new entry keeps the given lines even when the presentation is in the background; only
        // appends to an existing entry depend on the foreground flag.
        if (payload == null) {
            lyricsViewedMap.put(session, new LyricsViewedEvent.LyricsViewedEventPayload(data, INITIAL_DURATION, token, presentationSession));
            LOGGER.d("payload was null, just added a lyric");
            return;
        }
        if(presentationInForeground) {
            LOGGER.d("Adding a lyric");
            final JSONArray lyricData = payload.getLyricData();
            // Appends in place to the stored array, or uses the new array when none is stored yet.
            payload.setLyricData(lyricData != null ? concatenateJsonArrays(payload.getLyricData(), data) : data);
        }
        payload.setToken(token);
        lyricsViewedMap.put(session, payload);
    }

    public void flushLyricData(PresentationSession presentationSession) {
        final String session = presentationSession.getAppId();
        LyricsViewedEvent.LyricsViewedEventPayload payload = lyricsViewedMap.get(session);
        if (payload == null) {
            LOGGER.w("Extension tried to report lyrics viewed with nothing to report");
            return;
        }

        LyricsViewedEvent lyricsViewedEvent = new LyricsViewedEvent(payload);
        // region payload can throw an illegal state exception if fields are missing
        String viewedEventPayload;
        try {
            viewedEventPayload = lyricsViewedEvent.getPayload();
        } catch (IllegalStateException illegalState) {
            LOGGER.wtf("Exception trying to create and report LyricsViewedEvent: " + illegalState);
            // On failure, a single failure count is recorded and the entry is left in the map, so
            // nothing is sent.
            metricsRecorder.recordCount(LYRICS_VIEWED_EVENT_FAILURE, 1.0);
            return;
        }

        // endregion
        synchronizedSimClient.sendEvent(new Header(lyricsViewedEvent.getNamespace(), lyricsViewedEvent.getName()), viewedEventPayload, false, false);

        // Removed only after sending, so the next add for this app ID starts a fresh payload.
        lyricsViewedMap.remove(session);
    }

    /**
     * Mutates and returns a, appending b's elements in order: for a=[x] and b=[y,z], the result is
     * a itself holding [x,y,z].
     */
    private JSONArray concatenateJsonArrays(JSONArray a, JSONArray b) throws JSONException {
        if (a == null) {
            return b;
        }
        for(int i = 0; i < b.length(); i++) {
            a.put(b.get(i));
        }
        return a;
    }

    private void handlePotentiallyMismatchedTokens(PresentationSession presentationSession, String token) {
        final String session = presentationSession.getAppId();
        LyricsViewedEvent.LyricsViewedEventPayload payload = lyricsViewedMap.get(session);
        if (payload == null) {
            return;
        }

        // Tokens are compared by string value; a changed token sends the old payload before the
        // caller adds to a new one, e.g. stored token T1 and incoming T2 flush T1's data first.
        if(!token.equals(payload.getToken())) {
            LOGGER.d("Lyrics token mismatch, flushing lyric data");
            flushLyricData(presentationSession);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Matched by simple class name rather than class identity, so any activity class with the
        // same simple name also toggles the flag.
        if(activity.getClass().getSimpleName().equals(APLActivity.class.getSimpleName())) {
            presentationInForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(activity.getClass().getSimpleName().equals(APLActivity.class.getSimpleName())) {
            presentationInForeground = false;
        }
    }

    /**
     * Returns the live map itself rather than a copy.
     */
    Map<String, LyricsViewedEvent.LyricsViewedEventPayload> getLyricsViewedMap() {
        return lyricsViewedMap;
    }

    void setLyricsViewedMap(HashMap<String, LyricsViewedEvent.LyricsViewedEventPayload> lyricsViewedMap) {
        this.lyricsViewedMap = lyricsViewedMap;
    }

    boolean isPresentationInForeground() {
        return presentationInForeground;
    }

    /**
     * Overrides the lifecycle-derived flag directly; the next start or stop of the APL activity
     * replaces it.
     */
    public void setPresentationInForeground(boolean presentationInForeground) {
        this.presentationInForeground = presentationInForeground;
    }
}
