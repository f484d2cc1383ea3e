package amazon.speech.simclient.event;

import java.io.Serializable;
import java.util.Map;

/**
 *  Contains endpoint metadata such as an identifier and cookies.
 */
public class Endpoint implements Serializable {
    /**
     * Nothing in this class assigns either field, so both stay null unless set by deserialization.
     */
    private String mEndpointId;
    private Map<String, String> mCookie;
    
    public String getEndpointId() {
        return mEndpointId ;
    }

    /**
     * The map is returned as held, so callers share it with this object.
     */
    public Map<String, String> getCookie() {
        return mCookie ;
    }
}
