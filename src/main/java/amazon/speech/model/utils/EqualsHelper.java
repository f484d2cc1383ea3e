package amazon.speech.model.utils;

import java.util.List;

import org.json.JSONObject;

/**
 * Helper class.
 */
public class EqualsHelper {
  /**
   * Null-safe equality: two nulls are equal, one null is not, otherwise defers to a.equals(b).
   */
  public static <T> boolean nullCheckEquals(final T a, final T b) {
    if (a == null && b == null) {
      return true;
    } else if (a == null || b == null) {
      return false;
    } else {
      return a.equals(b);
    }
  }

  /**
   * Compares serialized text, so the same keys in a different serialized order may compare
   * unequal.
   */
  public static boolean jsonObjectEquals(final JSONObject place1, final JSONObject place2) {
    if (place1 == null && place2 == null) {
      // When both json object null
      return true;
    } else if (place1 == null || place2 == null) {
      // Either one json object is null
      return false;
    } else {
      // Both json objects are not null
      return place1.toString().equals(place2.toString());
    }
  }


  /**
   * Compares the lists' toString output, so equality relies on element order and each JSONObject's
   * serialization.
   */
  public static boolean nullCheckEquals(final List<JSONObject> place1, final List<JSONObject> place2) {
    if (place1 == null && place2 == null) {
      // When both lists are null
      return true;
    } else if (place1 == null || place2 == null) {
      // Either one list is null
      return false;
    } else {
      // Both lists are not null
      return place1.toString().equals(place2.toString());
    }
  }
}
