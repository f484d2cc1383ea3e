/*
 * Client-side contract for the two service operations: fetching treatments for a set of weblabs
 * within a session and customer, and recording that a treatment was triggered. Both report
 * failures as MobileWeblabException.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collection;

/**
 * The weblab service as the client sees it.
 */
public interface IServiceProxy {
    MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo sessionInfo, CustomerInfo customerInfo,
            Collection<String> weblabNames) throws MobileWeblabException;

    MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatment, SessionInfo sessionInfo, CustomerInfo customerInfo)
            throws MobileWeblabException;
}
