package com.amazon.minerva.client.thirdparty.compliance;

/** Tells the Android client whether a child uses the app; no event of a child is kept. */
public interface ChildProfileVerifier {
    /**
     * True when the current profile belongs to a child.
     */
    boolean isChildProfile();
}
