/*
 * Measures the time from the end of a speech response to the start of the audio stream, through
 * one shared instance. setBundle stores the speech payload, and
 * assignSequenceIdAndSpeechEndTimeFromPayload reads the end time and sequence id from it.
 * addPlayDirectiveSequenceIdToQueue caches recent play sequence ids. recordUPL2Metric then records
 * the elapsed milliseconds, but only if the speech sequence id is in that cache and an end time
 * was read. Each recording, and each payload carrying a TTS error, resets the speech values, so
 * one speech end yields at most one metric. Public methods are synchronized on the shared
 * instance.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

import android.os.Bundle;
import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.google.common.base.Optional;
import com.google.common.collect.EvictingQueue;

public class AudioUPL2MetricRecorder {

    private static final String TAG = AudioUPL2MetricRecorder.class.getSimpleName();

    /**
     * Sentinel meaning no end time is known; canMetricBeRecorded refuses to record while it holds.
     */
    private static final long DEFAULT_SPEECH_END_TIME = -1;
    /**
     * Fallback used when the payload has no sequence id, and the reset value; seeing it after a
     * read triggers the warning log.
     */
    private static final String DEFAULT_SEQUENCE_ID = "1234-abcd-5678-efgh";
    private static final String TTS_END_KEY = "TtsEnd";
    private static final String TTS_ERROR_CODE_KEY = "TtsCode";
    static final String TTS_SEQUENCE_ID_KEY = "sequenceId";
    private static final int TTS_SUCCESS_VALUE = 0;
    /**
     * Only the 10 newest play sequence ids are kept; adding an eleventh evicts the oldest.
     */
    private static final int MAX_CACHE_SIZE = 10;

    long mSpeechEndTime;
    String mSpeechSequenceId;
    Bundle mBundle;

    // Use queue data structure so old items are removed when queue exceeds max size
    EvictingQueue<String> mPlaySequenceIdQueueCache;

    // static reference to single instance of this class
    private static AudioUPL2MetricRecorder sAudioUPL2RecorderSingleton = new AudioUPL2MetricRecorder();

    public static AudioUPL2MetricRecorder getAudioUPL2MetricRecorderObject() {
        return sAudioUPL2RecorderSingleton;
    }

    private AudioUPL2MetricRecorder() {
        mPlaySequenceIdQueueCache = EvictingQueue.create(MAX_CACHE_SIZE);
        setDefaultValues();
    }

    /**
     * A null argument is ignored, so the previous payload stays in use.
     */
    public synchronized void setBundle(final Bundle bundle) {
        if (bundle != null) {
            mBundle = bundle;
        }
    }

    public synchronized void addPlayDirectiveSequenceIdToQueue(final String playSequenceId) {
        if (playSequenceId != null) {
            mPlaySequenceIdQueueCache.add(playSequenceId);
        }
    }

    public synchronized void recordUPL2Metric(Optional <ClusterInfo> whaClusterInfo) {
        if (canMetricBeRecorded()) {
            // For example, an end time of 1000 with a clock of 1850 records 850 ms.
            long timeBetweenSpeechEndAndStream = System.currentTimeMillis() - mSpeechEndTime;

            if (whaClusterInfo.isPresent()) {
                recordTimeMetric(MediaMetrics.whaEndOfTTSToStream, timeBetweenSpeechEndAndStream);
            } else {
                recordTimeMetric(MediaMetrics.endOfTTSToStream, timeBetweenSpeechEndAndStream);
            }

            // Resetting stops a later stream from recording the same speech end again.
            setDefaultValues();
        }
    }

     void recordTimeMetric(final MediaMetrics metricKey, final Long value) {
        MediaMetricsRecorderUtil.getMetricsRecorder().recordTimerEvent(metricKey, value);
    }

    // extracts speech end time and sequence id from Bundle
    public synchronized void assignSequenceIdAndSpeechEndTimeFromPayload() {
        // mBundle must already be set by setBundle, since the check reads keys from it.
        if (speechUIPayloadHasTTSError(mBundle)) {
            // reset default values to ensure metric is not emitted
            setDefaultValues();
            return;
        }

        mSpeechEndTime = mBundle.getLong(TTS_END_KEY, DEFAULT_SPEECH_END_TIME);
        mSpeechSequenceId = mBundle.getString(TTS_SEQUENCE_ID_KEY, DEFAULT_SEQUENCE_ID);

        // Only logs; the sentinel values stay in the fields, so recordUPL2Metric skips recording.
        if (mSpeechEndTime == DEFAULT_SPEECH_END_TIME || mSpeechSequenceId.equals(DEFAULT_SEQUENCE_ID)) {
            String errorString = String.format(
                    "Required value missing. TTS_END_TIME: [%d]; TTS_SEQUENCE_ID: [%s]",
                    mSpeechEndTime, mSpeechSequenceId);
            Log.wtf(TAG, errorString);
        }
    }

    // Checks payload for TTS errors
    boolean speechUIPayloadHasTTSError(final Bundle bundle) {
        boolean hasError = false;
        int errorCode;

        // A missing code counts as success, and only a code other than 0 marks an error.
        if (bundle.containsKey(TTS_ERROR_CODE_KEY)) {
            errorCode = bundle.getInt(TTS_ERROR_CODE_KEY);
            if (errorCode != TTS_SUCCESS_VALUE) {
                hasError = true;
            }
        }

        return hasError;
    }

    // Returns true if TTS data exists, false otherwise
    boolean canMetricBeRecorded() {
        // Both checks must pass: the speech sequence id was seen in a recent play directive, and
        // an end time was read.
        return isSequenceIdCached(mSpeechSequenceId) && mSpeechEndTime != DEFAULT_SPEECH_END_TIME;
    }

    // Returns true if sequence id is cached, false otherwise
    boolean isSequenceIdCached(final String sequenceIdForTTS) {
        if (mPlaySequenceIdQueueCache.size() == 0) {
            return false;
        }
        return mPlaySequenceIdQueueCache.contains(sequenceIdForTTS);
    }

    // reset default values to ensure metric is not emitted
    void setDefaultValues() {
        mSpeechSequenceId = DEFAULT_SEQUENCE_ID;
        mSpeechEndTime = DEFAULT_SPEECH_END_TIME;
    }
}
