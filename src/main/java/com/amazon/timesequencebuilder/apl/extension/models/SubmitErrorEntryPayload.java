/*
 * Error entry payload shaped for Jackson deserialization: the no-args constructor lets Jackson
 * fill the annotated private fields, and Lombok exposes them through getters, equality and
 * toString, with no setters.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class SubmitErrorEntryPayload {
    @JsonProperty("actor")
    private String actor;

    @JsonProperty("description")
    private String description;

    /**
     * Jackson maps nested JSON objects here to maps and arrays to lists.
     */
    @JsonProperty("metadata")
    private Map<String, Object> metadata;

    @JsonProperty("name")
    private String name;

    /**
     * Null when the JSON omits it, unlike false.
     */
    @JsonProperty("recoverable")
    private Boolean recoverable;

    @JsonProperty("segmentId")
    private String segmentId;
}
