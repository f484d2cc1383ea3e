/*
 * Builds a whole home audio play command from an AudioAvailable directive. It copies the stream,
 * token, client, session and offset fields, and translates the cluster info, behaviors and
 * interface name into the player's own types.
 */
package com.amazon.alexamediaplayer.v2factory.commands.wha;

import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ContentFocusBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.InterruptedBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WhaPlayCommand;
import com.amazon.alexamediaplayer.speechmodel.whaplayer.AudioAvailableDirective;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a WHAPlayer AudioAvailable directive into a {@link WhaPlayCommand} for the device
 * interface the directive names. Behaviors the directive leaves out stay null.
 */
public class ConvertibleAudioAvailableDirective extends ConvertibleCommand<AudioAvailableDirective, WhaPlayCommand> {

    @Override
    protected WhaPlayCommand convert(AudioAvailableDirective directive) {
        // Each behavior enum is translated by constant name, so a directive constant maps to the
        // player constant of the same name. A name with no player counterpart makes valueOf throw
        // IllegalArgumentException, and the conversion fails. Cluster info goes through
        // AlexaTypesUtil, and the interface name becomes a whole home audio device interface
        // through its factory.
        return WhaPlayCommand.builder()
                .uri(directive.getUri())
                .contentToken(directive.getContentToken())
                .clientId(directive.getClientId())
                .sessionId(directive.getSessionId())
                .clusterInfo(AlexaTypesUtil.getClusterInfo(directive.getClusterInfo()))
                .playBehavior(directive.getPlayBehavior() == null ? null
                        : PlayBehavior.valueOf(directive.getPlayBehavior().name()))
                .interruptedBehavior(directive.getInterruptedBehavior() == null ? null
                        : InterruptedBehavior.valueOf(directive.getInterruptedBehavior().name()))
                .offsetInMs(directive.getOffsetInMilliseconds())
                .deviceInterface(DeviceInterface.Factory.createWHADeviceInterface(directive.getAlexaInterface()))
                .contentFocusBehavior(directive.getContentFocusBehavior() == null ? null
                        : ContentFocusBehavior.valueOf(directive.getContentFocusBehavior().name()))
                .build();
    }
}
