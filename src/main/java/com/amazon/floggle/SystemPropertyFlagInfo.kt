package com.amazon.floggle

/**
 * Index of configured [SystemPropertyDataSource] flags kept mostly for
 * [FlagRetrieverCoordinatorBuilder]
 * to keep track of them
 */
class SystemPropertyFlagInfo(
    val flagName: String,
    val systemPropertyName: String
)
