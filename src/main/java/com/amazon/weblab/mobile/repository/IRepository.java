package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * The client's treatments, with the session and application version they belong to, and their
 * backup in storage.
 */
public interface IRepository {
    /**
     * Whether storage holds a backup that restore can read.
     */
    boolean hasBackup();

    /** Replaces the content with the backup. */
    void restore() throws MobileWeblabException;

    /** Writes the content to the backup. */
    void save() throws MobileWeblabException;

    /** Repository to fall back to when the backup of this one cannot be restored, or null. */
    IRepository getFailsafeRepository();

    /** Removes all treatments and the backup. */
    void clear();

    /**
     * Session the held treatments belong to.
     */
    SessionInfo getSessionInfo();

    void setSessionInfo(SessionInfo sessionInfo);

    /**
     * Application version the held treatments belong to.
     */
    void setApplicationVersion(String applicationVersion);

    /** Whether a treatment for the weblab is held and still valid for the current customer. */
    boolean containsValidatedWeblab(String weblabName);

    /**
     * @throws IllegalArgumentException when no treatment is held for the weblab
     */
    TreatmentAssignment getTreatmentAssignment(String weblabName);

    /**
     * Stores the treatments for the customer; when the customer changed, the treatments held
     * for the one before are no longer valid.
     */
    void pushAll(Map<String, TreatmentAssignment> treatments, CustomerInfo customerInfo);
}
