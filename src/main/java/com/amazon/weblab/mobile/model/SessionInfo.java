/*
 * Holds a session id and a marketplace id, both checked to be non-null and non-empty when
 * constructed and fixed afterwards. Equality and hashing use the two values together.
 */
package com.amazon.weblab.mobile.model;

/**
 * Session and marketplace of a SessionInformation. For two SessionInformation to be same,
 * both the sessionIds and the marketplaceIds must be same
 */
public final class SessionInfo {
    private String mMarketplaceId;
    private String mSessionId;

    /**
     * The session id is checked before the marketplace id, so when both are invalid the exception
     * reports the session.
     */
    public SessionInfo(final String sessionId, final String marketplaceId) throws IllegalArgumentException {
        setSessionId(sessionId);
        setMarketplaceId(marketplaceId);
    }

    /**
     * Creates a copy of SessionInformation
     *
     * @param sessionInfo : sessionInfo to copy
     */
    public SessionInfo(final SessionInfo sessionInfo) {
        // The copy goes through the validating constructor again; the source fields already passed
        // these checks, so copying a constructed instance does not throw.
        this(sessionInfo.mSessionId, sessionInfo.mMarketplaceId);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    /**
     * Only null and the empty string are rejected, so a blank value such as " " is accepted; the
     * returned value is always null.
     */
    private String setSessionId(final String sessionId) {
        if(sessionId == null) {
            throw new IllegalArgumentException("Session can't be null");
        }

        if(sessionId.isEmpty()) {
            throw new IllegalArgumentException("Session can't be empty");
        }

        this.mSessionId = sessionId;
        return null;
    }

    private String setMarketplaceId(final String marketplaceId) {
        if(marketplaceId == null) {
            throw new IllegalArgumentException("Marketplace can't be null");
        }

        if(marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("Marketplace can't be empty");
        }

        this.mMarketplaceId = marketplaceId;
        return null;
    }

    @Override
    public int hashCode() {
        // Marketplace id is folded in first with the usual 31 multiplier, so swapping the two
        // values generally gives a different hash.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mMarketplaceId == null) ? 0 : mMarketplaceId.hashCode());
        result = prime * result
                + ((mSessionId == null) ? 0 : mSessionId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object sessionInfo) {
        if (sessionInfo instanceof SessionInfo) {
            final SessionInfo info = (SessionInfo) sessionInfo;
            // Both fields are non-null after construction, so equals is called on them directly; a
            // null or non-SessionInfo argument gives false.
            return info.mMarketplaceId.equals(this.mMarketplaceId) && info.mSessionId.equals(this.mSessionId);
        }

        return false;
    }
}
