package com.amazon.alexa.hint.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A "Hint" object which is paired with a capability and may also be paired with media content.
 * For example, a "Hint" might have the message "What’s out latest show on HBO?" and the
 * associated capability could be "play video" with "MGM_Content_Overlord" as the media content.
 */
public class Hint {

    private String mId;

    private Map<String, HintContent> mLocalizedContent;

    private String mCapabilityId;

    /**
     * Constructor used to set Hint from deserializer.
     *
     * @param id id identified of a hint, which is used to identify hint when user selects
     * @param localizedContent HintContent contains caption, description and AVT title
     * @param capabilityId the name of the capability associated
     */
    Hint(final String id, final Map<String, HintContent> localizedContent, final String capabilityId) {
        if (id == null || localizedContent == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        this.mId = id;
        // Keys are stored in lower case, so lookup ignores case. Two keys that differ only in case
        // collapse into one, and the later one wins.
        this.mLocalizedContent = new HashMap<>(localizedContent.size());
        for (String locale : localizedContent.keySet()) {
            mLocalizedContent.put(locale.toLowerCase(), localizedContent.get(locale));
        }

        this.mCapabilityId = capabilityId;
    }

    /**
     * Gets content associated with this hint.
     * @param locale locale of intended content
     * @return {@link HintContent} associated with the provided locale
     */
    public HintContent getHintContent(Locale locale) {
        if (locale == null) {
            return null;
        }

        // Matches the locale's toString form in lower case, e.g. Locale.US gives "en_us"; a key
        // written "en-US" would not match.
        return this.mLocalizedContent.get(locale.toString().toLowerCase());
    }
}
