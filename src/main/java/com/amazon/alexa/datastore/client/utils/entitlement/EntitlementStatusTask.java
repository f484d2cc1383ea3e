/*
 * Runs the entitlement status sync on an AsyncTask background thread, building its manager with a
 * new endpoint state client and the Alexa.Entitlements.RemarkableAlexa Benefits identifier.
 */
package com.amazon.alexa.datastore.client.utils.entitlement;

import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;

import android.content.Context;
import android.os.AsyncTask;

public class EntitlementStatusTask extends AsyncTask<Void, Void, Void> {

    private EntitlementStatusManager mEntitlementStatusManager;

    // Task to sync the entitlement status
    public EntitlementStatusTask(Context context) {
        this.mEntitlementStatusManager = new EntitlementStatusManager(new EndpointStateClient(context), new EndpointStateIdentifier("Alexa.Entitlements.RemarkableAlexa", "Benefits"));
    }

    @Override
    protected Void doInBackground(final Void... list) {
        // Only starts the request; the manager's callback stores the status later, not by the time
        // this returns.
        mEntitlementStatusManager.syncEntitlementStatus();
        return null;
    }
}
