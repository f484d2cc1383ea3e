package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

/**
 * The ordinal order fixes each constant's swigValue: NONE is 0 and each following constant is one
 * higher. Reordering or inserting a constant changes the ints exchanged with native code.
 */
public enum ErrorType {
  /**
   * No error.
   */
  NONE,
  /**
   * Other unknown media error.
   */
  MEDIA_ERROR_UNKNOWN,
  /**
   * Invalid request.
   */
  MEDIA_ERROR_INVALID_REQUEST,
  /**
   * Service unavailable.
   */
  MEDIA_ERROR_SERVICE_UNAVAILABLE,
  /**
   * Internal error from the service.
   */
  MEDIA_ERROR_INTERNAL_SERVER_ERROR,
  /**
   * Internal Device Error, client side error.
   */
  MEDIA_ERROR_INTERNAL_DEVICE_ERROR,
  /**
   * HTTP bad request.
   */
  MEDIA_ERROR_HTTP_BAD_REQUEST,
  /**
   * Not authenticated.
   */
  MEDIA_ERROR_HTTP_UNAUTHORIZED,
  /**
   * Forbidden.
   */
  MEDIA_ERROR_HTTP_FORBIDDEN,
  /**
   * Content not found.
   */
  MEDIA_ERROR_HTTP_NOT_FOUND,
  /**
   * Conflict.
   */
  MEDIA_ERROR_HTTP_CONFLICT,
  /**
   * Range not valid.
   */
  MEDIA_ERROR_HTTP_INVALID_RANGE,
  /**
   * Too many requests.
   */
  MEDIA_ERROR_HTTP_TOO_MANY_REQUESTS,
  /**
   * Bad gateway error.
   */
  MEDIA_ERROR_HTTP_BAD_GATEWAY,
  /**
   * HTTP service unavailable.
   */
  MEDIA_ERROR_HTTP_SERVICE_UNAVAILABLE,
  /**
   * Gateway timeout error.
   */
  MEDIA_ERROR_HTTP_GATEWAY_TIMEOUT,
  /**
   * Request timed out.
   */
  MEDIA_ERROR_TIMED_OUT,
  /**
   * a URL was malformed.
   */
  MEDIA_ERROR_URL_MALFORMED,
  /**
   * Hostname could not be resolved.
   */
  MEDIA_ERROR_COULD_NOT_RESOLVE_HOST,
  /**
   * Could not connect to host.
   */
  MEDIA_ERROR_COULD_NOT_CONNECT,
  /**
   * The stream is not seekable.
   */
  MEDIA_ERROR_NOT_SEEKABLE,
  /**
   * Content not supported.
   */
  MEDIA_ERROR_UNSUPPORTED,
  /**
   * Possibly text.
   */
  MEDIA_ERROR_POSSIBLY_TEXT,
  /**
   * I/O error has occurred.
   */
  MEDIA_ERROR_IO,
  /**
   * Invalid command.
   */
  MEDIA_ERROR_INVALID_COMMAND,
  /**
   * Playlist error.
   */
  MEDIA_ERROR_PLAYLIST_ERROR,
  /**
   * Decryption flow error.
   */
  MEDIA_ERROR_DECRYPTION_FLOW;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Fast path: index directly when values are dense from 0. Otherwise scan every constant.
   */
  public static ErrorType swigToEnum(int swigValue) {
    ErrorType[] swigValues = ErrorType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ErrorType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ErrorType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ErrorType() {
    // Assigns the next sequential value. It relies on SwigNext.next, which is shared across
    // constant initialization.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ErrorType(int swigValue) {
    this.swigValue = swigValue;
    // Explicit values reset the counter, so later implicit constants continue from this one plus
    // 1.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ErrorType(ErrorType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Held in a nested class because an enum constructor cannot touch the enum's own static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
