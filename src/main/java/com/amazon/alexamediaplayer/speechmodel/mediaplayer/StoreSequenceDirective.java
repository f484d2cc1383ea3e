/*
 * Parses a StoreSequence payload into a sequence directive that also carries a page token and a
 * normalization level. fromJson parses the JSON once and reads the sequence and page tokens as
 * strings. The superclass helper getMediaItemsFromJson builds the items, and the level text is
 * mapped onto the enum. The raw payload goes to the superclass along with NAME, so the directive
 * keeps its original text.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.shared.SupportsNormalizationLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives a sequence of items to play, from the first page on, with the loudness to play them at.
 */
public class StoreSequenceDirective extends SequenceDirective implements SupportsNormalizationLevel {
    public static final String NAME = "StoreSequence";
    private static final String SEQUENCE_TOKEN = "sequenceToken";
    private static final String PAGE_TOKEN = "pageToken";
    private static final String NORMALIZATION_LEVEL = "normalizationLevel";

    private final String mPageToken;
    private final NormalizationLevel mNormalizationLevel;

    public StoreSequenceDirective(String payload, String sequenceToken, MediaPlayerItem[] items, String pageToken,
                                  NormalizationLevel normalizationLevel) {
        super(NAME, payload, sequenceToken, items);
        mPageToken = pageToken;
        mNormalizationLevel = normalizationLevel;
    }

    public String getPageToken() {
        return mPageToken;
    }

    @Override
    public NormalizationLevel getNormalizationLevel() {
        return mNormalizationLevel;
    }

    public static StoreSequenceDirective fromJson(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        String level = JSONUtils.getString(json, NORMALIZATION_LEVEL);
        // The check is an exact, case-sensitive name match, so "LOW" gives LOW while "low" or an
        // unknown word gives ABSENT instead of making valueOf throw; a null level also fails the
        // check, since equals(null) is false.
        NormalizationLevel normalizationLevel = NormalizationLevel.isValidNormalizationLevel(level)
                ? NormalizationLevel.valueOf(level) : NormalizationLevel.ABSENT;
        return new StoreSequenceDirective(payload, JSONUtils.getString(json, SEQUENCE_TOKEN),
                getMediaItemsFromJson(json), JSONUtils.getString(json, PAGE_TOKEN), normalizationLevel);
    }
}
