package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds metadata for the directive specific to the protocol.  Wraps the {@link Directive}
 * and contains {@link #mSmartCloudContext} which is used on the client side to handle it.
 */
public class SmartCloudDirective extends Directive {
    /**
     * The interface name (SmartCloud).
     */
    private static final String AVS_DIRECTIVE_INTERFACE_SMARTCLOUD = "SmartCloud";

    /**
     * Built in the constructor from the same name and payload version given to the superclass, so
     * the two always agree.
     */
    private final SmartCloudContext mSmartCloudContext;
    /**
     * Wrapped directive, {@link #mSmartCloudContext} is associated with
     */
    private final JSONObject mInnerDirective;

    /**
     * Instantiates a {@link Directive} and is associated with {@link SmartCloudContext} but also stores a
     * {@link #mInnerDirective} that is in the payload
     * @param name The name of the directive
     * @param payload The body of the directive
     * @param payloadVersion The version of the payload
     * @param requestContext A token from the server to represent the context for this request
     * @param innerDirective Wrapped directive, {@link #mSmartCloudContext} is associated with
     */
    public SmartCloudDirective(String name, String payload, String payloadVersion, String requestContext, JSONObject innerDirective) {
        // The namespace is fixed to "SmartCloud" whatever the name, so this class only represents
        // that interface.
        super(AVS_DIRECTIVE_INTERFACE_SMARTCLOUD, name, payload, payloadVersion);
        // The context repeats the namespace, name and version so that client-side handling can
        // work from the context alone.
        mSmartCloudContext = new SmartCloudContext(AVS_DIRECTIVE_INTERFACE_SMARTCLOUD, name, payloadVersion, requestContext);
        mInnerDirective = innerDirective;
    }

    /**
     * Creates a {@link SmartCloudDirective} object based on the parameters passed in
     * @param name The name of the directive
     * @param payload The body of the directive
     * @param payloadVersion The version of the payload
     * @return A new {@link SmartCloudDirective} object
     * @throws JSONException if invalid JSON
     */
    public static SmartCloudDirective fromJson(String name, String payload, String payloadVersion) throws JSONException {
        // A null or malformed payload throws here, before any field is read.
        JSONObject jsonObject = new JSONObject(payload);
        // A missing "requestContext" is not rejected. The context simply stores whatever JSONUtils
        // returns for it.
        String requestContext = JSONUtils.getString(jsonObject, "requestContext");
        // The inner "directive" object is kept unparsed and may be absent.
        JSONObject innerDirective = JSONUtils.getJSONObject(jsonObject, "directive");

        return new SmartCloudDirective(name, payload, payloadVersion, requestContext, innerDirective);
    }
}
