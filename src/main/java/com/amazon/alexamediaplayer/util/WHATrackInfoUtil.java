package com.amazon.alexamediaplayer.util;

import android.net.Uri;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;

/**
 * Utility class for retrieving data from TrackInfo.
 */
public class WHATrackInfoUtil {

    /**
     * Get the client id associated with this TrackInfo.
     *
     * @param trackInfo the track info from which we will extract the client id.
     * @return the client id for the track.
     */
    public static String getClientId(final TrackInfo trackInfo) {
        // A null or non-WHA track gets "CLIENT_ID_AUDIOPLAYER". The session id and uri getters
        // below give "" in the same cases.
        return trackInfo instanceof WhaTrackInfo ?
                ((WhaTrackInfo) trackInfo).getClientId() : "CLIENT_ID_AUDIOPLAYER";
    }

    /**
     * Get the session id associated with this TrackInfo.
     *
     * @param trackInfo the track info from which we will extract the session id.
     * @return the session id for the track.
     */
    public static String getSessionId(final TrackInfo trackInfo) {
        return trackInfo instanceof WhaTrackInfo ? ((WhaTrackInfo) trackInfo).getSessionId() : "";
    }

    /**
     * Get the track uri associated with this TrackInfo.
     *
     * @param trackInfo the track info from which we will extract the track uri.
     * @return the track uri.
     */
    public static String getTrackUri(final TrackInfo trackInfo) {
        return trackInfo instanceof  WhaTrackInfo ? ((WhaTrackInfo) trackInfo).getUri() : "";
    }

    /**
     * Check if two track's have same uri.
     *
     * @param track1 the first trackInfo
     * @param track2 the second trackInfo
     * @return true when two trackInfo objects are type WhaTrackInfo and have same uri,
     *         false otherwise
     */
    public static boolean tracksHaveSameUri(final TrackInfo track1, final TrackInfo track2) {
        boolean isSameTrack = false;
        // Both tracks must be WhaTrackInfo. Two non-WHA tracks give false, even though getTrackUri
        // returns "" for both.
        if (track1 instanceof WhaTrackInfo && track2 instanceof WhaTrackInfo) {
            isSameTrack = getTrackUri(track1).equals(getTrackUri(track2));
        }
        return isSameTrack;
    }

    /**
     * Check if it's a WHA URL
     * @param urlStr URL to check
     * @return true if it's a WHA URL
     */
    public static boolean isWhaUrl(String urlStr) {
        Uri url = urlStr != null ? Uri.parse(urlStr) : null;
        return url != null && "wha".equals(url.getScheme());
    }
}
