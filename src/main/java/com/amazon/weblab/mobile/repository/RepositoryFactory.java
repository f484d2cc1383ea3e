package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;

import java.io.File;

public final class RepositoryFactory {
    private RepositoryFactory() {
    }

    /**
     * Every type keeps its treatments in one file of the directory, named after the client; the
     * type only changes how the client fills the repository.
     */
    public static IRepository createRepository(RepositoryType type, String directory, String clientIdentifier,
            ICachePolicy cachePolicy) {
        // Every argument is required, including cachePolicy, which only the repository uses.
        if (type == null || directory == null || clientIdentifier == null || cachePolicy == null) {
            throw new IllegalArgumentException("type, directory, clientIdentifier and cachePolicy can't be null");
        }
        // The type is not used here. For example, directory "/data/w" and client "app" give
        // "/data/w/app.weblabs".
        return new FileRepository(new File(directory, clientIdentifier + ".weblabs"), cachePolicy);
    }
}
