/*
 * Builds the PlaybackError audio player event. Its payload serializes into one JSON object with
 * errorType, streamId and errorMessage, plus a playbackReports array when reports are supplied.
 * The constructors chain down to the payload. The two-argument form fills the error type with
 * MEDIA_ERROR_UNKNOWN, and the three-argument form passes an empty report list, so no array is
 * written.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PlaybackErrorEvent extends AudioPlayerEvent {

  public static final String NAME = "PlaybackError";

  private static final String MEDIA_ERROR_UNKNOWN = "MEDIA_ERROR_UNKNOWN";

  public PlaybackErrorEvent(String streamId, String errorMessage, String errorName, List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackErrorEventPayload(streamId, errorMessage, errorName, playbackReports));
  }

  public PlaybackErrorEvent(String streamId, String errorMessage, String errorName) {
    super(NAME, new PlaybackErrorEventPayload(streamId, errorMessage, errorName, new LinkedList<PlaybackReport>()));
  }

  // The error type defaults to an unknown media error
  public PlaybackErrorEvent(String streamId, String errorMessage) {
    this(streamId, errorMessage, MEDIA_ERROR_UNKNOWN);
  }

  /**
   * Keeps the report list by reference and reads it only when writeContents runs, so changes made
   * to the list before then show up in the output.
   */
  private static class PlaybackErrorEventPayload extends Payload {

    private static final String STREAM_ID = "streamId";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final String ERROR_TYPE = "errorType";

    private String mStreamId;
    private String mErrorMessage;
    private String mErrorType;
    private List<PlaybackReport> mPlaybackReports;

    public PlaybackErrorEventPayload(String streamId, String errorMessage, String errorType, List<PlaybackReport> playbackReports) {
      mStreamId = streamId;
      mErrorMessage = errorMessage;
      mErrorType = errorType;
      mPlaybackReports = playbackReports;
    }

    @Override
    public void writeContents(JsonWriter jsonWriter) throws IOException {
      jsonWriter.beginObject();
      // These three values are written even when null, and Android JsonWriter then emits a JSON
      // null for that key. The payloads in PlaybackFailedEvent skip such keys instead.
      jsonWriter.name(ERROR_TYPE).value(mErrorType);
      jsonWriter.name(STREAM_ID).value(mStreamId);
      jsonWriter.name(ERROR_MESSAGE).value(mErrorMessage);
      // Adds the playbackReports key itself, so it must run while this object is still open,
      // before endObject.
      PlaybackReportingEventPayload.writePlaybackReportsArray(jsonWriter, mPlaybackReports);
      jsonWriter.endObject();
    }
  }
}
