/*
 * Turns a PlayerInfo directive's JSON payload into an immutable snapshot of what a player card
 * should show: queue and media IDs, player state, text, art, progress, volume, template, transport
 * layout, lyrics, playback source, quality and up-next items. fromJson reads each section with
 * JSONUtils and hands it to the parser of its own type, so a missing or unrecognised section
 * usually ends up as null. It then passes the results, together with the raw JSON string, through
 * the Builder. The private constructor copies each Builder field once, and the getters return
 * those references.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directive indicating to show playback controls
 */
public class PlayerInfoDirective extends CardRendererDirective {

    /**
     * Log tag; in this class it is used only when fromJson meets a playback source that does not
     * match any PlaybackSource constant.
     */
    private static final String TAG = PlayerInfoDirective.class.getSimpleName();
    /**
     * Directive name passed to the CardRendererDirective constructor along with the raw payload.
     */
    public static final String NAME = "PlayerInfo";

    /**
     * Public, unlike the other keys, so code outside this class can refer to the same up-next
     * field name.
     */
    public static final String UP_NEXT_ITEMS = "upNextItems";

    public static final String PLAYBACK_SOURCE = "playbackSource";

    /**
     * Ident to search for the queueId in a JSON object.
     */
    private static final String QUEUE_ID = "queueId";

    /**
     * Ident to search for the mediaId in a JSON object.
     */
    private static final String MEDIA_ID = "mediaId";

    /**
     * Ident to search for the displayBehavior in a JSON object.
     */
    private static final String DISPLAY_BEHAVIOR = "displayBehavior";

    /**
     * Ident to search for the state in a JSON object.
     */
    private static final String PLAYER_STATE = "state";

    /**
     * Ident to search for the infoText in a JSON object.
     */
    private static final String INFO_TEXT = "infoText";

    /**
     * Ident to search for the quality in a JSON object.
     */
    private static final String QUALITY = "quality";

    /**
     * Ident to search for the provider in a JSON object.
     */
    private static final String PROVIDER = "provider";

    /**
     * Ident to search for the miniArt in a JSON object.
     */
    private static final String MINI_ART = "miniArt";

    /**
     * Ident to search for the miniInfoText in a JSON object.
     */
    private static final String MINI_INFO_TEXT = "miniInfoText";

    /**
     * Ident to search for the progress in a JSON object.
     */
    private static final String PROGRESS = "progress";

    /**
     * Ident to search for the volume in a JSON object.
     */
    private static final String VOLUME = "volume";

    /**
     * Ident to search for the template in a JSON object.
     */
    private static final String TEMPLATE = "template";

    /**
     * Ident to search for the transports in a JSON object.
     */
    private static final String TRANSPORT = "transport";

    /**
     * Ident to search for the lyrics in a JSON object.
     */
    private static final String LYRICS = "lyrics";

    /**
     * Queue ID for this media
     */
    private final String mQueueId;

    /**
     * Media ID for this media
     */
    private final String mMediaId;

    /**
     * Display designation for when we need to show this card.
     */
    private final DisplayBehavior mDisplayBehavior;

    /**
     * Current player state.
     */
    private final PlayerState mPlayerState;

    /**
     * Details about the current media.
     */
    private final InfoText mInfoText;

    /**
     * Provider's info.
     */
    private final Provider mProvider;

    /**
     * Details about the mini UI experience.
     */
    private final InfoText mMiniInfoText;
    /**
     * Art for the mini UI, read from the "miniArt" object of the payload.
     */
    private final ArtSource mMiniArt;

    /**
     * Progress info.
     */
    private final Progress mProgress;

    /**
     * Volume info.
     */
    private final Volume mVolume;

    /**
     * Provides a TemplateType that specifies what Template to render
     */
    private final Template mTemplate;

    /**
     * Transport layout
     */
    private final TransportLayout mTransportLayout;

    /**
     * The playback source.
     */
    private PlaybackSource mPlaybackSource;

    /**
     * Details about the lyrics feature.
     */
    private final LyricsInfo mLyricsInfo;

    /**
     * Details about media quality.
     */
    private final Quality mQuality;

    /**
     * Up-next entries in payload order, holding only entries whose parser returned a non-null
     * item; the getter returns this same list instance.
     */
    private final ArrayList<UpNextItem> mUpNextItems;

    /**
     * Every field is taken from the Builder as it stands, with no checks, so any value the Builder
     * never received is null here. The Builder's payload string goes to the superclass rather than
     * into a field of this class.
     */
    private PlayerInfoDirective(Builder builder) {
        super(NAME, builder.mPayload);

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
        mQuality = builder.mQuality;
        mUpNextItems = builder.mUpNextItems;
        mMiniArt = builder.mMiniArt;
        mVolume = builder.mVolume;
        mMediaId = builder.mMediaId;
    }

    public String getQueueId() {
        return mQueueId;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    public DisplayBehavior getDisplayBehavior() {
        return mDisplayBehavior;
    }

    public InfoText getInfoText() {
        return mInfoText;
    }

    public Provider getProvider() {
        return mProvider;
    }

    public ArtSource getMiniArt() {
        return mMiniArt;
    }

    public InfoText getMiniInfoText() {
        return mMiniInfoText;
    }

    public Progress getProgress() {
        return mProgress;
    }

    public Volume getVolume() {
        return mVolume;
    }

    public Template getTemplate() {
        return mTemplate;
    }

    public TransportLayout getTransportLayout() {
        return mTransportLayout;
    }

    public PlaybackSource getPlaybackSource() {
        return mPlaybackSource;
    }

    public Quality getQuality() {
        return mQuality;
    }

    public ArrayList<UpNextItem> getUpNextItems() {
        return mUpNextItems;
    }

    public LyricsInfo getLyrics() { return mLyricsInfo; }

    /**
     * Compares each constant's toString() with the given text, case-sensitively. A null argument
     * matches nothing and gives false. fromJson relies on this check before calling
     * PlayerState.valueOf, so an unknown name never reaches valueOf.
     */
    public static boolean playerStateContains(String test) {
        for (PlayerState state : PlayerState.values()) {
            if (state.toString().equals(test)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses a payload string; a null string gives null rather than a directive. Text that is not
     * valid JSON makes the JSONObject constructor throw JSONException, and so does an up-next
     * entry that is not a JSON object. The sections are read independently, so one that fails to
     * match its enum leaves only its own field null.
     */
    public static PlayerInfoDirective fromJson(String json) throws JSONException {
        if (json == null) {
            return null;
        }

        Builder builder = Builder.aPlayerInfoDirective();

        JSONObject jsonPayload = new JSONObject(json);

        String queueId = JSONUtils.getString(jsonPayload, QUEUE_ID);
        String mediaId = JSONUtils.getString(jsonPayload, MEDIA_ID);
        DisplayBehavior displayBehavior = DisplayBehavior.fromString(JSONUtils.getString(jsonPayload, DISPLAY_BEHAVIOR));

        // Player state has three outcomes. A missing or empty value leaves it null, a known name
        // maps to its constant, and any other non-empty text, such as "FOO", is stored as PAUSED.
        PlayerState playerState = null;
        String jsonPlayerState = JSONUtils.getString(jsonPayload, PLAYER_STATE);
        if (!TextUtils.isEmpty(jsonPlayerState)) {
            if (playerStateContains(jsonPlayerState)) {
                playerState = PlayerState.valueOf(jsonPlayerState);
            } else {
                playerState = PlayerState.PAUSED;
            }
        }

        // Each nested parser gets whatever JSONUtils.getJSONObject returns for its key; the
        // parsers shown in this document turn a null object into a null result.
        InfoText infoText = InfoText.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, INFO_TEXT));

        Quality quality = Quality.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, QUALITY));

        Provider provider = Provider.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, PROVIDER));

        // Mini-Controller info from server
        ArtSource miniArt = ArtSource.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, MINI_ART));
        InfoText miniInfoText = InfoText.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, MINI_INFO_TEXT));

        // Initial progress info from server
        Progress progress = Progress.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, PROGRESS));

        Volume volume = Volume.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, VOLUME));

        // A null array is replaced with an empty one, so the loop below runs zero times and the
        // directive gets an empty list instead of null.
        JSONArray upNextItemsJson = JSONUtils.getJSONArray(jsonPayload, UP_NEXT_ITEMS);
        if (upNextItemsJson == null) {
            upNextItemsJson = new JSONArray();
        }
        // Sized to the array length as an upper bound; entries whose parser returns null are
        // skipped. For example, three JSON entries with one unparseable leave a list of two, in
        // their original order.
        ArrayList<UpNextItem> upNextItems = new ArrayList<UpNextItem>(upNextItemsJson.length());

        for (int i = 0; i < upNextItemsJson.length(); i++) {
            UpNextItem upNextItem = UpNextItem.fromJsonObject(upNextItemsJson.getJSONObject(i));
            if(upNextItem != null){
                upNextItems.add(upNextItem);
            }
        }

        // The template is chosen by its "templateType" string. It stays null when the template
        // object is missing, the type is empty, getValue throws IllegalArgumentException, or the
        // type has no case in the switch below.
        Template template = null;
        JSONObject templateJson = JSONUtils.getJSONObject(jsonPayload, TEMPLATE);
        if (templateJson != null) {
            String type = JSONUtils.getString(templateJson, "templateType");
            if (!TextUtils.isEmpty(type)) {
                try {
                    TemplateType templateType = TemplateType.getValue(type);
                    switch (templateType) {
                        case MAIN_ART:
                            template = MainArtTemplate.fromJsonObject(templateJson);
                            break;
                        case STANDARD_CARD:
                            template = StandardCardTemplate.fromJsonObject(templateJson);
                            break;
                        case WEATHER_CARD:
                            template = WeatherCardTemplate.fromJsonObject(templateJson);
                            break;
                        case SPORTS_POST_GAME_CARD:
                            // All three sports types share the generic CardTemplate parser, which
                            // is told the concrete type because the JSON alone is passed to it.
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_POST_GAME_CARD, templateJson);
                            break;
                        case SPORTS_IN_GAME_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_IN_GAME_CARD, templateJson);
                            break;
                        case SPORTS_SCHEDULE_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_SCHEDULE_CARD, templateJson);
                            break;
                        case MUSIC_ALARM:
                            template = MusicAlarmTemplate.fromJsonObject(templateJson);
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    // will remain null
                }
            }
        }

        // Lyrics are parsed only as part of the transport section. They are read solely for the
        // MUSIC_STATION and MUSIC layouts, so a "lyrics" object next to any other layout, or with
        // no transport at all, leaves lyricsInfo null.
        TransportLayout transport = null;
        LyricsInfo lyricsInfo = null;
        JSONObject transportJson = JSONUtils.getJSONObject(jsonPayload, TRANSPORT);
        if (transportJson != null) {
            // The layout is chosen by the "layoutType" string, with the same null rules as the
            // template: missing object, empty type, an IllegalArgumentException from getValue, or
            // a type with no case in the switch.
            String type = JSONUtils.getString(transportJson, "layoutType");
            if (!TextUtils.isEmpty(type)) {
                try {
                    TransportLayoutType transportLayoutType = TransportLayoutType.getValue(type);
                    switch (transportLayoutType) {
                        case MUSIC_STATION:
                            transport = MusicStationTransportLayout.fromJsonObject(transportJson);
                            lyricsInfo = LyricsInfo.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, LYRICS));
                            break;
                        case MUSIC_ALARM:
                            transport = MusicAlarmTransportLayout.fromJsonObject(transportJson);
                            break;
                        case MUSIC:
                            transport = MusicTransportLayout.fromJsonObject(transportJson);
                            lyricsInfo = LyricsInfo.fromJsonObject(JSONUtils.getJSONObject(jsonPayload, LYRICS));
                            break;
                        case AUDIO_BOOK:
                            transport = AudioBookTransportLayout.fromJsonObject(transportJson);
                            break;
                        case SPORTS:
                            transport = SportsTransportLayout.fromJsonObject(transportJson);
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    // will remain null
                }
            }
        }

        // Playback source must match a PlaybackSource constant name exactly. An empty value leaves
        // it null silently, while a non-matching value is logged at error level and also leaves it
        // null, without stopping the parse.
        PlaybackSource playbackSource = null;
        String jsonPlaybackSource = JSONUtils.getString(jsonPayload, PLAYBACK_SOURCE);

        if (!TextUtils.isEmpty(jsonPlaybackSource)) {
            try {
                playbackSource = PlaybackSource.valueOf(jsonPlaybackSource);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, String.format("Playback source is invalid %s", jsonPlaybackSource));
            }
        }

        // The original JSON string is kept as the payload, so the directive carries both the raw
        // text and the parsed fields.
        return builder.withPayload(json)
                .withDisplayBehavior(displayBehavior)
                .withQueueId(queueId)
                .withMediaId(mediaId)
                .withPlayerState(playerState)
                .withInfoText(infoText)
                .withProvider(provider)
                .withMiniInfoText(miniInfoText)
                .withUpNextItem(upNextItems)
                .withMiniArt(miniArt)
                .withProgress(progress)
                .withVolume(volume)
                .withTemplate(template)
                .withTransportLayout(transport)
                .withLyricsInfo(lyricsInfo)
                .withPlaybackSource(playbackSource)
                .withQuality(quality)
                .build();
    }


    /**
     * Mutable, single-use builder made only through aPlayerInfoDirective(); setters just store
     * their argument and return the same builder for chaining. Nothing is required, so build()
     * succeeds with any subset of fields set.
     */
    public static final class Builder {
        private String mPayload;
        private LyricsInfo mLyricsInfo;
        private DisplayBehavior mDisplayBehavior;
        private InfoText mMiniInfoText;

        private ArrayList<UpNextItem> mUpNextItems;

        private ArtSource mMiniArt;
        private Progress mProgress;
        private TransportLayout mTransportLayout;
        private String mQueueId;
        private String mMediaId;
        private PlayerState mPlayerState;
        private InfoText mInfoText;
        private Provider mProvider;
        private Quality mQuality;
        private Template mTemplate;
        private Volume mVolume;
        private PlaybackSource mPlaybackSource;

        private Builder() {
        }

        public static Builder aPlayerInfoDirective() {
            return new Builder();
        }

        public Builder withPayload(String payload) {
            this.mPayload = payload;
            return this;
        }

        public Builder withPlaybackSource(PlaybackSource src) {
            this.mPlaybackSource = src;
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

        public Builder withQuality(Quality quality) {
            this.mQuality = quality;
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
         * Stores the caller's list reference; the built directive and its getter share that same
         * list object.
         */
        public Builder withUpNextItem(ArrayList<UpNextItem> items) {
            this.mUpNextItems = items;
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
         * Each call creates a new directive from the builder's current values. Later setter calls
         * on the builder do not change directives it has already built.
         */
        public PlayerInfoDirective build() {
            return new PlayerInfoDirective(this);
        }
    }
}
