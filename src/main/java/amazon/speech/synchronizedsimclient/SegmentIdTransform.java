package amazon.speech.synchronizedsimclient;

/**
 * Util for transforming segment id.
 */
public class SegmentIdTransform {
  /**
   * Wraps a string passed in with characters required for receiving service.
   * @param original incoming segment id.
   *
   * @return Formatted segment id.
   */
  public static String wrap(String original) {
    // A null original yields "{segmentId:null}" through string concatenation.
    return "{segmentId:" + original + "}";
  }
}
