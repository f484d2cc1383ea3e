package com.amazon.libretto.common;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.PlayerInfoBlob;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;

import org.json.JSONException;

/**
 * PlayerInfoBlobParser parses the JSON string of a PlayerInfoBlob into a PlayerInfoDirective
 * and keeps the last parsed result.
 */
public class PlayerInfoBlobParser {

  /**
   * Shared by all callers; it is written under the class lock, but the getter does not take it.
   */
  private static PlayerInfoDirective mDirective;

  /**
   * Parse a PlayerInfoBlob into a PlayerInfoDirective
   * @param blob PlayerInfoBlob to parse
   */
  public static synchronized void parse(final PlayerInfoBlob blob) {
    final String playerInfoBlobString = blob.getPlayerInfoJSONString();
    try {
      //convert to JSON and wrap JSON with PlayerInfoDirective type
      mDirective = PlayerInfoDirective.fromJson(playerInfoBlobString);
    } catch (JSONException e) {
      // The earlier directive stays in place when parsing fails.
      throw new IllegalArgumentException("Invalid JSON ", e);
    }
  }

  /**
   *
   * @return the PlayerInfoDirective from the last parsed PlayerInfoBlob
   */
  public static PlayerInfoDirective getLastParsedPlayerInfo() {
    return mDirective;
  }
}
