/*
 * Fetches the consumer's entitlement status from endpoint state settings and stores it in
 * EntitlementStatusRepository. syncEntitlementStatus checks and sets the repository's static
 * triggered flag, then asks the endpoint state client for AVS settings, passing a callback. The
 * callback parses the JSON payload for the alexa_premium_default benefit and saves its
 * entitlementStatus. The result arrives asynchronously, so readers of the repository see null
 * until a callback succeeds.
 */
package com.amazon.alexa.datastore.client.utils.entitlement;

import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateRetrieveCallback;

import android.os.Build;
import android.os.DeadObjectException;
import android.util.Log;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitlementStatusManager {
    private static final String TAG = EntitlementStatusManager.class.getName();
    private final EndpointStateClient mEndpointStateClient;
    private final EndpointStateIdentifier mEndpointStateIdentifier;

    public EntitlementStatusManager(EndpointStateClient endpointStateClient, EndpointStateIdentifier endpointStateIdentifier) {
        mEndpointStateClient = endpointStateClient;
        mEndpointStateIdentifier = endpointStateIdentifier;
    }

    /**
     * Syncs the entitlement status from CSM.
     */
    public void syncEntitlementStatus() {
        // The flag is set before the request and never cleared here. A failed request, or an SDK
        // level at or below M, is therefore not retried by later calls.
        if (!EntitlementStatusRepository.isSyncTriggered()) {
            EntitlementStatusRepository.setSyncTriggered();
            // Sends the request only above API level 23 (M).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Log.i(TAG, "Syncing entitlement status from CSM");
                try {
                    if (mEndpointStateClient != null) {
                        // Returns without waiting, and the result reaches the callback from
                        // getEndpointStateRetrieveCallback. A null client skips the request
                        // without logging.
                        mEndpointStateClient.getEndpointStateFromSettings(mEndpointStateIdentifier, EndpointStateType.AVS_SETTINGS, getEndpointStateRetrieveCallback());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception occurred while getting endpoint state", e);
                    // Only a dead remote binder, seen as the exception's cause, leads to a
                    // teardown of the client. Errors from teardown itself are swallowed so they
                    // cannot escape this method.
                    if (e.getCause() instanceof DeadObjectException) {
                        Log.e(TAG, "DeadObjectException occurred while getting endpoint state", e);
                        try {
                            mEndpointStateClient.teardown();
                        } catch (Exception ex) {
                            //Ignore
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, "Entitlement status sync is already triggered");
        }
    }

    protected EndpointStateRetrieveCallback getEndpointStateRetrieveCallback() {
        return new EndpointStateRetrieveCallback() {

            @Override
            public void onStateRetrievedResult(EndpointStateIdentifier endpointStateIdentifier, EndpointStatePayload endpointStatePayload, StateResult endpointStateResult) {
                // Stores a status only for SUCCESS with a payload whose parsed status is not
                // blank. Anything else only logs and leaves any earlier stored status in place.
                if (StateResult.SUCCESS == endpointStateResult && endpointStatePayload != null) {
                    String entitlementStatus = getStatusFromPayload(endpointStatePayload.getPayload());
                    if (!StringUtils.isBlank(entitlementStatus)) {
                        Log.d(TAG, "Entitlement status: " + entitlementStatus);
                        EntitlementStatusRepository.setEntitlementStatus(entitlementStatus);
                    } else {
                        Log.e(TAG, "Entitlement status absent for consumer");
                    }
                } else {
                    Log.e(TAG, "Failure while retrieving entitlement status for consumer");
                }
            }
        };
    }

    /**
     * Expects an object with a benefits array and returns entitlementStatus of the first entry
     * whose benefitId is alexa_premium_default, or an empty string when that entry lacks the
     * field. For {"benefits":[{"benefitId":"alexa_premium_default","entitlementStatus":"ACTIVE"}]}
     * it returns ACTIVE. It returns null when no entry matches or parsing fails, including when an
     * earlier entry has no benefitId, since getString then throws.
     */
    protected String getStatusFromPayload(final String endpointStatePayload) {
        Log.d(TAG, "Entitlement status payload : " + endpointStatePayload);
        try {
            final JSONObject jsonObject = new JSONObject(endpointStatePayload);
            final JSONArray benefitsJSONArray = jsonObject.getJSONArray("benefits");
            for (int i = 0; i < benefitsJSONArray.length(); ++i) {
                final JSONObject benefitsJSONObject = benefitsJSONArray.getJSONObject(i);
                if ("alexa_premium_default".equals(benefitsJSONObject.getString("benefitId"))) {
                    return benefitsJSONObject.optString("entitlementStatus");
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "Failed to parse endpointStatePayload, error", e);
        }
        return null;
    }
}
