/*
 * Reports to the Minerva client that the profile is never a child profile, since isChildProfile
 * always returns false.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;

public class FOSChildsProfileVerifier implements ChildProfileVerifier {
    @Override
    public boolean isChildProfile() {
        return false;
    }
}
