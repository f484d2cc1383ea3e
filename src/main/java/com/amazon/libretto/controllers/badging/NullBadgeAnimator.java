/*
 * Ignores every badge URL change, so its controller never animates any badge.
 */
package com.amazon.libretto.controllers.badging;

import android.content.Context;

class NullBadgeAnimator implements BadgeAnimator {

    @Override
    public void setBadgeImageUrl(final String badgeUrl, final Context context) {
    }
}
