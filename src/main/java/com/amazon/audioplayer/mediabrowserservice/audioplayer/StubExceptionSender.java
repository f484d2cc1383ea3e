/*
 * Serves as the exception sender passed to the AudioPlayer in AudioPlayerAdapter.Builder; each
 * report is written to the info log and goes nowhere else.
 */
package com.amazon.audioplayer.mediabrowserservice.audioplayer;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.avs.ExceptionErrorType;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ExceptionEncounteredSenderInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Stub ExceptionEncounteredSenderInterface which only logs the reported exceptions
 * instead of sending them.
 */
public class StubExceptionSender extends ExceptionEncounteredSenderInterface {
    private static final NiceLogger LOGGER = Logger.forClass(StubExceptionSender.class);
    @Override
    public void sendExceptionEncountered(String unparsedDirective, ExceptionErrorType type, String error) {
        // The directive text is logged on its own line after the error type and description.
        LOGGER.i(
                "Stub: sendExceptionEncountered with error type %s and description %s, directive \n%s", type, error, unparsedDirective);
    }
}
