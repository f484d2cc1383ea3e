/*
 * Turns a ClearQueueDirective into a ClearQueueCommand. The clear behavior and cluster info are
 * mapped through AlexaTypesUtil, and the directive's namespace, name, payload and event id are
 * copied into its DirectiveInfo.
 */
package com.amazon.alexamediaplayer.v2factory.commands.audioplayer;

import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.ClearQueueCommand;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ClearQueueDirective;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

public class ConvertibleClearQueueCommand extends ConvertibleCommand<ClearQueueDirective, ClearQueueCommand> {

    @Override
    protected ClearQueueCommand convert(ClearQueueDirective directive) {
        // The event id is carried twice, inside DirectiveInfo and as the command's own eventId. No
        // correlation token is passed, so that slot of DirectiveInfo is null.
        return ClearQueueCommand.builder()
                .clearBehavior(AlexaTypesUtil.getClearQueueBehavior(directive.getClearBehavior()))
                .clusterInfo(AlexaTypesUtil.getClusterInfo(directive.getClusterInfo()))
                .directiveInfo(new ICommandIncludesDirectiveInfo.DirectiveInfo(directive.getNamespace(), directive.getName(),
                        directive.getPayload(), directive.getEventId(), null))
                .eventId(directive.getEventId())
                .build();
    }
}
