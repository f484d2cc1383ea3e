package amazon.media;

/**
 * Stand-in for the device platform's audio manager extension, which this machine does not have.
 * It names only the audio attributes flag the player sets; the platform's AudioManager does not
 * implement it here, so the player's reflective focus lookups find nothing and fall back.
 */
public interface AmazonAudioManager {
    /** Audio attributes flag that routes a stream to the automatic output. */
    int FLAG_AUTO_OUT = 1 << 20;
}
