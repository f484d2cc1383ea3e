package com.amazon.tv.devicecontrol.commons;

import java.io.Serializable;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * DataTransferObjects (Dto) used by API
 *
 */
public class Dtos {


    /**
     * Defines current state of Entity which is registered with DeviceControl API
     */
    public static class DeviceState extends JSONObject implements Serializable {}

    /**
     * DeviceState is the backbone for DeviceControl API,
     * This transfer object consists of DeviceType and DeviceState
     * which are registered with DeviceControl API
     */
    @EqualsAndHashCode
    @ToString
    public static class DeviceStateDto implements Serializable {
        /**
         * Lombok generates only getters here, and no constructor or setter is shown. Generated
         * equals, hashCode and toString use both fields.
         */
        @Getter
        private DeviceState deviceState;
        @Getter
        private Definitions.DeviceType deviceType;
    }

    /**
     * State of the screen.
     */
    public enum ScreenState {
        /**
         * Screen is turned OFF.
         */
        OFF,
        /**
         * Screen is turned ON.
         */
        ON,
        /**
         * A third state beside OFF and ON, so a switch over ScreenState must handle it.
         */
        UNKNOWN
    }
}
