package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.cache.CachePolicyFactory;
import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.cache.ICacheRefresher;
import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.repository.IRepository;
import com.amazon.weblab.mobile.repository.RepositoryFactory;
import com.amazon.weblab.mobile.repository.RepositoryType;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.ITriggerRequestListener;
import com.amazon.weblab.mobile.service.ServiceProxyFactory;
import com.amazon.weblab.mobile.settings.ICacheConfiguration;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Client that keeps weblab treatments in a repository, refreshes them from the service on a worker
 * pool, and guards repository access with a fair read/write lock.
 */
class WeblabClientBase implements IMobileWeblabClient {
    protected ExecutorService mExecutor;
    IRepository mRepository;
    ReentrantReadWriteLock mReadWriteLock;
    SessionInfo mSessionInfo;
    CustomerInfo mCustomerInfo;
    IMobileWeblabClientAttributes mClientAttributes;
    private IServiceProxy mProxy;
    private ConcurrentHashMap<String, TreatmentAssignment> mLockedTreatments;
    private IMobileWeblabRuntimeConfiguration mConfiguration;
    private volatile Future<Boolean> mUpdateTask;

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
    WeblabClientBase(IMobileWeblabClientAttributes clientAttr, IMobileWeblabRuntimeConfiguration config,
            String sessionId, String marketplace, String directedId, Context applicationContext) {
        System.currentTimeMillis();
        if (clientAttr == null) {
            throw new IllegalArgumentException("clientAttr can't be null");
        }

        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }

        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("sessionId can't be null nor empty");
        }

        if (marketplace == null || marketplace.isEmpty()) {
            throw new IllegalArgumentException("marketplaceId can't be null nor empty");
        }

        if (applicationContext == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        mSessionInfo = new SessionInfo(sessionId, marketplace);
        mCustomerInfo = new CustomerInfo(directedId);
        mClientAttributes = clientAttr;
        mConfiguration = config;
        ApplicationContextHolder.setApplicationContext(applicationContext);

        // Must run before initializeData, which reads mRepository and mConfiguration-derived state
        // created here.
        initialize();

        // The config argument is not consulted; the type comes from mConfiguration, which was
        // assigned above, so it is the same object here.
        RepositoryType type = getRepositoryType(config);
        initializeData(type);

        // When update at init is on, refresh the data from the service anyway.
        // The thread initiating the update does not wait for it; data from the
        // backup is used until the update returns with data from the service.
        if (config.isUpdateAtInitEnabled()) {
            updateAsync();
        }
    }

    private void initialize() {
        CacheListener cacheListener = new CacheListener();

        // Core size 0 with a 5000 ms keep-alive lets idle workers exit; the unbounded queue means
        // tasks beyond the parallelism limit wait rather than being rejected.
        mExecutor = new ExceptionLoggingThreadPoolExecutor(0, mConfiguration.getMaxDegreeOfParallelism(), 5000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), mClientAttributes.getIdentifier());

        // Fair mode hands the lock out in arrival order, so a steady stream of readers cannot
        // starve a pending writer.
        mReadWriteLock = new ReentrantReadWriteLock(true);

        mLockedTreatments = new ConcurrentHashMap<String, TreatmentAssignment>();

        ICachePolicy cachePolicy = CachePolicyFactory.createCachePolicy(mConfiguration.getCachePolicy(), mConfiguration.getTtl());
        cachePolicy.setListener(cacheListener);

        mRepository = RepositoryFactory.createRepository(getRepositoryType(mConfiguration), mConfiguration.getDirectory(),
                mClientAttributes.getIdentifier(), cachePolicy);

        mProxy = ServiceProxyFactory.createServiceProxy(new ServiceListener(), mClientAttributes, mConfiguration);
    }

    /**
     * Decides whether restored treatments survive: a session flip or a failed restore discards
     * them, otherwise validated treatments are kept.
     */
    private void initializeData(RepositoryType type) {
        System.currentTimeMillis();
        // If a backup exists, restore it and keep the validated treatments
        // unless there is a session flip.
        if (mRepository.hasBackup()) {
            try {
                loadCacheFromRepository(0);

                if (hasSessionFlip(mRepository.getSessionInfo())) {
                    // On a session flip storage is cleared whenever isValid is false, whatever the
                    // flag passed here.
                    refreshRepository(false, mConfiguration.isUpdateAtInitEnabled(), type);
                } else {
                    refreshRepository(true, mConfiguration.isCleanUpAtInitEnabled(), type);
                }

            } catch (MobileWeblabException e) {
                refreshRepository(false, mConfiguration.isCleanUpAtInitEnabled(), type);
            }
        }
        // Otherwise, create a new repository.
        else {
            refreshRepository(false, mConfiguration.isCleanUpAtInitEnabled(), type);
        }
    }

    /**
     * Falls back along the failsafe chain at most once: loopCount 0 is the primary, 1 the
     * failsafe, and a call with 2 throws.
     */
    private void loadCacheFromRepository(int loopCount) throws MobileWeblabException {
        if (loopCount > 1) {
            throw new MobileWeblabException("Retried too many times in repository");
        }

        System.currentTimeMillis();
        try {
            mRepository.restore();
        } catch (MobileWeblabException ex) {
            if (mRepository.getFailsafeRepository() != null) {
                // The failsafe replaces mRepository for the rest of the client's life, not just
                // for this restore.
                mRepository = mRepository.getFailsafeRepository();
                loadCacheFromRepository(loopCount + 1);
                return;
            }
            throw new MobileWeblabException(ex);
        }
    }

    RepositoryType getRepositoryType(IMobileWeblabRuntimeConfiguration configuration) {
        // Tests the field, not the parameter, so every caller gets the repository type of this
        // client's own configuration.
        if (mConfiguration instanceof ICacheConfiguration) {
            return ((ICacheConfiguration) mConfiguration).getRepositoryType();
        } else {
            return RepositoryType.FILE;
        }
    }

    /**
     * Refresh repository. All the pairs (weblab name, weblab treatment) are
     * updated.
     * 
     * @param isValid
     *            True if validated treatments are to kept, false if they are to
     *            be replaced.
     * @param deleteStorage
     *            Refresh the actual persistence
     * @param type
     *            The type of repository
     */
    void refreshRepository(boolean isValid, boolean deleteStorage, RepositoryType type) {
        // Lazy and flatbuffers repositories fill values on demand, so only their storage and
        // metadata are reset.
        if (type.equals(RepositoryType.LAZY) || type.equals(RepositoryType.FLATBUFFERS)) {
            refreshRepositoryLazy(isValid, deleteStorage);
        } else {
            refreshRepository(isValid, deleteStorage);
        }
    }

    /**
     * Rebuilds one entry per registered weblab: kept validated treatments get a fresh
     * keep-in-cache time, the rest get defaults.
     */
    private void refreshRepository(boolean isValid, boolean deleteStorage) {
        Map<String, TreatmentAssignment> treatmentAssignments = new HashMap<String, TreatmentAssignment>();

        // Populate the set of treatments to be refreshed
        for (Map.Entry<String, String> weblab : mClientAttributes.getWeblabs().entrySet()) {

            // If it's a valid treatment, it will be kept.
            if (mRepository.containsValidatedWeblab(weblab.getKey()) && isValid) {
                TreatmentAssignment treatment = mRepository.getTreatmentAssignment(weblab.getKey());
                treatment.setKeepInCacheDateInMillis(Calendar.getInstance().getTimeInMillis());
                treatmentAssignments.put(weblab.getKey(), treatment);
            }
            // If it's an invalidated treatment, it will be initialized with
            // default values
            else {
                treatmentAssignments.put(weblab.getKey(), createDefaultTreatment(weblab.getKey(), weblab.getValue()));
            }
        }
        // Storage is cleared when deletion is requested or when old treatments are not valid; a
        // valid repository without deletion is overwritten in place by pushAll.
        if (deleteStorage) {
            mRepository.clear();
        } else if (!isValid) {
            mRepository.clear();
        }
        // Session and version are written after the clear so they are not wiped with the old data.
        mRepository.setSessionInfo(mSessionInfo);
        mRepository.setApplicationVersion(mClientAttributes.getApplicationVersion());

        mRepository.pushAll(treatmentAssignments, mCustomerInfo);
    }

    /**
     * Lazy repository refresh does not update values, since they are
     * initialized lazily. Just clean the storage object if needed.
     * 
     * @param isValid
     *            True if validated treatments are to kept, false if they are to
     *            be replaced.
     * @param deleteStorage
     *            Refresh the actual persistence
     */
    private void refreshRepositoryLazy(boolean isValid, boolean deleteStorage) {
        if (deleteStorage || !isValid) {
            mRepository.clear();
        }
        mRepository.setSessionInfo(mSessionInfo);
        mRepository.setApplicationVersion(mClientAttributes.getApplicationVersion());

    }

    /**
     * Create default local treatment.
     * 
     * @param weblabId
     *            ID of the weblab
     * @param defaultTreatment
     *            Default treatment
     * @return Default local treatment
     */
    final TreatmentAssignment createDefaultTreatment(String weblabId, String defaultTreatment) {
        // A default treatment carries zero numeric fields, is unlocked, and is stamped with the
        // current time.
        TreatmentAssignment localTreatment = new TreatmentAssignment(weblabId, defaultTreatment,
                "com.amazon.weblab.mobile.version.Default", 0L, 0L, false, System.currentTimeMillis());

        localTreatment.setLocked(false);
        return localTreatment;
    }

    private boolean hasSessionFlip(SessionInfo info) {
        return !mSessionInfo.equals(info);
    }

    /**
     * Writes service results only if the caller's session still matches the client's; results for
     * a stale session are dropped silently.
     */
    private void pushAll(SessionInfo info, CustomerInfo customerInfo, Map<String, TreatmentAssignment> treatments) throws MobileWeblabException {
        boolean containsSameSession = false;

        mReadWriteLock.writeLock().lock();
        try {
            containsSameSession = !hasSessionFlip(info);

            // Update the actual treatment repository only if the session is still
            // the same.
            if (containsSameSession) {
                mRepository.pushAll(treatments, customerInfo);
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }

        // If the pushAll operation was successful, mark the cache backup to be
        // updated.
        if (containsSameSession) {
            // Saving under the read lock lets it overlap lookups while still blocking writers from
            // changing the repository mid-save.
            mReadWriteLock.readLock().lock();
            try {
                mRepository.save();
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }
        return;
    }

    private boolean updateImpl() throws MobileWeblabException {
        if (TestUtils.isUnderTest()) {
            TestUtils.logDebugForAutomation(String.format(Locale.US, "updateImpl:start - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                    getDirectedId(), getSession(), getMarketplace()));
        }

        // Snapshots the session so the whole update, including retries, is checked against the
        // session it started with.
        mReadWriteLock.readLock().lock();
        SessionInfo session = mSessionInfo;
        mReadWriteLock.readLock().unlock();

        new HashSet<String>();
        int initialAttributesNumber;
        // Repeat the request if weblabs were registered while it was in flight.
        do {
            initialAttributesNumber = mClientAttributes.getWeblabs().size();

            CustomerInfo customerInfo = new CustomerInfo(getDirectedId());
            // A failing service call or push throws out of the loop, so the returned Future
            // completes exceptionally.
            pushAll(session, customerInfo,
                    mProxy.getTreatmentAssignments(session, customerInfo, mClientAttributes.getWeblabs().keySet())
                            .getTreatmentAssignments());
        } while (initialAttributesNumber != mClientAttributes.getWeblabs().size());

        if (TestUtils.isUnderTest()) {
            TestUtils.logDebugForAutomation("updateImpl:end");
        }
        return true;
    }

    /**
     * Get the current session ID.
     * 
     * @return Session ID.
     */
    public String getSession() {
        return mSessionInfo.getSessionId();
    }

    /**
     * Get the current marketplace ID.
     * 
     * @return Marketplace ID.
     */
    @Override
    public String getMarketplace() {
        return mSessionInfo.getMarketplaceId();
    }

    @Override
    public void setDirectedId(String directedId) {
        mCustomerInfo.setDirectedId(directedId);
    }

    /**
     * Get the current customer directed ID
     * 
     * @return Customer directed ID.
     */
    public String getDirectedId() {
        return mCustomerInfo.getDirectedId();
    }

    /**
     * Get the current client attributes
     * 
     * @return client attributes
     */
    @Override
    public IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        return mClientAttributes;
    }

    /**
     * Sends a request for the assigned treatments of all the registered
     * weblabs. The CPU intensive work of processing the response, and replacing
     * the current cache with the new treatment assignments is done in a
     * separate thread, therefore this is safe to call from the UI thread.
     * 
     * @return a Future object associated with the synchronization task.
     */
    public synchronized Future<Boolean> updateAsync() {
        // Synchronized with this check so concurrent callers share one in-flight update instead of
        // queuing duplicates.
        if (mUpdateTask != null && !mUpdateTask.isDone()) {
            if (TestUtils.isUnderTest()) {
                TestUtils.logDebugForAutomation(String.format(Locale.US,
                        "updateAsync:already in flight - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ", getDirectedId(), getSession(),
                        getMarketplace()));
            }
            return mUpdateTask;
        }

        if (TestUtils.isUnderTest()) {
            TestUtils.logDebugForAutomation(String.format(Locale.US,
                    "updateAsync:enqueued - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ", getDirectedId(), getSession(), getMarketplace()));
        }

        Callable<Boolean> weblabUpdateTask = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return updateImpl();
            }
        };

        mUpdateTask = mExecutor.submit(weblabUpdateTask);
        return mUpdateTask;
    }

    /**
     * Get the weblab treatment (variant) that the customer got assigned to, for
     * the given weblab name. If the weblab name isn't registered then an
     * IllegalStateException will be thrown.
     * 
     * @param weblabName
     *            - The client assigned name of the weblab
     * @return An IMobileWeblab implementation which holds the assigned
     *         treatment for the registered customer.
     * @throws IllegalArgumentException
     *             - if weblabName is null or empty
     * @throws IllegalStateException
     *             - if the weblab isn't configured in this Client
     */
    @Override
    public IMobileWeblab getWeblab(String weblabName) throws IllegalArgumentException, IllegalStateException {
        if (weblabName == null) {
            throw new IllegalArgumentException("weblabName can't be null");
        }

        if (weblabName.isEmpty()) {
            throw new IllegalArgumentException("weblabName can't be empty");
        }

        if (!mClientAttributes.getWeblabs().containsKey(weblabName)) {
            String message = "No registered weblab for " + weblabName;
            throw new IllegalStateException(message);
        }

        // Locked treatments take precedence over the repository and skip the lock entirely.
        TreatmentAssignment unvalidatedTreatment = mLockedTreatments.get(weblabName);
        if (unvalidatedTreatment != null) {
            return new WeblabBase(unvalidatedTreatment, mSessionInfo, mCustomerInfo, mExecutor, mProxy, mClientAttributes.getIdentifier());
        }

        // If customer doesn't have a current assignment for the requested
        // weblab, initialize it with default values.
        if (!mRepository.containsValidatedWeblab(weblabName)) {
            Map<String, TreatmentAssignment> defaultTreatments = new HashMap<String, TreatmentAssignment>();
            defaultTreatments.put(weblabName, createDefaultTreatment(weblabName, mClientAttributes.getWeblabs().get(weblabName)));
            // Default values are written under the write lock so a lookup under the read lock
            // never sees a half-written push.
            mReadWriteLock.writeLock().lock();
            try {
                mRepository.pushAll(defaultTreatments, mCustomerInfo);
            } finally {
                mReadWriteLock.writeLock().unlock();
            }
        }
        mReadWriteLock.readLock().lock();
        try {
            TreatmentAssignment treatment = mRepository.getTreatmentAssignment(weblabName);
            return new WeblabBase(treatment, mSessionInfo, mCustomerInfo, mExecutor, mProxy, mClientAttributes.getIdentifier());
        } catch (IllegalArgumentException e) {
            // Happens when the client state has changed between the
            // containsValidatedWeblab check and the treatment lookup.
            throw e;
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    private class ServiceListener implements ITriggerRequestListener {
        @Override
        public void notifyMismatchAllocation(SessionInfo session, CustomerInfo customerInfo,
                Map<String, TreatmentAssignment> treatments) {
            try {
                pushAll(session, customerInfo, treatments);
            } catch (MobileWeblabException ex) {
                // Can not handle errors in this scenario. Ignore cache
                // exceptions or invalid session flips.
            }

        }

    }

    private class CacheListener implements ICacheRefresher {

        @Override
        public void refresh() {
            // Cache expiry funnels through updateAsync, so it joins any update already in flight.
            updateAsync();
        }

    }

}
