/*
 * Turns app playback commands into AVS AudioPlayer directives and drives the SDK AudioPlayer with
 * them. prepareCommand builds the AudioPlayer, media player factory and adapters on first use. It
 * then converts the command into a queue of directives, caches the queue per command in a map
 * capped at five entries, and pre-handles each directive. handleCommand must come after
 * prepareCommand for the same command: it takes the cached queue, hands each directive to
 * AudioPlayer by message id, closes it, and for play commands grants foreground focus. Pause,
 * resume, stop, seek and position calls go to the player and do nothing while it is unbuilt;
 * teardown releases everything so the next prepareCommand rebuilds it.
 */
package com.amazon.alexamediaplayer.ralph;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.AVSMessageHeader;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManager;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.DirectiveHandlerResultInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.LocalPlaybackHandlerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PlaybackRouterInterface;
import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.avscommon.utils.logger.LoggerSinkManager;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DeviceConfigReaderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DynamicMediaPlayerFactory;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.PooledMediaResourceProviderInterface;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaResourceProvider;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avssdk.StubExceptionSender;
import com.amazon.alexamediaplayer.flagdefinitions.WeblabMediaPortabilityFlag;
import com.amazon.alexamediaplayer.playback.AudioCapabilitiesProvider;
import com.amazon.alexamediaplayer.ralph.adapters.RalphMetricsAdapter;
import com.amazon.alexamediaplayer.ralph.adapters.RalphPlaybackStateAdapter;
import com.amazon.alexamediaplayer.ralph.adapters.RalphSimAdapter;
import com.amazon.alexamediaplayer.ralph.broadcastreceivers.OffsetsObserverReceiver;
import com.amazon.alexamediaplayer.spotify.SpotifyBargeInCallback;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.google.common.collect.ImmutableList;
import com.google.gson.GsonBuilder;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Setter;
import lombok.SneakyThrows;

/**
 * Playback front end over the SDK AudioPlayer; as a SpotifyBargeInCallback it stops local playback
 * before a barge-in.
 */
public class ReggaeAMPLayeredPlaybackHandler implements SpotifyBargeInCallback {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ReggaeAMPLayeredPlaybackHandler.class);
    /**
     * Actor name used to submit the time metrics for TimeSequenceBuilder.
     */
    private static final String RALPH_ACTOR_NAME = "AMP." + ReggaeAMPLayeredPlaybackHandler.class.getSimpleName();
    /**
     * Read from Settings.Secure.ANDROID_ID at construction and passed to the media player factory
     * creator.
     */
    private final String deviceID;
    private final String packageName;
    /**
     * Insertion-ordered cache of prepared but not yet handled commands. After each put,
     * removeEldestEntry evicts the oldest entry once the size exceeds MAX_CACHED_COMMANDS and
     * closes that entry's directives. For example, preparing a sixth command without handling any
     * evicts the first, and a later handleCommand for the first logs an error and returns.
     */
    private final LinkedHashMap<ICommandIncludesDirectiveInfo, Queue<AVSDirective>> commandToDirectiveQueueMap = new LinkedHashMap<ICommandIncludesDirectiveInfo, Queue<AVSDirective>>() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<ICommandIncludesDirectiveInfo, Queue<AVSDirective>> eldest) {
            // Limit is 5, so eviction starts at the sixth entry.
            boolean shouldRemove = this.size() > MAX_CACHED_COMMANDS;
            if (shouldRemove) {
                // close the directives of the evicted command
                for (AVSDirective directive : eldest.getValue()) {
                    // The evicted directives can no longer be reached through handleCommand or
                    // teardown, so they are closed here.
                    directive.close();
                }
            }
            return shouldRemove;
        }
    };
    /**
     * Each result callback created in prepareCommand stays here until its setCompleted or
     * setFailed runs and removes it.
     */
    private final Set<DirectiveHandlerResultInterface> directiveHandlerResultInterfaces = new HashSet<>();
    /**
     * The same set is handed to the factory creator in lazyInitAudioPlayer; setVolume writes to
     * each member, and teardown closes and clears them. The public constructor starts it empty.
     */
    private final Set<AndroidESAudioPlaybackDelegate> playbackDelegates;
    private final Context applicationContext;
    private final Handler eventHandler;
    /**
     * Passed to RalphSimAdapter when the player is built.
     */
    IAudioPlayerCommunicator audioPlayerCommunicator;
    private final String cacheDir;
    private final String filesDir;
    private final AudioCapabilitiesProvider audioCapabilitiesProvider;
    private final StateManager stateManager;
    private final IMetricsRecorder metricsRecorder;
    private final AudioAttributes defaultAudioAttributes;
    /**
     * Receives a track info for each play directive and is prepared with the AudioPlayer once it
     * is built.
     */
    private RalphPlaybackStateAdapter ralphPlaybackStateAdapter;
    private TimeSequenceBuilderClient timeSequenceBuilderClient;
    /**
     * Built together with audioPlayer in lazyInitAudioPlayer; getCurrentPosition relies on it
     * being non-null whenever audioPlayer is, and teardown nulls it.
     */
    @Setter(value = AccessLevel.PACKAGE)
    private RalphSimAdapter ralphSimAdapter;
    /**
     * Null until the first prepareCommand and after teardown; setVolume checks it before using the
     * MRM path.
     */
    @Setter(value = AccessLevel.PACKAGE)
    private RalphMediaPlayerFactoryCreator factoryCreator;
    /**
     * Null until the first prepareCommand, which builds it; teardown closes it and sets it to
     * null, so the next prepareCommand builds a new one.
     */
    @Setter(value = AccessLevel.PACKAGE)
    private AudioPlayer audioPlayer;
    private DynamicMediaPlayerFactory dynamicMediaPlayerFactory;
    private OffsetsObserverReceiver offsetsObserverReceiver;
    /**
     * Time sequence entry names, submitted in the order RalphInitStart, DynamicFactoryInitStart,
     * DynamicFactoryInitFinish, RalphInitFinish.
     */
    private static final String RALPH_INIT_START = "RalphInitStart";
    private static final String RALPH_INIT_FINISH = "RalphInitFinish";
    private static final String DYNAMIC_FACTORY_START = "DynamicFactoryInitStart";
    private static final String DYNAMIC_FACTORY_FINISH = "DynamicFactoryInitFinish";
    private static final int MAX_CACHED_COMMANDS = 5;

    /**
     * Takes every collaborator directly; the public constructor below derives these values from
     * the context and writer.
     */
    ReggaeAMPLayeredPlaybackHandler(
            Context applicationContext,
            Handler handler,
            IAudioPlayerCommunicator audioPlayerCommunicator,
            String cacheDir,
            String filesDir,
            AudioCapabilitiesProvider audioCapabilitiesProvider,
            StateManager stateManager,
            RalphPlaybackStateAdapter ralphPlaybackStateAdapter,
            IMetricsRecorder metricsRecorder,
            AudioAttributes defaultAudioAttributes,
            TimeSequenceBuilderClient timeSequenceBuilderClient,
            Set<AndroidESAudioPlaybackDelegate> playbackDelegates) {
        this.applicationContext = applicationContext;
        this.eventHandler = handler;
        this.audioPlayerCommunicator = audioPlayerCommunicator;
        this.cacheDir = cacheDir;
        this.filesDir = filesDir;
        this.audioCapabilitiesProvider = audioCapabilitiesProvider;
        this.stateManager = stateManager;
        this.ralphPlaybackStateAdapter = ralphPlaybackStateAdapter;
        // Device id comes from Settings.Secure.ANDROID_ID, read through the context's content
        // resolver.
        this.deviceID = retriveDeviceID(applicationContext);
        this.metricsRecorder = metricsRecorder;
        this.defaultAudioAttributes = defaultAudioAttributes;
        this.packageName = applicationContext.getPackageName();
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.playbackDelegates = playbackDelegates;
    }

    /**
     * Uses the context's cache and files directories as absolute paths, takes the StateManager
     * from the writer, and starts with an empty delegate set.
     */
    public ReggaeAMPLayeredPlaybackHandler(
            Context applicationContext,
            Handler handler,
            IAudioPlayerCommunicator audioPlayerCommunicator,
            StateManager.Writer writer,
            IMetricsRecorder metricsRecorder,
            AudioAttributes defaultAudioAttributes) {
        this(
                applicationContext,
                handler,
                audioPlayerCommunicator,
                applicationContext.getCacheDir().getAbsolutePath(),
                applicationContext.getFilesDir().getAbsolutePath(),
                new AudioCapabilitiesProvider(applicationContext),
                writer.getStateManager(),
                new RalphPlaybackStateAdapter(applicationContext, writer),
                metricsRecorder,
                defaultAudioAttributes,
                        new TimeSequenceBuilderClient(applicationContext),
                new HashSet<AndroidESAudioPlaybackDelegate>()
        );
    }

    /**
     * Initialize {@link AudioPlayer} if necessary and pre-handle the command's directives in {@link AudioPlayer}.
     * @param command Playback Command to prepare.
     */
    public void prepareCommand(ICommandIncludesDirectiveInfo command) {
        LOGGER.i("Preparing command: %s.%s", command.getDirectiveInfo().getNamespace(), command.getDirectiveInfo().getName());
        // Only the first call, or the first call after teardown, pays for initialization; the
        // command's event id tags the init timing entries.
        if (audioPlayer == null) {
            lazyInitAudioPlayer(command.getDirectiveInfo().getEventId());
        }
        Queue<AVSDirective> directives = getAudioPlayer1xDirectives(command);
        // The queue is cached before pre-handling so that handleCommand can find it; this put may
        // evict the oldest cached command.
        commandToDirectiveQueueMap.put(command, directives);
        for (AVSDirective directive : directives) {
            // One callback per directive; each removes itself from
            // directiveHandlerResultInterfaces when AudioPlayer reports the outcome.
            DirectiveHandlerResultInterface directiveHandlerResultInterface = new DirectiveHandlerResultInterface() {
                @Override
                public void setCompleted() {
                    LOGGER.i("Command %s completed", command.getCommandName());
                    directiveHandlerResultInterfaces.remove(this);
                }

                @Override
                public void setFailed(String description) {
                    LOGGER.i("Command %s failed: %s", command.getCommandName(), description);
                    directiveHandlerResultInterfaces.remove(this);
                }
            };
            directiveHandlerResultInterfaces.add(directiveHandlerResultInterface);
            // A track info is registered for every directive of a play command, so a 0.x play with
            // three streams registers three, all built from the same command.
            if (command instanceof PlayCommand) {
                RalphAudioPlayerTrackInfo trackInfo = new RalphAudioPlayerTrackInfo((PlayCommand) command);
                ralphPlaybackStateAdapter.registerTrackInfo(trackInfo);
            }
            // Pre-handling lets AudioPlayer stage the directive; the actual handling happens later
            // in handleCommand, keyed by message id.
            audioPlayer.preHandleDirective(directive, directiveHandlerResultInterface);
        }
    }

    /**
     * Arrange {@link AudioPlayer} to handle the Playback Command.
     * @param command Playback Command previously passed to {@link #prepareCommand(ICommandIncludesDirectiveInfo)}.
     */
    public void handleCommand(ICommandIncludesDirectiveInfo command) {
        LOGGER.i("Handling command: %s.%s", command.getDirectiveInfo().getNamespace(), command.getDirectiveInfo().getName());
        // Null when the command was never prepared, was already handled, was evicted from the
        // cache, or was cleared by teardown.
        Queue<AVSDirective> directives = getAvsDirectives(command);
        if (directives == null) {
            LOGGER.e("handleCommand invoked with a command that hasn't been prepared");
            return;
        }
        for (AVSDirective directive : directives) {
            // AudioPlayer finds the pre-handled directive by message id (the event id, or event id
            // plus "#i" for split streams); the directive is closed once it has been handed over.
            audioPlayer.handleDirective(directive.getMessageId());
            directive.close();
        }
        if (command instanceof PlayCommand) {
            // play behavior is already applied in command payload,
            // put it to FOREGROUND will start the pending track.
            audioPlayer.onFocusChanged(FocusState.FOREGROUND, MixingBehavior.PRIMARY);
        }
        // Dropping the entry keeps it out of the five-entry limit and stops teardown from closing
        // these directives again.
        commandToDirectiveQueueMap.remove(command);
    }

    /**
     * Pause playback by arranging corresponding operation for {@link AudioPlayer}.
     * @param isTransient true: transient focus loss, false: hard focus loss.
     */
    public void pausePlaying(boolean isTransient) {
        LOGGER.i("pausePlaying, isTransient [%b]", isTransient);
        if (audioPlayer != null) {
            // A hard loss stops playback, which resumePlaying later undoes with RESUME_PLAYBACK; a
            // transient loss only moves the player to the background with MUST_PAUSE.
            if (!isTransient) {
                audioPlayer.localOperation(LocalPlaybackHandlerInterface.PlaybackOperation.STOP_PLAYBACK);
            } else {
                audioPlayer.onFocusChanged(FocusState.BACKGROUND, MixingBehavior.MUST_PAUSE);
            }
        }
    }

    /**
     * Resume playback of the current Ralph track: a stopped track is resumed via RESUME_PLAYBACK,
     * otherwise {@link AudioPlayer} is moved back to the foreground.
     */
    public void resumePlaying() {
        LOGGER.i("resumePlaying");
        if (audioPlayer != null) {
            // Resumes only when the current track belongs to this handler; for other track info
            // nothing happens.
            if (stateManager.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) {
                // STOPPED means the last pause was a hard one (STOP_PLAYBACK); any other state is
                // undone by returning foreground focus.
                if (stateManager.getTrackInfo().getTrackState() == TrackState.STOPPED) {
                    // TODO: Differentiate lifecycle pause and user-interaction pause with stop
                    audioPlayer.localOperation(LocalPlaybackHandlerInterface.PlaybackOperation.RESUME_PLAYBACK);
                } else {
                    audioPlayer.onFocusChanged(FocusState.FOREGROUND, MixingBehavior.PRIMARY);
                }
            }
        }
    }

    /**
     * Stop playback by arranging a STOP_PLAYBACK operation for {@link AudioPlayer}.
     */
    public void stopPlaying() {
        LOGGER.i("stopPlaying");
        if (audioPlayer != null) {
            audioPlayer.localOperation(LocalPlaybackHandlerInterface.PlaybackOperation.STOP_PLAYBACK);
        }
    }

    /**
     * Set volume on the MRM media player if it is in use, otherwise on every playback delegate.
     * @param gain Float value to set volume.
     */
    public void setVolume(float gain) {
        LOGGER.i("setVolume: %f", gain);
        // TODO: Support setting delegate's pool specific volume.
        if (factoryCreator != null && factoryCreator.isUsingMRMMediaPlayer()) {
            factoryCreator.setMRMMediaPlayerVolume(gain);
        } else {
            for (AndroidESAudioPlaybackDelegate playbackDelegate : playbackDelegates) {
                playbackDelegate.setVolume(gain);
            }
        }
    }

    /**
     * Get playback offset by invoking {@link AudioPlayer#getAudioItemOffsetMillis()}. Return 0 if {@link AudioPlayer} is null.
     */
    public long getCurrentPosition() {
        long offset = 0L;
        if (audioPlayer != null) {
            // Offset in milliseconds; 0 is returned when no player exists yet.
            offset = audioPlayer.getAudioItemOffsetMillis();
            // request an ad hoc device context update so the current offset gets reported
            ralphSimAdapter.queryAdHocDeviceContextUpdate();
        }
        return offset;
    }

    /**
     * Stub; always returns 0.
     */
    public long getBufferedPosition() {
        // TODO: Get buffered position from StateManager#getTrackInfo
        LOGGER.i("Stub: getBufferedPosition");
        return 0;
    }

    /**
     * Stub; always returns 0.
     */
    public long getDuration() {
        // TODO: Get duration from StateManager#getTrackInfo
        LOGGER.i("Stub: getDuration");
        return 0L;
    }

    /**
     * Seek to an offset in the audio player using {@link AudioPlayer}'s local seek.
     * Returns false if {@link AudioPlayer} is null.
     */
    public boolean seekTo(long offset) {
        // Returns AudioPlayer's result, or false when no player has been built.
        LOGGER.i("seekTo: %d", offset);
        if (audioPlayer != null) {
            return audioPlayer.localSeekTo(offset, true);
        }
        return false;
    }

    @Override
    public void prepareForSpotifyBargeIn() {
        LOGGER.i("Stopping playback in preparation for spotify barge-in");
        // Uses the same STOP_PLAYBACK path as stopPlaying, so it does nothing before the player is
        // built.
        stopPlaying();
    }

    /**
     * Shutdown observers and {@link AudioPlayer}.
     */
    public void teardown() {
        // Unregisters the debug receiver, tears down the factory creator, closes the factory and
        // then the player, then closes the delegates and any cached directives.
        LOGGER.i("Ralph teardown");
        if (offsetsObserverReceiver != null) {
            OffsetsObserverReceiver.unregister(offsetsObserverReceiver, applicationContext);
        }
        if (factoryCreator != null) {
            factoryCreator.tearDown();
            factoryCreator = null;
        }
        if (dynamicMediaPlayerFactory != null) {
            dynamicMediaPlayerFactory.close();
            dynamicMediaPlayerFactory = null;
        }
        if (audioPlayer != null) {
            LOGGER.i("closing audio player");
            audioPlayer.close();
            audioPlayer = null;
        }
        LOGGER.i("closing %d playback delegates", playbackDelegates.size());
        for (AndroidESAudioPlaybackDelegate playbackDelegate : playbackDelegates) {
            playbackDelegate.close();
        }
        playbackDelegates.clear();
        // Closes the directives of commands that were prepared but never handled.
        for (Queue<AVSDirective> directives : commandToDirectiveQueueMap.values()) {
            for (AVSDirective directive : directives) {
                directive.close();
            }
            directives.clear();
        }
        commandToDirectiveQueueMap.clear();
        ralphSimAdapter = null;
    }

    /**
     * Returns the Settings.Secure.ANDROID_ID string for this device.
     */
    private String retriveDeviceID(Context applicationContext) {
        return Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Initializes the native logger, the media player factory and {@link AudioPlayer} on first use.
     */
    @SneakyThrows
    private void lazyInitAudioPlayer(String eventID) {
        // Builds, in order: native logger sink, metrics adapter, media player factory, AudioPlayer
        // with stub SDK interfaces, RalphSimAdapter, then prepares the state adapter. The timing
        // entries bracket the whole init and the factory construction.
        LOGGER.i("lazyInitAudioPlayer");

        // One builder shared by all four entries; only the name changes, so each entry carries the
        // same segment id and actor.
        final TimeSequenceInstanceEntry.Builder builder;
        // time events are only emitted when there is an event id
        if (!TextUtils.isEmpty(eventID)) {
            builder = new TimeSequenceInstanceEntry.Builder()
                .segmentId(eventID)
                .actor(RALPH_ACTOR_NAME);

            timeSequenceBuilderClient.submitEntry(builder.name(RALPH_INIT_START).build());
        } else {
            builder = null;
        }

        // Routes SDK native logging through an AndroidLogger at DEBUG5; the wrapper is closed when
        // the block exits, right after initialization.
        try (AndroidLogger logger = new AndroidLogger("AMPNative", Level.DEBUG5)) {
            LoggerSinkManager.initialize(logger);
        }

        // The metrics adapter gets its own TimeSequenceBuilderClient instead of the shared one.
        RalphMetricsAdapter ralphMetricsAdapter = new RalphMetricsAdapter(metricsRecorder,
                new TimeSequenceBuilderClient(applicationContext));

        if (builder != null) {
            // drop it right before constructing the dynamic media player object
            timeSequenceBuilderClient.submitEntry(
                    builder.name(DYNAMIC_FACTORY_START).build());
        }

        WeblabMediaPortabilityFlag mediaPortabilityFlag =
                FlagLoader.getInstance().getFlag(WeblabMediaPortabilityFlag.class);

        // A missing flag is only logged; the null is still passed on to
        // DeviceConfigReaderInterface.
        if (mediaPortabilityFlag == null) {
            LOGGER.e("Cannot load weblab flag");
        }

        DeviceConfigReaderInterface deviceConfigReaderInterface =
                new DeviceConfigReaderInterface(mediaPortabilityFlag);

        // The creator gets the shared playbackDelegates set, so delegates it adds become visible
        // to setVolume and teardown.
        factoryCreator = new RalphMediaPlayerFactoryCreator(
                applicationContext,
                packageName, deviceID, cacheDir, filesDir,
                ralphMetricsAdapter,
                audioCapabilitiesProvider,
                playbackDelegates, defaultAudioAttributes);
        dynamicMediaPlayerFactory = DynamicMediaPlayerFactory.create(ralphMetricsAdapter.getMetricRecorderInterface(), factoryCreator, deviceConfigReaderInterface);

        if (builder != null) {
            // drop it right after constructing the dynamic media player object
            timeSequenceBuilderClient.submitEntry(
                    builder.name(DYNAMIC_FACTORY_FINISH).build());
        }

        // Each resource here is closed when the block exits, which is after AudioPlayer and
        // RalphSimAdapter have been constructed with them.
        try (
                RalphStubChannelVolumeInterface ralphStubChannelVolumeInterface = new RalphStubChannelVolumeInterface();
                RalphSimAdapter.MessageSenderProxy messageSenderProxy = new RalphSimAdapter.MessageSenderProxy();
                RalphFocusManager ralphFocusManager = new RalphFocusManager();
                RalphSimAdapter.ContextManagerProxy contextManagerProxy = new RalphSimAdapter.ContextManagerProxy();
                StubExceptionSender stubExceptionSender = new StubExceptionSender();
                RalphStubPlaybackRouter ralphStubPlaybackRouter = new RalphStubPlaybackRouter();
                PooledMediaResourceProviderInterface poolProvider = PooledMediaResourceProvider.adaptMediaPlayerFactoryInterface(
                        dynamicMediaPlayerFactory, ImmutableList.of(ralphStubChannelVolumeInterface)
                )
        ) {
            audioPlayer = new AudioPlayer(
                    poolProvider,
                    messageSenderProxy,
                    ralphFocusManager,
                    contextManagerProxy,
                    stubExceptionSender,
                    ralphStubPlaybackRouter,
                    null,
                    ralphMetricsAdapter.getMetricRecorderInterface()
            );

            // The adapter wires the message sender and context manager proxies to the same
            // AudioPlayer, communicator and state adapter.
            ralphSimAdapter = new RalphSimAdapter(eventHandler,
                    audioPlayerCommunicator,
                    audioPlayer,
                    messageSenderProxy,
                    contextManagerProxy,
                    ralphPlaybackStateAdapter);
        }
        // The state adapter is prepared only after the player exists, because it is given the
        // player.
        ralphPlaybackStateAdapter.prepare(audioPlayer);
        // The offsets observer receiver is registered only in debug builds; teardown unregisters
        // it if present.
        if (Properties.isDebugBuild()) {
            initOffsetObserverBroadcastReceiver(audioPlayer);
        }
        if (builder != null) {
            // drop it right after the ralph object initialization
            timeSequenceBuilderClient.submitEntry(builder.name(RALPH_INIT_FINISH).build());
        }
    }

    private void initOffsetObserverBroadcastReceiver(AudioPlayer audioPlayer) {
        offsetsObserverReceiver = new OffsetsObserverReceiver();
        OffsetsObserverReceiver.register(offsetsObserverReceiver, applicationContext, audioPlayer);
    }

    /**
     * Package-private lookup into the cache; returns null for an unknown command.
     */
    Queue<AVSDirective> getAvsDirectives(ICommandIncludesDirectiveInfo command) {
        return commandToDirectiveQueueMap.get(command);
    }

    // 0.x play commands become one 1.x directive per stream; other commands map to a single directive.
    private Queue<AVSDirective> getAudioPlayer1xDirectives(ICommandIncludesDirectiveInfo command) {
        // Order matters: the first directive carries the command's play behavior and the rest
        // enqueue behind it.
        Queue<AVSDirective> directives = new ArrayDeque<>();
        // TODO: replace the payload conversion when 0.x brain code is ready.
        if (command instanceof PlayCommand) {

            PlayCommand apCommand = (PlayCommand) command;
            AudioPlayerVersion.MajorVersion commandMajorVersion = apCommand.getMajorVersion();
            // Any major version other than AUDIOPLAYER_1X is split. For example, three streams
            // with event id "e" give message ids "e", "e#1", "e#2" and behaviors original,
            // ENQUEUE, ENQUEUE. An empty stream list returns an empty queue, so nothing is
            // pre-handled.
            if (commandMajorVersion != AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X) {
                LOGGER.i("Converting 0.x play command to 1.x");
                for (int i = 0; i < apCommand.getAudioItem().getStreams().size(); ++i) {
                    // turn the play behavior of first item as the same with the input play behavior,
                    // change to play behavior ENQUEUE for the rest of the new payloads.
                    PlayBehavior playBehavior = i == 0 ? apCommand.getPlayBehavior() : PlayBehavior.ENQUEUE;
                    AVSDirective directive = createAVSDirective(command.getDirectiveInfo().getNamespace(),
                            command.getDirectiveInfo().getName(),
                            i == 0 ? command.getDirectiveInfo().getEventId()
                                    : command.getDirectiveInfo().getEventId() + "#" + i,
                            command.getDirectiveInfo().getCorrelationToken(),
                            getAPPlay1xPayload(apCommand, playBehavior, i)
                    );
                    directives.add(directive);
                }
                return directives;
            }
        }
        // 1.x play commands and non-play commands keep their original payload, namespace, name,
        // event id and correlation token.
        directives.add(createAVSDirective(command.getDirectiveInfo().getNamespace(),
                command.getDirectiveInfo().getName(),
                command.getDirectiveInfo().getEventId(),
                command.getDirectiveInfo().getCorrelationToken(),
                command.getDirectiveInfo().getPayload()
        ));
        return directives;
    }

    @SneakyThrows
    AVSDirective createAVSDirective(final String namespace,
                                    final String name,
                                    String messageId,
                                    String correlationToken,
                                    String payload) {

        try (
                AVSMessageHeader avsMessageHeader = new AVSMessageHeader(namespace, name, messageId,
                        correlationToken, "", "");
                AttachmentManager attachmentManager = new AttachmentManager()
        ) {
            // The payload string is passed as both the first and third constructor argument.
            return new AVSDirective(payload, avsMessageHeader, payload, attachmentManager, "123");
        }
    }

    /**
     * Builds the 1.x JSON payload for one stream of a play command, using the play behavior's enum
     * name, the media session id, the audio item id and that stream's url, offset and token.
     */
    private String getAPPlay1xPayload(PlayCommand playCommand, PlayBehavior playBehavior, int streamIndex) {
        AudioItem audioItem = playCommand.getAudioItem();
        // The caller keeps streamIndex below the number of streams.
        Stream stream = audioItem.getStreams().get(streamIndex);

        Payload1x newPayload1x = new Payload1x(playBehavior.name(), playCommand.getMediaSessionId(),
                new Payload1x.AudioItem(
                        audioItem.getAudioItemId(),
                        new Payload1x.AudioItem.Stream(stream.getStreamUrl(),
                                (stream.getOffsetInMilliseconds()),
                                stream.getToken())
                )
        );
        // Gson takes JSON keys from Payload1x field names, so renaming those fields changes the
        // payload sent to AudioPlayer; a new pretty-printing Gson is built on each call.
        String newPayload = new GsonBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(newPayload1x);
        LOGGER.d("new payload: \n%s", newPayload);
        return newPayload;
    }

    /**
     * No-op SDK interface stubs handed to {@link AudioPlayer}.
     */
    private static class RalphStubChannelVolumeInterface extends ChannelVolumeInterface {

    }
    private static class RalphStubPlaybackRouter extends PlaybackRouterInterface {
    }
    private static class RalphFocusManager extends FocusManagerInterface {
    }

    /**
     * Immutable value tree serialized by getAPPlay1xPayload; Lombok makes the fields private final
     * and generates an all-args constructor in declaration order, which the nested constructor
     * calls rely on.
     */
    @lombok.Value
    static class Payload1x {
        String playBehavior;
        String mediaSessionId;
        AudioItem audioItem;

        @lombok.Value
        static class AudioItem {
            String audioItemId;
            Stream stream;

            @lombok.Value
            static class Stream {
                String url;
                /**
                 * Copied from the stream's getOffsetInMilliseconds, so a non-zero value carries
                 * over the 0.x stream's start offset.
                 */
                long offsetInMilliseconds;
                String token;
            }
        }
    }
}
