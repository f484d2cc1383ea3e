/*
 * Holds the version carried by a RegisterResponseSuccess; built by builder, serialized by Jackson.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;

@Builder
public class Environment {
    @JsonProperty("version")
    private String version;
}
