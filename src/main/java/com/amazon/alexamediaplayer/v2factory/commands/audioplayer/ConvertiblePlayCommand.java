/*
 * Builds a PlayCommand from a PlayDirective, translating play behavior, audio item, cluster info
 * and normalization level through AlexaTypesUtil and copying tokens and ids directly. Both convert
 * overloads produce the same command, because the one-argument form forwards with null audio
 * attributes.
 */
package com.amazon.alexamediaplayer.v2factory.commands.audioplayer;

import android.media.AudioAttributes;

import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts an object implementing the Play directive interface to the {@link PlayCommand}
 * implementation.
 */
public class ConvertiblePlayCommand extends ConvertibleCommand<PlayDirective, PlayCommand> {

    @Override
    protected PlayCommand convert(PlayDirective directive) {
        // The two-argument overload never reads audioAttributes, so passing null here yields
        // exactly the same command.
        return convert(directive, null);
    }

    @Override
    protected PlayCommand convert(PlayDirective directive, AudioAttributes audioAttributes) {
        // Only AUDIOPLAYER_0X on the directive maps to the API's 0X, and every other value, null
        // included, becomes 1X. Unlike the clear queue, stop and update progress report interval
        // conversions, this one keeps the correlation token in DirectiveInfo. The event id doubles
        // as the segment id.
        return PlayCommand.builder()
                .majorVersion(directive.getAPMajorVersion() == com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X ? AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X : AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X)
                .navigationToken(directive.getNavigationToken())
                .playBehavior(AlexaTypesUtil.getPlayBehavior(directive.getPlayBehavior()))
                .audioItem(AlexaTypesUtil.getAudioItem(directive.getAudioItem()))
                .mediaSessionId(directive.getMediaSessionId())
                .clusterInfo(AlexaTypesUtil
                        .getClusterInfo(directive.getClusterInfo()))
                .normalizationLevel(AlexaTypesUtil.getNormalizationLevel(directive.getNormalizationLevel()))
                .directiveInfo(new ICommandIncludesDirectiveInfo.DirectiveInfo(directive.getNamespace(), directive.getName(),
                        directive.getPayload(), directive.getEventId(), directive.getCorrelationToken()))
                .segmentId(directive.getEventId())
                .build();
    }
}
