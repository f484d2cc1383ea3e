package com.amazon.audioplayer.mediabrowserservice.communication.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Updated metadata directive payload that will be handed off to this client.
 */
@EqualsAndHashCode
@ToString
public final class UpdateMetadataDirectivePayload {
    @Getter private String audioItemId;
    /**
     * Controls and metadata reuse the nested types of DirectivePayload, so both payloads
     * deserialize the same JSON shape.
     */
    @Getter private DirectivePayload.AudioItem.Controls controls;
    @Getter private DirectivePayload.AudioItem.Metadata metadata;
}
