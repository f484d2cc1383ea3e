package amazon.speech.synchronizedsimclient;

import com.amazon.alexa.flexiblemetrics.api.IMetric;

/**
 * A metric named for what happened and the event it happened to, e.g.
 * "AlexaUnavailableFatal.AudioPlayer.PlaybackStarted".
 */
class Metric implements IMetric {
    private final String mKey;

    Metric(String name, String namespace, String eventName) {
        // Name "Latency", namespace "AudioPlayer" and event "Play" give the key
        // "Latency.AudioPlayer.Play".
        mKey = name + "." + namespace + "." + eventName;
    }

    @Override
    public String getKey() {
        return mKey;
    }
}
