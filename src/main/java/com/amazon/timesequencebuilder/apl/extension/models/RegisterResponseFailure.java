/*
 * Value returned for a failed registration, carrying a numeric code and message plus the method
 * and version; Lombok adds getters, content-based equals/hashCode and toString.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
public class RegisterResponseFailure {
    /**
     * Wrapper type, so it stays null when the builder omits it.
     */
    @JsonProperty("code")
    private Integer code;

    @JsonProperty("message")
    private String message;

    @JsonProperty("method")
    private String method;

    @JsonProperty("version")
    private String version;
}
