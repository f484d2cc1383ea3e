/*
 * Enumerates nine named ingress points as plain constants with no fields or methods.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

public enum DataStoreIngress {
    JavaService, PackageManager, APLExtension, SyncAgent, RefreshModule, ArcusConfigSyncJob, JavaClient, DSApplication, PackageManagerClient
}
