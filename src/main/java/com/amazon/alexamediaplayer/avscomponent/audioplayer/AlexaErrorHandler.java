/*
 * Turns playback failures into error events sent to Alexa, along with a metrics occurrence and,
 * for audio-player tracks, a one-time user-perceived-fatal (UPF) report. A public notifyError
 * overload classifies the exception into a PlaybackErrorTypes value and passes it to the private
 * notifyError. Classification checks the exception's own class first, then its root cause for an
 * HTTP response code or a buffering timeout. The private method looks up the track's
 * PlaybackStateProvider in the registry and builds an audio-player or media-player failure event
 * from the state that provider returns. The UPF client is created lazily by emitUPF and reused
 * once it exists.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.content.Context;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.ICommunicatorProvider;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackFailedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.AudioPlayerError;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackFailedEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.mediaplayer.items.MediaPlayerError;
import com.amazon.alexamediaplayer.api.playback.PlaybackErrorTypes;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.common.CommonRegistry;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.InternalDeviceException;
import com.amazon.alexamediaplayer.exceptions.InvalidCommandException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.exceptions.PlayerBufferingTimeoutException;
import com.amazon.alexamediaplayer.exceptions.TrackInfoException;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.UserPerceivedFatalsClient;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.common.base.Throwables;

import java.util.Date;

public class AlexaErrorHandler {
    private static final String TAG = AMPLogger.tagForClass(AlexaErrorHandler.class);
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(AlexaErrorHandler.class);

    private static final int HTTP_TOO_MANY_REQUESTS = 429;
    private static final int HTTP_REQUESTED_RANGE_NOT_SATISFIABLE = 416;
    /**
     * Component name written into every UPF entry that emitUPF builds.
     */
    private static final String MEDIA_PLAYER = "MediaPlayer";

    /**
     * May be null, in which case no UPF client can be created and emitUPF only logs a warning.
     */
    private Context mContext;
    /**
     * Stays null until initializeUPFClient succeeds, and emitUPF retries creation on each call
     * while it is null.
     */
    private UserPerceivedFatalsClient mUpfClient;
    private final ICommunicatorProvider mCommunicator;
    private final IMetricsRecorder mMetricsManager;
    /**
     * Maps a TrackInfo to the provider of its playback state; notifyError stops early when the
     * lookup yields null.
     */
    private final CommonRegistry<TrackInfo, PlaybackStateProvider> mPlaybackStateProviderRegistry;

    public AlexaErrorHandler(final ICommunicatorProvider communicator,
                             final IMetricsRecorder metricsManager,
                             final CommonRegistry<TrackInfo, PlaybackStateProvider> playbackStateProviderRegistry,
                             Context context) {
        mCommunicator = communicator;
        mMetricsManager = metricsManager;
        mPlaybackStateProviderRegistry = playbackStateProviderRegistry;
        mContext = context;
    }

    /**
     * Clears any existing client first, so a failed construction leaves the field null rather than
     * keeping an old client; construction exceptions are logged and swallowed.
     */
    public void initializeUPFClient() {
        // Create a UPF client if there's a context injected
        mUpfClient = null;
        if (mContext != null) {
            try {
                mUpfClient = new UserPerceivedFatalsClient(mContext);
            } catch (Exception ex) {
                LOGGER.e("Failed to create UserPerceivedFatalsClient for UPFs");
            }
        }
    }

    /**
     * Maps "VOICE" and "LOCAL" to their own interaction types and every other string to CLOUD; a
     * null segment id is replaced by an empty string before the interaction is built.
     */
    public UserPerceivedFatalsInteraction stringtoInteractionType(String interaction, String segmentId) {
        if (segmentId == null) {
            segmentId = "";
        }
        switch (interaction) {
            case "VOICE":
                return new UserPerceivedFatalsInteraction(UserPerceivedFatalsInteraction.InteractionType.VOICE, segmentId);
            case "LOCAL":
                return new UserPerceivedFatalsInteraction(UserPerceivedFatalsInteraction.InteractionType.LOCAL, segmentId);
            case "CLOUD":
            default:
                return new UserPerceivedFatalsInteraction(UserPerceivedFatalsInteraction.InteractionType.CLOUD, segmentId);
        }
    }

    /**
     * Submits a FATAL entry tagged with MEDIA_PLAYER, the given reason and the current time.
     * Exceptions from building or submitting the entry are caught and logged, so a UPF failure
     * does not interrupt error reporting.
     */
    public void emitUPF(String segmentId, String errorReason, String interactionTypeString) {
        if (mUpfClient == null) {
            initializeUPFClient();
            if (mUpfClient == null) {
                LOGGER.w("Could not submit UPF: %s, reason: null client", errorReason);
                return;
            }
        }
        try {
            UserPerceivedFatalsInteraction interactionType = stringtoInteractionType(interactionTypeString, segmentId);
            UserPerceivedFatalsMetricEntry mediaError = new UserPerceivedFatalsMetricEntry(UserPerceivedFatalsMetricEntry.MetricType.FATAL,
                    interactionType,
                    MEDIA_PLAYER,
                    errorReason, new Date());
            mUpfClient.submitEntry(mediaError);
        } catch (Exception ex) {
            LOGGER.e("Could not submit UPF, UserPerceivedFatalsClient error");
        }
    }

    /**
     * Steps run in order: log with URLs redacted, return early if trackInfo is null or has no
     * registered provider, send the type-specific failure event, then record the metric. Both
     * early returns also skip the metric.
     */
    private void notifyError(final PlaybackErrorTypes error, final String localizedMessage, final TrackInfo trackInfo) {
        Log.e(TAG, "Reporting error to alexa: " + error + ", because: " + LogUtil.redactUrls(localizedMessage));
        if (trackInfo == null) {
            Log.e(TAG, "TrackInfo is null, cannot get PlaybackStateProvider");
            return;
        }

        final PlaybackStateProvider<TrackInfo> stateProvider = mPlaybackStateProviderRegistry.get(trackInfo);
        //noinspection ConstantConditions
        if(stateProvider == null) {
            Log.e(TAG, "No PlaybackStateProvider for given TrackInfo type: " + trackInfo.getClass().getCanonicalName());
            return;
        }

        // AudioPlayer path: the event carries the content token from the playback state and the
        // reports returned by popPlaybackReports, and is sent with the track's segment id
        // attached.
        if(trackInfo instanceof AudioPlayerTrackInfo) {
            final AudioPlayerPlaybackState playbackState = (AudioPlayerPlaybackState) stateProvider.getPlaybackState(trackInfo);
            final IAudioPlayerCommunicator communicator = mCommunicator.getAudioPlayerCommunicator();

            final AudioPlaybackFailedEvent playbackFailedEvent = AudioPlaybackFailedEvent.builder()
                    .token(playbackState.getContentToken())
                    .error(AudioPlayerError.builder()
                            .errorMessage(localizedMessage)
                            .errorType(error)
                            .build())
                    .playbackReports(trackInfo.popPlaybackReports())
                    .build();

            AudioPlayerTrackInfo audioPlayerTrackInfo = (AudioPlayerTrackInfo)trackInfo;

            communicator.sendEvent(playbackFailedEvent.setSegmentId(audioPlayerTrackInfo.getSegmentId()), playbackState);
            // The flag limits the UPF to once per track info even when several errors are reported
            // for it; the interaction type is fixed to CLOUD here.
            if(!audioPlayerTrackInfo.isUserPerceivedFatalSent()) {
                emitUPF(audioPlayerTrackInfo.getSegmentId(), localizedMessage, "CLOUD");
                audioPlayerTrackInfo.setUserPerceivedFatalSent(true);
            }
        }

        // MediaPlayer path: copies the sequence, media item and page tokens, the offset and the
        // player activity from the state, so the failure event records where playback stopped.
        if(trackInfo instanceof MediaPlayerTrackInfo) {
            final MediaPlayerPlaybackState playbackState = (MediaPlayerPlaybackState) stateProvider.getPlaybackState(trackInfo);
            final MediaPlaybackFailedEvent playbackFailedEvent = MediaPlaybackFailedEvent.builder()
                    .error(MediaPlayerError.builder()
                            .errorType(error)
                            .errorMessage(localizedMessage)
                            .build())
                    .errorSequenceToken(playbackState.getSequenceToken())
                    .errorMediaItemToken(playbackState.getMediaItemToken())
                    .errorPageToken(playbackState.getPageToken())
                    .offsetInMilliseconds(playbackState.getOffsetMilliseconds())
                    .playerActivity(playbackState.getTrackState())
                    .build();

            mCommunicator.getMediaPlayerCommunicator().sendEvent(playbackFailedEvent, playbackState);
        }

        // Reached for either track kind, and also for a TrackInfo of neither kind, as long as a
        // provider was found for it.
        mMetricsManager.recordOccurrence(new Metrics.MediaError(error));
    }

    /**
     * Uses the exception's own message and track info; the exception itself is what gets
     * classified into an error type.
     */
    public void notifyError(final TrackInfoException e) {
        notifyError(e, e.getMessage(), e.getTrackInfo());
    }

    /**
     * Only e decides the error type; localizedMessage is used just for the log line and the
     * event's error message.
     */
    public void notifyError(final Exception e, final String localizedMessage, final TrackInfo trackInfo) {
        notifyError(getErrorTypeForException(e), localizedMessage, trackInfo);
    }

    /**
     * Example: 410 and 404 both give MEDIA_ERROR_HTTP_NOT_FOUND, while a code with no case, such
     * as 418, falls through to MEDIA_ERROR_UNKNOWN.
     */
    private static PlaybackErrorTypes getErrorForHttpResponseCode(int code) {
        switch (code) {
            case 400:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_BAD_REQUEST;
            case 403:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_FORBIDDEN;
            case 410:
            case 404:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_NOT_FOUND;
            case 409:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_CONFLICT;
            case 500:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_INTERNAL_SERVER_ERROR;
            case 502:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_BAD_GATEWAY;
            case 503:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_SERVICE_UNAVAILABLE;
            case 504:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_GATEWAY_TIMEOUT;
            case 401:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_UNAUTHORIZED;
            case HTTP_TOO_MANY_REQUESTS:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_TOO_MANY_REQUESTS;
            case HTTP_REQUESTED_RANGE_NOT_SATISFIABLE:
                return PlaybackErrorTypes.MEDIA_ERROR_HTTP_INVALID_RANGE;
        }
        return PlaybackErrorTypes.MEDIA_ERROR_UNKNOWN;
    }

    /**
     * Order matters because the exception's own class is checked before its root cause, so a
     * ParseException wrapping an HTTP error still reports a playlist parse failure. The root-cause
     * checks use Guava's Throwables.getRootCause, which follows the cause chain down to the
     * innermost throwable.
     */
    private PlaybackErrorTypes getErrorTypeForException(final Exception e) {
        if(e instanceof FetchException) {
            return getErrorTypeForFetchException((FetchException) e);
        } else if (e instanceof ParseException) {
            return PlaybackErrorTypes.MEDIA_ERROR_PLAYLIST_PARSE_FAILURE;
        } else if(e instanceof InternalDeviceException) {
            return PlaybackErrorTypes.MEDIA_ERROR_DEVICE_INTERNAL_ERROR;
        } else if (e instanceof InvalidCommandException) {
            return PlaybackErrorTypes.MEDIA_ERROR_INVALID_COMMAND;
        } else if (e instanceof InternalPlayer.MediaUnsupportedException) {
            return PlaybackErrorTypes.MEDIA_ERROR_UNSUPPORTED;
        } else if (Throwables.getRootCause(e) instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException ie = (HttpDataSource.InvalidResponseCodeException) Throwables.getRootCause(e);
            return getErrorForHttpResponseCode(ie.responseCode);
        } else if (Throwables.getRootCause(e) instanceof PlayerBufferingTimeoutException) {
            return PlaybackErrorTypes.MEDIA_ERROR_FATAL_BUFFER_UNDERRUN;
        }
        return PlaybackErrorTypes.MEDIA_ERROR_UNKNOWN;
    }

    /**
     * Examines only the direct cause, not the whole chain. An InvalidResponseCodeException yields
     * its mapped code, so a 503 gives MEDIA_ERROR_HTTP_SERVICE_UNAVAILABLE. Any other
     * HttpDataSourceException is reported as an internal server error, and every other cause is
     * unknown.
     */
    private PlaybackErrorTypes getErrorTypeForFetchException(final FetchException exception) {
        if (exception.getCause() instanceof HttpDataSource.HttpDataSourceException) {
            HttpDataSource.HttpDataSourceException cause = (HttpDataSource.HttpDataSourceException) exception.getCause();
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException responseException = (HttpDataSource.InvalidResponseCodeException) cause;
                return getErrorForHttpResponseCode(responseException.responseCode);
            }
            return PlaybackErrorTypes.MEDIA_ERROR_HTTP_INTERNAL_SERVER_ERROR;
        }
        return PlaybackErrorTypes.MEDIA_ERROR_UNKNOWN;
    }
}
