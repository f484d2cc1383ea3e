/*
 * Parses an AppendSequence payload into the sequence token, a page of media items and the tokens
 * of the pages before and after it, keeping the raw payload too. Items come from
 * getMediaItemsFromJson, which the SequenceDirective parent provides.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the items of the next page of a stored sequence.
 */
public class AppendSequenceDirective extends SequenceDirective {
    public static final String NAME = "AppendSequence";
    private static final String SEQUENCE_TOKEN = "sequenceToken";
    private static final String PREV_PAGE_TOKEN = "prevPageToken";
    private static final String NEXT_PAGE_TOKEN = "nextPageToken";

    /**
     * Tokens of the neighbouring pages, as read from prevPageToken and nextPageToken.
     */
    private final String mPrevPageToken;
    private final String mNextPageToken;

    public AppendSequenceDirective(String payload, String sequenceToken, MediaPlayerItem[] items,
                                   String prevPageToken, String nextPageToken) {
        // The sequence token and items are handed to SequenceDirective. Only the two page tokens
        // are stored here.
        super(NAME, payload, sequenceToken, items);
        mPrevPageToken = prevPageToken;
        mNextPageToken = nextPageToken;
    }

    public String getPrevPageToken() {
        return mPrevPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public static AppendSequenceDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for a payload that is not a JSON object.
        JSONObject json = new JSONObject(payload);
        return new AppendSequenceDirective(payload, JSONUtils.getString(json, SEQUENCE_TOKEN),
                getMediaItemsFromJson(json), JSONUtils.getString(json, PREV_PAGE_TOKEN),
                JSONUtils.getString(json, NEXT_PAGE_TOKEN));
    }
}
