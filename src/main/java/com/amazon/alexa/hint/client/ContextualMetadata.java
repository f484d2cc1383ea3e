package com.amazon.alexa.hint.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to model contextualMetadata.
 */
class ContextualMetadata {
	// Note: Add annotations as per jackson to configure json serialization.
	@JsonProperty("freetimeMode")
	private FreetimeMode mFreetimeMode;

	// Use builder instead, not meant for direct instantiation.
	private ContextualMetadata(FreetimeMode freetimeMode) {
		mFreetimeMode = freetimeMode;
	}

	/**
	 * A builder to enable clients to construct an instance of
	 * {@link ContextualMetadata}.
	 */
	public static class Builder {
		/**
		 * Stays null unless set, and a null mode is dropped when the metadata is serialized.
		 */
		private FreetimeMode mFreetimeMode;

		/**
		 * @param freetimeMode for the metadata.
		 * @return current builder to enable chaining.
		 */
		public Builder setFreetimeMode(final FreetimeMode freetimeMode) {
			mFreetimeMode = freetimeMode;
			return this;
		}

		/**
		 * @return instance of {@link ContextualMetadata}.
		 */
		public ContextualMetadata build() {
			return new ContextualMetadata(mFreetimeMode);
		}
	}
}
