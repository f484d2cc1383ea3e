package com.amazon.alexamediaplayer.spotify;

import amazon.speech.audio.IAudioStream;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.Generated;

class WhaTrackActionHandler implements TrackActionHandler {

    private static final String TAG = AMPLogger.tagForClass(WhaTrackActionHandler.class);

    static final String MIMETYPE = "audio/ogg";
    static final String SEPARATOR = ":";
    static final String SWHAGS_ID_PREFIX = "SWHAGS";
    private final Queue<QueuedTrack> trackQueue;
    private WholeHomeAudioServiceClient whasClient;
    private Handler mediaPlayerThreadHandler;
    private MediaSessionObserver mediaSessionObserver;
    private SpotifyCommander commander;
    private SpotifyDeviceDataManager spotifyDeviceDataManager;
    private String lastTrackId;
    private long lastTrackUpdateTime;
    // we store the information about the track, so we can resume it after fake seeks
    private String pausedTrackId = "";
    private long pausePosition = 0L;

    WhaTrackActionHandler(final Handler mediaPlayerThreadHandler,
                          MediaSessionObserver mediaSessionObserver,
                          SpotifyCommander commander,
                          final WholeHomeAudioServiceClient whasClient,
                          SpotifyDeviceDataManager spotifyDeviceDataManager,
                          final Queue<QueuedTrack> trackQueue) {
        this.mediaPlayerThreadHandler = mediaPlayerThreadHandler;
        this.mediaSessionObserver = mediaSessionObserver;
        this.commander = commander;
        this.spotifyDeviceDataManager = spotifyDeviceDataManager;
        this.whasClient = whasClient;
        this.trackQueue = trackQueue;
    }

    WhaTrackActionHandler(Handler mediaPlayerThreadHandler,
                          MediaSessionObserver mediaSessionObserver,
                          SpotifyCommander commander,
                          SpotifyDeviceDataManager spotifyDeviceDataManager) {
        this(mediaPlayerThreadHandler,
                mediaSessionObserver,
                commander,
                WholeHomeAudioClientFactory.getInstance().getWHAClient(),
                spotifyDeviceDataManager,
                new LinkedList<QueuedTrack>());
    }

    void setWhasClient(WholeHomeAudioServiceClient whasClient) {
        this.whasClient = whasClient;
    }

    @Override
    public void setNextTrack(final SpotifyTrackInfo trackInfo, final Behavior behavior) {
        final AudioDataFileBuffer fileBuffer = (AudioDataFileBuffer) trackInfo.getTrackAudioDataBuffer();
        final IAudioStream stream = fileBuffer.getStream();
        final String contentId = SWHAGS_ID_PREFIX + SEPARATOR + UUID.randomUUID().toString() + SEPARATOR + trackInfo.getPosition();
        final String requestId = UUID.randomUUID().toString();
        final Long position = TimeUnit.MILLISECONDS.toNanos(trackInfo.getPosition());
        final String clusterId = spotifyDeviceDataManager.getDeviceId();

        trackQueue.add(new QueuedTrack(trackInfo.getSerialNumber(), contentId));

        mediaPlayerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (behavior) {
                        case ENQUEUE:
                            Log.i(TAG, "Enqueuing Spotify WHA Track: " + contentId);
                            whasClient.enqueueAudioBuffer(stream, clusterId, requestId, contentId, MIMETYPE);
                            break;
                        case PLAY_NOW:
                            mediaSessionObserver.setCurrentTrackId(contentId);
                            Log.i(TAG, "Interrupting with Spotify WHA track: " + contentId + ", position: " + position);
                            clearStateToResume();
                            whasClient.onAudioBufferAvailable(stream, clusterId, requestId, contentId, MIMETYPE, position);
                            break;
                        default:
                            // other behaviors are ignored
                            break;
                    }

                } catch (Exception e) {
                    Log.e(TAG, "WHA track action error: " + e.toString());
                }
            }
        });
    }

    @Override
    public void play(final SpotifyTrackInfo spotifyTrackInfo) {

        // fire a fake seek to set the state of spotify player correctly
        mediaPlayerThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (!TextUtils.isEmpty(pausedTrackId)) {
                        commander.seek(pausePosition);
                    } else {
                        Log.d(TAG, "Cannot resume, No paused state found in cache.");
                    }
                } catch (SpotifyException e) {
                    Log.e(TAG, "Spotify exception while fake seeking to resume: " + e);
                }
            }
        });

    }

    @Override
    public void captureStateToResume(final String currentTrackId, final long currentPosition) {
        this.pausedTrackId = currentTrackId;
        this.pausePosition = currentPosition;
        Log.d(TAG, "setting pause track: " + pausedTrackId + " at position: " + pausePosition);
    }

    @Override
    public void clearStateToResume() {
        this.pausedTrackId = "";
        this.pausePosition = 0L;
        Log.d(TAG, "cleared pause state");
    }

    String getPausedTrackId() {
        return pausedTrackId;
    }

    long getPausePosition() {
        return pausePosition;
    }

    @Override
    public SpotifyWriteProtocol<byte[]> createAudioBuffer(int maxSize) {
        return new AudioDataFileBuffer(maxSize);
    }

    @Override
    public TrackState getTrackState() {
        MediaSessionObserver.MediaSessionSnapshot snapshot = mediaSessionObserver.getSnapshot();
        if (snapshot == null) {
            return null;
        }

        /* We need to make sure that the track has not changed since the last position update.
         If it has, the position is only extrapolated from a position update
         received after the track change, otherwise 0 is reported.
        */
        if (!snapshot.getTrackId().equals(lastTrackId)) {
            lastTrackId = snapshot.getTrackId();
            lastTrackUpdateTime = SystemClock.elapsedRealtime();
        }

        // Only report a state for a playing SWHAGS track
        if (!isActiveSWHAGSTrack(snapshot)) {
            Log.d(TAG, String.format("track ID [%s] is invalid. isPlaying = [%s]. Returning null.", snapshot.getTrackId(), snapshot.isPlaying()));
            return null;
        }

        QueuedTrack queuedTrack;

        // drain the queue until we find a match
        while (true) {
            queuedTrack = trackQueue.peek();

            if (queuedTrack == null || snapshot.getTrackId().equals(queuedTrack.getTrackId())) {
                break;
            }

            trackQueue.poll();
            Log.d(TAG, String.format("Tracks don't match, removing [%s]", queuedTrack.trackId));
        }

        if (queuedTrack == null) {
            Log.e(TAG, "no track found to match " + snapshot.getTrackId());
            return null;
        }

        int now = 0;

        if (snapshot.getPositionUpdateTime() > lastTrackUpdateTime) {
            now = snapshot.getPosition() + (int) (SystemClock.elapsedRealtime() - snapshot.getPositionUpdateTime());
        }

        return new TrackState(now, queuedTrack.getSerialNumber());
    }

    boolean isActiveSWHAGSTrack() {
        MediaSessionObserver.MediaSessionSnapshot snapshot = mediaSessionObserver.getSnapshot();

        return snapshot != null
                && isActiveSWHAGSTrack(snapshot);
    }

    private boolean isActiveSWHAGSTrack(MediaSessionObserver.MediaSessionSnapshot snapshot) {
        return !"".equals(snapshot.getTrackId())
                && snapshot.getTrackId().startsWith(SWHAGS_ID_PREFIX + SEPARATOR)
                && snapshot.isPlaying();
    }

    static class QueuedTrack {

        private final int serialNumber;
        private final String trackId;

        @Generated
        public QueuedTrack(int serialNumber, String trackId) {
            this.serialNumber = serialNumber;
            this.trackId = trackId;
        }

        @Generated
        public int getSerialNumber() {
            return this.serialNumber;
        }

        @Generated
        public String getTrackId() {
            return this.trackId;
        }

    }
}
