/*
 * Serializes an optional AudioPlayerEventPayload and a list of playback reports into one JSON
 * object. Other payloads also call the static writePlaybackReportsArray to append the same
 * playbackReports array to objects they have opened themselves.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

public class PlaybackReportingEventPayload extends Payload {

    private static final String PLAYBACK_REPORTS_NAME = "playbackReports";
    private static final int MAX_PLAYBACK_REPORTS_PER_PAYLOAD = 100;

    private AudioPlayerEventPayload eventPayload;
    private List<AudioPlayerEvent.PlaybackReport> playbackReports;

    public PlaybackReportingEventPayload(List<AudioPlayerEvent.PlaybackReport> playbackReports) {
        this(null, playbackReports);
    }

    public PlaybackReportingEventPayload(AudioPlayerEventPayload eventPayload, List<AudioPlayerEvent.PlaybackReport> playbackReports) {
        this.eventPayload = eventPayload;
        this.playbackReports = playbackReports;
    }

    @Override
    public void writeContents(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // The wrapped payload's write output goes inside the object opened above, ahead of the
        // reports array.
        if (eventPayload != null) {
            eventPayload.write(jsonWriter);
        }
        writePlaybackReportsArray(jsonWriter, playbackReports);
        jsonWriter.endObject();
    }

    public static void writePlaybackReportsArray(JsonWriter jsonWriter, List<AudioPlayerEvent.PlaybackReport> playbackReports) throws IOException {
        if (playbackReports != null && !playbackReports.isEmpty()) {
            // Only the last 100 playback reports are written
            jsonWriter.name(PLAYBACK_REPORTS_NAME);
            jsonWriter.beginArray();
            for (int ii = 0; ii < playbackReports.size(); ++ii) {
                // With 150 reports, index 0 gives 150 - 0 = 150 and is skipped, while index 50
                // gives 100 and is written. Indexes 50 to 149 are therefore written in list order,
                // and a list of 100 or fewer is written whole.
                if (playbackReports.size() - ii <= MAX_PLAYBACK_REPORTS_PER_PAYLOAD) {
                    playbackReports.get(ii).writeJsonContents(jsonWriter);
                }
            }
            jsonWriter.endArray();
        }
    }
}
