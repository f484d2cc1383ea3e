package com.amazon.alexamediaplayer;

import android.net.Uri;

/**
 * Holds content stored on the device, named by content ids (cid: urls).
 */
public interface ILocalContentManager {
    /**
     * @return the uri the content of this id is read from
     * @throws IllegalArgumentException for an id the manager does not know
     */
    Uri getUri(String contentId);

    /**
     * Tells the manager the content of this id has been played and may be let go.
     */
    void release(String contentId);
}
