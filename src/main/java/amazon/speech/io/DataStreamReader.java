package amazon.speech.io;

import java.io.InputStream;

/**
 * Reads the data of a shared stream.
 */
public abstract class DataStreamReader extends InputStream {
}
