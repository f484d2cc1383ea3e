/*
 * Checks how CommandFactory turns audio-player directives into typed commands. It covers Play
 * payloads in both the single-stream and the streams-array shape, ClearQueue and Stop with and
 * without cluster info, and refusal of directives that have no command. Each directive is built
 * with fromJson from a payload, an event id and optionally a correlation token, then passed to one
 * of the factory's create methods. The result is cast to the expected command type and its fields
 * are compared.
 */
package com.amazon.alexamediaplayer.v2factory.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import amazon.speech.model.Directive;

import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.ClearQueueCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.StopCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ClearQueueBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ClearQueueDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StopDirective;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandFactoryTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets its own factory.
     */
    private final CommandFactory factory = new CommandFactory();

    @Test
    public void playDirectiveBecomesPlayCommand() throws Exception {
        String payload = "{\"playBehavior\":\"ENQUEUE\",\"audioItem\":{\"audioItemId\":\"item-1\",\"stream\":"
                + "{\"url\":\"http://localhost:8080/song.mp3\",\"token\":\"token-1\",\"offsetInMilliseconds\":1500}}}";

        // The event id passed to fromJson becomes the command's segment id, and the correlation
        // token becomes its directive info's token, as asserted below.
        ICommand command = factory.createAnyCommand(PlayDirective.fromJson(payload, "event-1", "corr-1"));

        // The cast also acts as a check: any other command type fails the test with
        // ClassCastException.
        PlayCommand play = (PlayCommand) command;
        // A single stream object in the payload becomes a one-element stream list, with url mapped
        // to the stream URL and token to the token.
        Stream stream = play.getAudioItem().getStreams().get(0);
        assertEquals("http://localhost:8080/song.mp3", stream.getStreamUrl());
        assertEquals("token-1", stream.getToken());
        assertEquals(1500, stream.getOffsetInMilliseconds());
        assertEquals("item-1", play.getAudioItem().getAudioItemId());
        assertEquals(PlayBehavior.ENQUEUE, play.getPlayBehavior());
        // The single stream object shape is reported as major version 1.x, unlike the streams
        // array in the next test.
        assertEquals(AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X, play.getMajorVersion());
        assertEquals("event-1", play.getSegmentId());
        assertEquals("Play", play.getDirectiveInfo().getName());
        assertEquals("corr-1", play.getDirectiveInfo().getCorrelationToken());
        assertEquals("PlayCommand", play.getCommandName());
    }

    @Test
    public void playDirectiveOf0xKeepsEveryStreamInOrder() throws Exception {
        // This payload uses the 0.x shape: a streams array with streamUrl and streamId fields,
        // plus REPLACE_PREVIOUS as the play behavior.
        String payload = "{\"playBehavior\":\"REPLACE_PREVIOUS\",\"navigationToken\":\"nav\",\"audioItem\":"
                + "{\"audioItemId\":\"item-0\",\"streams\":[{\"streamUrl\":\"http://localhost/a\",\"streamId\":\"a\","
                + "\"offsetInMilliseconds\":10},{\"streamUrl\":\"http://localhost/b\",\"streamId\":\"b\"}]}}";

        // The audio-player-only entry point is used here, and this payload carries a navigation
        // token but no correlation token.
        PlayCommand play = (PlayCommand) factory.createAudioPlayerOnlyCommand(PlayDirective.fromJson(payload, "event-0"));

        assertEquals(AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X, play.getMajorVersion());
        // REPLACE_PREVIOUS from the 0.x payload maps to REPLACE_ALL.
        assertEquals(PlayBehavior.REPLACE_ALL, play.getPlayBehavior());
        assertEquals("nav", play.getNavigationToken());
        assertEquals(2, play.getAudioItem().getStreams().size());
        // In the 0.x shape a stream's streamId is exposed as its token, and the stream order of
        // the array is kept.
        assertEquals("a", play.getAudioItem().getStreams().get(0).getToken());
        assertEquals(10, play.getAudioItem().getStreams().get(0).getOffsetInMilliseconds());
        assertEquals("http://localhost/b", play.getAudioItem().getStreams().get(1).getStreamUrl());
    }

    @Test
    public void clearQueueAndStopDirectivesBecomeTheirCommands() throws Exception {
        ClearQueueCommand clear = (ClearQueueCommand) factory.createAnyCommand(
                ClearQueueDirective.fromJson("{\"clearBehavior\":\"CLEAR_ENQUEUED\"}", "event-2"));
        assertEquals(ClearQueueBehavior.CLEAR_ENQUEUED, clear.getClearBehavior());
        assertEquals("event-2", clear.getEventId());
        // Without clusterId and clusterRole in the payload, the cluster info is null rather than
        // an empty object.
        assertNull(clear.getClusterInfo());

        StopCommand stop = (StopCommand) factory.createAnyCommand(
                StopDirective.fromJson("{\"clusterId\":\"cluster-1\",\"clusterRole\":\"LEADER\"}", "event-3"));
        assertEquals("event-3", stop.getEventId());
        assertEquals("cluster-1", stop.getClusterInfo().getClusterId());
        assertEquals("LEADER", stop.getClusterInfo().getClusterRole());
        assertEquals("Stop", stop.getDirectiveInfo().getName());
        // Only containment of Stop is checked for the command name, not an exact value.
        assertTrue(stop.getCommandName().contains("Stop"));
    }

    @Test
    public void unknownDirectivesAreRefused() throws Exception {
        // Seek in the audio-player namespace and SetVolume in another namespace both have no
        // command.
        assertRefused(new Directive("AudioPlayer", "Seek", "{}"), false);
        assertRefused(new Directive("Speaker", "SetVolume", "{}"), false);
        // The Spotify-only factory refuses what the full factory accepts.
        assertRefused(PlayDirective.fromJson("{\"audioItem\":{\"audioItemId\":\"x\"}}", "e"), true);
    }

    /**
     * Passes only if the chosen create method throws UnsupportedDirectiveException with a message
     * naming the directive as namespace.name. The AssertionError from fail is not caught here, so
     * an accepted directive fails the test.
     */
    private void assertRefused(Directive directive, boolean spotifyOnly) {
        try {
            if (spotifyOnly) {
                factory.createSpotifyOnlyCommand(directive);
            } else {
                factory.createAnyCommand(directive);
            }
            fail("accepted " + directive.getNamespace() + "." + directive.getName());
        } catch (CommandFactory.UnsupportedDirectiveException expected) {
            assertTrue(expected.getMessage().contains(directive.getNamespace() + "." + directive.getName()));
        }
    }
}
