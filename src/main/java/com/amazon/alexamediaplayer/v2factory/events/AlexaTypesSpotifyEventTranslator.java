/*
 * Translates Spotify playback types from the player API into the speech model types. Event types
 * are matched by enum constant name. A playback state is copied field by field into a
 * SpotifyState, whose track metadata comes from translateTrackMetadata.
 */
package com.amazon.alexamediaplayer.v2factory.events;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyState;
import com.amazon.alexamediaplayer.speechmodel.spotify.TrackMetadata;
import com.amazon.alexamediaplayer.v2factory.FactoryLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class AlexaTypesSpotifyEventTranslator {

    private static final NiceLogger LOGGER = FactoryLogger.forClass(AlexaTypesSpotifyEventTranslator.class);

    public static SpotifyEvent.EventType translate(SpotifyEvents spotifyEvent) {

        // A null event yields null rather than an exception, the same result as an event with no
        // counterpart.
        if (spotifyEvent == null) {
            return null;
        }

        try {
            // valueOf throws IllegalArgumentException when the speech model enum has no constant
            // with exactly the same name. That case is logged at debug level and the method falls
            // through to return null.
            return SpotifyEvent.EventType.valueOf(spotifyEvent.name());
        } catch (IllegalArgumentException e) {
            LOGGER.d("No Alexa Spotify Event Type for SpotifyEvent: %s", spotifyEvent);
        }

        return null;
    }

    public static SpotifyState translate(SpotifyPlaybackState playbackState) {
        // Unlike the event overload this has no null check, so a null playbackState fails with a
        // NullPointerException. The bitrate is always reported as NORMAL, whatever the state
        // holds.
        return new SpotifyState.Builder()
                .withActive(playbackState.mActiveDevice)
                .withCurrentUser(playbackState.mCurrentUser)
                .withLoggedIn(playbackState.mLoggedIn)
                .withOffset(playbackState.mOffset)
                .withPlaying(playbackState.mPlaying)
                .withRepeat(playbackState.mRepeat)
                .withShuffle(playbackState.mShuffle)
                .withTrackMetadata(translateTrackMetadata(playbackState))
                .withBitrate(SpotifyState.Bitrate.NORMAL)
                .withGuestConnect(playbackState.mGuestConnect)
                .withPlayerCookie(playbackState.mPlayerCookie)
                .build();
    }

    static TrackMetadata translateTrackMetadata(SpotifyPlaybackState playbackState) {

        SpotifyPlaybackState.Track track = playbackState.getTrack();

        TrackMetadata.Builder builder = new TrackMetadata.Builder()
                .withAlbum(track.mAlbum)
                .withAlbumCoverUri(track.mAlbumCoverSpotifyURI)
                .withAlbumUri(track.mAlbumURI)
                .withArtist(track.mArtist)
                .withArtistUri(track.mArtistURI)
                .withDuration(track.mDurationMs)
                .withPlaybackSource(track.mPlaybackSource)
                .withPlaybackSourceUri(track.mPlaybackSourceURI)
                .withTrack(track.mTrackName)
                .withTrackUri(track.mTrackURI);

        // Media id and playback id are set only when present, so a null leaves the builder
        // untouched for that field. All other track fields are copied as they are, nulls included.
        if (track.mMediaId != null) {
            builder = builder.withMediaId(track.mMediaId);
        }

        if (track.mPlaybackId != null) {
            builder = builder.withPlaybackId(track.mPlaybackId);
        }

        return builder.build();
    }

}
