/*
 * Wraps a player-info JSON string unchanged; Lombok generates builder() from the constructor.
 */
package com.amazon.alexamediaplayer.api.commands.mediaplayer.items;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@EqualsAndHashCode
@Getter
@Accessors(prefix = "m")
public class PlayerInfoBlob {
    /**
     * playerInfo as a json string.
     */
    private final String mPlayerInfoJSONString;

    @Builder
    /* package private */PlayerInfoBlob(final String playerInfoJSONString) {
    	mPlayerInfoJSONString = playerInfoJSONString;
    }

    /**
     * Lombok fills this declared class with the builder's field, its setter and build().
     */
    public static class PlayerInfoBlobBuilder {}

    /**
     * Gives a new builder holding this string, so a modified copy can be built without changing
     * this instance.
     */
    public PlayerInfoBlobBuilder toBuilder() {
        return PlayerInfoBlob.builder().playerInfoJSONString(this.mPlayerInfoJSONString);
    }
}
