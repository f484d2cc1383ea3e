package amazon.speech.model.austin;

import amazon.speech.model.Directive;

/**
 * A SmartCloud directive of the Austin family, kept with its raw fields as it came.
 */
public class AustinDirective extends Directive {
    /**
     * The Austin names of the SmartCloud namespace begin with the family's name. This program names
     * no single one.
     */
    private static final String NAME_PREFIX = "Austin";

    public AustinDirective(String namespace, String name, String keys, String payload, String payloadVersion) {
        super(namespace, name, keys, payload, payloadVersion);
    }

    /**
     * Matches any name that starts with the prefix, the bare prefix too; a null name gives false.
     */
    public static boolean isAustinDirective(String name) {
        return name != null && name.startsWith(NAME_PREFIX);
    }
}
