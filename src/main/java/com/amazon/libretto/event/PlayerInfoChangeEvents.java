/*
 * Groups event types that each wrap one changed piece of player info, read through a shared
 * generic getter. Each subclass only fixes the payload type, so subscribers tell changes apart by
 * event class. This matters when two events carry the same type: the up-next and template events
 * both hold a PlayerInfoDirective. Only the template event adds a second value, a flag.
 */
package com.amazon.libretto.event;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayBehavior;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.LyricsInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Quality;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;

public class PlayerInfoChangeEvents {
    /**
     * Stores the payload passed at construction unchanged; nothing rejects null, so getChangedInfo
     * may return null.
     */
    public static abstract class ChangedInfoEvent<T> {
        private T mChanged;

        public ChangedInfoEvent(T info) {
            mChanged = info;
        }

        public T getChangedInfo() {
            return mChanged;
        }
    }

    public static class UpNextChangedEvent extends ChangedInfoEvent<PlayerInfoDirective> {

        public UpNextChangedEvent(PlayerInfoDirective info) {
            super(info);
        }
    }

    public static class QualityChangedEvent extends ChangedInfoEvent<Quality> {

        public QualityChangedEvent(Quality quality) {
            super(quality);
        }
    }

    public static class LyricsInfoChangeEvent extends ChangedInfoEvent<LyricsInfo> {

        public LyricsInfoChangeEvent(LyricsInfo lyricsInfo) {
            super(lyricsInfo);
        }
    }

    public static class DisplayBehaviorChangeEvent extends ChangedInfoEvent<DisplayBehavior> {

        public DisplayBehaviorChangeEvent(DisplayBehavior displayBehavior) {
            super(displayBehavior);
        }
    }

    public static class TransportLayoutChangeEvent extends ChangedInfoEvent<TransportLayout> {

        public TransportLayoutChangeEvent(TransportLayout transportLayout) {
            super(transportLayout);
        }
    }

    public static class ProgressInfoChangeEvent extends ChangedInfoEvent<Progress> {

        public ProgressInfoChangeEvent(Progress progress) {
            super(progress);
        }
    }

    public static class TemplateInfoEvent extends ChangedInfoEvent<PlayerInfoDirective> {

        /**
         * Set once at construction and returned as given; nothing else in the event depends on it.
         */
        private final boolean isMediaPlayerTrack;

        public TemplateInfoEvent(PlayerInfoDirective info, boolean isMediaPlayerTrack) {
            super(info);
            this.isMediaPlayerTrack = isMediaPlayerTrack;
        }

        public boolean isMediaPlayerTrack() {
            return isMediaPlayerTrack;
        }
    }
}
