package com.amazon.alexamediaplayer.playback.dash;

import android.util.Pair;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.AdaptationSetGrouper;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Collapses adaptation sets that share the same set of representations into one adaptation set
 * each, used by the manifest parser.
 */
public class DashAdaptationSetGrouper implements AdaptationSetGrouper {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(DashAdaptationSetGrouper.class);
    /**
     * Subtracting the left priority from the right one gives descending order. This assumes
     * priorities are small enough that the subtraction cannot overflow.
     */
    private static final Comparator<AdaptationSet> SELECTION_PRIORITY_COMPARATOR = new Comparator<AdaptationSet>() {
        @Override
        public int compare(AdaptationSet lhs, AdaptationSet rhs) {
            // reverse order!
            return rhs.selectionPriority - lhs.selectionPriority;
        }
    };

    /**
     * Group adaptation sets by set of representations.  Each group becomes one adaptation set carrying the
     * highest selection priority of its representations, and the result is ordered by selection priority
     * in descending order.
     * @param adaptationSets input
     * @return list of adaption sets. One adaptation set per list of representations.
     */
    @Override
    public List<AdaptationSet> groupAdaptationSets(List<AdaptationSet> adaptationSets) {
        // Zero or one set has nothing to merge with, so the input list itself is returned
        // unsorted.
        if (adaptationSets.size() < 2) {
            LOGGER.i("No adaptation sets to condense");
            return adaptationSets;
        }

        LOGGER.i("Condensing adaptation sets: %s", stringifyAdaptationSetList(adaptationSets));
        // A HashSet drops groups whose representations match as a set, so each distinct group
        // yields one output set. Iteration order is unspecified, hence the sort afterwards.
        Set<RepresentationGroup> mediaGroups = new HashSet<>();
        for (AdaptationSet adaptationSet : adaptationSets) {
            mediaGroups.add(new RepresentationGroup(
                    MediaPresentationDescriptionParser.getRepresentationsForAdaptationSet(adaptationSets, adaptationSet)));
        }

        List<AdaptationSet> resultSets = new ArrayList<>();
        for (RepresentationGroup mediaGroup : mediaGroups) {
            // Id, type and content protections come from the pair's adaptation set. The priority
            // is recomputed from the representations, and the trailing list is left empty.
            resultSets.add(new AdaptationSet(
                    mediaGroup.second.id, mediaGroup.second.type, mediaGroup.getHighestSelectionPriority(),
                    mediaGroup.first, mediaGroup.second.contentProtections, new ArrayList<>()));
        }

        // Sorting by priority puts the highest selection priority first, e.g. priorities 1, 5, 3
        // come out as 5, 3, 1.
        ImmutableList<AdaptationSet> sortedSets = Ordering.from(SELECTION_PRIORITY_COMPARATOR).immutableSortedCopy(resultSets);
        LOGGER.i("Resulting adaptation sets : %s", stringifyAdaptationSetList(sortedSets));
        return sortedSets;
    }

    /**
     * Pretty prints for descriptive logging
     */
    private String stringifyAdaptationSetList(List<AdaptationSet> adaptationSets) {
        StringBuilder stringBuilder = new StringBuilder();
        for (AdaptationSet adaptationSet : adaptationSets) {
            StringBuilder reps = new StringBuilder();
            for (Representation rep : adaptationSet.representations) {
                reps.append(String.format(Locale.US, "\n\t\t %s", rep.format));
            }
            stringBuilder.append(String.format(Locale.US, "\n\tid: %d, type: %d, selectionPriority: %d, representations: %s\n\tcontentProtections: %s\n",
                    adaptationSet.id, adaptationSet.type, adaptationSet.selectionPriority, reps.toString(), adaptationSet.contentProtections));
        }
        return stringBuilder.toString();
    }

    /**
     * Pair which represents a set of representations plus an AdaptationSet to place them into.
     */
    static class RepresentationGroup extends Pair<List<Representation>, AdaptationSet> {
        RepresentationGroup(Pair<List<Representation>, AdaptationSet> pair) {
            super(pair.first, pair.second);
        }

        /**
         * Overwritten for indicating equality by checking the contents of the list
         * I.e.; {a,b} equals {a,b,b}
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RepresentationGroup) {
                HashSet<Representation> thisSet = new HashSet<>(this.first);
                HashSet<Representation> compSet = new HashSet<>(((RepresentationGroup) o).first);
                return thisSet.equals(compSet);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // When first is non-null this always returns 31, so all groups share one hash bucket
            // and equals alone decides duplicates. This stays consistent with the set-based
            // equals, since {a,b} and {a,b,b} get the same hash.
            return 31 + (this.first != null ? 0 : first.hashCode());
        }

        /**
         * Given all the representations for a group, get the highest priority
         * @return the highest selection priority, or -1 if the group has no representations
         */
        public int getHighestSelectionPriority() {
            // Starting at -1 means an empty group reports -1, and any non-negative priority
            // replaces it.
            int max = -1;
            for (Representation representation: first) {
                if (representation.format.selectionPriority > max) {
                    max = representation.format.selectionPriority;
                }
            }
            return max;
        }
    }
}
