/*
 * Checks conversion between broadcast Intents and Directive objects. fromIntent reads the
 * namespace, name, payload, ids, key map and correlation token from extras. When the namespace or
 * name extra is missing, it takes them from the action string. When the name extra is itself a
 * full action, it keeps only the name part. For bad or missing input it returns null instead of
 * throwing. toIntent builds the action from the namespace and name, with an optional prepare_
 * marker, and reading that intent back restores every field.
 */
package amazon.speech.simclient.directive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectiveIntentTest {
    /**
     * The same string is used as input and as the expected output, so the test checks that the
     * payload passes through unchanged.
     */
    private static final String PLAY_PAYLOAD = "{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"audioItemId\":\"a1\"}}";

    @Test
    public void playBroadcastBecomesDirective() {
        Intent intent = new Intent("com.amazon.speech.AudioPlayer_Play")
                .putExtra("namespace", "AudioPlayer")
                .putExtra("name", "Play")
                .putExtra("payload", PLAY_PAYLOAD)
                .putExtra("directiveId", "d-1")
                .putExtra("sequenceId", "s-1")
                .putExtra("keyMap", "{\"isBlocking\":true}")
                .putExtra("correlationToken", "c-1");

        Directive directive = DirectiveIntent.fromIntent(intent);

        assertEquals("AudioPlayer", directive.getNamespace());
        assertEquals("Play", directive.getName());
        assertEquals(PLAY_PAYLOAD, directive.getPayload());
        assertEquals("d-1", directive.getDirectiveId());
        assertEquals("s-1", directive.getSequenceId());
        assertEquals("c-1", directive.getCorrelationToken());
        // The keyMap extra's isBlocking value reaches the directive's keys.
        assertTrue(directive.getKeys().isBlocking());
        // The full JSON carries the sequence id as its messageId.
        assertTrue(directive.getFullJson().contains("\"messageId\":\"s-1\""));
    }

    @Test
    public void namespaceAndNameComeFromActionWhenExtrasLackThem() {
        // After the fixed prefix and prepare_, the namespace runs up to the first underscore, and
        // the rest, underscores included, is the name. Here that gives AudioPlayer.Presentation
        // and the name asserted below.
        Intent intent = new Intent("com.amazon.speech.prepare_AudioPlayer.Presentation_Spotify_SetAudioItemMetadata")
                .putExtra("payload", "{}");

        Directive directive = DirectiveIntent.fromIntent(intent);

        assertEquals("AudioPlayer.Presentation", directive.getNamespace());
        assertEquals("Spotify_SetAudioItemMetadata", directive.getName());
        // With no keyMap extra, the directive is non-blocking.
        assertFalse(directive.getKeys().isBlocking());
    }

    @Test
    public void nameExtraHoldingTheActionIsReadLikeOne() {
        Intent intent = new Intent("com.amazon.speech.Alexa.Presentation.APL_RenderDocument")
                .putExtra("namespace", "Alexa.Presentation.APL")
                .putExtra("name", "com.amazon.speech.Alexa.Presentation.APL_RenderDocument")
                .putExtra("payload", "{}");

        // The name extra is split like an action, so only the part after the namespace and its
        // underscore is kept.
        assertEquals("RenderDocument", DirectiveIntent.fromIntent(intent).getName());
    }

    @Test
    public void badOrMissingPayloadIsReportedNotThrown() {
        // The inputs are unparseable JSON, a missing payload, an action with no underscore before
        // a name, and an intent with no extras. Each returns null.
        Intent notJson = new Intent("com.amazon.speech.AudioPlayer_Play").putExtra("payload", "{not json");
        Intent noPayload = new Intent("com.amazon.speech.AudioPlayer_Play").putExtra("directiveId", "d-2");
        Intent noDirective = new Intent("com.amazon.speech.LocalCommand.Stop").putExtra("payload", "{}");

        assertNull(DirectiveIntent.fromIntent(notJson));
        assertNull(DirectiveIntent.fromIntent(noPayload));
        assertNull(DirectiveIntent.fromIntent(noDirective));
        assertNull(DirectiveIntent.fromIntent(new Intent("com.amazon.speech.AudioPlayer_Play")));
    }

    @Test
    public void directiveTurnsBackIntoItsBroadcast() {
        Directive directive = new Directive("s-3", "d-3", "MediaPlayer", "StoreSequence",
                new DirectiveKeys("{\"isBlocking\":false}"), "{\"sequence\":{}}", "c-3");

        // The true argument adds the prepare_ marker to the action, as the asserted action string
        // shows.
        Intent intent = DirectiveIntent.toIntent(directive, true);
        Directive back = DirectiveIntent.fromIntent(intent);

        assertEquals("com.amazon.speech.prepare_MediaPlayer_StoreSequence", intent.getAction());
        assertEquals("MediaPlayer", back.getNamespace());
        assertEquals("StoreSequence", back.getName());
        assertEquals("{\"sequence\":{}}", back.getPayload());
        assertEquals("d-3", back.getDirectiveId());
        assertEquals("s-3", back.getSequenceId());
        assertEquals("c-3", back.getCorrelationToken());
        // The keys come back as the same JSON text.
        assertEquals("{\"isBlocking\":false}", back.getKeys().toString());
    }
}
