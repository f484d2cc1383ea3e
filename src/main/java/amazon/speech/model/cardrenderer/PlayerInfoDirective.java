/*
 * Turns the JSON payload of a PlayerInfo card renderer directive into a model object. fromJson
 * reads each top-level key and parses nested blocks with the matching type's fromJsonObject. It
 * picks a concrete template and transport layout from their type strings, and reads lyrics only
 * for some layouts. The results go into a Builder, and build() passes the builder to the
 * constructor, which copies every field across. The raw payload string and the name "PlayerInfo"
 * go to the CardRendererDirective parent.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps Card Renderer PlayerInfo Directive
 *
 */
public class PlayerInfoDirective extends CardRendererDirective {

    /**
     * Log tag, used only when a playbackSource string is rejected.
     */
    private static final String TAG = PlayerInfoDirective.class.getSimpleName();

    private final InfoText mInfoText;
    private final ArtSource mMiniArt;
    private final Progress mProgress;
    private final Provider mProvider;
    private final Template mTemplate;
    private final TransportLayout mTransportLayout;

    private final ArrayList<UpNextItem> mUpNextItems;
    private final DisplayBehavior mDisplayBehavior;
    private PlaybackSource mPlaybackSource;

    private final String mQueueId;
    private final String mMediaId;

    private final PlayerState mPlayerState;

    private final Volume mVolume;

    private final InfoText mMiniInfoText;

    private final LyricsInfo mLyricsInfo;

    /**
     * Fields are assigned by reference. In particular, the up-next list is the same object the
     * builder held, so changes to that list after build() show through in this directive.
     */
    public PlayerInfoDirective(Builder builder) {
        super("PlayerInfo", builder.mPayload);
        mMiniInfoText = builder.mMiniInfoText;
        mDisplayBehavior = builder.mDisplayBehavior;
        mProgress = builder.mProgress;
        mTemplate = builder.mTemplate;
        mPlaybackSource = builder.mPlaybackSource;
        mLyricsInfo = builder.mLyricsInfo;
        mProvider = builder.mProvider;
        mTransportLayout = builder.mTransportLayout;
        mPlayerState = builder.mPlayerState;
        mQueueId = builder.mQueueId;
        mInfoText = builder.mInfoText;
        mUpNextItems = builder.mUpNextItems;
        mMiniArt = builder.mMiniArt;
        mVolume = builder.mVolume;
        mMediaId = builder.mMediaId;
    }

    /**
     * Returns null for a null payload, and throws JSONException for malformed JSON or for a nested
     * block that fails to parse. Template, transport layout, lyrics and playback source become
     * null when their type string is empty or rejected, instead of failing the whole parse.
     */
    public static PlayerInfoDirective fromJson(final String payload) throws JSONException {
        if (payload == null) return null;
        Builder builder = Builder.aPlayerInfoDirective();
        JSONObject jobj = new JSONObject(payload);
        final String queueId = JSONUtils.getString(jobj, "queueId");
        final String mediaId = JSONUtils.getString(jobj, "mediaId");
        DisplayBehavior displayBehavior = DisplayBehavior
                .fromString(JSONUtils.getString(jobj, "displayBehavior"));
        // TextUtils.isEmpty treats both null and "" as empty, so either leaves state null. Unlike
        // playbackSource below, no exception from PlayerState.valueOf is caught here, so it ends
        // the parse.
        final String playerStateJson = JSONUtils.getString(jobj, "state");
        final PlayerState state = !TextUtils.isEmpty(playerStateJson) ?
                PlayerState.valueOf(playerStateJson) : null;
        // Each nested block is handed straight to its parser. Progress.fromJsonObject, for
        // example, returns null when given a null object.
        final InfoText infoText = InfoText.fromJsonObject(JSONUtils.getJSONObject(jobj,
                "infoText"
        ));
        final Provider provider = Provider.fromJsonObject(JSONUtils.getJSONObject(
                jobj,
                "provider"
        ));
        final ArtSource artSource = ArtSource.fromJsonObject(JSONUtils.getJSONObject(
                jobj,
                "miniArt"
        ));
        final InfoText miniInfoText = InfoText.fromJsonObject(JSONUtils.getJSONObject(
                jobj,
                "miniInfoText"
        ));
        final Progress progress = Progress.fromJsonObject(JSONUtils.getJSONObject(
                jobj,
                "progress"
        ));
        final Volume volume = Volume.fromJsonObject(JSONUtils.getJSONObject(
                jobj,
                "volume"
        ));

        // A missing array is replaced with an empty one, so the loop below runs zero times and the
        // directive always gets a non-null list.
        JSONArray upNextItemArray = JSONUtils.getJSONArray(jobj, "upNextItems");
        if (upNextItemArray == null) {
            upNextItemArray = new JSONArray();
        }

        ArrayList<UpNextItem> upNextItems = new ArrayList<>(upNextItemArray
                .length());
        // JSONArray.getJSONObject throws JSONException for an element that is not an object.
        // Entries that parse to null are dropped, so three array entries with one null result give
        // a list of two.
        for (int i = 0; i < upNextItemArray.length(); i++) {
            final UpNextItem upNextItem = UpNextItem.fromJsonObject(
                    upNextItemArray
                            .getJSONObject(
                                    i));
            if (upNextItem != null) {
                upNextItems.add(upNextItem);
            }
        }

        // The template type string chooses which concrete Template parser runs. A missing block or
        // an empty type string leaves template null.
        final JSONObject templateJsonObject = JSONUtils.getJSONObject(jobj, "template");
        Template template = null;
        if (templateJsonObject != null) {
            final String templateTypeString = JSONUtils.getString(templateJsonObject,
                    "templateType"
            );
            if (!TextUtils.isEmpty(templateTypeString)) {
                try {
                    final TemplateType templateType = TemplateType.getValue(
                            templateTypeString);
                    // Enum constants with no case here leave template null. The three sports card
                    // types share the generic CardTemplate parser, so their type is passed in
                    // explicitly.
                    switch (templateType) {
                        case MAIN_ART:
                            template = MainArtTemplate.fromJsonObject(templateJsonObject);
                            break;
                        case WEATHER_CARD:
                            template = WeatherCardTemplate.fromJsonObject(templateJsonObject);
                            break;
                        case STANDARD_CARD:
                            template = StandardCardTemplate.fromJsonObject(templateJsonObject);
                            break;
                        case SPORTS_POST_GAME_CARD:
                           template = CardTemplate.fromJsonObject(TemplateType.SPORTS_POST_GAME_CARD, templateJsonObject);
                           break;
                        case SPORTS_IN_GAME_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_IN_GAME_CARD, templateJsonObject);
                            break;
                        case SPORTS_SCHEDULE_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_SCHEDULE_CARD, templateJsonObject);
                            break;
                        case MUSIC_ALARM:
                            template = MusicAlarmTemplate.fromJsonObject(templateJsonObject);
                            break;

                    }

                } catch (final IllegalArgumentException e) {
                    // Unknown template type: leave the template unset
                }
            }
        }
        final JSONObject transportJsonObject = JSONUtils.getJSONObject(
                jobj,
                "transport"
        );
        // Assigned only in the MUSIC and MUSIC_STATION branches, the only layouts that read
        // lyrics.
        JSONObject lyricsJsonObject;
        TransportLayout transportLayout = null;
        LyricsInfo lyricsInfo = null;
        // Same pattern as the template: the layoutType string picks the TransportLayout subclass,
        // and a missing block or empty type leaves both the layout and the lyrics null.
        if (transportJsonObject != null) {
            final String transportLayoutTypeString = JSONUtils.getString(
                    transportJsonObject,
                    "layoutType"
            );
            if (!TextUtils.isEmpty(transportLayoutTypeString)) {
                try {
                    final TransportLayoutType transportLayoutType = TransportLayoutType
                            .getValue(
                                    transportLayoutTypeString);
                    switch (transportLayoutType) {
                        case MUSIC:
                            transportLayout = MusicTransportLayout.fromJsonObject(transportJsonObject);
                            // Lyrics come from the top-level "lyrics" key, not from inside
                            // "transport". A payload that carries lyrics with layoutType
                            // AUDIO_BOOK still ends up with lyricsInfo null.
                            lyricsJsonObject = JSONUtils.getJSONObject(jobj, "lyrics");
                            lyricsInfo = LyricsInfo.fromJsonObject(lyricsJsonObject);
                            break;
                        case MUSIC_ALARM:
                            transportLayout = MusicAlarmTransportLayout.fromJsonObject(
                                    transportJsonObject);
                            break;
                        case AUDIO_BOOK:
                            transportLayout = AudioBookTransportLayout.fromJsonObject(transportJsonObject);
                            break;
                        case MUSIC_STATION:
                            transportLayout = MusicStationTransportLayout.fromJsonObject(transportJsonObject);
                            lyricsJsonObject = JSONUtils.getJSONObject(jobj, "lyrics");
                            lyricsInfo = LyricsInfo.fromJsonObject(lyricsJsonObject);
                            break;
                        case SPORTS:
                            transportLayout = SportsTransportLayout.fromJsonObject(transportJsonObject);
                            break;
                    }
                } catch (final IllegalArgumentException e) {
                    // Unknown layout type: leave the transport layout and lyrics unset
                }
            }
        }
        PlaybackSource playbackSource = null;
        // An unrecognized playback source is logged and left null instead of failing the parse.
        final String playbackSourceString = JSONUtils.getString(jobj, "playbackSource");
        if (!TextUtils.isEmpty(playbackSourceString)) {
            try {
                playbackSource = PlaybackSource.valueOf(playbackSourceString);
            } catch (final IllegalArgumentException e) {
                Log.e(
                        TAG,
                        String.format("Playback source is invalid %s", playbackSourceString)
                );
            }
        }

        // Each with call sets a distinct builder field, so their order does not change the result.
        return builder
                .withPayload(payload)
                .withDisplayBehavior(displayBehavior)
                .withQueueId(queueId)
                .withMediaId(mediaId)
                .withPlayerState(state)
                .withInfoText(infoText)
                .withProvider(provider)
                .withMiniInfoText(miniInfoText)
                .withUpNextItem(upNextItems)
                .withMiniArt(artSource)
                .withProgress(progress)
                .withVolume(volume)
                .withTemplate(template)
                .withTransportLayout(transportLayout)
                .withLyricsInfo(lyricsInfo)
                .withPlaybackSource(playbackSource)
                .build();
    }

    /**
     * Mutable collector for the constructor. Calling build() twice yields two directives that
     * share the same up-next list object.
     */
    public static final class Builder {

        private String mPayload;
        private PlaybackSource mPlaybackSource;
        private DisplayBehavior mDisplayBehavior;
        private LyricsInfo mLyricsInfo;
        private TransportLayout mTransportLayout;
        private Template mTemplate;
        private Volume mVolume;
        private Progress mProgress;
        private InfoText mMiniInfoText;
        private ArtSource mMiniArt;
        private Provider mProvider;
        private InfoText mInfoText;
        private ArrayList<UpNextItem> mUpNextItems;
        private PlayerState mPlayerState;
        private String mMediaId;
        private String mQueueId;

        /**
         * Private, so instances come only from aPlayerInfoDirective().
         */
        private Builder() {
        }

        public static Builder aPlayerInfoDirective() {
            return new Builder();
        }

        public Builder withPayload(String payload) {
            this.mPayload = payload;
            return this;
        }

        public Builder withPlaybackSource(PlaybackSource playbackSource) {
            this.mPlaybackSource = playbackSource;
            return this;
        }

        public Builder withDisplayBehavior(DisplayBehavior displayBehavior) {
            this.mDisplayBehavior = displayBehavior;
            return this;
        }

        public Builder withLyricsInfo(LyricsInfo lyricsInfo) {
            this.mLyricsInfo = lyricsInfo;
            return this;
        }

        public Builder withTransportLayout(TransportLayout transportLayout) {
            this.mTransportLayout = transportLayout;
            return this;
        }

        public Builder withTemplate(Template template) {
            this.mTemplate = template;
            return this;
        }

        public Builder withVolume(Volume volume) {
            this.mVolume = volume;
            return this;
        }

        public Builder withProgress(Progress progress) {
            this.mProgress = progress;
            return this;
        }

        public Builder withMiniInfoText(InfoText miniInfoText) {
            this.mMiniInfoText = miniInfoText;
            return this;
        }

        public Builder withMiniArt(ArtSource miniArt) {
            this.mMiniArt = miniArt;
            return this;
        }

        public Builder withProvider(Provider provider) {
            this.mProvider = provider;
            return this;
        }

        public Builder withInfoText(InfoText infoText) {
            this.mInfoText = infoText;
            return this;
        }

        /**
         * Stores the given list without copying; null is accepted as is.
         */
        public Builder withUpNextItem(ArrayList<UpNextItem> upNextItems) {
            this.mUpNextItems = upNextItems;
            return this;
        }

        public Builder withPlayerState(PlayerState playerState) {
            this.mPlayerState = playerState;
            return this;
        }

        public Builder withMediaId(String mediaId) {
            this.mMediaId = mediaId;
            return this;
        }

        public Builder withQueueId(String queueId) {
            this.mQueueId = queueId;
            return this;
        }

        /**
         * Every field not set stays null, because nothing here checks for required values.
         */
        public PlayerInfoDirective build() {
            return new PlayerInfoDirective(this);
        }
    }
}
