/*
 * Keeps weblab treatments in an in-memory map keyed by weblab name, along with the session,
 * application version and customer, and copies this state to and from a JSON file. pushAll adds
 * treatments and, when the customer changes, marks every earlier entry invalidated. Invalidated
 * entries can still be read, but save and containsValidatedWeblab leave them out. Each read
 * returns a clone and then reports it to the cache policy, which may ask for a refresh. State is
 * guarded by the object's monitor.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Treatments held in memory and backed up as JSON in one file.
 */
class FileRepository implements IRepository {
    private final File mFile;
    private final ICachePolicy mCachePolicy;
    /**
     * Keyed by weblab name. An entry is invalidated here only by a customer change in pushAll, and
     * a later push or restore of the same weblab replaces it with a valid one.
     */
    private final Map<String, TreatmentAssignmentWithInvalidation> mTreatments =
            new HashMap<String, TreatmentAssignmentWithInvalidation>();
    private SessionInfo mSessionInfo;
    private String mApplicationVersion;
    /**
     * Null until the first pushAll or restore. A non-null value with a null directed id comes from
     * a push or backup without a customer id.
     */
    private CustomerInfo mCustomerInfo;

    FileRepository(File file, ICachePolicy cachePolicy) {
        mFile = file;
        mCachePolicy = cachePolicy;
    }

    @Override
    public synchronized boolean hasBackup() {
        // True only when the backup path exists and is a regular file; this says nothing about
        // whether its content parses.
        return mFile.isFile();
    }

    @Override
    public synchronized void restore() throws MobileWeblabException {
        try {
            JSONObject json = new JSONObject(read());
            // Parsed into a local map first, so a malformed file throws before the in-memory state
            // is touched and leaves that state as it was.
            Map<String, TreatmentAssignmentWithInvalidation> treatments = new HashMap<String, TreatmentAssignmentWithInvalidation>();
            JSONArray array = json.getJSONArray("treatments");
            for (int i = 0; i < array.length(); i++) {
                JSONObject t = array.getJSONObject(i);
                // Every field must be present with the right type. A missing key makes getString,
                // getLong or getBoolean throw JSONException, which fails the whole restore.
                TreatmentAssignment treatment = new TreatmentAssignment(t.getString("weblab"), t.getString("treatment"),
                        t.getString("version"), t.getLong("dateModified"), t.getLong("suggestedExpiration"),
                        t.getBoolean("canTrigger"), t.getLong("keepInCache"));
                treatment.setLocked(t.getBoolean("locked"));
                // A later element with the same weblab name overwrites the earlier one, and
                // restored entries all start valid.
                treatments.put(treatment.getWeblabName(), new TreatmentAssignmentWithInvalidation(treatment, false));
            }
            // The session keys are required, so a backup saved while no session was set makes
            // restore fail here.
            SessionInfo sessionInfo = new SessionInfo(json.getString("sessionId"), json.getString("marketplaceId"));
            mTreatments.clear();
            mTreatments.putAll(treatments);
            mSessionInfo = sessionInfo;
            mApplicationVersion = json.optString("applicationVersion", null);
            // A missing directedId and a JSON-null one both read as a null id, so the customer
            // becomes a CustomerInfo wrapping null rather than null itself.
            mCustomerInfo = new CustomerInfo(json.isNull("directedId") ? null : json.getString("directedId"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // IllegalArgumentException is caught as well, so one thrown while building a treatment
            // or the session becomes the same checked failure.
            throw new MobileWeblabException("Cannot restore " + mFile, e);
        }
    }

    @Override
    public synchronized void save() throws MobileWeblabException {
        try {
            JSONObject json = new JSONObject();
            // Without a session, the two session keys are omitted.
            if (mSessionInfo != null) {
                json.put("sessionId", mSessionInfo.getSessionId());
                json.put("marketplaceId", mSessionInfo.getMarketplaceId());
            }
            // Android's JSONObject.put with a null value removes the key, so a null version or
            // directed id is simply absent, and restore reads it back as null.
            json.put("applicationVersion", mApplicationVersion);
            json.put("directedId", mCustomerInfo == null ? null : mCustomerInfo.getDirectedId());
            JSONArray array = new JSONArray();
            for (TreatmentAssignmentWithInvalidation entry : mTreatments.values()) {
                // Entries invalidated by a customer change are not written. After a save and
                // restore, only treatments pushed for the current customer remain.
                if (entry.isInvalidated()) {
                    continue;
                }
                TreatmentAssignment treatment = entry.getTreatmentAssignment();
                array.put(new JSONObject()
                        .put("weblab", treatment.getWeblabName())
                        .put("treatment", treatment.getTreatment())
                        .put("version", treatment.getVersion())
                        .put("dateModified", treatment.getDateModified())
                        .put("suggestedExpiration", treatment.getSuggestedExpiration())
                        .put("canTrigger", treatment.canTrigger())
                        .put("locked", treatment.isLocked())
                        .put("keepInCache", treatment.getKeepInCacheDateInMillis()));
            }
            json.put("treatments", array);
            // Any failure here leaves the previous backup file in place, because write replaces it
            // only once the temp file is complete.
            write(json.toString());
        } catch (IOException | JSONException e) {
            throw new MobileWeblabException("Cannot save " + mFile, e);
        }
    }

    @Override
    public IRepository getFailsafeRepository() {
        // This repository has no failsafe and returns null.
        return null;
    }

    @Override
    public synchronized void clear() {
        mTreatments.clear();
        // Only the treatments and the file are removed. Session, application version and customer
        // stay in memory, and a later save writes them again.
        mFile.delete();
    }

    @Override
    public synchronized SessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    @Override
    public synchronized void setSessionInfo(SessionInfo sessionInfo) {
        mSessionInfo = sessionInfo;
    }

    @Override
    public synchronized void setApplicationVersion(String applicationVersion) {
        mApplicationVersion = applicationVersion;
    }

    @Override
    public synchronized boolean containsValidatedWeblab(String weblabName) {
        TreatmentAssignmentWithInvalidation entry = mTreatments.get(weblabName);
        return entry != null && !entry.isInvalidated();
    }

    @Override
    public TreatmentAssignment getTreatmentAssignment(String weblabName) {
        TreatmentAssignment treatment;
        // Lookup and clone happen under the lock. The cache policy is called after the lock is
        // released, so the policy, and any refresh it asks for, runs without holding this
        // repository's monitor.
        synchronized (this) {
            TreatmentAssignmentWithInvalidation entry = mTreatments.get(weblabName);
            if (entry == null) {
                // An unknown weblab throws rather than returning null. Invalidated entries are
                // still returned here, even though containsValidatedWeblab reports them as absent.
                throw new IllegalArgumentException("No treatment for " + weblabName);
            }
            treatment = (TreatmentAssignment) entry.getTreatmentAssignment().clone();
        }
        mCachePolicy.onRead(treatment);
        return treatment;
    }

    @Override
    public synchronized void pushAll(Map<String, TreatmentAssignment> treatments, CustomerInfo customerInfo) {
        // Copied into a new object so later changes to the caller's CustomerInfo don't reach the
        // stored one; a null argument counts as a customer with a null id.
        CustomerInfo customer = new CustomerInfo(customerInfo == null ? null : customerInfo.getDirectedId());
        // Example: with stored id A, a push for B or for null marks every existing entry
        // invalidated before the new ones go in. The first push after construction has no stored
        // customer and invalidates nothing.
        if (mCustomerInfo != null && !mCustomerInfo.equals(customer)) {
            for (TreatmentAssignmentWithInvalidation entry : mTreatments.values()) {
                entry.setInvalidated();
            }
        }
        mCustomerInfo = customer;
        for (Map.Entry<String, TreatmentAssignment> treatment : treatments.entrySet()) {
            // Each pushed treatment replaces any entry of the same name with a valid one, so
            // weblabs included in the push survive a customer change.
            mTreatments.put(treatment.getKey(), new TreatmentAssignmentWithInvalidation(treatment.getValue(), false));
            // A pushed weblab whose name matches a platform weblab also updates that weblab's
            // global treatment.
            for (PlatformWeblabs weblab : PlatformWeblabs.values()) {
                if (weblab.getWeblabName().equals(treatment.getKey())) {
                    PlatformWeblabsGlobalState.setWeblabTreatment(weblab, treatment.getValue());
                }
            }
        }
    }

    private String read() throws IOException {
        try (InputStream in = new FileInputStream(mFile)) {
            // The buffer is sized from the file length when the file is opened. The loop fills it
            // and stops early at end of stream, so only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) mFile.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        }
    }

    private void write(String content) throws IOException {
        File parent = mFile.getParentFile();
        // Missing parent directories are created first, and a failed mkdirs is reported as
        // IOException.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Writing to a sibling temp file and then renaming it over the backup keeps the old file
        // intact if the write fails part way.
        File temp = new File(mFile.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // A failed rename leaves the temp file on disk and the old backup unchanged.
        if (!temp.renameTo(mFile)) {
            throw new IOException("Cannot replace " + mFile);
        }
    }
}
