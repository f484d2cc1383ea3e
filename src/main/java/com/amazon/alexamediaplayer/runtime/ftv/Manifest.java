/*
 * Holds permission and permission-group names as string constants. They are grouped in nested
 * classes the way the Android platform's generated Manifest class does, so code can refer to each
 * name through a field instead of repeating the literal string.
 */
package com.amazon.alexamediaplayer.runtime.ftv;

public final class Manifest {
    /**
     * Group names are kept apart from permission names. The group SKILL and the permission SKILL
     * share a field name but hold different values.
     */
    public static final class permission_group {
        /**
         * Required for interface with Alexa Service
         */
        public static final String SKILL="com.amazon.alexa.extensions.permission.group.SKILL";
    }
    /**
     * Each constant is named after the final dot-separated segment of its value, for example
     * AUTH_SDK.
     */
    public static final class permission {
        public static final String AUTH_SDK="com.amazon.identity.auth.device.perm.AUTH_SDK";
        public static final String CALL_AMAZON_DEVICE_INFORMATION_PROVIDER="com.amazon.identity.permission.CALL_AMAZON_DEVICE_INFORMATION_PROVIDER";
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER="com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
        public static final String CAN_SET_BANDWIDTH_LIMIT="com.amazon.alexamediaplayer.CAN_SET_BANDWIDTH_LIMIT";
        public static final String EMIT_TSB_ENTRIES="com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES";
        /**
         * Permission allowing for an app to support components.
         */
        public static final String EXTENSION="com.amazon.alexa.extensions.permission.EXTENSION";
        public static final String NPS_TIMEOUT_CHANGED="com.amazon.alexa.nps.permission.NPS_TIMEOUT_CHANGED";
        public static final String READ_PRELOAD_DEVICE_INFO_PROVIDER="com.amazon.appmanager.preload.permission.READ_PRELOAD_DEVICE_INFO_PROVIDER";
        public static final String SECONDARY_ALERT_OPERATIONS="amazon.alarms.SECONDARY_ALERT_OPERATIONS";
        /**
         * Permission required to communicate with the Spotify Service
         */
        public static final String SEND_SPOTIFY_DIRECTIVE="com.amazon.spotify.SEND_SPOTIFY_DIRECTIVE";
        /**
         * Required for interface with Alexa Service
         * <p/>
         * <code>protectionLevel: signature</code>
         */
        public static final String SKILL="com.amazon.alexa.extensions.permission.SKILL";
        /**
         * The same naming rule gives this field its lower-case name, since its value ends in the
         * segment changed.
         */
        public static final String changed="com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
    }
}
