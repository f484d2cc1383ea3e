/*
 * Plain constants with no fields or methods, so each carries only its name and declaration order.
 */
package com.amazon.alexa.datastore.metrics;

/**
 * Entry Points for DataStore SDK.
 */
public enum  DataStoreIngress {
    JavaService,
    PackageManager,
    APLExtension,
    SyncAgent,
    RefreshModule,
    ArcusConfigSyncJob,
    JavaClient,
    DSApplication,
    PackageManagerClient
}
