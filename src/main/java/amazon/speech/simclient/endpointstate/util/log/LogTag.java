/*
 * Builds an Android log tag from a class's simple name with an "ESF_" prefix, cutting the name so
 * the whole tag fits MAX_TAG_LENGTH.
 */
package amazon.speech.simclient.endpointstate.util.log;

public final class LogTag {
    // Longest tag Android logging accepts
    private static final int MAX_TAG_LENGTH = 23;

    public static String forClass(Class<?> clazz) {
        final String prefix = "ESF_";
        final int maxLength = MAX_TAG_LENGTH - prefix.length();
        final String simpleName = clazz.getSimpleName();
        final String logTag;

        if ((prefix + simpleName).length() > MAX_TAG_LENGTH) {
            // EndpointStateMetadata (21 chars) would give 25, so only 19 name chars stay:
            // ESF_EndpointStateMetada.
            logTag = prefix + simpleName.substring(0, maxLength);
        } else {
            logTag = prefix + simpleName;
        }

        return logTag;
    }
}
