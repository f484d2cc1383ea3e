package com.amazon.tv.devicecontrol.commons;

import java.util.Collection;
import java.util.List;

/**
 * Listener interfaces, APIs and exceptions of the DeviceControl API
 *
 */

public class DeviceControlApi {

    /**
     * Interface for listener which gets callbacks for the Device Capabilities change.
     */
    public interface DeviceCapabilitiesApi {
        /**
         * An interface nested in an interface is implicitly public and static, so it is reached as
         * DeviceCapabilitiesApi.DeviceCapabilityListener.
         */
        interface DeviceCapabilityListener {
            /**
             * listener to be called when capabilities are registered/de-registered
             * @param capabilityNames - array of capabilities
             */
            void onCapabilitiesChanged(final List<Object> capabilityNames);
        }
    }

    /**
     * An interface to monitor changes in the state of the device.
     * Implement this interface to get notified when the device state changes
     */
    public interface DeviceStateListener {
        /**
         * A callback to be invoked when device state changes
         *
         * @param deviceType the type of device, as defined in Definitions#DeviceType
         * @param deviceState the latest device state which is registered with DeviceControl API
         */
        void onDeviceStateChanged(Definitions.DeviceType deviceType, Dtos.DeviceState deviceState);
     }

    /**
     * Interface for the screen state listener to be registered.
     * This Interface will be invoked on screen state change
     *
     */
    public interface ScreenStateListener {
        /**
         * Called with the new screen state, which may be UNKNOWN as well as ON or OFF.
         */
        void onScreenStateChanged(Dtos.ScreenState screenState);
     }

    /**
     * Used to register callback listeners to get notification of mode changes in DeviceControl API
     *
     */
    public interface ModeListener {
        /**
         * A callback to notify when a registered mode changes
         * @param mode - a string value for the given mode
         */
        void onModeChanged(String mode);

        /**
         * A callback to notify when earcon detection is complete
         */
        void onEarconDetectionComplete();
    }

    /**
     * StateApi, for retrieving and getting notifications about device states
     *
     */
    public interface StateApi {

        /**
         * retrieves the current mode for the given list of modes
         *
         * @param modes list of modes for which current status is requested
         * @return the current mode
         * @throws UnboundServiceException when the binding with DeviceControl API is interrupted
         */
        String getMode(Collection<String> modes) throws UnboundServiceException;

        /**
         * registers the listener for the mode change for the registered services
         * @param listener ModeListener
         * @param modes list of modes to be listened to
         * @return registration Id
         * @throws UnboundServiceException when the binding with DeviceControl API is interrupted
         */
        String registerModeListener(ModeListener listener, Collection<String> modes) throws UnboundServiceException;
    }

    /**
     * Checked exception, UnboundServiceException is used when the binding with DeviceControl API is interrupted.
     *
     */
    public static class UnboundServiceException extends Exception {
        /**
         * This is a checked exception, so every StateApi method that declares it forces callers to
         * catch it or rethrow it.
         */
        public UnboundServiceException(String msg) {
            super(msg);
        }
    }

    /**
     * Unchecked exception,ResourceCurrentlyUnavailableException is used when the Provider bounded to by the Client is currently unAvailable
     */
    public static class ResourceCurrentlyUnavailableException extends RuntimeException {
        /**
         * This is unchecked, so callers are not forced to handle it, and it can surface from any
         * call without being declared.
         */
        public ResourceCurrentlyUnavailableException(String msg) {
            super(msg);
        }
    }

}
