/*
 * Builds the PlaybackNearlyFinished event in three forms: name only, a payload holding just a
 * navigationToken, or the shared token, offset and attributes payload. The constructor chosen
 * decides which keys appear, since the two payload types write different fields.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

public class PlaybackNearlyFinishedEvent extends AudioPlayerEvent {

  public PlaybackNearlyFinishedEvent() {
    super(NAME);
  }

  public PlaybackNearlyFinishedEvent(String navigationToken) {
    super(NAME, new PlaybackNearlyFinishedEventPayload(navigationToken));
  }

  public PlaybackNearlyFinishedEvent(String token,
                                     long offsetInMilliseconds,
                                     PlaybackAttributes playbackAttributes) {
    super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
  }

  private static final String NAME = "PlaybackNearlyFinished";

  private static class PlaybackNearlyFinishedEventPayload extends Payload {

    private static final String NAVIGATION_TOKEN = "navigationToken";

    private String mNavigationToken;

    public PlaybackNearlyFinishedEventPayload(String navigationToken) {
      mNavigationToken = navigationToken;
    }

    @Override
    public void writeContents(JsonWriter jsonWriter) throws IOException {
      jsonWriter.beginObject();
      // The key is written even for a null token, and Android JsonWriter then emits a JSON null
      // value.
      jsonWriter.name(NAVIGATION_TOKEN).value(mNavigationToken);
      jsonWriter.endObject();
    }

  }
}
