package com.amazon.alexamediaplayer.api;

/**
 * Class for maintaining major protocol version of the AudioPlayer interface.
 */
public class AudioPlayerVersion {

    // Defaults to AudioPlayer 1.X.
    private static MajorVersion sMajorVersion = MajorVersion.AUDIOPLAYER_1X;

    /**
     * Static and unsynchronized, so the version is shared by the whole process. A value set on one
     * thread is not guaranteed to be visible on another.
     */
    public static MajorVersion getMajorVersion() {
        return sMajorVersion;
    }

    /**
     * Accepts null, and after that getMajorVersion returns null.
     */
    public static void setMajorVersion(MajorVersion majorVersion) {
        AudioPlayerVersion.sMajorVersion = majorVersion;
    }

    /**
     * Supported major version of the AudioPlayer protocol by the Library.
     */
    public enum MajorVersion {
        AUDIOPLAYER_0X,
        AUDIOPLAYER_1X,
        AUDIOPLAYER_2X;

        /**
         * Retrieves the enum value for the major version of AudioPlayer protocol in the string.
         *
         * @param version Version of AudioPlayer protocol.
         * @return Enum value of AudioPlayer protocol, otherwise NULL.
         */
        public static MajorVersion fromVersionString(String version) {
            MajorVersion majorVersion = null;

            // Null or empty input yields null rather than a default version.
            if ((version != null) && (version.length() > 0)) {
                // Only the first character is read, so "2.0" and "25" both map to 2X. A non-digit
                // such as "v1" gives a code outside 0 to 2 and returns null.
                int majorVersionCode = version.charAt(0) - '0';

                if (majorVersionCode == 2) {
                    majorVersion = AUDIOPLAYER_2X;
                } else if (majorVersionCode == 1) {
                    majorVersion = AUDIOPLAYER_1X;
                } else if (majorVersionCode == 0) {
                    majorVersion = AUDIOPLAYER_0X;
                }
            }

            return majorVersion;
        }
    }
}
