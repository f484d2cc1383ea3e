package com.amazon.alexa.mediabrowserservice.broadcastreceiver;

import androidx.media.session.MediaButtonReceiver;

/**
 * The media button receiver of the media browser services; {@link #handleIntent} hands a media
 * button intent's key event to a media session.
 */
public class AlexaMediaButtonReceiver extends MediaButtonReceiver {
}
