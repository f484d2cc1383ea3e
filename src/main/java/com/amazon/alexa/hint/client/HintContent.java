package com.amazon.alexa.hint.client;

/**
 * Container for Hint Content.
 *
 * Hint Content includes description, caption, and AVT title for hint.
 */
public class HintContent {

    /**
     * Caption of hint
     */
    private String mCaption;
    /**
     * Description of hint
     */

    private String mDescription;
    /**
     * Title of hint.
     */

    private String mAvtTitle;
    /**
     * Hint text, unique to this content.
     */

    private String mHintText;

    /**
     * Constructor used by service
     *
     * @param caption     Caption for hint
     * @param description Description of hint
     * @param avtTitle    AVT title of hint
     * @param hintText    hint text for the hint
     */
    HintContent(final String caption, final String description, final String avtTitle, final String hintText) {
        this.mCaption = caption;
        this.mDescription = description;
        this.mAvtTitle = avtTitle;
        this.mHintText = hintText;
    }

    /**
     * return caption as a short description for now
     * TODO return a full description
     *
     * @return String description
     */
    @Deprecated
    public String getBody() {
        // Returns the caption, not a separate description.
        return this.getCaption();
    }

    /**
     * Gets the caption of this hint
     * @return Caption of this hint
     */
    public String getCaption() {
        return mCaption;
    }
}
