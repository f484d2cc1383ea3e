/*
 * Instance entry payload read by Jackson through the no-args constructor into annotated private
 * fields; Lombok adds getters, equality and toString.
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
public class SubmitInstanceEntryPayload {
    @JsonProperty("actor")
    private String actor;

    @JsonProperty("segmentId")
    private String segmentId;

    @JsonProperty("name")
    private String name;

    /**
     * Stays null when the JSON has no metadata key.
     */
    @JsonProperty("metadata")
    private Map<String, Object> metadata;
}
