/*
 * Reads the device_op_mode string from the Alexa settings manager and converts it to a
 * FreetimeMode. A null or empty setting gives FreetimeMode.DEFAULT. An unrecognized string is
 * logged and returned as whatever fromString yields.
 */
package com.amazon.alexa.hint.client;

import android.content.Context;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.multimodal.settings.mapping.AlexaSettingsManagerFactory;

/**
 * Freetime mode retriever which reads its state from Alexa Settings Manager.
 */
class AlexaSettingsBasedFreetimeModeRetriever implements FreetimeModeRetriever {
	private static final String TAG = AlexaSettingsBasedFreetimeModeRetriever.class.getSimpleName();
	private final AlexaSettingsManagerFactory mAlexaSettingsManagerFactory;

	/**
	 * Default constructor for {@link AlexaSettingsBasedFreetimeModeRetriever}.
	 */
	public AlexaSettingsBasedFreetimeModeRetriever() {
		// One factory per retriever, but the settings manager itself is looked up again on each
		// getFreetimeMode call.
		mAlexaSettingsManagerFactory = new AlexaSettingsManagerFactory();
	}

	@Override
	public FreetimeMode getFreetimeMode(Context context) {
		// The section is closed in the finally block, so it ends on every return and on
		// exceptions.
		Trace.beginSection("getFreetimeMode");
		try {
			// Loads freetime mode from alexa settings manager.
			String freetimeMode = mAlexaSettingsManagerFactory
					.getAlexaSettingsManager(context)
					.getString("device_op_mode");
			Log.d(TAG, "loaded freetime mode from settings manager with value: " + freetimeMode);
			if (TextUtils.isEmpty(freetimeMode)) {
				return FreetimeMode.DEFAULT;
			}
			// Return freetime mode
			FreetimeMode mode = FreetimeMode.fromString(freetimeMode);
			// When fromString does not recognize the string, this null is returned to the caller
			// after the warning.
			if (mode == null) {
				Log.w(TAG, "Unrecognized freetime mode: " + freetimeMode);
			}
			return mode;
		} finally {
			Trace.endSection();
		}
	}
}
