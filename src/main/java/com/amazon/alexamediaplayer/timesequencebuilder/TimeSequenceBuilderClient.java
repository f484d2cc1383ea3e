/*
 * Hands TimeSequenceEntry objects to the process-wide TimeSequenceBuilderModule, which queues them
 * for its capability agent. A null entry throws NullPointerException. If the module has not been
 * initialized, the entry is logged and dropped.
 */
package com.amazon.alexamediaplayer.timesequencebuilder;

import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntry;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Preconditions;

/**
 * Client that submits TimeSequenceEntry to TimeSequenceBuilderModule.
 */
public class TimeSequenceBuilderClient {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(TimeSequenceBuilderClient.class);

    public void submitEntry(TimeSequenceEntry entry) {
        Preconditions.checkNotNull(entry);
        TimeSequenceBuilderModule timeSequenceBuilderModule = TimeSequenceBuilderModule.getInstance();
        // getInstance returns null until TimeSequenceBuilderModule.initialize has run, so entries
        // submitted before that are lost rather than queued.
        if (timeSequenceBuilderModule == null) {
            LOGGER.wtf("TimeSequenceBuilderModule not initialized, datapoint will be dropped");
            return;
        }

        timeSequenceBuilderModule.addEntry(entry);
    }
}
