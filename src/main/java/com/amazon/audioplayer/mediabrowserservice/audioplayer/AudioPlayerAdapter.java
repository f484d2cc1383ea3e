package com.amazon.audioplayer.mediabrowserservice.audioplayer;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.amazon.alexa.mediabrowserservice.playbackstate.PlaybackStateRecorder;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.AVSUtilProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.ConfigProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.LoggingProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.MediaPlayerFactoryProvider;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.AVSMessageHeader;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.DirectiveHandlerResultInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.LocalPlaybackHandlerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DeviceConfigReaderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DynamicMediaPlayerFactory;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.PooledMediaResourceProviderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayerConfigReaderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.audioplayer.mediabrowserservice.broadcastreceiver.OffsetsObserverReceiver;
import com.amazon.audioplayer.mediabrowserservice.communication.RambsContextManagerProxy;
import com.amazon.audioplayer.mediabrowserservice.communication.RambsMessengerProxy;
import com.amazon.audioplayer.mediabrowserservice.communication.RambsSimAdapter;
import com.amazon.audioplayer.mediabrowserservice.communication.model.DirectivePayload;
import com.amazon.audioplayer.mediabrowserservice.nativeprovider.AVSDirectiveProvider;
import com.amazon.audioplayer.mediabrowserservice.nativeprovider.AudioPlayerProvider;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * Adapts SIM directives to the native AudioPlayer capability agent, preparing each one before it
 * is handled. Every public entry point except teardown() becomes a no-op once isActive is false.
 * Instances come only from Builder, since the five-argument constructor is private.
 */
public class AudioPlayerAdapter {
    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerAdapter.class);

    /**
     * Capability Agent which handles the AudioPlayer directives
     */
    private final AudioPlayer audioPlayer;
    /**
     * MediaPlayerFactoryCreator which creates MediaPlayer Factory for creating actual media players
     * to be used by AudioPlayer, and is more specifically instantiated here to be Rambs specific
     */
    private final RambsMediaPlayerFactoryCreator factoryCreator;
    /**
     * Context used for creating the media player factory belonging to factory creator
     */
    private final Context context;
    /**
     * Receiver responsible for communicating offset information for debugging
     */
    private final OffsetsObserverReceiver offsetsObserverReceiver;
    /**
     * RambsSimAdapter which adapts AudioPlayer events to Media Browser Service Callbacks
     */
    private final RambsSimAdapter rambsSimAdapter;
    /**
     * AVSDirectives prepared via preHandle() mapped by their directive IDs, for corresponding calls to handle()
     */
    private final Map<String, AVSDirective> preparedAvsDirectives;
    /**
     * Completion handlers for prepared AVSDirectives, which contain instructions to carry out after handling
     * concludes
     */
    private final Set<DirectiveHandlerResultInterface> directiveHandlers;
    /**
     * Proxy util class for Alexa Voice Services
     */
    private final AVSUtilProvider avsUtilProvider;
    /**
     * Proxy for creating AVSDirectives
     */
    private final AVSDirectiveProvider avsDirectiveProvider;

    /**
     * Indicates whether the AudioPlayerAdapter is active. Set to false on teardown
     */
    private boolean isActive;

    /**
     * Created lazily on the first Play directive and reused afterwards, so adapters that never
     * receive a Play never build a Gson.
     */
    private Gson gson;

    /**
     * AudioPlayerAdapter constructor
     *
     * @param audioPlayer             the audio player
     * @param factoryCreator          the factory creator
     * @param context                 the context
     * @param offsetsObserverReceiver the offset observer receiver
     * @param rambsSimAdapter         the sim adapter
     */
    private AudioPlayerAdapter(final AudioPlayer audioPlayer,
                               final RambsMediaPlayerFactoryCreator factoryCreator,
                               final Context context,
                               final OffsetsObserverReceiver offsetsObserverReceiver,
                               final RambsSimAdapter rambsSimAdapter) {

        // Prepared directives are capped at five in insertion order. Adding a sixth evicts and
        // closes the oldest, so a directive that is pre-handled but never handled cannot hold
        // native resources indefinitely.
        this(audioPlayer, factoryCreator, context, offsetsObserverReceiver, rambsSimAdapter,
                new LinkedHashMap<String, AVSDirective>() {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, AVSDirective> eldest) {
                        // Keep at most 5 prepared directives, closing the evicted one
                        if (size() > 5) {
                            // The evicted directive is closed here because the map drops its only
                            // reference. Its later handle() call then finds no entry and prepares
                            // it again from scratch.
                            eldest.getValue().close();
                            return true;
                        }
                        return false;
                    }
                },
                new HashSet<>(),
                AVSUtilProvider.getInstance(),
                AVSDirectiveProvider.getInstance());
    }

    /**
     * AudioPlayerAdapter constructor with injectable collections and providers
     *
     * @param audioPlayer             the audio player
     * @param factoryCreator          the factory creator
     * @param context                 the context
     * @param offsetsObserverReceiver the offset observer receiver
     * @param rambsSimAdapter         the sim adapter
     * @param preparedAvsDirectives   the prepared directives map
     * @param directiveHandlers       the completion handlers set
     * @param avsUtilProvider         the AVS util provider
     * @param avsDirectiveProvider    the AVS Directive Provider
     */
    AudioPlayerAdapter(final AudioPlayer audioPlayer,
                       final RambsMediaPlayerFactoryCreator factoryCreator,
                       final Context context,
                       final OffsetsObserverReceiver offsetsObserverReceiver,
                       final RambsSimAdapter rambsSimAdapter,
                       final Map<String, AVSDirective> preparedAvsDirectives,
                       final Set<DirectiveHandlerResultInterface> directiveHandlers,
                       final AVSUtilProvider avsUtilProvider,
                       final AVSDirectiveProvider avsDirectiveProvider) {
        // This constructor accepts the collections and providers from outside, so they can be
        // substituted without building the native layer.
        this.audioPlayer = audioPlayer;
        this.factoryCreator = factoryCreator;
        this.context = context;
        this.offsetsObserverReceiver = offsetsObserverReceiver;
        this.rambsSimAdapter = rambsSimAdapter;
        this.preparedAvsDirectives = preparedAvsDirectives;
        this.directiveHandlers = directiveHandlers;
        this.avsUtilProvider = avsUtilProvider;
        this.avsDirectiveProvider = avsDirectiveProvider;
        isActive = true;
    }

    /**
     * Prepares the directive for handoff.
     *
     * @param directive   the directive to prepare
     * @param dialogReqId dialog request id
     */
    public void preHandleDirective(final Directive directive, final String dialogReqId) {
        // Logging happens before the isActive check, so directives dropped after teardown still
        // show up in the log.
        LOGGER.i("Preparing directive with directive ID: %s, namespace: %s, name: %s",
                directive.getDirectiveId(),
                directive.getNamespace(),
                directive.getName());

        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot pre-handle directive. Dropping directive...");
            return;
        }

        // Only Play directives have their payload parsed here. Other names skip straight to native
        // preparation.
        if ("Play".equals(directive.getName())) {
            if (gson == null) {
                gson = new GsonBuilder().create();
            }

            DirectivePayload directivePayload = gson.fromJson(directive.getPayload(), DirectivePayload.class);
            // For REPLACE_ALL, playback is stopped and the event id and interaction ownership are
            // set before the native pre-handle. The new item is therefore prepared with no old
            // stream still playing.
            if ("REPLACE_ALL".equals(directivePayload.getPlayBehavior())) {
                // Play behavior REPLACE_ALL stops the current playback before pre-handle
                LOGGER.i("Stopping playback for replace all play behavior");
                audioPlayer.localOperation(LocalPlaybackHandlerInterface.PlaybackOperation.STOP_PLAYBACK);
                rambsSimAdapter.setEventId(directive.getSequenceId());
                rambsSimAdapter.setUpfInteractionIdOwner();
            }
        }

        // Set up the provided Directive in the format expected for preparation by the Native Alexa-VS Layer
        AttachmentManagerInterface attachmentManager = avsUtilProvider.createAttachmentManager();
        // The two trailing empty strings and the fixed attachment context id are passed as they
        // are. The payload serves as both the unparsed directive and the payload.
        final AVSMessageHeader messageHeader = avsDirectiveProvider.createAVSMessageHeader(directive.getNamespace(),
                directive.getName(), dialogReqId, directive.getCorrelationToken(), "", "");
        final AVSDirective avsDirective = avsDirectiveProvider.createAVSDirective(directive.getPayload(), messageHeader,
                directive.getPayload(), attachmentManager, "123");
        // The directive is stored before the header and attachment manager are closed, and the map
        // keeps the AVSDirective for handleDirective(). A repeated directive ID replaces the
        // earlier entry without closing it.
        preparedAvsDirectives.put(directive.getDirectiveId(), avsDirective);
        messageHeader.close();
        attachmentManager.close();

        // This completion handler is kept in directiveHandlers so it stays strongly referenced
        // while the native layer may still call back. Either callback removes it and closes it.
        DirectiveHandlerResultInterface directiveHandlerResult = new DirectiveHandlerResultInterface() {
            @Override
            public void setCompleted() {
                // setCompleted() signifies that the AudioPlayer has completed directive handling beyond preparation
                LOGGER.i("Completed directive with namespace: %s, name: %s ", directive.getNamespace(), directive.getName());
                directiveHandlers.remove(this);
                close();
            }

            @Override
            public void setFailed(String description) {
                // setFailed signifies that the preparation of the directive itself has failed
                LOGGER.i("Handling failed directive with namespace: %s, name: %s", directive.getNamespace(), directive.getName());
                // On failure the prepared entry is dropped without being closed, so a later
                // handle() for this ID prepares the directive again.
                preparedAvsDirectives.remove(directive.getDirectiveId());
                directiveHandlers.remove(this);
                close();
            }
        };
        directiveHandlers.add(directiveHandlerResult);

        audioPlayer.preHandleDirective(avsDirective, directiveHandlerResult);
    }

    /**
     * Handles the prepared directives
     *
     * @param directive the directive to hand off
     * @param dialogReqId the request identifier for the DirectiveGroup that the directive belongs to
     */
    public void handleDirective(final Directive directive, final String dialogReqId) {
        LOGGER.i("Handling directive with directive ID: %s, namespace: %s, name: %s",
                directive.getDirectiveId(),
                directive.getNamespace(),
                directive.getName());

        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot handle directive. Dropping directive...");
            return;
        }

        // If handle() arrives without a preceding preHandle, or after the entry was evicted or
        // failed, the directive is prepared synchronously here.
        if (!preparedAvsDirectives.containsKey(directive.getDirectiveId())) {
            // The directive was not prepared before, so prepare it now
            LOGGER.i("Handle request received for unprepared directive with directive ID %s. Preparing directive now...",
                    directive.getDirectiveId());
            preHandleDirective(directive, dialogReqId);
        }

        AVSDirective preparedDirective = preparedAvsDirectives.get(directive.getDirectiveId());
        // The entry can still be missing after preparation, for example if setFailed ran
        // synchronously inside preHandleDirective and removed it.
        if (preparedDirective == null) {
            // This is a system failure error
            LOGGER.wtf("Prepared AVS directive was not found. Dropping directive...");
            return;
        }

        // The native handle is keyed by the message id, not the directive id. The Java wrapper is
        // closed and removed after the call and is never reused.
        audioPlayer.handleDirective(preparedDirective.getMessageId());
        preparedDirective.close();
        preparedAvsDirectives.remove(directive.getDirectiveId());
    }

    /**
     * Handles the focus change request
     *
     * @param focusState the updated focus state
     */
    public void onFocusChanged(final FocusState focusState, final MixingBehavior mixingBehavior) {
        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot change focus. Dropping focus change request...");
            return;
        }
        audioPlayer.onFocusChanged(focusState, mixingBehavior);
    }

    /**
     * Handles the provided playback operation
     *
     * @param playbackOperation the local playback operation
     */
    public void localOperation(final LocalPlaybackHandlerInterface.PlaybackOperation playbackOperation) {
        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot handle local operation. Dropping operation...");
            return;
        }
        audioPlayer.localOperation(playbackOperation);
    }

    /**
     * Handles local seek operations
     *
     * @param targetTimeInMs     the time to seek to
     * @param seekAheadTimeInMs  the seek flag passed on to the AudioPlayer
     */
    public void localSeekTo(final long targetTimeInMs, final boolean seekAheadTimeInMs) {
        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot handle seek. Dropping operation...");
            return;
        }
        audioPlayer.localSeekTo(targetTimeInMs, seekAheadTimeInMs);
    }

    /**
     * Adds an observer to the underlying AudioPlayer
     *
     * @param observer the observer to add
     */
    public void addObserver(AudioPlayerObserverInterface observer){
        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot add observer. Dropping add observer request...");
            return;
        }
        audioPlayer.addObserver(observer);
    }

    public void setMediaSession(MediaSessionInterface mediaSession){
        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot add observer. Dropping add observer request...");
            return;
        }
        LOGGER.v("setMediaSession");
        audioPlayer.setMediaSession(mediaSession);
    }

    /**
     * Removes an observer from the underlying AudioPlayer
     *
     * @param observer the observer to remove
     */
    public void removeObserver(AudioPlayerObserverInterface observer){
        if (!isActive) {
            LOGGER.wtf("AudioPlayer is torn down and cannot remove observer. Dropping remove observer request...");
            return;
        }
        audioPlayer.removeObserver(observer);
    }

    /**
     * Requests an Ad-Hoc update for Device Context, independent of a SynchronizeState event
     */
    public void queryAdHocDeviceContextUpdate() {
        if (!isActive) {
            LOGGER.w("AudioPlayer is torn down and query adhoc device context update. Skipping query request...");
            return;
        }
        rambsSimAdapter.queryAdHocDeviceContextUpdate();
    }

    /**
     * Returns Current Audio Item Playback Position
     *
     * @return long playback position in ms
     */
    public long getAudioItemOffsetMillis() {
        // A return of -1 means the adapter is torn down, not that the position is zero.
        if (!isActive) {
            LOGGER.w("AudioPlayer is torn down and cannot get audio item offset. Ignoring audio item offset request...");
            return -1;
        }

        return audioPlayer.getAudioItemOffsetMillis();
    }

    /**
     * Tears down the AudioPlayerAdapter so it can be discarded. Tear down closes the audio player,
     * clears any directive mappings and closes out all Native Alexa-VS Layer resources prepared by
     * the adapter.
     */
    public void teardown() {
        // The audio player is closed before the factory creator, which supplies its media players.
        // Receivers are unregistered after that.
        audioPlayer.close();
        factoryCreator.teardown();
        factoryCreator.close();
        // The receiver exists only on debug builds, which is why this can be null.
        if (offsetsObserverReceiver != null) {
            OffsetsObserverReceiver.unregister(offsetsObserverReceiver, this.context);
        }

        // Any directives prepared but never handled are closed here. Handlers left in
        // directiveHandlers are not cleared.
        for (AVSDirective file : preparedAvsDirectives.values()) {
            file.close();
        }
        preparedAvsDirectives.clear();

        // The flag is cleared last. A second call to teardown() is not guarded and would close
        // everything again.
        isActive = false;
    }

    /**
     * Only the setter fields are required. Any provider left null is filled in build() with a
     * shared instance or a new default. context must be set, because build() dereferences it.
     */
    public static class Builder {
        /**
         * The AudioPlayer provider
         */
        AudioPlayerProvider audioPlayerProvider;
        /**
         * The AudioPlayer config reader
         */
        AudioPlayerConfigReaderInterface configReader;
        /**
         * The config provider
         */
        ConfigProvider configProvider;
        /**
         * The logging provider
         */
        LoggingProvider loggingProvider;
        /**
         * The media player factory provider
         */
        MediaPlayerFactoryProvider mediaPlayerFactoryProvider;
        /**
         * The channel volume controller
         */
        ChannelVolumeInterface channelVolumeController;
        /**
         * The context
         */
        Context context;
        /**
         * The focus manager
         */
        FocusManagerInterface focusManager;
        /**
         * The message handler
         */
        Handler messageHandler;
        /**
         * The metric recorder
         */
        MetricRecorderInterface metricRecorder;
        /**
         * The MRM media players
         */
        Set<MRMMediaPlayer> mrmMediaPlayers;
        /**
         * Playback delegates
         */
        Set<AndroidESAudioPlaybackDelegate> playbackDelegates;
        /**
         * The playback state recorder
         */
        PlaybackStateRecorder playbackStateRecorder;
        /**
         * The property fetcher
         */
        PropertyFetcher propertyFetcher;
        /**
         * The Rambs Messenger Proxy
         */
        RambsMessengerProxy rambsMessengerProxy;
        /**
         * The Rambs Context Manager Proxy
         */
        RambsContextManagerProxy rambsContextManagerProxy;
        /**
         * The synchronized sim client
         */
        ISynchronizedSimClient synchronizedSimClient;

        /**
         * Sets the channel volume controller
         *
         * @param channelVolumeController the controller
         * @return the builder
         */
        public Builder setChannelVolumeController(ChannelVolumeInterface channelVolumeController) {
            this.channelVolumeController = channelVolumeController;
            return this;
        }

        /**
         * Sets the application context
         *
         * @param context the context
         * @return the builder
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Sets the focus manager
         *
         * @param focusManager the manager
         * @return the builder
         */
        public Builder setFocusManager(FocusManagerInterface focusManager) {
            this.focusManager = focusManager;
            return this;
        }

        /**
         * Sets the handler
         *
         * @param messageHandler the handler
         * @return the builder
         */
        public Builder setMessageHandler(Handler messageHandler) {
            this.messageHandler = messageHandler;
            return this;
        }

        /**
         * Sets the metric recorder
         *
         * @param metricRecorder the recorder
         * @return the builder
         */
        public Builder setMetricRecorder(MetricRecorderInterface metricRecorder) {
            this.metricRecorder = metricRecorder;
            return this;
        }

        /**
         * Sets the MRM media players
         *
         * @param mrmMediaPlayers the MRM media players
         * @return the builder
         */
        public Builder setMrmMediaPlayers(Set<MRMMediaPlayer> mrmMediaPlayers) {
            this.mrmMediaPlayers = mrmMediaPlayers;
            return this;
        }

        /**
         * Sets the playback delegates
         * @param playbackDelegates the playback delegates
         * @return the builder
         */
        public Builder setPlaybackDelegates(Set<AndroidESAudioPlaybackDelegate> playbackDelegates) {
            this.playbackDelegates = playbackDelegates;
            return this;
        }

        /**
         * Sets the playback recorder
         *
         * @param playbackStateRecorder the recorder
         * @return the builder
         */
        public Builder setPlaybackStateRecorder(PlaybackStateRecorder playbackStateRecorder) {
            this.playbackStateRecorder = playbackStateRecorder;
            return this;
        }

        /**
         * Sets the sim client
         *
         * @param synchronizedSimClient the client
         * @return the builder
         */
        public Builder setSynchronizedSimClient(ISynchronizedSimClient synchronizedSimClient) {
            this.synchronizedSimClient = synchronizedSimClient;
            return this;
        }

        /**
         * Builds an {@link AudioPlayerAdapter}
         *
         * @return an AudioPlayerAdapter
         */
        @SneakyThrows
        public AudioPlayerAdapter build() {
            // The order matters: configReader needs configProvider, and both are needed before the
            // factory is created.
            if (configProvider == null) {
                configProvider = ConfigProvider.getInstance();
            }

            if (configReader == null) {
                configReader = configProvider.createAudioPlayerConfigReader(context.getPackageName());
            }

            if (mediaPlayerFactoryProvider == null) {
                mediaPlayerFactoryProvider = MediaPlayerFactoryProvider.getInstance();
            }

            if (audioPlayerProvider == null) {
                audioPlayerProvider = AudioPlayerProvider.getInstance();
            }

            if (loggingProvider == null) {
                loggingProvider = LoggingProvider.getInstance();
            }

            if (propertyFetcher == null) {
                propertyFetcher = new PropertyFetcher();
            }

            if (rambsMessengerProxy == null) {
                rambsMessengerProxy = new RambsMessengerProxy();
            }

            if (rambsContextManagerProxy == null) {
                rambsContextManagerProxy = new RambsContextManagerProxy();
            }

            // Sets up the native logger sink using a temporary AndroidLogger that is closed right
            // after initialization.
            try (final AndroidLogger androidLogger = loggingProvider.createAndroidLogger("RambsNative", Level.DEBUG5)) {
                loggingProvider.initializeLoggerSinkManager(androidLogger);
            }
            // ANDROID_ID is used as the device serial number passed to the factory creator.
            final String deviceSerialNumber = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            DeviceConfigReaderInterface deviceConfigReaderInterface = configProvider.createDeviceConfigReaderInterface(
                    ConfigProvider.TargetService.RAMBS, context.getPackageName());
            // Audio attributes are passed as null.
            RambsMediaPlayerFactoryCreator factoryCreator = new RambsMediaPlayerFactoryCreator(
                context,
                context.getPackageName(),
                deviceSerialNumber,
                context.getCacheDir().getAbsolutePath(),
                context.getFilesDir().getAbsolutePath(),
                this.playbackDelegates,
                this.mrmMediaPlayers,
                this.metricRecorder,
                null,
                this.propertyFetcher);
            DynamicMediaPlayerFactory factory = mediaPlayerFactoryProvider.createDynamicMediaPlayerFactory(
                metricRecorder, factoryCreator, deviceConfigReaderInterface);
            // Each channel volume controller is passed in a single-element list, so a null
            // controller here would make ImmutableList.of throw.
            PooledMediaResourceProviderInterface pooledMediaResourceProvider = mediaPlayerFactoryProvider.createPooledMediaResourceProvider(
                factory, ImmutableList.of(this.channelVolumeController));

            // Stub implementations without real functionality
            StubExceptionSender stubExceptionSender = new StubExceptionSender();
            StubPlaybackRouter stubPlaybackRouter = new StubPlaybackRouter();

            // The playback router is a stub, and the argument after it is passed as null.
            AudioPlayer audioPlayer = audioPlayerProvider.createAudioPlayer(pooledMediaResourceProvider,
                rambsMessengerProxy, focusManager, rambsContextManagerProxy, stubExceptionSender, stubPlaybackRouter,
                null, metricRecorder, configReader);

            OffsetsObserverReceiver offsetsObserverReceiver = null;
            if (propertyFetcher.isDebugBuild()) {
                offsetsObserverReceiver = new OffsetsObserverReceiver();
                OffsetsObserverReceiver.register(offsetsObserverReceiver, context, audioPlayer);
            }

            RambsSimAdapter rambsSimAdapter =
                    new RambsSimAdapter(audioPlayer, synchronizedSimClient, messageHandler, playbackStateRecorder, context);

            // The proxies accept only one adapter. If one is already set, the earlier adapter
            // stays active and the new one is only logged.
            try {
                rambsMessengerProxy.setRambsSimAdapter(rambsSimAdapter);
                rambsContextManagerProxy.setRambsSimAdapter(rambsSimAdapter);

            } catch (final IllegalStateException e) {
                LOGGER.wtf("RambsMessengerProxy or RambsContextManagerProxy tried registering "
                        + "RambsSimAdapter, but one was already set -- ignoring new RambsSimAdapter and using old one.");
            }

            // These Java wrappers are closed once the AudioPlayer has been created. The audio
            // player, factory creator and RambsSimAdapter stay open and pass to the adapter.
            deviceConfigReaderInterface.close();
            factory.close();
            pooledMediaResourceProvider.close();
            stubExceptionSender.close();
            stubPlaybackRouter.close();
            rambsMessengerProxy.close();
            rambsContextManagerProxy.close();

            return new AudioPlayerAdapter(audioPlayer, factoryCreator, context, offsetsObserverReceiver, rambsSimAdapter);
        }
    }
}
