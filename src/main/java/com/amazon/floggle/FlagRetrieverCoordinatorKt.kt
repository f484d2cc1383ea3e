package com.amazon.floggle

/**
 * Tag used for logging.
 */
internal val FLAG_RETRIEVER_COORDINATOR_TAG = FlagRetrieverCoordinator::class.java.simpleName
