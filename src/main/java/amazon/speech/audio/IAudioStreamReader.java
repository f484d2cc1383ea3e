package amazon.speech.audio;

import amazon.speech.io.DataStreamReader;

import java.io.IOException;

/**
 * Interface for reading an IAudioStream.
 */
public abstract class IAudioStreamReader extends DataStreamReader {
	/**
	 * Gets the IAudioStream.Format of this stream.
	 *
	 * @return The stream format.
	 * @throws IOException If an I/O error occurs.
	 */
	public abstract IAudioStream.Format getFormat() throws IOException;
}
