package com.amazon.libretto.controllers.badging;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Quality;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UrlArtSource;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.PlayerInfoDirectiveEvent;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class QualityBadgeControllerFactory {

    private static final LogWritable LOGGER = LogUtil.loggerForClass(QualityBadgeControllerFactory.class);

    /**
     * Package-private, so the single shared instance comes from
     * QualityBadgeController.getFactory().
     */
    QualityBadgeControllerFactory() {
    }

    /**
     * Has no context and no bus, and its animator ignores every update. isVisible on it always
     * returns false.
     */
    QualityBadgeController nullController() {
        return new QualityBadgeController(null, null, new NullBadgeAnimator());
    }

    /**
     * Factory method to create QualityBadgeControllers with the necessary wiring.
     * @param contentView (due to its encapsulation, we ask for the content view, instead of
     *                    for the badge image view directly)
     * @return a <code>QualityBadgeController</code>
     */
    public QualityBadgeController controller(
            final Context context,
            final EventBus eventBus,
            final View contentView,
            final ImageDownloader imageDownloader) {

        // Without a sticky directive there is no initial badge state, so a no-op controller is
        // returned.
        final PlayerInfoDirectiveEvent directiveEvent = eventBus.getStickyEvent(PlayerInfoDirectiveEvent.class);
        if (directiveEvent == null) {
            LOGGER.i("PlayerInfoDirectiveEvent not found. Returning no-op controller.");
            return nullController();
        }

        // Each missing view falls back to the no-op controller instead of failing later when
        // animating.
        final View qualityBadgeLayout = contentView.findViewById(R.id.quality_badge_layout);
        if (qualityBadgeLayout == null) {
            LOGGER.i("No view found with id \"quality_badge_layout\". Returning no-op controller.");
            return nullController();
        }

        final ImageView qualityBadgeImageView = (ImageView) qualityBadgeLayout.findViewById(R.id.quality_badge);
        if (qualityBadgeImageView == null) {
            LOGGER.i("No view found with id \"quality_badge\". Returning no-op controller.");
            return nullController();
        }

        // The stagger targets the whole badge layout, while the image downloads go to the inner
        // image view.
        final SoftStagger softStagger = new SoftStagger.Builder(context).addView(SoftStagger.ViewType.STAGGER_ITEM, qualityBadgeLayout).build();
        // This queue is shared with the animator, which ends any in-flight transitions in it
        // before starting a new one.
        final Queue<Animator> animators = new LinkedList<>();
        final Quality quality = directiveEvent.getPlayerInfoDirective().getQuality();

        final String badgeImageUrl;
        if (badgeURLNotEmpty(quality)) {
            badgeImageUrl = quality.getBadge().getUrl();
        } else {
            badgeImageUrl = null;
        }

        // start the download already, so it is ready when the stagger in animator plays
        imageDownloader.applyImage(badgeImageUrl, qualityBadgeImageView);

        // Seeded with the initial url, so a later event carrying the same url is treated as
        // unchanged and does not animate.
        final BadgeAnimator badgeAnimator = new RealBadgeAnimator(
                qualityBadgeImageView,
                badgeImageUrl,
                softStagger,
                imageDownloader,
                animators
        );

        return new QualityBadgeController(context, eventBus, badgeAnimator);
    }

    /**
     * Encapsulates the checks for Quality's Badge and Badge url being null or empty.
     * Writes to info log on failure.
     *
     * @return whether the passed in Quality has a valid Quality badge url.
     */
    public boolean badgeURLNotEmpty(final Quality quality) {
        // Returns false for a null quality, a null badge, a null url or an empty url, and logs
        // which one it was.
        if (quality == null) {
            LOGGER.i("Quality not found. No-op");
            return false;
        }

        final UrlArtSource badge = quality.getBadge();
        if (badge == null) {
            LOGGER.i("Badge not found. No-op");
            return false;
        }

        final String badgeUrl = badge.getUrl();
        if (badgeUrl == null || badgeUrl.isEmpty()) {
            LOGGER.i("Badge url not found. No-op");
            return false;
        }

        return true;
    }
}
