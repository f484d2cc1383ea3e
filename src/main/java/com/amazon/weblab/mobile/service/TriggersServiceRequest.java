/*
 * Trigger request: on top of the base query parameters it adds the path triggers/v2, a JSON
 * content-type header and a JSON body. The body lists each treatment's weblab, treatment and
 * allocation version under "Triggers".
 */
package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TriggersServiceRequest builds request for the weblab service regarding
 * trigger recording.
 */
class TriggersServiceRequest extends ServiceRequest {
    /**
     * Always non-empty after construction, so the payload holds at least one entry.
     */
    private Collection<TreatmentAssignment> mTriggers;

    TriggersServiceRequest(
            IMobileWeblabClientAttributes attr,
            SessionInfo info, CustomerInfo customer, Collection<TreatmentAssignment> triggers) {
        super(attr, info, customer);

        if (triggers == null) {
            throw new IllegalArgumentException("triggers can't null.");
        }

        if (triggers.isEmpty()) {
            throw new IllegalArgumentException("triggers can't be empty.");
        }

        mTriggers = triggers;
    }

    @Override
    void appendParamToUrl(Uri.Builder builder) {
        super.appendParamToUrl(builder);
        builder.appendEncodedPath("triggers/v2");
    }

    @Override
    Map<String, String> getHttpHeaders() {
        Map<String, String> headers = super.getHttpHeaders();
        headers.put("content-type", "application/json");
        return headers;
    }

    @Override
    String constructPayload() throws MobileWeblabException {
        try {
            JSONArray arr = new JSONArray();
            // One trigger gives {"Triggers":[{"Weblab":…,"Treatment":…,"AllocationVersion":…}]}.
            // With org.json, putting a null value removes the key, so a null version leaves
            // AllocationVersion out.
            for (TreatmentAssignment trigger : mTriggers) {
                JSONObject json = new JSONObject();
                json.put("Weblab", trigger.getWeblabName());
                json.put("Treatment", trigger.getTreatment());
                json.put("AllocationVersion", trigger.getVersion());
                arr.put(json);
            }

            JSONObject wrapper = new JSONObject();
            wrapper.put("Triggers", arr);
            return wrapper.toString();
        } catch (JSONException e) {
            // JSON errors are reported as MobileWeblabException, with the cause kept.
            throw new MobileWeblabException("Cannot generate JSON object.", e);
        }
    }
}
