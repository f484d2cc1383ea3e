/*
 * Requests player info for an audio item by sending a GetPlayerInfo event, and remembers the last
 * requested id so callers can tell whether a given item was the most recent request. reset clears
 * that memory, and getLastFetchedAudioItem exposes it.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.communicator.IGetPlayerInfoEventCommunicator;
import com.amazon.alexamediaplayer.api.events.playerinfo.GetPlayerInfoEvent;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;

import java.util.ArrayList;

public class PlayerInfoFetcher extends AbstractAudioPlayerListener implements PriorityProvider {
    private final static String TAG = AMPLogger.tagForClass(PlayerInfoFetcher.class);
    private final IGetPlayerInfoEventCommunicator mCommunicator;
    private String mLastFetchedAudioItemId;

    public PlayerInfoFetcher(IGetPlayerInfoEventCommunicator communicator) {
        mCommunicator = communicator;
    }

    public void fetchMetadata(String audioItemId) {
        Log.d(TAG, "fetching metadata for audio item: " + audioItemId);
        if (mCommunicator != null) {
            // The request carries only the id and an empty stream list.
            AudioItem audioItem = AudioItem.builder().audioItemId(audioItemId).streams(new ArrayList<>()).build();
            mCommunicator.sendEvent(GetPlayerInfoEvent.builder().audioItem(audioItem).build());
        }
        // Recorded even when the communicator is null, so isLastRequestedPlayerInfo can return
        // true for a request that was never sent.
        mLastFetchedAudioItemId = audioItemId;
    }

    boolean isLastRequestedPlayerInfo(String audioItemId) {
        // TextUtils.equals accepts nulls, so after reset a call with null returns true.
        return TextUtils.equals(audioItemId, mLastFetchedAudioItemId);
    }

    public void reset() {
        mLastFetchedAudioItemId = null;
    }

    String getLastFetchedAudioItem() {
        return mLastFetchedAudioItemId;
    }

    @Override
    public int providePriority() {
        return 7;
    }
}
