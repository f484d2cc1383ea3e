/*
 * Tag for SystemPropertyGetter logs, prefixed with FLOGGLE_ when logged.
 */
package com.amazon.floggle

internal val SYSTEM_PROPERTY_GETTER_TAG =
    SystemPropertyGetter::class.java.simpleName
