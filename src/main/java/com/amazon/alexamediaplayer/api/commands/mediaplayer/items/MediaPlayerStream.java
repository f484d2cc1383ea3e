/*
 * An immutable stream made of a stream type and a source URI. It is built only through builder(),
 * because the constructor is package-private. Getters and value-based equals come from Lombok
 * without the m prefix.
 */
package com.amazon.alexamediaplayer.api.commands.mediaplayer.items;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.StreamType;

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
public class MediaPlayerStream {
	private final StreamType mStreamType;

	private final String mSourceUri;

	@ToString
	public static class MediaPlayerStreamBuilder {

		private StreamType streamType;

		private String sourceUri;

		MediaPlayerStreamBuilder() {}

		public MediaPlayerStreamBuilder streamType(final StreamType streamType) {
			this.streamType = streamType;
			return this;
		}

		public MediaPlayerStreamBuilder sourceUri(final String sourceUri) {
			this.sourceUri = sourceUri;
			return this;
		}

		/**
		 * Does no validation, so any field that was never set is null. The builder can be reused,
		 * and each call returns a new instance.
		 */
		public MediaPlayerStream build() {
			return new MediaPlayerStream(this.streamType, this.sourceUri);
		}
	}

	public static MediaPlayerStreamBuilder builder() {
		return new MediaPlayerStreamBuilder();
	}
}
