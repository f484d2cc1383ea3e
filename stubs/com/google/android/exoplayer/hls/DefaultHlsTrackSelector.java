// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): picks the variants of an HLS master
// playlist that a chunk source may use: those whose declared codecs are all known (the default
// instance), or the subtitle renditions (the subtitle instance).
package com.google.android.exoplayer.hls;

import android.content.Context;

import com.google.android.exoplayer.util.AmazonQuirks;
import com.google.android.exoplayer.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

public final class DefaultHlsTrackSelector {

    private final boolean subtitles;

    private DefaultHlsTrackSelector(boolean subtitles) {
        this.subtitles = subtitles;
    }

    /** @param context unused: the stand-in does not filter variants by the display. */
    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector(false);
    }

    public static DefaultHlsTrackSelector newSubtitleInstance() {
        return new DefaultHlsTrackSelector(true);
    }

    public boolean isSubtitleSelector() {
        return subtitles;
    }

    public List<HlsMasterPlaylist.Variant> selectVariants(HlsMasterPlaylist playlist) {
        if (subtitles) {
            return playlist.subtitles;
        }
        List<HlsMasterPlaylist.Variant> selected = new ArrayList<>();
        for (HlsMasterPlaylist.Variant variant : playlist.variants) {
            if (hasKnownCodecs(variant)) {
                selected.add(variant);
            }
        }
        if (selected.isEmpty() && AmazonQuirks.isEnableAllVariantsIfNoneFound()) {
            selected.addAll(playlist.variants);
        }
        return selected;
    }

    private static boolean hasKnownCodecs(HlsMasterPlaylist.Variant variant) {
        if (variant.codecs == null) {
            return true;
        }
        for (String codec : variant.codecs.split(",")) {
            if (MimeTypes.getMediaMimeType(codec) == null) {
                return false;
            }
        }
        return true;
    }
}
