/*
 * Base for media player directives that carry a sequence token and an ordered list of media items;
 * the name and payload also go to MediaPlayerDirective, while the name is kept here too and
 * returned by getName.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link SequenceDirective} is the base class for all sequence directives
 */
public abstract class SequenceDirective extends MediaPlayerDirective {

    private static final String MEDIA_ITEMS = "mediaItems";

    private String mName;
    private final String mSequenceToken;
    private final List<MediaPlayerItem> mItems;

    public SequenceDirective(String name, String payload, String sequenceToken, MediaPlayerItem[] items) {
        super(name, payload);
        mName = name;
        mSequenceToken = sequenceToken;
        mItems = Arrays.asList(items);
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getSequenceToken() {
        return mSequenceToken;
    }

    public List<MediaPlayerItem> getMediaItems() {
        return mItems;
    }

    /**
     * Reads the mediaItems array of a directive payload and parses each element with
     * MediaPlayerItem.fromJson into the same index, so item order follows the JSON.
     */
    static MediaPlayerItem[] getMediaItemsFromJson(JSONObject jsonPayloadObj) throws JSONException {
        JSONArray mediaItemJsonArray = JSONUtils.getJSONArray(jsonPayloadObj, MEDIA_ITEMS);
        MediaPlayerItem[] items = new MediaPlayerItem[mediaItemJsonArray.length()];
        for (int i = 0; i < mediaItemJsonArray.length(); i++) {
            items[i] = MediaPlayerItem.fromJson(mediaItemJsonArray.getJSONObject(i));
        }
        return items;
    }
}
