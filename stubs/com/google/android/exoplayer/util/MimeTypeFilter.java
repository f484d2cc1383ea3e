// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the set of sample MIME types a
// renderer takes.
package com.google.android.exoplayer.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MimeTypeFilter {

    private interface Rule {
        boolean allows(String mimeType);
    }

    private final Rule rule;

    private MimeTypeFilter(Rule rule) {
        this.rule = rule;
    }

    /** Allows only the listed types. */
    public static MimeTypeFilter withWhitelistedTypes(String... mimeTypes) {
        final Set<String> types = new HashSet<>(Arrays.asList(mimeTypes));
        return new MimeTypeFilter(types::contains);
    }

    /** Allows every type except the listed ones. */
    public static MimeTypeFilter withBlacklistedTypes(String... mimeTypes) {
        final Set<String> types = new HashSet<>(Arrays.asList(mimeTypes));
        return new MimeTypeFilter(mimeType -> !types.contains(mimeType));
    }

    /** Allows exactly the types that {@code filter} refuses. */
    public static MimeTypeFilter withoutListedTypes(final MimeTypeFilter filter) {
        return new MimeTypeFilter(mimeType -> !filter.isMimeTypeAllowed(mimeType));
    }

    public static MimeTypeFilter withAllAudioTypesWhitelisted() {
        return new MimeTypeFilter(MimeTypes::isAudio);
    }

    public boolean isMimeTypeAllowed(String mimeType) {
        return mimeType != null && rule.allows(mimeType);
    }
}
