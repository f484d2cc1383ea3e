package com.amazon.alexamediaplayer.runtime.metrics;

/**
 * Holds process-wide metric settings: source name, program name and party. They default to "AMP",
 * "AMPRuntime" and THIRD until a setter replaces them.
 */
public class MediaRuntimeMetricsConfiguration {
    private static String sSourceName = "AMP";
    private static String sProgramName = "AMPRuntime";
    /**
     * A setter call changes the party for every later reader in the process.
     */
    private static Party sParty = Party.THIRD;

    public static String getMediaRuntimeSourceName() {
        return sSourceName;
    }

    /**
     * Stores the value without checks, so a null is returned as is by later getters.
     */
    public static void setMediaRuntimeSourceName(String sourceName) {
        sSourceName = sourceName;
    }

    public static String getMediaRuntimeProgramName() {
        return sProgramName;
    }

    public static void setMediaRuntimeProgramName(String programName) {
        sProgramName = programName;
    }

    public static Party getMediaRuntimeParty() {
        return sParty;
    }

    public static void setMediaRuntimeParty(Party party) {
        sParty = party;
    }

    /**
     * Party for the metrics component.
     */
    public enum Party {
        FIRST,
        THIRD
    }
}
