package com.amazon.floggle

/**
 * Tag for file logging
 */
internal val SYSTEM_PROPERTY_DATA_SOURCE_TAG =
    SystemPropertyDataSource::class.java.simpleName
