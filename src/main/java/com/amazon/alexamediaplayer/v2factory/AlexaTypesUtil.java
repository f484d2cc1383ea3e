/*
 * Converts between two families of types through static, stateless methods. On the command side,
 * play-directive streams, audio items, play and clear-queue behaviors, normalization levels and
 * cluster info become the player's command types. getAudioItem walks the directive's stream list
 * through constructAMPStreamList, which calls getStream once per stream. On the event side, player
 * playback reports and attributes become AudioPlayerEvent types. That chain runs
 * convertPlaybackReports, then convertPlaybackReport for each item, then the Optional overload of
 * convertPlaybackAttributes, which unwraps into the plain overload.
 */
package com.amazon.alexamediaplayer.v2factory;

import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ClearQueueBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ClearQueueDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.shared.SupportsNormalizationLevel;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Util class responsible for converting between directive types and AMP types
 */
public final class AlexaTypesUtil {
    // Actually just a util class, so private to prevent instantiation
    private AlexaTypesUtil() {}

    /**
     * Copies the directive stream field by field. An AudioCaption is built only when the directive
     * carries a caption; otherwise the caption stays null.
     */
    public static Stream getStream(PlayDirective.Stream directiveStream) {
        PlayDirective.Caption directiveCaption = directiveStream.getCaption();
        AudioCaption caption = (directiveCaption != null) ? new AudioCaption(directiveCaption.getContent(), directiveCaption.getType()) : null;

        // mixable is true only when the interrupted behavior is ATTENUATE, so every other behavior
        // yields a non-mixable stream; expectedPreviousToken is always set to null here.
        return Stream
                .builder()
                .streamUrl(directiveStream.getStreamUrl())
                .offsetInMilliseconds(directiveStream.getOffsetInMilliseconds())
                .offsetAdjustInMilliseconds(directiveStream.getOffsetAdjustInMilliseconds())
                .embeddedBasePTSInMilliseconds(directiveStream.getEmbeddedBasePTSInMilliseconds())
                .expiryTime(directiveStream.getExpiryTime())
                .mixable(directiveStream.getInterruptedBehavior() == PlayDirective.InterruptedBehavior.ATTENUATE)
                .progressReportRequired(directiveStream.getProgressReportRequired())
                .progressReportDelayInMilliseconds(directiveStream.getProgressReportDelayInMilliseconds())
                .progressReportIntervalInMilliseconds(directiveStream.getProgressReportIntervalInMilliseconds())
                .token(directiveStream.getStreamToken())
                .httpHeaders(directiveStream.getHttpHeaders())
                .expectedPreviousToken(null)
                .audioCaption(caption)
                .build();
    }

    /**
     * The resulting item keeps the directive's id, and its streams keep the directive's order,
     * each converted through getStream.
     */
    public static AudioItem getAudioItem(PlayDirective.AudioItem directiveAudioItem) {
        return AudioItem
                .builder()
                .audioItemId(directiveAudioItem.getAudioItemId())
                .streams(constructAMPStreamList(directiveAudioItem.getStreams()))
                .build();
    }

    /**
     * A null argument throws NullPointerException from the switch; any enum value not listed maps
     * to null, so callers must handle a null result.
     */
    public static PlayBehavior getPlayBehavior(PlayDirective.PlayBehavior playBehavior) {
        switch (playBehavior) {
            case WAIT_FOR_PREVIOUS_TO_COMPLETE: return PlayBehavior.ENQUEUE;
            case REPLACE_PREVIOUS: return PlayBehavior.REPLACE_ALL;
            case REPLACE_QUEUE: return PlayBehavior.REPLACE_ENQUEUED;
            default: return null;
        }
    }

    /**
     * Only LOW and HIGH carry over; every other value falls to OFF rather than null, and a null
     * argument throws NullPointerException from the switch.
     */
    public static NormalizationLevel getNormalizationLevel(SupportsNormalizationLevel.NormalizationLevel normalizationLevel) {
        switch (normalizationLevel) {
            case LOW: return NormalizationLevel.LOW;
            case HIGH: return NormalizationLevel.HIGH;
            default: return NormalizationLevel.OFF;
        }
    }

    /**
     * A null input yields null, so a directive without cluster info passes straight through as no
     * cluster info.
     */
    public static ClusterInfo getClusterInfo(amazon.speech.model.ClusterInfo directiveClusterInfo) {
        if (null == directiveClusterInfo) {
            return null;
        }
        return ClusterInfo.builder()
                .clusterId(directiveClusterInfo.clusterId)
                .clusterRole(directiveClusterInfo.clusterRole)
                .clusterType(directiveClusterInfo.clusterType)
                .playerVersion(directiveClusterInfo.playerVersion)
                .build();
    }

    /**
     * Same mapping style as getPlayBehavior: unlisted values return null and a null argument
     * throws from the switch.
     */
    public static ClearQueueBehavior getClearQueueBehavior(ClearQueueDirective.ClearBehavior clearQueueBehavior) {
        switch (clearQueueBehavior) {
            case CLEAR_ENQUEUED: return ClearQueueBehavior.CLEAR_ENQUEUED;
            case CLEAR_ALL: return ClearQueueBehavior.CLEAR_ALL;
            default: return null;
        }
    }

    /**
     * A null list returns null rather than an empty list, so callers can tell "no reports" from
     * "zero reports".
     */
    public static List<AudioPlayerEvent.PlaybackReport> convertPlaybackReports(List<PlaybackReport> playbackReports) {
        if ( playbackReports == null ) {
            return null;
        }
        List<AudioPlayerEvent.PlaybackReport> playbackReportList = new LinkedList<AudioPlayerEvent.PlaybackReport>();
        // Size and order are preserved and null elements stay in place, for example [r1, null, r2]
        // becomes [c1, null, c2].
        for ( PlaybackReport playbackReport : playbackReports ) {
            playbackReportList.add(convertPlaybackReport(playbackReport));
        }

        return playbackReportList;
    }

    /**
     * Copies the start and end offsets as they are and converts the attributes, which may come
     * back null.
     */
    private static AudioPlayerEvent.PlaybackReport convertPlaybackReport(PlaybackReport playbackReport) {
        if ( playbackReport == null ) {
            return null;
        }

        return new AudioPlayerEvent.PlaybackReport(playbackReport.getStartOffsetInMilliseconds(),
                                                     playbackReport.getEndOffsetInMilliseconds(),
                                                     convertPlaybackAttributes(playbackReport.getPlaybackAttributes()));
    }

    /**
     * Two null cases exist here: a null Optional reference and an absent Optional. Both end as
     * null, the second through orNull and the plain overload.
     */
    public static AudioPlayerEvent.PlaybackAttributes convertPlaybackAttributes(Optional<PlaybackAttributes> optionalPlaybackAttributes) {
        if (optionalPlaybackAttributes == null) {
            return null;
        }
        return convertPlaybackAttributes(optionalPlaybackAttributes.orNull());
    }

    /**
     * Copies name, codec, sampling rate and data rate into the event type in that constructor
     * order.
     */
    public static AudioPlayerEvent.PlaybackAttributes convertPlaybackAttributes(PlaybackAttributes playbackAttributes) {
        if (playbackAttributes == null) {
            return null;
        }
        return new AudioPlayerEvent.PlaybackAttributes(playbackAttributes.getName(),
                                                         playbackAttributes.getCodec(),
                                                         playbackAttributes.getSamplingRateInHertz(),
                                                         playbackAttributes.getDataRateInBitsPerSecond());
    }

    /**
     * streamList must be non-null, because size() is called on it directly; an empty list yields
     * an empty ArrayList.
     */
    private static List<Stream> constructAMPStreamList(List<PlayDirective.Stream> streamList) {
        List<Stream> ampStreamList = new ArrayList<Stream>();
        for (int i = 0; i < streamList.size(); i++) {
            ampStreamList.add(getStream(streamList.get(i)));
        }
        return ampStreamList;
    }
}
