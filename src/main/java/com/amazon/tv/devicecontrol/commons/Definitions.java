package com.amazon.tv.devicecontrol.commons;

/**
 * Defines all the constants and enums required by DeviceControl API
 */
public class Definitions {

    /**
     * DeviceTypes usually represent a category of devices
     */
    public  enum DeviceType {
        /**
         * Ids are not contiguous: 15 to 17 are unused, DVR is 18 and UNKNOWN is -1, so nothing may
         * index an array by id.
         */
        TV( 1L, "Tv"),
        STB( 2L, "Set Top Box"),
        AVR( 3L, "Audio Video Receiver"),
        SOUNDBAR( 4L, "Soundbar"),
        XBOX( 5L, "Xbox"),
        PLAYSTATION( 6L, "Playstation"),
        NINTENDO( 7L, "Nintendo"),
        BLU_RAY( 8L, "Blu Ray"),
        DVD( 9L, "DVD"),
        ROKU( 10L, "Roku"),
        APPLE_TV( 11L, "Apple TV"),
        CHROMECAST( 12L, "Chromecast"),
        SWITCHER( 13L, "Switcher"),
        STARK( 14L, "Stark"),
        DVR( 18L, "DVR"),
        REMOTE( 19L, "Remote"),
        /**
         * UNKNOWN defines a unidentified device type for DeviceControl API.
         * This device type represents that the underlying hardware device is unknown
         * or that none of the standard device types are a fit
         */
        UNKNOWN( -1L, "Unknown");

        /**
         * Package-private with no getters, so id and desc can be read only from inside this
         * package.
         */
        long id;
        String desc;

        private DeviceType(long id, String desc){
            this.id = id;
            this.desc = desc;
        }
    }
}
