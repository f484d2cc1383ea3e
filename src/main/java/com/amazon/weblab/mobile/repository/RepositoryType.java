package com.amazon.weblab.mobile.repository;

/**
 * How the client fills its repository: FILE holds an entry for every registered weblab; LAZY and
 * FLATBUFFERS get an entry when a weblab is first read.
 */
public enum RepositoryType {
    FILE,
    LAZY,
    /**
     * RepositoryFactory builds the same file repository for every type.
     */
    FLATBUFFERS
}
