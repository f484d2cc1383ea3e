/*
 * Reduces each trigger to a list key made of the client identifier, session ID, marketplace,
 * customer directed ID, weblab, treatment and version. Lists compare element by element, so a
 * trigger counts as already recorded only when all seven values match one added before. Keys are
 * only added, never removed.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Triggers one client already recorded: the same session, customer, weblab, treatment and
 * version need not be sent again.
 */
class RequestFilterCache {
    private final String mClientIdentifier;
    /**
     * The synchronized set lets several threads check and add at once, but a check followed by an
     * add is two separate steps, not one atomic one.
     */
    private final Set<List<String>> mTriggers = Collections.synchronizedSet(new HashSet<List<String>>());

    RequestFilterCache(String clientIdentifier) {
        mClientIdentifier = clientIdentifier;
    }

    boolean isCacheHit(SessionInfo session, CustomerInfo customer, TreatmentAssignment treatment) {
        return mTriggers.contains(key(session, customer, treatment));
    }

    void addTriggerRequest(SessionInfo session, CustomerInfo customer, TreatmentAssignment treatment) {
        mTriggers.add(key(session, customer, treatment));
    }

    private List<String> key(SessionInfo session, CustomerInfo customer, TreatmentAssignment treatment) {
        // A null customer puts a null element in the key, which Arrays.asList accepts, so triggers
        // without a customer match each other within the same session.
        return Arrays.asList(mClientIdentifier, session.getSessionId(), session.getMarketplaceId(),
                customer == null ? null : customer.getDirectedId(), treatment.getWeblabName(), treatment.getTreatment(),
                treatment.getVersion());
    }
}
