/*
 * Parses a Speak directive JSON string into an immutable object, and keeps the raw string as its
 * payload. fromJson picks one of two layouts: a "url" key means v1, anything else is read as v0.
 * v1 maps format, ssml, token and url onto the same fields that v0 fills from audioFormat,
 * textContent, contentToken and audioContent. The caption decides the constructor: a plain string
 * fills mCaption, and a nested object with content and type fills mComplexCaption, leaving the
 * other field null. Both layouts turn the playBehavior text into the enum, with REPLACE_ALL as the
 * fallback.
 */
package amazon.speech.model.speechsynthesizer;

import amazon.speech.model.utils.JSONUtils;
import amazon.speech.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Speak Directive is sent by the Cloud to alert the device to play a TTS stream.
 */
public class SpeakInternalDirective extends SpeechSynthesizerDirective {

  private static final String TAG = SpeakInternalDirective.class.getSimpleName();
  /**
   * Used whenever the playBehavior text does not name an enum constant, including the empty string
   * that both parsers supply when the key is absent.
   */
  private static final PlayBehavior DEFAULT_PLAY_BEHAVIOR = PlayBehavior.REPLACE_ALL;

  private final String mAudioContent;
  private final String mAudioFormat;
  private final String mCaption;
  /**
   * Only the v1 nested-caption path sets this; mCaption is then null, and the reverse holds for
   * the other constructor.
   */
  private final Caption mComplexCaption;
  private final PlayBehavior mPlayBehavior;

  private final String mTextContent;
  private final String mContentToken;
  /**
   * Holds the analyzers array as JSON text, or null when the key is missing or JSON null.
   */
  private final String mAnalyzerStates;

  private SpeakInternalDirective(final String payload,
                                 final String audioContent,
                                 final String audioFormat,
                                 final String textContent,
                                 final String contentToken,
                                 final String playBehavior,
                                 final String caption,
                                 final String analyzerStates) {
    super("Speak", payload);
    mAudioContent = audioContent;
    mAudioFormat = audioFormat;
    mTextContent = textContent;
    mContentToken = contentToken;
    mPlayBehavior = getPlayBehavior(playBehavior);
    mCaption = caption;
    mComplexCaption = null;
    mAnalyzerStates = analyzerStates;
  }

  private SpeakInternalDirective(final String payload,
                                 final String audioContent,
                                 final String audioFormat,
                                 final String textContent,
                                 final String contentToken,
                                 final String playBehavior,
                                 final String captionContent,
                                 final String captionType,
                                 final String analyzerStates) {
    super("Speak", payload);
    mAudioContent = audioContent;
    mAudioFormat = audioFormat;
    mTextContent = textContent;
    mContentToken = contentToken;
    mPlayBehavior = getPlayBehavior(playBehavior);
    mCaption = null;
    mComplexCaption = new Caption(captionContent, captionType);
    mAnalyzerStates = analyzerStates;
  }

  /**
   * Matching ignores case because of the upper-casing, so "enqueue" gives ENQUEUE, and "" or
   * "loud" falls back to REPLACE_ALL. A null argument would throw NullPointerException here, but
   * the two parsers pass "" instead of null.
   */
  private static PlayBehavior getPlayBehavior(final String playBehavior) {
    try {
      return PlayBehavior.valueOf(playBehavior.toUpperCase());
    } catch (IllegalArgumentException e) {
      return DEFAULT_PLAY_BEHAVIOR;
    }
  }

  /**
   * The string is parsed once in isV1 and again in the chosen parser, so malformed JSON surfaces
   * as a JSONException from isV1.
   */
  public static SpeakInternalDirective fromJson(final String jsonString)
      throws JSONException {

    if (jsonString == null) {
      throw new NullPointerException("jsonString cannot be null");
    }
    if (isV1(jsonString)) {
      Log.i(TAG, "Identified directive payload as v1.X");
      return fromJsonSpeakV1(jsonString);
    }
    Log.i(TAG, "Identified directive payload as v0.X");
    return fromJsonSpeakV0(jsonString);
  }

  /**
   * Only the presence of the key counts, so a "url" whose value is JSON null still selects v1.
   */
  static boolean isV1(final String jsonString) throws JSONException {
    final JSONObject directiveObject = new JSONObject(jsonString);
    return directiveObject.has("url");
  }

  private static SpeakInternalDirective fromJsonSpeakV0(final String jsonString) throws JSONException {

    final JSONObject directiveObject = new JSONObject(jsonString);
    final String audioContent = JSONUtils.getString(directiveObject, "audioContent");
    final String audioFormat = JSONUtils.getString(directiveObject, "audioFormat");

    // Unlike audioContent and audioFormat, which default to null, these optional v0 fields default
    // to the empty string.
    final String playBehavior = JSONUtils.getString(directiveObject, "playBehavior", "");
    final String textContent = JSONUtils.getString(directiveObject, "textContent", "");
    final String contentToken = JSONUtils.getString(directiveObject, "contentToken", "");

    final String caption = JSONUtils.getString(directiveObject, "caption", "");
    final JSONArray analyzers = JSONUtils.getJSONArray(directiveObject, "analyzers");
    final String analyzerStates = analyzers != null ? analyzers.toString() : null;

    return new SpeakInternalDirective(jsonString, audioContent, audioFormat, textContent,
        contentToken, playBehavior, caption, analyzerStates);
  }

  private static SpeakInternalDirective fromJsonSpeakV1(final String jsonString) throws JSONException {

    final JSONObject directiveObject = new JSONObject(jsonString);
    final String audioFormat = JSONUtils.getString(directiveObject, "format");
    final String playBehavior = JSONUtils.getString(directiveObject, "playBehavior", "");
    // In v1, ssml and token default to null when missing, not to "" as in v0.
    final String textContent = JSONUtils.getString(directiveObject, "ssml");
    final String contentToken = JSONUtils.getString(directiveObject, "token");
    final String audioContent = JSONUtils.getString(directiveObject, "url");
    final JSONArray analyzers = JSONUtils.getJSONArray(directiveObject, "analyzers");
    final String analyzerStates = analyzers != null ? analyzers.toString() : null;

    // If the caption text parses as a JSON object, such as {"content":"Hi","type":"T"}, then "Hi"
    // and "T" go into a Caption. Otherwise the string, or null when absent, stays a plain caption.
    String caption = JSONUtils.getString(directiveObject, "caption");
    if (isJsonObject(caption)) {
      final JSONObject captionJson = new JSONObject(caption);
      caption = JSONUtils.getString(captionJson, "content");
      final String type = JSONUtils.getString(captionJson, "type");

      return new SpeakInternalDirective(jsonString, audioContent, audioFormat, textContent,
          contentToken, playBehavior, caption, type, analyzerStates);
    }

    return new SpeakInternalDirective(jsonString, audioContent, audioFormat, textContent,
        contentToken, playBehavior, caption, analyzerStates);
  }

  /**
   * Returns false for null or for any text that JSONObject cannot parse; it only chooses the
   * caption form, so no parse error escapes from here.
   */
  private static boolean isJsonObject(final String captionString) {
    if (captionString == null) {
      return false;
    }

    try {
      new JSONObject(captionString);
    } catch (JSONException e) {
      return false;
    }

    return true;
  }

  public enum PlayBehavior {
    REPLACE_ALL, ENQUEUE, REPLACE_ENQUEUED,
  }

  /**
   * As an inner class, a Caption needs an enclosing directive, which the second constructor
   * supplies when it creates one.
   */
  public class Caption {

    private final String mContent;
    private final String mType;

    private Caption(final String content, final String type) {
      mContent = content;
      mType = type;
    }
  }
}
