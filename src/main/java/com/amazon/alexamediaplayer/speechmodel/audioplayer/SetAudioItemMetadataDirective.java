/*
 * Turns a SetAudioItemMetadata payload into a directive that keeps the raw payload string and a
 * MetaData holder. fromJson looks up the metadata object and, when the lookup gives one, builds
 * its info text, main art and provider through each type's own fromJsonObject. The directive only
 * holds the result, and nothing is parsed after construction.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.InfoText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the metadata (texts, art and provider) of the audio item that plays, for the media session
 * and the now playing screen.
 */
public class SetAudioItemMetadataDirective extends Directive {
    public static final String NAMESPACE = "AudioPlayer.Presentation";
    public static final String NAME = "SetAudioItemMetadata";
    private static final String METADATA = "metadata";
    private static final String INFO_TEXT = "infoText";
    private static final String MAIN_ART = "mainArt";
    private static final String PROVIDER = "provider";

    /**
     * Null when the payload had no metadata object. Otherwise it holds whatever parts could be
     * read.
     */
    private final MetaData metadata;

    public SetAudioItemMetadataDirective(String payload, MetaData metadata) {
        super(NAMESPACE, NAME, payload);
        this.metadata = metadata;
    }

    /**
     * @return the metadata, or null when the payload has none
     */
    public MetaData getMetadata() {
        return metadata;
    }

    public static SetAudioItemMetadataDirective fromJson(String payload) throws JSONException {
        // The payload must be a JSON object. new JSONObject throws JSONException otherwise, so a
        // malformed payload yields no directive.
        JSONObject metadataJson = JSONUtils.getJSONObject(new JSONObject(payload), METADATA);
        MetaData metadata = null;
        // When the lookup gives null, the directive is still built and getMetadata returns null.
        if (metadataJson != null) {
            // ArtInfo and ProviderInfo each return null for a null object. A missing mainArt or
            // provider therefore leaves only that part null while the others are still read.
            metadata = new MetaData(InfoText.fromJsonObject(JSONUtils.getJSONObject(metadataJson, INFO_TEXT)),
                    ArtInfo.fromJsonObject(JSONUtils.getJSONObject(metadataJson, MAIN_ART)),
                    ProviderInfo.fromJsonObject(JSONUtils.getJSONObject(metadataJson, PROVIDER)));
        }
        // The original payload string is passed to the Directive base unchanged, not rebuilt from
        // the parsed metadata.
        return new SetAudioItemMetadataDirective(payload, metadata);
    }

    /**
     * The metadata of an audio item; any part may be null.
     */
    public static class MetaData {
        private final InfoText infoText;
        private final ArtInfo mainArt;
        private final ProviderInfo provider;

        public MetaData(InfoText infoText, ArtInfo mainArt, ProviderInfo provider) {
            this.infoText = infoText;
            this.mainArt = mainArt;
            this.provider = provider;
        }

        public InfoText getInfoText() {
            return infoText;
        }

        public ArtInfo getMainArt() {
            return mainArt;
        }

        public ProviderInfo getProvider() {
            return provider;
        }
    }
}
