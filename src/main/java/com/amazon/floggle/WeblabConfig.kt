/*
 * Bundles the settings a WeblabDataSource reads once at construction: app and OS identity and
 * versions, marketplace, session, service endpoint, update period, and whether reading a treatment
 * also records a trigger.
 */
package com.amazon.floggle

import com.amazon.weblab.mobile.settings.MobileWeblabOS
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint
import java.util.concurrent.TimeUnit

class WeblabConfig (
    internal val appName: String,
    internal val appVersion: String,
    internal val mobileWeblabOS: MobileWeblabOS,
    internal val osVersion: String,
    internal val marketplaceId: String,
    internal val sessionId: String,
    internal val serviceEndpoint: MobileWeblabServiceEndpoint,
    internal val updatePeriod: Long,
    internal val updatePeriodUnits: TimeUnit,
    internal val recordTriggerOnUpdate: Boolean
)
