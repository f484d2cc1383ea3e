/*
 * Extension schema carried in a successful registration: its type, version and uri, plus the Type
 * definitions and Command entries it declares, serialized by Jackson from annotated fields.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Builder;

@Builder
public class Schema {
    @JsonProperty("type")
    private String type;

    @JsonProperty("version")
    private String version;

    @JsonProperty("uri")
    private String uri;

    @JsonProperty("types")
    private List<Type> types;

    @JsonProperty("commands")
    private List<Command> commands;
}
