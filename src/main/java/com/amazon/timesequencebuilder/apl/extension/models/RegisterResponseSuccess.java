/*
 * Value returned for a successful registration, nesting an Environment and a Schema; Lombok adds
 * getters, equals/hashCode and toString over all five fields.
 */
package com.amazon.timesequencebuilder.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
public class RegisterResponseSuccess {
    @JsonProperty("method")
    private String method;

    @JsonProperty("version")
    private String version;

    /**
     * Only settable field, so a token can be set after building; this changes hashCode.
     */
    @Setter
    @JsonProperty("token")
    private String token;

    /**
     * Environment and Schema define no equals, so they compare by identity here.
     */
    @JsonProperty("environment")
    private Environment environment;

    @JsonProperty("schema")
    private Schema schema;
}
