package com.amazon.weblab.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

/**
 * This class validates the format of the weblab names and delegates the other method calls. When a weblab name is not valid, the constructor throws an
 * IllegalArgumentException only for debuggable builds. In other builds, the invalid weblab returns its default treatment and a future which yields an
 * exception for recordTrigger.
 */
final class WeblabClientWithNameValidation implements IMobileWeblabClient {
    /**
     * Names are one or more groups of uppercase letters or digits each followed by an underscore,
     * ending in digits; e.g. "AB_12" matches, "ab_12" and "AB_" do not.
     */
    private static final Pattern WEBLAB_NAME_PATTERN = Pattern.compile("^([A-Z0-9]+_)+[0-9]+$");
    private final MobileWeblabClientAttributes mInitialAttributes;
    protected final IMobileWeblabClient mClient;
    /**
     * An empty-string value means "no override"; the treatment then comes from the initial
     * attributes.
     */
    private ConcurrentHashMap<String, String> mInvalidWeblabsAndTheirLock = new ConcurrentHashMap<String, String>();
    private final boolean mIsDebuggable;

    /**
     * Weblab Client constructor
     * 
     * @param clientAttr
     *            Client Attributes
     * @param config
     *            Weblab SDK configuration
     * @param sessionId
     *            Session ID
     * @param marketplace
     *            Marketplace ID
     */
    WeblabClientWithNameValidation(MobileWeblabClientAttributes clientAttr, IMobileWeblabRuntimeConfiguration config, String sessionId, String marketplace,
            String directedId, Context applicationContext) {
        if (clientAttr == null) {
            throw new IllegalArgumentException("Client attributes is null");
        }

        if (applicationContext == null) {
            throw new IllegalArgumentException("Context is null");
        }

        mInitialAttributes = clientAttr;
        // Read before filtering because name validation throws only when this is true.
        mIsDebuggable = (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Invalid names are recorded and left out of the attributes handed to the base client, so
        // it never registers them.
        Map<String, String> filteredWeblabs = filterInvalidFormatWeblabsAndAddInInvalidList();
        clientAttr = createFilteredAttributes(filteredWeblabs, clientAttr);
        mClient = new WeblabClientBase(clientAttr, config, sessionId, marketplace, directedId, applicationContext);
    }

    /**
     * Get the current marketplace ID.
     * 
     * @return Marketplace ID.
     */
    @Override
    public String getMarketplace() {
        return mClient.getMarketplace();
    }

    /**
     * Set the current customer directed ID
     * 
     * @param directedId
     *            Customer directed ID.
     */
    @Override
    public void setDirectedId(String directedId) {
        mClient.setDirectedId(directedId);
    }

    /**
     * Get the current client attributes
     * 
     * @return client attributes
     */
    @Override
    public IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        // Returns the unfiltered attributes, so callers still see invalid weblabs listed.
        return mInitialAttributes;
    }

    /**
     * Get an IMobileWeblab implementation to access to the treatment and also record a trigger for the given weblab name. If the weblab name is registered
     * as invalid, the returned weblab holds its default treatment and fails on recordTrigger.
     * 
     * @param weblabName
     *            - The client assigned name of the weblab
     * @return An {@code IMobileWeblab} implementation which holds the assigned treatment for the registered customer.
     * @throws IllegalArgumentException
     *             if weblabName is null or empty
     * @throws IllegalStateException
     *             if the weblab isn't configured in this Client
     */
    @Override
    public IMobileWeblab getWeblab(final String weblabName) throws IllegalArgumentException, IllegalStateException {
        // A null weblabName is not rejected here; it fails inside the map lookup rather than with
        // the base client's argument message.
        if (mInvalidWeblabsAndTheirLock.containsKey(weblabName)) {
            return new IMobileWeblab() {
                // One failed future is shared by every recordTrigger call on this instance.
                private Future<MobileWeblabTriggerResult> resultFuture = new MobileWeblabFailedImmediateFuture<MobileWeblabTriggerResult>(
                        new MobileWeblabException("Weblab " + weblabName + " does not have a valid name"));

                @Override
                public Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException {
                    return resultFuture;
                }

                @Override
                public String getTreatmentAssignment() {
                    return getInvalidWeblabTreatment(weblabName);
                }

                @Override
                public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() throws RejectedExecutionException {
                    return new MobileWeblabTreatmentAndTriggerResult(getInvalidWeblabTreatment(weblabName), resultFuture);
                }

            };
        }

        return mClient.getWeblab(weblabName);
    }

    private MobileWeblabClientAttributes createFilteredAttributes(Map<String, String> filteredWeblabs, MobileWeblabClientAttributes clientAttr) {
        MobileWeblabClientAttributes attributesWithOnlyValidWeblabs = new MobileWeblabClientAttributes(clientAttr.getIdentifier(), clientAttr.getApplicationName(),
                clientAttr.getApplicationVersion(), clientAttr.getOSName(), clientAttr.getOSVersion(), clientAttr.getClientAttributes(),
                clientAttr.getDomain(), filteredWeblabs);
        return attributesWithOnlyValidWeblabs;

    }

    /**
     * Registers each invalid name as a side effect; must run before the base client is built from
     * the filtered map.
     */
    private Map<String, String> filterInvalidFormatWeblabsAndAddInInvalidList() {
        Map<String, String> filteredWeblabs = new HashMap<String, String>();
        for (Map.Entry<String, String> weblab : mInitialAttributes.getWeblabs().entrySet()) {
            if (isWeblabNameValidAndSetupInvalidWeblabIfNecessary(weblab.getKey())) {
                filteredWeblabs.put(weblab.getKey(), weblab.getValue());
            }
        }
        return filteredWeblabs;
    }

    private boolean isWeblabNameValidAndSetupInvalidWeblabIfNecessary(String weblabName) {
        boolean valid = isWeblabNameValid(weblabName);
        if (!valid) {
            // putIfAbsent keeps any value already stored for the name.
            mInvalidWeblabsAndTheirLock.putIfAbsent(weblabName, "");
        }

        return valid;
    }

    private String getInvalidWeblabTreatment(String weblabName) {
        String value = mInvalidWeblabsAndTheirLock.get(weblabName);
        // Compares against "" to use the initial attributes' default when no override is stored.
        if (value.equals("")) {
            value = mInitialAttributes.getWeblabs().get(weblabName);
        }
        return value;
    }

    private boolean isWeblabNameValid(String weblabName) {
        // The length check runs first, so names over 100 characters fail without running the
        // pattern.
        boolean valid = weblabName.length() <= 100 && WEBLAB_NAME_PATTERN.matcher(weblabName).matches();
        if (!valid) {
            // Debuggable builds fail construction on the first invalid name; other builds keep
            // running and serve defaults.
            if (isDebuggable()) {
                throw new IllegalArgumentException(weblabName + " is not valid");
            }
        }
        return valid;
    }

    private boolean isDebuggable() {
        return mIsDebuggable;
    }

}
