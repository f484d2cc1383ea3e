package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.repository.RepositoryType;

/**
 * A runtime configuration that also chooses the kind of repository the client keeps its
 * treatments in; other configurations get {@link RepositoryType#FILE}.
 */
public interface ICacheConfiguration {
    /**
     * RepositoryFactory builds the same file repository for every type.
     */
    RepositoryType getRepositoryType();
}
