/*
 * Immutable directive header whose Lombok-generated constructor, getters, equality and toString
 * all use these five fields.
 */
package com.amazon.alexamediaplayer.api;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Holds the fields of a Directive header
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public final class Header {

    /**
     * Field order sets the constructor's argument order, so reordering fields silently swaps
     * callers' arguments.
     */
    private final String namespace;
    private final String name;
    private final String payloadVersion;
    private final String correlationToken;
    private final String id;
}
