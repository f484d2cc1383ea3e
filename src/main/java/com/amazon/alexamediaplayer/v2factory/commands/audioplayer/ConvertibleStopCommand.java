/*
 * Converts a StopDirective into a StopCommand, passing DirectiveInfo, the translated cluster info
 * and the event id positionally to the constructor.
 */
package com.amazon.alexamediaplayer.v2factory.commands.audioplayer;

import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.StopCommand;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StopDirective;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

public class ConvertibleStopCommand extends ConvertibleCommand<StopDirective, StopCommand> {

    @Override
    protected StopCommand convert(StopDirective directive) {
        // Argument order matters here: directive info, then cluster info, then event id. The
        // correlation token slot of DirectiveInfo is left null.
        return new StopCommand(
                new ICommandIncludesDirectiveInfo.DirectiveInfo(directive.getNamespace(), directive.getName(),
                        directive.getPayload(), directive.getEventId(), null),
                AlexaTypesUtil.getClusterInfo(directive.getClusterInfo()), directive.getEventId());
    }
}
