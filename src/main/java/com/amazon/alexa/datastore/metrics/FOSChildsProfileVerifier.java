package com.amazon.alexa.datastore.metrics;

import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;

/**
 * Always reports that the profile is not a child profile.
 */
public class FOSChildsProfileVerifier implements ChildProfileVerifier {
    /**
     * Returns false unconditionally, so every profile is treated as an adult profile.
     */
    @Override
    public boolean isChildProfile() {
        return false;
    }
}
