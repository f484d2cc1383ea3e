/*
 * Turns APL SendEvent commands into user events and sends them to the media session through a
 * custom action on the MediaController, and passes visual context updates to a throttled updater.
 * For the device picker command it can try local rendering instead. In that case it marks the task
 * session id as in process on a shared helper, posts a 1500 ms fallback timer and asks the helper
 * to insert data; the helper later reaches onLocalRenderingFailure or clearTimerCallBacks. Events
 * are dropped until the MediaController and the presentation session provider are set. Activity
 * lifecycle calls are passed on to the rendered document state controller.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import amazon.speech.model.Event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.RenderedDocumentStateController;
import com.amazon.alexamediaplayer.runtime.SimClientHelper;
import com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper;
import com.amazon.alexamediaplayer.runtime.localrendering.LocalRenderingCallbacks;
import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.LoadIndexListDataEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.UserEvent;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.dependencies.ISendEventCallback;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Receives APL SendEvent commands and forwards them as user events. If the command is "lyricsButton",
    it also submits a TSB entry for the lyrics button press.
 */

@SuppressLint("WrongConstant")
public class APLSendEventCallback implements LocalRenderingCallbacks, ISendEventCallback, IVisualContextListener {

    /**
     * Handler bound to the constructing thread's looper; it runs the device picker fallback timer,
     * so clearTimerCallBacks has to remove callbacks from this same instance.
     */
    private final Handler handler = new Handler();
    static final String DEVICE_PICKER_COMMAND = "devicePicker";
    static final String LYRICS_BUTTON = "lyricsButton";
    /**
     * Any non-null settings value other than this exact, case-sensitive string counts as enabled.
     */
    static final String FALSE = "false";
    static final String CASTING_SKILL_LOCAL_RENDERING_FLAG = "CASTING_localRendering";
    static final String TSB_ACTOR_NAME = "AMP.APLSendEventCallback";
    static final String TSB_INSTANCE_PRESS_LYRICS_BUTTON = "PressLyricsButton";
    private MediaControllerCompat mediaController;
    private final RenderedDocumentStateController renderedDocumentStateController;
    private final RenderedDocumentContextUpdater renderedDocumentContextUpdater;
    private IAPLPresentationSessionInfoProvider aplPresentationSessionInfoProvider;
    private static final NiceLogger LOGGER = Logger.forClass(APLSendEventCallback.class);
    protected final TimeSequenceBuilderClient timeSequenceBuilderClient;
    /**
     * Holds only the most recently posted fallback timer; this is the instance that
     * clearTimerCallBacks removes.
     */
    private TimerOnDDStransaction timerOnDDStransaction = null;
    private NPSMetricReporter npsMetricReporter;
    /**
     * Segment id for the lyrics button time sequence entry and tag for the device picker metrics;
     * it stays null until setPresentationSessionId is called.
     */
    private String presentationSessionId;
    private Context context;

    /**
     * Keeps the application context rather than the Activity for the settings lookup and the
     * helper's DDS insert.
     */
    public APLSendEventCallback(Activity activity) {
        this.renderedDocumentStateController = new RenderedDocumentStateController(
                SimClientHelper.getInstance().getSynchronizedSimClient(), activity);
        this.renderedDocumentContextUpdater = new RenderedDocumentContextUpdater(
                this.renderedDocumentStateController);
        this.timeSequenceBuilderClient = new TimeSequenceBuilderClient(activity.getApplicationContext());
        this.npsMetricReporter = NPSMetricReporter.getNPSMetricReporterInstance(activity.getApplicationContext());
        this.context = activity.getApplicationContext();
    }

    /**
     * Takes the collaborators directly instead of building them from an Activity.
     */
    @VisibleForTesting
    APLSendEventCallback(@NonNull RenderedDocumentStateController renderedDocumentStateController,
                         @NonNull RenderedDocumentContextUpdater renderedDocumentContextUpdater,
                         @NonNull TimeSequenceBuilderClient timeSequenceBuilderClient,
                         NPSMetricReporter npsMetricReporter) {
        this.renderedDocumentStateController = renderedDocumentStateController;
        this.renderedDocumentContextUpdater = renderedDocumentContextUpdater;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.npsMetricReporter = npsMetricReporter;
    }

    /**
     * Set Mediacontroller to send events to NPS.
     * @param mediaController the session media controller
     */
    public void setMediaController(MediaControllerCompat mediaController) {
        // Until this is set, onSendEvent logs an error and drops every command, and load-list
        // events are built but never sent.
        this.mediaController = mediaController;
    }

    public void setAPLPresentationSessionInfoProvider(
            IAPLPresentationSessionInfoProvider provider) {
        // createUserEvent, createLoadDataEvent and onVisualContextUpdate need this provider; while
        // it is null they return without sending.
        this.aplPresentationSessionInfoProvider = provider;
    }

    /**
     * Invoke on onCreate of the Activity
     */
    public void onCreate() {
        LOGGER.d("OnCreate");
        this.renderedDocumentStateController.onCreate();
    }

    public void onPause() {
        LOGGER.d("onPause");
        this.renderedDocumentStateController.onPause();
    }

    public void onStop() {
        LOGGER.d("onStop");
        this.renderedDocumentStateController.onStop();
    }

    public void onDestroy() {
        LOGGER.d("OnDestroy");
        // The updater drops its pending state and cancels its posted runnable before the state
        // controller is destroyed, so no queued update from it runs afterwards.
        this.renderedDocumentContextUpdater.onDestroy();
        this.renderedDocumentStateController.onDestroy();
    }

    @Override
    public void onSendEvent(@NonNull Object[] arguments, @NonNull Map<String,Object> vHScope,
                            @NonNull Map<String, Object> components) {
        // Only the device picker branch can set this to true; it stays false for every other
        // command.
        boolean useLocalRendering = false;
        if (null != mediaController) {
            // The first argument names the command; for the device picker, the second argument
            // carries the task session id.
            String command = arguments[0].toString();
            LOGGER.i("handling command: " + command);
            /* For device picker commands will try to use Direct Device Selection to
            launch device picker on device*/
            if (DEVICE_PICKER_COMMAND.equals(command)) {
                // Counts every device picker attempt. If the command ends up on the fallback path,
                // sendUserEvent records an error metric under the same name.
                npsMetricReporter.recordCounterMetric(
                        "devicePickerLocalRendering", presentationSessionId);
                useLocalRendering = isLocalRenderingSupported();
                LOGGER.i("isLocalRenderingEnabled [%s] for device picker launch",
                        useLocalRendering);
                //if local rendering disabled we will switch to fallback for device picker launch
                if (!useLocalRendering || arguments.length <= 1
                        || TextUtils.isEmpty((String)arguments[1])
                ) {
                    LOGGER.i("Device picker event does not have task session id, local rendering "
                            + "can not be used. Switching to fall back");
                } else {
                    DevicePickerLocalRenderingHelper helper = getDevicePickerLocalRenderingHelper();
                    // Locks on the helper so that checking and setting the in-process task session
                    // id happen as one step for every caller using this helper.
                    synchronized (helper) {
                        /* checking task session is not being processed already due to
                           an existing request */
                        String taskSessionInProcess = helper.getTaskSessionIdInProcess();
                        // A repeat of the same task session id while one is in flight is ignored
                        // and sends nothing; a different id replaces the one in process.
                        if (taskSessionInProcess != null
                                && taskSessionInProcess.equals(arguments[1].toString())) {
                            //Cool off mode, we have a request for same session in flight
                            LOGGER.i("Previous request for this task session id is under "
                                    + "process, ignoring this.");
                        } else {
                            helper.setTaskSessionIdInProcess(arguments[1].toString());
                            LOGGER.i("Scheduling process to handle fallback");
                            // The timer is posted before the insert starts. If 1500 ms pass and
                            // the helper still reports a task session in process, the timer calls
                            // invokeFallback.
                            timerOnDDStransaction = new
                                    TimerOnDDStransaction(helper);
                            handler.postDelayed(timerOnDDStransaction,
                                    1500L);
                            LOGGER.i("Starting DDS connection and insertion");
                            // Stores the original arguments, scope and components as a
                            // three-element array in this order; onLocalRenderingFailure unpacks
                            // it in the same order to send the normal user event.
                            helper.setCallBackArgs(new Object[]{arguments, vHScope, components});
                            helper.insertDevicePickerDataInDDS(arguments[1].toString(), context);
                        }
                        // Returning here skips sendUserEvent and the lyrics check; on this path
                        // the user event is sent only through onLocalRenderingFailure.
                        return; //the outcome is handled through the local rendering callbacks
                    }
                }
            }
            sendUserEvent(arguments, vHScope, components);

            // Send Press LyricsButton TSB Event
            if (LYRICS_BUTTON.equals(command)) {
                timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                                                              .segmentId(presentationSessionId)
                                                              .actor(TSB_ACTOR_NAME)
                                                              .name(TSB_INSTANCE_PRESS_LYRICS_BUTTON)
                                                              .build());
            }
        } else {
            LOGGER.e("MediaController is null");
        }
    }

    public DevicePickerLocalRenderingHelper getDevicePickerLocalRenderingHelper() {
        // Looked up on each device picker request rather than kept in a field.
        return DevicePickerLocalRenderingHelper.getInstance(this);
    }

    @Override
    public void onLocalRenderingFailure(Object[] params) {
        LOGGER.i("Failed to invoke local rendering on Device Picker switching to fallback");
        // Expects the three-element array stored through setCallBackArgs; a null or shorter array
        // is ignored and nothing is sent.
        if (params != null && params.length > 2) {
            sendUserEvent((Object[]) params[0], (Map<String, Object>) params[1],
                    (Map<String, Object>) params[2]);
        }
    }

    @Override
    public void clearTimerCallBacks() {
        LOGGER.i("Removing scheduled fallback handler process");
        if (handler != null) {
            handler.removeCallbacks(timerOnDDStransaction);
        }
    }

    /**
     * Calls settings provider to get value for casting flag: local rendering
     * @return returns true if local rendering feature is enabled for device picker launch
     */
    public boolean isLocalRenderingSupported() {
        // Reads the flag from the secure settings table through the application context's content
        // resolver.
        String localRenderingLevel = Settings.Secure.getString(context.getContentResolver(),
                CASTING_SKILL_LOCAL_RENDERING_FLAG);
        LOGGER.d("isLocalRenderingSupported " + localRenderingLevel );
        // For example, "true" or "1" enable local rendering, while a missing key or exactly
        // "false" disable it; "False" counts as enabled because the comparison is case-sensitive.
        return localRenderingLevel != null && !FALSE.equals(localRenderingLevel);
    }

    @Override
    public void onVisualContextUpdate(@NonNull JSONObject contextUpdateJson) {
        // Updates that arrive before the provider is set are dropped, not queued.
        if (aplPresentationSessionInfoProvider == null) {
            LOGGER.e("No APL PresentationSession Info Provider Set yet!");
            return;
        }

        // Session and token are read for each update, so each JSON is paired with the session that
        // is current when it arrives.
        this.renderedDocumentContextUpdater.provideUpdate(
                contextUpdateJson,
                aplPresentationSessionInfoProvider.getPresentationSession(),
                aplPresentationSessionInfoProvider.getPresentationToken());
    }

    private void sendUserEvent(@NonNull Object[] arguments, @NonNull Map<String,Object> vHScope,
                           @NonNull Map<String, Object> components) {
        // A device picker command reaching this point did not use local rendering or its local
        // rendering failed, so it is recorded as an error metric.
        if (DEVICE_PICKER_COMMAND.equals(arguments[0].toString())) {
            npsMetricReporter.recordErrorMetric("devicePickerLocalRendering",
                    presentationSessionId);
        }
        try {
            // A null event means an argument or the provider is missing; in that case nothing is
            // sent and nothing is logged.
            Event event = createUserEvent(arguments, vHScope, components);
            if (event != null) {
                LOGGER.i(String.format("Sending event: nameSpace: %s, name: %s", event.getNamespace(),
                        event.getName()));
                Bundle bundle = new Bundle();
                // The event goes under "eventKey" through the "aplUserEvent" custom action; the
                // media session side must read these same names.
                bundle.putParcelable("eventKey", event);
                if (null != mediaController) {
                    mediaController.getTransportControls().sendCustomAction("aplUserEvent", bundle);
                }
            }
        } catch (JSONException e){
            LOGGER.e("Serialization error. Failed to send userEvent.", e);
        }
    }

    private UserEvent createUserEvent(
            @Nullable Object[] arguments, @Nullable Map<String, Object> payLoad,
            @Nullable Map<String, Object> metaData) throws JSONException {

        if (arguments == null ||
                payLoad == null ||
                metaData == null ||
                aplPresentationSessionInfoProvider == null)
            return null;
        PresentationSession presentationSession =
                aplPresentationSessionInfoProvider.getPresentationSession();
        String presentationToken   =
                aplPresentationSessionInfoProvider.getPresentationToken();
        // The JSONArray constructor can throw JSONException for input that is not an array;
        // sendUserEvent catches and logs it.
        JSONArray arguments1 = new JSONArray(arguments);
        JSONObject payLoad1  = new JSONObject(payLoad);
        JSONObject metaData1 = new JSONObject(metaData);

        return new UserEvent(presentationSession,
                presentationToken,
                arguments1,
                payLoad1,
                metaData1);
    }

    /**
     * Follows the same path as user events but uses the "aplLoadListEvent" action, and the map
     * goes into the event without JSON conversion.
     */
    public void sendLoadListDataEvent(@NonNull Map<String, Object> indexListData) {
        Event event = createLoadDataEvent(indexListData);
        if (event != null) {
            LOGGER.i(String.format("Sending event: nameSpace: %s, name: %s", event.getNamespace(),
                    event.getName()));
            Bundle bundle = new Bundle();
            bundle.putParcelable("eventKey", event);
            if (null != mediaController) {
                mediaController.getTransportControls().sendCustomAction("aplLoadListEvent", bundle);
            }
        }
    }

    private LoadIndexListDataEvent createLoadDataEvent(@Nullable Map<String, Object> indexListData) {
        // Unlike createUserEvent, this check logs an error before returning null.
        if (indexListData == null || aplPresentationSessionInfoProvider == null) {
            LOGGER.e("Payload is null and/or PresentationSessionProvider is null, can't create "
                    + "load data event.");
            return null;
        }
        PresentationSession presentationSession =
                aplPresentationSessionInfoProvider.getPresentationSession();
        String presentationToken =
                aplPresentationSessionInfoProvider.getPresentationToken();
        return new LoadIndexListDataEvent(presentationSession,
                presentationToken,
                indexListData);
    }

    /**
     * Set presentationSessionId, presentationSessionId is used for sending TSB events.
     */
    public void setPresentationSessionId(String presentationSessionId) {
        // Also tags the device picker counter and error metrics.
        this.presentationSessionId = presentationSessionId;
    }

    /**
     * Handles response to a direct device connection request.
     * A timer starts when one sends request. If we do not receive response within configured time
     * then instead of waiting for response, we will invoke fallback.
     */
    class TimerOnDDStransaction implements Runnable {
        private DevicePickerLocalRenderingHelper helper;

        TimerOnDDStransaction(DevicePickerLocalRenderingHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            // If the helper no longer reports a task session in process when the timer runs, the
            // timer does nothing.
            if (helper != null && helper.getTaskSessionIdInProcess() != null) {
                helper.invokeFallback();
            }
        }
    }
}
