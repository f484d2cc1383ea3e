package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * Base class of the layouts of the transport controls (play, next...) of a now playing card.
 */
public abstract class TransportLayout {
    private final TransportLayoutType mTransportLayoutType;

    /**
     * Each subclass passes a fixed type, which MusicAlarmTransportLayout also uses for hashCode.
     */
    protected TransportLayout(TransportLayoutType transportLayoutType) {
        mTransportLayoutType = transportLayoutType;
    }

    public TransportLayoutType getTransportLayoutType() {
        return mTransportLayoutType;
    }
}
