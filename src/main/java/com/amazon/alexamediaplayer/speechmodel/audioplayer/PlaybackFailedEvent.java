/*
 * Builds the PlaybackFailed event, whose payload is one JSON object with an optional token, a
 * nested currentPlaybackState object, a nested error object and an optional playbackReports array.
 * The payload hands the two nested objects to the public Error and PlaybackState classes. Each of
 * them opens and closes its own object in writeJsonContents, so the caller writes the key first
 * and then passes the writer on. Every field is left out when null, so a failure can be reported
 * with only the parts that are known. The three-argument constructor passes a null report list,
 * which writePlaybackReportsArray treats as absent.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

public class PlaybackFailedEvent extends AudioPlayerEvent {

  public PlaybackFailedEvent(String token, PlaybackState currentPlaybackState, Error error) {
    this(token, currentPlaybackState, error, null);
  }

  public PlaybackFailedEvent(String token, PlaybackState currentPlaybackState,
                             Error error, List<PlaybackReport> playbackReportList) {
    super(NAME, new PlaybackFailedEventPayload(token, currentPlaybackState, error, playbackReportList));
  }

  /**
   * Declared after the constructors, but as a static constant it is already set when they pass it
   * to super.
   */
  private static final String NAME = "PlaybackFailed";

  private static class PlaybackFailedEventPayload extends Payload {

    private static final String TOKEN = "token";
    private static final String CURRENT_PLAYBACK_STATE = "currentPlaybackState";
    private static final String ERROR = "error";
    private static final String PLAYBACK_REPORTS = "playbackReports";

    private String token;
    private PlaybackState currentPlaybackState;
    private Error error;
    private List<PlaybackReport> playbackReports;

    public PlaybackFailedEventPayload(String token, PlaybackState currentPlaybackState, Error error, List<PlaybackReport> playbackReports) {
      this.token = token;
      this.currentPlaybackState = currentPlaybackState;
      this.error = error;
      this.playbackReports = playbackReports;
    }

    @Override
    public void writeContents(JsonWriter jsonWriter) throws IOException {

      jsonWriter.beginObject();

      if (token != null) {
        jsonWriter.name(TOKEN).value(token);
      }

      if (currentPlaybackState != null) {
        // The key is written here and the value by writeJsonContents. Dropping the name call would
        // leave an unnamed value inside an object, which JsonWriter rejects.
        jsonWriter.name(CURRENT_PLAYBACK_STATE);
        currentPlaybackState.writeJsonContents(jsonWriter);
      }

      if (error != null) {
        jsonWriter.name(ERROR);
        error.writeJsonContents(jsonWriter);
      }

      PlaybackReportingEventPayload.writePlaybackReportsArray(jsonWriter, playbackReports);

      jsonWriter.endObject();
    }
  }

  /**
   * Carries an error type and message and writes them as a nested object. A null part is left out,
   * so new Error(null, null) writes {}.
   */
  public static class Error {

    private static final String TYPE = "type";
    private static final String MESSAGE = "message";

    private final String type;
    private final String message;

    public Error(String type, String message) {
      this.type = type;
      this.message = message;
    }

    public void writeJsonContents(JsonWriter jsonWriter) throws IOException {

      jsonWriter.beginObject();

      if (type != null) {
        jsonWriter.name(TYPE).value(type);
      }

      if (message != null) {
        jsonWriter.name(MESSAGE).value(message);
      }

      jsonWriter.endObject();
    }
  }

  /**
   * Player state captured at the failure. Besides the optional playbackAttributes, the token and
   * playerActivity are also skipped when null.
   */
  public static class PlaybackState {

    private static final String TOKEN = "token";
    private static final String OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String PLAYER_ACTIVITY = "playerActivity";
    private static final String PLAYBACK_ATTRIBUTES = "playbackAttributes";

    private final String token;
    private final long offsetInMilliseconds;
    private final String playerActivity;
    private final PlaybackAttributes playbackAttributes;

    // playbackAttributes is an optional parameter
    public PlaybackState(
        String token,
        long offsetInMilliseconds,
        String playerActivity,
        PlaybackAttributes playbackAttributes) {
      this.token = token;
      this.offsetInMilliseconds = offsetInMilliseconds;
      this.playerActivity = playerActivity;
      this.playbackAttributes = playbackAttributes;
    }

    public void writeJsonContents(JsonWriter jsonWriter) throws IOException {

      jsonWriter.beginObject();

      if (token != null) {
        jsonWriter.name(TOKEN).value(token);
      }

      // Negative offsets are clamped, so -250 is written as 0 while 1500 is written unchanged.
      // Unlike the other fields, this key is always present.
      long offset = offsetInMilliseconds >= 0 ? offsetInMilliseconds : 0;
      jsonWriter.name(OFFSET_IN_MILLISECONDS).value(offset);

      if (playerActivity != null) {
        jsonWriter.name(PLAYER_ACTIVITY).value(playerActivity);
      }

      if (playbackAttributes != null) {
        jsonWriter.name(PLAYBACK_ATTRIBUTES);
        playbackAttributes.writeJsonContents(jsonWriter);
      }

      jsonWriter.endObject();
    }
  }
}
