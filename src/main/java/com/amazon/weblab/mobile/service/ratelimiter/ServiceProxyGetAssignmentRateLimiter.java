/*
 * Wraps another IServiceProxy and gates getTreatmentAssignments with rate policies, while
 * recordTrigger passes straight through. Each call is checked against the current policy,
 * forwarded to the wrapped proxy, and recorded with its outcome and timestamp in a bounded request
 * history. Then the first policy in priority order that applies to that history becomes current. A
 * rejected call throws MobileWeblabException without reaching the service or being recorded.
 * Synchronizing getTreatmentAssignments guards the shared history and current policy.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceCallStatus;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ServiceProxy that blocks requests in order to reduce the # requests made to the Service
 * This class is thread-safe.
 */
public final class ServiceProxyGetAssignmentRateLimiter implements IServiceProxy {
    private final IServiceProxy mServiceProxy;
    /**
     * Policies in priority order; initializePolicies always appends AllowAllRequestRatePolicy
     * last.
     */
    private final List<RequestRatePolicy> mRequestRatePolicies = new ArrayList<>();
    private final String mClientIdentifier;
    /**
     * Outcomes of calls that reached the wrapped proxy; sized once from what the policies need.
     */
    protected RequestHistory mGetTreatmentAssignmentHistoryEntries;

    /**
     * Policy that decides the next request; it starts as allow-all and changes only after a
     * forwarded call.
     */
    private RequestRatePolicy mCurrentPolicy;

    ServiceProxyGetAssignmentRateLimiter(IServiceProxy serviceProxy, List<RequestRatePolicy> ratePolicies, String clientIdentifier) {
        mServiceProxy = serviceProxy;
        mClientIdentifier = clientIdentifier;
        // Policies must be set before the history, whose size is taken from them.
        initializePolicies(ratePolicies);
        initializeHistoryEntries();
    }

    /**
     * Backoff is listed before throttling, so when both apply to the history, the backoff policy
     * wins.
     */
    private static List<RequestRatePolicy> createRatePoliciesOrderedByPriority() {
        List<RequestRatePolicy> policies = new ArrayList<>(2);
        policies.add(new ExponentialBackoffRequestRatePolicy());
        policies.add(new ThrottledRequestRatePolicy());

        return policies;
    }

    /**
     * Constructor using the default rate limiting policies
     * @param serviceProxy - proxy will forward calls to GetTreatmentAssignments()
     * @param clientIdentifier - unique name identifying the client
     */
    public ServiceProxyGetAssignmentRateLimiter(IServiceProxy serviceProxy, String clientIdentifier) {
        this(serviceProxy, createRatePoliciesOrderedByPriority(), clientIdentifier);
    }

    @Override
    public synchronized MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
            SessionInfo sessionInfo, CustomerInfo customerInfo, Collection<String> weblabNames)
            throws MobileWeblabException {
        // Validation runs first, so null arguments throw IllegalArgumentException before any
        // policy check or history entry.
        validateParams(sessionInfo, customerInfo, weblabNames);
        evaluateIfRequestIsAllowed(sessionInfo, customerInfo, weblabNames);
        return makeRequestAndUpdatePolicy(sessionInfo, customerInfo, weblabNames);
    }

    @Override
    public MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatmentAssignment, SessionInfo sessionInfo, CustomerInfo customerInfo)
            throws MobileWeblabException {
        // Not rate limited, recorded or synchronized.
        return mServiceProxy.recordTrigger(treatmentAssignment, sessionInfo, customerInfo);
    }

    /**
     * Determines how large of a history is required based on which policies are registered
     */
    private void initializeHistoryEntries() {
        int historySize = 0;
        for (RequestRatePolicy policy : mRequestRatePolicies) {
            // The largest requirement wins: policies needing 5 and 3 entries give a history of 5,
            // and allow-all adds 0.
            historySize = Math.max(historySize, policy.historySizeRequired());
        }
        mGetTreatmentAssignmentHistoryEntries = new RequestHistory(historySize);
    }

    /**
     * Assume that the policies are ordered by priority
     * @param ratePolicies - policies which enforce conditions before permitting request to service
     */
    private void initializePolicies(List<RequestRatePolicy> ratePolicies) {
        mRequestRatePolicies.addAll(ratePolicies);
        AllowAllRequestRatePolicy allowAllRequestRatePolicy = new AllowAllRequestRatePolicy();
        // It is last in the list and applies to any history, so updateRateLimitPolicy always finds
        // a policy.
        mRequestRatePolicies.add(allowAllRequestRatePolicy);
        mCurrentPolicy = allowAllRequestRatePolicy;
    }

    private void validateParams(SessionInfo sessionInfo, CustomerInfo customerInfo,
            Collection<String> weblabNames) {
        if (sessionInfo == null) {
            throw new IllegalArgumentException("Session can't be null");
        }
        if (customerInfo == null) {
            throw new IllegalArgumentException("Session can't be null");
        }
        if (weblabNames == null) {
            throw new IllegalArgumentException("Weblab list can't be null");
        }
    }

    private void evaluateIfRequestIsAllowed(SessionInfo sessionInfo, CustomerInfo customerInfo,
            Collection<String> weblabNames) throws MobileWeblabException {
        // Never null after construction, since initializePolicies sets allow-all.
        if (mCurrentPolicy != null) {
            if (!mCurrentPolicy.allowRequest(sessionInfo, customerInfo, weblabNames,
                    mGetTreatmentAssignmentHistoryEntries)) {
                Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName()
                        + " rejected the request");
                MobileWeblabMetricTask.logErrorMetric(
                        MobileWeblabMetricNames.policyDeniedRequest(
                                mCurrentPolicy.getClass().getSimpleName()),
                        "null", mClientIdentifier);
                // A rejection adds no history entry and leaves the current policy as it is; the
                // policy's own check on the history decides when requests pass again.
                throw new MobileWeblabException(mCurrentPolicy.getClass().getSimpleName()
                        + " rejected the request");
            }
            // Allow-all passes every request, so only other policies log an allowed metric.
            if (mCurrentPolicy.getClass() != AllowAllRequestRatePolicy.class) {
                Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName()
                        + " allowed the request");
                MobileWeblabMetricTask.logMetric(
                        MobileWeblabMetricNames.policyAllowRequest(
                                mCurrentPolicy.getClass().getSimpleName()), mClientIdentifier);
            }
        }
    }

    private MobileWeblabGetTreatmentAssignmentResponse makeRequestAndUpdatePolicy(SessionInfo sessionInfo,
            CustomerInfo customerInfo, Collection<String> weblabNames) throws MobileWeblabException {
        MobileWeblabGetTreatmentAssignmentResponse response;
        // Stays ERROR for any other exception from the wrapped proxy, which then propagates
        // unchanged.
        ServiceCallStatus status = ServiceCallStatus.ERROR;
        try {
            response = mServiceProxy.getTreatmentAssignments(sessionInfo, customerInfo, weblabNames);
            status = ServiceCallStatus.SUCCESSFUL;
        } catch (ThrottledServiceCallException e) {
            status = ServiceCallStatus.THROTTLED;
            throw e;
        } catch (InternalServerErrorException e) {
            status = ServiceCallStatus.INTERNAL_SERVER_ERROR;
            throw e;
        } finally {
            // Runs for success and failure alike; the entry is added before updateRateLimitPolicy
            // so the new outcome counts when picking the next policy.
            mGetTreatmentAssignmentHistoryEntries.addEntry(new RequestEntry(
                    sessionInfo, customerInfo, weblabNames, status, SystemClock.elapsedRealtime()));
            updateRateLimitPolicy();
        }
        // Reached only when the try block completed, so response is always assigned here.
        return response;
    }

    /**
     * Switches to the first registered policy that is applicable to the request history.
     */
    private void updateRateLimitPolicy() {
        // Example with the default list: if neither the backoff nor the throttled policy applies
        // to the history, the loop falls through to allow-all, which always applies. The applied
        // metric is logged on every call, even when the policy is unchanged.
        for (RequestRatePolicy policy : mRequestRatePolicies) {
            if (policy.isPolicyApplicable(mGetTreatmentAssignmentHistoryEntries)) {
                mCurrentPolicy = policy;
                MobileWeblabMetricTask.logMetric(MobileWeblabMetricNames.policyApplied(
                        mCurrentPolicy.getClass().getSimpleName()), mClientIdentifier);
                Log.d("MobileWeblabAndroidClient",
                        mCurrentPolicy.getClass().getSimpleName() + " policy was applied");
                break;
            }
        }

    }

    /**
     * Fallback policy: it allows every request, needs no history and applies to any history.
     */
    private static class AllowAllRequestRatePolicy implements RequestRatePolicy {
        @Override
        public boolean allowRequest(SessionInfo sessionInfo, CustomerInfo customerInfo,
                Collection<String> weblabNames, RequestHistory requestHistory) {
            return true;
        }

        @Override
        public int historySizeRequired() {
            return 0;
        }

        @Override
        public boolean isPolicyApplicable(RequestHistory requestHistory) {
            return true;
        }
    }
}
