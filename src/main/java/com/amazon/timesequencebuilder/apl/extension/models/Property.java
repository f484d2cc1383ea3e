/*
 * Describes one entry of a Type's properties map: its type name and whether it is required.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;

@Builder
public class Property {
    @JsonProperty("type")
    private String type;

    /**
     * Primitive, so a builder that never sets it yields false.
     */
    @JsonProperty("required")
    private boolean required;
}
