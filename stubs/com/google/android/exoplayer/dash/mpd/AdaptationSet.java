// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a DASH adaptation set.
package com.google.android.exoplayer.dash.mpd;

import java.util.Collections;
import java.util.List;

public final class AdaptationSet {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int id;
    public final int type;
    public final int selectionPriority;
    public final List<Representation> representations;
    public final List<Descriptor> contentProtections;
    /** SupplementalProperty and EssentialProperty descriptors, e.g. adaptation-set switching. */
    public final List<Descriptor> supplementalProperties;

    public AdaptationSet(int id, int type, int selectionPriority,
            List<Representation> representations, List<Descriptor> contentProtections,
            List<Descriptor> supplementalProperties) {
        this.id = id;
        this.type = type;
        this.selectionPriority = selectionPriority;
        this.representations = Collections.unmodifiableList(representations);
        this.contentProtections = contentProtections == null
                ? Collections.<Descriptor>emptyList() : Collections.unmodifiableList(contentProtections);
        this.supplementalProperties = supplementalProperties == null
                ? Collections.<Descriptor>emptyList()
                : Collections.unmodifiableList(supplementalProperties);
    }
}
