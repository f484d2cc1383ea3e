package com.amazon.libretto.common;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;

import java.util.Objects;

public class PlayerInfoComparison {

    /**
     * Two directives match when media id, info text and template type all match; lyrics are left
     * to the three-argument overload.
     */
    public static boolean equals(PlayerInfoDirective info1, PlayerInfoDirective info2) {

        // Two nulls are equal; one null and one non-null are not.
        if (info2 == null || info1 == null) {
          return info1 == info2;
        }

        // Info text is part of the match, so a text change alone counts as a new template.
        return Objects.equals(info1.getMediaId(), info2.getMediaId())
            && Objects.equals(info1.getInfoText(), info2.getInfoText())
            && areSameTemplateTypes(info1.getTemplate(), info2.getTemplate());
    }

    public static boolean equals(PlayerInfoDirective info1, PlayerInfoDirective info2, boolean isMusic) {
        if(!isMusic) {
            return equals(info1, info2);
        }
        return equals(info1, info2) && Objects.equals(info1.getLyrics(), info2.getLyrics());
    }

    /**
     * A null template on either side counts as different, so two directives that both lack a
     * template never compare equal.
     */
    private static boolean areSameTemplateTypes(Template t1, Template t2) {
        return t1 != null && t2 != null && Objects.equals(t1.getTemplateType(), t2.getTemplateType());
    }

  /**
   * Helper method to check if 2 strings are same. This handles cases where both the strings
   * are null or empty. This is particularly useful when comparing media ids.
   * @return
   *  Returns true if
   *        (1) both strings are null,
   *        (2) both are empty
   *        (3) both are same.
   *  Returns false otherwise
   */
  public static boolean areSameMedia(String media1, String media2) {
    return TextUtils.equals(media1, media2);
  }
}
