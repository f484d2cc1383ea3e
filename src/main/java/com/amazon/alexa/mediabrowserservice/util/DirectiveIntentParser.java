/*
 * Extracts the single directive wrapper carried by an intent by delegating to the shared
 * AMPDirectiveIntentParser instance, returned as a Guava Optional.
 */
package com.amazon.alexa.mediabrowserservice.util;

import android.content.Intent;

import com.amazon.alexamediaplayer.speechmodel.util.AMPDirectiveIntentParser;
import com.amazon.alexamediaplayer.speechmodel.util.DirectiveWrapper;
import com.google.common.base.Optional;

public class DirectiveIntentParser {

    public static Optional<DirectiveWrapper> getDirective(Intent intent) {
        return AMPDirectiveIntentParser.getInstance().getSingletonDirectiveWrapper(intent);
    }
}
