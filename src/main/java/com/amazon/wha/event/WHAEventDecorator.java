package com.amazon.wha.event;

import amazon.speech.model.Event;
import amazon.speech.model.playbackcontroller.NextCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PauseCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PlayCommandIssuedEvent;
import amazon.speech.model.playbackcontroller.PreviousCommandIssuedEvent;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.GetPlayerInfoEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.MetadataAvailableEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.OneTimePlaybackProgressReportEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PeriodicPlaybackProgressReportEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackErrorEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackFailedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackFinishedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackInterruptedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackNearlyFinishedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackPausedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackQueueClearedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackResumedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackSeekedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStartedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStoppedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStutterFinishedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStutterStartedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProgressReportDelayElapsedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProgressReportIntervalElapsedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProgressReportIntervalUpdatedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamMetadataExtractedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayergui.LyricsViewedEvent;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyEvent;
import com.google.common.collect.ImmutableSet;

/**
 * Decorates events with WHA-specific metadata. If the {@link Event} should not be wrapped with WHA metadata
 * it will be returned unchanged by {@link #decorate(Event, WHAInfo)}
 */
public class WHAEventDecorator {
  /**
   * Used when no URI is given; written into the wrapped payload's "uri" key.
   */
  private static final String DEFAULT_EVENT_URI = "/v2/cluster/events";

  // Event types that get wrapped by WHAWrappedEvent
  public static final ImmutableSet<Class<? extends Event>> WRAPPED_TYPES = ImmutableSet.of(
      PlaybackStartedEvent.class,
      PlaybackFinishedEvent.class,
      PlaybackNearlyFinishedEvent.class,
      PlaybackInterruptedEvent.class,
      GetPlayerInfoEvent.class,
      PlaybackErrorEvent.class,
      MetadataAvailableEvent.class,
      SpotifyEvent.class,
      OneTimePlaybackProgressReportEvent.class,
      PeriodicPlaybackProgressReportEvent.class,
      LyricsViewedEvent.class,
      NextCommandIssuedEvent.class,
      PreviousCommandIssuedEvent.class,
      PlayCommandIssuedEvent.class,
      PauseCommandIssuedEvent.class,
      PlaybackStutterStartedEvent.class,
      PlaybackStutterFinishedEvent.class,
      PlaybackPausedEvent.class,
      PlaybackResumedEvent.class,
      ProgressReportIntervalUpdatedEvent.class,
      PlaybackFailedEvent.class,
      PlaybackQueueClearedEvent.class,
      PlaybackSeekedEvent.class,
      PlaybackStoppedEvent.class,
      ProgressReportDelayElapsedEvent.class,
      ProgressReportIntervalElapsedEvent.class,
      StreamMetadataExtractedEvent.class
  );

  private final String mEventUri;


  /**
   * Uses DEFAULT_EVENT_URI as the "uri" value of every wrapped event.
   */
  public WHAEventDecorator() {
    this(DEFAULT_EVENT_URI);
  }

  /**
   * The given URI is stored as is, so a null here is written as a JSON null "uri" in every wrapped
   * event.
   */
  public WHAEventDecorator(final String eventUri) {
    mEventUri = eventUri;
  }


  /**
   * Decorates an {@link Event} with additional WHA metadata iff the {@link Event} type is contained
   * in {@link #WRAPPED_TYPES}. Otherwise, it returns the {@link Event} unchanged.
   *
   * @param event   an {@link Event} type
   * @param whaInfo the {@link WHAInfo} for composing the wrapped event
   * @return a WHA wrapped {@link Event} or the same {@link Event} if it does not support wrapping
   */
  public Event decorate(final Event event, final WHAInfo whaInfo) {
    // Matches the exact runtime class only, so a subclass of a listed event type is returned
    // unwrapped.
    if (WRAPPED_TYPES.contains(event.getClass())) {
      // The wrapped event keeps a reference to the original event and writes its header and
      // payload lazily when serialized, so whaInfo must not be null by then.
      return new WHAWrappedEvent(event, whaInfo, mEventUri);
    }
    return event;
  }

}
