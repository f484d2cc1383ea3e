/*
 * Mutable snapshot of Spotify player state. Session, playback and volume values are public fields,
 * and a nested Track holds the current track's metadata. Sample rate and channel count are private
 * and change only through setters, which log a debug line when the value actually differs. The
 * copy constructor clones the Track so the copy is independent of later edits to the source, but
 * it does not carry over mClusterInfo, so a copy starts with null cluster info. toString lists
 * every field except cluster info for logging.
 */
package com.amazon.alexamediaplayer.api.events.spotify;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.androidlogutil.LogUtil;

public class SpotifyPlaybackState implements PlaybackState {

    private static final String TAG = LogUtil.forClass(SpotifyPlaybackState.class);

    /**
     * Non-null after either constructor, but being public it can be reassigned, including to null.
     */
    public Track mTrack;

    public boolean mActiveDevice;

    public String mCurrentUser;

    public String mEchoBackContainer;

    public boolean mLoggedIn;
    public boolean mGuestConnect;

    public long mOffset;

    public boolean mPlaying;

    public boolean mRepeat;

    public boolean mShuffle;

    public String mPlayerCookie;

    public long mVolume;
    public boolean mConnected;
    public boolean mPlayingAd;

    /**
     * Written only through setSampleRate and setNumChannels; both start at 0 until first set.
     */
    private int mSampleRate;
    private int mNumChannels;

    private ClusterInfo mClusterInfo;

    /**
     * Every other field keeps its Java default (false, 0 or null), so a fresh state reads as not
     * logged in, not playing, with a track whose isEmpty() is true.
     */
    public SpotifyPlaybackState() {
        mTrack = new Track();
    }

    public SpotifyPlaybackState(SpotifyPlaybackState other) {
        // Track's copy constructor reads the source track's fields, so this throws
        // NullPointerException if other.mTrack was set to null.
        mTrack = new Track(other.mTrack);
        mActiveDevice = other.mActiveDevice;
        mCurrentUser = other.mCurrentUser;
        mEchoBackContainer = other.mEchoBackContainer;
        mLoggedIn = other.mLoggedIn;
        mGuestConnect = other.mGuestConnect;
        mOffset = other.mOffset;
        mPlaying = other.mPlaying;
        mRepeat = other.mRepeat;
        mShuffle = other.mShuffle;
        mPlayerCookie = other.mPlayerCookie;
        mVolume = other.mVolume;
        mConnected = other.mConnected;
        mPlayingAd = other.mPlayingAd;
        mSampleRate = other.mSampleRate;
        mNumChannels = other.mNumChannels;
    }

    @Override
    public String toString() {
        return "State{" +
               "mTrack=" + mTrack +
               ", mActiveDevice=" + mActiveDevice +
               ", mCurrentUser='" + mCurrentUser + '\'' +
               ", mEchoBackContainer='" + mEchoBackContainer + '\'' +
               ", mLoggedIn=" + mLoggedIn +
               ", mGuestConnect=" + mGuestConnect +
               ", mOffset=" + mOffset +
               ", mPlaying=" + mPlaying +
               ", mRepeat=" + mRepeat +
               ", mShuffle=" + mShuffle +
               ", mPlayerCookie=" + mPlayerCookie +
               ", mVolume=" + mVolume +
               ", mConnected=" + mConnected +
               ", mPlayingAd=" + mPlayingAd +
               ", mSampleRate=" + mSampleRate +
               ", mNumChannels=" + mNumChannels +
               '}';
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate) {
        // Equal values are skipped so the debug log shows only real changes; for example, calling
        // setSampleRate(44100) twice from 0 logs once, as "from 0 to 44100". setNumChannels
        // follows the same rule.
        if (mSampleRate != sampleRate) {
            Log.d(TAG, String.format("Sample rate changing from %d to %d", mSampleRate, sampleRate));
            mSampleRate = sampleRate;
        }
    }

    public int getNumChannels() {
        return mNumChannels;
    }

    public void setNumChannels(int numChannels) {
        if (numChannels != mNumChannels) {
            Log.d(TAG, String.format("Number of channels changing from %d to %d", mNumChannels, numChannels));
            mNumChannels = numChannels;
        }
    }

    /**
     * Returns the live Track, not a copy, so a caller's writes change this state directly.
     */
    public Track getTrack() {
        return mTrack;
    }

    @Override
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    @Override
    public void setClusterInfo(ClusterInfo clusterInfo) {
        mClusterInfo = clusterInfo;
    }

    public static class Track {

        public String mAlbumCoverSpotifyURI;

        public String mAlbumCoverHttpURL;

        public String mAlbum;

        public String mAlbumURI;

        public String mArtist;

        public String mArtistURI;

        public long mDurationMs;

        public long mIndex;

        public String mPlaybackSource;

        public String mPlaybackSourceURI;

        public String mTrackName;

        public String mTrackURI;

        public long mBitrate;

        public String mMediaId;

        public String mPlaybackId;

        public Track() {}

        // Used to clone an existing track object
        Track(Track other) {
            // Every field is a String or a long, so assigning each one is enough for the copy to
            // stay unaffected by later changes to the source track.
            mAlbum = other.mAlbum;
            mAlbumCoverSpotifyURI = other.mAlbumCoverSpotifyURI;
            mAlbumCoverHttpURL = other.mAlbumCoverHttpURL;
            mAlbumURI = other.mAlbumURI;
            mArtist = other.mArtist;
            mArtistURI = other.mArtistURI;
            mDurationMs = other.mDurationMs;
            mIndex = other.mIndex;
            mPlaybackSource = other.mPlaybackSource;
            mPlaybackSourceURI = other.mPlaybackSourceURI;
            mTrackName = other.mTrackName;
            mTrackURI = other.mTrackURI;
            mBitrate = other.mBitrate;
            mMediaId = other.mMediaId;
            mPlaybackId = other.mPlaybackId;
        }

        @Override
        public String toString() {
            // Readable fields come first and the Spotify URIs are grouped at the end. The %d
            // specifiers work because mDurationMs, mIndex and mBitrate are longs.
            return String.format("Track %s, Album %s, Artist %s, Album Art %s, duration ms %d, index %d, source %s, bitrate %d, mediaId %s, playbackId %s, Spotify URIs (Album %s, Artist %s, Source %s, Track %s, Cover Art %s)",
                                 mTrackName, mAlbum, mArtist, mAlbumCoverHttpURL, mDurationMs, mIndex, mPlaybackSource, mBitrate, mMediaId, mPlaybackId, mAlbumURI, mArtistURI, mPlaybackSourceURI, mTrackURI, mAlbumCoverSpotifyURI);
        }

        /**
         * Empty only when name and URI are both null or "" and the duration is not positive. For
         * example, a track with only mArtist set is empty, but adding mDurationMs = 1 makes it
         * non-empty.
         */
        public boolean isEmpty() {
            return (TextUtils.isEmpty(mTrackName) && TextUtils.isEmpty(mTrackURI) && mDurationMs <= 0);
        }
    }
}
