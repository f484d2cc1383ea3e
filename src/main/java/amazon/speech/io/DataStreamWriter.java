package amazon.speech.io;

import java.io.OutputStream;

/**
 * Writes the data of a shared stream.
 */
public abstract class DataStreamWriter extends OutputStream {
}
