package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * Told when the service rejects a trigger because it assigns another treatment.
 */
public interface ITriggerRequestListener {
    /**
     * Receives the session and customer the rejected trigger was sent for.
     */
    void notifyMismatchAllocation(SessionInfo session, CustomerInfo customerInfo, Map<String, TreatmentAssignment> treatments);
}
