package amazon.speech.audio;

import amazon.speech.io.DataStreamWriter;

import java.io.IOException;

/**
 * Interface for writing an IAudioStream.
 */
public abstract class IAudioStreamWriter extends DataStreamWriter {
	/**
	 * Gets the IAudioStream.Format of this stream.
	 *
	 * @return The stream format.
	 * @throws IOException If an I/O error occurs.
	 */
	public abstract IAudioStream.Format getFormat() throws IOException;
}
