/*
 * Compares a newly received player-info directive with the previous one and posts a sticky event
 * on the given EventBus for each aspect that differs. Template (or, failing that, up-next)
 * changes, progress, quality, transport layout and display behavior are checked in that order
 * within one call to runDiffAndNotify; lyrics are handled separately by handleLyricsDiff. A null
 * previous directive makes every aspect count as changed, so the first directive posts the
 * template, quality, transport and display events, plus progress unless it is a play directive.
 */
package com.amazon.libretto.common;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayBehavior;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.LyricsInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UpNextItem;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.PlayerInfoDirectiveEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;
import com.amazon.libretto.event.playback.ClosedCaptionsToggleEvent;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class PlayerInfoDiffNotifier {
    private static final String TAG = LogUtil.forClass(PlayerInfoDiffNotifier.class);

    /**
     * Progress posted when a directive carries no progress information.
     */
    public static final Progress INDETERMINATE_PROGRESS_BAR =
            new Progress(false,"", 0L, 0L, false, true);

    /**
     * Calculate difference between current directive and last sent and notify if there's a difference.
     *
     * NOTE: The eventBus notification methods used below are the sticky methods, that retain
     * the last value posted for consumers that subscribe after a post. Please consider this
     * detail before changing to a non-sticky post.
     *
     * @param directive latest directive sent by alexa
     */
    public static void runDiffAndNotify(EventBus eventBus, PlayerInfoDirective lastInfo, PlayerInfoDirective directive, boolean isPlayDirective) {
        // A null directive is logged with Log.wtf and nothing is posted; only lastInfo may
        // legitimately be null.
        if (directive == null) {
            // shouldn't ever happen
            Log.wtf(TAG, "Received null playerinfodirective");
            return;
        }

        // changed template
        if (lastInfo == null || !PlayerInfoComparison.equals(lastInfo, directive, true)) {
            // Compares media id, info text, template type and lyrics; a null template on either
            // side counts as different, so template-less directives always repost this event.
            Log.i(TAG, "TemplateInfo changed, posting change event");
            eventBus.postSticky(new PlayerInfoChangeEvents.TemplateInfoEvent(directive, isPlayDirective));
        }
        else if (upNextChanged(lastInfo, directive)) {
            // Reached only when the template is unchanged, because of the else-if, so a directive
            // that changes both posts only the template event.
            Log.i(TAG, "New 'up next' track");
            eventBus.postSticky(new PlayerInfoChangeEvents.UpNextChangedEvent(directive));
        }
        else {
            Log.d(TAG, "same template as previous, not posting templateinfochanged event");
        }

        // changed progress
        if (!isPlayDirective &&
                (lastInfo == null || !PlayerInfoComparison.areSameMedia(lastInfo.getMediaId(), directive.getMediaId())
                               || !Objects.equals(lastInfo.getProgress(), directive.getProgress()))) {
            // Skipped for play directives; otherwise posted when the media id changes or the
            // progress objects differ, e.g. same media with equal progress posts nothing.
            Log.i(TAG, "ProgressInfo changed, posting change event");
            Progress progress = directive.getProgress();
            // A missing progress is replaced by INDETERMINATE_PROGRESS_BAR so subscribers always
            // receive a non-null Progress from this path.
            if (progress == null) {
                progress = INDETERMINATE_PROGRESS_BAR;
            }

      eventBus.postSticky(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(progress));
    }

    // changed quality
    if (qualityChanged(lastInfo, directive)) {
      // Objects.equals lets a null quality on either side be compared without error; null to null
      // counts as unchanged.
      Log.i(TAG, "QualityInfo changed, posting change event");
      eventBus.postSticky(new PlayerInfoChangeEvents.QualityChangedEvent(directive.getQuality()));
    }

    // changed transport
    if (lastInfo == null || !Objects.equals(lastInfo.getTransportLayout(), directive.getTransportLayout())) {
      // Posted on any inequality of the layouts, including a change to or from null.
      Log.i(TAG, "TransportLayout changed, posting change event");
      eventBus.postSticky(new PlayerInfoChangeEvents.TransportLayoutChangeEvent(directive.getTransportLayout()));
    }

    // changed displayBehavior or is 'force'
    if (lastInfo == null || (lastInfo.getDisplayBehavior() != directive.getDisplayBehavior()) || directive.getDisplayBehavior() == DisplayBehavior.FORCE) {
      // Display behaviors are compared by identity, and FORCE reposts on every directive even when
      // it matches the previous value.
      Log.i(TAG, "DisplayBehavior changed or is FORCE, posting change event");
      eventBus.postSticky(new PlayerInfoChangeEvents.DisplayBehaviorChangeEvent(directive.getDisplayBehavior()));
    }
  }

  /**
   * Null directives or null lists are treated as empty lists, then sizes and elements are compared
   * in order, so [A, B] against [B, A] counts as changed.
   */
  private static boolean upNextChanged(PlayerInfoDirective last, PlayerInfoDirective newPlayerInfo) {
    List<UpNextItem> a =
        last == null || last.getUpNextItems() == null ? Collections.<UpNextItem>emptyList() : last.getUpNextItems();

    List<UpNextItem> b =
        newPlayerInfo == null || newPlayerInfo.getUpNextItems() == null ? Collections.<UpNextItem>emptyList() : newPlayerInfo.getUpNextItems();

    if (a.size() != b.size()) {
      return true;
    }

    for (int i = 0; i < b.size(); i++) {
      if (!a.get(i).equals(b.get(i))) {
        return true;
      }
    }

    return false;
  }

  /**
   * currentInfo must be non-null; runDiffAndNotify guarantees this by returning early on a null
   * directive.
   */
  private static boolean qualityChanged(PlayerInfoDirective lastInfo, PlayerInfoDirective currentInfo) {
    return lastInfo == null || !Objects.equals(lastInfo.getQuality(), currentInfo.getQuality());
  }

  /**
   * Posts a lyrics change event when the media is the same as before but its lyrics differ.
   * @throws IllegalArgumentException if eventBus or currentInfo is null
   */
    public static void handleLyricsDiff(EventBus eventBus, PlayerInfoDirective lastInfo, PlayerInfoDirective currentInfo) {
        // Lyrics events are posted only for the same media id with differing lyrics; a null
        // lastInfo or a media change posts nothing here.
        if (eventBus == null) {
            throw new IllegalArgumentException("eventBus cannot be null");
        }

        if (currentInfo == null) {
            throw new IllegalArgumentException("currentInfo cannot be null");
        }

        LyricsInfo lastLyrics = lastInfo == null ? null : lastInfo.getLyrics();
        LyricsInfo currentLyrics = currentInfo.getLyrics();

        if (lastInfo != null && TextUtils.equals(lastInfo.getMediaId(),currentInfo.getMediaId()) && !Objects.equals(lastLyrics, currentLyrics)) {
            Log.i(TAG, String.format("sending lyrics=%s event", currentLyrics));
            eventBus.postSticky(new PlayerInfoChangeEvents.LyricsInfoChangeEvent(currentLyrics));
        }
    }

    private static final ImmutableSet<Class<?>> UI_EVENTS = ImmutableSet.of(
            PlayerInfoDirectiveEvent.class,
            PlayerInfoChangeEvents.TemplateInfoEvent.class,
            PlayerInfoChangeEvents.ProgressInfoChangeEvent.class,
            PlayerInfoChangeEvents.TransportLayoutChangeEvent.class,
            PlayerInfoChangeEvents.DisplayBehaviorChangeEvent.class,
            PlayerInfoChangeEvents.LyricsInfoChangeEvent.class,
            PlayerInfoChangeEvents.QualityChangedEvent.class,
            ClosedCaptionsToggleEvent.class,
            PlayDirectiveReceivedEvent.class
    );
}
