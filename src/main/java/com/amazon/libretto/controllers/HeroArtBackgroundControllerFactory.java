/*
 * Makes the player container visible when one is given, then picks the background image
 * controller: the non-square one gets the previous, current and next hero art views, the other
 * only previous and current. Both get the given image downloader.
 */
package com.amazon.libretto.controllers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.libretto.common.ImageDownloader;

public class HeroArtBackgroundControllerFactory {
    public static NowPlayingBackgroundController createBackgroundController(
            final boolean isNonSquare,
            final ImageView previousHeroArtView,
            final ImageView currentHeroArtView,
            final ImageView nextHeroArtView,
            final FrameLayout playerContainer,
            final ImageDownloader heroArtImageDownloader
    ) {
        if (playerContainer != null) {
            playerContainer.setVisibility(View.VISIBLE);
        }
        return isNonSquare
                ? new NonSquareBackgroundImageController(previousHeroArtView, currentHeroArtView, nextHeroArtView, heroArtImageDownloader)
                : new BackgroundImageController(previousHeroArtView, currentHeroArtView, heroArtImageDownloader);
    }
}
