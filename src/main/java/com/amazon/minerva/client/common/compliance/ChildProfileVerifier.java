package com.amazon.minerva.client.common.compliance;

/** Tells the Minerva client whether a child uses the app; no event of a child is kept. */
public interface ChildProfileVerifier {
    /**
     * While this returns true, every recorded event is dropped.
     */
    boolean isChildProfile();
}
