package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.speechmodel.shared.SupportsNormalizationLevel;
import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayDirective extends AudioPlayerDirective implements SupportsNormalizationLevel, MayAlterMusicAlarmId {
    public static final String NAME = "Play";
    private final String navigationToken;
    private final PlayBehavior playBehavior;
    private final AudioItem audioItem;
    private final AudioPlayerVersion.MajorVersion apMajorVersion;
    private ClusterInfo clusterInfo;
    private final String notificationId;
    private final PresentationSession presentationSession;
    private final PlayRequestor playRequestor;
    private final String eventId;
    // The id of the media session in which to start this playback. Can be null.
    private final String mediaSessionId;
    // The correlation token associated with the request
    private final String correlationToken;

    /**
     * Indicates that no playAtCommonTime is set for the playback
     */
    public static final long NO_PLAY_AT_COMMON_TIME = -1;

    public PlayDirective(String messageId, String navigationToken, PlayBehavior playBehavior, AudioItem audioItem, String eventId) {
        this(messageId, navigationToken, playBehavior, audioItem, null, eventId);
    }

    public PlayDirective(String messageId, String navigationToken, PlayBehavior playBehavior, AudioItem audioItem, ClusterInfo clusterInfo, String eventId) {
        this(messageId, navigationToken, playBehavior, audioItem, clusterInfo, null, eventId);
    }

    public PlayDirective(String messageId, String navigationToken, PlayBehavior playBehavior, AudioItem audioItem, ClusterInfo clusterInfo, String notificationId, String eventId) {
        this(messageId, navigationToken, playBehavior, audioItem, clusterInfo, notificationId, null, eventId);
    }

    public PlayDirective(String messageId, String navigationToken, PlayBehavior playBehavior, AudioItem audioItem,
                         ClusterInfo clusterInfo, String notificationId, PresentationSession presentationSession, String eventId) {
        // The shorter constructors always produce a 0.x directive with no play requestor, media
        // session id or correlation token.
        this(AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X, messageId, navigationToken, playBehavior, audioItem, clusterInfo,
                notificationId, presentationSession, null, eventId, null, null);
    }

    public PlayDirective(AudioPlayerVersion.MajorVersion apMajorVersion, String messageId, String navigationToken, PlayBehavior playBehavior, AudioItem audioItem,
                         ClusterInfo clusterInfo, String notificationId, PresentationSession presentationSession, PlayRequestor playRequestor, String eventId,
                         String mediaSessionId, String correlationToken) {
        super(PlayDirective.NAME, messageId);
        this.apMajorVersion = apMajorVersion;
        this.navigationToken = navigationToken;
        this.playBehavior = playBehavior;
        this.audioItem = audioItem;
        this.clusterInfo = clusterInfo;
        this.notificationId = notificationId;
        this.presentationSession = presentationSession;
        this.playRequestor = playRequestor;
        this.eventId = eventId;
        this.mediaSessionId = mediaSessionId;
        this.correlationToken = correlationToken;
    }

    public AudioPlayerVersion.MajorVersion getAPMajorVersion() {
        return apMajorVersion;
    }

    public String getNavigationToken() {
        return navigationToken;
    }

    public PlayBehavior getPlayBehavior() {
        return playBehavior;
    }

    public AudioItem getAudioItem() {
        return audioItem;
    }

    public ClusterInfo getClusterInfo() {
        return clusterInfo;
    }

    @Override
    public String getNotificationId() {
        //for v1.0/v2.0 notification id is in play requestor
        if (playRequestor != null && PlayRequestor.TYPE_ALERT.equals(playRequestor.type)) {
            return playRequestor.getId();
        } else {
            return notificationId;
        }
    }

    public PresentationSession getPresentationSession() {
        return presentationSession;
    }

    public PlayRequestor getPlayRequestor() {
        return playRequestor;
    }

    @Override
    public NormalizationLevel getNormalizationLevel() {
        // Reports ABSENT rather than null when there is no audio item, so callers never need a
        // null check here.
        return audioItem != null ? audioItem.getNormalizationLevel() : NormalizationLevel.ABSENT;
    }

    public String getEventId() {
        return eventId;
    }

    public String getCorrelationToken() {
        return correlationToken;
    }

    public String getMediaSessionId() {
        return mediaSessionId;
    }

    private static final String AUDIO_ITEM = "audioItem";
    private static final String AUDIO_ITEM_ID = "audioItemId";
    private static final String PLAY_BEHAVIOR = "playBehavior";
    private static final String NAVIGATION_TOKEN = "navigationToken";
    private static final String MEDIA_SESSION_ID = "mediaSessionId";

    private static final String STREAMS = "streams";
    private static final String PLAY_AT_COMMON_TIME = "playAtCommonTime";
    private static final String OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String OFFSET_ADJUST_IN_MILLISECONDS = "offsetAdjustInMilliseconds";
    private static final String EMBEDDED_BASE_PTS_IN_MILLISECONDS = "embeddedBasePTSInMilliseconds";
    private static final String EXPIRY_TIME = "expiryTime";
    private static final String RATE_LIMIT = "rateLimitInMilliseconds";

    private static final String STREAM = "stream";
    private static final String PROGRESS_REPORT_NODE = "progressReport";
    private static final String PLAY_REQUESTOR = "playRequestor";
    private static final String METADATA = "metadata";
    private static final String METADATA_TAGS = "tags";
    private static final String CAPTION = "caption";

    // Play Requestor fields
    private static final String PLAY_REQUESTOR_TYPE = "type";
    private static final String PLAY_REQUESTOR_ID = "id";

    private static final String PROGRESS_REPORT_DELAY_IN_MILLISECONDS = "progressReportDelayInMilliseconds";
    private static final String PROGRESS_REPORT_INTERVAL_IN_MILLISECONDS = "progressReportIntervalInMilliseconds";
    private static final String PROGRESS_REPORT_REQUIRED = "progressReportRequired";
    private static final String STREAMS_URL = "streamUrl";
    private static final String STREAM_ID = "streamId";
    private static final String STREAM_TOKEN = "token";
    private static final String STREAM_EXPECTED_PREVIOUS_TOKEN = "expectedPreviousToken";
    private static final String STREAM_HTTP_HEADERS = "httpHeaders";
    private static final String STREAM_URL = "url";
    private static final String STREAM_FORMAT = "streamFormat";
    private static final String NOTIFICATION_ID = "notificationId";
    private static final String CAPTIONS_TYPE = "type";
    private static final String CAPTIONS_CONTENT = "content";

    /**
     * A missing number becomes 0 and a missing flag becomes false when read through JSONUtils.
     */
    private static final long FALLBACK_LONG = 0;
    private static final boolean FALLBACK_BOOLEAN = false;

    private static final String MIXABLE = "isMixable";
    private static final String INTERRUPTED_BEHAVIOR = "interruptedBehavior";
    private static final boolean FALLBACK_MIXABLE = true;

    public static class Caption {
        private final String content;
        private final String type;

        public Caption(String content, String type) {
            this.content = content;
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }

    public enum PlayBehavior {
        /**
         * Stop the currently playing item (if any), discard the remaining items (if any) in the queue,
         * and begin playing the specified stream right away.
         */
        REPLACE_PREVIOUS("REPLACE_PREVIOUS", "REPLACE_ALL"),

        /**
         * If there is no item is currently playing, begin playing the specified stream right away.
         * Otherwise, enqueue it after the currently playing item.
         */
        WAIT_FOR_PREVIOUS_TO_COMPLETE("WAIT_FOR_PREVIOUS_TO_COMPLETE", "ENQUEUE"),

        /**
         * Stop the currently playing item (if any), discard the currently queued items (if any),
         * and place the specified stream on the queue.
         */
        REPLACE_QUEUE("REPLACE_QUEUE", "REPLACE_ENQUEUED");

        /**
         * Maps every alias, old and new, to its constant. For example, both "REPLACE_ALL" and
         * "REPLACE_PREVIOUS" give REPLACE_PREVIOUS. It is filled in the static block, which runs
         * after all constants exist.
         */
        private static Map<String, PlayBehavior> playBehaviors = new HashMap<String, PlayBehavior>();

        private String[] aliases;

        static {
            for (PlayBehavior playBehavior : values()) {
                // If two constants ever shared an alias, the one declared later would win, since
                // put overwrites.
                for (String alias : playBehavior.aliases) {
                    playBehaviors.put(alias, playBehavior);
                }
            }
        }

        private PlayBehavior(String... aliases) {
            this.aliases = aliases;
        }

        /*
         * Returns a behavior for a given alias
         *
         * @param value the value of the behavior
         * @return the PlayBehavior for the given value
         */
        public static PlayBehavior valueOfByAlias(String value) {
            // Returns null for an unknown alias or for null, as HashMap.get allows a null key.
            return playBehaviors.get(value);
        }

        /*
         * Tests for the validity of a given behavior
         *
         * @param value the value of the behavior
         * @return true if it is a valid behavior
         */
        public static boolean isValidByAlias(String value) {
            // Null and empty strings are rejected before the lookup, so they are never valid.
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            return playBehaviors.get(value) != null;
        }
    }

    public enum InterruptedBehavior {
        /**
         * Pause the track being interrupted by this one.
         */
        PAUSE,
        /**
         * Decrease the volume of the track being interrupted by this one.
         */
        ATTENUATE
    }

    /**
     * playAtCommonTime is the only mutable field, so it can be set after parsing.
     * NO_PLAY_AT_COMMON_TIME (-1) means no time is set.
     */
    public static class AudioItem {
        private final String audioItemId;
        private final List<Stream> streams;
        // Set to PlayDirective.NO_PLAY_AT_COMMON_TIME if it's not in the AudioItem
        private long playAtCommonTime;

        private final NormalizationLevel normalizationLevel;

        public AudioItem(String audioItemId, List<Stream> streams) {
            // Defaults to no common play time and ABSENT normalization.
            this(audioItemId, streams, NO_PLAY_AT_COMMON_TIME, NormalizationLevel.ABSENT);
        }

        public AudioItem(String audioItemId, List<Stream> streams, long playAtCommonTime, NormalizationLevel normalizationLevel) {
            this.audioItemId = audioItemId;
            this.streams = streams;
            this.playAtCommonTime = playAtCommonTime;
            this.normalizationLevel = normalizationLevel;
        }

        public String getAudioItemId() {
            return audioItemId;
        }

        public List<Stream> getStreams() {
            return streams;
        }

        public void setPlayAtCommonTime(long playAtCommonTime) {
            this.playAtCommonTime = playAtCommonTime;
        }

        public long getPlayAtCommonTime() {
            return playAtCommonTime;
        }

        public NormalizationLevel getNormalizationLevel() {
            return normalizationLevel;
        }
    }

    /**
     * The structure of how the Play Requestor metadata is presented for v1.0/2.0, i.e. its type (such as ALERT) and id.
     */
    public static class PlayRequestor {
        public static final String TYPE_ALERT = "ALERT";

        private final String type;
        private final String id;

        public PlayRequestor(String type, String id) {
            this.type = type;
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Stream data object of an audioItem
     */
    public static class Stream {
        private final String streamUrl;
        private final StreamFormat streamFormat;
        private final long offsetInMilliseconds;
        private final long offsetAdjustInMilliseconds;
        private final long embeddedBasePTSInMilliseconds;
        private final String expiryTime;
        private final InterruptedBehavior interruptedBehavior;
        private final boolean progressReportRequired;
        private final long progressReportDelayInMilliseconds;
        private final long progressReportIntervalInMilliseconds;
        private final String streamToken;
        private final String httpHeaders;
        private final Caption caption;
        private final String expectedPreviousToken;
        private final ArrayList<String> metadataTags;
        private final long rateLimitInMilliseconds;

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds, String expiryTime, boolean progressReportRequired,
                      long progressReportDelayInMilliseconds, long progressReportIntervalInMilliseconds,
                      String streamToken) {
            this(streamUrl, streamFormat, offsetInMilliseconds, expiryTime, progressReportRequired, progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamToken, null);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         * @param caption                         an object containing the caption type and content.
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds, String expiryTime, boolean progressReportRequired,
                      long progressReportDelayInMilliseconds, long progressReportIntervalInMilliseconds,
                      String streamToken, Caption caption) {
            // Offset adjust and embedded base PTS default to 0 for callers that do not supply
            // them.
            this(streamUrl, streamFormat, offsetInMilliseconds, 0L, 0L, expiryTime, progressReportRequired, progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamToken, caption);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param offsetAdjustInMilliseconds      offset adjust to start playback of stream
         * @param embeddedBasePTSInMilliseconds   embedded base presentation time to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds, long offsetAdjustInMilliseconds,
                      long embeddedBasePTSInMilliseconds,
                      String expiryTime, boolean progressReportRequired,
                      long progressReportDelayInMilliseconds, long progressReportIntervalInMilliseconds,
                      String streamToken) {
            // Passes true for mixable, so streams built through this constructor get ATTENUATE.
            this(streamUrl, streamFormat,
                    offsetInMilliseconds, offsetAdjustInMilliseconds, embeddedBasePTSInMilliseconds,
                    expiryTime, true, progressReportRequired, progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamToken, null);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param offsetAdjustInMilliseconds      offset adjust to start playback of stream
         * @param embeddedBasePTSInMilliseconds   embedded base presentation time to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         * @param caption                         an object containing the caption type and content
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds, long offsetAdjustInMilliseconds,
                      long embeddedBasePTSInMilliseconds, String expiryTime,
                      boolean progressReportRequired,
                      long progressReportDelayInMilliseconds, long progressReportIntervalInMilliseconds,
                      String streamToken, Caption caption) {
            // Also passes true for mixable, so the interrupted behavior is ATTENUATE.
            this(streamUrl, streamFormat,
                    offsetInMilliseconds, offsetAdjustInMilliseconds, embeddedBasePTSInMilliseconds,
                    expiryTime, true, progressReportRequired, progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamToken, caption);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param mixable                         should this stream be played in a mixable fashion
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         * @param caption                         an object containing the caption type and content
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds, String expiryTime, boolean mixable,
                      boolean progressReportRequired, long progressReportDelayInMilliseconds,
                      long progressReportIntervalInMilliseconds, String streamToken, Caption caption) {
            // Offset adjust and embedded base PTS are 0 here, and the mixable flag is kept as
            // given.
            this(streamUrl, streamFormat,
                    offsetInMilliseconds, 0, 0, expiryTime, mixable, progressReportRequired,
                    progressReportDelayInMilliseconds, progressReportIntervalInMilliseconds, streamToken, caption);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param offsetAdjustInMilliseconds      offset adjust to start playback of stream
         * @param embeddedBasePTSInMilliseconds   embedded presentation time to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param mixable                         should this stream be played in a mixable fashion
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds,
                      long offsetAdjustInMilliseconds, long embeddedBasePTSInMilliseconds,
                      String expiryTime, boolean mixable,
                      boolean progressReportRequired, long progressReportDelayInMilliseconds,
                      long progressReportIntervalInMilliseconds, String streamToken) {
            this(streamUrl, streamFormat,
                    offsetInMilliseconds, offsetAdjustInMilliseconds, embeddedBasePTSInMilliseconds,
                    expiryTime, mixable, progressReportRequired, progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamToken, null);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param offsetAdjustInMilliseconds      offset adjust to start playback of stream
         * @param embeddedBasePTSInMilliseconds   embedded presentation time to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param mixable                         should this stream be played in a mixable fashion
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         * @param caption                         an object containing the caption type and content
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds,
                      long offsetAdjustInMilliseconds, long embeddedBasePTSInMilliseconds,
                      String expiryTime, boolean mixable,
                      boolean progressReportRequired, long progressReportDelayInMilliseconds,
                      long progressReportIntervalInMilliseconds, String streamToken, Caption caption) {
            // Maps the legacy mixable flag: true gives ATTENUATE and false gives PAUSE. Headers,
            // expected previous token and tags are null, and the rate limit is 0.
            this(streamUrl, streamFormat,
                    offsetInMilliseconds, offsetAdjustInMilliseconds, embeddedBasePTSInMilliseconds,
                    expiryTime, (mixable ? InterruptedBehavior.ATTENUATE : InterruptedBehavior.PAUSE), progressReportRequired,
                    progressReportDelayInMilliseconds, progressReportIntervalInMilliseconds, streamToken, null, caption, null,
                    null, FALLBACK_LONG);
        }

        /**
         * @param streamUrl                       the url of the stream
         * @param streamFormat                    the format of the stream
         * @param offsetInMilliseconds            offset to start playback of stream
         * @param offsetAdjustInMilliseconds      offset adjust to start playback of stream
         * @param embeddedBasePTSInMilliseconds   embedded presentation time to start playback of stream
         * @param expiryTime                      expiry time of this stream
         * @param interruptedBehavior             should this stream be played in a mixable fashion
         * @param progressReportDelayInMilliseconds milliseconds after stream start, in which progress reports should be
         *                                          sent
         * @param progressReportIntervalInMilliseconds milliseconds between progress reports
         * @param streamToken                     token value of stream
         * @param httpHeaders                     httpHeader value of stream
         * @param caption                         an object containing the caption type and content
         * @param expectedPreviousToken           the token of the previous stream
         * @param metadataTags                    the metadata tags for the stream
         * @param rateLimitInMilliseconds         the rate limit given in the stream metadata
         */
        public Stream(String streamUrl, StreamFormat streamFormat,
                      long offsetInMilliseconds,
                      long offsetAdjustInMilliseconds, long embeddedBasePTSInMilliseconds,
                      String expiryTime, InterruptedBehavior interruptedBehavior,
                      boolean progressReportRequired,
                      long progressReportDelayInMilliseconds,
                      long progressReportIntervalInMilliseconds,
                      String streamToken, String httpHeaders, Caption caption, String expectedPreviousToken,
                      ArrayList<String> metadataTags, long rateLimitInMilliseconds) {
            this.streamUrl = streamUrl;
            this.streamFormat = streamFormat;
            this.offsetInMilliseconds = offsetInMilliseconds;
            this.offsetAdjustInMilliseconds = offsetAdjustInMilliseconds;
            this.embeddedBasePTSInMilliseconds = embeddedBasePTSInMilliseconds;
            this.expiryTime = expiryTime;
            this.interruptedBehavior = interruptedBehavior;
            this.progressReportRequired = progressReportRequired;
            this.progressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
            this.progressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
            this.streamToken = streamToken;
            this.httpHeaders = httpHeaders;
            this.caption = caption;
            this.expectedPreviousToken = expectedPreviousToken;
            this.metadataTags = metadataTags;
            this.rateLimitInMilliseconds = rateLimitInMilliseconds;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        public StreamFormat getStreamFormat() {
            return streamFormat;
        }

        public long getOffsetInMilliseconds() {
            return offsetInMilliseconds;
        }
        public long getOffsetAdjustInMilliseconds() {
            return offsetAdjustInMilliseconds;
        }

        public long getEmbeddedBasePTSInMilliseconds() {
            return embeddedBasePTSInMilliseconds;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public InterruptedBehavior getInterruptedBehavior() {
            return interruptedBehavior;
        }

        public ArrayList<String> getMetadataTags() {
            return metadataTags;
        }

        public long getRateLimitInMilliseconds() {
            return rateLimitInMilliseconds;
        }

        @Deprecated
        public boolean getMixable() {
            // A null behavior counts as not mixable, as does PAUSE.
            return interruptedBehavior != null && interruptedBehavior == InterruptedBehavior.ATTENUATE;
        }

        public boolean getProgressReportRequired () { return progressReportRequired; }

        public long getProgressReportDelayInMilliseconds() {
            return progressReportDelayInMilliseconds;
        }

        public long getProgressReportIntervalInMilliseconds() {
            return progressReportIntervalInMilliseconds;
        }

        @Deprecated
        public String getStreamId() {
            // Returns the stream token, so the id and the token are always the same value.
            return getStreamToken();
        }

        public String getStreamToken() {
            return streamToken;
        }

        public String getHttpHeaders() {
            return httpHeaders;
        }

        public String getExpectedPreviousToken() {
            return expectedPreviousToken;
        }

        public Caption getCaption() {
            return caption;
        }
    }

    private static Stream parseStream(JSONObject streamObj, AudioPlayerVersion.MajorVersion apMajorVersion) throws JSONException {
        long offsetInMilliseconds = JSONUtils.getLong(streamObj, OFFSET_IN_MILLISECONDS, FALLBACK_LONG);
        long offsetAdjustInMilliseconds = JSONUtils.getLong(streamObj, OFFSET_ADJUST_IN_MILLISECONDS, FALLBACK_LONG);
        long embeddedBasePTSInMilliseconds = JSONUtils.getLong(streamObj, EMBEDDED_BASE_PTS_IN_MILLISECONDS, FALLBACK_LONG);
        String expiryTime = JSONUtils.getString(streamObj, EXPIRY_TIME);

        // A missing or empty streamFormat leaves the format null instead of calling
        // StreamFormat.getValue with an empty string.
        String streamFormatString = JSONUtils.getString(streamObj, STREAM_FORMAT, "");
        StreamFormat streamFormat = null;
        if (streamFormatString != null && !streamFormatString.isEmpty()) {
            streamFormat = StreamFormat.getValue(streamFormatString);
        }

        long progressReportDelayInMilliseconds = FALLBACK_LONG;
        long progressReportIntervalInMilliseconds = FALLBACK_LONG;

        // Delay and interval default to 0 when the progressReport node or its fields are missing.
        JSONObject progressReport = JSONUtils.getJSONObject(streamObj, PROGRESS_REPORT_NODE);
        if (progressReport != null) {
            progressReportDelayInMilliseconds = JSONUtils.getLong(progressReport,
                    PROGRESS_REPORT_DELAY_IN_MILLISECONDS, FALLBACK_LONG);
            progressReportIntervalInMilliseconds = JSONUtils.getLong(progressReport,
                    PROGRESS_REPORT_INTERVAL_IN_MILLISECONDS, FALLBACK_LONG);
        }
        Caption caption = null;
        // A caption is created only when the caption object exists. Its content and type may each
        // still be null.
        JSONObject captionObj = JSONUtils.getJSONObject(streamObj, CAPTION);
        if (captionObj != null) {
            caption = new Caption(JSONUtils.getString(captionObj, CAPTIONS_CONTENT), JSONUtils.getString(captionObj, CAPTIONS_TYPE));
        }

        // 1.x and 2.x read different keys than 0.x: "token" rather than "streamId", and "url"
        // rather than "streamUrl". Renaming a key constant affects only one branch.
        if(apMajorVersion == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X
            || apMajorVersion == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_2X) {
            String streamId = JSONUtils.getString(streamObj, STREAM_TOKEN);
            String expectedPreviousToken = JSONUtils.getString(streamObj, STREAM_EXPECTED_PREVIOUS_TOKEN);
            String streamUrl = JSONUtils.getString(streamObj, STREAM_URL);
            // In 1.x/2.x the mere presence of a progressReport object turns reporting on, even an
            // empty one whose delay and interval then stay 0.
            boolean progressReportRequired = progressReport != null;
            String interruptedBehaviorStr = JSONUtils.getString(streamObj, INTERRUPTED_BEHAVIOR);
            InterruptedBehavior interruptedBehavior = null;
            // valueOf is case-sensitive. A value such as "pause" or any unknown name leaves the
            // behavior null instead of failing the whole directive.
            if (interruptedBehaviorStr != null && !interruptedBehaviorStr.isEmpty()) {
                try {
                    interruptedBehavior = InterruptedBehavior.valueOf(interruptedBehaviorStr);
                } catch (IllegalArgumentException e) {
                    // unknown value, leave the behavior unset
                }
            }
            String httpHeaders = JSONUtils.getString(streamObj, STREAM_HTTP_HEADERS);

            ArrayList<String> metadataTags = null;
            long rateLimitInMilliseconds = FALLBACK_LONG;

            // Metadata tags and the rate limit are read only for 2.x. For 1.x they stay null and 0
            // even if present in the JSON.
            if(apMajorVersion == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_2X) {
                JSONObject metadataObj = JSONUtils.getJSONObject(streamObj, METADATA);
                if (metadataObj != null) {
                    JSONArray metadataTagsArr = JSONUtils.getJSONArray(metadataObj, METADATA_TAGS);
                    // The tags list is null when the array is absent but empty when the array has
                    // no entries. Callers can tell these two cases apart.
                    if (metadataTagsArr != null) {
                        metadataTags = new ArrayList<String>();
                        for (int i = 0; i < metadataTagsArr.length(); i++) {
                            metadataTags.add(metadataTagsArr.getString(i));
                        }
                    }

                    // Missing rate limit yields 0, the same value used when there is no metadata
                    // at all.
                    rateLimitInMilliseconds = JSONUtils.getLong(metadataObj, RATE_LIMIT, FALLBACK_LONG);
                }
            }

            return new Stream(streamUrl, streamFormat,
                    offsetInMilliseconds, offsetAdjustInMilliseconds, embeddedBasePTSInMilliseconds,
                    expiryTime, interruptedBehavior, progressReportRequired,
                    progressReportDelayInMilliseconds, progressReportIntervalInMilliseconds,
                    streamId, httpHeaders, caption, expectedPreviousToken, metadataTags, rateLimitInMilliseconds);
        } else {
            // 0.x uses the explicit progressReportRequired flag, which defaults to false, instead
            // of inferring it from the progressReport node. The HTTP headers, expected previous
            // token, metadata tags and rate limit are not read in this branch.
            String streamId = JSONUtils.getString(streamObj, STREAM_ID);
            String streamUrl = JSONUtils.getString(streamObj, STREAMS_URL);
            boolean progressReportRequired = JSONUtils.getBoolean(streamObj, PROGRESS_REPORT_REQUIRED, FALLBACK_BOOLEAN);

            // A missing isMixable leaves the interrupted behavior null rather than defaulting to
            // either value. Only an explicit true gives ATTENUATE and only an explicit false gives
            // PAUSE.
            Boolean isMixable = JSONUtils.getBoolean(streamObj, MIXABLE, null);
            InterruptedBehavior interruptedBehavior = null;
            if(isMixable != null) {
                interruptedBehavior = (isMixable ? InterruptedBehavior.ATTENUATE : InterruptedBehavior.PAUSE);
            }

            return new Stream(streamUrl, streamFormat,
                    offsetInMilliseconds, offsetAdjustInMilliseconds, embeddedBasePTSInMilliseconds,
                    expiryTime, interruptedBehavior, progressReportRequired,
                    progressReportDelayInMilliseconds, progressReportIntervalInMilliseconds, streamId, null, caption,
                    null, null, FALLBACK_LONG);
        }
    }

    /**
     * Parsing the 0.X version of play directive
     * @param playDirective the payload containing the AudioItem
     * @param audioItemId id of the AudioItem
     * @param normalizationLevel normalization level of the stream
     * @return the corresponding AudioItem or null
     * @throws JSONException
     */
    public static AudioItem parseAudioItem0x(JSONObject playDirective, String audioItemId, NormalizationLevel normalizationLevel) throws JSONException {
        // No streams array means no 0.x audio item. The caller in fromJson then keeps a null audio
        // item.
        JSONArray streamsArr = JSONUtils.getJSONArray(playDirective, STREAMS);
        if (streamsArr == null) {
            return null;
        }

        // A missing playAtCommonTime becomes NO_PLAY_AT_COMMON_TIME (-1), so a genuine time is
        // never confused with an absent one.
        long playAtCommonTime = JSONUtils.getLong(playDirective, PLAY_AT_COMMON_TIME,
                NO_PLAY_AT_COMMON_TIME);

        List<Stream> streams = new LinkedList<Stream>();
        for (int i = 0; i < streamsArr.length(); ++i) {
            // Each entry must be a JSON object, or getJSONObject throws and the whole directive
            // fails to parse. An empty array gives an item with zero streams.
            JSONObject streamObj = streamsArr.getJSONObject(i);
            Stream stream = parseStream(streamObj, AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X);
            streams.add(stream);
        }

        return new AudioItem(audioItemId, streams, playAtCommonTime, normalizationLevel);
    }

    /**
     * Parsing the 1.X version of play directive
     * @param playDirective the stream object of the AudioItem
     * @param audioItemId id of the AudioItem
     * @param normalizationLevel normalization level of the stream
     * @return the corresponding AudioItem
     * @throws JSONException
     */
    public static AudioItem parseAudioItem1x(JSONObject playDirective, String audioItemId, NormalizationLevel normalizationLevel) throws JSONException {
        List<Stream> streams = new LinkedList<Stream>();
        // 1.x always yields exactly one stream, and playAtCommonTime is always
        // NO_PLAY_AT_COMMON_TIME, because that layout has no such field.
        Stream stream = parseStream(playDirective, AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X);
        streams.add(stream);
        return new AudioItem(audioItemId, streams, NO_PLAY_AT_COMMON_TIME, normalizationLevel);
    }

    /**
     * Parsing the 2.X version of play directive
     * @param playDirective the stream object of the AudioItem
     * @param audioItemId id of the AudioItem
     * @param normalizationLevel normalization level of the stream
     * @return the corresponding AudioItem
     * @throws JSONException
     */
    public static AudioItem parseAudioItem2x(JSONObject playDirective, String audioItemId, NormalizationLevel normalizationLevel) throws JSONException {
        List<Stream> streams = new LinkedList<Stream>();
        // 2.x also yields exactly one stream, parsed with the 2.x rules so that metadata tags and
        // the rate limit are read.
        Stream stream = parseStream(playDirective, AudioPlayerVersion.MajorVersion.AUDIOPLAYER_2X);
        streams.add(stream);
        return new AudioItem(audioItemId, streams, NO_PLAY_AT_COMMON_TIME, normalizationLevel);
    }

    /**
     * Parses play requestor
     * @param requestObj json node for play requestor
     * @return the parsed PlayRequestor
     * @throws JSONException
     */
    public static PlayRequestor parsePlayRequestor(JSONObject requestObj) throws JSONException {
        // Type and id are each null when absent. getNotificationId compares the type against
        // TYPE_ALERT.
        String type = JSONUtils.getString(requestObj, PLAY_REQUESTOR_TYPE);
        String id = JSONUtils.getString(requestObj, PLAY_REQUESTOR_ID);
        return new PlayRequestor(type, id);
    }


    public static PlayDirective fromJson(String playDirective, String eventId) throws JSONException {
        return fromJson(playDirective, eventId, null);
    }

    public static PlayDirective fromJson(String playDirective, String eventId, String correlationToken) throws JSONException {
        // Throws JSONException when the text is not a JSON object. All later lookups go through
        // JSONUtils, which supplies defaults for missing keys.
        JSONObject playDirectiveData = new JSONObject(playDirective);
        String playBehaviorStr = JSONUtils.getString(playDirectiveData, PLAY_BEHAVIOR);
        PlayBehavior playBehavior = null;
        // A missing or empty playBehavior leaves the behavior null. A non-empty value that matches
        // no alias falls back to REPLACE_PREVIOUS. Callers must therefore handle null separately
        // from an unknown value.
        if (!TextUtils.isEmpty(playBehaviorStr)) {
            playBehavior = PlayBehavior.valueOfByAlias(playBehaviorStr);

            // if there is no valid enum defined for the behavior, assume the default
            if (playBehavior == null) {
                playBehavior = PlayBehavior.REPLACE_PREVIOUS;
            }
        }
        JSONObject audioItemObj = JSONUtils.getJSONObject(playDirectiveData, AUDIO_ITEM);
        AudioItem audioItem = null;
        // Starts at 1.x and drops to 0.x only when no stream object yields an audio item. If the
        // payload has no audioItem at all, the version stays 1.x and the audio item stays null.
        AudioPlayerVersion.MajorVersion apMajorVersion = AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X;
        String navigationToken = null;
        String notificationId = null;
        PlayRequestor playRequestor = null;
        if (audioItemObj != null) {
            String audioItemId = JSONUtils.getString(audioItemObj, AUDIO_ITEM_ID);
            // An unrecognised or missing level string leaves ABSENT instead of letting valueOf
            // throw.
            String normalizationLevelString = JSONUtils.getString(audioItemObj, "normalizationLevel");
            NormalizationLevel normalizationLevel = NormalizationLevel.ABSENT;
            if (NormalizationLevel.isValidNormalizationLevel(normalizationLevelString)) {
                normalizationLevel = NormalizationLevel.valueOf(normalizationLevelString);
            }

            // The audioItem in AP 1.x is recognized by the presence of an object named stream
            // AP 0.x has the streams array directly in audioItemObj
            JSONObject streamObj = JSONUtils.getJSONObject(audioItemObj, STREAM);
            // A nested "stream" object marks the 1.x/2.x layout. Without it, the audioItem object
            // itself is read as 0.x, with a streams array at its top level.
            if (streamObj != null) {
                // This sets the correct value for notificationId to be passed for v1.0/2.0 of play directive, notification id is in play requestor
                JSONObject playRequestorObj = JSONUtils.getJSONObject(playDirectiveData, PLAY_REQUESTOR);
                if (playRequestorObj != null) {
                    playRequestor = parsePlayRequestor(playRequestorObj);
                }

                // AudioPlayer 1.0 does not have metadata
                JSONObject metadataObj = JSONUtils.getJSONObject(streamObj, METADATA);
                // A metadata object inside the stream is what tells 2.x apart from 1.x. Its
                // presence alone decides this, even when it holds no tags or rate limit.
                if(metadataObj != null) {
                    // AudioPlayer 2.0
                    audioItem = parseAudioItem2x(streamObj, audioItemId, normalizationLevel);
                } else {
                    // AudioPlayer 1.0
                    audioItem = parseAudioItem1x(streamObj, audioItemId, normalizationLevel);
                }
            }

            // This also covers a 1.x/2.x parse that returned null. parseAudioItem0x returns null
            // when there is no streams array, so the directive can still end up with a null audio
            // item.
            if(audioItem == null) {
                // AudioPlayer 0.x
                apMajorVersion = AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X;
                // Navigation token and notification id are read only for 0.x. For 1.x/2.x both
                // stay null, and the notification id comes from the play requestor instead.
                navigationToken = JSONUtils.getString(playDirectiveData, NAVIGATION_TOKEN);
                notificationId = JSONUtils.getString(playDirectiveData, NOTIFICATION_ID);
                audioItem = parseAudioItem0x(audioItemObj, audioItemId, normalizationLevel);
            }
        }

        JSONObject presentationSessionJson = JSONUtils.getJSONObject(playDirectiveData, "presentationSession");
        // The session JSON may be null when the key is absent. It is passed through to
        // fromJsonObject unchanged.
        PresentationSession presentationSession = PresentationSession.fromJsonObject(presentationSessionJson);

        ClusterInfo clusterInfo = ClusterInfo.parse(playDirectiveData);

        String mediaSessionId = JSONUtils.getString(playDirectiveData, MEDIA_SESSION_ID);

        // Every field is passed through as parsed, so any of them may be null, depending on the
        // layout version detected above.
        return new PlayDirective(apMajorVersion, playDirective, navigationToken,
                playBehavior, audioItem, clusterInfo, notificationId, presentationSession, playRequestor, eventId,
                mediaSessionId, correlationToken);
    }

    /*
     * Tests for the validity of a given behavior
     *
     * @param value the value of the behavior
     * @return true if it is a valid behavior
     */
    public static boolean isPlayBehaviorValid(String value) {
        // Same rule as PlayBehavior.isValidByAlias: null, empty or unknown values return false.
        return PlayBehavior.isValidByAlias(value);
    }
}
