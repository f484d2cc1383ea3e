/*
 * Pairs a TreatmentAssignment with an invalidated flag that setInvalidated can only move from
 * false to true. equals and hashCode both use the assignment and the flag, so the same assignment
 * with different flags counts as different.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Wrapper around a TreatmentAssignment entry with an invalidation flag.
 */
class TreatmentAssignmentWithInvalidation implements Cloneable {

    private TreatmentAssignment mTreatmentAssignment;
    private boolean mInvalidated;

    TreatmentAssignmentWithInvalidation(TreatmentAssignment treatmentAssignment, boolean invalidated) {
        this.mTreatmentAssignment = treatmentAssignment;
        this.mInvalidated = invalidated;
    }

    @Override
    public TreatmentAssignmentWithInvalidation clone() {
        // Builds a new wrapper around a clone of the assignment rather than the shared instance,
        // keeping the flag.
        return new TreatmentAssignmentWithInvalidation((TreatmentAssignment) mTreatmentAssignment
                .clone(), mInvalidated);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mTreatmentAssignment.hashCode();
        // Two distinct constants stand for true and false; a null assignment throws
        // NullPointerException here, as it does in equals and clone.
        result = prime * result + (mInvalidated ? 8419 : 3317);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof TreatmentAssignmentWithInvalidation) {
            TreatmentAssignmentWithInvalidation other = (TreatmentAssignmentWithInvalidation)obj;
            return other.mInvalidated == mInvalidated && other.mTreatmentAssignment.equals(mTreatmentAssignment);
        }
        // obj is not a TreatmentAssignmentWithInvalidation here, so Object's identity check
        // returns false, including for null.
        return super.equals(obj);
    }

    public TreatmentAssignment getTreatmentAssignment() {
        return mTreatmentAssignment;
    }

    /**
     * @return true if this entry is invalidated, false otherwise
     */
    boolean isInvalidated() {
        return mInvalidated;
    }

    void setInvalidated() {
        mInvalidated = true;
    }
}
