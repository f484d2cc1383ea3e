package com.amazon.alexamediaplayer.runtime.util;

import android.content.Intent;

import com.amazon.alexamediaplayer.speechmodel.util.AMPDirectiveIntentParser;
import com.amazon.alexamediaplayer.speechmodel.util.DirectiveWrapper;
import com.google.common.base.Optional;

/**
 * Utility class to parse intents and extract directives.
 */
public class DirectiveIntentParser {
    /**
     * Gets a directive from a given intent.
     * @param intent The intent to extract directive from.
     * @return An optional DirectiveWrapper object.
     */
    public Optional<DirectiveWrapper> getDirective(Intent intent) {
        // Delegates to the shared parser singleton; an absent Optional means the intent had no
        // directive.
        return AMPDirectiveIntentParser.getInstance().getSingletonDirectiveWrapper(intent);
    }
}
