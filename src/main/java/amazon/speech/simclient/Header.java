package amazon.speech.simclient;

/**
 * Namespace and name of an event or device context sent through the sim clients.
 */
public class Header {
    private final String mNamespace;
    private final String mName;

    public Header(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // Gives "Namespace.Name", for example "Speaker.SetVolume". A null part prints as "null".
        return mNamespace + "." + mName;
    }
}
