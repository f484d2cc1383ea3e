/*
 * Drives the media player through real playback against a local HttpServer that serves in-memory
 * bodies by path, with a raw PCM decoder added to Robolectric's codec list. setUp builds the
 * player with a communicator that records the events it is sent and a listener that logs
 * "trackId:STATE" strings. Each test issues commands, then polls those logs and the player state
 * while await and runFor advance the main looper in real-time steps. Cases cover pause, resume and
 * stop, queue replacement, streams that fail, M3U and PLS playlists, an offset buffered position,
 * prepare before play, and removing a track from MainPlayerQueue while its fetch is held open.
 */
package com.amazon.alexamediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.api.Header;
import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo.DirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.api.communicator.CommunicatorProvider;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackFailedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStartedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.playback.InternalPlayerFactory;
import com.amazon.alexamediaplayer.playback.MainPlayerQueue;
import com.amazon.alexamediaplayer.playback.TypedStream;
import com.amazon.alexamediaplayer.playback.datasource.DataSourceFactoryProvider;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays streams served from this machine through the AlexaMediaPlayer as the runtime makes it,
 * with the ExoPlayer stand-in underneath.
 */
@RunWith(RobolectricTestRunner.class)
public class AlexaMediaPlayerPlaybackTest {
    /**
     * Each await fails once this much real time has passed.
     */
    private static final long TIMEOUT_MS = 10000;
    /**
     * Each step both sleeps this long and advances the looper clock by the same amount.
     */
    private static final long STEP_MS = 20;

    private HttpServer server;
    /**
     * Filled by serve before a play command, and a path with no body is answered with 404.
     */
    private final Map<String, byte[]> bodies = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    /**
     * Counts every request per path, HEAD included; handler threads write to it while the test
     * thread reads, hence the synchronized map.
     */
    private final Map<String, Integer> requests = Collections.synchronizedMap(new HashMap<String, Integer>());

    private AlexaMediaPlayer player;
    private final RecordingCommunicator communicator = new RecordingCommunicator();
    /** Track id and state, in the order the track state listener was told them. */
    private final List<String> trackStates = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The device's decoder for the PCM audio of the test streams.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("OMX.google.raw.decoder")
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 8000, 1))
                        .build())
                .build());

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            final byte[] body = bodies.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Type", types.get(path));
                // HEAD gets length -1, which means no body, and GET gets the exact body length.
                exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (!"HEAD".equals(exchange.getRequestMethod())) {
                        out.write(body);
                    }
                }
            }
            // Closing here ends the exchange on both the 404 path and the 200 path.
            exchange.close();
        });
        server.start();

        // Audio player events go to the recording communicator, and the volume controller reports
        // success for any volume.
        final Configuration configuration = Configuration.builder()
                .alexaServiceCommunicator(CommunicatorProvider.builder()
                        .audioPlayerCommunicator(communicator)
                        .build())
                .volumeController(new VolumeController() {
                    @Override
                    public boolean setDeviceVolume(float volumePercent) {
                        return true;
                    }
                })
                .build();
        player = new AlexaMediaPlayer(configuration);
        player.addTrackStateChangeListener(new TrackStateChangeListener() {
            @Override
            public void onTrackStateChange(TrackState newState, TrackState previousState, StateBag stateBag) {
                trackStates.add(stateBag.getTrackInfo().getTrackId() + ":" + newState);
            }
        });
        player.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The player is torn down before the server stops.
        player.teardown();
        server.stop(0);
    }

    @Test
    public void playsAStreamAndPausesResumesAndStops() throws Exception {
        serve("/song.wav", "audio/wav", wav(3000));

        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "song", "/song.wav"));

        awaitTrackState("song:PLAYING");
        awaitPlayerState(PlayerState.PLAYING);
        await(() -> communicator.sent(AudioPlaybackStartedEvent.class));
        assertEquals("song", player.getTrackInfo().getTrackId());

        player.pause();
        // Pause brings the player state to STOPPED, not to a separate paused state.
        awaitPlayerState(PlayerState.STOPPED);
        final long pausedAt = player.getCurrentPosition();
        // 300 ms is 15 steps of 20 ms, and the position must not move during them.
        runFor(300);
        assertEquals(pausedAt, player.getCurrentPosition());

        player.resume(false);
        awaitPlayerState(PlayerState.PLAYING);

        player.stop();
        awaitPlayerState(PlayerState.IDLE);
    }

    @Test
    public void aQueueAdvancesToTheTrackThatReplacedTheEnqueuedOne() throws Exception {
        // The 400 ms tracks keep the whole queue well inside the 10 s timeout.
        serve("/first.wav", "audio/wav", wav(400));
        serve("/second.wav", "audio/wav", wav(400));
        serve("/dropped.wav", "audio/wav", wav(400));

        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "first", "/first.wav"));
        awaitTrackState("first:PLAYING");
        player.handleCommand(play(PlayBehavior.ENQUEUE, "dropped", "/dropped.wav"));
        // Its type is found out and its player is prepared ahead before it is replaced.
        await(() -> requests.getOrDefault("/dropped.wav", 0) >= 2);
        player.handleCommand(play(PlayBehavior.REPLACE_ENQUEUED, "second", "/second.wav"));

        // The expected order is first finished, second playing, second finished, then idle, and
        // dropped never plays.
        awaitTrackState("first:FINISHED");
        awaitTrackState("second:PLAYING");
        awaitTrackState("second:FINISHED");
        awaitPlayerState(PlayerState.IDLE);
        assertFalse(trackStates.toString(), trackStates.contains("dropped:PLAYING"));
    }

    @Test
    public void aStreamThatCannotBeOpenedIsReportedAsFailed() throws Exception {
        // /gone.wav is never served, so the request gets 404.
        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "gone", "/gone.wav"));

        await(() -> communicator.sent(AudioPlaybackFailedEvent.class));
        // lastState is the state sent with the most recent event of that class, and its content
        // token is the token of the failed play.
        assertEquals("gone", communicator.lastState(AudioPlaybackFailedEvent.class).getContentToken());
        assertFalse(trackStates.contains("gone:PLAYING"));
    }

    @Test
    public void playsTheFirstEntryOfM3uAndPlsPlaylists() throws Exception {
        serve("/one.wav", "audio/wav", wav(3000));
        serve("/two.wav", "audio/wav", wav(3000));
        // The header and comment lines are skipped, so the first entry is one.wav.
        serve("/list.m3u", "audio/x-mpegurl", ("#EXTM3U\n# comment\n" + url("/one.wav") + "\n" + url("/two.wav") + "\n")
                .getBytes(StandardCharsets.UTF_8));
        // File1 is the relative "two.wav", which resolves against the playlist's URL to /two.wav,
        // so two.wav is the one expected to play.
        serve("/list.pls", "audio/x-scpls", ("[playlist]\nNumberOfEntries=2\nFile1=two.wav\nTitle1=Two\nFile2="
                + url("/one.wav") + "\n").getBytes(StandardCharsets.UTF_8));

        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "m3u", "/list.m3u"));
        await(() -> playingUrl(url("/one.wav")));

        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "pls", "/list.pls"));
        await(() -> playingUrl(url("/two.wav")));
    }

    @Test
    public void aPlaylistWithoutPlayableEntriesIsReportedAsFailed() throws Exception {
        // The file holds only comment lines and one line that is not a URL, so there is no entry
        // to play.
        serve("/broken.m3u", "audio/x-mpegurl", "#EXTM3U\n# only comments\n::: not a url :::\n"
                .getBytes(StandardCharsets.UTF_8));

        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "broken", "/broken.m3u"));

        await(() -> communicator.sent(AudioPlaybackFailedEvent.class));
        assertFalse(trackStates.contains("broken:PLAYING"));
    }

    @Test
    public void theBufferedPositionIsTrackRelativeLikeThePlayPosition() throws Exception {
        serve("/adjusted.wav", "audio/wav", wav(3000));

        // The track starts 1000 ms into the 3000 ms stream, so it is buffered to its end at 2000 ms.
        player.handleCommand(play(PlayBehavior.REPLACE_ALL, "adjusted", "/adjusted.wav", 1000));

        // The condition needs exactly 2000, so a position counted from the stream's start (3000)
        // would time out.
        await(() -> player.getBufferedPosition() == 2000);
    }

    @Test
    public void aPreparedPlayStillPlaysAfterAnotherPlaysPrepareFailed() throws Exception {
        serve("/song.wav", "audio/wav", wav(3000));
        final PlayCommand song = play(PlayBehavior.REPLACE_ALL, "song", "/song.wav");

        // The song is prepared first, then a play with an empty stream list is prepared, and the
        // song's handleCommand must still reach PLAYING.
        player.prepareCommand(song);
        player.prepareCommand(PlayCommand.builder()
                .playBehavior(PlayBehavior.REPLACE_ALL)
                .audioItem(AudioItem.builder().audioItemId("item-empty").streams(new ArrayList<Stream>()).build())
                .directiveInfo(new DirectiveInfo("AudioPlayer", "Play", "", "event-empty", "empty"))
                .build());
        player.handleCommand(song);

        awaitTrackState("song:PLAYING");
    }

    @Test
    public void removingATrackWhoseFetchIsUnderwayLeavesTheNextTrackFirst() throws Exception {
        serve("/next.wav", "audio/wav", wav(400));
        // asked opens when the slow request arrives, and answer holds that handler until the test
        // releases it, after which the handler replies 404.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/slow/", exchange -> {
            asked.countDown();
            try {
                answer.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // A recorder with no publishers feeds both the data source factory and the tracks.
        final IMetricsRecorder metrics = new MetricsRecorderProvider(new ArrayList<IMetricsPublisher>()).getMetricsRecorder();
        // The queue is built directly, with its callbacks on the main looper, and the factory's
        // collaborators that this test does not set are passed as null.
        final MainPlayerQueue queue = new MainPlayerQueue(new InternalPlayerFactory(RuntimeEnvironment.getApplication(),
                null, null, null, null, null, null, new StateManager(), DataSourceFactoryProvider.getInstance(metrics), metrics, null),
                new Handler(Looper.getMainLooper()), 0, new BandwidthMeterProvider());

        // The first track is removed while its type is still being fetched; two tracks wait behind it.
        queue.enqueueNext(track("slow", "/slow/song.wav", metrics));
        queue.enqueueNext(track("next", "/next.wav", metrics));
        // "last" reuses /next.wav so that two tracks wait behind the slow one.
        queue.enqueueNext(track("last", "/next.wav", metrics));
        // Waiting until the slow fetch has started makes the removal happen while that fetch is
        // underway.
        assertTrue(asked.await(TIMEOUT_MS, TimeUnit.MILLISECONDS));
        queue.removeTrack("slow");
        // Released only after the removal, and the handler then answers 404.
        answer.countDown();

        final InternalPlayer next = queue.popFrontPlayer();
        assertEquals("next", next.getTrackInfo().getTrackId());
        // Both the popped player and the queue are released so that no playback outlives the test.
        next.release();
        queue.release();
    }

    /**
     * Builds a track info outside any play command: one stream at the served URL, wrapped in an
     * initialized TypedStream.
     */
    private AudioPlayerTrackInfo track(String token, String path, IMetricsRecorder metrics) {
        final Stream stream = Stream.builder().streamUrl(url(path)).token(token).build();
        final List<Stream> streams = new ArrayList<>();
        streams.add(stream);
        final TypedStream typedStream = new TypedStream(AudioItem.builder().audioItemId("item-" + token).streams(streams).build(),
                stream, metrics, NormalizationLevel.OFF, "event-" + token);
        typedStream.initialize();
        return new AudioPlayerTrackInfo(typedStream);
    }

    private boolean playingUrl(String url) {
        final TrackInfo trackInfo = player.getTrackInfo();
        // True only while playing a track whose stream URL is the given one, which for a playlist
        // is the entry's URL rather than the playlist's.
        return player.getPlayerState() == PlayerState.PLAYING
                && trackInfo instanceof AudioPlayerTrackInfo
                && url.equals(((AudioPlayerTrackInfo) trackInfo).getStreamUrl());
    }

    private void serve(String path, String contentType, byte[] body) {
        bodies.put(path, body);
        types.put(path, contentType);
    }

    private String url(String path) {
        // Builds an absolute loopback URL with the server's chosen port; every path passed to play
        // or track goes through here.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private PlayCommand play(PlayBehavior behavior, String token, String path) {
        return play(behavior, token, path, 0);
    }

    private PlayCommand play(PlayBehavior behavior, String token, String path, long offsetAdjustMs) {
        final List<Stream> streams = new ArrayList<>();
        streams.add(Stream.builder().streamUrl(url(path)).token(token).offsetAdjustInMilliseconds(offsetAdjustMs).build());
        return PlayCommand.builder()
                .playBehavior(behavior)
                .audioItem(AudioItem.builder().audioItemId("item-" + token).streams(streams).build())
                .normalizationLevel(NormalizationLevel.OFF)
                .directiveInfo(new DirectiveInfo("AudioPlayer", "Play", "", "event-" + token, token))
                .build();
    }

    /** A mono 16 bit PCM WAV file of the given length, in silence. */
    private static byte[] wav(int durationMs) {
        final int sampleRate = 8000;
        // Eight thousand samples per second at 2 bytes each, so 3000 ms gives 48000 bytes and 400
        // ms gives 6400.
        final int dataSize = sampleRate * 2 * durationMs / 1000;
        final ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, that is 36 + dataSize (48036 for 3000 ms). The
        // fmt chunk is 16 bytes: format 1 (PCM), 1 channel, the sample rate, a byte rate of rate ×
        // 2, a block align of 2 and 16 bits per sample.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        // Zero bytes are silence for signed 16-bit PCM.
        out.write(new byte[dataSize], 0, dataSize);
        return out.toByteArray();
    }

    private void awaitTrackState(String trackState) throws Exception {
        await(() -> trackStates.contains(trackState));
    }

    private void awaitPlayerState(PlayerState playerState) throws Exception {
        await(() -> player.getPlayerState() == playerState);
    }

    /**
     * Runs the main looper, where the listeners are called, until the condition holds. The
     * device clock is moved on with the real one, so the player's timed work runs.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        final long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            // The message lists the track states and events seen so far, to show where playback
            // stopped.
            assertTrue("timed out; track states " + trackStates + ", events " + communicator.events,
                    System.currentTimeMillis() < deadline);
            runFor(STEP_MS);
        }
    }

    private static void runFor(long ms) throws InterruptedException {
        // Sleeping in real time lets the server and player threads progress, and idleFor then
        // moves the looper clock by the same step. A length that is not a multiple of 20 rounds
        // up, so 30 ms runs two steps, or 40 ms.
        for (long ran = 0; ran < ms; ran += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }

    /** Keeps the AudioPlayer events the player sends. */
    private static class RecordingCommunicator implements IAudioPlayerCommunicator {
        final List<AudioPlayerEvent> events = Collections.synchronizedList(new ArrayList<AudioPlayerEvent>());
        /**
         * Keyed by event class, so only the last state sent for each class is kept.
         */
        final Map<Class<?>, AudioPlayerPlaybackState> states = Collections.synchronizedMap(new HashMap<Class<?>, AudioPlayerPlaybackState>());

        boolean sent(Class<? extends AudioPlayerEvent> type) {
            return states.containsKey(type);
        }

        AudioPlayerPlaybackState lastState(Class<? extends AudioPlayerEvent> type) {
            return states.get(type);
        }

        @Override
        public void sendEvent(AudioPlayerEvent event, AudioPlayerPlaybackState state) {
            events.add(event);
            states.put(event.getClass(), state);
        }

        @Override
        public void onPlaybackStateChanged(AudioPlayerPlaybackState state) {
        }

        @Override
        public void syncSendEvent(String eventId, String namespace, String name, String payload, int numRetries) {
        }

        @Override
        public void syncSendEvent(Header header, String payload, int numRetries) {
        }

        @Override
        public int getNumRetries(String eventName) {
            return 0;
        }

        @Override
        public void addDeviceContext(String namespace, String name, String payload) {
        }

        @Override
        public void initialize() {
        }
    }
}
