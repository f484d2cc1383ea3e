package com.amazon.libretto.controllers.badging;

import android.content.Context;

/**
 * Common interface for badge animators. Responsibilities:
 *   -- handling all logic of animating badges and their content.
 */
interface BadgeAnimator {

    /**
     * Updates the content of the badge. If <code>badgeUrl</code> is null, this method will
     * initiate the exit of the badge. Otherwise, it will initiate the crossfade of the
     * badge image (if necessary) to the new image.
     */
    void setBadgeImageUrl(String badgeUrl, Context context);
}
