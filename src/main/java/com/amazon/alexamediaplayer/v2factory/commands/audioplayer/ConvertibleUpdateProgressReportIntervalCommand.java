/*
 * Converts an UpdateProgressReportIntervalDirective into the matching command, copying the new
 * reporting interval in milliseconds along with the directive's identifying fields.
 */
package com.amazon.alexamediaplayer.v2factory.commands.audioplayer;

import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.UpdateProgressReportIntervalCommand;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.UpdateProgressReportIntervalDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

public class ConvertibleUpdateProgressReportIntervalCommand extends ConvertibleCommand<UpdateProgressReportIntervalDirective, UpdateProgressReportIntervalCommand> {

    @Override
    protected UpdateProgressReportIntervalCommand convert(UpdateProgressReportIntervalDirective directive) {
        // The interval is passed through with no range check, so a zero or negative value reaches
        // the command as it is. DirectiveInfo gets a null correlation token, and the event id is
        // repeated as the command's own id.
        return new UpdateProgressReportIntervalCommand(
                new ICommandIncludesDirectiveInfo.DirectiveInfo(directive.getNamespace(), directive.getName(),
                        directive.getPayload(), directive.getEventId(), null),
                directive.getProgressReportIntervalInMilliseconds(), directive.getEventId());
    }
}
