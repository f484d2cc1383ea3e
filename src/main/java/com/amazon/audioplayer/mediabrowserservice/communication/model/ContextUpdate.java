/*
 * Gson-mapped context update carrying a namespace, a name and a JSON payload; the payload field is
 * read from the JSON key "value".
 */
package com.amazon.audioplayer.mediabrowserservice.communication.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Context update posted from AVS to the client.
 */
@EqualsAndHashCode
@ToString
public final class ContextUpdate {
    @Getter private String namespace;
    @Getter private String name;

    @SerializedName("value") @Getter private JsonObject payload;
}
