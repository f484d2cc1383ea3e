/*
 * Receives each track state change, republishes it as a sticky event, and turns the track's card
 * data into player-info directives for the capability agent. For media player tracks, an IDLE
 * change parses the card's JSON into currentPlayerInfo and forwards it, and a later PLAYING change
 * posts a sticky progress event whose media length is corrected from the player's duration.
 * Whole-home-audio tracks that do not use the Spotify device interface get a static card directive
 * instead. currentPlayerInfo persists between calls and links the IDLE and PLAYING steps.
 */
package com.amazon.alexamediaplayer.runtime;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.runtime.guidata.PlayerInfoGUIData;
import com.amazon.alexamediaplayer.runtime.nowplaying.PlayerInfoCapabilityAgent;
import com.amazon.alexamediaplayer.runtime.nowplaying.StaticCardPlayerInfoDirectiveFactory;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.TrackStateChangedEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * This class observes for the {@link TrackState} changes and pass them to other classes
 */
public class TrackStateChangeObserver implements TrackStateChangeListener {
    private static final NiceLogger LOGGER = Logger.forClass(TrackStateChangeObserver.class);
    final private MediaSessionManager mediaSessionManager;
    final private PlayerInfoCapabilityAgent playerInfoCA;
    private static final DeviceInterface SPOTIFY_INTERFACE = DeviceInterface.Factory.createSpotifyDeviceInterface();
    private final EventBus eventBus;
    private PlayerInfoDirective currentPlayerInfo = null;
    private StaticCardPlayerInfoDirectiveFactory factory = new StaticCardPlayerInfoDirectiveFactory();

    /**
     * Constructor
     *
     * @param mediaSessionManager The {@link MediaSessionManager} object
     * @param playerInfoCA The {@link PlayerInfoCapabilityAgent} object that fills the rich GUI
     * @param eventBus The {@link EventBus} object
     */
    TrackStateChangeObserver(MediaSessionManager mediaSessionManager, PlayerInfoCapabilityAgent playerInfoCA, EventBus eventBus) {
        this.mediaSessionManager = mediaSessionManager;
        this.playerInfoCA = playerInfoCA;
        this.eventBus = eventBus;
    }

    public TrackStateChangeObserver(MediaSessionManager mediaSessionManager, PlayerInfoCapabilityAgent playerInfoCA) {
        this(mediaSessionManager, playerInfoCA, EventBus.getDefault());
    }

    public TrackStateChangeObserver(MediaSessionManager mediaSessionManager) {
        this(mediaSessionManager, new PlayerInfoCapabilityAgent(mediaSessionManager), EventBus.getDefault());
    }

    /**
     * Posts the state change to the event bus and forwards player info to the {@link PlayerInfoCapabilityAgent}
     *
     * @param stateBag The {@link StateBag} object that captures the track state from playback
     */
    @Override
    public void onTrackStateChange(TrackState newState, TrackState oldState, StateBag stateBag) {
        // Sticky, so a subscriber that registers later still receives the most recent change when
        // it registers.
        eventBus.postSticky(new TrackStateChangedEvent(newState, oldState, stateBag));

        if (newState == TrackState.IDLE) {
            // Each change to IDLE resets the retry counter kept by GetDocumentEventCommunicator.
            GetDocumentEventCommunicator.resetNumberOfRetryOperations();
        }

        TrackInfo trackInfo = stateBag.getTrackInfo();
        if (trackInfo instanceof MediaPlayerTrackInfo) {
            // IDLE is when the card data is read; the parsed directive is kept for the PLAYING
            // changes that follow.
            if (newState == TrackState.IDLE) {
                String trackInfoString = ((MediaPlayerTrackInfo) trackInfo).getCardData().getPlayerInfoJSONString();

                try {
                    // If parsing throws, currentPlayerInfo keeps its previous value, which may be
                    // null, and that value is still forwarded below.
                    currentPlayerInfo = PlayerInfoDirective.fromJson(trackInfoString);
                } catch (JSONException e) {
                    LOGGER.e(e, "Exception encountered trying to parse PlayerInfo json");
                }

                //send this directive to PlayerInfoCapabilityAgent
                playerInfoCA.processDirective(new PlayerInfoGUIData(currentPlayerInfo, true));
            }
            // Each PLAYING change republishes progress; nothing is posted until an IDLE change has
            // stored a directive.
            if (currentPlayerInfo != null && newState == TrackState.PLAYING) {
                Progress progress = createProperProgress(currentPlayerInfo);
                eventBus.postSticky(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(progress));
            }
        }
        // Checked separately from the branch above; sends the factory's directive flagged false
        // instead of the track's own card data.
        if (trackInfo instanceof WhaTrackInfo && !SPOTIFY_INTERFACE.equals(trackInfo.getDeviceInterface())) {
            playerInfoCA.processDirective(new PlayerInfoGUIData(factory.getDirective(), false));
        }
    }


    /**
     * This function fixes the duration of the returned {@link Progress} object in as per the actual media length
     * @param playerInfoDirective Directive passed by {@link PlayerInfoDirective}
     * @return {@link Progress}
     */
    Progress createProperProgress(PlayerInfoDirective playerInfoDirective) {
        // Returns null when the directive has no progress, and the caller then posts that null
        // inside the event.
        Progress progress = playerInfoDirective.getProgress();
        if (progress == null) return null;
        // The player reports milliseconds, which are truncated to whole seconds; for example,
        // 215,900 ms becomes 215 s.
        long mediaDuration = TimeUnit.MILLISECONDS.toSeconds(mediaSessionManager.getAlexaMediaPlayer().getDuration());
        // Only a mismatch rebuilds the Progress. The session gets the millisecond duration, and
        // the copy carries the seconds value, with its first and fifth flags true only when that
        // value is positive; so a duration under 1000 ms yields 0 and both flags false. Location,
        // progress and visibility are copied unchanged.
        if (mediaDuration != progress.getMediaLength()) {
            mediaSessionManager.updateTrackDuration(mediaSessionManager.getAlexaMediaPlayer().getDuration());
            progress = new Progress(mediaDuration > 0, progress.getLocationInfo(), mediaDuration, progress.getMediaProgress(),  mediaDuration > 0, progress.getVisible());
        }
        return progress;
    }

    /**
     * Null until the first IDLE change of a media player track has parsed a directive.
     */
    public PlayerInfoDirective getCurrentPlayerInfo(){
        return currentPlayerInfo;
    }
}
