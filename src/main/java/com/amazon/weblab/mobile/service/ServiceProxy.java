/*
 * Adapts ServiceClient to IServiceProxy. getTreatmentAssignments sends an assignments request and
 * turns the returned ServiceAssignment map into TreatmentAssignments valid from now until now plus
 * the response TTL. recordTrigger sends a trigger request for one treatment and reads any
 * assignment for that weblab in the reply as an allocation mismatch, which it reports to the
 * listener. Successful triggers are remembered in a RequestFilterCache, so a repeat for the same
 * session, customer and treatment returns success without network traffic. I/O failures reach
 * callers wrapped in MobileWeblabException.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ServiceProxy acts as an adaptor for the service layer. Internally it
 * converts data and communicates with ServiceClient while providing clean APIs
 * to its client.
 */
class ServiceProxy implements IServiceProxy {
    /**
     * Receives the fresh assignment for a weblab whenever a trigger comes back as an allocation
     * mismatch.
     */
    private ITriggerRequestListener mListener;

    /*
     * The filter cache of ServiceProxy. To reduce network traffic, repeated
     * trigger requests that hit the cache are not sent again.
     */
    private RequestFilterCache mRequestFilterCache;

    /*
     * The default TTL is used in case no TTL is returned from the service.
     */
    private Interval mDefaultTtl;
    /**
     * Combined with each session's marketplace id by BasePathProvider to choose the host for a
     * request.
     */
    private MobileWeblabServiceEndpoint mEndpointType;

    /**
     * Supplies the client identifier, the request attributes and, through getWeblabs, the default
     * treatment for each weblab.
     */
    private IMobileWeblabClientAttributes mAttributes;
    private BasePathProvider mBasePathProvider;

    /*
     * The client that makes service requests.
     */
    private ServiceClient mClient;

    /**
     * The null checks cover everything later code dereferences without checking: the weblab map
     * used for defaults, the fallback TTL and the endpoint. The filter cache and the client share
     * the same client identifier, and the retry count comes from the runtime configuration.
     */
    ServiceProxy(
            IMobileWeblabClientAttributes attr,
            IMobileWeblabRuntimeConfiguration runtimeConf,
            ITriggerRequestListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null.");
        }

        if (attr == null) {
            throw new IllegalArgumentException("attr can't be null.");
        }

        if (attr.getWeblabs() == null) {
            throw new IllegalArgumentException("weblab map in attr can't be null.");
        }

        if (runtimeConf == null) {
            throw new IllegalArgumentException("runtimeConf can't be null.");
        }

        if (runtimeConf.getTtl() == null) {
            throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
        }

        if (runtimeConf.getEndpoint() == null) {
            throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
        }

        mListener = listener;

        mAttributes = attr;
        mDefaultTtl = runtimeConf.getTtl();
        mEndpointType = runtimeConf.getEndpoint();
        mRequestFilterCache = new RequestFilterCache(mAttributes.getIdentifier());
        mBasePathProvider = new BasePathProvider();
        mClient = new ServiceClient(runtimeConf.getNetworkRetries(),
                mAttributes.getIdentifier());
    }

    /**
     * The access time is always 0 here; the start and end bounds are the values computed in
     * constructTreatmentMap.
     */
    private static TreatmentAssignment createTreatmentAssignment(String weblabName, String treatmentName,
                                                                 String version,
                                                                 Long start, Long end,
                                                                 boolean mayTrigger) {
        // the access time is irrelevant for service API implementation
        return new TreatmentAssignment(weblabName, treatmentName, version, start, end, mayTrigger, 0L);
    }

    /*
     * Builds treatment assignments for the requested weblabs from the assignments
     * returned by the service.
     */
    private MobileWeblabGetTreatmentAssignmentResponse constructTreatmentMap(
            Collection<String> requestedWeblabNames,
            Map<String, ServiceAssignment> assignments, Interval ttl)
            throws MobileWeblabException {

        // A reply without a TTL, such as the empty 204 response, falls back to the TTL configured
        // at construction.
        if (ttl == null) {
            ttl = mDefaultTtl;
        }

        long start = System.currentTimeMillis();
        // All assignments built in one call share the same start and end. For example, a
        // 300-second TTL gives end = start + 300000 ms.
        long end = start + ttl.convertTo(TimeUnit.MILLISECONDS);
        HashMap<String, TreatmentAssignment> treatmentSet = new HashMap<>(assignments.size());

        // The loop walks the requested names, not the response keys. Weblabs the service returns
        // but nobody asked for are dropped, and requested ones it omits are simply absent from the
        // result.
        for (String weblab : requestedWeblabNames) {
            if (!assignments.containsKey(weblab)) {
                // The service response does not have an assignment for this weblab in the request.
                continue;
            }
            ServiceAssignment assignment = assignments.get(weblab);
            String version = assignment.getVersion();
            String treatment = assignment.getTreatment();

            // A missing treatment means a default assignment; a treatment without a version
            // is treated as locked.
            if (treatment == null || version == null) {
                // With no treatment the version becomes Default, whatever the service sent. A
                // treatment without a version becomes Locked, and when both are present the
                // service version is kept. For example, treatment "T1" with a null version yields
                // "T1" with the Locked version.
                if (treatment == null) {
                    version = "com.amazon.weblab.mobile.version.Default";
                } else {
                    version = "com.amazon.weblab.mobile.version.Locked";
                }
            }

            // The service uses null to indicate a default assignment. Set it to Default for the
            // clients.
            if (treatment == null) {
                // The client's own default treatment for this weblab is used. A weblab missing
                // from that map stays null and is skipped below.
                treatment = mAttributes.getWeblabs().get(weblab);
                // If treatment is still null, it means this weblab is not allocated.
            }

            // Only entries that end with a treatment are stored, so a caller never sees a null
            // treatment in the map.
            if (treatment != null) {
                boolean mayTrigger = assignment.getMayTrigger();

                TreatmentAssignment trtAssignment = createTreatmentAssignment(
                        weblab, treatment, version, start, end, mayTrigger);
                treatmentSet.put(weblab, trtAssignment);
            }
        }

        return new MobileWeblabGetTreatmentAssignmentResponse(treatmentSet);
    }

    /*
     * This method queries the service for treatment assignments. It then
     * extracts the treatment names and returns a set of TreatmentAssignment
     * back to its client.
     */
    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo sessionInfo,
            CustomerInfo customerInfo, Collection<String> weblabNames)
            throws MobileWeblabException {
        // An empty name collection returns an empty response without contacting the service or
        // validating sessionInfo.
        if (weblabNames.isEmpty()) {
            return new MobileWeblabGetTreatmentAssignmentResponse(Collections.<String, TreatmentAssignment>emptyMap());
        }

        if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        String basePath = mBasePathProvider.getBasePath(
                sessionInfo.getMarketplaceId(),
                mEndpointType);

        AssignmentsServiceRequest request = new AssignmentsServiceRequest(
                mAttributes,
                sessionInfo, customerInfo, weblabNames);
        ServiceResponse response;
        Map<String, ServiceAssignment> assignments;

        try {
            long begin = System.currentTimeMillis();
            // UriTooLongException is unchecked and not caught in this method, so it reaches the
            // caller unwrapped rather than as MobileWeblabException.
            response = mClient.invoke(basePath, request);
            long end = System.currentTimeMillis();
            assignments = response.getAssignments();
            // A 204 reply yields an empty map and so fails here, the same as a 200 reply with no
            // entries.
            if (assignments == null || assignments.isEmpty()) {
                Log.e("MWAC",
                        "Service doesn't return assignments.");
                throw new MobileWeblabException("Service doesn't return assignments.");
            }
            TestUtils.logDebugForAutomation("Successfully retrieved " +
                    assignments.size() + " assignments from the service.");
        } catch (IOException e) {
            // Reached only after ServiceClient has used up its retries; the cause is kept inside
            // the MobileWeblabException.
            Log.e("MWAC",
                    "Exception retrieving assignments from service.", e);
            throw new MobileWeblabException(e);
        }

        // The TTL comes from the reply's Cache-Control max-age, or is null for an empty reply.
        return constructTreatmentMap(weblabNames, assignments, response.getTtl());
    }

    @Override
    public MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatment,
            SessionInfo sessionInfo, CustomerInfo customerInfo)
            throws MobileWeblabException {
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null.");
        }

        if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        // A cache hit returns early, so neither the main trigger nor the extra platform treatments
        // below are sent.
        if (mRequestFilterCache.isCacheHit(sessionInfo, customerInfo, treatment)) {
            return MobileWeblabTriggerResult.SUCCESSFUL;
        }

        MobileWeblabTriggerResult result = recordTriggerImpl(treatment, sessionInfo, customerInfo);

        // Only successful triggers are cached; a mismatch is sent again on the next call.
        if (result == MobileWeblabTriggerResult.SUCCESSFUL) {
            mRequestFilterCache.addTriggerRequest(sessionInfo, customerInfo, treatment);
        }

        // Trigger any extra treatments registered for the platform.
        List<TreatmentAssignment> extraTriggerList = PlatformWeblabsGlobalState.getTreatmentsToTrigger();

        // Extra treatments are sent on every call that missed the cache, whatever the main result.
        // Their results are ignored and not cached, and an exception from one stops the rest and
        // propagates from recordTrigger.
        if (extraTriggerList != null) {
            for (TreatmentAssignment extraTarget : extraTriggerList) {
                // Trigger the events as part of the original trigger.
                recordTriggerImpl(extraTarget, sessionInfo, customerInfo);
            }
        }
        return result;
    }

    /**
     * Unwraps the weblab-to-assignment map that the listener expects.
     */
    private Map<String, TreatmentAssignment> constructRecordTriggerMap(
            MobileWeblabGetTreatmentAssignmentResponse map) {
        return map.getTreatmentAssignments();
    }

    /**
     * Sends a trigger request for exactly one treatment to the same host that
     * getTreatmentAssignments would use for this session.
     */
    private MobileWeblabTriggerResult recordTriggerImpl(TreatmentAssignment treatment,
            SessionInfo sessionInfo, CustomerInfo customerInfo)
            throws MobileWeblabException {
        ServiceRequest request;
        ServiceResponse response;
        String basePath = mBasePathProvider.getBasePath(
                sessionInfo.getMarketplaceId(),
                mEndpointType);
        request = new TriggersServiceRequest(
                mAttributes,
                sessionInfo,
                customerInfo,
                Collections.singleton(treatment));

        try {
            long begin = System.currentTimeMillis();
            response = mClient.invoke(basePath, request);
            long end = System.currentTimeMillis();

            // Any assignment for the triggered weblab in the reply counts as a mismatch. An absent
            // one, including the empty map from a 204 reply, counts as success.
            MobileWeblabTriggerResult result =
                    response.getAssignments().containsKey(
                    		treatment.getWeblabName()) ?
                            MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH :
                            MobileWeblabTriggerResult.SUCCESSFUL;

            if (result == MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH) {
                if (TestUtils.isUnderTest()) {
                    TestUtils.logDebugForAutomation("Trigger rejected for allocation mismatch for " +
                            "weblab " + treatment.getWeblabName() + " and treatment " +
                            treatment.getTreatment());
                }

                // Builds the assignment for this one weblab from the trigger reply, with the same
                // Default and Locked version rules and the reply's TTL, before passing it to the
                // listener.
                MobileWeblabGetTreatmentAssignmentResponse map = constructTreatmentMap(
                        Collections.singleton(treatment.getWeblabName()),
                        response.getAssignments(),
                        response.getTtl());

                mListener.notifyMismatchAllocation(
                        sessionInfo,
                        customerInfo,
                        constructRecordTriggerMap(map));
            } else if (TestUtils.isUnderTest()) {
                TestUtils.logDebugForAutomation("Trigger successfully recorded for weblab "
                        + treatment.getWeblabName() + " and treatment " + treatment.getTreatment());
            }

            return result;
        } catch (IOException e) {
            if (TestUtils.isUnderTest()) {
                TestUtils.logDebugForAutomation("Exception while recording trigger for weblab " +
                        treatment.getWeblabName() + " and treatment " + treatment.getTreatment());
            }
            throw new MobileWeblabException(e);
        } catch (UriTooLongException e) {
            if (TestUtils.isUnderTest()) {
                TestUtils.logDebugForAutomation("Exception while recording trigger for weblab " +
                        treatment.getWeblabName() + " and treatment " + treatment.getTreatment());
            }
            throw new MobileWeblabException(e);
        }
    }
}
