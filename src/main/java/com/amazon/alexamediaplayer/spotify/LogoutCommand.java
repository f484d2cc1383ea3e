/*
 * Logs out of the SDK connection after counting a logout attempt. It refuses to join the queue
 * while another logout is already waiting, so repeated logout requests collapse into one.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

/**
 * Logout Command
 */
class LogoutCommand extends SpotifyCommand {

    LogoutCommand(IMetricsRecorder metricsRecorder) {
        super(metricsRecorder);
    }

    @Override
    public Boolean call() {
        if (metricsRecorder != null) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.LOGOUT_ATTEMPT);
        }
        return sdk.connectionLogout();
    }

    @Override
    protected boolean allowEnqueue(List<SpotifyCommand> queue) {
        // Iterables.all is true for an empty queue, so a logout is accepted when nothing is
        // queued; any LogoutCommand already queued blocks the new one.
        return Iterables.all(queue, new Predicate<SpotifyCommand>() {
            @Override
            public boolean apply(SpotifyCommand command) {
                return !(command instanceof LogoutCommand);
            }
        });
    }
}
