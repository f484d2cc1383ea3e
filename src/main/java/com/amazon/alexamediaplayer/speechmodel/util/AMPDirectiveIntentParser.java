/*
 * Turns an Android Intent that carries a speech directive into this module's Directive objects.
 * DirectiveIntent.fromIntent extracts the raw directive, and transformDirective hands its
 * namespace, name, payload, keys and correlation token, plus the intent's "event_id" extra, to
 * AMPDirectiveParser. The result comes back as an Optional, either bare or wrapped with the raw
 * directive's ID and sequence ID. A single shared instance is reached through getInstance().
 */
package com.amazon.alexamediaplayer.speechmodel.util;

import amazon.speech.model.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.Intent;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

/**
 * Used to convert intents to directives. This is the main interface
 * for converting intents to directive objects.
 */
public class AMPDirectiveIntentParser {
    private static final String KEY_EVENT_ID = "event_id";
    private static NiceLogger LOGGER = ModelLogger.forClass(AMPDirectiveIntentParser.class);

    public static AMPDirectiveIntentParser getInstance() {
        // The holder class creates the instance the first time getInstance runs, and JVM class
        // initialisation makes that creation happen once even across threads.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AMPDirectiveIntentParser INSTANCE = new AMPDirectiveIntentParser();
    }

    private AMPDirectiveIntentParser() { }

    public Optional<Directive> getSingletonDirective(Intent intent) {
        return getDirective(intent);
    }

    /**
     * Returns directive from intent.
     *
     * @param intent intent to convert to a Directive object
     * @return directive contained in intent, or absent if none could be parsed
     * @deprecated Do not use.
     */
    @Deprecated
    public static Optional<Directive> getDirective(Intent intent) {
        // Reads the raw directive directly rather than through getSimDirective, so overriding that
        // method does not affect this path. A missing "event_id" extra gives a null event ID.
        return Optional.fromNullable(transformDirective(DirectiveIntent.fromIntent(intent),
                intent.getStringExtra(KEY_EVENT_ID)));
    }

    public Optional<DirectiveWrapper> getSingletonDirectiveWrapper(Intent intent) {
        return getDirectiveWrapper(intent);
    }

    private Optional<DirectiveWrapper> getDirectiveWrapper(Intent intent) {
        Directive directive;
        amazon.speech.simclient.directive.Directive simDirectiveWrapper = getSimDirective(intent);
        directive = transformDirective(simDirectiveWrapper, intent.getStringExtra(KEY_EVENT_ID));
        // Null means the intent held no readable directive or the parser returned none, and both
        // cases give absent. Bad JSON does not reach this branch, because it surfaces as
        // IllegalArgumentException.
        if (directive == null) {
            return Optional.absent();
        } else {
            return Optional.of(new DirectiveWrapper(directive, simDirectiveWrapper.getDirectiveId(),
                    simDirectiveWrapper.getSequenceId()));
        }
    }

    static Directive transformDirective(amazon.speech.simclient.directive.Directive simDirectiveWrapper, String eventId) {
        Directive directive = null;
        if (simDirectiveWrapper == null) {
            LOGGER.d("Directive could not be parsed from intent");
        } else {
            // Passes the keys in their toString form and an empty, non-null payload version, which
            // the parser sets on the result.
            directive = AMPDirectiveParser.getDirective(simDirectiveWrapper.getNamespace(),
                    simDirectiveWrapper.getName(), simDirectiveWrapper.getPayload(), simDirectiveWrapper.getKeys().toString(), "", eventId, simDirectiveWrapper.getCorrelationToken());
        }
        return directive;
    }

    /**
     * Used only by getDirectiveWrapper, so a subclass can change how the raw directive is read on
     * that path.
     */
    protected amazon.speech.simclient.directive.Directive getSimDirective(Intent intent) {
        return DirectiveIntent.fromIntent(intent);
    }
}
