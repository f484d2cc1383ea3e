/*
 * Immutable holder pairing a parsed Directive with the directive ID and sequence ID of the raw
 * directive it came from. AMPDirectiveIntentParser builds it only when parsing produced a non-null
 * directive.
 */
package com.amazon.alexamediaplayer.speechmodel.util;

import amazon.speech.model.Directive;

/**
 * Encapsulates Directive.
 */
public class DirectiveWrapper {

    private final Directive directive;
    private final String directiveId;
    private final String sequenceId;

    public DirectiveWrapper(Directive directive, String directiveId, String sequenceId) {
        this.directive = directive;
        this.directiveId = directiveId;
        this.sequenceId = sequenceId;
    }

    public Directive getDirective() {
        return directive;
    }

    public String getDirectiveId() {
        return directiveId;
    }

    public String getSequenceId() {
        return sequenceId;
    }
}
