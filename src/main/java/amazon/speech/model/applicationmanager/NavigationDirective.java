/*
 * Parses an application-manager navigation payload into an immutable directive holding a title, an
 * identifier and a numeric identifier type. fromJson reads the three string fields and maps the
 * type name to a code. It then hands the raw payload to the constructor, which tags the directive
 * with the name Navigation.
 */
package amazon.speech.model.applicationmanager;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DirectiveInfo.payload
 '{
 "title": "title",
 "identifier": "identifier",
 "identifierType": "URI_INTENT_SCHEME"
 }'
 */
public class NavigationDirective extends ApplicationManagerDirective {
    public final String title;
    public final String identifier;

    /**
     * 0 = unknown, 1 = URI_INTENT_SCHEME, 2 = URI_ANDROID_APP_SCHEME
     */
    public final int identifierType;

    public NavigationDirective(String referToModel, String title, String identifier, int identifierType) {
        super("Navigation", referToModel);
        this.title = title;
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    public static NavigationDirective fromJson(String payload) throws JSONException {
        JSONObject object = new JSONObject(payload);

        String title = JSONUtils.getString(object, "title");
        String identifier = JSONUtils.getString(object, "identifier");
        String identifierTypeStr = JSONUtils.getString(object, "identifierType");
        // The starting value 1 is never kept, because the null check and every switch branch below
        // assign the result.
        int identifierType = 1;
        if (null == identifierTypeStr) {
            identifierType = 0;
        } else {
            // Matching is exact and case-sensitive. For example, "uri_intent_scheme" falls to
            // default and yields 0, while "URI_ANDROID_APP_SCHEME" yields 2.
            switch (identifierTypeStr) {
                case "URI_ANDROID_APP_SCHEME":
                    identifierType = 2;
                    break;
                case "URI_INTENT_SCHEME":
                    identifierType = 1;
                    break;
                default:
                    identifierType = 0;
                    break;
            }
        }
        return new NavigationDirective(payload, title, identifier, identifierType);
    }
}
