/*
 * Satisfies the AVS exception-sender interface by writing each reported error type, message and
 * raw directive to the info log, and does nothing else with them.
 */
package com.amazon.alexamediaplayer.avssdk;

import com.amazon.alexaclientsdk.avscommon.avs.ExceptionErrorType;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ExceptionEncounteredSenderInterface;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Base implementation to nicely ignore client side errors
 */
public class StubExceptionSender extends ExceptionEncounteredSenderInterface {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(StubExceptionSender.class);

    @Override
    public void sendExceptionEncountered(String unparsedDirective, ExceptionErrorType type, String message) {
        LOGGER.i("Stub: sendExceptionEncountered w/error type %s and description %s, directive \n%s", type, message, unparsedDirective);
    }
}
