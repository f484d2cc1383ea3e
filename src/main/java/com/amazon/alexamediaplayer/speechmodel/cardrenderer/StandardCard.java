/*
 * Models a standard card: title, subtitle, lines of descriptive text, three lists of card actions,
 * an optional image with its action and caption, and a title-wrapping flag. fromJsonObject reads
 * each field from a JSON object. It turns arrays into lists and nested objects into ImageReference
 * and CardAction values, then hands everything to the main constructor. Getters return the stored
 * lists themselves, so callers share them with the card. Equality and hashing cover every field,
 * including the wrap flag.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardCard {
    private final String mTitle;
    private final String mSubtitle;

    /**
     * Lines of descriptive text in JSON array order; the deprecated getDescriptiveText exposes
     * only the first line.
     */
    private final List<String> mDescriptiveTextList;
    private final List<CardAction> mPrimaryActions;
    private final List<CardAction> mSecondaryActions;

    private final List<CardAction> mNBestOptions;

    private final ImageReference mImageReference;
    private final CardAction mImageAction;
    private final String mImageCaption;

    /**
     * Unlike the other fields it is not final, but no method here changes it after construction.
     */
    private boolean mWrapTitle;

    /**
     * Stores every argument as given, with no copying and no null checks. A list passed in stays
     * shared with the caller, and any reference argument may be null.
     */
    public StandardCard(String title,
                        String subtitle,
                        List<String> descriptiveTextList,
                        List<CardAction> primaryActions,
                        List<CardAction> secondaryActions,
                        List<CardAction> nBestOptions,
                        ImageReference imageReference,
                        CardAction imageAction,
                        String imageCaption,
                        boolean wrapTitle) {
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

    @Deprecated
    public StandardCard(String title,
                        String subtitle,
                        String descriptiveText,
                        List<CardAction> primaryActions,
                        List<CardAction> secondaryActions,
                        List<CardAction> nBestOptions,
                        ImageReference imageReference,
                        CardAction imageAction,
                        String imageCaption,
                        boolean wrapTitle) {
        // Wraps the single string with Arrays.asList, giving a fixed-size one-element list. A null
        // descriptiveText becomes a list holding one null, not a null list.
        this(title,
                subtitle,
                Arrays.asList(descriptiveText),
                primaryActions,
                secondaryActions,
                nBestOptions,
                imageReference,
                imageAction,
                imageCaption,
                wrapTitle);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    @Deprecated
    public String getDescriptiveText() {
        // Returns the first line, or null when the list is null or empty. Example: ["Sunny", "High
        // 70"] yields "Sunny".
        String descriptiveText = null;
        if (mDescriptiveTextList != null && mDescriptiveTextList.size() > 0) {
            descriptiveText = mDescriptiveTextList.get(0);
        }
        return descriptiveText;
    }

    public List<String> getDescriptiveTextList() {
        return mDescriptiveTextList;
    }

    public List<CardAction> getPrimaryActions() {
        return mPrimaryActions;
    }

    public List<CardAction> getSecondaryActions() {
        return mSecondaryActions;
    }

    public List<CardAction> getNBestOptions() {
        return mNBestOptions;
    }

    public ImageReference getImageReference() {
        return mImageReference;
    }

    public CardAction getImageAction() {
        return mImageAction;
    }

    public String getImageCaption() {
        return mImageCaption;
    }

    public boolean getWrapTitle() {
        return mWrapTitle;
    }

    // Standard Card fields:
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";
    private static final String DESCRIPTIVE_TEXT = "descriptiveText";
    private static final String PRIMARY_ACTIONS = "primaryActions";
    private static final String SECONDARY_ACTIONS = "secondaryActions";
    private static final String N_BEST_OPTIONS = "nBestOptions";
    private static final String IMAGE_REFERENCE = "imageReference";
    private static final String IMAGE_ACTION = "imageAction";
    private static final String IMAGE_CAPTION = "imageCaption";
    private static final String WRAP_TITLE = "wrapTitle";

    /**
     * Returns null for a null object. Whenever an array lookup gives null, the matching list is
     * left empty rather than null. An action array element that is not a JSON object makes
     * getJSONObject throw JSONException, which fails the whole parse.
     */
    public static StandardCard fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        } else {
            String title = JSONUtils.getString(object, TITLE);
            String subtitle = JSONUtils.getString(object, SUBTITLE);

            JSONArray descriptiveTextArray = JSONUtils.getJSONArray(object, DESCRIPTIVE_TEXT);
            // Sized to the array length up front, or 0 when the array is absent. Descriptive text
            // uses ArrayList while the action lists use LinkedList; this does not change equals or
            // hashCode, since List defines both by content and order.
            List<String> descriptiveTextList = new ArrayList<>(descriptiveTextArray == null ? 0 : descriptiveTextArray.length());
            if (descriptiveTextArray != null) {
                for (int x=0; x < descriptiveTextArray.length(); x++){
                    descriptiveTextList.add(descriptiveTextArray.getString(x));
                }
            }

            List<CardAction> primaryActions = new LinkedList<>();
            JSONArray primaryActionsArray = JSONUtils.getJSONArray(object, PRIMARY_ACTIONS);
            if (primaryActionsArray != null) {
                for (int x=0; x < primaryActionsArray.length(); x++){
                    primaryActions.add(CardAction.fromJsonObject(primaryActionsArray.getJSONObject(x)));
                }
            }

            List<CardAction> secondaryActions = new LinkedList<>();
            JSONArray secondaryActionsArray = JSONUtils.getJSONArray(object, SECONDARY_ACTIONS);
            if (secondaryActionsArray != null) {
                for (int x=0; x < secondaryActionsArray.length(); x++){
                    secondaryActions.add(CardAction.fromJsonObject(secondaryActionsArray.getJSONObject(x)));
                }
            }

            List<CardAction> nBestOptions = new LinkedList<>();
            JSONArray nBestOptionsArray = JSONUtils.getJSONArray(object, N_BEST_OPTIONS);
            if (nBestOptionsArray != null) {
                for (int x=0; x < nBestOptionsArray.length(); x++){
                    nBestOptions.add(CardAction.fromJsonObject(nBestOptionsArray.getJSONObject(x)));
                }
            }

            ImageReference imageReference = ImageReference.fromJsonObject(JSONUtils.getJSONObject(object, IMAGE_REFERENCE));
            CardAction imageAction = CardAction.fromJsonObject(JSONUtils.getJSONObject(object, IMAGE_ACTION));
            String imageCaption = JSONUtils.getString(object, IMAGE_CAPTION);

            // True is supplied as the default value, so titles wrap unless the JSON sets wrapTitle
            // otherwise.
            boolean wrapTitle = JSONUtils.getBoolean(object, WRAP_TITLE, true);

            return new StandardCard(title, subtitle, descriptiveTextList, primaryActions, secondaryActions, nBestOptions,
                    imageReference, imageAction, imageCaption, wrapTitle);
        }
    }

    @Override
    public int hashCode() {
        // Each non-null field multiplies the running value by 33 and adds its own hash. Null
        // fields are skipped, not counted as zero, and the int wraps on overflow. List hashes come
        // from List.hashCode, so they depend on element order.
        int returnValue = 0;
        if(getTitle() != null) {
            returnValue += getTitle().hashCode();
        }
        if(getSubtitle() != null){
            returnValue = 33 * returnValue + getSubtitle().hashCode();
        }
        if(getDescriptiveTextList() != null){
            returnValue = 33 * returnValue + getDescriptiveTextList().hashCode();
        }
        if(getPrimaryActions() != null){
            returnValue = 33 * returnValue + getPrimaryActions().hashCode();
        }
        if(getSecondaryActions() != null){
            returnValue = 33 * returnValue + getSecondaryActions().hashCode();
        }
        if(getNBestOptions() != null){
            returnValue = 33 * returnValue + getNBestOptions().hashCode();
        }
        if(getImageReference() != null){
            returnValue = 33 * returnValue + getImageReference().hashCode();
        }
        if(getImageAction() != null){
            returnValue = 33 * returnValue + getImageAction().hashCode();
        }
        if(getImageCaption() != null){
            returnValue = 33 * returnValue + getImageCaption().hashCode();
        }
        // Always folded in, because the flag is a primitive. A card with every other field null
        // hashes to 33*0 + Boolean.TRUE.hashCode() = 1231 when wrapTitle is true, and 1237 when it
        // is false.
        returnValue = 33 * returnValue + Boolean.valueOf(getWrapTitle()).hashCode();
        return returnValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StandardCard)) {
            return false;
        }
        StandardCard that = (StandardCard) other;
        boolean equals;
        // Compares field by field, and the && chain stops calling the helper once any field
        // differs. The instanceof check also admits subclass instances.
        equals = EqualsHelper.nullCheckEquals(that.getTitle(), getTitle());
        equals = equals && EqualsHelper.nullCheckEquals(that.getSubtitle(), getSubtitle());
        equals = equals && EqualsHelper.nullCheckEquals((Object) that.getDescriptiveTextList(), (Object) getDescriptiveTextList());
        equals = equals && EqualsHelper.nullCheckEquals((Object) that.getPrimaryActions(), (Object) getPrimaryActions());
        equals = equals && EqualsHelper.nullCheckEquals((Object) that.getSecondaryActions(), (Object) getSecondaryActions());
        equals = equals && EqualsHelper.nullCheckEquals((Object) that.getNBestOptions(), (Object) getNBestOptions());
        equals = equals && EqualsHelper.nullCheckEquals(that.getImageReference(), getImageReference());
        equals = equals && EqualsHelper.nullCheckEquals(that.getImageAction(), getImageAction());
        equals = equals && EqualsHelper.nullCheckEquals(that.getImageCaption(), getImageCaption());
        equals = equals && that.getWrapTitle() == getWrapTitle();
        return equals;
    }
}
