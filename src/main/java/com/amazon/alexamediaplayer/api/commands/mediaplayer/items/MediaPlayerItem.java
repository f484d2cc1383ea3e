/*
 * Holds one playable entry: a token, an ordered list of streams, player card data and Android
 * audio attributes, all fixed once built. Callers outside the package get instances only through
 * builder(), because the constructor is package-private. The builder collects streams in a mutable
 * list across any number of calls. build() then hands the item its own read-only list, so later
 * builder calls leave built items unchanged. Lombok supplies getters named without the m prefix,
 * such as getToken(), and value-based equals and hashCode.
 */
package com.amazon.alexamediaplayer.api.commands.mediaplayer.items;

import android.media.AudioAttributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
@Accessors(prefix = "m")
@EqualsAndHashCode
public class MediaPlayerItem {

    private final String mToken;

    private final List<MediaPlayerStream> mStreams;

    private final PlayerInfoBlob mCardData;

    private final AudioAttributes mAudioAttributes;

    @ToString
    public static class MediaPlayerItemBuilder {
        private String token;

        /**
         * Stays null until the first stream is added; build() treats null the same as an empty
         * list.
         */
        private ArrayList<MediaPlayerStream> streams;

        private PlayerInfoBlob cardData;

        private AudioAttributes audioAttributes;

        MediaPlayerItemBuilder() {}

        public MediaPlayerItemBuilder token(final String token) {
            this.token = token;
            return this;
        }

        /**
         * Add {@link MediaPlayerStream} objects to the builder
         *
         * @param streams
         *            the streams
         * @return this builder
         */
        public MediaPlayerItemBuilder streams(final Collection<? extends MediaPlayerStream> streams) {
            // Only a null collection is rejected, and nothing is added when it is.
            if (null == streams) {
                throw new IllegalArgumentException("streams cannot be null");
            }

            if (this.streams == null) {
                this.streams = new ArrayList<>();
            }
            // Appends instead of replacing, so streams(a).streams(b) keeps a's streams followed by
            // b's; call clearStreams() first to replace them.
            this.streams.addAll(streams);
            return this;
        }

        /**
         * Remove all {@link MediaPlayerStream} objects from the builder
         *
         * @return this builder
         */
        public MediaPlayerItemBuilder clearStreams() {
            // If no stream was ever added, the list stays null, which build() already handles as
            // empty.
            if (this.streams != null) {
                this.streams.clear();
            }
            return this;
        }

        /**
         * Add a {@link MediaPlayerStream} to the builder
         *
         * @param stream
         *            the stream to add
         * @return this builder
         */
        public MediaPlayerItemBuilder stream(final MediaPlayerStream stream) {
            if (this.streams == null) {
                this.streams = new ArrayList<>();
            }
            // Call order sets stream order: each stream goes after everything added earlier by
            // stream() or streams().
            this.streams.add(stream);
            return this;
        }

        public MediaPlayerItemBuilder cardData(final PlayerInfoBlob cardData) {
            this.cardData = cardData;
            return this;
        }

        public MediaPlayerItemBuilder audioAttributes(final AudioAttributes audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        public MediaPlayerItem build() {
            // Build the list of streams
            final List<MediaPlayerStream> streams;
            // Picks a read-only list for the count. With zero or null the item gets the shared
            // empty list; with one it gets a singleton. With three streams the default branch
            // copies them into a new ArrayList before wrapping it, so later builder calls cannot
            // change that item.
            switch (null == this.streams ? 0 : this.streams.size()) {
                case 0:
                    streams = Collections.emptyList();
                    break;
                case 1:
                    streams = Collections.singletonList(this.streams.get(0));
                    break;
                default:
                    streams = Collections.unmodifiableList(new ArrayList<>(this.streams));
            }

            // Token, card data and audio attributes are passed through unchecked, so any of them
            // is null when its setter was never called.
            return new MediaPlayerItem(this.token, streams, this.cardData, this.audioAttributes);
        }
    }

    public static MediaPlayerItemBuilder builder() {
        return new MediaPlayerItemBuilder();
    }

}
