/*
 * Drives an asynchronous data-store client through the callbacks below.
 * insertDevicePickerDataInDDS builds the parameters, resets the latch and creates the client.
 * onConnectionSuccess picks the region and requests two values. onGetStringSuccess chooses the
 * template from the feature map and, when a session is available, writes the parameters.
 * onPutStringSuccess then waits until both reads have counted the latch down before broadcasting
 * the view intent. The region and template are static fields shared by every flow, and each
 * failure path clears the client, clears the timeout and invokes the fallback.
 */
package com.amazon.alexamediaplayer.runtime.localrendering;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexamediaplayer.runtime.dds.DDSClient;
import com.amazon.alexamediaplayer.runtime.dds.DDSInteractor;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared helper that reads feature and session flags from the data store, writes the picker
 * parameters, and then broadcasts to render the device picker locally. Any failure ends in the
 * fallback callback. Each flow starts with a fresh latch.
 */
public class DevicePickerLocalRenderingHelper implements DDSInteractor {
    private static final NiceLogger LOGGER = Logger.forClass(DevicePickerLocalRenderingHelper.class);

    static final String ARIA_PACKAGE = "com.amazon.aria";
    static final String ARIA_RECEIVER = ARIA_PACKAGE+".receiver.AriaBroadcastReceiver";
    static final String PERMISSION_SEND_ALEXA_DIRECTIVE = "amazon.speech.permission.SEND_ALEXA_DIRECTIVE";

    static final String CASTING_SKILL_NAMESPACE = "CastingMetaData";
    static final String CASTING_SKILL_GAMMA_REGION =
        "amzn1.ask.skill.GAMMA_CASTING_SKILL_ID_development";
    static final String CASTING_SKILL_LIVE_REGION =
        "amzn1.ask.skill.LIVE_CASTING_SKILL_ID_live";
    static final String SESSION_AVAILABLE_VALUE = "available";
    static final String SESSION_AVAILABLE_KEY = "mediaSessionsAvailable";
    static final String DEVICE_PICKER_DATA_KEY = "devicePickerData";
    static final String FEATURE_GATING_KEY = "featureGatingMap";
    static final String DP_MULTI_SELECT_DOC_FEATURE_VALUE = "DP_MULTI_SELECT_DOC_FEATURE";
    static final String MULTI_DEVICE_PICKER_LIVE_PACKAGE =
        "package://"+CASTING_SKILL_LIVE_REGION+"/DevicePicker/presentations/multiSelectDpPresentation.tpl";
    static final String DEVICE_PICKER_LIVE_PACKAGE =
        "package://"+CASTING_SKILL_LIVE_REGION+"/DevicePicker/presentations/dpPresentation.tpl";
    static final String MULTI_DEVICE_PICKER_GAMMA_PACKAGE =
        "package://"+CASTING_SKILL_GAMMA_REGION+"/DevicePicker/presentations/multiSelectDpPresentation.tpl";
    static final String DEVICE_PICKER_GAMMA_PACKAGE =
        "package://"+CASTING_SKILL_GAMMA_REGION+"/DevicePicker/presentations/dpPresentation.tpl";

    static final String GETPROP_COMMAND = "getprop persist.amazon.scl.host";

    public static final String RESULT_CODE = "local_rendering_result_code";
    public static final String INTERACTION_LABEL = "interaction_label";
    public static final String INTERACTION_START_TIME = "interaction_start_time";
    static final String SOURCE_APP = "local_rendering_source_app";
    public static final String NPS_APP_NAME = "com.amazon.bishop";
    public static final String DEVICE_PICKER_INTERACTION_LABEL = "NPS.Launch.DevicePicker";
    public static final String RESULT_SUCCESS = "success";

    /**
     * Created once by getInstance, and the callbacks passed on that first call are kept for the
     * life of the process.
     */
    private static DevicePickerLocalRenderingHelper devicePickerLocalRenderingHelper = null;
    JSONArray params;
    DDSClient client;
    private String taskSessionIdInProcess =  null;
    /**
     * Static and mutable: it starts as the live single-select template and keeps whatever the last
     * feature-map read chose until another read overwrites it.
     */
    static String DEVICE_PICKER_TPL = DEVICE_PICKER_LIVE_PACKAGE;
    static String CASTING_SKILL_REGION = CASTING_SKILL_LIVE_REGION;
    /**
     * Passed unchanged to onLocalRenderingFailure, so it must be set before a flow starts for the
     * fallback to receive the right arguments.
     */
    private Object[] callBackArgs;
    /**
     * The count of 2 matches the two decrementLatch calls in onGetStringSuccess, one for the
     * session key and one for the feature-gating key.
     */
    private volatile CountDownLatch latch = new CountDownLatch(2);
    private LocalRenderingCallbacks callBacks;

    private DevicePickerLocalRenderingHelper(LocalRenderingCallbacks callBacks) {
        super();
        this.callBacks = callBacks;
    }

    /**
     * Later arguments are ignored once an instance exists. The response receiver passes null; if
     * no instance exists yet, this creates one with no callbacks, and then fallback and timer
     * clearing do nothing.
     */
    public static DevicePickerLocalRenderingHelper getInstance(LocalRenderingCallbacks
                                                               callBacks) {
        if (null == devicePickerLocalRenderingHelper) {
            synchronized (DevicePickerLocalRenderingHelper.class) {
                if (null == devicePickerLocalRenderingHelper) {
                    devicePickerLocalRenderingHelper = new DevicePickerLocalRenderingHelper(callBacks);
                }
            }
        }
        return devicePickerLocalRenderingHelper;
    }

    public void setCallBackArgs(Object[] callBackArgs) {
        this.callBackArgs = callBackArgs;
    }

    /**
     * The client receives this helper as its interactor, so connection, read and write results
     * come back through the overridden callbacks here.
     */
    protected DDSClient createDDSClient(Context context) {
        return new DDSClient(context, this);
    }

    /**
     * A CountDownLatch cannot be reset, and the previous flow's latch may already be at zero,
     * which would let await return at once. A fresh latch is therefore made before the client that
     * will count it down is created. taskSessionId must be non-null, because
     * getDevicePickerParameter calls replaceAll on it.
     */
    public void insertDevicePickerDataInDDS(String taskSessionId, Context context) {
        params = getDevicePickerParameter(taskSessionId);
        latch = new CountDownLatch(2);
        client = createDDSClient(context);
    }

    @Override
    public void onConnectionFailure(DataStoreError error) {
        LOGGER.e("Connection failure with DDS [%s] [%s]", error.getErrorMessage(), error
            .getErrorCode());
        // Only the session id is reset here; the client field is left as it is, unlike in
        // localRenderingCleanUpAndFallback.
        setTaskSessionIdInProcess(null);
        clearTimerCallBacks();
        invokeFallback();
    }

    public void invokeFallback() {
        if (null != callBacks) {
            callBacks.onLocalRenderingFailure(callBackArgs);
        }
    }

    @Override
    public void onConnectionSuccess() {
        // The region must be fixed before the reads, because the reads, the template choice and
        // the later putString all use CASTING_SKILL_REGION.
        if (isDevicePointingToGamma()) {
            LOGGER.i("Device is Pointing to Gamma");
            CASTING_SKILL_REGION = CASTING_SKILL_GAMMA_REGION;
        } else {
            LOGGER.i("Device is Pointing to Prod");
            CASTING_SKILL_REGION = CASTING_SKILL_LIVE_REGION;
        }
        // A negative trace id is treated as the request not being made. Otherwise the value
        // arrives later through onGetStringSuccess or onGetStringFailure.
        int stringTraceId = client.getString(
            CASTING_SKILL_REGION, CASTING_SKILL_NAMESPACE, FEATURE_GATING_KEY
        );
        // The method returns after a fallback, so the second read is not issued.
        if (stringTraceId < 0) {
            LOGGER.e("Failed to getString for feature map from DDS. Fallback to cloud rendering");
            localRenderingCleanUpAndFallback();
            return;
        }
        stringTraceId = client.getString(CASTING_SKILL_REGION, CASTING_SKILL_NAMESPACE,
            SESSION_AVAILABLE_KEY);
        if (stringTraceId < 0) {
            LOGGER.e("Failed to getString for media session availability from DDS. " +
                "Fallback to cloud rendering");
            localRenderingCleanUpAndFallback();
        }
    }

    /**
     * Helper method to check whether the device is pointing to gamma environment or not.
     * It runs a getprop command on the device to read the device properties and tells if the
     * device is pointing to gamma environment or not based on the substring in scl.host property.
     * @return true if the device is pointing to Gamma Environment
     *         false otherwise
     */
    boolean isDevicePointingToGamma() {
        boolean isDeviceGamma = false;
        BufferedReader propertyFileReader;
        try {
            Process process = executeGetpropCommand(GETPROP_COMMAND);
            propertyFileReader =
                new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is examined, and the match is case-sensitive. No output
            // gives null, which yields false, and an IOException also leaves the result false.
            String gammaDomainUrl = propertyFileReader.readLine();
            propertyFileReader.close();
            if ((gammaDomainUrl != null) && (gammaDomainUrl.contains("gamma"))) {
                isDeviceGamma = true;
            }
        } catch (IOException e) {
            LOGGER.e("Failed to read the device properties"+e.getMessage());
        }
        return isDeviceGamma;
    }

    /**
     * Helper method to execute getprop command on the device
     * @param getpropCommand command to be executed on the device
     * @return Process running the command
     * @throws IOException if the command cannot be executed
     */
    Process executeGetpropCommand(String getpropCommand) throws IOException {
        Runtime runtimeObject = Runtime.getRuntime();
        // Runtime.exec splits the command string on whitespace, so getprop runs with the property
        // name as its single argument. This is kept as a separate package-private method so a
        // subclass can supply its own Process.
        return runtimeObject.exec(getpropCommand);
    }

    @Override
    public void onPutStringSuccess(int traceId, Context context) {
        // The broadcast step blocks for up to 2 seconds on the latch, so cleanup waits until it
        // ends. If the wait times out, that step has already cleaned up, so here cleanUpClient
        // finds a null client and the timer callbacks are cleared a second time.
        triggerCustomActionForDPLocalRendering(context);
        cleanUpClient();
        clearTimerCallBacks();
    }

    /**
     * Utility to perform Local clean up and fallback to cloud rendering.
     */
    void localRenderingCleanUpAndFallback() {
        // Cleanup runs before the fallback, so the client is already released when the callback
        // fires.
        cleanUpClient();
        clearTimerCallBacks();
        invokeFallback();
    }

    /**
     * Notifying callbacks to clear timeout.
     */
    public void clearTimerCallBacks(){
        if( null != callBacks){
            callBacks.clearTimerCallBacks();
        }
    }


    @Override
    public void onPutStringFailure(DataStoreError error, int traceId) {
        LOGGER.e("Failed to put device picker data in dds traceId [%s] msg: [%s]", traceId,
            error.getErrorMessage());
        localRenderingCleanUpAndFallback();
    }

    /**
     * Clean up method to disconnect client and reset the taskSession id.
     */
    public void cleanUpClient(){
        // Nulling the field makes any repeated cleanup a no-op for the client, while the session
        // id is still reset each time.
        if (null != client) {
            client.cleanUp();
        }
        client = null;
        setTaskSessionIdInProcess(null);
    }

    public String getTaskSessionIdInProcess() {
        return taskSessionIdInProcess;
    }

    public void setTaskSessionIdInProcess(String taskSessionIdInProcess) {
        this.taskSessionIdInProcess = taskSessionIdInProcess;
    }

    @Override
    public void onGetStringSuccess(String data, String key, Context context) {
        LOGGER.i("Value string for key %s is: [%s]", key, data);
        // A null key returns without decrementing the latch, so a waiting broadcast step will time
        // out unless it is already unblocked.
        if(key == null){
            LOGGER.e("DDS key received is NULL");
            localRenderingCleanUpAndFallback();
            return;
        }
        try {
            // Data that is not a JSON object, or that lacks the expected boolean, throws
            // JSONException and leads to the fallback. In that case the latch is not decremented.
            JSONObject json = new JSONObject(data);
            if (key.equals(SESSION_AVAILABLE_KEY)) {
                // For example, {"available":true} leads to a putString of params.toString() under
                // devicePickerData. A value of false falls back instead, and the latch is
                // decremented in both cases.
                final boolean sessionAvailability = json.getBoolean(SESSION_AVAILABLE_VALUE);
                if (sessionAvailability) {
                    LOGGER.i("Inserting %s to region %s", DEVICE_PICKER_DATA_KEY, CASTING_SKILL_REGION);
                    final int stringTraceId = client.putString(
                        CASTING_SKILL_REGION, CASTING_SKILL_NAMESPACE,
                        DEVICE_PICKER_DATA_KEY, params.toString());
                    if (stringTraceId < 0) {
                        LOGGER.e("Failed to putString to DDS. Fallback to cloud rendering");
                        localRenderingCleanUpAndFallback();
                    }
                } else {
                    LOGGER.w("Media session unavailable in datastore. " +
                        "Fallback to cloud to render DP");
                    localRenderingCleanUpAndFallback();
                }
                decrementLatch();
            } else if (key.equals(FEATURE_GATING_KEY)) {
                // The flag and the region together pick one of four templates. For example, a true
                // flag in the gamma region selects the multi-select gamma template, and a false
                // flag in the live region selects the single-select live template. Keys other than
                // these two are parsed but never count the latch down.
                if (json.getBoolean(DP_MULTI_SELECT_DOC_FEATURE_VALUE)) {
                    if (CASTING_SKILL_REGION.equals(CASTING_SKILL_GAMMA_REGION)) {
                        LOGGER.i("Multi device DP selected in gamma");
                        DEVICE_PICKER_TPL = MULTI_DEVICE_PICKER_GAMMA_PACKAGE;
                    } else {
                        LOGGER.i("Multi device DP selected in live");
                        DEVICE_PICKER_TPL = MULTI_DEVICE_PICKER_LIVE_PACKAGE;
                    }
                } else {
                    if (CASTING_SKILL_REGION.equals(CASTING_SKILL_GAMMA_REGION)) {
                        LOGGER.i("Single device DP selected in gamma");
                        DEVICE_PICKER_TPL = DEVICE_PICKER_GAMMA_PACKAGE;
                    } else {
                        LOGGER.i("Single device DP selected in live");
                        DEVICE_PICKER_TPL = DEVICE_PICKER_LIVE_PACKAGE;
                    }
                }
                decrementLatch();
            }
        } catch (JSONException e) {
            LOGGER.e("Failed to JSON parse data retrieved from dds. [key : %s]", key);
            localRenderingCleanUpAndFallback();
        }
    }

    @Override
    public void onGetStringFailure(DataStoreError error, String key, int traceId) {
        if (key != null) {
            LOGGER.e("Error while fetching data from dds with traceId: [%d] for key: %s with error ",
                traceId, key, error.getErrorMessage());
        }
        // The fallback runs whether or not the key is null; a null key only skips the log line.
        localRenderingCleanUpAndFallback();
    }

    /**
     * Utility to get DevicePicker params to put in DDS as a key.
     * @param taskSessionId Current task session id.
     * @return JSONArray containing params to be inserted.
     */
    JSONArray getDevicePickerParameter(String taskSessionId){
        // Builds a one-element array. For example, "a.b.c" gives sanitizedTaskSessionId "a_b_c",
        // because the regex "\\." matches literal dots. trackNumber holds the current epoch
        // milliseconds. If JSONException is thrown, the array is returned empty.
        JSONArray paramsArray = new JSONArray();
        try {
            JSONObject params = new JSONObject();
            params.put("taskSessionId", taskSessionId);
            String sanitizeTaskSessionId = taskSessionId.replaceAll("\\.","_");
            params.put("sanitizedTaskSessionId", sanitizeTaskSessionId);
            params.put("trackNumber", System.currentTimeMillis());
            params.put("dpIngress", "npsToDP");
            paramsArray.put(params);
        } catch (JSONException e) {
            LOGGER.e("Failed to create device picker data putObject parameters", e);
        }
        return paramsArray;
    }

    public void decrementLatch() {
        // Calls after the count reaches zero have no further effect.
        latch.countDown();
    }

    /**
     * Utility to trigger custom action from AMPR to Alexa runtime to perform local rendering.
     */
    void triggerCustomActionForDPLocalRendering(final Context context) {
        LOGGER.d("TPL chosen initially for local rendering: %s",DEVICE_PICKER_TPL);
        try {
            // The putString is issued before the session read counts down, so the latch may still
            // be at 1 here. The wait covers the feature-map read that sets DEVICE_PICKER_TPL, and
            // it blocks the thread that delivered onPutStringSuccess.
            final boolean isDone = latch.await(2, TimeUnit.SECONDS);
            if(!isDone){
                LOGGER.e("Timed out waiting on getting values from DS. Fallback to cloud rendering");
                localRenderingCleanUpAndFallback();
            }else{
                LOGGER.i("TPL chosen after reading DDS for local rendering: %s", DEVICE_PICKER_TPL);
                final Uri uri = Uri.parse(DEVICE_PICKER_TPL);
                final Long startTime = System.currentTimeMillis();
                // The intent is explicitly addressed to ARIA_RECEIVER and sent with a permission,
                // so only that component delivers it, and only if it holds the permission. The
                // SOURCE_APP and INTERACTION_LABEL extras are the same keys that
                // LocalRenderingResponseReceiver checks.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(INTERACTION_LABEL,DEVICE_PICKER_INTERACTION_LABEL);
                intent.putExtra(INTERACTION_START_TIME,startTime);
                intent.putExtra(SOURCE_APP,NPS_APP_NAME);
                intent.setData(uri);
                intent.setComponent(new ComponentName(ARIA_PACKAGE, ARIA_RECEIVER));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.sendBroadcast(intent, PERMISSION_SEND_ALEXA_DIRECTIVE);
            }
        } catch (InterruptedException ex) {
            LOGGER.e("Failure encountered. Fallback to cloud rendering");
            localRenderingCleanUpAndFallback();
        }
    }
}
