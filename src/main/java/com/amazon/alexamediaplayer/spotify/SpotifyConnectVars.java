/*
 * Extends the Connect response with the device variables reported for a get-vars request, while
 * keeping the inherited status fields. setToEsdkStatus resets those status fields from an eSDK
 * error code through the inherited init.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.androidlogutil.LogUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.ToString;

@ToString
class SpotifyConnectVars extends SpotifyConnectResponse {


    private static final String VERSION = "2.7.1";

    private String version = VERSION;

    private String deviceID;
    private String publicKey;

    @JsonProperty
    private String remoteName;
    @JsonProperty
    private String activeUser;

    private String accountReq;
    private String deviceType;
    private String brandDisplayName;
    private String modelDisplayName;
    private String libraryVersion;
    private String resolverVersion;
    private String groupStatus;
    private String tokenType;
    private String clientID;
    private int productID;
    private String scope;
    private String availability;
    private String voiceSupport;

    public SpotifyConnectVars() {
    }

    @JsonIgnore
    private String getActiveUser() {
        return LogUtil.redact(activeUser);
    }

    @JsonIgnore
    private String getRemoteName() {
        return LogUtil.redact(remoteName);
    }

    /**
     * Example: the OK error code sets the OK status, and any other code sets ERROR_SPOTIFY_ERROR.
     */
    public void setToEsdkStatus(int esdkStatus) {
        init(esdkStatus);
    }




    }
