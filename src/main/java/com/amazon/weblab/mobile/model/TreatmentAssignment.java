/*
 * Holds one weblab's treatment assignment: treatment, version, modification time, suggested
 * expiration, trigger and lock flags and a cache-keep time. The full constructor validates every
 * required value, while the name-only constructor leaves them null. The lock flag, the
 * allocation-changed flag and the cache-keep time can still be changed afterwards. clone rebuilds
 * through the full constructor, and equality and hashing cover only part of the fields.
 */
package com.amazon.weblab.mobile.model;

public class TreatmentAssignment implements Cloneable {

    protected String mWeblab;
    protected String mTreatment;
    protected String mVersion;

    /**
     * Both flags start false, and the name-only constructor leaves them that way.
     */
    protected boolean mLocked = false;
    protected boolean mCanTrigger = false;

    protected Long mDateModified;

    // We suggest the client to get rid of the cache by this time
    protected Long mSuggestedExpiration;

    /**
     * The full constructor sets this to false; clone does not copy it, and equals and hashCode
     * ignore it.
     */
    private boolean mAllocationChanged;

    /**
     * Primitive, so it is zero after the name-only constructor.
     */
    protected long mKeepInCacheDateInMillis;

    /**
     * Only the name is validated here; treatment, version and both dates stay null.
     */
    public TreatmentAssignment (String weblab){

    	if (weblab == null || weblab.isEmpty()) {
    		throw new IllegalArgumentException("Weblab can't be null nor empty");
    	}

        this.mWeblab = weblab;

    }

    /**
     * Checks run in parameter order, so the first invalid argument is the one reported: with a
     * null treatment and a null version, the message is about the treatment. canTrigger and
     * keepInCacheDateInMillis are not checked.
     */
    public TreatmentAssignment(final String weblab, final String treatment,
                               final String version, final Long dateModified, final Long suggestedExpiration,
                               final boolean canTrigger, final long keepInCacheDateInMillis) {

		if (weblab == null || weblab.isEmpty()) {
			throw new IllegalArgumentException("weblab can't be null nor empty");
		}

		if (treatment == null || treatment.isEmpty()) {
			throw new IllegalArgumentException("treatment can't be null nor empty");
		}

		if (version == null || version.isEmpty()) {
			throw new IllegalArgumentException("version can't be null nor empty");
		}

		if (dateModified == null) {
			throw new IllegalArgumentException("dateModified can't be null");
		}

		if (suggestedExpiration == null) {
			throw new IllegalArgumentException("suggestedExpiration can't be null");
		}

        this.mSuggestedExpiration = suggestedExpiration;
        this.mWeblab = weblab;
        this.mTreatment = treatment;
        this.mVersion = version;
        this.mDateModified = dateModified;
        this.mCanTrigger = canTrigger;
        this.mAllocationChanged = false;
        this.mKeepInCacheDateInMillis = keepInCacheDateInMillis;
    }

    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public String getTreatment() {
        return mTreatment;
    }

    public Long getDateModified() {
        return mDateModified;
    }

    public Long getSuggestedExpiration() {
        return mSuggestedExpiration;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public boolean canTrigger() {
        return mCanTrigger;
    }

    public String getWeblabName() {
        return mWeblab;
    }

    public void setAllocationChanged(boolean allocationChanged) {
        this.mAllocationChanged = allocationChanged;
    }

    public boolean isAllocationChanged() {
        return this.mAllocationChanged;
    }

    public void setKeepInCacheDateInMillis(long keepInCacheDateInMillis) {
        this.mKeepInCacheDateInMillis = keepInCacheDateInMillis;
    }

    public long getKeepInCacheDateInMillis() {
        return this.mKeepInCacheDateInMillis;
    }

    @Override
    public Object clone(){
        // Rebuilding through the full constructor reruns its checks and resets mAllocationChanged
        // to false; the lock flag is copied separately because the constructor takes no lock
        // argument.
        final TreatmentAssignment obj = new TreatmentAssignment(
                this.mWeblab,
                this.mTreatment,
                this.mVersion,
                this.mDateModified,
                this.mSuggestedExpiration,
                this.mCanTrigger,
                this.mKeepInCacheDateInMillis);

        obj.mLocked = this.mLocked;
        return obj;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
        result = prime * result + (mCanTrigger ? 1231 : 1237);
        result = prime * result
                + ((mDateModified == null) ? 0 : mDateModified.hashCode());
        result = prime * result + (mLocked ? 1231 : 1237);
        result = prime * result
                + ((mTreatment == null) ? 0 : mTreatment.hashCode());
        result = prime * result
                + ((mVersion == null) ? 0 : mVersion.hashCode());
        result = prime * result + ((mWeblab == null) ? 0 : mWeblab.hashCode());
        // Only zero versus non-zero affects the hash: 5 and 9 both add 1472 while 0 adds 4721.
        // equals compares exact values, so equal objects still hash alike.
        result = prime * result + (mKeepInCacheDateInMillis != 0 ? 1472 : 4721);
        return result;
    }

	@Override
	public boolean equals(Object treatmentAssignment) {
		if (treatmentAssignment instanceof TreatmentAssignment) {
			final TreatmentAssignment assignment = (TreatmentAssignment) treatmentAssignment;
			// Suggested expiration and the allocation-changed flag are not compared, matching
			// hashCode, so two assignments differing only there are equal.
			return assignment.mCanTrigger == this.mCanTrigger
					&& assignment.mDateModified.equals(this.mDateModified)
					&& assignment.mLocked == this.mLocked
					&& assignment.mTreatment.equals(this.mTreatment)
					&& assignment.mVersion.equals(this.mVersion)
					&& assignment.mWeblab.equals(this.mWeblab)
					&& assignment.mKeepInCacheDateInMillis == this.mKeepInCacheDateInMillis;
		}

		// Object.equals is identity, and an argument that is not a TreatmentAssignment, including
		// null, cannot be this object, so the result is false.
		return super.equals(treatmentAssignment);
	}
}
