package amazon.speech.model.smarthome.smartCloud;

/**
 * Immutable record of the interface, name, payload version and request token for one wrapped
 * directive.
 */
public class SmartCloudContext {
    private static final String TAG = "SmartCloudContext";

    /**
     * The interface name, "SmartCloud" for Smart Cloud directive
     */
    private final String mNamespace;
    /**
     * "name" from the wrapped directive (this value should be the same from {@link SmartCloudDirective}'s name)
     */
    private final String mName;
    /**
     * payloadVersion from the wrapped directive
     */
    private final String mPayloadVersion;
    /**
     * A token from the server to represent the context for this request
     */
    private final String mRequestContext;

    /**
     * Values are stored as given. SmartCloudDirective always passes "SmartCloud" as the namespace.
     */
    public SmartCloudContext(String namespace, String name, String payloadVersion, String requestContext) {
        mNamespace = namespace;
        mName = name;
        mPayloadVersion = payloadVersion;
        mRequestContext = requestContext;
    }

}
