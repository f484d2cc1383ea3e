package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.metrics.upl.client.utils.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 *
 * Interface for recording events associated with user perceived latency measurements
 *
 */
public class UplMetricsRecorder {
    private static final String TAG = "SPCH-" + UplMetricsRecorder.class.getSimpleName();

        private static String INTENT_KEY_UTTERANCE_END = "end_of_speech_time";
        private final String mDirectiveId;
        private final UplMetricsClient mUplMetricsClient;
        private final Long mUtteranceEndTimestamp;
        /**
         * Throws if the intent, its extras or the context is null; the directive id is read from
         * the intent extras.
         */
        public static UplMetricsRecorder createRecorder(final Intent directiveIntent, final Context context) {
                Preconditions.checkNotNull(directiveIntent, "directiveIntent");
                Bundle intentExtras = directiveIntent.getExtras();
                Preconditions.checkNotNull(intentExtras, "intentExtras");
                Preconditions.checkNotNull(context, "context");
                // -1 is stored when the intent carries no end-of-speech time.
                Long uttEndTimestampInMS = intentExtras.getLong(INTENT_KEY_UTTERANCE_END, -1l);
                return new UplMetricsRecorder(DirectiveIntent.fromIntentExtras(intentExtras).getDirectiveId(),
                        UplMetricsClient.getInstance(context),
                        uttEndTimestampInMS);
        }

        UplMetricsRecorder(String directiveId, final UplMetricsClient uplMetricsClient, final Long utteranceEndTimeStamp) {
                Log.d(TAG, "UplMetricsRecorder Constructor");
                Preconditions.checkNotNull(directiveId, "directiveId");
                Preconditions.checkNotNull(uplMetricsClient, "uplMetricsClient");
                // The end-of-speech timestamp is stored without any check, so it may be null or
                // -1.
                this.mUplMetricsClient = uplMetricsClient;
                this.mDirectiveId = directiveId;
                this.mUtteranceEndTimestamp = utteranceEndTimeStamp;
                Preconditions.checkNotNull(this.mDirectiveId, "mDirectiveId");
        }
        /**
         * Records that the user perceived resolution for a latency measurement.
         * <ol>
         *     <li>{@link UplType} when the audio, video, or media is played.</li>
         * </ol>
         * <p>
         *     This method determines the timestamp of the call.
         * </p>
         * @param uplType The type of processing completed.  Must not be {@code null}.
         */
        public void recordUserPerceivedLatency(final UplType uplType) {
                // Taken at call time, so it should be invoked at the moment playback is perceived.
                UplTimePoint currentTimePoint = UplTimePoint.now();
                recordUserPerceivedLatency(uplType, currentTimePoint);
        }
        /**
         * Records that the user perceived resolution for a latency measurement.
         * <ol>
         *     <li>{@link UplType} when the audio, video, or media is played.</li>
         * </ol>
         * <p>
         *     This method can have an arbitrary timestamp passed in.
         * </p>
         * @param uplType The type of processing completed.  Must not be {@code null}.
         */
        public void recordUserPerceivedLatency(final UplType uplType, final UplTimePoint currentTimePoint) {
                // Pre-Conditions
                Preconditions.checkNotNull(uplType, "uplType");
                Preconditions.checkNotNull(currentTimePoint, "timePoint");
                // Rejects a time point whose uptime is not positive.
                Preconditions.checkPositiveNumber(currentTimePoint.getUpTimeMS(),"upTimeMS");

                // Transform
                DefaultProcessingPoint defaultProcessingPoint
                        = new DefaultProcessingPoint(mDirectiveId, currentTimePoint, uplType);

                // Record
                mUplMetricsClient.recordUserPerceivedLatency(defaultProcessingPoint);
        }

        /**
         * Definition of the types of processing measurment resolutions used for
         * user perceived latency.  This is specifically defined around the various
         * forms of data with which a user interacts on a client device after
         * receiving a directive.
         */
        public enum UplType {
        /**
         * Used when the audio payload from a directive is played.
         */
        Audio,
        /**
         * Used when the video payload from a directive is played.
         */
        Visual,
        /**
         * Used when the media payload from a directive is played.
         */
        Media
    }
}
