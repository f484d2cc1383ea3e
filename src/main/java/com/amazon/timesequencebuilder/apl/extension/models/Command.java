/*
 * Command entry listed in a Schema, built only through its builder; Jackson serializes the
 * annotated private fields directly, since there are no getters.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;

@Builder
public class Command {
    @JsonProperty("name")
    private String name;

    @JsonProperty("requireResponse")
    private Boolean requireResponse;

    @JsonProperty("payload")
    private String payload;
}
