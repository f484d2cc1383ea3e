package com.amazon.minerva.client.thirdparty.api;

/**
 * A Minerva event of the Android client; it keeps the same schema rules.
 */
public class MetricEvent extends com.amazon.minerva.client.api.MetricEvent {

    public MetricEvent(String schemaName, String schemaVersion, int sampleRate) {
        super(schemaName, schemaVersion, sampleRate);
    }

    public void addPredefined(Predefined predefined) {
        // Maps by constant name, so valueOf throws unless the Minerva enum has a constant of the
        // same name. Null is passed on as null.
        addPredefined(predefined == null ? null
                : com.amazon.minerva.client.api.Predefined.valueOf(predefined.name()));
    }
}
