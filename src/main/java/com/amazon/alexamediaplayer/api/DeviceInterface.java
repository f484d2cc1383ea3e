package com.amazon.alexamediaplayer.api;

/**
 * Representation of an Amazon Alexa Device Interface
 */
public interface DeviceInterface {

    /**
     * Gets the name of the device
     *
     * @return the name of the device
     */
    String getName();

    /**
     *  Implementation of a {@link DeviceInterface}
     */
    class DeviceInterfaceImpl implements DeviceInterface {

        /**
         * Equality and hashing depend only on this name, so a null name makes hashCode and equals
         * throw.
         */
        private final String name;

        private DeviceInterfaceImpl(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Compares by name against any DeviceInterface, not only this class, so equal
            // instances from the same factory method can be used as map keys.
            return obj instanceof DeviceInterface &&
                    name.equals(((DeviceInterface) obj).getName());
        }
    }

    /**
     * Factory class to create instances of {@link DeviceInterface}
     */
    class Factory {

        //Device Interface Names
        private static final String AUDIO_PLAYER_COMPONENT_NAME = "AudioPlayer";
        private static final String MEDIA_PLAYER_COMPONENT_NAME = "MediaPlayer";
        /**
         * Besides these fixed names, any name can be used through createWHADeviceInterface.
         */
        private static final String SPOTIFY_COMPONENT_NAME = "Spotify";

        /**
         * Returns a {@link DeviceInterface} for AudioPlayer
         *
         * @return AudioPlayer {@link DeviceInterface}
         */
        public static DeviceInterface createAudioPlayerDeviceInterface() {
            return new DeviceInterfaceImpl(AUDIO_PLAYER_COMPONENT_NAME);
        }

        /**
         * Returns a {@link DeviceInterface} for MediaPlayer
         *
         * @return MediaPlayer {@link DeviceInterface}
         */
        public static DeviceInterface createMediaPlayerDeviceInterface() {
            return new DeviceInterfaceImpl(MEDIA_PLAYER_COMPONENT_NAME);
        }

        /**
         * Returns a {@link DeviceInterface} for Spotify
         *
         * @return Spotify {@link DeviceInterface}
         */
        public static DeviceInterface createSpotifyDeviceInterface() {
            return new DeviceInterfaceImpl(SPOTIFY_COMPONENT_NAME);
        }

        /**
         * Returns a {@link DeviceInterface} for WHA
         *
         * @param name Of the WHA {@link DeviceInterface}
         * @return WHA {@link DeviceInterface}
         */
        public static DeviceInterface createWHADeviceInterface(String name) {
            // A WHA name equal to one of the fixed names produces an interface equal to that fixed
            // one.
            return new DeviceInterfaceImpl(name);
        }
    }
}
