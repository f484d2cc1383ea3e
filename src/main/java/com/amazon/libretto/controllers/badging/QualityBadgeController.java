package com.amazon.libretto.controllers.badging;

import android.content.Context;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Quality;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.PlayerInfoDirectiveEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This controller is bound to events interesting to the behavior of the quality badge. This
 * controller is immutable.
 * It is constructed with everything needed to animate its encapsulated quality badge and its
 * content for its lifetime.
 * This has two effects. One, a single controller can only respond to changes in the content of a
 * single badge.
 * Two, since that single controller is limited to responding to that badge, we are able to animate
 * its changing content immediately.
 */
public class QualityBadgeController {

    /**
     * The event may be null, for example when no sticky event is present, and that case is only
     * logged.
     */
    private static final LogWritable LOGGER = LogUtil.loggerForClass(QualityBadgeController.class);

    private static final QualityBadgeControllerFactory
            qualityBadgeControllerFactory = new QualityBadgeControllerFactory();

    private final Context context;
    private final BadgeAnimator badgeAnimator;
    private final EventBus eventBus;

    /**
     * Constructing a QualityBadgeController requires a great deal of wiring, so instances are
     * normally created by its QualityBadgeControllerFactory, retrieved by its static method
     * <code>getFactory()</code>.
     */
    public QualityBadgeController(
            final Context context,
            final EventBus eventBus,
            final BadgeAnimator badgeAnimator)
    {
        this.context = context;
        this.eventBus = eventBus;
        this.badgeAnimator = badgeAnimator;
    }

    /**
     * Checks the quality (if it exists) in the <code>QualityChangedEvent</code> (if not null) for
     * a valid badge url. Then the logic is delegated to the badge animator.
     */
    @Subscribe(sticky = true)
    public void onQualityChange(final PlayerInfoChangeEvents.QualityChangedEvent event) {
        if (event == null) {
            LOGGER.w("Ignoring null QualityChangedEvent.");
            return;
        }

        final String url;
        final Quality quality = event.getChangedInfo();
        // A missing quality, a missing badge or an empty url all map to null, which the animator
        // treats as "badge exits".
        if (qualityBadgeControllerFactory.badgeURLNotEmpty(quality)) {
            url = quality.getBadge().getUrl();
        } else {
            url = null;
        }

        badgeAnimator.setBadgeImageUrl(url, context);
    }

    /**
     * Returns true when there is a Quality badge url that should be showing.
     *
     * @return true when there is a Quality badge url that should be showing
     */
    public boolean isVisible() {

        // Instances made by nullController have a null bus, so they always report not visible.
        final PlayerInfoDirectiveEvent directiveEvent = eventBus == null ? null :
                eventBus.getStickyEvent(PlayerInfoDirectiveEvent.class);

        if (directiveEvent == null) {
            return false;
        }

        final Quality quality = directiveEvent.getPlayerInfoDirective().getQuality();

        // Reads the latest sticky directive, not the last event handled, so the result can run
        // ahead of the animation state.
        return getFactory().badgeURLNotEmpty(quality);
    }

    public static QualityBadgeControllerFactory getFactory() {
        return qualityBadgeControllerFactory;
    }
}
