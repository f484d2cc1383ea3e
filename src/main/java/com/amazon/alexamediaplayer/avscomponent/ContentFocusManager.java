/*
 * Turns track state changes into content focus calls on the device state communicator, keyed by
 * the name of the track's device interface. Active states (buffering, playing, transient stop)
 * acquire focus, and every other state releases it. The listener ignores tracks with no device
 * interface, whole home audio tracks and AudioPlayer tracks. It also reports a fixed priority of
 * 1.
 */
package com.amazon.alexamediaplayer.avscomponent;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.communicator.IDeviceStateCommunicator;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class ContentFocusManager implements TrackStateChangeListener, PriorityProvider {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ContentFocusManager.class);

    private IDeviceStateCommunicator mCommunicator;

    public ContentFocusManager(IDeviceStateCommunicator communicator) {
        mCommunicator = communicator;
    }

    @Override
    public void onTrackStateChange(TrackState trackState, TrackState oldTrackState, StateBag stateBag) {

        // The state bag's track info must be non-null, or this line throws before any check runs.
        DeviceInterface deviceInterface = stateBag.getTrackInfo().getDeviceInterface();

        if (deviceInterface == null) {
            LOGGER.e("Device interface is null for [%s]", stateBag.getTrackInfo());
            return;
        } else if (stateBag.getTrackInfo() instanceof WhaTrackInfo || stateBag.getTrackInfo() instanceof AudioPlayerTrackInfo)  {
            // Whole home audio and AudioPlayer tracks don't manage content focus here
            return;
        }



        String name = deviceInterface.getName();

        // Focus is asked for again on each active transition. For example, BUFFERING then PLAYING
        // calls setContentFocus twice, and PLAYING then any other state releases it.
        if (isActiveTrackState(trackState)) {
            acquireContentFocus(name);
        } else {
            releaseContentFocus(name);
        }

    }

    void acquireContentFocus(String name) {
        LOGGER.i("Acquiring content focus for %s", name);
        // With a null communicator, acquire and release only log.
        if (null != mCommunicator) {
            mCommunicator.setContentFocus(name);
        }
    }

    void releaseContentFocus(String name) {
        LOGGER.i("Releasing content focus for %s", name);
        if (null != mCommunicator) {
            mCommunicator.releaseContentFocus(name);
        }
    }

    /**
     * A null track state makes the switch throw a NullPointerException.
     */
    private static boolean isActiveTrackState(TrackState trackState) {
        switch (trackState) {
            case BUFFERING:
            case PLAYING:
            case TRANSIENT_STOPPED:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int providePriority() {
        return 1;
    }

}
