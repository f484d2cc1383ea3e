/*
 * Builds an audio playback directive from a server JSON payload. fromJson reads the top-level
 * navigation token, notification id and play behavior. It then walks the audioItem's streams array
 * to build one Stream per entry, and finally parses cluster data from the same root object.
 * AudioItem and Stream are plain holders filled only through their constructors. The raw payload
 * goes to the base class alongside the parsed values, so the original text stays available.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Directive about playing audio.
 */

public class PlayDirective extends AudioPlayerDirective {
    public enum PlayBehavior {
        REPLACE_PREVIOUS,
        WAIT_FOR_PREVIOUS_TO_COMPLETE,
        REPLACE_QUEUE
    }

    private final String mNavigationToken;
    private final PlayBehavior mPlayBehavior;
    private final AudioItem mAudioItem;
    private ClusterInfo mClusterInfo;
    private final String mNotificationId;

    public static class AudioItem {
        private final String mAudioItemId;
        private final List<Stream> mStreams;
        /**
         * Holds -1 when fromJson falls back for a missing playAtCommonTime, since -1 is the
         * fallback it passes.
         */
        private long mPlayAtCommonTime;

        public AudioItem(String audioItemId, List<Stream> streams, long playAtCommonTime) {
            mAudioItemId = audioItemId;
            mStreams = streams;
            mPlayAtCommonTime = playAtCommonTime;
        }
    }


    /**
     * One playable source inside an AudioItem. Every field is set once from the matching JSON key
     * in fromJson, with the fallbacks chosen there.
     */
    public static class Stream {
        private final String mStreamUrl;

        private final StreamFormat mStreamFormat;

        private final long mOffsetInMilliseconds;

        private final long mOffsetAdjustInMilliseconds;

        private final String mExpiryTime;

        private final boolean mMixable;

        private final boolean mProgressReportRequired;
        private final long mProgressReportDelayInMilliseconds;
        private final long mProgressReportIntervalInMilliseconds;

        private final String mStreamId;

        public Stream(String streamUrl,
                      StreamFormat streamFormat,
                      long offsetInMilliseconds,
                      long offsetAdjustInMilliseconds,
                      String expiryTime,
                      boolean mixable,
                      boolean progressReportRequired,
                      long progressReportDelayInMilliseconds,
                      long progressReportIntervalInMilliseconds,
                      String streamId) {
            mStreamUrl = streamUrl;
            mStreamFormat = streamFormat;
            mOffsetInMilliseconds = offsetInMilliseconds;
            mOffsetAdjustInMilliseconds = offsetAdjustInMilliseconds;
            mExpiryTime = expiryTime;
            mMixable = mixable;
            mProgressReportRequired = progressReportRequired;
            mProgressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
            mProgressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
            mStreamId = streamId;
        }
    }

    /**
     * Passes the name "Play" and the raw JSON to the base class. playBehavior is null when the
     * payload's value is empty, and audioItem is null when no audioItem object is read.
     */
    public PlayDirective(String original, String navigationToken, PlayBehavior playBehavior,
                         AudioItem audioItem, ClusterInfo clusterInfo, String notificationId) {
        super("Play", original);
        mNavigationToken = navigationToken;
        mPlayBehavior = playBehavior;
        mAudioItem = audioItem;
        mClusterInfo = clusterInfo;
        mNotificationId = notificationId;
    }

    /**
     * build an instance of this class from the given JSON string (or the directive payload)
     *
     * @param payload Json String from server
     * @return PlayDirective instance
     * @throws JSONException
     */
    public static PlayDirective fromJson(String payload) throws JSONException {
        JSONObject object = new JSONObject(payload);

        // navigation token
        String navigationToken = JSONUtils.getString(object, "navigationToken");

        // notification id
        String notificationId = JSONUtils.getString(object, "notificationId");

        // play behavior
        String strPlayBehavior = JSONUtils.getString(object, "playBehavior");

        // Three outcomes are possible. An empty or null value leaves null, an exact enum name such
        // as "REPLACE_QUEUE" maps to that constant, and any other text such as "replace_queue"
        // falls back to REPLACE_PREVIOUS.
        PlayBehavior playBehavior = null;
        if (!TextUtils.isEmpty(strPlayBehavior)) {
            if (isPlayBehaviorValid(strPlayBehavior)) {
                playBehavior = PlayBehavior.valueOf(strPlayBehavior);
            } else {
                playBehavior = PlayBehavior.valueOf("REPLACE_PREVIOUS");
            }
        }

        // audio item
        AudioItem audioItem = null;
        JSONObject objOfAudioItem = JSONUtils.getJSONObject(object, "audioItem");
        if (null != objOfAudioItem) {
            String audioItemId = JSONUtils.getString(objOfAudioItem, "audioItemId");
            JSONArray streams = JSONUtils.getJSONArray(objOfAudioItem, "streams");
            // -1 is the fallback passed for a missing play-at time.
            long playAtCommonTime = JSONUtils.getLong(objOfAudioItem, "playAtCommonTime", -1L);
            //build the streams
            List<Stream> listOfStreams = new LinkedList<>();
            // Each array entry becomes one Stream, and the list keeps the entries in array order.
            for (int i = 0; i < streams.length(); i++) {
                JSONObject objOfStream = streams.getJSONObject(i);

                String streamUrl = JSONUtils.getString(objOfStream, "streamUrl");

                StreamFormat streamFormat = null;
                String strFormat = JSONUtils.getString(objOfStream, "streamFormat");
                // An empty format leaves streamFormat null. A non-empty format other than
                // "audio/mpeg" makes StreamFormat.getValue throw IllegalArgumentException, which
                // is unchecked and escapes fromJson outside its declared JSONException.
                if (!TextUtils.isEmpty(strFormat)) {
                    streamFormat = StreamFormat.getValue(strFormat);
                }

                // Both offsets pass 0 ms as their fallback.
                long offsetInMilliseconds = JSONUtils.getLong(objOfStream, "offsetInMilliseconds", 0L);
                long offsetAdjustInMilliseconds = JSONUtils.getLong(objOfStream,"offsetAdjustInMilliseconds", 0L);
                String expiryTime = JSONUtils.getString(objOfStream, "expiryTime");
                // The payload key is "isMixable", not "mixable", and true is passed as its
                // fallback. progressReportRequired passes false.
                boolean mixable = JSONUtils.getBoolean(objOfStream, "isMixable", true);
                boolean progressReportRequired = JSONUtils.getBoolean(objOfStream, "progressReportRequired", false);

                // The delay and interval are read from the nested progressReport object rather
                // than from the stream itself, and each passes 0 as its fallback.
                JSONObject progressReport = JSONUtils.getJSONObject(objOfStream, "progressReport");
                long progressReportDelayInMilliseconds = JSONUtils.getLong(progressReport, "progressReportDelayInMilliseconds", 0L);
                long progressReportIntervalInMilliseconds = JSONUtils.getLong(progressReport, "progressReportIntervalInMilliseconds", 0L);

                String streamId = JSONUtils.getString(objOfStream, "streamId");

                Stream aStream = new Stream(streamUrl, streamFormat, offsetInMilliseconds, offsetAdjustInMilliseconds,
                        expiryTime, mixable,
                        progressReportRequired,
                        progressReportDelayInMilliseconds,
                        progressReportIntervalInMilliseconds,
                        streamId);
                listOfStreams.add(aStream);
            }

            // The stream list is stored as built here, and an empty streams array gives an item
            // with no streams.
            audioItem = new AudioItem(audioItemId, listOfStreams, playAtCommonTime);
        }

        // Cluster data is parsed from the root object rather than from audioItem, and it is read
        // even when audioItem is absent.
        ClusterInfo clusterInfo = ClusterInfo.parse(object);
        // directive
        return new PlayDirective(payload, navigationToken, playBehavior, audioItem, clusterInfo, notificationId);
    }

    /**
     * Compares the text against each enum constant's exact name, so the check is case-sensitive
     * and returns false for null or empty input. fromJson calls it before valueOf, so valueOf only
     * receives a known name.
     */
    public static boolean isPlayBehaviorValid(String strPlayBehavior) {
        if (TextUtils.isEmpty(strPlayBehavior)) {
            return false;
        }

        PlayBehavior[] eles = PlayBehavior.values();
        for (PlayBehavior ele : eles) {
            if (ele.name().equals(strPlayBehavior)) {
                return true;
            }
        }
        return false;
    }
}
