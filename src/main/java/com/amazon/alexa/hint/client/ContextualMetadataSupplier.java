package com.amazon.alexa.hint.client;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Client-side context supplier class.
 */
class ContextualMetadataSupplier {
	private static final String TAG = ContextualMetadataSupplier.class.getSimpleName();
	private static ObjectMapper mapper = new ObjectMapper();

	static {
		// An empty bean becomes "{}" instead of throwing, and null fields are left out of the
		// JSON.
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}

	/**
	 * @param freetimeModeRetriever {@link FreetimeModeRetriever} to retrieve freetime mode value for
	 *                              inclusion in contextual metadata.
	 *
	 * @return contextual metadata directly supplied by the client.
	 * @throws JsonProcessingException However if this occurs, it indicates a serious code defect.
	 */
	public String getContextualMetadata(final Context context,
			final FreetimeModeRetriever freetimeModeRetriever)
			throws JsonProcessingException {
		ContextualMetadata.Builder builder = new ContextualMetadata.Builder();
		setFreetimeMode(context, freetimeModeRetriever, builder);
		// URL-safe Base64 with no line wraps, so the value can go into a query parameter as it is.
		return Base64.encodeToString(mapper.writeValueAsBytes(builder.build()), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	private static void setFreetimeMode(final Context context,
			final FreetimeModeRetriever freetimeModeRetriever, ContextualMetadata.Builder builder) {
		// A failing retriever only drops the freetime mode and never fails the whole metadata
		// build.
		try {
			FreetimeMode freetimeMode = freetimeModeRetriever.getFreetimeMode(context);
			builder.setFreetimeMode(freetimeMode);
		} catch (Exception e) {
			Log.e(TAG, "Exception retrieving freetime mode, omitting its value from contextual metadata" , e);
		}
	}
}
