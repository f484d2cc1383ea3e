package amazon.speech.model.cardrenderer;

/**
 * Base class of the layouts of the transport controls of a player info card.
 */
public abstract class TransportLayout {
    private final TransportLayoutType mTransportLayoutType;

    /**
     * Each subclass passes its own type, e.g. MUSIC or MUSIC_ALARM, and it stays final.
     */
    protected TransportLayout(TransportLayoutType transportLayoutType) {
        mTransportLayoutType = transportLayoutType;
    }

    public TransportLayoutType getTransportLayoutType() {
        return mTransportLayoutType;
    }
}
