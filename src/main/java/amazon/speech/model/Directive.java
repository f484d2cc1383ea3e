/*
 * Holds one directive: namespace, name, keys, payload, payload version, a key map and an optional
 * correlation token. Equality and hashing use only namespace, name and keys, so directives that
 * differ only in payload, version, key map or token compare equal. Shorter constructors fill in
 * defaults and chain into the seven-argument one, which rejects nulls.
 */
package amazon.speech.model;

import amazon.speech.model.utils.EqualsHelper;

import java.util.HashMap;
import java.util.Map;

public class Directive
{
    private String mNamespace;
    private String mName;
    private String mPayload;
    private String mKeys;
    private String mPayloadVersion;
    private final Map<String, Object> mkeyMap;
    private String mCorrelationToken;

    public Directive(String namespace, String name, String payload){
        // Keys and version default to the empty string.
        this(namespace, name, "", payload, "");
    }

    public Directive(String namespace, String name, String payload, String version){
        this(namespace, name, "", payload, version);
    }

    public Directive(String namespace, String name, String keys, String payload, String version){
        // Each call gets its own new empty key map.
        this(namespace, name, new HashMap<String, Object>(), keys, payload, version);
    }

    public Directive(String namespace, String name, String keys, String payload, String version, String correlationToken){
        this(namespace, name, new HashMap<String, Object>(), keys, payload, version, correlationToken);
    }

    public Directive(String namespace, String name, final Map<String, Object> keyMap, String keys, String payload, String version){
        // The correlation token is left null; it is the only argument the main constructor does
        // not reject when null.
        this(namespace, name, keyMap, keys, payload, version, null);
    }

    public Directive(String namespace, String name, final Map<String, Object> keyMap, String keys, String payload, String version, String correlationToken){
        if (namespace == null 
            || name == null 
            || keyMap == null 
            || keys == null 
            || payload == null
            || version == null) 
        {
            // Nulls are checked only here; the setters accept null later, which is why equals and
            // hashCode guard against null fields.
            throw new IllegalArgumentException();
        }

        this.mNamespace = namespace;
        this.mName = name;
        this.mKeys = keys;
        this.mPayload = payload;
        this.mPayloadVersion = version;
        // The map is stored by reference, so later changes the caller makes show through
        // getKeyMap.
        this.mkeyMap = keyMap;
        this.mCorrelationToken = correlationToken;
    }

    public String getNamespace(){
        return mNamespace;
    }

    public void setNamespace(String name){
        this.mNamespace = name;
    }

    public String getName(){
        return mName;
    }

    public void setName(String name){
        this.mName = name;
    }

    public String getPayload(){
        return mPayload;
    }

    public void setPayload(String payload){
        this.mPayload = payload;
    }

    public String getKeys(){
        return mKeys;
    }

    public void setKeys(String keys){
        this.mKeys = keys;
    }

    public String getPayloadVersion(){
        return mPayloadVersion;
    }

    public void setPayloadVersion(String version){
        this.mPayloadVersion = version;
    }

    Map<String, Object> getKeyMap(){
        return mkeyMap;
    }

    /**
     * Payload and payloadVersion are left out so equal directives hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = 0;
        if(getNamespace() != null){
            result += getNamespace().hashCode();
        }
        if(getName()!= null){
            // Example: with a namespace hash of 1, name hash of 2 and keys hash of 3, the result
            // is (1*33+2)*33+3 = 1158. A null field is skipped, including its multiply step.
            result = result * 33 + getName().hashCode();
        }
        if(getKeys() != null){
            result = result * 33 + getKeys().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Directive)) 
        {
            return false;
        }

        Directive directive = (Directive)o;
        // Compares exactly the three fields that hashCode mixes, so equal objects keep equal
        // hashes.
        boolean nullCheckReturn = EqualsHelper.nullCheckEquals(directive.getNamespace(), this.getNamespace()) &&
                                  EqualsHelper.nullCheckEquals(directive.getName(),this.getName()) &&
                                  EqualsHelper.nullCheckEquals(directive.getKeys(),this.getKeys());

        return nullCheckReturn;      
    }
}
