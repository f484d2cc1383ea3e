/*
 * Wraps an IServiceProxy so that treatment-assignment and trigger calls pass rate policies first,
 * each call type through its own RecordLimiter. The limiter's current policy decides whether a
 * call may go out, and a rejection throws MobileWeblabException without contacting the service. An
 * allowed call is forwarded, and its outcome becomes a ServiceCallStatus appended to a bounded
 * history. The first policy in priority order that is applicable to that history then governs the
 * next call. Policy choice and history updates hold the limiter's lock, but the forwarded call
 * does not.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;
import android.util.Log;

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
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This class encapsulates the service invocation rate limit to avoid reaching server throttle. This class has 2 major components 1.
 * RequestRatePolicies: A list of rate polices, each applicable in different scenarios and allow to attach different levels of penalty for
 * each policy. 2. RecordLimiter: A record limiter is responsible for keeping track of requests being make and maintains a list of applied
 * rate policies
 */
public final class RequestsRateLimiter implements IServiceProxy {
    /**
     * Defers the single proxy call so RecordLimiter can run it between the policy check and the
     * recording of its outcome.
     */
    protected interface Operation<T> {
        T enact() throws MobileWeblabException;
    }

    /**
     * Per-call-type state: the ordered policies, the request history they inspect, and the policy
     * currently in force; T is the result type of the wrapped call.
     */
    protected static class RecordLimiter<T> {
        // list is sorted in priority order
        private final List<RequestRatePolicy> mRequestRatePolicies = new ArrayList<>();
        private RequestHistory mGetTreatmentAssignmentHistoryEntries;

        // applied request rate policy
        private RequestRatePolicy mCurrentPolicy;
        private String mClientIdentifier;

        RecordLimiter(List<RequestRatePolicy> policies, String clientIdentifier) {
            initializePolicies(policies);
            initializeHistoryEntries();
            mClientIdentifier = clientIdentifier;
        }

        T checkAndSendRequest(Operation<T> operation, SessionInfo session, CustomerInfo customer, Collection<String> weblabs)
                throws MobileWeblabException {
            evaluateIfRequestIsAllowed(session, customer, weblabs);
            // The check throws before the operation runs when the request is rejected, so rejected
            // requests are never recorded and leave the current policy in place.
            return requestAndUpdatePolicies(operation, session, customer, weblabs);
        }

        private void initializePolicies(List<RequestRatePolicy> policies) {
            // Caller policies keep their given order ahead of the default, so the earliest
            // applicable one wins during selection.
            mRequestRatePolicies.addAll(policies);

            // add minimal AllowAll policy as a least priority (default) policy
            RequestRatePolicy defaultPolicy = new AllowAllRequestRatePolicy();
            mRequestRatePolicies.add(defaultPolicy);
            mCurrentPolicy = defaultPolicy;
        }

        private void initializeHistoryEntries() {
            int maxEntriesNeeded = 0;
            for (RequestRatePolicy policy : mRequestRatePolicies) {
                // History is as long as the most demanding policy needs; the default adds 0, so if
                // the largest requirement is 1 only the latest call is kept.
                maxEntriesNeeded = Math.max(maxEntriesNeeded, policy.historySizeRequired());
            }
            mGetTreatmentAssignmentHistoryEntries = new RequestHistory(maxEntriesNeeded);
        }

        /**
         * Policy chain of responsibility
         */
        private synchronized void evaluateIfRequestIsAllowed(SessionInfo session, CustomerInfo customer, Collection<String> weblabs)
                throws MobileWeblabException {
            // Only the current policy decides; with exponential backoff in force, a call made
            // before its wait plus jitter has passed is refused here.
            if (mCurrentPolicy != null && !mCurrentPolicy.allowRequest(session, customer, weblabs, mGetTreatmentAssignmentHistoryEntries)) {
                Log.d("MWAC", mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
                throw new MobileWeblabException(mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
            } else if (mCurrentPolicy != null && mCurrentPolicy.getClass() != AllowAllRequestRatePolicy.class) {
                Log.d("MWAC", mCurrentPolicy.getClass().getSimpleName() + " allowed the request");
            }
        }

        private T requestAndUpdatePolicies(Operation<T> enactor, SessionInfo session, CustomerInfo customer, Collection<String> weblabs)
                throws MobileWeblabException {
            // Starts as ERROR so that any failure other than throttling or an internal server
            // error, including unchecked exceptions, is recorded as ERROR.
            ServiceCallStatus serviceCallStatus = ServiceCallStatus.ERROR;
            try {
                T result = enactor.enact();
                serviceCallStatus = ServiceCallStatus.SUCCESSFUL;
                return result;
            } catch (ThrottledServiceCallException e) {
                serviceCallStatus = ServiceCallStatus.THROTTLED;
                throw e;
            } catch (InternalServerErrorException e) {
                serviceCallStatus = ServiceCallStatus.INTERNAL_SERVER_ERROR;
                throw e;
            } finally {
                // Runs whether enact returned or threw, so every request that reached the service
                // adds a history entry and reselects the policy before the result or exception
                // reaches the caller.
                updateRateLimitPolicy(session, customer, weblabs, serviceCallStatus);
            }
        }

        private synchronized void updateRateLimitPolicy(SessionInfo session, CustomerInfo customer, Collection<String> weblabs,
                ServiceCallStatus serviceCallStatus) {
            // The timestamp is taken after the call completes, so waits measured by policies start
            // from when the call finished.
            mGetTreatmentAssignmentHistoryEntries.addEntry(new RequestEntry(session, customer, weblabs, serviceCallStatus, SystemClock
                    .elapsedRealtime()));

            // select the next policy to apply
            for (RequestRatePolicy policy : mRequestRatePolicies) {
                // Each policy is asked in order up to the first match, and asking may change its
                // state; exponential backoff resets its wait to 2 seconds when the last call was
                // no server error.
                if (policy.isPolicyApplicable(mGetTreatmentAssignmentHistoryEntries)) {
                    mCurrentPolicy = policy;
                    Log.d("MWAC", mCurrentPolicy.getClass().getSimpleName() + " policy was applied");
                    break;
                }
            }
        }
    }

    private final RecordLimiter<MobileWeblabTriggerResult> recordLimiterRT;
    private final RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse> recordLimiterGA;
    private final IServiceProxy mServiceProxy;

    private static List<RequestRatePolicy> createRatePoliciesOrderedByPriority() {
        List<RequestRatePolicy> policies = new ArrayList<>(2);
        // Exponential backoff is checked first, so whenever both policies report applicable it
        // becomes the current one.
        policies.add(new ExponentialBackoffRequestRatePolicy());
        policies.add(new ThrottledRequestRatePolicy());
        return policies;
    }

    public RequestsRateLimiter(IServiceProxy serviceProxy, String clientIdentifier) {
        // Builds two separate lists, so each limiter gets its own policy instances and backoff
        // state.
        this(serviceProxy, createRatePoliciesOrderedByPriority(), createRatePoliciesOrderedByPriority(), clientIdentifier);
    }

    RequestsRateLimiter(IServiceProxy serviceProxy, List<RequestRatePolicy> policies, String clientIdentifier) {
        // Each limiter still copies the list into its own ArrayList with its own default policy
        // appended, but the caller's policy objects are the same in both.
        this(serviceProxy, policies, policies, clientIdentifier);
    }

    private RequestsRateLimiter(IServiceProxy serviceProxy, List<RequestRatePolicy> policiesGA, List<RequestRatePolicy> policiesRT,
            String clientIdentifier) {
        mServiceProxy = serviceProxy;
        // Each call type gets its own limiter, so failures of one do not slow the other; policy
        // instances, including their internal state, are shared only when one list is passed for both.
        recordLimiterGA = new RecordLimiter<>(policiesGA, clientIdentifier);
        recordLimiterRT = new RecordLimiter<>(policiesRT, clientIdentifier);
    }

    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(final SessionInfo session, final CustomerInfo customer,
            final Collection<String> weblabs) throws MobileWeblabException {
        // Null arguments fail here with IllegalArgumentException before the limiter is consulted,
        // so they leave no history entry.
        validateParams(session, customer, weblabs);
        return recordLimiterGA.checkAndSendRequest(new Operation<MobileWeblabGetTreatmentAssignmentResponse>() {
            @Override
            public MobileWeblabGetTreatmentAssignmentResponse enact() throws MobileWeblabException {
                return mServiceProxy.getTreatmentAssignments(session, customer, weblabs);
            }
        }, session, customer, weblabs);
    }

    @Override
    public MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment assignment, final SessionInfo session,
            final CustomerInfo customer) throws MobileWeblabException {
        // Wraps the assignment's weblab name as a one-element set so trigger calls are validated
        // and recorded with the same parameters as assignment calls.
        final Set<String> weblabs = Collections.singleton(assignment.getWeblabName());
        validateParams(session, customer, weblabs);
        return recordLimiterRT.checkAndSendRequest(new Operation<MobileWeblabTriggerResult>() {
            @Override
            public MobileWeblabTriggerResult enact() throws MobileWeblabException {
                return mServiceProxy.recordTrigger(assignment, session, customer);
            }
        }, session, customer, weblabs);
    }

    private void validateParams(SessionInfo session, CustomerInfo customer, Collection<String> weblabs) {
        if (session == null) {
            throw new IllegalArgumentException("Session can't be null");
        }
        if (customer == null) {
            throw new IllegalArgumentException("Customer can't be null");
        }
        if (weblabs == null) {
            throw new IllegalArgumentException("Weblab list can't be null");
        }
    }

    /**
     * This is the default policy which always allow requests
     */
    private static class AllowAllRequestRatePolicy implements RequestRatePolicy {
        @Override
        public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> weblabs, RequestHistory requestHistory) {
            return true;
        }

        @Override
        public boolean isPolicyApplicable(RequestHistory requestHistory) {
            // Always applicable, so as the last policy in each limiter it ends the selection loop
            // whenever no earlier policy applies.
            return true;
        }

        @Override
        public int historySizeRequired() {
            return 0;
        }
    }
}
