package com.amazon.alexamediaplayer.runtime.events;

/**
 * Event to show token of APL document
 */
public class SetShowDocumentSequenceIdEvent {

    /**
     * Fixed at construction; no check is made, so it may be null.
     */
    private final String sequenceId;

    /**
     * Constructor
     * @param sequenceId Show Directive sequence id.
     */
    public SetShowDocumentSequenceIdEvent(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getSequenceId() {
        return sequenceId;
    }
}
