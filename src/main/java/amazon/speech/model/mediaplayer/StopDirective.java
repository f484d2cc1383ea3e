package amazon.speech.model.mediaplayer;

import amazon.speech.model.Directive;

/**
 * Stops the media item that plays; its payload carries nothing to read.
 */
public class StopDirective extends Directive {
    public StopDirective(String payload) {
        super("MediaPlayer", "Stop", payload);
    }

    /**
     * Never throws, because the payload is not parsed or checked to be JSON, unlike Listen and
     * StopCapture.
     */
    public static StopDirective fromJson(String payload) {
        return new StopDirective(payload);
    }
}
