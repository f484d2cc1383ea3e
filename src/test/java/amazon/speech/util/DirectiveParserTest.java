/*
 * Checks how directives are built from an intent's extras or from raw fields. A known namespace
 * and name give a typed directive. An unknown namespace gives a plain Directive that keeps the
 * fields as passed. A known namespace with an unknown name gives null, and malformed payload JSON
 * surfaces as an IllegalArgumentException that wraps a JSONException. The tests also check that
 * equality and hashing ignore the payload version, and that a stream format string maps to its
 * enum constant.
 */
package amazon.speech.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import amazon.speech.model.Directive;
import amazon.speech.model.speaker.SetVolumeDirective;

import android.content.Intent;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamFormat;
import com.amazon.alexamediaplayer.speechmodel.util.AMPDirectiveIntentParser;
import com.amazon.alexamediaplayer.speechmodel.util.AMPDirectiveParser;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DirectiveParserTest {
    /**
     * One payload string serves as the intent extra and as the expected value, so the test also
     * shows that the payload reaches the directive unchanged.
     */
    private static final String VOLUME = "{\"adjustmentType\":\"ABSOLUTE\",\"volume\":40}";

    @Test
    public void playerParserHandsOtherNamespacesToDirectiveParser() {
        Intent intent = new Intent("com.amazon.speech.Speaker_SetVolume")
                .putExtra("namespace", "Speaker")
                .putExtra("name", "SetVolume")
                .putExtra("payload", VOLUME)
                .putExtra("directiveId", "d-1")
                .putExtra("sequenceId", "s-1");

        // The intent parser takes namespace, name, payload and ids from the extras, and get() on
        // its result throws if no directive came back.
        Directive directive = AMPDirectiveIntentParser.getDirective(intent).get();

        assertTrue(directive instanceof SetVolumeDirective);
        assertEquals("Speaker", directive.getNamespace());
        assertEquals("SetVolume", directive.getName());
        assertEquals(VOLUME, directive.getPayload());
        // Unlike an unknown namespace, an unknown name inside a known namespace gives null rather
        // than a plain directive.
        assertNull(AMPDirectiveParser.getDirective("Speaker", "NoSuchName", VOLUME, "k", "1", null));
    }

    @Test
    public void unknownNamespaceGivesGenericDirectiveWithRawFields() {
        Directive directive = AMPDirectiveParser.getDirective("Alerts", "SetAlert", "{\"token\":\"t\"}", "k-2", "2", null);

        assertSame(Directive.class, directive.getClass());
        assertEquals("Alerts", directive.getNamespace());
        assertEquals("SetAlert", directive.getName());
        assertEquals("{\"token\":\"t\"}", directive.getPayload());
        assertEquals("k-2", directive.getKeys());
        assertEquals("2", directive.getPayloadVersion());
    }

    @Test
    public void directivesDifferingOnlyInPayloadVersionAreOneInAHashSet() {
        Directive first = AMPDirectiveParser.getDirective("Alerts", "SetAlert", "{}", "k-2", "1", null);
        Directive second = AMPDirectiveParser.getDirective("Alerts", "SetAlert", "{}", "k-2", "2", null);

        // The directives differ only in version "1" versus "2", yet they are equal and hash alike,
        // so the set keeps one.
        assertEquals(first, second);
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }

    @Test
    public void badJsonIsIllegalArgument() {
        try {
            AMPDirectiveParser.getDirective("Speaker", "SetVolume", "{not json", "k", "1", null);
            // Reached only if no exception was thrown.
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause() instanceof JSONException);
        }
    }

    @Test
    public void playWithAudioMpegStreamFormatParses() {
        PlayDirective directive = (PlayDirective) AMPDirectiveParser.getDirective("AudioPlayer", "Play",
                "{\"audioItem\":{\"audioItemId\":\"i\",\"stream\":{\"url\":\"u\",\"token\":\"t\","
                        + "\"streamFormat\":\"AUDIO_MPEG\"}}}", "k", "1", null);

        // "AUDIO_MPEG" in the payload maps to StreamFormat.MPEG, and assertSame works because enum
        // constants are single instances.
        assertSame(StreamFormat.MPEG, directive.getAudioItem().getStreams().get(0).getStreamFormat());
    }
}
