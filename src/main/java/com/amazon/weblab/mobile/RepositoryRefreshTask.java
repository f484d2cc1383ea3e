/*
 * Rebuilds a client's repository as a Callable: under the client's write lock it keeps validated
 * treatments for registered weblabs, uses defaults for the rest, clears the repository and pushes
 * them with current session, application version and customer info, then saves under the read
 * lock. The client field must be set before call() runs.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

class RepositoryRefreshTask implements Callable<Boolean> {
    WeblabClientBase client;

    @Override
    public Boolean call() throws Exception {

        // The write lock spans the snapshot and the clear, so no other push can land between
        // reading treatments and wiping them.
        client.mReadWriteLock.writeLock().lock();
        try {
            Map<String, TreatmentAssignment> treatmentAssignments = new HashMap<String, TreatmentAssignment>();

            // Populate the set of treatments to be refreshed
            for (Map.Entry<String, String> weblab : client.mClientAttributes.getWeblabs().entrySet()) {

                // If it's a valid treatment, it will be kept.
                if (client.mRepository.containsValidatedWeblab(weblab.getKey())) {
                    TreatmentAssignment treatment = client.mRepository.getTreatmentAssignment(weblab.getKey());
                    treatmentAssignments.put(weblab.getKey(), treatment);
                }
                // If it's a invalidated treatment, it will be
                // initialized with
                // default values
                else {
                    treatmentAssignments.put(weblab.getKey(), client.createDefaultTreatment(weblab.getKey(), weblab.getValue()));
                }
            }
            // Clearing only after the snapshot keeps validated treatments, which pushAll below
            // reinserts.
            client.mRepository.clear();
            client.mRepository.setSessionInfo(client.mSessionInfo);
            client.mRepository.setApplicationVersion(client.mClientAttributes.getApplicationVersion());

            client.mRepository.pushAll(treatmentAssignments, client.mCustomerInfo);
        } finally {
            client.mReadWriteLock.writeLock().unlock();
        }

        // Saving under the read lock blocks writers while persisting but lets readers proceed.
        client.mReadWriteLock.readLock().lock();
        try {
            client.mRepository.save();
        } finally {
            client.mReadWriteLock.readLock().unlock();
        }
        return true;
    }

}
