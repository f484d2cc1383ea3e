/*
 * Maps the only supported stream MIME type to an enum constant and back. toString yields the MIME
 * text, and getValue rejects any other text with IllegalArgumentException.
 */
package amazon.speech.model.audioplayer;

public enum  StreamFormat {
    MPEG("audio/mpeg");

    private String mText;
    private StreamFormat(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static StreamFormat getValue(String txt) {
        switch (txt) {
            case "audio/mpeg":
                return MPEG;
            default:
                throw new IllegalArgumentException("Unexpected value: " + txt);
        }
    }
}
