/*
 * Exercises an AudioStream ring buffer through its writer and reader ends, and the stream's parcel
 * and recycle lifecycle. stereoStream builds a piped 16-bit stereo stream with a given frame
 * count. The first test checks the capacity, reads that wrap around the end of the ring, a
 * blocking read that waits for a late writer, and end-of-stream after close. The second test
 * checks that a parcel hands back the same instance, and that recycling blocks new readers, reads
 * and unparceling.
 */
package amazon.speech.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.media.AudioFormat;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamTest {
    /**
     * 16-bit stereo is 4 bytes per frame, so frames = 2 gives an 8-byte ring.
     */
    private static AudioStream stereoStream(int frames) {
        AudioStream.AudioStreamParams params = new AudioStream.AudioStreamParams();
        params.setName("test");
        params.setPiped(1);
        params.setFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build());
        params.setFrameCount(frames);
        return AudioStream.create(params);
    }

    @Test
    public void readerGetsWrittenBytesAcrossTheRingAndWaitsForTheWriter() throws Exception {
        AudioStream stream = stereoStream(2);
        final AudioStreamWriter writer = stream.openWriter();
        AudioStreamReader reader = stream.openReader();
        // The capacity is 2 frames x 2 channels x 2 bytes = 8.
        assertEquals(8, writer.available());

        // Writing 6 bytes leaves 2 free. Reading 4 of them leaves 2 unread and 6 free.
        writer.write(new byte[] {1, 2, 3, 4, 5, 6}, 0, 6);
        byte[] buffer = new byte[8];
        assertEquals(4, reader.read(buffer, 0, 4));
        // These 5 bytes wrap past the end of the ring, leaving 7 unread and 1 free.
        writer.write(new byte[] {7, 8, 9, 10, 11}, 0, 5);
        assertEquals(1, writer.available());
        // A request for 8 bytes gets only the 7 available ones, in write order across the wrap: 5
        // to 11.
        assertEquals(7, reader.read(buffer, 0, 8));
        assertArrayEquals(new byte[] {5, 6, 7, 8, 9, 10, 11}, java.util.Arrays.copyOf(buffer, 7));

        // Writes one byte after 50 ms and then closes the writer, so the first read below has to
        // block until the byte arrives.
        Thread late = new Thread(() -> {
            try {
                Thread.sleep(50);
                writer.write(42);
                writer.close();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        late.start();
        // Once the writer is closed and nothing is left, read returns -1.
        assertEquals(42, reader.read());
        assertEquals(-1, reader.read());
        late.join();
    }

    @Test
    public void parcelHandsOnTheSameStreamUntilRecycled() throws IOException {
        AudioStream stream = stereoStream(4);
        Parcel parcel = Parcel.obtain();
        // Within one process, reading the parcel back gives the same object, as assertSame checks.
        parcel.writeParcelable(stream, 0);
        parcel.setDataPosition(0);
        assertSame(stream, parcel.readParcelable(IAudioStream.class.getClassLoader()));

        AudioStreamReader reader = stream.openReader();
        // After recycle, opening a reader throws IllegalStateException and reading from an
        // existing reader throws IOException. Closing the reader still works, and unparceling the
        // earlier parcel throws IllegalStateException.
        stream.recycle();
        try {
            stream.openReader();
            fail("recycled stream opened a reader");
        } catch (IllegalStateException expected) {
        }
        try {
            reader.read();
            fail("recycled stream was read");
        } catch (IOException expected) {
        }
        reader.close();
        assertFalse(reader.isOpen());
        parcel.setDataPosition(0);
        try {
            parcel.readParcelable(IAudioStream.class.getClassLoader());
            fail("recycled stream was unparceled");
        } catch (IllegalStateException expected) {
        }
        parcel.recycle();
    }
}
