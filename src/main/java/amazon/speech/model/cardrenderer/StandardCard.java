package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>A card with fields like title, descriptive text, etc.</p>
 */
public class StandardCard {
    /**
     * Fields are final but the lists are stored and returned as given, so a caller holding the
     * same list can still change what the card holds and its hash.
     */
    private final String mTitle;
    private final String mSubtitle;
    private final List<String> mDescriptiveTextList;
    private final List<CardAction> mPrimaryActions;
    private final List<CardAction> mSecondaryActions;
    private final List<CardAction> mNBestOptions;
    private final ImageReference mImageReference;
    private final CardAction mImageAction;
    private final String mImageCaption;
    /**
     * Not final, unlike the other fields, though nothing shown here assigns it after construction.
     */
    private boolean mWrapTitle;

    /**
     * <p>Constructs a StandardCard.</p>
     *
     * @param title                  - The title of the card.
     * @param subtitle               - The subtitle of the card.
     * @param descriptiveTextList    - The descriptive text list of the card.
     * @param primaryActions         - The primary actions of the card.
     * @param secondaryActions       - The secondary actions of the card.
     * @param nBestOptions           - The nBestOptions of the card.
     * @param imageReference         - The image reference of the card.
     * @param imageAction            - The image action of the card.
     * @param imageCaption           - The image caption of the card.
     * @param wrapTitle              - The wrap title value of card.
     */
    public StandardCard(final String title, final String subtitle, final List<String> descriptiveTextList,
                final List<CardAction> primaryActions, final List<CardAction> secondaryActions,
                final List<CardAction> nBestOptions, final ImageReference imageReference,
                final CardAction imageAction, final String imageCaption, final boolean wrapTitle) {
            // No argument is checked or copied; any of them may be null, and hashCode and equals
            // skip null fields.
            mTitle = title;
            mSubtitle = subtitle;
            mDescriptiveTextList = descriptiveTextList;
            mPrimaryActions = primaryActions;
            mSecondaryActions = secondaryActions;
            mNBestOptions = nBestOptions;
            mImageReference = imageReference;
            mImageAction = imageAction;
            mImageCaption = imageCaption;
            mWrapTitle = wrapTitle;
    }


    /**
     * <p>Retrieves the title.</p>
     *
     * @return The title.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * <p>Retrieves the subtitle.</p>
     *
     * @return The subtitle.
     */
    public String getSubtitle() { return mSubtitle; }

    /**
     * <p>Retrieves the descriptive text list.</p>
     *
     * @return The descriptive text list.
     */
    public List<String> getDescriptiveTextList() {
        return mDescriptiveTextList;
    }

    /**
     * <p>Retrieves the primary actions.</p>
     *
     * @return The primary actions.
     */
    public List<CardAction> getPrimaryActions() {
        return mPrimaryActions;
    }

    /**
     * <p>Retrieves the secondary actions.</p>
     *
     * @return The secondary actions.
     */
    public List<CardAction> getSecondaryActions() {
        return mSecondaryActions;
    }

    /**
     * <p>Retrieves the nBestOptions.</p>
     *
     * @return The nBestOptions.
     */
    public List<CardAction> getNBestOptions() {
        return mNBestOptions;
    }

    /**
     * <p>Retrieves the image reference.</p>
     *
     * @return The image reference.
     */
    public ImageReference getImageReference() {
        return mImageReference;
    }

    /**
     * <p>Retrieves the image action.</p>
     *
     * @return The image action.
     */
    public CardAction getImageAction() {
        return mImageAction;
    }

    /**
     * <p>Retrieves the image caption.</p>
     *
     * @return The image caption.
     */
    public String getImageCaption() {
        return mImageCaption;
    }

    /**
     * <p>Retrieves the wrap title value.</p>
     *
     * @return The wrap title value.
     */
    public boolean getWrapTitle() {
        return mWrapTitle;
    }

    /**
     * <p>Constructs a StandardCard using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields of the StandardCard.
     * @return The new StandardCard, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in
     *                       the JSONObject.
     */
    public static StandardCard fromJsonObject(JSONObject jsonObject) throws JSONException {
        // A null object gives a null card instead of an exception, so callers must check the
        // result.
        if (null == jsonObject) {
            return null;
        }

        final String title = JSONUtils.getString(jsonObject, "title");
        final String subtitle = JSONUtils.getString(jsonObject, "subtitle");

        final JSONArray descriptiveTextArray =
                JSONUtils.getJSONArray(jsonObject, "descriptiveText");
        // The list is sized to the array up front; a missing "descriptiveText" gives an empty
        // list, never null.
        final List<String> descriptiveTextList =
                new ArrayList<>((descriptiveTextArray == null ? 0 : descriptiveTextArray.length()));
        if (descriptiveTextArray != null) {
            for (int descriptiveTextIndex = 0; descriptiveTextIndex < descriptiveTextArray.length();
                 descriptiveTextIndex++) {
                // getString throws JSONException if an entry cannot be read as a string, and the
                // whole parse fails.
                descriptiveTextList.add(descriptiveTextArray.getString(descriptiveTextIndex));
            }
        }

        // Missing action arrays give empty lists, so a parsed card never holds null lists, though
        // a constructed one may.
        final List<CardAction> primaryActions = new LinkedList<>();
        final JSONArray primaryActionArray = JSONUtils.getJSONArray(jsonObject, "primaryActions");
        if (primaryActionArray != null) {
            for (int i = 0; i < primaryActionArray.length(); i++) {
                // Entries are added as returned, so a null from CardAction.fromJsonObject would
                // sit in the list.
                primaryActions.add(CardAction.fromJsonObject(primaryActionArray.getJSONObject(i)));
            }
        }

        final List<CardAction> secondaryActions = new LinkedList<>();
        final JSONArray secondaryActionArray = JSONUtils.getJSONArray(jsonObject, "secondaryActions");
        if (secondaryActionArray != null) {
            for (int i = 0; i < secondaryActionArray.length(); i++) {
                secondaryActions.add(CardAction.fromJsonObject(secondaryActionArray.getJSONObject(i)));
            }
        }

        final List<CardAction> nBestOptions = new LinkedList<>();
        final JSONArray nBestOptionsArray = JSONUtils.getJSONArray(jsonObject, "nBestOptions");
        if (nBestOptionsArray != null) {
            for (int i = 0; i < nBestOptionsArray.length(); i++) {
                nBestOptions.add(CardAction.fromJsonObject(nBestOptionsArray.getJSONObject(i)));
            }
        }

        // A missing "imageReference" or "imageAction" object is passed on as null and yields null
        // fields.
        final ImageReference imageReference =
                ImageReference.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "imageReference"));
        final CardAction imageAction =
                CardAction.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "imageAction"));
        final String imageCaption = JSONUtils.getString(jsonObject, "imageCaption");
        // "wrapTitle" defaults to true when absent, so only an explicit false turns wrapping off.
        final boolean wrapTitle = JSONUtils.getBoolean(jsonObject, "wrapTitle", true);

        return new StandardCard(title, subtitle, descriptiveTextList, primaryActions,
                                    secondaryActions, nBestOptions, imageReference, imageAction,
                                    imageCaption, wrapTitle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Each non-null field folds in as result * 33 + hash; a null field is skipped rather than
        // counted as 0, so the factor is not applied for it. With only title "a" (97) and
        // wrapTitle true (1231) the result is 97 * 33 + 1231 = 4432.
        int result = 0;
        if (getTitle() != null) {
            result += getTitle().hashCode();
        }
        if (getSubtitle() != null) {
            result = result * 33 + getSubtitle().hashCode();
        }
        if (getDescriptiveTextList() != null) {
            result = result * 33 + getDescriptiveTextList().hashCode();
        }
        if (getPrimaryActions() != null) {
            result = result * 33 + getPrimaryActions().hashCode();
        }
        if (getSecondaryActions() != null) {
            result = result * 33 + getSecondaryActions().hashCode();
        }
        if (getNBestOptions() != null) {
            result = result * 33 + getNBestOptions().hashCode();
        }
        if (getImageReference() != null) {
            result = result * 33 + getImageReference().hashCode();
        }
        if (getImageAction() != null) {
            result = result * 33 + getImageAction().hashCode();
        }
        if (getImageCaption() != null) {
            result = result * 33 + getImageCaption().hashCode();
        }
        // wrapTitle is always mixed in last, so two cards differing only in it hash differently.
        result = result * 33 + Boolean.valueOf(getWrapTitle()).hashCode();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        // instanceof also accepts subclasses, and it rejects null without a separate check.
        if (!(other instanceof StandardCard)) {
            return false;
        }
        final StandardCard otherCard = (StandardCard)other;

        // Lists are cast to Object so the plain two-object overload is used, comparing lists by
        // equals in order.
        return (EqualsHelper.nullCheckEquals(otherCard.getTitle(), getTitle())
                    && EqualsHelper.nullCheckEquals(otherCard.getSubtitle(), getSubtitle())
                    && EqualsHelper.nullCheckEquals((Object) otherCard.getDescriptiveTextList(),
                            (Object) getDescriptiveTextList())
                    && EqualsHelper.nullCheckEquals((Object) otherCard.getPrimaryActions(),
                            (Object) getPrimaryActions())
                    && EqualsHelper.nullCheckEquals((Object) otherCard.getSecondaryActions(),
                            (Object) getSecondaryActions())
                    && EqualsHelper.nullCheckEquals((Object) otherCard.getNBestOptions(),
                            (Object) getNBestOptions())
                    && EqualsHelper.nullCheckEquals(otherCard.getImageReference(), getImageReference())
                    && EqualsHelper.nullCheckEquals(otherCard.getImageAction(), getImageAction())
                    && EqualsHelper.nullCheckEquals(otherCard.getImageCaption(), getImageCaption())
                    && (otherCard.getWrapTitle() == getWrapTitle()));
    }

}
