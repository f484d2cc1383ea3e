/*
 * Meta entry payload holding only an actor, segment id and free-form metadata map; Jackson fills
 * it via the no-args constructor, Lombok adds getters.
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
public class SubmitMetaEntryPayload {
    @JsonProperty("actor")
    private String actor;

    @JsonProperty("metadata")
    private Map<String, Object> metadata;

    @JsonProperty("segmentId")
    private String segmentId;
}
