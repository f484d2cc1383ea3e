/*
 * Named type in a Schema, mapping each property name to its Property; built by builder, serialized
 * by Jackson.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Builder;

@Builder
public class Type {
    @JsonProperty("name")
    private String name;

    @JsonProperty("properties")
    private Map<String, Property> properties;
}
