/*
 * Offers the player only the audio adaptation sets of one manifest period, and within each set
 * only the representations whose sampling rate does not exceed the device's output sample rate.
 * For every audio set, it reports the surviving representations to the output as one adaptive
 * track when more than one survives. It then reports each survivor as its own fixed track.
 */
package com.amazon.alexamediaplayer.playback.dash;

import com.amazon.alexamediaplayer.playback.AudioCapabilitiesProvider;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.util.Util;
import com.google.common.primitives.Ints;

import java.util.ArrayList;

public class DashAudioTrackSelector implements DashTrackSelector {
    private AudioCapabilitiesProvider capabilitiesProvider;

    public DashAudioTrackSelector(AudioCapabilitiesProvider audioCapabilitiesProvider) {
        this.capabilitiesProvider = audioCapabilitiesProvider;
    }
    @Override
    public void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output) {
        Period period = manifest.getPeriod(periodIndex);
        // filter out non audio tracks
        for (int adaptationSetIndex = 0; adaptationSetIndex < period.adaptationSets.size(); adaptationSetIndex++) {
            AdaptationSet adaptationSet = period.adaptationSets.get(adaptationSetIndex);
            if (adaptationSet.type != AdaptationSet.TYPE_AUDIO) {
                continue;
            }
            // firstIntegersArray yields 0 to n-1, so the value at position i is just
            // representation index i, which is what the output expects.
            int[] representationIndexList = Util.firstIntegersArray(adaptationSet.representations.size());
            int representationCount = adaptationSet.representations.size();
            ArrayList<Integer> representationIndexes = new ArrayList<Integer>();

            for (int i = 0; i < representationCount; i++) {
                // Example: sampling rates 44100, 48000 and 96000 against an output rate of 48000
                // keep indexes 0 and 1, giving adaptive track [0, 1] and fixed tracks 0 and 1.
                if (adaptationSet.representations.get(i).format.audioSamplingRate <= capabilitiesProvider.getOutputSampleRate()) {
                    representationIndexes.add(representationIndexList[i]);
                }
            }
            // A single survivor gets only a fixed track, and a set with no survivors contributes
            // nothing to the output.
            if (representationIndexes.size() > 1) {
                output.adaptiveTrack(manifest, periodIndex, adaptationSetIndex, Ints.toArray(representationIndexes));
            }

            for (Integer index : representationIndexes) {
                output.fixedTrack(manifest, periodIndex, adaptationSetIndex, index);
            }
        }
    }
}
