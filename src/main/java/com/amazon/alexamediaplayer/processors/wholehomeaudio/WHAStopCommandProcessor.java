package com.amazon.alexamediaplayer.processors.wholehomeaudio;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WHAStopCommand;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.processors.CommandProcessorsUtil;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * CommandProcessor for {@link WHAStopCommand}. Handle commands related to the audioplayer
 */
public class WHAStopCommandProcessor implements CommandProcessor<WHAStopCommand> {

    private final MainPlayer mPlayer;

    private static final String TAG = AMPLogger.tagForClass(WHAStopCommandProcessor.class);

    /**
     * Maps each device interface to the client ID it answers to; a stop command naming this ID
     * matches any WHA track on that interface when session IDs can't be compared.
     */
    private static final Map<DeviceInterface, String> sClientIdRegistry = ImmutableMap.of(
            DeviceInterface.Factory.createAudioPlayerDeviceInterface(), "CLIENT_ID_AUDIOPLAYER",
            DeviceInterface.Factory.createSpotifyDeviceInterface(), "CLIENT_ID_SPOTIFY"
    );

    public WHAStopCommandProcessor(MainPlayer player) {
        this.mPlayer = player;
    }

    @Override
    public void prepareCommand(WHAStopCommand whaStopCommand) {
        // Do nothing on prepare
    }

    @Override
    public void handleCommand(WHAStopCommand whaStopCommand) {
        final TrackInfo currentTrackInfo = mPlayer.getTrackInfo();
        // Cluster, session and client checks all run before the behavior switch, so a command
        // meant for another session never pauses or stops this player.
        if (shouldExecute(currentTrackInfo, whaStopCommand.getClientId(), whaStopCommand.getSessionId(), whaStopCommand.getClusterId())) {
            switch (whaStopCommand.getWHAStopBehavior()) {
                case LOCAL_STOP:
                    Log.d(TAG, "handle Stop command in WHA session");
                    // false marks a lasting stop; the transient case passes true so the pause can
                    // be treated as temporary.
                    mPlayer.pause(false);
                    break;
                case LOCAL_TRANSIENT_STOP:
                    Log.d(TAG, "handle transient Stop command in WHA session");
                    mPlayer.pause(true);
                    break;
                case TEAR_DOWN:
                    Log.d(TAG, "handle Stop and Tear Down of the audio track pipeline");
                    // Unlike the two pause cases, stop tears down the track pipeline rather than
                    // keeping it for resume.
                    mPlayer.stop();
                    break;
                default:
                    Log.wtf(TAG, "Unexpected clear behavior: " + whaStopCommand.getWHAStopBehavior());
                    break;
            }
        } else {
            Log.w(TAG, "Current track does not match the given command. Do not handle the WhaStopCommand.");
        }
    }

    /**
     *  All the following criteria must be true for a WhaStopCommand to be valid:
     *          - currentTrack must contain a WHA track.
     *          - the clusterId must match the current WHA state of the track
     *          - if both session IDs are non-empty, currentTrack's session ID must match the provided sessionId
     *          - otherwise the clientId of the command must be null, "CLIENT_ID_UNIVERSAL", the client ID
     *            registered for currentTrack's deviceInterface, or the client ID of the track
     *
     * @param currentTrackInfo the currently playing track. Should contain a WHA track
     * @param clientId the clientID of the clearSession command. It can be CLIENT_ID_AUDIOPLAYER, CLIENT_ID_SPOTIFY
     *                   or it can be the clientID that is embedded in the whaTrackInfo. It must match any of these 3 if
     *                   the sessionIDs cannot be compared
     * @param sessionId sessionId of the clearSession command
     * @param clusterId Current WHA cluster ID.
     * @return true if the given command should be executed, false otherwise.
     */
    public static boolean shouldExecute(final TrackInfo currentTrackInfo, final String clientId, final String sessionId, final String clusterId) {
        // A WhaTrackInfo carries its own session and client IDs; a track that only passes
        // isWholeHomeAudioTrack leaves both null below.
        final boolean isWHATrackInfo = currentTrackInfo instanceof WhaTrackInfo;
        if (isWHATrackInfo
                || WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(currentTrackInfo)) {

            String currentSessionId = null;
            String currentClientId = null;

            // The cluster check runs before any ID comparison, so a cluster mismatch rejects the
            // command even when the session IDs agree.
            if (!CommandProcessorsUtil.matchesWHAState(clusterId, currentTrackInfo)) {
                Log.v(TAG, "Invalid Stop Command, clusterId mismatches");
                return false;
            }

            if (isWHATrackInfo) {
                currentSessionId = ((WhaTrackInfo) currentTrackInfo).getSessionId();
                currentClientId = ((WhaTrackInfo) currentTrackInfo).getClientId();
            }

            // Either ID empty or null falls back to client matching; a null command clientId is
            // accepted outright.
            if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(currentSessionId)) {
                // If the sessionIds cannot be compared then try to see if the clientIds match
                if (clientId != null && !clientId.equals("CLIENT_ID_UNIVERSAL") && !clientId.equals(sClientIdRegistry.get(currentTrackInfo.getDeviceInterface()))
                        &&!clientId.equals(currentClientId)) {
                    // If neither sessionId or the deviceInterface lines up, do not handle
                    Log.i(TAG, "Do not handle WHAStopCommand, clientId mismatches");
                    return false;
                }
                // Handle this since the clientIds match
                return true;
            } else if (sessionId.equals(currentSessionId)) {
                // The sessionIds match so this clearSession is valid
                return true;
            }
            // Both session IDs are present and differ, so the client ID is not consulted at all.
            Log.i(TAG, "Do not handle WHAStopCommand, sessionId mismatches");
            return false;
        }

        Log.i(TAG, "Do not handle WHAStopCommand, not a WHA Track");
        return false;
    }

}
