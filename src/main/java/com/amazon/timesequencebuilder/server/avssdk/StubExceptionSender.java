/*
 * Stands in for the SDK's exception-encountered sender. Each report is only logged at info level
 * with its error type, description and raw directive; nothing is sent anywhere.
 */
package com.amazon.timesequencebuilder.server.avssdk;

import android.util.Log;

import com.amazon.alexaclientsdk.avscommon.avs.ExceptionErrorType;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ExceptionEncounteredSenderInterface;
import com.amazon.timesequencebuilder.server.utils.LogTag;

public class StubExceptionSender extends ExceptionEncounteredSenderInterface {
    private static final String TAG = LogTag.forClass(StubExceptionSender.class);

    @Override
    public void sendExceptionEncountered(String unparsedDirective, ExceptionErrorType error,
            String errorDescription) {
        // %n puts the unparsed directive on its own line after the one-line summary, so long
        // directives stay readable in the log.
        Log.i(TAG, String.format(
                "Stub: sendExceptionEncountered w/error type %s and description %s, directive %n%s",
                error,
                errorDescription,
                unparsedDirective));
    }
}
